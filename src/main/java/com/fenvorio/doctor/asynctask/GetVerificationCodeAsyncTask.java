package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.GetVerificationCodeLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取短信验证码: sends the phone number with the image code and the id of the captcha it was read
 * from. The listener gets a bean only; on an error a toast is shown instead.
 */
public class GetVerificationCodeAsyncTask extends AsyncTaskBase {
	private final String PHONE = "phone", IMAGECODE = "imageCode",
			CAPTCHAID = "captchaId";
	private Activity activity;

	public GetVerificationCodeAsyncTask(Activity activity, String phone,
			String imageCode, String uuid) {
		this.activity = activity;
		ValueParams = new ArrayList<NameValuePair>();
		ValueParams.add(new BasicNameValuePair(PHONE, phone));
		ValueParams.add(new BasicNameValuePair(IMAGECODE, imageCode));
		ValueParams.add(new BasicNameValuePair(CAPTCHAID, uuid));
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
				"http://server.example/client/messageAuthentication/send.do",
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
		} else {
			if (null != getCompleteListener()) {
				getCompleteListener().onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new GetVerificationCodeLogic();
	}

}
