package com.fenvorio.doctor.logic;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthCaseHistoryListBean;

/**
 * 描述：病例历史列表
 */
public class HealthCaseHistoryDCListLogic extends BaseLogic{

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		HealthCaseHistoryListBean healthCaseHistoryListBean = new HealthCaseHistoryListBean();
		// The whole response is mapped onto the bean by field name, replacing the instance created
		// above.
		healthCaseHistoryListBean = JSON.parseObject(responseInfo, HealthCaseHistoryListBean.class);
        return healthCaseHistoryListBean;
	}

}
