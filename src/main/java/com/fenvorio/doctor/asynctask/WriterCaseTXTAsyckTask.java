/*
 * Posts a relation id, a question id and remark text as form parameters to a server endpoint on a
 * background thread, optionally showing a progress dialog meanwhile. The background step reduces
 * the outcome to "ERROR" (network failure, or the logic object's parser returning null) or
 * "SUCCESS". On the UI thread the dialog is dismissed, then either a network-error toast appears
 * or the completion listener receives the parsed bean.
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

// 添加技巧批注
public class WriterCaseTXTAsyckTask extends AsyncTaskBase {
	private Activity activity;
	private String contentStr;
	private String relationId;
	private String quesstionId;

	public WriterCaseTXTAsyckTask(Activity activity, String relationId,
			String quesstionId, String contentStr) {
		this.activity = activity;
		this.contentStr = contentStr;
		this.relationId = relationId;
		this.quesstionId = quesstionId;
		// The pairs are built once here in the order relationId, id, remark, so changing the
		// fields after construction does not change the request.
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair relationIdPar = new BasicNameValuePair("relationId",
				this.relationId);
		ValueParams.add(relationIdPar);
		BasicNameValuePair quesstionIdPar = new BasicNameValuePair("id",
				this.quesstionId);
		ValueParams.add(quesstionIdPar);
		BasicNameValuePair remarkPar = new BasicNameValuePair("remark",
				this.contentStr);
		ValueParams.add(remarkPar);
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
				"http://s.server.example/client/courseDisease/saveText.do",
				ValueParams);

		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			// The parsed bean is kept in a field because onPostExecute passes it to the listener.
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
		// The null check is needed because the dialog exists only when isShowProgressDialog
		// returned true.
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
		// doInBackground calls this object's parser, so logic must be assigned before the task
		// executes.
		logic = new ShowToastLogic();
	}
}
