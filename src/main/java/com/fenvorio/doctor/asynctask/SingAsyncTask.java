/*
 * Loads announcements with category "0" for the current doctor, either the first list or a further
 * page, and hands the result parsed by SingLogic to the completion listener. The constructor used
 * decides the endpoint path kept in the AsyncTask field. doInBackground appends that path to the
 * host, and initLogic reads it to pass SingLogic a mode. The progress dialog and the error toast
 * follow the same pattern as the other tasks here.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.SingLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SingAsyncTask extends AsyncTaskBase {
	private Activity activity;
	/**
	 * Holds the endpoint path, not a task. It is set only by a constructor and read by
	 * doInBackground and initLogic.
	 */
	private String AsyncTask;
	private  int PAGESIZE = 10;
	private int start;

	public SingAsyncTask(Activity activity) {
		this.activity = activity;
		AsyncTask = "/client/announcement/list.do";
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair peopleIdValue = new BasicNameValuePair("peopleId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(peopleIdValue);
		BasicNameValuePair categoryValue = new BasicNameValuePair("category", "0");
		ValueParams.add(categoryValue);
	}

	public SingAsyncTask(Activity activity, int start) {
		this.activity = activity;
		this.start = start;
		AsyncTask = "/client/announcement/moreList.do";
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair peopleIdValue = new BasicNameValuePair("peopleId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(peopleIdValue);
		BasicNameValuePair categoryValue = new BasicNameValuePair("category", "0");
		ValueParams.add(categoryValue);
        // pageSize is 10, and start is sent as an item offset rather than a page number: start=2
        // sends "20".
        BasicNameValuePair pageSizeValue = new BasicNameValuePair("pageSize",PAGESIZE+"");
		ValueParams.add(pageSizeValue);
		BasicNameValuePair startValue = new BasicNameValuePair("start", (start*PAGESIZE)+"");
		ValueParams.add(startValue);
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
		String result = null;
		String requestUrl = "http://api.clinic.example" + AsyncTask;
		responseInfo = EconHttpUtil.post(requestUrl, ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (null == resultBean) {
				result = "ERROR";
			} else {
				result = "SUCCESS";
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else if (null != completeListener) {
			completeListener.onComplete(resultBean);	
		}
	}

	@Override
	protected void initLogic() {
		logic = new SingLogic();
		if ("/client/announcement/list.do".equals(AsyncTask)) {
			SingLogic.todoing(1);
		} else if ("/client/announcement/moreList.do".equals(AsyncTask)) {
			SingLogic.todoing(2);
		}

	}

}
