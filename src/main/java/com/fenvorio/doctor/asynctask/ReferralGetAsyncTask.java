/*
 * Loads one page of the doctor's referral or diagnosis lists, filtered by patient name and ordered
 * by orderParam, and delivers the parsed page to the completion listener. The constructor fixes
 * all request parameters, including a row offset computed from the page index. gototask, which can
 * be changed through setGototask before execute, then chooses among four endpoints in
 * doInBackground. Replies are parsed with ReferralListLogic, and a null parse becomes "ERROR".
 * onPostExecute closes the progress dialog, then toasts or notifies.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ReferralListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 转诊列表
 */
public class ReferralGetAsyncTask extends AsyncTaskBase{


	private Activity activity;
	private String search_name = "";
	private String orderParam = "";
	/**
	 * This is a page index, not a row offset; the constructor multiplies it by PAGESIZE.
	 */
	private int start = 0;//默认开始
	private int PAGESIZE = 10;//传递每页的数量
	/**
	 * Per the branch comments: 1 (the default) is referrals received, 0 is referrals started, 2 is
	 * diagnosis transfers received, and 3 is diagnosis transfers started.
	 */
	private int gototask=1;
	/**
	 * 构造方法
	 * @param activity
	 */
	public ReferralGetAsyncTask( Activity activity, String search_name, String orderParam, int start) {
		this.activity = activity;
		this.search_name = search_name;
		this.orderParam = orderParam;
		this.start = start;
		ValueParams = new ArrayList<NameValuePair>();
		//传参添加数据
		BasicNameValuePair patientId=new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(patientId);
		BasicNameValuePair patientIds=new BasicNameValuePair("patientName",this.search_name);
		ValueParams.add(patientIds);
		BasicNameValuePair orderParams=new BasicNameValuePair("orderParam",this.orderParam);
		ValueParams.add(orderParams);
		BasicNameValuePair pageSizes=new BasicNameValuePair("pageSize",PAGESIZE+"");
		ValueParams.add(pageSizes);
		// Converts the page index to a row offset: start 0 sends "0", and start 2 sends "20" with
		// the page size of 10.
		BasicNameValuePair starts=new BasicNameValuePair("start",(this.start*PAGESIZE)+"");
		ValueParams.add(starts);
	}

	@Override
	protected void onPreExecute() {
		if(isShowProgressDialog()){
			progressDialog = EconDialogUtil
					.createProgressDialog(activity);
			progressDialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		// gototask is read here on the background thread. A value outside 0 to 3 matches no
		// branch, so no request is sent.
		if(gototask==1){
			//我接收到的
			responseInfo = EconHttpUtil.post("http://s.clinic.example/client/referral/receiveReferralList.do", ValueParams);
		}else if(gototask==0){
			//我发起的
			responseInfo = EconHttpUtil.post("http://s.clinic.example/client/referral/myReferralList.do", ValueParams);
		}else if (gototask==2){
			//我接受的从我电子医院中转的
			responseInfo = EconHttpUtil.post("http://s.clinic.example/client/diagnosis/acceptDiagnosisList.do", ValueParams);
		}else if (gototask==3){
			//我发起的从我电子医院中转的
			responseInfo = EconHttpUtil.post("http://s.clinic.example/client/diagnosis/myDiagnosisList.do", ValueParams);
		}


		if(EconHttpUtil.isNetWorkError(responseInfo)){
			//网络异常，服务器异常
			return "ERROR";
		}else{
			resultBean = logic.parserResponseData(responseInfo);
			// A null parse is reported as "ERROR", so the listener never receives null.
			if (resultBean==null){
				return "ERROR";
			}
			return "SUCCESS";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {//网络异常，服务器异常
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}else{
			if(completeListener!=null){
				completeListener.onComplete(resultBean);
			}
		}
	}
	@Override
	protected void initLogic() {
		logic = new ReferralListLogic();
	}

	public int getGototask() {
		return gototask;
	}

	/**
	 * This only affects which list is requested if it is called before the task is executed.
	 */
	public void setGototask(int gototask) {
		this.gototask = gototask;
	}


}
