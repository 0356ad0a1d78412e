package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.SingBeanList;
import com.fenvorio.doctor.bean.Singbean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单相关数据业务处理类
 * 
 */
public class SingLogic extends BaseLogic {

    /**
     * Any value other than 1 or 2, including the default 0, makes parserResponseData return a bean
     * with an empty list and no paging fields.
     */
    private static int todoings;

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        SingBeanList bean = new SingBeanList();
        List<Singbean> list = new ArrayList<Singbean>();
        bean.setLIST(list);
        try {
            if (todoings == 1) {
                //返回结果为数组
                list.addAll(JSON.parseArray(responseInfo, Singbean.class));
            } else if (todoings == 2) {
                //返回结果为分页对象，数据在 rows 中
                JSONObject object = new JSONObject(responseInfo);
                if (object != null) {
                    bean.setRecords(object.optString("records"));
                    bean.setPage(object.optString("page"));
                    bean.setTotal(object.optString("total"));
                    JSONArray array = object.optJSONArray("rows");
                    if (array != null && array.length() > 0) {
                        list.addAll(JSON.parseArray(array.toString(), Singbean.class));
                    }
                }
            }
        } catch (JSONException e) {
            EconLogUtil.e(TAG, e.getMessage());
            bean = null;
        }
        return bean;
    }

    @Override
    public void onHandleAction(Intent intent) {

    }

    /**
     *  赋值
     * 
     */
    public static void todoing(int i) {
        todoings = i;
    }

}
