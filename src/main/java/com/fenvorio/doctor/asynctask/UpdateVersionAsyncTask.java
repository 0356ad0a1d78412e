/*
 * Asks the server about app version updates by sending this install's versionCode with fixed
 * phoneType and clientType values, and parses the reply with UpdateVersiomLogic. The constructor
 * reads the version from the PackageManager, and doInBackground posts and classifies the reply.
 * onPostExecute dismisses any progress dialog and shows the network error toast on failure. It
 * calls the listener in both cases.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.UpdateVersiomLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class UpdateVersionAsyncTask extends AsyncTaskBase {
	/**
	 * Form field keys used by the constructor.
	 */
	private final String VERSION = "version", PHONETYPE = "phoneType",
			CLIENTTYPE = "clientType";
	private Activity activity;

	public UpdateVersionAsyncTask(Activity mActivity) {
		try {
			this.activity = mActivity;
			PackageManager pm = activity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
			// versionCode, an integer, is sent as a decimal string, so 12 becomes "12".
			String version=String.valueOf(pi.versionCode);
			ValueParams = new ArrayList<BasicNameValuePair>();
			
			BasicNameValuePair unitIdValue = new BasicNameValuePair(VERSION,
					version);
			ValueParams.add(unitIdValue);
			
			BasicNameValuePair versionValue = new BasicNameValuePair(PHONETYPE,
					"0");
			ValueParams.add(versionValue);
			
			BasicNameValuePair typeValue = new BasicNameValuePair(CLIENTTYPE,
					"1");
			ValueParams.add(typeValue);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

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
		String requestUrl = "http://api.clinic.example/client/common/getVersionUpdate.do";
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
		}
		// There is no else here, so the listener also runs after an error. It receives resultBean,
		// which is null after a failed parse, so listeners must check it.
		if (null != getCompleteListener()) {
			getCompleteListener().onComplete(resultBean);
		}
	}

	@Override
	protected void initLogic() {
		logic = new UpdateVersiomLogic();
	}

}
