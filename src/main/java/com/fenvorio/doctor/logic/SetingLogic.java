/*
 * Maps a settings response onto a DoctorBean with fastjson, after org.json confirms the text is a
 * JSON object.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置中数据业务处理类
 * 
 */
public class SetingLogic extends BaseLogic {

    @Override
    public void onHandleAction(Intent intent) {

    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        DoctorBean doctorBean=null;
        try {
            JSONObject object=new JSONObject(responseInfo);
            // doctorBean stays null until the org.json parse succeeds, so malformed input returns
            // null even though the catch block does not reset it. On success the fresh bean is
            // replaced by the one fastjson returns.
            doctorBean=new DoctorBean();
            if(object!=null){
                doctorBean = JSON.parseObject(responseInfo, DoctorBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            
        }
        return doctorBean;
    }

}
