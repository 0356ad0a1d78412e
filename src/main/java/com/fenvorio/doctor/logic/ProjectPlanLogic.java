/*
 * Turns a bare JSON array into the plan list of a PatientPlan using fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;

import java.util.ArrayList;
import java.util.List;

public class ProjectPlanLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		PatientPlan patientPlan = new PatientPlan();
		List<Plan> plans = new ArrayList<Plan>();
		patientPlan.setPlans(plans);
		try {
			plans.addAll(JSON.parseArray(responseInfo, Plan.class));
		} catch (Exception e) {
			e.printStackTrace();
			patientPlan = null;
		}
		return patientPlan;
	}

}
