package com.fenvorio.doctor.task;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.AsyncTaskBase;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.logic.HealthCaseHistoryDCListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 病历记录: the records of one case (the case id is their relation id), parsed into a
 * HealthCaseHistoryListBean. The response listener gets the bean only; on an error a toast is
 * shown instead.
 */
public class CaseHistoryTask extends AsyncTaskBase {

	private Activity activity;

	public CaseHistoryTask(String caseId, Activity activity) {
		this.activity = activity;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("relationId", caseId));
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
				"http://s.medclient.example/client/courseDiseaseEntity/courseDiseaseEntityList.do",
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
		logic = new HealthCaseHistoryDCListLogic();
	}
}
