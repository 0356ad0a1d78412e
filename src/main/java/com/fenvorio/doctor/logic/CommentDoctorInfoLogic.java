/*
 * Maps a JSON object response straight onto a CommentDoctorBean with fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.CommentDoctorBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentDoctorInfoLogic extends BaseLogic{
	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		CommentDoctorBean mdoctorBean = new CommentDoctorBean();
		JSONObject jo;
		try {
			// The org.json step rejects text that is not a JSON object; that case is logged and
			// returns null.
			jo = new JSONObject(responseInfo);
			if (jo != null) {
				mdoctorBean  = JSON.parseObject(jo.toString(), CommentDoctorBean.class);
			}
		} catch (JSONException e) {
			mdoctorBean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return mdoctorBean;
	}

}
