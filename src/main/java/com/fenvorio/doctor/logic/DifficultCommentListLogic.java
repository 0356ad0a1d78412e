/*
 * Parses a paged comment list into a CommentListBean, mapping each entry of rows to a CommentBean
 * with fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.CommentBean;
import com.fenvorio.doctor.bean.CommentListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DifficultCommentListLogic extends BaseLogic {

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		CommentListBean bean = new CommentListBean();
		List<CommentBean> casesList = new ArrayList<CommentBean>();
		// The list is attached before parsing and then filled in place, so a response without rows
		// yields an empty list rather than null.
		bean.setRcList(casesList);
		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				// Missing paging keys become empty strings through optString.
				bean.setRecords(object.optString("records"));
				bean.setPage(object.optString("page"));
				bean.setTotal(object.optString("total"));

				JSONArray array = object.optJSONArray("rows");
				if (array != null && array.length() > 0) {
					// 调用fastjson，通过反射来作数据对象的封装，
					casesList.addAll(JSON.parseArray(array.toString(),
							CommentBean.class));
				}
			}
		} catch (JSONException e) {
			// A malformed response returns null; exceptions from fastjson are not caught here and
			// reach the caller.
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

	@Override
	public void onHandleAction(Intent intent) {

	}
}
