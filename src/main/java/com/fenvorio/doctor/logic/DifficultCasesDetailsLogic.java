/*
 * Maps a difficult-case detail response onto a DifficultCasesDetailsBean with fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DifficultCasesDetailsBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DifficultCasesDetailsLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		DifficultCasesDetailsBean bean = null;
		try {
			// org.json parses the text first, so malformed input returns null instead of reaching
			// fastjson.
			JSONObject object = new JSONObject(responseInfo);
			if (object != null) {
				// The object is turned back into text and mapped by fastjson; fastjson's own
				// exceptions are not caught by the block below.
				bean = JSON.parseObject(object.toString(), DifficultCasesDetailsBean.class);
			}
		} catch (JSONException e) {
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}
}
