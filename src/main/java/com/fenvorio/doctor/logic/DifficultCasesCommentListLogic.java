/*
 * Parses a paged list of comments on a difficult case into a DifficultCasesCommentListBean. Paging
 * fields are copied as strings. The rows array is handed to fastjson, which builds one
 * DifficultCasesCommentBean per entry and appends them to the list attached to the result before
 * parsing.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DifficultCasesCommentBean;
import com.fenvorio.doctor.bean.DifficultCasesCommentListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DifficultCasesCommentListLogic extends BaseLogic {

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		DifficultCasesCommentListBean bean = new DifficultCasesCommentListBean();
		List<DifficultCasesCommentBean> commentList = new ArrayList<DifficultCasesCommentBean>();
		bean.setCommentList(commentList);

		// "rows": [
		// {
		// "userId":...,
		// "docName": "...",
		// "content": "...",
		// "departName": "...",
		// "signaturePic": "",
		// "doctorPic": "...",
		// "title": "..."
		// },
		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				// optString returns an empty string for a missing key, so absent paging fields
				// never fail the parse.
				bean.setRecords(object.optString("records"));
				bean.setPage(object.optString("page"));
				bean.setTotal(object.optString("total"));

				JSONArray array = object.optJSONArray("rows");
				// Rows are re-serialised to text so fastjson can map them; an empty or missing
				// array leaves the list empty.
				if (array != null && array.length() > 0) {
					// 调用fastjson，通过反射来作数据对象的封装，
					commentList.addAll(JSON.parseArray(array.toString(),
							DifficultCasesCommentBean.class));
				}
			}
		} catch (JSONException e) {
			// Only org.json's JSONException is caught here; an exception thrown by fastjson while
			// mapping rows is a different class and reaches the caller.
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

	@Override
	public void onHandleAction(Intent intent) {

	}
}
