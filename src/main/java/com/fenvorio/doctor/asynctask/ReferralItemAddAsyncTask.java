/*
 * Fetches one patient-level referral or diagnosis record by id in the background and hands the
 * parsed result to a listener. The constructor fixes the single "id" form field, and setGototask
 * picks one of three endpoints before the task runs. doInBackground posts the field and parses the
 * reply through ReferralItemLogic. onPostExecute closes the progress dialog, then either shows an
 * error toast or calls completeListener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ReferralItemLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReferralItemAddAsyncTask extends AsyncTaskBase {

	// 选择请求的接口：0 收到的转诊，1 我的转诊，2 诊断
	private int gototask=1;
	/**
	 * The id is the only request parameter, and it is wrapped into ValueParams once here, so every
	 * request from this task posts the same list.
	 */
	public ReferralItemAddAsyncTask(Activity mActivity, String ID) {
		this.activity = mActivity;
		this.ID = ID;
		ValueParams = new ArrayList<NameValuePair>();
		//添加namevaluepair
		BasicNameValuePair spf1 = new BasicNameValuePair("id", this.ID);
		ValueParams.add(spf1);
	}

	private Activity activity;

	private String ID;

	@Override
	protected void initLogic() {
		logic = new ReferralItemLogic();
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
		// gototask is read here, so setGototask must be called before execute(). With the default
		// 1 the my-referral endpoint is used, and a value outside 0 to 2 posts nothing, leaving
		// responseInfo as it was.
		if(gototask==0){
			responseInfo = EconHttpUtil.post("http://s.medical-referral.example/client/referral/receiveReferralPatientDetailById.do", ValueParams);
		}else if(gototask==1){
			responseInfo = EconHttpUtil.post("http://s.medical-referral.example/client/referral/myReferralPatientDetailById.do", ValueParams);			
		}else if (gototask == 2){
			responseInfo = EconHttpUtil.post("http://s.medical-referral.example/client/diagnosis/getDiagnosisPatientById.do", ValueParams);		
		}
		// A network error and a null parse result both become "ERROR", which onPostExecute reports
		// with the same network-error toast.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null) {
				return "ERROR";
			} else {
				return "SUCCESS";
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr),
					1);
		} else {
			// Only a "SUCCESS" result reaches the listener, and only when one has been set.
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	public int getGototask() {
		return gototask;
	}

	public void setGototask(int gototask) {
		this.gototask = gototask;
	}

}
