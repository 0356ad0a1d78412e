package com.fenvorio.doctor.asynctask;

import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class WriterFileDeleteAsyckTask extends AsyncTaskBase {
	private String FileIds;
	/**
	 * Defaults to "", which keeps the one-argument constructor on the first endpoint.
	 */
	private String TODO_TASK = "";

	public WriterFileDeleteAsyckTask(String fileIds) {
		FileIds = fileIds;

		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair fileIdsPar = new BasicNameValuePair("id",
				FileIds);
		ValueParams.add(fileIdsPar);
	}

	public WriterFileDeleteAsyckTask(String fileIds, String todo_task) {
		FileIds = fileIds;
		TODO_TASK = todo_task;
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair fileIdsPar = new BasicNameValuePair("id",
				FileIds);
		ValueParams.add(fileIdsPar);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;

		// A null or "" marker takes the first endpoint, and any other string takes the second.
		if (TextUtils.isEmpty(TODO_TASK)) {
			responseInfo = EconHttpUtil.post(
					"http://s.server.example/client/courseDisease/delete.do",
					ValueParams);
		} else {
			responseInfo = EconHttpUtil.post(
					"http://s.server.example/client/trade_leads_pic/deleteFile.do",
					ValueParams);
		}

		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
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
