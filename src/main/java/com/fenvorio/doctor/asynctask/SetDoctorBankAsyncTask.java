package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetDoctorBankAsyncTask extends AsyncTaskBase {

	private Activity activity;
	private String name;
	private String number;
	private String bankname;
	/**
	 * Operation code: "1" creates a card and "2" updates the card named by bankid.
	 */
	private String TODO;
	private String bankid;
	/**
	 * Kept as a field so doInBackground can reuse it for the id pair.
	 */
	private BasicNameValuePair pair;

	public SetDoctorBankAsyncTask(Activity activity, String name,
			String number, String bankname, String bankid, String TODO) {
		this.activity = activity;
		this.name = name;
		this.number = number;
		this.bankname = bankname;

		this.TODO = TODO;
		this.bankid = bankid;
		ValueParams = new ArrayList<NameValuePair>();
		// The owner is identified by getUserId here, while the doctor-info tasks send getId.
		pair = new BasicNameValuePair("createUserId",
				EconApplication.getInstance().getDoctorbean().getUserId());
		ValueParams.add(pair);
		pair = new BasicNameValuePair("accountName", this.name);
		ValueParams.add(pair);
		pair = new BasicNameValuePair("accountNum", this.number);
		ValueParams.add(pair);
		pair = new BasicNameValuePair("bankName", this.bankname);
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
	protected String doInBackground(Void... paramArrayOfValueParams) {
		if ("1".equals(TODO)) {
			responseInfo = EconHttpUtil.post("https://s.service.example/client/bankCard/save.do", ValueParams);
		} else if ("2".equals(TODO)) {
			// The id pair is added at execution time instead of in the constructor, because only
			// the update request uses it.
			pair = new BasicNameValuePair("id", bankid);
			ValueParams.add(pair);
			responseInfo = EconHttpUtil.post("https://s.service.example/client/bankCard/update.do", ValueParams);
		}
		String result;
		if (EconHttpUtil.isNetWorkError(responseInfo))
			result = "ERROR";
		else {
			// A null bean from ShowToastLogic is reported as ERROR, just like a network failure.
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null)
				result = "ERROR";
			else
				result = "SUCCESS";
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			// Only a successful save reaches the listener; on ERROR the caller gets the toast and
			// no callback.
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
