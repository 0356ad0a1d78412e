/*
 * Parses the server reply to sending a group consultation message into a SendMessageResultBean. It
 * copies the top-level success and content strings and the saved consult record's id, creation
 * date, image URLs and master consult id.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.SendMessageResultBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationGroupSendMessageLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		SendMessageResultBean bean = new SendMessageResultBean();
		// "success":"true",
		// "content":"Consult Save success.",
		// "map":{"consult":{"id":"...",
		// "createDate":"...",
		// "smallImage":"...",
		// "bigImage":"...",
		// "masterConsultId":"..."}}

		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				bean.setSuccess(object.getString("success"));
				bean.setContent(object.getString("content"));
				// map and consult are required; if either is missing, getJSONObject throws after
				// success and content have already been set.
				JSONObject mapObject = object.getJSONObject("map");
				if (mapObject != null) {
					JSONObject consultObject = mapObject.getJSONObject("consult");
					if (consultObject != null) {
						bean.setId(consultObject.getString("id"));
						bean.setCreateDate(consultObject.getString("createDate"));
						bean.setBigImg(consultObject.getString("bigImage"));
						bean.setSmallImg(consultObject.getString("smallImage"));
						bean.setMasterConsultId(consultObject.getString("masterConsultId"));
					}
				}
			}

		} catch (JSONException e) {
			// A parse failure is only logged; the bean is still returned, filled up to the key
			// that failed.
			EconLogUtil.e(TAG, e.toString());
		}
		return bean;
	}

}
