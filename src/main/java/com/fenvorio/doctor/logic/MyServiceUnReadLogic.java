package com.fenvorio.doctor.logic;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.MyServiceUnReadMsgBean;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceUnReadLogic  extends BaseLogic{

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		JSONObject object =null;
		MyServiceUnReadMsgBean bean = null;
		try {
			// An empty response gives a bean with no counts set rather than null.
			if(!TextUtils.isEmpty(responseInfo)){
				object = new JSONObject(responseInfo);
			}
			bean = new MyServiceUnReadMsgBean();
			if(object != null){
				// Each count arrives as a string field; a missing key jumps to the catch, leaving
				// later counts unset while the bean is still returned.
				bean.setTotal(Integer.valueOf(object.getString("total")));
				bean.setGroupNum(Integer.valueOf(object.getString("groupNum")));
				bean.setImgTextConsultUnReadSize(Integer.valueOf(object.getString("chatNum")));
				bean.setReferralNum(Integer.valueOf(object.getString("referralNum")));
				bean.setProjectReleaseNum(Integer.valueOf(object.getString("projectReleaseNum")));
			}
		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

}
