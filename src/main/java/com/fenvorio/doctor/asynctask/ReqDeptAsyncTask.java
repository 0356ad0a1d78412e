package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ReqDeptLogic;
import com.fenvorio.doctor.logic.ReqRanksLogic;
import com.fenvorio.doctor.logic.ReqSelectLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请求科室
 */
public class ReqDeptAsyncTask extends AsyncTaskBase {

	private Activity activity;

	private String deptName;

	/**
	 * 1 selects the department list, 2 the professional ranks and 3 the dictionary lookup, for
	 * both the URL and the parser.
	 */
	private int todoTask = 1;

	/**
	 * 请求科室
	 * 
	 * @param activity
	 *            上下文
	 */
	public ReqDeptAsyncTask(Activity activity, String deptName) {
		this.activity = activity;
		this.deptName = deptName;
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair bvp2 = new BasicNameValuePair("deptName", this.deptName);
		ValueParams.add(bvp2);
		this.todoTask = 1;
	}

	/**
	 * 请求职称
	 * 
	 * @param activity
	 *            上下文
	 */
	public ReqDeptAsyncTask(Activity activity, int todoTask) {
		this.activity = activity;
		this.todoTask = 2;
		ValueParams = new ArrayList<BasicNameValuePair>();
	}

	/**
	 * 请求项目代码
	 * 
	 * @param activity
	 *            上下文
	 */
	public ReqDeptAsyncTask(Activity activity) {
		this.activity = activity;
		ValueParams = new ArrayList<BasicNameValuePair>();
		// Asks the dictionary endpoint for the entries stored under the code "patientArea".
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("code", "patientArea");
		ValueParams.add(basicNameValuePair);
		this.todoTask = 3;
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
		if (todoTask == 1) {
			// 请求科室
			responseInfo = EconHttpUtil.post("http://server.example/client/dept/deptList.do", ValueParams);
		} else if (todoTask == 2) {
			// 请求职称
			responseInfo = EconHttpUtil.post("http://server.example/client/diagnosis/professionRanksList.do",
					ValueParams);
		} else if (todoTask == 3) {
			// 项目代码
			responseInfo = EconHttpUtil.post("http://server.example/client/dictionary/show.do", ValueParams);
		}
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
		// Any dialog is closed first, so it does not stay up on either outcome.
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
		if (todoTask == 1) {
			logic = new ReqDeptLogic();
		} else if (todoTask == 2) {
			logic = new ReqRanksLogic();
		} else if (todoTask == 3) {
			logic = new ReqSelectLogic();
		}

	}

}
