/*
 * Saves the doctor's self-introduction text and reports the parsed reply. The constructor sends
 * the doctor id as "id" and myself as "selfInfo". doInBackground posts them to the self-info
 * update service and parses the reply with ShowToastLogic. onPostExecute dismisses any dialog,
 * then toasts on ERROR or calls the listener with the bean.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetDoctorSelfAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String myself;

	public SetDoctorSelfAsyncTask(Activity activity, String myself) {
		this.activity = activity;
		this.myself = myself;
		ValueParams = new ArrayList<NameValuePair>();
		// The record is keyed by getId, not getUserId, so the doctor bean must be loaded before
		// the task is built.
		BasicNameValuePair pair = new BasicNameValuePair("id",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pair);
		pair = new BasicNameValuePair("selfInfo", this.myself);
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
		responseInfo = EconHttpUtil.post("http://s.service.example/client/doctorInfo/updateSelfInfo.do",
				ValueParams);
		String result;
		if (EconHttpUtil.isNetWorkError(responseInfo))
			result = "ERROR";
		else {
			// A null bean is reported as ERROR, the same as a network failure, so both show the
			// network message.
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
			// The listener sees only successful saves.
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}

}
