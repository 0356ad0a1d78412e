/*
 * Loads one page of the doctor's financial records and passes the parsed page to a listener.
 * status picks the list: "0" for received records, "1" for paid ones. The row offset is computed
 * in the constructor from a page index and a fixed page size of 10. The parsed result travels from
 * doInBackground to onPostExecute through resultBean.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.SetDocterMoneyLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetDaoterMoneyAsyncTask extends AsyncTaskBase {

	private String status;
	private Activity activity;
	private int start;
	/**
	 * Rows per page; also sent to the server as pageSize.
	 */
	private int pageSize=10;
	public SetDaoterMoneyAsyncTask(String status,int start,Activity activity) {
		this.activity = activity;
		this.start=start;
		this.status = status;
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair("doctorId",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pair);
		// start is a page index turned into a row offset: page 0 sends "0", and page 2 sends 2*10,
		// so "20".
		pair=new BasicNameValuePair("start", start*pageSize+"");
		ValueParams.add(pair);
		pair=new BasicNameValuePair("pageSize", pageSize+"");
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
		// Only "0" and "1" select a request; both endpoints get the same parameters.
		if ("0".equals(status)) {
			responseInfo = EconHttpUtil.post("http://s.service.example/client/financialManagement/getReceiveList.do",
					ValueParams);
		} else if ("1".equals(status)) {
			responseInfo = EconHttpUtil.post("http://s.service.example/client/financialManagement/getPayList.do",
					ValueParams);
		}
		String result;
		if (EconHttpUtil.isNetWorkError(responseInfo))
			result = "ERROR";
		else {
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null)
				result = "ERROR";
			else
				result = "SUCCESS";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String params) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(params)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
		// The base class onPostExecute runs last, after the toast or listener; among these tasks
		// only this one calls it.
		super.onPostExecute(params);
	}

	@Override
	protected void initLogic() {
		// SetDocterMoneyLogic turns the page reply into the bean passed to the listener.
		logic=new SetDocterMoneyLogic();
	}

}
