/*
 * Maps a bare JSON array of hospitals by hand into ReqPatientSelect entries on the content list,
 * taking the name from "hospitalName" and the id from "id". For example,
 * [{"id":"7","hospitalName":"A"}] yields one entry with name "A" and id "7", while missing keys
 * become "".
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqHospitalLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		ReqPatientList bean = new ReqPatientList();

		List<ReqPatientSelect> deptList = new ArrayList<ReqPatientSelect>();
		bean.setContentList(deptList);
		try {
			JSONArray data = new JSONArray(responseInfo);
			if (data != null && data.length() > 0) {
				for(int i = 0;i<data.length();i++){
					// getJSONObject throws on an element that is not an object, which makes the
					// whole result null rather than skipping that element.
					JSONObject dcObj = data.getJSONObject(i);
					ReqPatientSelect select = new ReqPatientSelect();
					if(dcObj != null){
						select.setName(dcObj.optString("hospitalName"));
						select.setId(dcObj.optString("id"));
						deptList.add(select);
					}
				}
			}
		} catch (JSONException e) {
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

}
