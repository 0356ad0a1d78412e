/*
 * Takes the "provinceList" array from an object response and maps it through fastjson into
 * ReqPatientSelect entries on the province list. A missing key, a non-array value or an empty
 * array leaves the list empty. Malformed JSON returns null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqProviceLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		ReqPatientList bean = new ReqPatientList();

		// The list is set on the bean before parsing, so the addAll below fills the returned bean
		// directly.
		List<ReqPatientSelect> proviceList = new ArrayList<ReqPatientSelect>();
		bean.setProviceList(proviceList);
		try {
			JSONObject data = new JSONObject(responseInfo);
			if (data != null) {
				JSONArray array = data.optJSONArray("provinceList");
				if(array != null && array.length() > 0){
					List<ReqPatientSelect> list = JSON.parseArray(array.toString(), ReqPatientSelect.class);
					proviceList.addAll(list);
				}
			}
		} catch (JSONException e) {
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

}
