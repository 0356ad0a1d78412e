/*
 * Parses a bare JSON array of departments into DeptBean objects. The text is read twice: org.json
 * first checks that it is a well-formed, non-empty array, then fastjson maps the same raw string.
 * "[]" gives an empty list, and a top-level object gives null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DeptBean;
import com.fenvorio.doctor.bean.DeptListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ReqDeptLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		DeptListBean bean = new DeptListBean();

		List<DeptBean> deptList = new ArrayList<DeptBean>();
		bean.setDeptList(deptList);
		try {
			JSONArray data = new JSONArray(responseInfo);
			if (data != null && data.length() > 0) {
				List<DeptBean> contentList = JSON.parseArray(responseInfo.toString(), DeptBean.class);
				deptList.addAll(contentList);
			}
		} catch (JSONException e) {
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

}
