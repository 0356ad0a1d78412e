/*
 * Parses a service list response into a ServiceBeanList. records and total are copied, and the
 * optional list array is mapped into ServiceImageBean items by fastjson. Malformed text returns
 * null instead of a bean.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ServiceBeanList;
import com.fenvorio.doctor.bean.ServiceImageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的服务相关数据业务处理类
 * 
 */
public class ServiceLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        ServiceBeanList beanList=new ServiceBeanList();
        List<ServiceImageBean> list =new ArrayList<ServiceImageBean>();
        beanList.setServicelist(list);
        try {
            JSONObject Obj=new JSONObject(responseInfo);
            // records is read strictly, so a response without it throws JSONException and the
            // method returns null. A missing total is tolerated by optString.
            beanList.setRecords(Obj.getString("records"));
            beanList.setTotal(Obj.optString("total"));
            // Without a list key, or with an empty one, the attached list stays empty.
            if(Obj.has("list")){
                List<ServiceImageBean> listBeans=JSON.parseArray(Obj.getJSONArray("list").toString(), ServiceImageBean.class);
                if(listBeans!=null&&listBeans.size()>0)
                    list.addAll(listBeans);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            beanList=null;
        }
        return beanList;
    }

    @Override
    public void onHandleAction(Intent intent) {

    }

}
