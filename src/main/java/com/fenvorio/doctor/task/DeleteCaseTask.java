package com.fenvorio.doctor.task;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.AsyncTaskBase;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 删除病历: removes one case (a doctor-patient record, by its id) of the patient. The response
 * listener gets success and content; on an error a toast is shown instead.
 */
public class DeleteCaseTask extends AsyncTaskBase {

	private Activity activity;

	public DeleteCaseTask(Activity activity, String patientId, int caseId) {
		this.activity = activity;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("doctorPatientId", String.valueOf(caseId)));
		ValueParams.add(new BasicNameValuePair("patientId", patientId));
		ValueParams.add(new BasicNameValuePair("operate", "remove"));
	}

	public void setShowProgress(boolean showProgress) {
		setShowProgressDialog(showProgress);
	}

	public void setOnResponseListener(AsyncTaskCompleteListener listener) {
		setCompleteListener(listener);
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
		String result = null;
		responseInfo = EconHttpUtil.post(
				"http://s.service.example/client/doctorPatient/updateDp.do",
				ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null) {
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
			showToast(activity, activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}
}
