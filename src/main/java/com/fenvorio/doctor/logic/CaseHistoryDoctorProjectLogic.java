/*
 * Parses a response whose top level is a JSON array into a ResearchProjectListBean holding
 * ResearchProject items.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.bean.ResearchProjectListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CaseHistoryDoctorProjectLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		ResearchProjectListBean researchProjectListBean = new ResearchProjectListBean();
		JSONArray jsonArray;
		List<ResearchProject> projectList = new ArrayList<ResearchProject>();
		// The list is attached before parsing, so an empty array still yields a bean with an empty
		// list rather than null.
		researchProjectListBean.setPjList(projectList);
		try {
			jsonArray = new JSONArray(responseInfo);
			if(jsonArray != null && jsonArray.length() > 0){
				projectList.addAll(JSON.parseArray(jsonArray.toString(), ResearchProject.class));
			}
		} catch (JSONException e) {
			// Text that is not a JSON array, for example a JSON object, lands here, and the method
			// returns null.
			researchProjectListBean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return researchProjectListBean;
	}

}
