package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.FollowUPlanLogic;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 随访方案: with a patient id it loads the plan's details and stages (for that patient), with the
 * plan id alone it adds the plan to my own plans. The listener is called on an error too (with
 * null).
 */
public class FollowUpToMeAsyncTask extends AsyncTaskBase {

	private Activity activity;
	/** true: add the plan to my plans; false: load its details */
	private boolean save;

	/**
	 * 随访方案详情
	 */
	public FollowUpToMeAsyncTask(Activity activity, String followUpPlanId, String patientId) {
		this.activity = activity;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("followUpPlanId", followUpPlanId));
		ValueParams.add(new BasicNameValuePair("patientId", patientId));
	}

	/**
	 * 选为我的方案
	 */
	public FollowUpToMeAsyncTask(Activity activity, String followUpPlanId) {
		this.activity = activity;
		save = true;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair("followUpPlanId", followUpPlanId));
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
			responseInfo = EconHttpUtil.post("http://api.example/client/followUpPlan/save.do", ValueParams);
		} else {
			responseInfo = EconHttpUtil.post("http://api.example/client/followUpPlan/getFollowUpPlan.do", ValueParams);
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
			logic = new FollowUPlanLogic();
		}
	}
}
