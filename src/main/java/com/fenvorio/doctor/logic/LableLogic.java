package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.LableBean;
import com.fenvorio.doctor.bean.LableListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：标签列表
 */
public class LableLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
    	// The returned bean always holds a list, empty when rows is missing or empty; null is
    	// returned only on malformed JSON.
    	LableListBean listBean=new LableListBean();
    	List<LableBean> lableBeans=new ArrayList<LableBean>();	
    	listBean.setLableBeans(lableBeans);
        try {
            JSONObject object = new JSONObject(responseInfo);
            if(object != null){
            	listBean.setRecords(object.optString("records"));
            	listBean.setPage(object.optString("page"));
            	listBean.setTotal(object.optString("total"));
            	JSONArray array = object.optJSONArray("rows");
                if(array != null && array.length() > 0){
    				// Rows are turned back into text and mapped to LableBean by field name.
    				lableBeans.addAll(JSON.parseArray(array.toString(),LableBean.class));
                }
            }
        } catch (JSONException e) {
            EconLogUtil.e(TAG, e.getMessage());
            return null;
        }
        return listBean;
    }

    @Override
    public void onHandleAction(Intent intent) {

    }

}
