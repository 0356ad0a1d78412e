/*
 * Loads one page of a patient's case-history archive for a given relation. The constructor turns
 * the page index into a record offset and adds it to the parameter list with the page size,
 * patient id, logged-in doctor id and relation id. doInBackground posts these and parses the reply
 * with HealthCaseHistoryDCListLogic. onPostExecute dismisses the dialog and then either toasts a
 * network error or hands the bean to the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.HealthCaseHistoryDCListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**病史档案**/
public class HealthCaseHistoryDcListAsyncTask extends AsyncTaskBase{

	private Activity activity;

	/**关联id**/
	private String id;

	/**开始页**/
	private int start;

	/**患者的id**/
	private String patientId;




	/**关联id的参数名**/
	private final String ID = "relationId";

	/**每页显示的数量**/
	private int pageSize = 10;

	/**
	 * start is a zero-based page number, not a record offset; the offset sent to the server is
	 * computed from it below.
	 */
	public HealthCaseHistoryDcListAsyncTask(String id, Activity activity,int start,String patientId){
		this.activity=activity;
		this.id = id;
		this.start = start;
		this.patientId = patientId;
		ValueParams=new ArrayList<>();

		// The offset is page times pageSize, so start 2 with pageSize 10 sends "20", and page 0
		// begins at record 0. The field initializer has already set pageSize when this line runs.
		BasicNameValuePair starsPair = new BasicNameValuePair("start", 
				"" + start*pageSize);
		ValueParams.add(starsPair);
		BasicNameValuePair countPair = new BasicNameValuePair("pageSize", 
				"" + pageSize);
		ValueParams.add(countPair);
		BasicNameValuePair leidPair = new BasicNameValuePair("patientId", 
				this.patientId);
		ValueParams.add(leidPair);
		// The current doctor comes from EconApplication, which must already hold a doctor bean or
		// this constructor throws.
		BasicNameValuePair doctorId = new BasicNameValuePair("doctorId", 
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(doctorId);
		BasicNameValuePair idPair = new BasicNameValuePair(ID,this.id);
		ValueParams.add(idPair);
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
		logic = new HealthCaseHistoryDCListLogic();
	}


	@Override
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post("http://s.medclient.example/client/courseDiseaseEntity/courseDiseaseEntityList.do", ValueParams);

		// A network failure and a null parse result are both reported as "ERROR".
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

		if("ERROR".equals(result)){
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}else{

			// The listener runs only after "SUCCESS"; an error ends with the toast alone.
			if(getCompleteListener() != null){

				getCompleteListener().onComplete(resultBean);

			}
		}


	}
}
