/*
 * Sends a delete request for one case-history record, whose id from the constructor is posted as
 * the single "id" form field. doInBackground posts the prebuilt ValueParams and reduces the
 * outcome to the status strings "ERROR" or "SUCCESS", which onPostExecute branches on. On "ERROR"
 * it shows the network-error toast through the application instance, and on "SUCCESS" it hands the
 * parsed resultBean to completeListener; no progress dialog is shown.
 */
package com.fenvorio.doctor.asynctask;

import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

// 删除病历
public class WriterCaseHistoryDeleteAsyckTask extends AsyncTaskBase {
	private String HistoryId;

	public WriterCaseHistoryDeleteAsyckTask(String historyId) {
		HistoryId = historyId;
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair projecttypeIdPar = new BasicNameValuePair("id",
				HistoryId);
		ValueParams.add(projecttypeIdPar);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;

		responseInfo = EconHttpUtil.post(
				"http://s.server.example/client/courseDiseaseEntity/delete.do",
				ValueParams);

		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			// A null parse result is not mapped to "ERROR" here, so any response that is not a
			// network error counts as "SUCCESS" and the listener can be called with a null bean.
			resultBean = logic.parserResponseData(responseInfo);
			result = "SUCCESS";
		}

		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if ("ERROR".equals(result)) {
			showToast(EconApplication.getInstance(), EconApplication
					.getInstance().getString(R.string.netErrorMsgStr),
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
