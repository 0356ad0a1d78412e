/*
 * Parses a follow-up plan's stage list into a FollowUPList, mapping each entry of
 * followUpPlanStageList to a FollowUPBean. records, page and total are not read from this
 * response.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.FollowUPBean;
import com.fenvorio.doctor.bean.FollowUPList;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUPTimePlanLogic extends BaseLogic {

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		/**
		 * { "followUpPlanStageList": [ {
		 * "reportForm":"...", "stageCheck":"...", "id": ...,
		 * "stageTime":"...", "doctorName":"...",
		 * "stageDetail":"..."
		 * } ]
		 */

		FollowUPList bean = new FollowUPList();
		List<FollowUPBean> list = new ArrayList<FollowUPBean>();
		// The list is attached first and filled in place, so a response without stages returns an
		// empty list.
		bean.setFollowUpPlanConsistList(list);
		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				// The stages sit under followUpPlanStageList rather than rows; a missing key
				// leaves the list empty.
				JSONArray array = object.optJSONArray("followUpPlanStageList");
				if (array != null && array.length() > 0) {
					// 调用fastjson，通过反射来作数据对象的封装，
					list.addAll(JSON.parseArray(array.toString(), FollowUPBean.class));
				}
			}
		} catch (JSONException e) {
			// Malformed text returns null, while fastjson errors propagate to the caller.
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

	@Override
	public void onHandleAction(Intent intent) {

	}

}
