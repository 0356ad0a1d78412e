/*
 * Fetches the details of one chat from the server and hands the parsed result to a completion
 * listener. The constructor builds the POST parameters once. onPreExecute may show a progress
 * dialog on the UI thread, and doInBackground posts and parses on a worker thread. onPostExecute
 * then dismisses the dialog and reports back. The parser comes from initLogic, and resultBean
 * carries the parsed outcome from the worker step to the UI step.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ServiceItemLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceImageItemAsyckTask extends AsyncTaskBase{

	private final String UID="uid";
	private final String CHATID="chatId";
	private final String CLIENT="client";
	private Activity activity;
	private String chatId;
	public ServiceImageItemAsyckTask(Activity activity,String chatId){
		super();
		this.activity=activity;
		this.chatId=chatId;
		// The parameters are fixed here: the current doctor's id as uid, the chat id, and client
		// set to "1". getDoctorbean must already return a doctor when the task is built.
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair(UID, EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pair);
		pair = new BasicNameValuePair(CHATID,this.chatId);
		ValueParams.add(pair);
		pair = new BasicNameValuePair(CLIENT,"1");
		ValueParams.add(pair);
	}

	@Override
	protected void onPreExecute() {
		if(isShowProgressDialog()){
			progressDialog=EconDialogUtil.createProgressDialog(activity);
			progressDialog.show();
		}
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(Void... paramArrayOfValueParams) {
		responseInfo = EconHttpUtil.post("http://s.service.example/client/im/chat_detail.do", ValueParams);
		String result;
		if(EconHttpUtil.isNetWorkError(responseInfo))
			result = "ERROR";
		else{
			// The reply is parsed only after the network check passes, and a null bean from the
			// parser is reported as ERROR, the same as a network failure.
			resultBean=logic.parserResponseData(responseInfo);
			if(resultBean==null){
				result = "ERROR";
			}else{
				result = "SUCCESS";
			}
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if("ERROR".equals(result)){
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}
		// The listener runs whether or not the result was ERROR, right after the toast, so after a
		// failure it receives whatever resultBean holds, which is null when parsing failed.
		if(getCompleteListener()!=null){
			getCompleteListener().onComplete(resultBean);
		}
	}
	@Override
	protected void initLogic() {
		logic=new ServiceItemLogic();
	}
	
}
