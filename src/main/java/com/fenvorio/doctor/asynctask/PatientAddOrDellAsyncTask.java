/*
 * Adds a patient to, or removes one from, the signed-in doctor's saved patients, with the int
 * passed to the constructor choosing which endpoint receives the same doctorId and patientId pair.
 * The reply is parsed by ShowToastLogic. On success onPostExecute calls the listener and then
 * toasts the content text of the parsed bean; otherwise it toasts the network-error text.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//收藏患者/取消收藏
public class PatientAddOrDellAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String patientid;
	/**
	 * Read in doInBackground to pick the endpoint: 1 posts to save.do, 2 to remove.do.
	 */
	private int id = 0;// 1.收藏 2.取消收藏

	public PatientAddOrDellAsyncTask(Activity activity, String patientid, int id) {
		this.activity = activity;
		this.patientid = patientid;
		this.id = id;
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair idpair = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(idpair);
		NameValuePair userpair = new BasicNameValuePair("patientId", patientid);
		ValueParams.add(userpair);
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
	protected String doInBackground(Void... voids) {
		String result = null;
		// Both actions send the same two parameters; only the URL changes.
		if (id == 1) {
			responseInfo = EconHttpUtil.post("http://api.example/client/doctorPatient/save.do", ValueParams);
		} else if (id == 2) {
			responseInfo = EconHttpUtil.post("http://api.example/client/doctorPatient/remove.do", ValueParams);
		}
		if (!EconHttpUtil.isNetWorkError(responseInfo)) { // 判断接口返回是否异常
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean != null) {
				result = "SUCCESS";
			} else {
				result = "ERROR";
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
		if ("ERROR".equals(result)) { // 网络问题
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			// The listener and the toast run only when the raw reply text is non-empty.
			if (!TextUtils.isEmpty(responseInfo)) {
				if (completeListener != null) {
					completeListener.onComplete(resultBean);
				}
				// The toast text comes from the server reply through getContent and is shown after
				// the listener has run.
				showToast(activity, resultBean.getContent(), 0);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}

}
