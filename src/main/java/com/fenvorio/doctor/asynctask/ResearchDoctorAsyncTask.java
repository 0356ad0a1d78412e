/*
 * Loads a page of the research list in the background with a fixed page size of 10, parses it with
 * ResearDoctorListLogic and passes the result to the completion listener. onPostExecute first
 * dismisses any shown dialog, then toasts on failure, and calls the listener on success and
 * failure alike.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ResearDoctorListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 研究列表
 * 
 */
public class ResearchDoctorAsyncTask extends AsyncTaskBase {
	private Activity activity;
	/**
	 * 起始位数，页数
	 */
	private final String START = "start";
	private int start;
	/**
	 * 每分页的数据量（无需传）
	 */
	private final String COUNT_OF_PAGE = "10";

	public ResearchDoctorAsyncTask(int start, Activity activity) {
		this.activity = activity;
		this.start = start;
		this.ValueParams = new ArrayList<NameValuePair>();
		NameValuePair date = new BasicNameValuePair("pageSize",
				COUNT_OF_PAGE);
		this.ValueParams.add(date);
		// start goes out unchanged as the "start" field, so a start of 30 is posted as "30".
		NameValuePair startPair = new BasicNameValuePair(START, String
				.valueOf(this.start));
		this.ValueParams.add(startPair);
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
		responseInfo = EconHttpUtil.post("http://server.example"
				+ "/client/research/list.do", ValueParams);
		// A network error and a null parse result both return "ERROR". The parser is not called
		// when the network check fails.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		resultBean = logic.parserResponseData(responseInfo);
		if (resultBean == null) {
			return "ERROR";
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, this.activity
					.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}
		// Unlike the error toast, this call is not guarded by the result, so the listener must
		// accept a bean from a failed load.
		if (getCompleteListener() != null)
			getCompleteListener().onComplete(this.resultBean);
	}

	@Override
	protected void initLogic() {
		logic = new ResearDoctorListLogic();
	}
}
