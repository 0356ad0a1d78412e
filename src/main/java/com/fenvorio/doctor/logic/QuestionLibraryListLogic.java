/*
 * Parses the system question library from a response object into a QuestionListResultBean, reading
 * the list from systemQuessions and the timestamp from quessionSystemDate. The filled result is
 * then passed to saveOrUpdateQuestionLibrary before it is returned.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionLibraryListLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		QuestionListResultBean quessionResult = new QuestionListResultBean();
		List<QuestionBean> quessionList = new ArrayList<QuestionBean>();
		quessionResult.setQuestionList(quessionList);
		
		try {
			JSONObject datas = new JSONObject(responseInfo);
			if(datas != null){
				// Both keys are optional; an object without them returns a result with an empty
				// list and no timestamp set by this method.
				if(datas.has("quessionSystemDate")){
					quessionResult.setQuessionSystemDate(datas.getString("quessionSystemDate"));
				}
				
				if(datas.has("systemQuessions")){
					JSONArray quessions = datas.getJSONArray("systemQuessions");
					if(quessions != null && quessions.length() > 0){
						for(int i = 0 ; i < quessions.length(); i++){
							QuestionBean quessionBean = new QuestionBean();
							// Each item needs id, url, quesstionName, instruction and sendNum; a
							// missing key throws, and the catch below returns null.
							quessionBean.setId(quessions.getJSONObject(i).getString("id"));
							quessionBean.setUrl(quessions.getJSONObject(i).getString("url"));
							quessionBean.setQuestionTitle(quessions.getJSONObject(i).getString("quesstionName"));
							quessionBean.setInstruction(quessions.getJSONObject(i).getString("instruction"));
							quessionBean.setSendNum( quessions.getJSONObject(i).getString("sendNum"));
							
							quessionList.add(quessionBean);
						}
					}
				}
			}
		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.toString());
			// Returning here skips saveOrUpdateQuestionLibrary, so only fully parsed results reach
			// it.
			return null;
		}
		
		saveOrUpdateQuestionLibrary(quessionResult);
		return quessionResult;
	}
	
	private void saveOrUpdateQuestionLibrary(QuestionListResultBean quessionResult) {
	}
}
