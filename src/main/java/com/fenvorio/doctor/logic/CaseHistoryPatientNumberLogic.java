/*
 * Reads a patient's serial number, group, project code, four project flags and the list of main
 * project plans into a PatientNumber.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientNumber;
import com.fenvorio.doctor.bean.ProjectPlanBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaseHistoryPatientNumberLogic extends BaseLogic {

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		PatientNumber patientNumber = new PatientNumber();
		JSONObject jo;
		JSONArray jsonArray;
		List<ProjectPlanBean> projectPlanMainList = new ArrayList<ProjectPlanBean>();
		// Attaching the list first means a missing or empty projectPlanMainList still leaves an
		// empty, non-null list on the bean.
		patientNumber.setProjectPlanMainList(projectPlanMainList);
		try {
			jo = new JSONObject(responseInfo);
			if(jo != null){
				// Every field uses opt lookups, so absent keys give empty strings or false instead
				// of an error; only text that is not a JSON object leads to null.
				patientNumber.setPatientSerialNum(jo.optString("patientSerialNum"));
				patientNumber.setGroupNumber(jo.optString("groupNumber"));
				patientNumber.setProjectCode(jo.optString("projectCode"));
				// For example, a response of {} yields all four flags false and an empty plan
				// list.
				patientNumber.setProjectFlag(jo.optBoolean("projectFlag"));
				patientNumber.setProjectEncodingFlag(jo.optBoolean("projectEncodingFlag"));
				patientNumber.setProjectPlanMainFlag(jo.optBoolean("projectPlanMainFlag"));
				patientNumber.setProjectAuthorizeFlag(jo.optBoolean("projectAuthorizeFlag"));
				jsonArray = jo.optJSONArray("projectPlanMainList");
				if(jsonArray != null && jsonArray.length() > 0){
					projectPlanMainList.addAll(JSON.parseArray(jsonArray.toString(), ProjectPlanBean.class));
				}
			}
		} catch (JSONException e) {
			patientNumber = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return patientNumber;
	}

	@Override
	public void onHandleAction(Intent intent) {
		
	}

}
