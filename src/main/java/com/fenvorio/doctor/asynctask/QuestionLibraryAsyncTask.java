/*
 * Searches the question library. The constructor normalises the tag and type filters, then sends
 * page number, current user id, system date, type id, tag id and search text as form fields.
 * doInBackground posts them to a fixed endpoint and parses the reply with
 * QuestionLibraryListLogic. onPostExecute closes any progress dialog, shows the network error
 * toast on failure, and then calls the completion listener on both outcomes.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.QuestionLibraryListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuestionLibraryAsyncTask extends AsyncTaskBase {

	private Activity activity;

	private String quessionSystemDate;
	private String quessionTypeId;
	private String questionTagId;
	private String pageNumber;
	private String seachValue;

	/**
	 * Form field names, used only when ValueParams is built.
	 */
	private final String PAGENUMBER = "pageNumber";
	private final String QUESTIONTYPE_DATE = "quessionSystemDate";
	private final String QUESTION_TYPE_ID = "quessionTypeId";
	private final String QUESTION_TAG_ID = "questionTagId";
	private final String SEACHVALUE = "seachValue";
	private final String USERID = "userId";

	public QuestionLibraryAsyncTask(Activity activity,
			String quessionSystemDate, String questionTagId,
			String quessionTypeId, String pageNumber, String seachValue) {
		super();
		this.activity = activity;
		this.quessionSystemDate = quessionSystemDate;
		// a tag id takes precedence over the type id
		if (TextUtils.isEmpty(questionTagId)) {
			this.questionTagId = "0";
		} else {
			this.questionTagId = questionTagId;
			// Clearing the local argument makes the type check below fall through to "0". For
			// example, tag "5" with type "3" sends tag 5 and type 0, and an empty tag with type
			// "3" sends tag 0 and type 3. Both empty sends 0 and 0, and TextUtils.isEmpty treats
			// null the same as "".
			quessionTypeId = "";
		}
		if (TextUtils.isEmpty(quessionTypeId)) {
			this.quessionTypeId = "0";
		} else {
			this.quessionTypeId = quessionTypeId;
		}
		// Page number, system date and search text are sent exactly as given, with no defaulting.
		this.pageNumber = pageNumber;
		this.seachValue = seachValue;

		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair pairPageNumber = new BasicNameValuePair(PAGENUMBER,
				this.pageNumber);
		ValueParams.add(pairPageNumber);
		NameValuePair pairuserId = new BasicNameValuePair(USERID, EconApplication
				.getInstance().getDoctorbean().getUserId());
		ValueParams.add(pairuserId);
		NameValuePair pairQuessionSystemDate = new BasicNameValuePair(
				QUESTIONTYPE_DATE, this.quessionSystemDate);
		ValueParams.add(pairQuessionSystemDate);
		NameValuePair pairQuessionTypeId = new BasicNameValuePair(
				QUESTION_TYPE_ID, this.quessionTypeId);
		ValueParams.add(pairQuessionTypeId);
		NameValuePair pairQuessionTagId = new BasicNameValuePair(QUESTION_TAG_ID,
				this.questionTagId);
		ValueParams.add(pairQuessionTagId);
		NameValuePair pairSeachValue = new BasicNameValuePair(SEACHVALUE,
				this.seachValue);
		ValueParams.add(pairSeachValue);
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
		String result;
		responseInfo = EconHttpUtil.post(
				"https://api.clinic.example/client/masterQuession/getAllQuessionBySystem.do",
				ValueParams);
		// A null parse result is not checked here. Any reply without a network error yields
		// "SUCCESS", and resultBean may then be null.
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
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if ("ERROR".equals(result)) {
			showToast(activity,
					activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		}
		// This call runs on both outcomes, after the toast on error. On a network error
		// doInBackground never assigned resultBean, so the listener receives whatever the field
		// held before this run.
		if (null != getCompleteListener()) {
			getCompleteListener().onComplete(resultBean);
		}
	}

	@Override
	protected void initLogic() {
		logic = new QuestionLibraryListLogic();
	}
}
