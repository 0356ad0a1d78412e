/*
 * Parses a paged follow-up list into a FollowUPList. It copies the paging strings and maps each
 * entry of rows to a FollowUPBean through fastjson.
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

public class FollowUPLogic extends BaseLogic {

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		FollowUPList bean = new FollowUPList();
		List<FollowUPBean> list = new ArrayList<FollowUPBean>();
		bean.setFollowUpPlanConsistList(list);
		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				// optString makes the paging fields optional; e.g. a reply without total stores an
				// empty string.
				bean.setRecords(object.optString("records"));
				bean.setPage(object.optString("page"));
				bean.setTotal(object.optString("total"));

				JSONArray array = object.optJSONArray("rows");
				// Rows are re-serialised and mapped by fastjson; a missing or empty array leaves
				// the list empty.
				if (array != null && array.length() > 0) {
					list.addAll(JSON.parseArray(array.toString(), FollowUPBean.class));
				}
			}
		} catch (JSONException e) {
			// null marks a malformed response; fastjson mapping errors fall outside this catch.
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

	@Override
	public void onHandleAction(Intent intent) {

	}

}
