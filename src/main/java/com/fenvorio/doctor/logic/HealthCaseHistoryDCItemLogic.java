/*
 * Maps a case-history item response straight onto a HealthCaseHistoryBean with fastjson.
 */
package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthCaseHistoryBean;

public class HealthCaseHistoryDCItemLogic extends BaseLogic {

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		
		HealthCaseHistoryBean bean = new HealthCaseHistoryBean();
		// The bean built above is replaced by the parse result; with no catch here, a parse
		// exception reaches the caller.
		bean = JSON.parseObject(responseInfo, HealthCaseHistoryBean.class);

		return bean;
	}

	@Override
	public void onHandleAction(Intent intent) {
	}

}
