/*
 * Parses the reply to sending a one-to-one message into a SendMessageResultBean. success is
 * required, while the echoed message object is optional and, when present, supplies the saved id,
 * time, image URLs and chat id.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.SendMessageResultBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationSendMessageLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		SendMessageResultBean bean = new SendMessageResultBean();
		// {"success":true,"message":
		// {"id":...,"bigImage":"...","smallImage":"...","consultTime":...,"chatId":...,"content":"..."}}

		try {
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				bean.setSuccess(object.getString("success"));
				// has() guards the optional message object, so a reply carrying only success still
				// returns a bean.
				if (object.has("message")) {
					JSONObject mapObject = object.getJSONObject("message");
					if (mapObject != null) {
						bean.setId(mapObject.getString("id"));
						// consultTime fills createDate and chatId fills masterConsultId, the same
						// bean fields the group-send parser fills.
						bean.setCreateDate(mapObject.getString("consultTime"));
						bean.setBigImg(mapObject.getString("bigImage"));
						bean.setSmallImg(mapObject.getString("smallImage"));
						bean.setMasterConsultId(mapObject.getString("chatId"));
					}
				}
			}

		} catch (JSONException e) {
			// Any missing required key returns null instead of a partial bean.
			bean = null;
			EconLogUtil.e(TAG, e.toString());
		}
		return bean;
	}

}
