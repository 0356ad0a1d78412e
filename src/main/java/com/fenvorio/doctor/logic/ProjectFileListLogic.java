/*
 * Reads a bare JSON array of picture records into the picture list of a HealthFileDCBean, one
 * HealthFileDCPicBean per element, in array order.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectFileListLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		HealthFileDCBean healthFiles = new HealthFileDCBean();
		List<HealthFileDCPicBean> dcPics = new ArrayList<HealthFileDCPicBean>();
		healthFiles.setDcPicList(dcPics);
		
		try {
			JSONArray healthFilePics = new JSONArray(responseInfo);
			if(healthFilePics != null && healthFilePics.length() > 0){
				for(int i = 0; i < healthFilePics.length(); i ++){
					// Every element must be an object; one that is not throws, and the whole
					// result becomes null, discarding pictures already read.
					JSONObject dc = healthFilePics.getJSONObject(i);
					HealthFileDCPicBean healthFileDCPicBean = new HealthFileDCPicBean();
					// A missing picId, bigImage or smallImage becomes an empty string.
					healthFileDCPicBean.setPicId(dc.optString("picId"));
					healthFileDCPicBean.setBigImage(dc.optString("bigImage"));
					healthFileDCPicBean.setSmallImage(dc.optString("smallImage"));
					// remark is set only when the key exists, so a record without it keeps the
					// bean's own default.
					if(dc.has("remark")){
						healthFileDCPicBean.setRemark(dc.optString("remark"));
					}
					dcPics.add(healthFileDCPicBean);
				}
			}
		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.getMessage());
			healthFiles = null;
		}
		return healthFiles;
	}

}
