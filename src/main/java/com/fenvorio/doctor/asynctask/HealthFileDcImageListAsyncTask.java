package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ProjectFileListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 健康档案，门诊、电话随访列表界面图片
 * 
 *
 */
public class HealthFileDcImageListAsyncTask extends AsyncTaskBase {
	/**关联id的参数名**/
	private final String ID = "relationId";

	private Activity activity;

	private String relationId;

	private String infoId;

	private String ProjectPatientId;
	private String ProjectMainId;

	/**
	 * Selects the endpoint in doInBackground. It stays 0 for the first two constructors and is set
	 * to 1 only by the project constructor; no other value is assigned.
	 */
	private int todoTask=0;

	public HealthFileDcImageListAsyncTask(Activity activity,String infoId) {
		this.activity = activity;
		this.infoId = infoId;

		ValueParams = new ArrayList<>();
		BasicNameValuePair idPair = new BasicNameValuePair("infoId", this.infoId);
		ValueParams.add(idPair);
	}

	/**
	 * Sends the id under the parameter name "relationId" held in ID, while the first constructor
	 * uses "infoId"; both go to the same mode-0 endpoint.
	 */
	public HealthFileDcImageListAsyncTask(String relationId , Activity activity){
		this.activity = activity;
		this.relationId = relationId;

		ValueParams = new ArrayList<>();
		BasicNameValuePair idPair = new BasicNameValuePair(ID,this.relationId);
		ValueParams.add(idPair);
	}

	public HealthFileDcImageListAsyncTask(String ProjectPatientId,String ProjectMainId,Activity activity) {
		this.todoTask=1;
		this.activity = activity;
		this.ProjectMainId = ProjectMainId;
		this.ProjectPatientId = ProjectPatientId;

		ValueParams = new ArrayList<>();
		// Both project ids travel in one infoId value joined by a vertical bar: patient "p1" and
		// main "m9" give "p1|m9", and a null id appears as the text "null" through string
		// concatenation.
		BasicNameValuePair idPair = new BasicNameValuePair("infoId", this.ProjectPatientId+"|"+this.ProjectMainId);
		ValueParams.add(idPair);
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
	protected void initLogic() {
		logic = new ProjectFileListLogic();
	}

	@Override
	protected String doInBackground(Void... params) {
		if(todoTask==0)
			responseInfo = EconHttpUtil.post("http://s.medclient.example/client/trade_leads_pic/getCourseFileByInfoId.do",ValueParams);
		else if(todoTask==1)
			responseInfo = EconHttpUtil.post("http://s.medclient.example/client/trade_leads_pic/getProjectPlanAttList.do",ValueParams);
		// A network failure and a null parse result both map to "ERROR".
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null) {
				return "ERROR";
			}
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} 

		// This check sits outside the error branch, so the listener is also called after an error
		// and must cope with a result this run did not parse.
		if (getCompleteListener() != null) {
			getCompleteListener().onComplete(resultBean);
		}
	}
}
