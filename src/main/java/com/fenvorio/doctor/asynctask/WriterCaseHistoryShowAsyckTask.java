/*
 * Fetches the details of one case-history record by id and delivers the parsed bean to
 * completeListener. The constructor builds ValueParams once with the "id" field. onPreExecute may
 * open a progress dialog on the given activity, and doInBackground posts to the get endpoint and
 * parses through WriterCaseHistoryShowLogic. onPostExecute closes the dialog before it either
 * toasts the network-error message or calls the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.WriterCaseHistoryShowLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

// 查看病历详情
public class WriterCaseHistoryShowAsyckTask extends AsyncTaskBase {
	private Activity activity;
	private String relationId;

	public WriterCaseHistoryShowAsyckTask(Activity activity, String relationId) {
		this.activity = activity;
		this.relationId = relationId;
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair projecttypeIdPar = new BasicNameValuePair("id",
				this.relationId);
		ValueParams.add(projecttypeIdPar);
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
				"http://s.server.example/client/courseDiseaseEntity/get.do",
				ValueParams);

		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			// A response that arrives but does not parse into a bean is also reported as "ERROR",
			// so the user sees the same network-error toast and the listener is never called with
			// null.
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
		logic = new WriterCaseHistoryShowLogic();
	}
}
