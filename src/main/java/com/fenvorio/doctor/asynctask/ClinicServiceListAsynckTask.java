/*
 * Fetches the signed-in doctor's clinic service times and schedule for a time range by posting the
 * user id and the range bounds to the home-page business endpoint. The constructor builds
 * ValueParams, and onPreExecute may show a progress dialog. doInBackground posts and parses the
 * reply through the ClinicServiceLogic set by initLogic. onPostExecute then shows a network-error
 * toast or passes the parsed bean to the completion listener. The "ERROR"/"SUCCESS" string from
 * doInBackground is the only signal between the background and UI halves.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ClinicServiceLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 总接口
 * 获取诊所服务时间和排班表
 * @ClassName: ClinicServiceListAsynckTask 
 */
public class ClinicServiceListAsynckTask extends AsyncTaskBase{
	private Activity activity;
	private String beginTime;
	private String endTime;
	
	public ClinicServiceListAsynckTask(Activity activity, String beginTime,String endTime) {
		super();
		this.activity   = activity;
		this.beginTime  = beginTime;
		this.endTime    = endTime;
		
		// Parameters are built once here, so an instance always posts the range it was created
		// with. The user id comes from getUserId() on the application's doctor bean when the task
		// is constructed, not when it executes.
		ValueParams = new ArrayList<NameValuePair>();
		
		NameValuePair plugin = new BasicNameValuePair("userId", EconApplication.getInstance().getDoctorbean().getUserId());
		((List<NameValuePair>) ValueParams).add(plugin);
		
		plugin = new BasicNameValuePair("beginTime", this.beginTime);
		((List<NameValuePair>) ValueParams).add(plugin);
		
		plugin = new BasicNameValuePair("endTime", this.endTime);
		((List<NameValuePair>) ValueParams).add(plugin);
	}
	
	@Override
	protected void onPreExecute() {
		if(isShowProgressDialog()){
			progressDialog = EconDialogUtil.createProgressDialog(activity);
			progressDialog.show();
		}
		
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post("http://api.clinic.example/client/common/doctorHomePageBussiness.do", ValueParams);
		String result;
		
		// A network error and a null parse result both become "ERROR", so onPostExecute shows the
		// same network message for either.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			result = "SUCCESS";
			
			if (resultBean == null) {
				result = "ERROR";
			}
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The dialog is closed before the outcome is handled, so it goes away on both the error
		// and success paths.
		if(progressDialog != null && progressDialog.isShowing()){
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
		logic = new ClinicServiceLogic();
	}
}
