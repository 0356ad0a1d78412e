/*
 * Reads a user's own question list and its timestamp from a response object into a
 * QuestionListResultBean, building each QuestionBean by hand from the myquessions array.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionExtendLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		QuestionListResultBean resultBean= null;
		try {
			JSONObject datas = new JSONObject(responseInfo);
			// The result is created only after the text parses as an object, so a malformed body
			// yields null and not an empty bean.
			resultBean = new QuestionListResultBean();
			List<QuestionBean> questionList = new  ArrayList<QuestionBean>();
			resultBean.setQuestionList(questionList);
			if(datas !=null){
				// Both top-level keys are optional; a response lacking them gives a result with an
				// empty list.
				if (datas.has("quessionDate")) {
					resultBean.setQuessionSystemDate(datas.getString("quessionDate"));
				}
				if (datas.has("myquessions")) {
					JSONArray quessions = datas.getJSONArray("myquessions");
					if(quessions !=null && quessions.length() > 0){
						for(int i=0; i< quessions.length(); i++){
							QuestionBean questionBean = new QuestionBean();
							// Each item must carry id, instruction, quesstionName, sendNum and
							// url. If any is missing, the exception discards the whole result, not
							// just that item. quesstionName fills the title.
							questionBean.setId(quessions.getJSONObject(i).getString("id"));
							questionBean.setInstruction(quessions.getJSONObject(i).getString("instruction"));
							questionBean.setQuestionTitle(quessions.getJSONObject(i).getString("quesstionName"));
							questionBean.setSendNum(quessions.getJSONObject(i).getString("sendNum"));
							questionBean.setUrl(quessions.getJSONObject(i).getString("url"));
							questionList.add(questionBean);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultBean = null;
		}
		return resultBean;
	}


}
