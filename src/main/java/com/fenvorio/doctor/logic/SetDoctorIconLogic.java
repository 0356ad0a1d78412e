/*
 * Reads the result of changing a doctor's picture into a plain BaseBean. content and success are
 * copied as strings, and the localPic value is taken from map.user into the id field.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改医生头像数据业务处理类
 * 
 */
public class SetDoctorIconLogic extends BaseLogic {

    @Override
    public void onHandleAction(Intent intent) {

    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        BaseBean baseBean=new BaseBean();
        try {
            JSONObject object=new JSONObject(responseInfo);
            if(object!=null){
                baseBean.setContent(object.getString("content"));
                baseBean.setSuccess(object.getString("success"));
                if(object.has("map")){
                    // object is reassigned as the walk goes down through map and then user, so
                    // each has check looks one level deeper, and any missing level leaves id
                    // unset. content and success are read with getString, so they are required,
                    // and if either is absent the method returns null.
                    object=object.getJSONObject("map");
                    if(object.has("user")){
                        object=object.getJSONObject("user");
                        if(object.has("localPic")){
                            baseBean.setId(object.getString("localPic"));
                        }
                    }
                } 
            }
        } catch (JSONException e) {
            e.printStackTrace();
            baseBean=null;
        }
        return baseBean;
    }

}
