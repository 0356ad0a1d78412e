/*
 * Parses a bare JSON array of rank options into ReqPatientSelect entries on the ranks list of a
 * ReqPatientList. org.json checks that the text is a non-empty array, then fastjson maps the raw
 * text. An empty array gives an empty list, and anything but an array gives null.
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

public class ReqRanksLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		ReqPatientList bean = new ReqPatientList();

		List<ReqPatientSelect> deptList = new ArrayList<ReqPatientSelect>();
		bean.setRanksList(deptList);
		try {
			JSONArray data = new JSONArray(responseInfo);
			if (data != null && data.length() > 0) {
				List<ReqPatientSelect> contentList = JSON.parseArray(responseInfo.toString(), ReqPatientSelect.class);
				deptList.addAll(contentList);
			}
		} catch (JSONException e) {
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

}
