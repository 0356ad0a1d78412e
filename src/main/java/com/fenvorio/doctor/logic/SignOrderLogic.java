/*
 * Reads the reply to signing for an order into a BaseBean, storing success and, in the content
 * field, the value of the sign key.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单的签收 数据业务处理类
 * 
 */
public class SignOrderLogic extends BaseLogic {

    @Override
    public void onHandleAction(Intent intent) {

    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        BaseBean bean=new BaseBean();
        try {
            JSONObject object=new JSONObject(responseInfo);
            if(object!=null){
                // Both keys are read with get, so a reply missing either one, or malformed text,
                // returns null instead of a bean.
                bean.setSuccess(object.get("success").toString());
                bean.setContent(object.get("sign").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean=null;
        }
        return bean;
    }

}
