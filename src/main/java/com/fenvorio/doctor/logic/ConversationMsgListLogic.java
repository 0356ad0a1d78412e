/*
 * Converts a one-to-one conversation message list response into an
 * EconConversationMsgListResultBean. Each entry of "rows" becomes an EconConversationBean whose
 * message type, extra payload and sender side are derived from the row's type and client fields.
 * Rows with an unknown type are skipped. A missing "rows" array leaves the list empty, while any
 * missing required key in a row turns the whole result into null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.EconConversationBean;
import com.fenvorio.doctor.bean.EconConversationMsgListResultBean;
import com.fenvorio.doctor.util.EconConversationMessageContent;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationMsgListLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		EconConversationMsgListResultBean bean = new EconConversationMsgListResultBean();
		List<EconConversationBean> conversationMsgList = new ArrayList<EconConversationBean>();
		bean.setConversationMsgList(conversationMsgList);
		try {
			JSONArray array = null;
			JSONObject objectRoot = new JSONObject(responseInfo);
			if (objectRoot != null) {

				// optJSONArray returns null when rows is absent or not an array, which falls
				// through to an empty list rather than an error.
				array = objectRoot.optJSONArray("rows");
			}
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					// msg id
					EconConversationBean msgBean = new EconConversationBean();
					msgBean.setId(object.getString("id"));
					msgBean.setBigImage(object.getString("bigImage"));
					msgBean.setSmallImage(object.getString("smallImage"));
					msgBean.setConsultTime(object.getString("consultTime"));
					// The chat id is stored as the master consult id, the same slot the group
					// parser fills from masterConsultId.
					msgBean.setMasterConsultId(object.getString("chatId"));
					// msg content
					String descriptorInfo = object.getString("content");
					// content is kept as the message text for every type; the "4" branch below
					// also reuses it as the question name.
					msgBean.setMsgText(descriptorInfo);

					// "1":文字;"2":图片;"3":随访;"4":广告
					String type = object.getString("type");

					// msg type
					int msgType = -1;
					// Code mapping here: "2" to text, "1" to image, "3" to question and "4" to
					// MSG_PT; e.g. type "5" is logged and skipped.
					if ("2".equals(type)) {
						msgType = EconConversationMessageContent.MSG_TEXT;
					} else if ("1".equals(type)) {
						msgType = EconConversationMessageContent.MSG_IMG;
					} else if ("3".equals(type)) {
						msgType = EconConversationMessageContent.MSG_QUES;

						// For type "3" the json field must hold a JSON object string with
						// quesstionName, url, newFlag and doctorreadEnable; if any of them is
						// missing, the whole parse fails.
						String strJson = object.getString("json");
						JSONObject infobject = new JSONObject(strJson);
						if (infobject != null) {
							msgBean.setQuesstionName(infobject
									.getString("quesstionName"));
							msgBean.setUrl(infobject.getString("url"));
							msgBean.setNewFlag(infobject.getBoolean("newFlag"));
							msgBean.setDoctorreadEnable(infobject
									.getBoolean("doctorreadEnable"));
						}
					} else if ("4".equals(type)) {
						// Type "4" rows take their question name from content and treat json as a
						// plain URL string, not as JSON.
						msgType = EconConversationMessageContent.MSG_PT;
						msgBean.setQuesstionName(descriptorInfo);
						msgBean.setUrl(object.getString("json"));
					} else {
						EconLogUtil.e(TAG, "暂不支持的消息类型：" + type);
						continue;
					}
					msgBean.setMsgType(msgType);
					msgBean.setMsgSenderImg(object.getString("fromImage"));
					msgBean.setPatientName(object.getString("fromName"));
					msgBean.setPatientId(object.getString("fromId"));
					String userType = object.getString("client");
					// Only a client of "1" marks the message as sent by the current user; any
					// other value, e.g. "2", means it came from the other side.
					boolean isSender = false;
					if ("1".equals(userType)) {
						isSender = true;
					}
					msgBean.setIsSender(isSender);
					conversationMsgList.add(msgBean);
				}
			}
		} catch (JSONException e) {
			// null signals failure to the caller; any rows already collected are dropped with it.
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}

		return bean;
	}
}
