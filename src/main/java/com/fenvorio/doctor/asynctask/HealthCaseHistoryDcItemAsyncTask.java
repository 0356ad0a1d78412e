/*
 * Fetches one case-history record for a patient. The constructor builds the patientId, doctorId
 * and id parameters. doInBackground posts them and parses the reply with the
 * HealthCaseHistoryDCItemLogic set in initLogic. onPostExecute closes any progress dialog and then
 * either shows the network-error toast or passes the bean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.HealthCaseHistoryDCItemLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class HealthCaseHistoryDcItemAsyncTask extends AsyncTaskBase {
	private Activity activity;
	private String relationId;
	private String patientId;

	public HealthCaseHistoryDcItemAsyncTask(Activity activity,
			String relationId, String patientId) {
		this.activity = activity;
		this.relationId = relationId;
		this.patientId = patientId;

		ValueParams = new ArrayList<>();
		BasicNameValuePair leidPair = new BasicNameValuePair("patientId",
				this.patientId);
		ValueParams.add(leidPair);
		// The doctor id is read from the logged-in doctor held by EconApplication, so that bean
		// must already be set; if it is null, this constructor throws NullPointerException on the
		// calling thread before the task runs.
		BasicNameValuePair doctorId = new BasicNameValuePair("doctorId",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(doctorId);

		// The relation id is sent under the name "id", whereas the case-history list task sends
		// its relation id as "relationId".
		BasicNameValuePair relation = new BasicNameValuePair("id", this.relationId);
		ValueParams.add(relation);
	}

	@Override
	protected void onPreExecute() {
		if (isShowProgressDialog()) {
			progressDialog = EconDialogUtil.createProgressDialog(activity);
			progressDialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected void initLogic() {
		logic = new HealthCaseHistoryDCItemLogic();
	}

	@Override
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post(
				"http://s.medclient.example/client/courseDiseaseEntity/getCourseDiseaseEntity.do", ValueParams);

		// Network failure and a null parse result both map to "ERROR" for onPostExecute.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null) {
				return "ERROR";
			}
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			// The callback is reached only on "SUCCESS", so on error callers get the toast but no
			// result.
			if (getCompleteListener() != null) {
				getCompleteListener().onComplete(resultBean);
			}
		}
	}
}
