/*
 * Deletes one system message by posting its id to the remove endpoint and parsing the reply with
 * ShowToastLogic. On success it shows the server's content text as a short toast and then calls
 * the completion listener. On a network error or a failed parse it shows the long network error
 * toast instead.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 删除系统消息
 */
public class SystemDeleterAsyncTask extends AsyncTaskBase {
	private Activity activity;
	private String id;

	public SystemDeleterAsyncTask(Activity mActivity, String id) {
		this.activity = mActivity;
		this.id = id;

		ValueParams = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair idValue = new BasicNameValuePair("id", this.id);
		ValueParams.add(idValue);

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
		String requestUrl = "http://api.clinic.example/client/authorizeInfo/remove.do";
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
			// This check is true whenever result is "SUCCESS", because doInBackground returns that
			// only for a non-null resultBean. The listener therefore runs only on success.
			if (null != resultBean) {
				// A duration of 0 is Toast.LENGTH_SHORT.
				showToast(activity, resultBean.getContent(), 0);
				if (null != completeListener){
					completeListener.onComplete(resultBean);
				}
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}
}
