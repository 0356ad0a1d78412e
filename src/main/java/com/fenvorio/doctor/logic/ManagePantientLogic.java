package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagePantientLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		Patient patient=new Patient();
		try {
			// The text is parsed by org.json only so malformed input returns null; it is then
			// mapped whole onto Patient.
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				patient=JSON.parseObject(responseInfo,Patient.class);
			}
		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.getMessage());
			return null;
		}
		return patient;
	}
	
}
