/*
 * Reads the version-check reply into an UpdateVersionBean holding the update flag, the download
 * address and the update notes.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.UpdateVersionBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查版本后台数据返回 数据业务处理类
 * 
 */
public class UpdateVersiomLogic extends BaseLogic {

    @Override
    public void onHandleAction(Intent intent) {

    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        UpdateVersionBean bean=null;
        try {
            JSONObject object=new JSONObject(responseInfo);
            // The bean is created only after org.json accepts the text, and every field is read
            // with an opt method, so any JSON object gives a bean. successFlag is false when the
            // flag is missing, and malformed text logs the error and returns null.
            bean=new UpdateVersionBean();
            if(object!=null){
                boolean flag = object.optBoolean("successFlag");//更新标志
                bean.setSuccessFlag(flag);
                bean.setAddress(object.optString("address"));//下载地址
                bean.setContent(object.optString("content"));//更新内容
            }
        } catch (JSONException e) {
            e.printStackTrace();
            EconLogUtil.e(TAG, e.getMessage());
            bean=null;
        }
        return bean;
    }

}
