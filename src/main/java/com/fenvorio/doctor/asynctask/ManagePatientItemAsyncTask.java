/*
 * Fetches one doctor–patient record for the signed-in doctor and the given patientIds. It then
 * passes the parsed bean to the completion listener, or shows the network error toast when the
 * request or the parsing fails.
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
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * function:获取单条医生患者记录
 */
public class ManagePatientItemAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String patientIds;
	/**
	 * One pair object is kept as a field and reassigned while the list is built. Each add stores
	 * the current instance before pair points to the next one.
	 */
	private BasicNameValuePair pair;
	private String tagId;
	private String content;

	public ManagePatientItemAsyncTask(Activity activity, String patientIds, String tagId, String content) {
		this.activity = activity;
		this.patientIds = patientIds;
		this.tagId = tagId;
		this.content = content;
		this.ValueParams = new ArrayList<NameValuePair>();
		// The doctor id is read at construction, so the application's doctor bean must be set
		// before this task is created.
		pair = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("patientIds", this.patientIds);
		((List<NameValuePair>) this.ValueParams).add(pair);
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
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post("https://s.service.example/client/doctorPatient/getSingleDoctorPatient.do", ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		resultBean = logic.parserResponseData(responseInfo);
		// A null parse result is reported as ERROR, so the user cannot tell a bad reply from a
		// lost connection.
		if (resultBean == null) {
			return "ERROR";
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		} else if (completeListener != null) {
			completeListener.onComplete(resultBean);
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}

}
