/*
 * Fills four option lists from one response: "educational", "national", "occupation" and
 * "marriage", each an array that fastjson maps into ReqPatientSelect entries. The four arrays are
 * handled independently, so one missing or empty array leaves only its own list empty. All lists
 * are attached to the bean before parsing, so a successful parse never returns a null list.
 * Malformed JSON returns null.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReqPatientSelectLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
		
	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		ReqPatientList bean = new ReqPatientList();
		
		List<ReqPatientSelect> educationalLis = new ArrayList<ReqPatientSelect>();
		List<ReqPatientSelect> nationlList = new ArrayList<ReqPatientSelect>();
		List<ReqPatientSelect> occupationList = new ArrayList<ReqPatientSelect>();
		List<ReqPatientSelect> marriageList = new ArrayList<ReqPatientSelect>();
		bean.setEducationalLis(educationalLis);
		bean.setNationlList(nationlList);
		bean.setOccupationList(occupationList);
		bean.setMarriageList(marriageList);
		try {
			JSONObject data = new JSONObject(responseInfo);
			if(data != null){
				// For example, {"educational":[a,b],"marriage":[]} gives two education entries and
				// empty nation, occupation and marriage lists.
				JSONArray array_education = data.optJSONArray("educational");
				JSONArray array_nation = data.optJSONArray("national");
				JSONArray array_occupation = data.optJSONArray("occupation");
				JSONArray array_marriage = data.optJSONArray("marriage");
				
				if(array_education != null && array_education.length() > 0){
					List<ReqPatientSelect> list = JSON.parseArray(array_education.toString(), ReqPatientSelect.class);
					educationalLis.addAll(list);
				}
				
				if(array_nation != null && array_nation.length() > 0){
					List<ReqPatientSelect> list = JSON.parseArray(array_nation.toString(), ReqPatientSelect.class);
					nationlList.addAll(list);
				}
				
				if(array_occupation != null && array_occupation.length() > 0){
					List<ReqPatientSelect> list = JSON.parseArray(array_occupation.toString(), ReqPatientSelect.class);
					occupationList.addAll(list);
				}
				
				if(array_marriage != null && array_marriage.length() > 0){
					List<ReqPatientSelect> list = JSON.parseArray(array_marriage.toString(), ReqPatientSelect.class);
					marriageList.addAll(list);
				}
				
			}
			
		} catch (JSONException e) {
			bean = null;
			EconLogUtil.e(TAG, e.getMessage());
		}
		return bean;
	}

}
