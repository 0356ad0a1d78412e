/*
 * Fills a PatientNumber with only the planMainList array of ProjectPlanBean entries; its other
 * fields stay as the new bean starts.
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

public class CaseHistoryPlanMainLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		PatientNumber patientNumber = new PatientNumber();
		JSONObject jo;
		JSONArray jsonArray;
		List<ProjectPlanBean> projectPlanMainList = new ArrayList<ProjectPlanBean>();
		// The list is set before parsing, so a response without planMainList returns a bean with
		// an empty list.
		patientNumber.setProjectPlanMainList(projectPlanMainList);
		try {
			jo = new JSONObject(responseInfo);
			if(jo != null){
				jsonArray = jo.optJSONArray("planMainList");
				if(jsonArray != null && jsonArray.length() > 0){
					projectPlanMainList.addAll(JSON.parseArray(jsonArray.toString(), ProjectPlanBean.class));
				}
			}
		} catch (JSONException e) {
			// Only text that is not a JSON object reaches here, and the caller then gets null.
			patientNumber = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return patientNumber;
	}

}
