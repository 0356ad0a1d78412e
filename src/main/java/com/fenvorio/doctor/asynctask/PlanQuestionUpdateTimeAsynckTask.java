/*
 * Sends the current user's id with the project, plan, patient, follow-up date and execute date to
 * a fixed endpoint, then reports the parsed reply. The constructor builds the form parameters
 * once. onPreExecute may show a progress dialog, and doInBackground posts the parameters and
 * parses the reply with the ShowToastLogic set in initLogic. onPostExecute closes the dialog, then
 * either shows a network error toast or hands the parsed bean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlanQuestionUpdateTimeAsynckTask extends AsyncTaskBase {

	private Activity activity;
	private String ProjectMainId;
	private String followUpDate;
	private String executeDate;
	private String projectId;
	private String patientId;

	public PlanQuestionUpdateTimeAsynckTask(Activity activity,
			String projectId, String ProjectMainId, String PatientId,
			String followUpDate, String executeDate) {
		super();
		this.activity = activity;
		this.projectId = projectId;
		this.ProjectMainId = ProjectMainId;
		this.patientId = PatientId;
		this.followUpDate = followUpDate;
		this.executeDate = executeDate;

		// The values are fixed when the task is constructed, and the user id is read from the
		// application's current doctor bean at that moment, not when the task runs. The
		// ProjectMainId argument is sent under the key planId.
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair pairUser = new BasicNameValuePair("userId",
				EconApplication.getInstance().getDoctorbean().getUserId());
		ValueParams.add(pairUser);
		NameValuePair pairProjectId = new BasicNameValuePair("projectId",
				this.projectId);
		ValueParams.add(pairProjectId);
		NameValuePair pairPlanId = new BasicNameValuePair("planId",
				this.ProjectMainId);
		ValueParams.add(pairPlanId);
		NameValuePair pairPatientId = new BasicNameValuePair("patientId",
				patientId);
		ValueParams.add(pairPatientId);
		NameValuePair pairfollowUpDate = new BasicNameValuePair("followUpDate",
				this.followUpDate);
		ValueParams.add(pairfollowUpDate);
		NameValuePair pairexecuteDate = new BasicNameValuePair("executeDate",
				this.executeDate);
		ValueParams.add(pairexecuteDate);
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
				"https://api.clinic.example/client/projectPatientPlanExt/saveOrUpdate.do",
				ValueParams);

		// Two routes lead to "ERROR": a network error reported by EconHttpUtil, or a reply that
		// the logic turns into a null bean. Only a non-null bean yields "SUCCESS".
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
		// A dialog is created only when isShowProgressDialog() was true in onPreExecute, so the
		// field is null-checked before dismissal. The dialog is closed on both outcomes.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// On error the completion listener is not called, so the caller learns of the failure only
		// through the toast.
		if ("ERROR".equals(result)) {
			showToast(activity,
					activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (null != completeListener) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}
}
