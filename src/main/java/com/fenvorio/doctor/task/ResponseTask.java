package com.fenvorio.doctor.task;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.AsyncTaskBase;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

/**
 * What the tasks of this package share: they post their parameters to one URL, hand the parsed
 * bean to the response listener, and show a toast instead on a network or parse error.
 */
public abstract class ResponseTask extends AsyncTaskBase {

	protected Activity activity;

	/** the URL that the task posts to */
	protected abstract String getUrl();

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
		responseInfo = EconHttpUtil.post(getUrl(), ValueParams);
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
}
