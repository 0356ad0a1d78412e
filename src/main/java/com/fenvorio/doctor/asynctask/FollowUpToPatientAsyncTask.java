package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.FollowUPTimePlanLogic;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 随访方案发给患者: with a plan id and a base date (yyyy-MM-dd) it loads the plan's stages for that
 * date, with my plan's id, the patient id and the date it puts the plan on the patient. The
 * listener is called on an error too (with null).
 */
public class FollowUpToPatientAsyncTask extends AsyncTaskBase {

	private Activity activity;
	/** true: put the plan on the patient; false: load the stages for the date */
	private boolean save;

	/**
	 * 随访方案时间表
	 */
	public FollowUpToPatientAsyncTask(Activity activity, String followUpPlanId, String joinDate) {
		this.activity = activity;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("followUpPlanId", followUpPlanId));
		ValueParams.add(new BasicNameValuePair("joinDate", joinDate));
	}

	/**
	 * 发送随访方案到病人
	 */
	public FollowUpToPatientAsyncTask(Activity activity, String id, String patientId, String joinDate) {
		this.activity = activity;
		save = true;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("id", id));
		ValueParams.add(new BasicNameValuePair("patientId", patientId));
		ValueParams.add(new BasicNameValuePair("joinDate", joinDate));
		ValueParams.add(new BasicNameValuePair("doctorId", EconApplication
				.getInstance().getDoctorbean().getId()));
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
		if (save) {
			responseInfo = EconHttpUtil.post("http://api.example/client/followUpPlan/savePatient.do", ValueParams);
		} else {
			responseInfo = EconHttpUtil.post("http://api.example/client/followUpPlan/getFollowUpPlanStageList.do",
					ValueParams);
		}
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
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}
		if (completeListener != null) {
			completeListener.onComplete(resultBean);
		}
	}

	@Override
	protected void initLogic() {
		if (save) {
			logic = new ShowToastLogic();
		} else {
			logic = new FollowUPTimePlanLogic();
		}
	}
}
