/*
 * Loads one patient's details by patient id alone, without the doctorId the other tasks send. The
 * bean parsed by ManageSeePantientLogic goes to the completion listener, while a network failure
 * or an unparseable reply both end in the network error toast.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ManageSeePantientLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * function:查看患者详情
 */
public class ManageSeePantientAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String patientIds;
	private BasicNameValuePair pair;

	public ManageSeePantientAsyncTask(Activity activity, String patientIds) {
		this.activity = activity;
		this.patientIds = patientIds;//患者的唯一ID
		this.ValueParams = new ArrayList<NameValuePair>();
		// The field is named patientIds, but a single value is sent under the key patientId.
		pair = new BasicNameValuePair("patientId", this.patientIds);
		((List<NameValuePair>) this.ValueParams).add(pair);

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
		responseInfo = EconHttpUtil.post("https://s.service.example/client/patient/getSinglePatient.do", ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		resultBean = logic.parserResponseData(responseInfo);
		// A null from the parser is folded into the same ERROR path as a network failure.
		if (resultBean == null) {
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
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		} else if (completeListener != null) {
			// When no listener is set, the parsed result is simply dropped.
			completeListener.onComplete(resultBean);
		}
	}

	@Override
	protected void initLogic() {
		logic = new ManageSeePantientLogic();
	}

}
