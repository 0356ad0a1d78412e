/*
 * Fetches the projects of the current doctor. The constructor sends only the doctor bean's id as
 * doctorId, and doInBackground posts it to a fixed endpoint and parses the reply with
 * CaseHistoryDoctorProjectLogic. onPostExecute dismisses any progress dialog, then either shows
 * the network error toast or passes the parsed bean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.CaseHistoryDoctorProjectLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProjectAsyncTask extends AsyncTaskBase {

	private Activity activity;

	public ProjectAsyncTask(Activity activity) {
		super();
		this.activity = activity;

		ValueParams = new ArrayList<NameValuePair>();

		// Uses getId() rather than getUserId(), which some sibling tasks send. The id is captured
		// when the task is constructed.
		NameValuePair pairDoctorId = new BasicNameValuePair("doctorId",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pairDoctorId);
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
				"https://api.clinic.example/client/project/getListProjectByDoctorId.do",
				ValueParams);

		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			// A null parse result is treated the same as a network failure, so the listener only
			// ever receives a non-null bean.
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
			if (null != completeListener) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new CaseHistoryDoctorProjectLogic();
	}
}
