/*
 * Reads the success and content fields of a send response into a plain BaseBean.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSendLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		BaseBean baseBean= null;
		try {
			JSONObject datas = new JSONObject(responseInfo);
			baseBean = new BaseBean();
			if(datas !=null){
				// Both keys must exist, or the exception leaves the bean empty. A JSON null reads
				// as the text "null", and a body that is not an object returns null.
				String success = datas.get("success").toString();
				String content = datas.get("content").toString();
				baseBean.setSuccess(success);
				baseBean.setContent(content);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseBean;
	}

	
}
