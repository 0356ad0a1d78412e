/*
 * Flattens a clinic-service response into one list of ClinicServiceBean items. For each element of
 * map.bussiness, its appointment entries come first and its projectPlan entries follow.
 * Appointment items carry id, patient name, time and type; plan items carry patient, project and
 * plan identifiers and dates. The success and content fields are copied onto the list bean.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ClinicServiceBean;
import com.fenvorio.doctor.bean.ClinicServiceListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicServiceLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		ClinicServiceListBean listBean = new ClinicServiceListBean();
		JSONObject jo;
		try {
			jo = new JSONObject(responseInfo);
			if (jo != null) {
				listBean.setSuccess(jo.getString("success"));
				listBean.setContent(jo.getString("content"));
				// map and bussiness are required, as are appointment and projectPlan in each
				// element; getJSONObject or getJSONArray throws if one is missing.
				JSONObject jo2 = jo.getJSONObject("map");
				if (jo2 != null) {
					JSONArray jsonObject = jo2.getJSONArray("bussiness");
					if (jsonObject != null && jsonObject.length() > 0) {
						for (int i = 0; i < jsonObject.length(); i++) {
							JSONObject bussinessobject = jsonObject
									.getJSONObject(i);
							// 必须存在该字段，否则抛出异常
							bussinessobject.getString("currentTime");
							// 今日就诊
							JSONArray mentarray = bussinessobject
									.getJSONArray("appointment");
							if (mentarray != null && mentarray.length() > 0) {

								List<ClinicServiceBean> mentlist = new ArrayList<ClinicServiceBean>();
								for (int m = 0; m < mentarray.length(); m++) {
									ClinicServiceBean bean = new ClinicServiceBean();
									JSONObject mentobject = mentarray
											.getJSONObject(m);
									// Appointment items leave the plan fields unset, and plan
									// items leave id and realTime unset.
									bean.setId(mentobject.getString("id"));
									bean.setPatientName(mentobject
											.getString("patientName"));
									bean.setRealTime(mentobject
											.getString("realTime"));
									bean.setType(mentobject.getString("type"));
									mentlist.add(bean);
								}
								// Beans from every element and from both sections go into the same
								// list, in this order: element 0 appointments, element 0 plans,
								// element 1 appointments, and so on.
								listBean.getBeans().addAll(mentlist);

							}
							// 待随访
							JSONArray planarray = bussinessobject.getJSONArray("projectPlan");
							if (planarray != null && planarray.length() > 0) {
								List<ClinicServiceBean> planlist = new ArrayList<ClinicServiceBean>();
								for (int p = 0; p < planarray.length(); p++) {
									ClinicServiceBean bean = new ClinicServiceBean();
									// Every listed key must be present in each plan object; a
									// single absent key ends parsing of the whole response.
									JSONObject planobject = planarray.getJSONObject(p);
									bean.setPatientName(planobject.getString("patientName"));
									bean.setPlanName(planobject.getString("planName"));
									bean.setProjectName(planobject.getString("projectName"));
									bean.setPlanMainName(planobject.getString("planMainName"));
									bean.setType(planobject.getString("type"));
									bean.setPatientId(planobject.getString("patientId"));
									bean.setProjectId(planobject.getString("projectId"));
									bean.setProjectMainId(planobject.getString("projectMainId"));
									bean.setCycleMark(planobject.getString("cycleMark"));
									bean.setExecuteDate(planobject.getString("executeDate"));
									bean.setFollowUpDate(planobject.getString("followUpDate"));
									bean.setProjectPatientId(planobject.getString("projectPatientId"));
									planlist.add(bean);
								}
								listBean.getBeans().addAll(planlist);
							}
						}


					}
				}
			}

		} catch (JSONException e) {
			// A JSON error does not return null here: the bean is returned with whatever items
			// were added before the failure.
			EconLogUtil.e(TAG, e.toString());
		}
		return listBean;
	}

}
