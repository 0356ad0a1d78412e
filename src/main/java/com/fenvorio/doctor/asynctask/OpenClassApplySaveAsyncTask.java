/*
 * Saves an application to a released project by posting the signed-in doctor's id plus the form
 * values given to the constructor, then reports the parsed reply. The constructor builds the whole
 * parameter list up front, so the request carries exactly the values that existed at construction.
 * onPreExecute may show a progress dialog, doInBackground posts and parses off the UI thread, and
 * onPostExecute closes the dialog and either toasts the network-error text or hands the parsed
 * bean to the listener. Parsing goes through the ShowToastLogic that initLogic places in the
 * inherited logic field.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 项目申请保存
 */
public class OpenClassApplySaveAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String Id,applyFlag,projectId,projectReleaseId,birthday,age,paramMap,files;

	public OpenClassApplySaveAsyncTask(Activity activity,String Id,String applyFlag,
            String projectId,String projectReleaseId,String birthday,String age,String paramMap,String files) {
		this.activity = activity;
		this.Id=Id;
		this.applyFlag=applyFlag;
		this.projectId=projectId;
		this.projectReleaseId=projectReleaseId;
		this.birthday=birthday;
		this.age=age;
		this.paramMap=paramMap;
		this.files=files;
		ValueParams = new ArrayList<NameValuePair>();
		// The doctor id is read from the application-wide doctor bean when the task is built, so
		// the request carries whichever doctor was signed in at that moment.
		NameValuePair doctorIdPair = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(doctorIdPair);
		NameValuePair IdPair = new BasicNameValuePair("id", Id);
		ValueParams.add(IdPair);
		NameValuePair applyFlagPair = new BasicNameValuePair("applyFlag", applyFlag);
		ValueParams.add(applyFlagPair);
		NameValuePair projectIdPair = new BasicNameValuePair("projectId", projectId);
		ValueParams.add(projectIdPair);
		NameValuePair projectReleaseIdPair = new BasicNameValuePair("projectReleaseId", projectReleaseId);
		ValueParams.add(projectReleaseIdPair);
		NameValuePair birthdayPair = new BasicNameValuePair("birthday", birthday);
		ValueParams.add(birthdayPair);
		NameValuePair agePair = new BasicNameValuePair("age", age);
		ValueParams.add(agePair);
		// The server keys differ from the argument names: paramMap goes out as prcList and files
		// as picIdString.
		NameValuePair paramMapPair = new BasicNameValuePair("prcList", paramMap);
		ValueParams.add(paramMapPair);
		NameValuePair filesPair = new BasicNameValuePair("picIdString", files);
		ValueParams.add(filesPair);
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
		responseInfo = EconHttpUtil.post("http://api.example/client/projectRelease/save.do", ValueParams);
		// A network error and a null parse both map to ERROR, so onPostExecute cannot tell them
		// apart and shows the same toast for either.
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
		// The dialog is closed before branching so it goes away on both outcomes; it is still null
		// when isShowProgressDialog returned false.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) { // 网络问题
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			// 返回值处理
			if (completeListener != null) {
				// Reached only on SUCCESS, which doInBackground returns only with a non-null
				// resultBean, so the listener never receives null here.
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}
}
