/*
 * Reads a version-check reply and reports its successFlag as a BooleanBean; malformed text or a
 * missing successFlag returns null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.BooleanBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVersiomLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		BooleanBean bean = null;
		try {
			JSONObject object = new JSONObject(responseInfo);
			bean = new BooleanBean();
			if (object != null) {
				String falgsString = object.getString("successFlag");
				// parseBoolean ignores case and treats anything else as false; e.g. "TRUE" gives
				// true and "1" gives false.
				boolean flag = Boolean.parseBoolean(falgsString);
				bean.setFlag(flag);
			}
		} catch (JSONException e) {
			bean = null;
			e.printStackTrace();
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

}
