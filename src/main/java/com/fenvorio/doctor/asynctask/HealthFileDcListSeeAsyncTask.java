/*
 * Loads outpatient and phone follow-up records when a patient is viewed. It posts to the same list
 * endpoint as the non-view task and parses with the same HealthFileDCListLogic. The constructor
 * builds the pageSize, start and relationId parameters, and doInBackground posts them.
 * onPostExecute dismisses any progress dialog, toasts on error and then calls the listener
 * whatever the outcome.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.HealthFileDCListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**HealthFileDcListSeeAsyncTask- 查看患者  门诊随访 电话随访 数据**/
public class HealthFileDcListSeeAsyncTask extends AsyncTaskBase{
	private Activity activity;
	private int start;
	private String id;

	private final String START = "start";
	private final String COUNT_OF_PAGE = "10";
	private final String ID = "relationId";

	public HealthFileDcListSeeAsyncTask(int start ,String id, Activity activity){
		this.activity = activity;
		this.start = start;
		this.id = id;

		ValueParams = new ArrayList<>();

		BasicNameValuePair countPair = new BasicNameValuePair("pageSize", 
				COUNT_OF_PAGE);
		ValueParams.add(countPair);
		
		// start is sent exactly as given, without multiplying by the page size, so callers pass a
		// record offset: page 2 of 10 needs start 20, not 2.
		BasicNameValuePair starPair = new BasicNameValuePair(START, 
				String.valueOf(this.start));
		ValueParams.add(starPair);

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
		logic = new HealthFileDCListLogic();
	}


	@Override
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post("http://s.medclient.example/client/courseDisease/list.do", ValueParams);

		// Network failure and a null parse result both become "ERROR".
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
		}

		// The listener is called after errors too, so it must handle a missing or null bean.
		if(getCompleteListener() != null){
			getCompleteListener().onComplete(resultBean);
		}


	}
}
