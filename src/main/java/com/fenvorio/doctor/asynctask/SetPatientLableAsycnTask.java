/*
 * Saves a set of label ids against one patient for the current doctor by posting doctorId,
 * patientId and labelIds to the server on a background thread. The constructor builds the form
 * parameters, and onPreExecute may show a progress dialog. doInBackground posts and parses the
 * reply through the ShowToastLogic set in initLogic. onPostExecute closes the dialog and either
 * shows the network error toast or hands the parsed bean to the completion listener.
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

import org.apache.http.message.BasicNameValuePair;

/**
 * 设置用户标签
 */
public class SetPatientLableAsycnTask extends AsyncTaskBase {
	private Activity activity;
	private String patientId;
	private String lablesId;

	public SetPatientLableAsycnTask(Activity mActivity, String patientId, String lablesId) {
		activity = mActivity;
		this.patientId = patientId;
		this.lablesId = lablesId;
		ValueParams = new ArrayList<BasicNameValuePair>();
		// The doctor id is read when the task is built, so a doctor bean must already be loaded in
		// the application, or this chained call fails before the task exists.
		BasicNameValuePair doctorIdValue = new BasicNameValuePair("doctorId",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(doctorIdValue);
		BasicNameValuePair rcIdValue = new BasicNameValuePair("patientId", this.patientId);
		ValueParams.add(rcIdValue);
		BasicNameValuePair valuesValue = new BasicNameValuePair("labelIds", this.lablesId);
		ValueParams.add(valuesValue);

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
		logic = new ShowToastLogic();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		String requestUrl = "http://api.clinic.example/client/labelManager/saveByClient.do";
		responseInfo = EconHttpUtil.post(requestUrl, ValueParams);
			// A network error and a null parse both map to "ERROR", so onPostExecute has one
			// failure path for both and the listener only runs with a non-null bean.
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
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		} else if (null != completeListener) {
			completeListener.onComplete(resultBean);
		}
	}
}
