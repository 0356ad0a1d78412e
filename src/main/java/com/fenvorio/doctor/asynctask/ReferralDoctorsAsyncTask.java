package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.GroupConsultationDoctorLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取可以转诊的医生
 */
public class ReferralDoctorsAsyncTask extends AsyncTaskBase{

	private Activity activity;
	/**
	 * This is the path used by the two-argument constructor; the three-argument constructor
	 * replaces it with the diagnosis path.
	 */
	private String tODOTASK = "/client/referral/getDiagnosisDoctorListById.do";
	private String ID="";//病人id

	/**  
	* 构造方法
	* @param activity 
	  */
	public ReferralDoctorsAsyncTask( Activity activity,String ID) {
		this.activity = activity;
		this.ID=ID;
		ValueParams = new ArrayList<NameValuePair>();
		//传参添加数据
		BasicNameValuePair id=new BasicNameValuePair("id",this.ID);
		ValueParams.add(id);
		BasicNameValuePair docid=new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(docid);
	}

	/**
	 * 构造方法--特殊
	 * @param activity
	 */
	public ReferralDoctorsAsyncTask( Activity activity,String ID,String tODOTASK) {
		// Choosing this constructor is what selects the diagnosis endpoint: the field is set to
		// that fixed path before the parameters are built.
		this.tODOTASK="/client/diagnosis/getDiagnosisDoctorListById.do";
		this.activity = activity;
		this.ID=ID;
		ValueParams = new ArrayList<NameValuePair>();
		//传参添加数据
		BasicNameValuePair id=new BasicNameValuePair("id",this.ID);
		ValueParams.add(id);

		BasicNameValuePair docid=new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(docid);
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
        /**网络传数据*/
		responseInfo = EconHttpUtil.post("http://s.clinic.example"+tODOTASK, ValueParams);
        /**网络是否发生异常*/
		if(EconHttpUtil.isNetWorkError(responseInfo)){
			//网络异常，服务器异常
			return "ERROR";
		}else{
			/**执行转诊病人的列表请求操作*/
			resultBean = logic.parserResponseData(responseInfo);
			// A null parse is treated like a network failure, so the listener never receives null.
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
			/**成功后，返回给UI*/
			if(completeListener!=null){
				completeListener.onComplete(resultBean);
			}
		}
	}
	@Override
    /**获取实例*/
	protected void initLogic() {
		logic = new GroupConsultationDoctorLogic();
	}

}
