package com.fenvorio.doctor.task;

import android.app.Activity;

import com.fenvorio.doctor.logic.HealthCaseHistoryDCListLogic;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 病历记录: the records of one case (the case id is their relation id), parsed into a
 * HealthCaseHistoryListBean. The response listener gets the bean only; on an error a toast is
 * shown instead.
 */
public class CaseHistoryTask extends ResponseTask {

	public CaseHistoryTask(String caseId, Activity activity) {
		this.activity = activity;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("relationId", caseId));
	}

	@Override
	protected String getUrl() {
		return "http://s.medclient.example/client/courseDiseaseEntity/courseDiseaseEntityList.do";
	}

	@Override
	protected void initLogic() {
		logic = new HealthCaseHistoryDCListLogic();
	}
}
