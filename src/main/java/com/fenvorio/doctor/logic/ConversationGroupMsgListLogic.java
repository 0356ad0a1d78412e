/*
 * Turns a paged group-conversation message response into an EconConversationMsgListResultBean.
 * parserResponseData reads the paging fields, then walks "rows", building one EconConversationBean
 * per row and adding it to the list attached to the result up front. A successful parse with no
 * rows therefore yields an empty list. A JSONException anywhere, including a missing key in a
 * single row, discards the whole result and returns null.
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

public class ConversationGroupMsgListLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		EconConversationMsgListResultBean bean = new EconConversationMsgListResultBean();
		List<EconConversationBean> conversationMsgList = new ArrayList<EconConversationBean>();
		bean.setConversationMsgList(conversationMsgList);
		try {
			JSONObject objectinfo = new JSONObject(responseInfo);
			if (objectinfo != null) {

				// total and page are required and read as text, and records as an int; a missing
				// key or a non-numeric records throws, and the result becomes null.
				bean.setTotal(objectinfo.getString("total"));
				bean.setPage(objectinfo.getString("page"));
				bean.setRecords(objectinfo.getInt("records"));
				JSONArray array = objectinfo.getJSONArray("rows");

				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						// The raw type string decides both how descriptorInfo is read below and
						// which message type is set; it is read before any field is copied.
						String type = object.getString("type");
						EconConversationBean msgBean = new EconConversationBean();
						msgBean.setDoctorId(object.getString("doctorId"));
						msgBean.setBigImage(object.getString("bigImage"));
						msgBean.setSmallImage(object.getString("smallImage"));
						msgBean.setConsultTime(object.getString("consultTime"));

						// type "4" carries a JSON payload in descriptorInfo
						if ("4".equals(type)) {
							// descriptorInfo must itself be a JSON object string; if it fails to
							// parse, the whole response becomes null.
							String strJson = object.getString("descriptorInfo");
							JSONObject infobject = new JSONObject(strJson);
							if (infobject != null) {
								msgBean.setQuesstionName(infobject
										.getString("quesstionName"));
								msgBean.setUrl(infobject.getString("url"));
								msgBean.setNewFlag(infobject
										.getBoolean("newFlag"));
								msgBean.setDoctorreadEnable(infobject
										.getBoolean("doctorreadEnable"));
							}
						} else {
							// For every other type descriptorInfo is kept as plain text, including
							// unsupported types that are skipped further down.
							msgBean.setMsgText(object
									.getString("descriptorInfo"));
						}

						msgBean.setMasterConsultId(object
								.getString("masterConsultId"));

						// msg sender name
						msgBean.setMsgSenderName(object.getString("operateName"));

						// msg type
						int msgType = -1;
						// Mapping: "2" is text, "1" is image and "4" is question; e.g. type "3" is
						// logged and dropped by continue, so it never reaches the list.
						if ("2".equals(type)) {
							msgType = EconConversationMessageContent.MSG_TEXT;
						} else if ("1".equals(type)) {
							msgType = EconConversationMessageContent.MSG_IMG;
						} else if ("4".equals(type)) {
							msgType = EconConversationMessageContent.MSG_QUES;
						} else {
							EconLogUtil.e(TAG, "暂不支持的消息类型：" + type);
							continue;
						}
						msgBean.setMsgType(msgType);
						msgBean.setMsgSenderImg(object.getString("userImg"));

						// 消息发送者 当前用户或 对方
						String isSelf = object.getString("isSelf");
						// Defaults to sender: only an isSelf of "0" marks the message as coming
						// from the other party, so e.g. "2" or "" still counts as sent by the
						// current user.
						boolean isSender = true;
						if ("1".equals(isSelf)) {
							isSender = true;
						} else if ("0".equals(isSelf)) {
							isSender = false;
						}
						msgBean.setIsSender(isSender);
						conversationMsgList.add(msgBean);
					}
				}
			}
		} catch (JSONException e) {
			// Nulling the result tells the caller the parse failed, even if some rows were already
			// added.
			bean = null;
			e.printStackTrace();
		}

		return bean;
	}
}
