/*
 * Queries one page of questionnaire tasks already pushed for a patient in a project, in one of two
 * forms picked by the constructor. The five-argument form filters by plan id and posts to
 * listExistTask.do. The seven-argument form sets toquestioin to 1, filters by a date and a stage
 * string, and posts to listExistTaskByCourse.do. Both turn the page index into an offset using the
 * string page size. onPostExecute closes any progress dialog and either toasts the network-error
 * text or hands the PlanQuestionLogic result to the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.PlanQuestionLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询已推送的问卷任务列表
 */
public class PlanQuestionListAsynckTask extends AsyncTaskBase {

	private Activity activity;
	private String projectId, ProjectMainId, patientId,executeDate,projectName;
	/**
	 * toquestioin stays 0 for the plan-id form and is set to 1 only by the seven-argument
	 * constructor; doInBackground reads it to choose the endpoint.
	 */
	private int start, toquestioin = 0;
	/**
	 * Held as a string because it is sent as is; it is parsed to an int only to compute the
	 * offset.
	 */
	private String pageSize = "10";

	public PlanQuestionListAsynckTask(Activity activity, String projectId, String ProjectMainId, String patientId,int start) {
		this.activity = activity;
		this.projectId = projectId;
		this.ProjectMainId = ProjectMainId;
		this.patientId = patientId;
		this.start = start;
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair projectIdPair = new BasicNameValuePair("projectId", this.projectId);
		ValueParams.add(projectIdPair);
		// ProjectMainId goes out under the key planId.
		NameValuePair planId = new BasicNameValuePair("planId", this.ProjectMainId);
		ValueParams.add(planId);
		NameValuePair patientIdPair = new BasicNameValuePair("patientId", this.patientId);
		ValueParams.add(patientIdPair);
		// With pageSize "10", start 3 sends 30.
		NameValuePair startPair = new BasicNameValuePair("start", "" + start * Integer.parseInt(pageSize));
		ValueParams.add(startPair);
		NameValuePair pageSizePair = new BasicNameValuePair("pageSize", pageSize);
		ValueParams.add(pageSizePair);
	}
	
	public PlanQuestionListAsynckTask(Activity activity, String projectId, String ProjectMainId, String patientId,int start,String executeDate,String projectName) {
		// Set first so doInBackground picks the by-course endpoint; this form sends no planId.
		toquestioin=1;
		this.activity = activity;
		this.projectId = projectId;
		this.ProjectMainId = ProjectMainId;
		this.patientId = patientId;
		this.start = start;
		this.executeDate=executeDate;
		this.projectName=projectName;
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair projectIdPair = new BasicNameValuePair("projectId", this.projectId);
		ValueParams.add(projectIdPair);
		NameValuePair patientIdPair = new BasicNameValuePair("patientId", this.patientId);
		ValueParams.add(patientIdPair);
		// executeDate is sent as gatherDate and projectName as executeStage.
		NameValuePair executeDatePair = new BasicNameValuePair("gatherDate", this.executeDate);
		ValueParams.add(executeDatePair);
		NameValuePair projectNamePair = new BasicNameValuePair("executeStage", this.projectName);
		ValueParams.add(projectNamePair);
		NameValuePair startPair = new BasicNameValuePair("start", "" + start * Integer.parseInt(pageSize));
		ValueParams.add(startPair);
		NameValuePair pageSizePair = new BasicNameValuePair("pageSize", pageSize);
		ValueParams.add(pageSizePair);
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
	protected String doInBackground(Void... voids) {
		String result = null;
		// Any value other than 1 falls through to the plan-id endpoint.
		if(toquestioin==1){
			responseInfo = EconHttpUtil.post("http://api.example/client/quessionPush/listExistTaskByCourse.do", ValueParams);
		}else{
			responseInfo = EconHttpUtil.post("http://api.example/client/quessionPush/listExistTask.do", ValueParams);			
		}
		// A network error and a null parse both end as ERROR.
		if (!EconHttpUtil.isNetWorkError(responseInfo)) { // 判断接口返回是否异常
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean != null) {
				result = "SUCCESS";
			} else {
				result = "ERROR";
			}
		} else {
			result = "ERROR";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) { // 网络问题
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			if (completeListener != null) {
				// Only reached on SUCCESS, so the bean is non-null.
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new PlanQuestionLogic();
	}

}
