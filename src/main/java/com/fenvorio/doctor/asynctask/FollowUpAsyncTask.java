/*
 * Fetches one page of follow-up plans for a department, a patient or the doctor's own list, and
 * the constructor that runs picks the endpoint path. Each constructor fills the request parameters
 * and appends the paging parameters last. doInBackground posts them and parses the reply with
 * FollowUPLogic. onPostExecute closes the optional progress dialog, shows a toast on failure and
 * then calls the listener in both outcomes.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.FollowUPLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 随访计划列表, one page each: a department's plans, a patient's plans or my own plans, chosen by
 * the constructor. start is the page index; the listener is called on an error too (with null), so
 * the caller can stop its pull indicators.
 */
public class FollowUpAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String path;
	/**
	 * The field initializer runs before any constructor body, so addPage already sees 10 here.
	 */
	private int PAGESIZE = 10;// 默认分页大小

	/**
	 * 科室的随访计划列表
	 */
	public FollowUpAsyncTask(Activity activity, String deptId, int start) {
		// The three constructors differ only in parameter order: (Activity, String, int) is the
		// department list, (Activity, int, String) a patient's list and (String, Activity, int) my
		// own list. Passing the same values in another order silently picks another list.
		this.activity = activity;
		path = "/client/followUpPlan/deptList.do";
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("deptId", deptId));
		// The department and my-list requests read the logged-in doctor's id from EconApplication,
		// so the doctor bean must be set before either is constructed.
		ValueParams.add(new BasicNameValuePair("doctorId", EconApplication
				.getInstance().getDoctorbean().getId()));
		addPage(start);
	}

	/**
	 * 病人的随访计划列表
	 */
	public FollowUpAsyncTask(Activity activity, int start, String patientId) {
		this.activity = activity;
		path = "/client/followUpPlan/patientList.do";
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("patientId", patientId));
		addPage(start);
	}

	/**
	 * 我的随访计划列表(已添加计划)
	 */
	public FollowUpAsyncTask(String patientId, Activity activity, int start) {
		this.activity = activity;
		path = "/client/followUpPlan/myList.do";
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("doctorId", EconApplication
				.getInstance().getDoctorbean().getId()));
		ValueParams.add(new BasicNameValuePair("patientId", patientId));
		addPage(start);
	}

	private void addPage(int start) {
		ValueParams.add(new BasicNameValuePair("pageSize", "" + PAGESIZE));
		// start is a page index turned into an item offset: page 0 sends start "0", and page 2
		// sends start "20", each with pageSize "10".
		ValueParams.add(new BasicNameValuePair("start", "" + start * PAGESIZE));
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
		// The base host is joined to the path chosen by the constructor; the parameters go in the
		// order the constructor added them.
		responseInfo = EconHttpUtil.post("http://api.example" + path, ValueParams);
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
		// The dialog is dismissed only if it exists and is still showing, since onPreExecute
		// creates it only when isShowProgressDialog() returns true.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) { // 网络问题
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}
		// This runs after any toast in both outcomes, so a listener must handle a null bean.
		if (completeListener != null) {
			completeListener.onComplete(resultBean);
		}
	}

	@Override
	protected void initLogic() {
		logic = new FollowUPLogic();
	}
}
