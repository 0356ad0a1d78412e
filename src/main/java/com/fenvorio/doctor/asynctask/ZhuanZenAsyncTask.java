/*
 * Transfers a business record, sent as "bussinessId", to another doctor identified by transferId,
 * and parses the reply through ZhuanZenLogic. The constructor fixes both form fields, and
 * onPreExecute may show a progress dialog on the activity. doInBackground posts once and maps a
 * network error or a null parsed bean to "ERROR". onPostExecute closes the dialog first, then
 * either toasts the network-error message or hands the bean to completeListener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ZhuanZenLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ZhuanZenAsyncTask extends AsyncTaskBase {
	/**
	 * The activity hosts the progress dialog and also resolves the error string, so it has to be
	 * usable again when onPostExecute runs.
	 */
	private Activity activity;
	private String doctorPatientid;
	private String transferId;

	public ZhuanZenAsyncTask(Activity activity, String doctorPatientid, String transferId) {
		this.activity = activity;
		this.doctorPatientid = doctorPatientid;
		this.transferId = transferId;
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair bussinessIdPar = new BasicNameValuePair("bussinessId",
				this.doctorPatientid);
		ValueParams.add(bussinessIdPar);
		BasicNameValuePair transferIdPar = new BasicNameValuePair("transferId",
				this.transferId);
		ValueParams.add(transferIdPar);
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
				"http://s.server.example/client/bussinessResource/transferDoctor.do",
				ValueParams);

		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			// A reply that parses to null is treated like a network failure, so the listener only
			// ever receives a non-null bean.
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
			showToast(activity,
					activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}

	}

	@Override
	protected void initLogic() {
		logic = new ZhuanZenLogic();
	}
}
