/*
 * Reads a reply whose "success", "content" and "map" keys are all required; a missing one throws
 * and the method returns null. "patientId" inside "map" is optional and becomes the bean id when
 * present.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqPatientLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		BaseBean bean = new BaseBean();
		try {
			JSONObject data = new JSONObject(responseInfo);
			bean = new BaseBean();
			if(data != null){
				// getString converts non-string values, so a boolean success is stored as "true"
				// or "false".
				String content = data.getString("success");
				String msg = data.getString("content");
				JSONObject map = data.getJSONObject("map");
				if(map.has("patientId")){
					bean.setId(map.getString("patientId"));
				}
				bean.setContent(msg);
				bean.setSuccess(content);
			}
		} catch (JSONException e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}

}
