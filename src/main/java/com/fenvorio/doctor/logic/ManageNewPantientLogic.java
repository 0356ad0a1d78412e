package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Demographic;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.SingerDoctorPatient;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageNewPantientLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		Patient patient=new Patient();
		Demographic demographic=new Demographic();
		// The result holds a patient or demographic only when map contains that key; otherwise
		// that field is left unset.
		SingerDoctorPatient doctorPatient=new SingerDoctorPatient();

		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				// A missing map key throws and makes the whole parse return null.
				JSONObject jsonObject = object.getJSONObject("map");
				if(jsonObject.has("doctorPatient")){
					JSONObject jsonObjectDP = jsonObject.getJSONObject("doctorPatient");
					if(jsonObjectDP != null){
						// The doctorPatient entry is mapped onto Patient by field name.
						patient= JSON.parseObject(jsonObjectDP.toString(), Patient.class);
						doctorPatient.setPatient(patient);
					}
				}
				if(jsonObject.has("demographic")){
					JSONObject  jsonObjectDP = jsonObject.getJSONObject("demographic");
					if(jsonObjectDP != null){
						demographic=JSON.parseObject(jsonObjectDP.toString(),Demographic.class);
						doctorPatient.setDemographic(demographic);
					}
				}
			}
		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.toString());
			return null;
		}
		return doctorPatient;
	}
	
}
