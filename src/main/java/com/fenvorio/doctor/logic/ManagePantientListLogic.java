package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.PatientListBean;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的患者列表
 */
public class ManagePantientListLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		 PatientListBean patientListBean = new PatientListBean();
	        try {
	            JSONObject object = new JSONObject(responseInfo);
	            if(object != null){
	            	// total, page and records are required, and records must be an integer; any
	            	// missing one makes the parse return null.
	            	patientListBean.setTotal(object.getString("total"));
	            	patientListBean.setPage(object.getString("page"));
	            	patientListBean.setRecords(object.getInt("records"));
	            	List<Patient> list=JSON.parseArray(object.getString("rows"),Patient.class);
	            	// Every patient starts unselected, whatever the server sends.
	            	boolean islist=listIsEmpty(list);
	            	if(!islist) {
						for(Patient patient:list){
							patient.setSelected(false);
						}
					}
	            	// Rows are appended to the bean's own list rather than replacing it.
	            	patientListBean.getList().addAll(list);
	            }
	        } catch (JSONException e) {
	            EconLogUtil.e(TAG, e.toString());
	            return null;
	        }
	        return patientListBean;
	}
	
}
