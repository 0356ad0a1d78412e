/*
 * Loads the details of one patient within a project by posting a doctor id, a patient id and a
 * project-patient id, and parses the reply with ProjectPantientLogic. The doctor id sent is the
 * applyId argument, or the signed-in doctor's id when that argument is null or empty, so a caller
 * may supply a different id. Dialog, network-error toast and listener handling follow the same
 * pattern as the other tasks here.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ProjectPantientLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查看项目患者详细信息
 */
public class PatientItemAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String projectPatientId, patientId, applyId;

	/**
	 * Note the argument order: patientId comes before projectPatientId.
	 */
	public PatientItemAsyncTask(Activity activity, String patientId, String projectPatientId, String applyId) {
		this.activity = activity;
		this.patientId = patientId;
		this.projectPatientId = projectPatientId;
		this.applyId = applyId;
		// 未传入时使用当前医生id
		if (TextUtils.isEmpty(applyId)) {
			// TextUtils.isEmpty is true for both null and an empty string, so either one falls
			// back to the signed-in doctor.
			this.applyId = EconApplication.getInstance().getDoctorbean().getId();
		}
		ValueParams = new ArrayList<NameValuePair>();
		// applyId, after the fallback above, is what goes out under doctorId.
		NameValuePair doctorIdPair = new BasicNameValuePair("doctorId", this.applyId);
		ValueParams.add(doctorIdPair);
		NameValuePair patientIdPair = new BasicNameValuePair("patientId", this.patientId);
		ValueParams.add(patientIdPair);
		NameValuePair projectPatientIdPair = new BasicNameValuePair("projectPatientId", this.projectPatientId);
		ValueParams.add(projectPatientIdPair);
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
		responseInfo = EconHttpUtil.post("http://api.example/client/doctorPatient/getSingleProjectPatient.do", ValueParams);
		// A parse failure and a network error both become ERROR and show the same toast.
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
			// 返回值处理
			if (completeListener != null) {
				// Called only on SUCCESS, so the bean passed is non-null.
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ProjectPantientLogic();
	}
}
