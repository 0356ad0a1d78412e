/*
 * Turns a JSON response into an ApplyForBean, then copies each picture's big image value into its
 * small image field so both fields hold the same image.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.ApplyForBean;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForInfoLogic extends BaseLogic{
	@Override
	public BaseBean parserResponseData(String responseInfo) {
		JSONObject jo;
		ApplyForBean mApplyForBean  = new ApplyForBean();
		try {
			// The org.json parse only checks that the text is a JSON object; a JSONException here
			// makes the method return null instead of a bean.
			jo = new JSONObject(responseInfo);
			if(jo != null){
				mApplyForBean = JSON.parseObject(responseInfo, ApplyForBean.class);
				List<HealthFileDCPicBean> listmap = mApplyForBean.getPicMap();
				if(listmap != null && mApplyForBean.getPicMap().size() > 0){
					for(HealthFileDCPicBean mHealthFileDCPic : listmap){
						mHealthFileDCPic.setSmallImage(mHealthFileDCPic.getBigImage());
					}
				}
			}
		} catch (JSONException e) {
			mApplyForBean = null;
			e.printStackTrace();
		}
		return mApplyForBean;
	}

	@Override
	public void onHandleAction(Intent intent) {
		
	}
}
