/*
 * Fetches one page of teaching material, either the signed-in doctor's own list or a department's
 * list, depending on which constructor is used. Each constructor stores the endpoint path in the
 * AsyncTask field and builds the POST parameters. doInBackground appends that path to the fixed
 * host, posts, and parses with PatientTeachLogic. onPostExecute closes any progress dialog and
 * shows the network-error toast or passes the parsed bean to the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.PatientTeachLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PatientTeachAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String deptId;
	private int start;
	/**
	 * Endpoint path chosen by the constructor and appended to the host in doInBackground.
	 */
	private String AsyncTask;
	private int PAGESIZE = 10;// 默认分页大小

	public PatientTeachAsyncTask(Activity activity, int start) {
		this.activity = activity;
		this.start = start;
		// The own-list form sends doctorId and no deptId.
		AsyncTask = "/client/teachMaterial/myTeachList.do";
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair doctorIdPair = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(doctorIdPair);
		NameValuePair pageSizePair = new BasicNameValuePair("pageSize", "" + PAGESIZE);
		ValueParams.add(pageSizePair);
		// Page index times page size: start 1 sends offset 10.
		NameValuePair startPair = new BasicNameValuePair("start", "" + start * PAGESIZE);
		ValueParams.add(startPair);
	}

	public PatientTeachAsyncTask(Activity activity, int start, String deptId) {
		this.activity = activity;
		this.deptId = deptId;
		this.start = start;
		// The department form sends deptId in place of doctorId.
		AsyncTask = "/client/teachMaterial/deptList.do";
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair deptIdPair = new BasicNameValuePair("deptId", this.deptId);
		ValueParams.add(deptIdPair);
		NameValuePair pageSizePair = new BasicNameValuePair("pageSize", "" + PAGESIZE);
		ValueParams.add(pageSizePair);
		NameValuePair startPair = new BasicNameValuePair("start", "" + start * PAGESIZE);
		ValueParams.add(startPair);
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
		// The host is fixed; only the path differs between the two forms.
		responseInfo = EconHttpUtil.post("http://api.example" + AsyncTask, ValueParams);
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
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new PatientTeachLogic();
	}
}
