package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.GetVersiomLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 检查版本: sends the installed version code and the client kind; GetVersiomLogic reads whether an
 * update is needed. The listener is called on an error too (with null), so the caller can go on.
 */
public class GetVersionAsyncTask extends AsyncTaskBase {
	private final String VERSION = "version", CLIENTTYPE = "clientType",
			PHONETYPE = "phoneType";
	private Activity activity;

	public GetVersionAsyncTask(Activity activity, String version,
			String clientType, String phoneType) {
		this.activity = activity;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair(VERSION, version));
		ValueParams.add(new BasicNameValuePair(CLIENTTYPE, clientType));
		ValueParams.add(new BasicNameValuePair(PHONETYPE, phoneType));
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
				"http://api.clinic.example/client/common/getVersion.do",
				ValueParams);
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
		if (null != getCompleteListener()) {
			getCompleteListener().onComplete(resultBean);
		}
	}

	@Override
	protected void initLogic() {
		logic = new GetVersiomLogic();
	}

}
