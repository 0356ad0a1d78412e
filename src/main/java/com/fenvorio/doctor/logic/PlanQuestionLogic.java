/*
 * Parses a paged question list into a QuestionListResultBean, reading the paging fields strictly
 * and converting the rows array into QuestionBean objects with fastjson.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanQuestionLogic extends BaseLogic {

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
				// total, page and records are required; a missing key throws, and the method
				// returns null. records goes through getInt, so 12 or "12" is accepted but "abc"
				// fails.
				questionResult.setTotal(datas.getString("total"));
				questionResult.setPage(datas.getString("page"));
				questionResult.setRecords(datas.getInt("records"));
				JSONArray dataArray = datas.optJSONArray("rows");

				// Unlike the counters, rows is optional: without it the list stays empty.
				if(dataArray != null && dataArray.length() > 0){
					questionList.addAll(JSON.parseArray(dataArray.toString(), QuestionBean.class));
				}
			
		
			}

		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.getMessage());
			questionResult = null;
		}
		return questionResult;
	}
}
