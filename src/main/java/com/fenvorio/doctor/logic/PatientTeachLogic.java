/*
 * Converts a paged teaching-material response into a PatientTeachList. The paging counters come
 * from records, page and total, and fastjson turns each element of rows into a PatientTeach.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientTeach;
import com.fenvorio.doctor.bean.PatientTeachList;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientTeachLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		PatientTeachList patientTeachResult  = new PatientTeachList();
		List<PatientTeach> patientTeachList = new ArrayList<PatientTeach>();
		patientTeachResult.setTeachs(patientTeachList);
		try {
			JSONObject datas = new JSONObject(responseInfo);
			if(datas != null) {
				// The counters are stored as text; optString turns a missing key into an empty
				// string instead of failing.
				patientTeachResult.setRecords(datas.optString("records"));
				patientTeachResult.setPage(datas.optString("page"));
				patientTeachResult.setTotal(datas.optString("total"));
				JSONArray patientTeachArray = datas.optJSONArray("rows");
				if(patientTeachArray != null && patientTeachArray.length() > 0){
					// The rows are serialized back to text because fastjson parses strings. A
					// missing rows key leaves the attached list empty.
					patientTeachList.addAll(JSON.parseArray(patientTeachArray.toString(), PatientTeach.class));
				}
			}
		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.getMessage());
			patientTeachResult = null;
		}
		return patientTeachResult;
	}

}
