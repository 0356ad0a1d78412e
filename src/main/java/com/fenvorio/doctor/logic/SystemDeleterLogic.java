/*
 * Reads the reply to deleting a message into a BaseBean.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除消息 数据业务处理类
 * 
 */
public class SystemDeleterLogic extends BaseLogic {

    @Override
    public void onHandleAction(Intent intent) {

    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        BaseBean bean=new BaseBean();
        try {
            JSONObject object=new JSONObject(responseInfo);
            if(object!=null){
                // isNull is true when errno is absent or JSON null, and only then are success and
                // content copied. A reply that carries errno returns a bean with neither field
                // set, while malformed text returns null.
                if(object.isNull("errno")){
                    bean.setSuccess(object.get("success").toString());
                    bean.setContent(object.get("content").toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean=null;
        }
        return bean;
    }

}
