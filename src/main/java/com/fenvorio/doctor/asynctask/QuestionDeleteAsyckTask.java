/*
 * Deletes by id through one of two fixed server paths, chosen by which constructor is used. The
 * one-argument form sends its value under "ids", and the two-argument form sends its second
 * argument under "id" to the other path. doInBackground prefixes the chosen path with the host,
 * posts, and parses the reply with ShowToastLogic. onPostExecute reports the result through a
 * toast on error or through the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuestionDeleteAsyckTask extends AsyncTaskBase {

	private String quesstionIds;
	/**
	 * Holds the relative server path that doInBackground appends to the host. Each constructor
	 * assigns it, so any new constructor must assign it too.
	 */
	private String TODOTASK;

	public QuestionDeleteAsyckTask(String quesstionIds) {
		super();
		this.quesstionIds = quesstionIds;
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair pairquesstionIds = new BasicNameValuePair("ids",
				this.quesstionIds);
		ValueParams.add(pairquesstionIds);
		TODOTASK = "/client/quessionPush/delete.do";
	}

	/**
	 * This overload selects the second path and the key "id". The value sent is the second
	 * argument.
	 */
	public QuestionDeleteAsyckTask(String textid, String quesstionIds) {
		super();
		this.quesstionIds = quesstionIds;
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair pairquesstionIds = new BasicNameValuePair("id",
				this.quesstionIds);
		ValueParams.add(pairquesstionIds);
		TODOTASK = "/client/courseDisease/deleteText.do";
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result;
		responseInfo = EconHttpUtil.post(("https://api.clinic.example"
				+ TODOTASK), ValueParams);

		// A network error and a null parse both give "ERROR". Only a non-null bean counts as
		// "SUCCESS".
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
		// With no Activity held, the error toast is built from the application instance.
		if ("ERROR".equals(result)) {
			showToast(EconApplication.getInstance(), EconApplication
					.getInstance().getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (null != completeListener) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}
}
