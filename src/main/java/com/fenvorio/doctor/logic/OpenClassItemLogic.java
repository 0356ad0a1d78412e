/*
 * Maps a single open-class response into an OpenClassBean: org.json checks that the text is an
 * object, then fastjson binds the same text to the bean's properties.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.OpenClassBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClassItemLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		OpenClassBean openClassResult = new OpenClassBean();
		try {
			JSONObject datas = new JSONObject(responseInfo);

			if (datas != null) {

				openClassResult = JSON.parseObject(responseInfo, OpenClassBean.class);

			}
		} catch (JSONException e) {
			// A body that is not a JSON object makes the method return null rather than an empty
			// bean.
			EconLogUtil.e(TAG, e.getMessage());
			openClassResult = null;
		}
		return openClassResult;
	}

}
