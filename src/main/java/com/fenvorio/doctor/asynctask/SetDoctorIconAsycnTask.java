/*
 * Sends the string in toppic to the user picture service for the current user and passes the
 * parsed reply to a listener. The string goes out unchanged as the "data" parameter, next to the
 * user id. The flow has three steps: an optional progress dialog, then a POST and parse on a
 * worker thread, then dismissal and either an error toast or the callback.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.SetDoctorIconLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetDoctorIconAsycnTask extends AsyncTaskBase {

	private Activity activity;
	private String toppic;
	public SetDoctorIconAsycnTask(Activity activity, String toppic) {
		this.activity = activity;
		this.toppic=toppic;
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair("userId",
				EconApplication.getInstance().getDoctorbean().getUserId());
		ValueParams.add(pair);
		// No encoding or size check happens here; whatever string the caller passed is posted.
		pair = new BasicNameValuePair("data", this.toppic);
		ValueParams.add(pair);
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
	protected String doInBackground(Void... paramArrayOfValueParams) {
		responseInfo = EconHttpUtil.post("http://s.service.example/client/user/alterPic.do", ValueParams);
		String result;
		if (EconHttpUtil.isNetWorkError(responseInfo))
			result = "ERROR";
		else {
			// SetDoctorIconLogic produces the bean, and a null bean counts as ERROR, like a
			// network failure.
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null)
				result = "ERROR";
			else
				result = "SUCCESS";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			// The callback happens only on success; failures end with the toast alone.
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new SetDoctorIconLogic();
	}

}
