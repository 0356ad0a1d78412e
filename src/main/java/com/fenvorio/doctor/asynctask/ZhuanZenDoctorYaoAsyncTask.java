/*
 * Invites a doctor by phone number, sending the number as "cellphone" and the current doctor's
 * family name as "doctorName". Replies are parsed with ShowToastLogic. A network error or a null
 * bean shows the error toast on the activity, and otherwise the bean reaches completeListener. The
 * request can be wrapped in an optional progress dialog.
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

import org.apache.http.message.BasicNameValuePair;

// 邀请医生
public class ZhuanZenDoctorYaoAsyncTask extends AsyncTaskBase {
	private Activity activity;
	private String phone;
	/**
	 * Reused for both pairs in the constructor. The list keeps each pair object it was given, so
	 * reassigning this field leaves the entry already added unchanged.
	 */
	private BasicNameValuePair pair;

	public ZhuanZenDoctorYaoAsyncTask(Activity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
		ValueParams = new ArrayList<BasicNameValuePair>();
		pair = new BasicNameValuePair("cellphone", this.phone);
		ValueParams.add(pair);
		// The name is read from the application's doctor bean at construction time, so the request
		// carries the name that was current when the task was created.
		pair = new BasicNameValuePair("doctorName", EconApplication
				.getInstance().getDoctorbean().getFamilyname());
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
	protected String doInBackground(Void... params) {
		String result = null;

		responseInfo = EconHttpUtil.post(
				"http://s.server.example/client/doctorInfo/inviteDoctor.do",
				ValueParams);

		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null) {
				result = "ERROR";
			} else {
				result = "SUCCESS";
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if ("ERROR".equals(result)) {
			showToast(activity,
					activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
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
