/*
 * Parses a paged list of difficult cases into a DifficultCasesListBean. It copies records, page
 * and total as strings and maps each row to a DifficultCasesBean through fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DifficultCasesBean;
import com.fenvorio.doctor.bean.DifficultCasesListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DifficultCasesListLogic extends BaseLogic {

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		DifficultCasesListBean bean = new DifficultCasesListBean();
		List<DifficultCasesBean> casesList = new ArrayList<DifficultCasesBean>();
		bean.setDifficultCasesList(casesList);
		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				// Paging values are read with optString, so a missing field becomes an empty
				// string; e.g. a records value of 12 is stored as "12".
				bean.setRecords(object.optString("records"));
				bean.setPage(object.optString("page"));
				bean.setTotal(object.optString("total"));

				JSONArray array = object.optJSONArray("rows");
				// A missing or empty rows array leaves the list empty, and the bean is still
				// returned.
				if (array != null && array.length() > 0) {
					// 调用fastjson，通过反射来作数据对象的封装，
					casesList.addAll(JSON.parseArray(array.toString(),
							DifficultCasesBean.class));
				}
			}
		} catch (JSONException e) {
			// Only org.json failures yield null; fastjson mapping errors propagate to the caller.
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

	@Override
	public void onHandleAction(Intent intent) {

	}
}
