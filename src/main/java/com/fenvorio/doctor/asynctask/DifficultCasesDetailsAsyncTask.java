/*
 * Loads the details of one difficult case by posting its id and parsing the reply with
 * DifficultCasesDetailsLogic. The id pair is set in the constructor, and doInBackground posts it
 * once. An empty reply, a network error marker or a null parse result gives ERROR, which shows a
 * toast. The completion listener is then always called with resultBean.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.DifficultCasesDetailsLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DifficultCasesDetailsAsyncTask extends AsyncTaskBase{

	private Activity activity;
	private String id;
	private final String ID = "id";
	public DifficultCasesDetailsAsyncTask(Activity activity,String id){
		this.activity = activity;
		this.id = id;
		ValueParams = new ArrayList<NameValuePair>();
		// The case id is the only form field this request sends.
		BasicNameValuePair idStr=new BasicNameValuePair(ID, id);
		ValueParams.add(idStr);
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
		responseInfo = EconHttpUtil.post("https://s.clinic.example/client/intractableCase/detail.do", ValueParams);

		// An empty reply and a network error marker are checked separately but both end as ERROR.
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
		// Listeners must allow for a null resultBean after a failed load.
		if(completeListener != null){
			completeListener.onComplete(resultBean);
		}
	}
	@Override
	protected void initLogic() {
		logic = new DifficultCasesDetailsLogic();

	}

}
