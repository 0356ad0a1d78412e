/*
 * Fetches the details of one research item by its id in the background, parses the reply with
 * ResearDoctorInfoLogic and passes the bean to the completion listener. The id is the only form
 * field. onPostExecute dismisses any dialog, toasts the network-error message on failure and still
 * notifies the listener afterwards.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ResearDoctorInfoLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * /client/research/getResearchById.do
 * 
 */
public class ResearchDoctorInfoAsyncTask extends AsyncTaskBase {
	private Activity activity;
	/**
	 * 研究ID
	 */
	private static final String RESEARCHID = "researchId";
	private String researchId;

	public ResearchDoctorInfoAsyncTask(String researchId, Activity activity) {
		this.activity = activity;
		this.researchId = researchId;
		this.ValueParams = new ArrayList<NameValuePair>();
		// A null researchId is still added as a pair under the key "researchId".
		NameValuePair researchIDname = new BasicNameValuePair(RESEARCHID, this.researchId);
		this.ValueParams.add(researchIDname);
	}

	@Override
	protected void onPreExecute() {
		if (isShowProgressDialog()) {
			this.progressDialog = EconDialogUtil.createProgressDialog(activity);
			this.progressDialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post("http://server.example"
				+ "/client/research/getResearchById.do", ValueParams);
		// A network error returns before parsing. Otherwise, a null bean from the parser is the
		// other way to fail.
		if (EconHttpUtil.isNetWorkError(this.responseInfo)) {
			return "ERROR";
		}
		resultBean = logic.parserResponseData(responseInfo);
		if (resultBean == null) {
			return "ERROR";
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}
		// Runs even after an error, so the listener sees whatever resultBean holds at that point.
		if (getCompleteListener() != null) {
			getCompleteListener().onComplete(this.resultBean);
		}
	}

	@Override
	protected void initLogic() {
		logic = new ResearDoctorInfoLogic();
	}
}
