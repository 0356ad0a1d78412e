/*
 * Accepts or refuses one referral by id. A gototask of 1 selects the accept endpoint and every
 * other value selects the refuse endpoint, and both post only the "id" field. The shared flow
 * follows: an optional progress dialog, then a network error or null bean becomes "ERROR" and a
 * toast, and otherwise the listener is called.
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

// 接受转诊或拒绝
public class ZhuanZenNotOROKAsynctask extends AsyncTaskBase {
	private Activity activity;
	private String id;
	/**
	 * Only the value 1 means accept; 0, 2 or any other integer leads to the refuse request.
	 */
	private int gototask;

	public ZhuanZenNotOROKAsynctask(Activity activity, String id,
			int gototask) {
		this.activity = activity;
		this.id = id;
		this.gototask = gototask;
		
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair IdPar = new BasicNameValuePair("id", this.id);
		ValueParams.add(IdPar);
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
		// The choice is made at execution time from the stored flag, so the same id parameters
		// serve both endpoints.
		if (this.gototask == 1) {
			responseInfo = EconHttpUtil
					.post("http://s.server.example/client/referral/acciveReferral.do",
							ValueParams);
		} else {
			responseInfo = EconHttpUtil
					.post("http://s.server.example/client/referral/refuseReferral.do",
							ValueParams);
		}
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
			// 把结果返回给监听器
			if (resultBean != null && completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}

	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}
}
