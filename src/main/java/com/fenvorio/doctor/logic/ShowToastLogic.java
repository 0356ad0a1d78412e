/*
 * Reads a reply with success and content fields into a BaseBean, and also takes an optional id
 * from a nested map object.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示问题逻辑处理类
 * 
 */
public class ShowToastLogic extends BaseLogic {

    @Override
    public void onHandleAction(Intent intent) {

    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        BaseBean bean=new BaseBean();
        try {
            JSONObject object=new JSONObject(responseInfo);
            if(object!=null){
                if(object.has("map")){
                    JSONObject obj=object.getJSONObject("map");
                    if(obj.has("id")){
                        // get(...).toString() turns a numeric id such as 42 into the text "42".
                        bean.setId(obj.get("id").toString());
                    }
                }
                // success and content are required. get throws JSONException when either is
                // missing, and the method then returns null even if the id was already set.
                bean.setSuccess(object.get("success").toString());
                bean.setContent(object.get("content").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean=null;
        }
        return bean;
    }

}
