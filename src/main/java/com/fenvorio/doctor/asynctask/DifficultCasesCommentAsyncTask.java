/*
 * Posts a doctor's comment on a difficult case and parses the reply with ShowToastLogic. The
 * constructor builds every field up front, taking the doctor id from the application singleton, so
 * nothing about the request changes after construction. doInBackground posts once and maps an
 * empty response, a network error marker or a null parse result to ERROR. onPostExecute closes the
 * progress dialog, shows a toast on ERROR and then always notifies the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DifficultCasesCommentAsyncTask extends AsyncTaskBase{

	private Activity activity;
	private String intractableCaseId;//疑难病例ID
	private final String CASEID = "intractableCaseId";
	private final String DOCTORID = "doctorId";
	private final String ANONY="anonymous";
	/**
	 * Form key for the comment text; the string is sent exactly as written.
	 */
	private final String CONTENT="cotents";
	private String anonymous;
	private String contents;
	public DifficultCasesCommentAsyncTask(Activity activity,String intractableCaseId,String anonymous,String contents){
		this.activity = activity;
		this.intractableCaseId = intractableCaseId;
		this.anonymous = anonymous;
		this.contents = contents;
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair intractableCaseIdStr=new BasicNameValuePair(CASEID, intractableCaseId);
		ValueParams.add(intractableCaseIdStr);
		// Read when the task is built, so a doctor must already be stored on EconApplication, and
		// later changes there do not affect this task.
		BasicNameValuePair doctoridStr=new BasicNameValuePair(DOCTORID, EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(doctoridStr);
		BasicNameValuePair anonymousStr=new BasicNameValuePair(ANONY, anonymous);
		ValueParams.add(anonymousStr);
		BasicNameValuePair cotentsStr=new BasicNameValuePair(CONTENT, contents);
		ValueParams.add(cotentsStr);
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
		responseInfo = EconHttpUtil.post("https://s.clinic.example/client/intractableCaseComment/save.do", ValueParams);

		// An empty reply is treated as a failure before the network error check runs.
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
		// Called on success and on ERROR alike, with resultBean possibly null.
		if(completeListener != null){
			completeListener.onComplete(resultBean);
		}
	}
	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();

	}

}
