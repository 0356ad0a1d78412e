package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：上传图片
 */
public class HealthFileDcPicUploadLogic extends BaseLogic {

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        HealthFileDCPicUploadBean bean = new HealthFileDCPicUploadBean();
        try {
            JSONObject object = new JSONObject(responseInfo);
            if (object != null) {
                JSONObject mapObj = object.optJSONObject("map");
                bean.setContent(object.optString("content"));
                bean.setSuccess(object.optString("success"));
                // Content and success are read even when map is absent; the picture bean then
                // stays unset.
                if (mapObj != null) {
                    // The pic value is JSON text parsed by fastjson; picId is then copied from id,
                    // so callers reading either get the same value.
                    HealthFileDCPicBean picBean = JSON.parseObject(mapObj.optString("pic"),
                            HealthFileDCPicBean.class);
                    picBean.setPicId(picBean.getId());
                    bean.setPicBean(picBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return bean;
    }

    @Override
    public void onHandleAction(Intent intent) {

    }
}
