/*
 * Builds one PatientDiagnosis from a detail response. Top-level patient fields are read first,
 * then a "referral" object and then a "diagnosis" object each overwrite the fields they share, and
 * "doctorList" fills the doctor list. Because of this order, when both objects are present the
 * diagnosis values win for every shared field. Reads use opt calls, so missing keys become "" (or
 * false for the flag) instead of failing. Malformed JSON yields a null result.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralItemLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		PatientDiagnosis patientDiagnosis = new PatientDiagnosis();
		// The doctor list is attached up front, so a parsed result always has a non-null list even
		// when "doctorList" is absent.
		List<DoctorForZZ> list = new ArrayList<DoctorForZZ>();
		patientDiagnosis.setForZZs(list);
		try {
			JSONObject data = new JSONObject(responseInfo);
			if (data != null) {
				// These top-level values are only defaults: the nested blocks below overwrite
				// patientName, sex, age and goodEntityName.
				patientDiagnosis.setPatientName(data.optString("patientName"));
				patientDiagnosis.setSex(data.optString("sex"));
				patientDiagnosis.setAge(data.optString("age"));
				patientDiagnosis.setGoodEntityName(data.optString("goodEntityName"));
				patientDiagnosis.setLocalPic(data.optString("localPic"));

				if (data.has("referral")) {
					// optString gives "" for absent keys. So a referral object without "sex"
					// replaces a top-level sex of "M" with "" rather than keeping it.
					JSONObject pro = data.optJSONObject("referral");
					patientDiagnosis.setApplyId(pro.optString("applyId"));// 转诊申请id
					patientDiagnosis.setApplyDate(pro.optString("applyDate"));// 申请日期
					patientDiagnosis.setApplyName(pro.optString("applyName"));// 申请人名字
					patientDiagnosis.setApplyCellphone(pro.optString("applyCellphone"));// 申请人的电话
					patientDiagnosis.setDoctorName(pro.optString("doctorName"));// 转入医生名字
					patientDiagnosis.setCellphone(pro.optString("cellphone"));// 转入医生电话
					patientDiagnosis.setNewlyReferralDate(pro.optString("newlyReferralDate"));
					patientDiagnosis.setInitialReferral(pro.optString("initialReferral"));
					patientDiagnosis.setInitialSuggest(pro.optString("initialSuggest"));// 转入意见
					patientDiagnosis.setPatientId(pro.optString("patientId"));
					patientDiagnosis.setProjectId(pro.optString("projectId"));// 项目ID
					patientDiagnosis.setProjectPatientId(pro.optString("projectPatientId"));
					patientDiagnosis.setHavePlanFlag(pro.optString("havePlanFlag"));
					// optBoolean gives false when the key is missing.
					patientDiagnosis.setPublicCellphoneFlag(pro.optBoolean("publicCellphoneFlag"));
					patientDiagnosis.setAge(pro.optString("age"));
					patientDiagnosis.setSex(pro.optString("sex"));
					patientDiagnosis.setGoodEntityName(pro.optString("goodEntityName"));
					patientDiagnosis.setGoodEntityIds(pro.optString("goodEntityIds"));
					patientDiagnosis.setPicMap(pro.optString("picMap"));
					patientDiagnosis.setRemark(pro.optString("remark"));
					// referralFlag is read only in this block; the diagnosis block leaves it as
					// set here.
					patientDiagnosis.setReferralFlag(pro.optString("referralFlag"));
					patientDiagnosis.setPatientName(pro.optString("patientName"));
				}

				// diagnosis data is mapped onto the same referral fields
				if (data.has("diagnosis")) {
					JSONObject pro = data.optJSONObject("diagnosis");
					patientDiagnosis.setApplyDate(pro.optString("applyDate"));// 申请日期
					patientDiagnosis.setApplyId(pro.optString("applyId"));// 会诊申请id
					patientDiagnosis.setApplyName(pro.optString("applyName"));// 申请人名字
					patientDiagnosis.setApplyCellphone(pro.optString("applyCellphone"));// 申请人的电话
					// appointDateStr is read only in this block, so a referral-only response
					// leaves it unset.
					patientDiagnosis.setAppointDateStr(pro.optString("appointDateStr"));// 会诊日期
					patientDiagnosis.setDoctorName(pro.optString("doctorName"));// 转入医生名字
					patientDiagnosis.setCellphone(pro.optString("cellphone"));// 转入医生电话
					// Diagnosis-named keys feed the referral-named setters: "newlyDiagnosisDate"
					// goes to newlyReferralDate and "initialDiagnosis" goes to initialReferral.
					patientDiagnosis.setNewlyReferralDate(pro.optString("newlyDiagnosisDate"));
					patientDiagnosis.setInitialReferral(pro.optString("initialDiagnosis"));
					patientDiagnosis.setInitialSuggest(pro.optString("initialSuggest"));
					patientDiagnosis.setPatientId(pro.optString("patientId"));
					patientDiagnosis.setProjectId(pro.optString("projectId"));// 项目ID
					patientDiagnosis.setProjectPatientId(pro.optString("projectPatientId"));
					patientDiagnosis.setHavePlanFlag(pro.optString("havePlanFlag"));
					patientDiagnosis.setPublicCellphoneFlag(pro.optBoolean("publicCellphoneFlag"));
					patientDiagnosis.setAge(pro.optString("age"));
					patientDiagnosis.setSex(pro.optString("sex"));
					patientDiagnosis.setGoodEntityName(pro.optString("goodEntityName"));
					patientDiagnosis.setGoodEntityIds(pro.optString("goodEntityIds"));
					patientDiagnosis.setPicMap(pro.optString("picMap"));
					patientDiagnosis.setRemark(pro.optString("remark"));
					patientDiagnosis.setPatientName(pro.optString("patientName"));
				}
				if(data.has("doctorList")){
					// optString on an array value returns its JSON text, which fastjson then maps
					// into DoctorForZZ objects.
					String doctor = data.optString("doctorList");
					List<DoctorForZZ> doctorlist = JSON.parseArray(doctor, DoctorForZZ.class);
					if(!listIsEmpty(doctorlist)){
						list.addAll(doctorlist);
					}
				}
			}
		} catch (JSONException e) {
			// Unlike the question-type parser, a syntax error here returns null, so callers must
			// check for it.
			patientDiagnosis = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return patientDiagnosis;
	}

}
