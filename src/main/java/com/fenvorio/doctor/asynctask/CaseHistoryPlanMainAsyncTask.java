/*
 * Fetches the plan for one project by its id and hands the parsed plan to a listener. The only
 * form field is projectId. As in the other tasks, an optional progress dialog is shown before the
 * request and closed afterwards. A network-error reply or a null parse leads to the error toast,
 * and success calls completeListener with resultBean.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.CaseHistoryPlanMainLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 按项目Id查询项目计划
 * @Package com.fenvorio.doctor.asynctask 
 */
public class CaseHistoryPlanMainAsyncTask extends AsyncTaskBase {
	private Activity activity;
	// 项目Id
	private String projectId;
	public CaseHistoryPlanMainAsyncTask(Activity activity,
			String projectId) {
		this.activity = activity;
		this.projectId = projectId;
		ValueParams = new ArrayList<NameValuePair>();
		// No doctorId is sent; the request depends on the project id alone.
		BasicNameValuePair pair = new BasicNameValuePair("projectId",
				this.projectId);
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
				"https://s.clinic.example/client/vdoctorPatient/getProjectPlanMainByProjectId.do", ValueParams);
		// The result string is "SUCCESS" only when the reply is not a network error and
		// CaseHistoryPlanMainLogic returns a non-null bean.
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
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Any failure shows the same network-error toast.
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
		logic = new CaseHistoryPlanMainLogic();
	}

}
