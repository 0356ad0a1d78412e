/*
 * Returns the "research" object of the response mapped by fastjson into a ResearchDoctor. Without
 * that key an empty ResearchDoctor is returned. Malformed JSON, or a "research" value that is not
 * an object, returns null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchDoctor;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResearDoctorInfoLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		ResearchDoctor bean = new ResearchDoctor();
		try {
			JSONObject data = new JSONObject(responseInfo);
			if (data != null && data.has("research")) {
				ResearchDoctor dc = JSON.parseObject(data.getJSONObject("research")
						.toString(), ResearchDoctor.class);
				// The parsed object replaces the empty default bean rather than being copied into
				// it.
				bean = dc;
			}
		} catch (JSONException e) {
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}

		return bean;
	}

}
