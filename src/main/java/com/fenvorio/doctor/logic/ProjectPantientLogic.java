/*
 * Extracts the patient record nested under the map key of a response object and binds it to a
 * Patient with fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectPantientLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		Patient patient = new Patient();
		try {
			JSONObject datas = new JSONObject(responseInfo);
			if (datas != null) {
				if (datas.has("map")) {
					// optString returns the nested object as JSON text. Without a map key, the
					// method returns the empty Patient built above.
					patient = JSON.parseObject(datas.optString("map").toString(), Patient.class);
				}

			}

		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.getMessage());
			patient = null;
		}

		return patient;
	}

}
