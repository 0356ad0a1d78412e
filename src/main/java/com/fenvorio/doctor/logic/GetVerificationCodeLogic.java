/*
 * Handles a request for an SMS verification code. onHandleAction records the phone number carried
 * by a matching intent. parserResponseData turns the reply into a LoginResultBean holding success
 * and content.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.LoginResultBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <b>功能：</b>获取短信验证码<br>
 */

public class GetVerificationCodeLogic extends BaseLogic {
	public static final String ACTION_GET_CODE = "com.fenvorio.econuser.logic.GetVerificationCodeLogic.ACTION_GET_CODE";

	public static final String KEY_PHONENUM = "GetVerificationCodeLogic.KEY_PHONENUM";

	/**
	 * Set only by onHandleAction, and stays null until an intent with ACTION_GET_CODE arrives.
	 */
	private String phoneNumber;

	@Override
	public void onHandleAction(Intent intent) {
		String action = intent.getAction();
		if (ACTION_GET_CODE.equals(action)) {
			// Other actions are ignored and leave any earlier number in place.
			phoneNumber = intent.getStringExtra(KEY_PHONENUM);
		}

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		// {"success": true,"content": "发送随机密码成功"}
		BaseBean bean = new LoginResultBean();
		try {
			JSONObject object = new JSONObject(responseInfo);
			// isNull is true when errno is absent or JSON null; a reply carrying an errno returns
			// the bean with no success or content set.
			if (object != null && object.isNull("errno")) {
				bean.setSuccess(object.get("success").toString());
				bean.setContent(object.get("content").toString());
			}
		} catch (JSONException e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}

}
