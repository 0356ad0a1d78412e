/*
 * Parses a paged question response into a QuestionListResultBean. Here rows is read as required
 * text and then handed to fastjson for conversion into QuestionBean objects.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectPlanQuestionLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		QuestionListResultBean questionResult = new QuestionListResultBean();
		List<QuestionBean> questionList = new ArrayList<QuestionBean>();
		questionResult.setQuestionList(questionList);
		try {
			JSONObject datas = new JSONObject(responseInfo);

			if (datas != null) {
				// The keys total, page, records and rows are all required; a missing one throws
				// JSONException, and the caller gets null.
				questionResult.setTotal(datas.getString("total"));
				questionResult.setPage(datas.getString("page"));
				questionResult.setRecords(datas.getInt("records"));
				List<QuestionBean> data = JSON.parseArray(datas.getString("rows"), QuestionBean.class);
				// The parsed rows are copied in only when listIsEmpty reports items, so the result
				// keeps the list instance attached at the start.
				boolean islist = listIsEmpty(data);
				if (!islist) {
					questionList.addAll(data);
				}
			}

		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.getMessage());
			questionResult = null;
		}

		return questionResult;
	}

}
