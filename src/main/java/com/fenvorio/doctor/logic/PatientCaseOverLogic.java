/*
 * Binds the whole response text to a PlanFinishBean with fastjson; nothing is caught here, so a
 * parse error reaches the caller.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PlanFinishBean;

public class PatientCaseOverLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		PlanFinishBean patientCaseOverBean = new PlanFinishBean();
		patientCaseOverBean = JSON.parseObject(responseInfo,PlanFinishBean.class);
		return patientCaseOverBean;
	}

}
