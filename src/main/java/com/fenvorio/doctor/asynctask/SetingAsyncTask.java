/*
 * Fetches a doctor's profile by posting doctorId and parses it with SetingLogic into a DoctorBean.
 * It passes that bean to the completion listener, or shows the long network error toast on
 * failure. Unlike its sibling tasks it shows no progress dialog.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.logic.SetingLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SetingAsyncTask extends AsyncTaskBase{
	private Activity activity;
	protected String responseInfo;
	private String id;
	/**
	 * Declared with the DoctorBean type and hiding the inherited field of the same name, so
	 * onPostExecute and outside readers see this field, not the base one.
	 */
	public DoctorBean resultBean;

	public SetingAsyncTask(Activity activity, String id) {
        this.id = id;
		this.activity = activity;
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair Idvalue = new BasicNameValuePair("doctorId", this.id);
		ValueParams.add(Idvalue);
	}

	@Override
	protected void initLogic() {
		logic = new SetingLogic();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "ERROR";
			String requestUrl = "http://api.clinic.example/client/doctorInfo/get.do";
			responseInfo = EconHttpUtil.post(requestUrl, ValueParams);
            // Any reply that is not a network error counts as "SUCCESS" even if parsing returns
            // null, so the listener may receive null.
            setResponseInfo(responseInfo);
			if (EconHttpUtil.isNetWorkError(responseInfo)) {
				result = "ERROR";
			} else {
				resultBean = (DoctorBean) logic.parserResponseData(responseInfo);
				result = "SUCCESS";
			}
		return result;
	}

	
	@Override
	protected void onPostExecute(String result) {
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
		super.onPostExecute(result);
	}
	  

}
