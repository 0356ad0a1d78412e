/*
 * Parses a patient plan page from map.projectList into a PatientPlanListBean, made up of paging
 * counters plus PatientPlan rows.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.PatientPlanListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：获取患者项目信息数据
 */
public class CaseHistoryDoctorProjectPlanLogic extends BaseLogic {



	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		PatientPlanListBean patientPlanListBean = new PatientPlanListBean();
		JSONObject jo;
		
		List<PatientPlan> patientPlanList = new ArrayList<PatientPlan>();
		// The rows list is attached up front, so a page with no rows still returns a bean with an
		// empty list.
		patientPlanListBean.setRows(patientPlanList);
		try {
			jo = new JSONObject(responseInfo);
			if(jo != null){
				// Both map and projectList are required objects; getJSONObject throws if either is
				// absent, and the result becomes null.
				JSONObject ojMap = jo.getJSONObject("map");
				JSONObject ojProjectList = ojMap.getJSONObject("projectList");
				if(ojProjectList != null){
					// Paging values are optional: a missing records gives 0, and a missing page or
					// total gives an empty string.
					patientPlanListBean.setRecords(ojProjectList.optInt("records"));
					patientPlanListBean.setPage(ojProjectList.optString("page"));
					patientPlanListBean.setTotal(ojProjectList.optString("total"));
					
					
					JSONArray ojArryList = ojProjectList.optJSONArray("rows");
					if(ojArryList != null && ojArryList.length() > 0){
						patientPlanList.addAll(JSON.parseArray(ojArryList.toString(), PatientPlan.class));
					}
					
					
				}
				
			}
			
		} catch (JSONException e) {
			patientPlanListBean = null;
			EconLogUtil.e(TAG,e.getMessage());
		}
		return patientPlanListBean;
	}

}
