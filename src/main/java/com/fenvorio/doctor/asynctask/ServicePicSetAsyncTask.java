/*
 * Saves the doctor's consultation settings (flag, price, total and time window) to the server and
 * reports the parsed reply to a listener. All six values are captured in the constructor and
 * turned into POST parameters there, so changing a field later does not change the request.
 * onPreExecute may show a progress dialog, and doInBackground posts and parses with ShowToastLogic
 * on a worker thread. onPostExecute dismisses the dialog and either toasts a network error or
 * passes the bean on.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServicePicSetAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String consultFlag;
	private String consultPrice;
	private String consultTotal;
	private String consultBeginTime;
	private String consultEndTime;

	public ServicePicSetAsyncTask(Activity activity,String consultFlag,String consultPrice,String consultTotal,String consultBeginTime,String consultEndTime) {
		this.activity=activity;
		this.consultFlag=consultFlag;
		this.consultPrice=consultPrice;
		this.consultTotal=consultTotal;
		this.consultBeginTime=consultBeginTime;
		this.consultEndTime=consultEndTime;
		// Pairs are sent in this order: flag, price, the doctor's id under "id", total, begin
		// time, end time. The values are sent as given, with no checks here.
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair("consultFlag",consultFlag);
		ValueParams.add(pair);
		pair = new BasicNameValuePair("consultPrice",consultPrice);
		ValueParams.add(pair);
		pair = new BasicNameValuePair("id",EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pair);
		pair = new BasicNameValuePair("consultTotal",consultTotal);
		ValueParams.add(pair);
		pair = new BasicNameValuePair("consultBeginTime",consultBeginTime);
		ValueParams.add(pair);
		pair = new BasicNameValuePair("consultEndTime",consultEndTime);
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
		responseInfo = EconHttpUtil.post("http://s.service.example/client/doctorInfo/updateConsult.do", ValueParams);
		String result;
		if(EconHttpUtil.isNetWorkError(responseInfo))
			result = "ERROR";
		else{
			// ERROR covers both a network failure and a reply the parser turns into null, so the
			// user sees the same network message for both.
			resultBean=logic.parserResponseData(responseInfo);
			if(resultBean==null)
				result = "ERROR";
			else
				result = "SUCCESS";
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
		}else{
			// The listener is called only on success, so a failed save produces only the toast.
			if(completeListener!=null){
				completeListener.onComplete(resultBean);
			}
		}
	}
	@Override
	protected void initLogic() {
		// Supplies the parser that doInBackground calls through logic.
		logic=new ShowToastLogic();
	}

}
