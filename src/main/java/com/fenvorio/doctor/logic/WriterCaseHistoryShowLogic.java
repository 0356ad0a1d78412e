/*
 * Maps a case history detail response onto a Patient with fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进入病历详情 数据业务处理类
 * 
 */
public class WriterCaseHistoryShowLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        Patient patient=new Patient();
        try {
            // org.json parses the text only to reject malformed input, which logs the message and
            // returns null. Otherwise the preset empty Patient is replaced by the one fastjson
            // builds from the whole response.
            JSONObject object=new JSONObject(responseInfo);
            if(object!=null){
                patient= JSON.parseObject(responseInfo, Patient.class);
            }
        } catch (JSONException e) {
            EconLogUtil.e(TAG, e.getMessage());
            patient=null;
        }
        return patient;
    }

    @Override
    public void onHandleAction(Intent intent) {

    }

}
