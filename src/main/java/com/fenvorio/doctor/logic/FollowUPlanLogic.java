/*
 * Parses a follow-up plan response into a FollowUPPlanBean. The followUpPlan object supplies the
 * department, supports and join date. Each entry of followUpPlanStageList is mapped by fastjson
 * into a FollowUPList and added to the plan list, which is attached before parsing.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.FollowUPList;
import com.fenvorio.doctor.bean.FollowUPPlanBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUPlanLogic extends BaseLogic {

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		// "followUpPlan": {
		// "createTime": "...",
		// "doctorName": "...",
		// "smallImage": "",
		// "supports": "...",
		// "joinDate": "...",
		// "bigImage": "...",
		// "id": ...,
		// "doctorId": ...,
		// "deptName": "...",
		// "remark": "...",
		// "servePackageType": "..."
		// },
		FollowUPPlanBean bean = new FollowUPPlanBean();
		List<FollowUPList> list = new ArrayList<FollowUPList>();
		bean.setPlanList(list);
		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				// followUpPlan is required: it is read as text and parsed again, and a missing key
				// throws, so the whole result becomes null.
				JSONObject objectplan = new JSONObject(object.getString("followUpPlan"));
				// Only these three fields of the plan are copied, and missing ones become empty
				// strings.
				bean.setDeptName(objectplan.optString("deptName"));
				bean.setSupports(objectplan.optString("supports"));
				bean.setJoinDate(objectplan.optString("joinDate"));
				// Stages are optional; without them the plan list stays empty while the plan
				// fields are still returned.
				JSONArray array = object.optJSONArray("followUpPlanStageList");
				if (array != null && array.length() > 0) {
					// 调用fastjson，通过反射来作数据对象的封装，
					list.addAll(JSON.parseArray(array.toString(), FollowUPList.class));
				}
			}
		} catch (JSONException e) {
			// A malformed response or a missing followUpPlan returns null; fastjson mapping errors
			// are not caught here.
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

	@Override
	public void onHandleAction(Intent intent) {
	}

}
