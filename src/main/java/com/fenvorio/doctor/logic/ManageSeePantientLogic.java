package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageSeePantientLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		// An empty Patient is returned when HealthFile is absent and also when parsing fails,
		// instead of null.
		Patient patient=new Patient();
		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) { 
				JSONObject  jsonObject = object.getJSONObject("map");
				if(jsonObject.has("HealthFile")){
					// The HealthFile object sits inside map.
					jsonObject = jsonObject.getJSONObject("HealthFile");
					if(jsonObject != null){
						patient=JSON.parseObject(jsonObject.toString(),Patient.class);
					}
				}
			}
		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.toString());
		}
		return patient;
	}
	
}
