/*
 * Sends the consultant's diagnosis and suggestion for the record identified by ID to the
 * updateDiagnosisDoctorBook endpoint. The constructor fixes the three posted parameters.
 * doInBackground posts them and parses the reply with ShowToastLogic, and onPostExecute either
 * shows the network-error toast or passes resultBean to completeListener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 上传诊断意见、建议
 */
public class ReferralUpdateOpinionAsyncTask extends AsyncTaskBase {

	private Activity activity;

	private String ID;
	private String consultDiagnosis;
	private String consultSuggest;

	/**
	 * 上传诊断意见、建议
	 *
	 * @param activity        上下文
	 */
	public ReferralUpdateOpinionAsyncTask(Activity activity, String ID, String consultDiagnosis,
										  String consultSuggest) {
		this.activity = activity;
		this.ID = ID;
		this.consultDiagnosis = consultDiagnosis;
		this.consultSuggest = consultSuggest;
		// The parameters are copied into the pairs now, so later changes to the fields do not
		// alter the request.
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair bvp1 = new BasicNameValuePair("id", this.ID);
		ValueParams.add(bvp1);
		BasicNameValuePair bvp2 = new BasicNameValuePair("consultDiagnosis", this.consultDiagnosis);
		ValueParams.add(bvp2);
		BasicNameValuePair bvp3 = new BasicNameValuePair("consultSuggest", this.consultSuggest);
		ValueParams.add(bvp3);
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
	protected String doInBackground(Void... paramArrayOfValueParams) {

		// 上传诊断意见、建议
		responseInfo = EconHttpUtil.post("http://server.example/client/referral/updateDiagnosisDoctorBook.do",
				ValueParams);
		// A network failure and a null parse result both yield "ERROR", which onPostExecute turns
		// into the network-error toast.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		this.resultBean = logic.parserResponseData(responseInfo);
		if (this.resultBean == null) {
			return "ERROR";
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {

			// Without a listener, a successful update ends here with no visible effect.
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
