/*
 * Maps a JSON object response straight onto a ServiceImageBean with fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ServiceImageBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家信息 、服务标签、服务图片 数据业务处理类
 * 
 */
public class ServiceItemLogic extends BaseLogic {

    @Override
    public void onHandleAction(Intent intent) {

    }

    @Override
    public BaseBean parserResponseData(String responseInfo) {
        ServiceImageBean bean = new ServiceImageBean();
        try {
            // org.json parses the text first, so malformed input raises JSONException and yields
            // null. On success the preset empty bean is replaced by the one fastjson builds from
            // the whole response.
            JSONObject Obj =new JSONObject(responseInfo);
            if(Obj!=null){
                //json 字符串 转 实体 bean
                bean=JSON.parseObject(responseInfo, ServiceImageBean.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            bean=null;
        }
        return bean;
    }

}
