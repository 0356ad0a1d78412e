/*
 * Deletes a patient from a research project in the background by posting the project id and the
 * patient id, then parses the reply with ShowToastLogic. onPostExecute dismisses any dialog and
 * calls the listener only on success, so a failed delete ends with the network-error toast alone.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 研究下 删除病人 /client/projectPatient/delete.do
 * 
 */
public class ResearchPatientDeleteAsyncTask extends AsyncTaskBase {
	private Activity activity;
	private String projectId;
	private String patientId;

	public ResearchPatientDeleteAsyncTask(Activity activity, String projectId, String patientId) {
		this.activity = activity;
		this.projectId = projectId;
		this.patientId = patientId;

		this.ValueParams = new ArrayList<NameValuePair>();
		// Both ids are sent under their own field names, and null ids are still added as pairs.
		NameValuePair projectIdPair = new BasicNameValuePair("projectId", this.projectId);
		this.ValueParams.add(projectIdPair);
		NameValuePair patientIdPair = new BasicNameValuePair("patientId", this.patientId);
		this.ValueParams.add(patientIdPair);
	}

	@Override
	protected void onPreExecute() {
		if (isShowProgressDialog()) {
			this.progressDialog = EconDialogUtil.createProgressDialog(activity);
			this.progressDialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post("http://server.example/client/projectPatient/delete.do", this.ValueParams);
		// A network error returns before parsing. A null parse result is the other failure.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		resultBean = logic.parserResponseData(responseInfo);
		if (resultBean == null) {
			return "ERROR";
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
		// On "ERROR" the listener is skipped, so callers hear about the delete only through a
		// successful callback.
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		} else {
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		this.logic = new ShowToastLogic();
	}
}
