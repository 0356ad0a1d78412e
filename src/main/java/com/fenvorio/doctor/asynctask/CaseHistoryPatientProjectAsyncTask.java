/*
 * Loads one page of the projects attached to a patient for the current doctor. The caller's page
 * index is converted into a row offset with a fixed page size of ten. The constructor builds the
 * paging and identity fields. doInBackground posts them and maps the reply to "SUCCESS" or
 * "ERROR". onPostExecute closes any progress dialog and either toasts the network error or gives
 * the parsed page to completeListener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.CaseHistoryDoctorProjectPlanLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 分页查询患者的项目列表
 * @Package com.fenvorio.doctor.asynctask 
 */
public class CaseHistoryPatientProjectAsyncTask extends AsyncTaskBase {
	//pageSize
	private String pageSize = "10";
	//页码，起始条数为 start * 10
	private int start;
	private Activity activity;
	private String patientId;

	/**
	 * The start argument is a page index starting at 0, not a row offset; the offset is derived in
	 * the last pair below.
	 */
	public CaseHistoryPatientProjectAsyncTask(Activity activity,
			String patientId, int start) {
		this.activity = activity;
		this.patientId = patientId;
		this.start = start;
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair("doctorId",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pair);
		// 病例id
		pair = new BasicNameValuePair("patientId", this.patientId);
		ValueParams.add(pair);

		pair = new BasicNameValuePair("pageSize", pageSize);
		ValueParams.add(pair);

		// Offset equals page index times 10; for example start 0 sends "0" and start 2 sends "20".
		// The multiplier is a literal separate from pageSize, so both must change together to keep
		// pages from overlapping or skipping rows.
		pair = new BasicNameValuePair("start", String.valueOf(start * 10));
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
				"https://s.clinic.example/client/project/getListProjectV25.do", ValueParams);

		// A flagged reply or a null parse yields "ERROR". Otherwise resultBean holds this page for
		// the listener.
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
		// CaseHistoryDoctorProjectPlanLogic parses the page reply into resultBean.
		logic = new CaseHistoryDoctorProjectPlanLogic();
	}

}
