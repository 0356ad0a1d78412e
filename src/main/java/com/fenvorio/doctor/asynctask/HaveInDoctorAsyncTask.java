/*
 * Looks up doctors for a consultation linked to a referral. It posts the consultation department
 * id on a background thread and hands the parsed bean to the completion listener. The constructor
 * fills the inherited parameter list, and onPreExecute optionally shows a progress dialog.
 * doInBackground posts the request and parses the reply with the SearchDoctorLogic that initLogic
 * creates. onPostExecute dismisses the dialog and then either toasts a network error or reports
 * the result.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.SearchDoctorLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 带入会诊查询 转诊同事没有本次转诊的医生
 * 
 *
 */
public class HaveInDoctorAsyncTask extends AsyncTaskBase{

	private Activity activity;

	/**会诊科室id**/
	private String orgId;

	public HaveInDoctorAsyncTask(Activity activity,String orgId){
		this.activity=activity;
		this.orgId=orgId;
		// The request carries a single pair, orgId, built from the constructor argument.
		ValueParams=new ArrayList<>();
		BasicNameValuePair pair = new BasicNameValuePair("orgId", this.orgId);
		ValueParams.add(pair);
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
	protected void initLogic() {
		logic=new SearchDoctorLogic();
	}


	@Override
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post("http://s.medclient.example/client/bussinessResource/getDoctorListByTransfer.do", ValueParams);

		// A network failure and a null parse result both become the "ERROR" string, which
		// onPostExecute turns into a toast.
		if(EconHttpUtil.isNetWorkError(responseInfo)){
			return "ERROR";
		}else{
			resultBean=logic.parserResponseData(responseInfo);
			if(resultBean==null){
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

		// The listener is told only when doInBackground returned "SUCCESS", so a failed lookup
		// gives the toast and no callback.
		if("ERROR".equals(result)){
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}else{
			if(completeListener!=null){
				completeListener.onComplete(resultBean);
			}
		}


	}
}
