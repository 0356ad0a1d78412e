/*
 * Changes the current doctor's phone number by posting the doctor's id, the new number as
 * contactway, and a code, then parsing the reply with ShowToastLogic. The constructor builds the
 * parameters, and onPreExecute may show a progress dialog. doInBackground posts and classifies the
 * reply. onPostExecute dismisses the dialog and either shows the network error toast or passes the
 * parsed bean to the listener.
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

public class UpdataCellPhoneAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String tell,code;

	public UpdataCellPhoneAsyncTask(Activity mActivity, String tell, String code) {
		this.activity = mActivity;
		this.tell = tell;
		this.code = code;
		ValueParams = new ArrayList<BasicNameValuePair>();
		
		// The id comes from the application's doctor bean when the task is built, so a doctor must
		// already be loaded. A later change to that bean does not affect this task.
		BasicNameValuePair idValue = new BasicNameValuePair("id", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(idValue);
		
		// The phone number goes out under the key "contactway".
		BasicNameValuePair tellValue = new BasicNameValuePair("contactway", tell);
		ValueParams.add(tellValue);
		
		BasicNameValuePair codeValue = new BasicNameValuePair("code", code);
		ValueParams.add(codeValue);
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
		String requestUrl = "http://api.clinic.example/client/doctorInfo/updateCellphone.do";
		responseInfo = EconHttpUtil.post(requestUrl, ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (null == resultBean) {
				result = "ERROR";
			} else {
				result = "SUCCESS";
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (null != completeListener) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}

}
