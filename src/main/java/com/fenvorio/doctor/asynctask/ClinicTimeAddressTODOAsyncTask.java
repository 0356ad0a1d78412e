package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 诊室时间地址管理TODO
 * 
 * @ClassName: ClinicTimeAddressTODOAsyncTask
 */
public class ClinicTimeAddressTODOAsyncTask extends AsyncTaskBase{
	private Activity activity;
	private String week;
	private String time;
	private String address;
	private String addressall;
	private String TODO;
	private String ampm;

	public ClinicTimeAddressTODOAsyncTask( Activity activity,
			String week, String time, String address, String addressall, String ampm,
			String TODO) {
		super();
		this.activity = activity;
		this.week = week;
		this.time = time;
		this.address = address;
		this.addressall = addressall;
		this.TODO = TODO;
		this.ampm = ampm;

		ValueParams = new ArrayList<NameValuePair>();

		// visitId carries the doctor bean's getId(), the same value other tasks send as doctorId,
		// and it is read at construction.
		NameValuePair plugin = new BasicNameValuePair("visitId",
				EconApplication.getInstance().getDoctorbean().getId());
		((List<NameValuePair>) ValueParams).add(plugin);

		plugin = new BasicNameValuePair("visitDay", this.week);
		((List<NameValuePair>) ValueParams).add(plugin);

		plugin = new BasicNameValuePair("visitTime", this.time);
		((List<NameValuePair>) ValueParams).add(plugin);

		plugin = new BasicNameValuePair("visitPlace", this.address);
		((List<NameValuePair>) ValueParams).add(plugin);

		plugin = new BasicNameValuePair("visitAddress", this.addressall);
		((List<NameValuePair>) ValueParams).add(plugin);

		plugin = new BasicNameValuePair("visitFlag", this.ampm);
		((List<NameValuePair>) ValueParams).add(plugin);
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
		// Matching is exact and case-sensitive. For example, "Save" matches neither branch, and
		// this method posts no request.
		if ("save".equals(this.TODO)) {
			responseInfo = EconHttpUtil.post(
					"http://api.clinic.example/client/visitsetting/save.do",
					ValueParams);
		} else if ("update".equals(this.TODO)) {
			responseInfo = EconHttpUtil.post(
					"http://api.clinic.example/client/visitsetting/update.do",
					ValueParams);
		}
		String result;

		// Whichever endpoint answered, the outcome is judged the same way: a network error or a
		// null bean gives "ERROR".
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			result = "SUCCESS";

			if (resultBean == null) {
				result = "ERROR";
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
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		// ShowToastLogic parses the replies of both save and update.
		logic = new ShowToastLogic();
	}
}
