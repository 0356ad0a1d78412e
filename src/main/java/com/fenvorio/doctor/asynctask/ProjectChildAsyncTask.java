/*
 * Loads the plan list for one patient within one project. The three ids given to the constructor
 * become the patientId, projectId and projectPatientId form fields. doInBackground posts them to a
 * fixed endpoint and parses the reply with ProjectPlanLogic. onPostExecute closes any progress
 * dialog shown in onPreExecute, then shows the network error toast on failure or passes the bean
 * to the completion listener on success.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ProjectPlanLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProjectChildAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String patientId;
	private String projectId;
	private String ProjectPatientId;

	public ProjectChildAsyncTask(Activity activity, String patientId,
			String projectId, String ProjectPatientId) {
		super();
		this.activity = activity;
		this.patientId = patientId;
		this.projectId = projectId;
		this.ProjectPatientId = ProjectPatientId;

		// No doctor or user id is added here, unlike most sibling tasks. The request is keyed only
		// by the three ids, which are passed through unchanged.
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair pairPatientId = new BasicNameValuePair("patientId",
				this.patientId);
		ValueParams.add(pairPatientId);
		NameValuePair pairProjectId = new BasicNameValuePair("projectId",
				this.projectId);
		ValueParams.add(pairProjectId);
		NameValuePair pairProjectPatientId = new BasicNameValuePair(
				"projectPatientId", this.ProjectPatientId);
		ValueParams.add(pairProjectPatientId);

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
	protected String doInBackground(Void... params) {
		String result;
		responseInfo = EconHttpUtil.post(
				"https://api.clinic.example/client/projectPlan/getPatientProjectPlanList.do",
				ValueParams);

		// The result is "SUCCESS" only when the post reported no network error and the parsed bean
		// is non-null.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (null == resultBean) {
				result = "ERROR";
			} else {
				result = "SUCCESS";
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if ("ERROR".equals(result)) {
			showToast(activity,
					activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			// The listener is optional. With none registered, a successful result is not delivered
			// anywhere.
			if (null != completeListener) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ProjectPlanLogic();
	}
}
