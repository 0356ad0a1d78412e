/*
 * Fetches the finish record for a patient's project by posting its id and parsing the reply with
 * PatientCaseOverLogic. The single form field is built in the constructor, and doInBackground
 * posts it once. An empty reply, a network error marker or a null parse result gives ERROR, which
 * shows a toast. The completion listener is called afterwards whatever the outcome, receiving
 * resultBean.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.PatientCaseOverLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DifficultCasesOverAsyncTask extends AsyncTaskBase{
	private String projectPatientId;
	private Activity activity;
	public DifficultCasesOverAsyncTask(Activity activity,String projectPatientId){
		this.activity = activity;
		this.projectPatientId = projectPatientId;
		ValueParams = new ArrayList<NameValuePair>();
		// The id passed in is the only field this request sends.
		BasicNameValuePair dateStr=new BasicNameValuePair("projectPatientId", projectPatientId);
		ValueParams.add(dateStr);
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
	protected String doInBackground(Void... arg) {
		responseInfo = EconHttpUtil.post("https://s.clinic.example/client/projectPatientFinish/get.do", ValueParams);

		// An empty reply fails before parsing is attempted, so the logic only sees non-empty text.
		if(TextUtils.isEmpty(responseInfo)){
			return "ERROR";
		}else if(EconHttpUtil.isNetWorkError(responseInfo)){
			return "ERROR";
		}else{
			resultBean = logic.parserResponseData(responseInfo);
			if(resultBean == null){
				return "ERROR";
			}
		}
		return "SUCCESS";
	}
	@Override
	protected void onPostExecute(String result) {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if("ERROR".equals(result)){
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}
		// Runs on both outcomes, so a failed request delivers a null resultBean.
		if(completeListener != null){
			completeListener.onComplete(resultBean);
		}
	}
	@Override
	protected void initLogic() {
		logic = new PatientCaseOverLogic();

	}

}
