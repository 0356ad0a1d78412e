/*
 * Queries the server for the highest patient serial number within one project for the current
 * doctor, passing the project id and its ownership type. It follows the same sequence as the other
 * tasks: form fields built in the constructor, an optional progress dialog before the request, a
 * POST in the background, and on the UI thread either the network-error toast or the listener call
 * with the parsed bean. The parsing is done by CaseHistoryPatientNumberLogic.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.CaseHistoryPatientNumberLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询项目中患者的最大序号
 * @Package com.fenvorio.doctor.asynctask 
 */
public class CaseHistoryPatientNumberAsyncTask extends AsyncTaskBase {
	private Activity activity;
	// 项目Id
	private String projectId;
	// 项目属性
	private String projectOwnType;

	public CaseHistoryPatientNumberAsyncTask(Activity activity,
			String projectId, String projectOwnType) {
		// The three fields are fixed here in doctorId, projectId, projectOwnType order.
		// projectOwnType is forwarded unchanged, so the caller must pass the value the server
		// expects.
		this.activity = activity;

		this.projectId = projectId;
		this.projectOwnType = projectOwnType;
		ValueParams = new ArrayList<NameValuePair>();
		// doctorId, doctors的id
		BasicNameValuePair pair = new BasicNameValuePair("doctorId",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pair);
		// 项目id
		pair = new BasicNameValuePair("projectId", this.projectId);
		ValueParams.add(pair);

		// 项目属性
		pair = new BasicNameValuePair("projectOwnType", this.projectOwnType);
		ValueParams.add(pair);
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
		String result = "";
		responseInfo = EconHttpUtil.post(
				"https://s.clinic.example/client/projectPatient/getMaxPatientSerialNumber.do", ValueParams);
		// "SUCCESS" requires both a reply that isNetWorkError does not flag and a non-null parse.
		// Either failure gives "ERROR" and leaves the listener uncalled.
		if (!EconHttpUtil.isNetWorkError(responseInfo)) {
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null) {
				result = "ERROR";
			} else {
				result = "SUCCESS";
			}
		} else {
			result = "ERROR";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is closed first whenever it is showing, then the result string picks the
		// toast or the listener.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		// CaseHistoryPatientNumberLogic turns the reply into the bean that carries the maximum
		// serial number.
		logic = new CaseHistoryPatientNumberLogic();
	}

}
