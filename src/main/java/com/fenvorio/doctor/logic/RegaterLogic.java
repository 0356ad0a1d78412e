/*
 * Parses a reply carrying "success", "content" and, on success, a "map" object that fastjson maps
 * into a HealthFileDCPicBean. A missing required key makes the whole result null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;

import org.json.JSONException;
import org.json.JSONObject;

public class RegaterLogic extends BaseLogic {


	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		HealthFileDCPicUploadBean bean = new HealthFileDCPicUploadBean();
		
		try {
			JSONObject data = new JSONObject(responseInfo);
			if(data != null){
				// get throws when the key is missing. Appending "" turns both a boolean true and
				// the string "true" into "true" for the check below.
				String success = data.get("success")+"";
				String content = data.get("content")+"";
				bean.setSuccess(success);
				bean.setContent(content);
				
				if("true".equals(success)){
					// getJSONObject throws if a successful reply lacks an object "map", and the
					// method then returns null even though success and content were already set.
					JSONObject fileObj = data.getJSONObject("map");
					if(fileObj != null){
						HealthFileDCPicBean map = JSON.parseObject(data.optString("map"), HealthFileDCPicBean.class);
						bean.setPicBean(map);
					}
				}
				
			}
			
		} catch (JSONException e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}

}
