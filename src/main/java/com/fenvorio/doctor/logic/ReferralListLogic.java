/*
 * Parses a paged referral or diagnosis list. The paging values "records", "page" and "total" are
 * copied as strings, and each element of "rows" is mapped by fastjson into a PatientDiagnosis. A
 * missing or empty "rows" leaves the list empty, and malformed JSON returns null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.bean.PatientDiagnosisListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferralListLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		PatientDiagnosisListBean bean = new PatientDiagnosisListBean();
		List<PatientDiagnosis> patientlist = new ArrayList<PatientDiagnosis>();
		bean.setDiagnosis(patientlist);
		try {
			JSONObject data = new JSONObject(responseInfo);
			if (data != null) {
				bean.setRecords(data.optString("records"));
				bean.setPage(data.optString("page"));
				bean.setTotal(data.optString("total"));
				// optJSONArray returns null when "rows" is absent or not an array, and the next
				// check treats that like an empty page.
				JSONArray array = data.optJSONArray("rows");
				if (array != null && array.length() > 0) {
					List<PatientDiagnosis> list = JSON.parseArray(array.toString(), PatientDiagnosis.class);
					patientlist.addAll(list);
				}
			}
		} catch (JSONException e) {
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}

		return bean;
	}

}
