package com.fenvorio.doctor.task;

import android.app.Activity;

import com.fenvorio.doctor.logic.ShowToastLogic;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 删除病历: removes one case (a doctor-patient record, by its id) of the patient. The response
 * listener gets success and content; on an error a toast is shown instead.
 */
public class DeleteCaseTask extends ResponseTask {

	public DeleteCaseTask(Activity activity, String patientId, int caseId) {
		this.activity = activity;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("doctorPatientId", String.valueOf(caseId)));
		ValueParams.add(new BasicNameValuePair("patientId", patientId));
		ValueParams.add(new BasicNameValuePair("operate", "remove"));
	}

	@Override
	protected String getUrl() {
		return "http://s.service.example/client/doctorPatient/updateDp.do";
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}
}
