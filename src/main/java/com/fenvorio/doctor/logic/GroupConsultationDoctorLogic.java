/*
 * Parses a bare JSON array of doctors into a DoctorListBean using fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.DoctorListBean;

import java.util.List;

public class GroupConsultationDoctorLogic extends BaseLogic{

	@Override
	public BaseBean parserResponseData(String responseInfo) {

		DoctorListBean listBean = new DoctorListBean();
		try {
			// The response itself must be a top-level JSON array.
			List<DoctorForZZ> list = JSON.parseArray(responseInfo,DoctorForZZ.class);
			boolean islist = listIsEmpty(list);
			// Doctors are appended only when listIsEmpty returns false; otherwise the bean comes
			// back with its list untouched.
			if (!islist) {
				listBean.getList().addAll(list);
			}
		} catch (Exception e) {
			// Any exception, including one from fastjson, makes the method return null.
			e.printStackTrace();
			listBean = null;
		}

		return listBean;
	}

	@Override
	public void onHandleAction(Intent intent) {

	}
}
