/*
 * Fills one QuestionBean from a response object.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionOneItemLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		QuestionBean bean = null;
		try {
			// If the text is not an object, bean is still null and null is returned. Once the text
			// parses, a missing key stops the filling, but the partly filled bean is still
			// returned. For example, without newFlag the id, instruction and title are set, and
			// both flags keep their defaults.
			JSONObject datas = new JSONObject(responseInfo);
			bean = new QuestionBean();

			if (datas != null) {
				bean = new QuestionBean();
				bean.setId(datas.getString("id"));
				bean.setInstruction(datas.getString("instruction"));
				bean.setQuestionTitle(datas.getString("quesstionName"));
				bean.setNewFlag(datas.getBoolean("newFlag"));
				bean.setDoctorreadEnable(datas.getBoolean("doctorreadEnable"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
