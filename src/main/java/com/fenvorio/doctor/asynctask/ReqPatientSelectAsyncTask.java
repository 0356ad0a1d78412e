/*
 * Fetches dictionary data from the server with an empty parameter list. The task optionally shows
 * a progress dialog, parses the reply with ReqPatientSelectLogic and reports "ERROR" or "SUCCESS".
 * onPostExecute then either shows a network-error toast or passes the parsed result to the
 * completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ReqPatientSelectLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class ReqPatientSelectAsyncTask extends AsyncTaskBase {

	private Activity activity;

	public ReqPatientSelectAsyncTask(Activity activity) {
		this.activity = activity;

		// No parameters are ever added, so the post carries an empty form.
		ValueParams = new ArrayList<NameValuePair>();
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
		responseInfo = EconHttpUtil.post("https://api.clinic.example/client/dictionary/getDictionaryByTagCode.do", ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		// Relies on initLogic having set logic; a null parse result counts as failure.
		resultBean = logic.parserResponseData(responseInfo);
		if (resultBean == null) {
			return "ERROR";
		} else {
			return "SUCCESS";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		} else {
			// Reads the completeListener field directly; it receives the non-null parse result.
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}


	@Override
	protected void initLogic() {
		logic = new ReqPatientSelectLogic();

	}

}
