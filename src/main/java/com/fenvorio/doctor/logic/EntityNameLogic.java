/*
 * Reads a generic success/content reply into a BaseBean; malformed text returns null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityNameLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		BaseBean bean = null;
		try {
			JSONObject object = new JSONObject(responseInfo);

			// The bean is only created after the text parses, so a parse failure never returns an
			// empty bean.
			bean = new BaseBean();
			if (object != null) {
				// get() requires both keys, and toString renders any JSON value as text; e.g. a
				// boolean true becomes "true".
				String success = object.get("success").toString();
				String content = object.get("content").toString();
				bean.setSuccess(success);
				bean.setContent(content);
				return bean;
			}
		} catch (JSONException e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}
}
