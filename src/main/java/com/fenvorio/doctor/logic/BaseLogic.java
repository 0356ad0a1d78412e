/*
 * Default response parser that the other logic classes extend, reading the common success and
 * content fields into a BaseBean.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseLogic implements LogicInterface {
	/**
	 * Simple name of the runtime subclass, so log lines name the concrete parser.
	 */
	protected String TAG = getClass().getSimpleName();



	public boolean listIsEmpty(List<?> listBean) {
		if (listBean == null || listBean.size() <= 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		BaseBean baseBean = null;
		JSONObject jo;
		try {
			jo = new JSONObject(responseInfo);
			baseBean = new BaseBean();
			if (jo != null) {
				// Both keys are required: getString throws if either is missing, and the catch
				// then returns null.
				baseBean.setSuccess(jo.getString("success"));
				baseBean.setContent(jo.getString("content"));
			}
		} catch (JSONException e) {
			baseBean = null;
			e.printStackTrace();
			EconLogUtil.e(TAG, e.getMessage());
		}
		return baseBean;
	}

}
