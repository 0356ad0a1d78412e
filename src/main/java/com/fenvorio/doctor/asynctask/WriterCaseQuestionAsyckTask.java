/*
 * Loads one page of question entries for the current doctor, filtered by a name and by either a
 * first-level tag or a second-level type, and parses them with ProjectPlanQuestionLogic. The
 * constructor normalizes the filters and builds every form field once, so fields changed after
 * construction do not affect the request. The rest follows the shared flow: an optional progress
 * dialog, a post that yields "ERROR" or "SUCCESS", then a toast or a listener call with the parsed
 * bean.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ProjectPlanQuestionLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

// 采集技巧
public class WriterCaseQuestionAsyckTask extends AsyncTaskBase {
	/**
	 * Kept as a string because it is sent as is as a form field and also parsed to compute the row
	 * offset.
	 */
	private String pageSize = "10";

	private Activity activity;
	private String quessionName;
	private String questionTagId;
	private String questionTypeId;
	private int start;

	public WriterCaseQuestionAsyckTask(Activity activity, String quessionName,
			int start, String questionTagId,String questionTypeId) {
		this.activity = activity;
		this.quessionName = quessionName;
		
		// A null or empty tag id and the value "0" all become "", so no first-level filter is
		// sent.
		if(TextUtils.isEmpty(questionTagId)){
			this.questionTagId = "";
		}else{
			if("0".equals(questionTagId)){
				this.questionTagId = "";	
			}else{
				this.questionTagId = questionTagId;
			}
			// Any non-empty tag id, including "0", clears the type-id parameter, so the check
			// below stores "". The second-level filter is therefore sent only when no tag id is
			// given.
			questionTypeId = "";
		}
		
		if(TextUtils.isEmpty(questionTypeId)){
			this.questionTypeId = "";
		}else{
			this.questionTypeId = questionTypeId;	
		}
		
		this.start = start;
		ValueParams = new ArrayList<BasicNameValuePair>();
		// The user id is read from the application's doctor bean, which must be set when the task
		// is constructed.
		BasicNameValuePair userId = new BasicNameValuePair("userId", EconApplication.getInstance().getDoctorbean().getUserId());
		ValueParams.add(userId);
		BasicNameValuePair pageNumPar = new BasicNameValuePair("pageSize",
				pageSize);
		ValueParams.add(pageNumPar);
		// start is a page index turned into a row offset, for example page 2 times page size 10
		// gives "20".
		BasicNameValuePair projecttypePar = new BasicNameValuePair("start", ""
				+ (this.start * Integer.parseInt(pageSize)));
		ValueParams.add(projecttypePar);
		BasicNameValuePair quessionNamePar = new BasicNameValuePair(
				"quessionName", this.quessionName);
		ValueParams.add(quessionNamePar);
		BasicNameValuePair quessionFirstTypeIdPar = new BasicNameValuePair(
				"quessionFirstTypeId", this.questionTagId);
		ValueParams.add(quessionFirstTypeIdPar);
		
		BasicNameValuePair quessionSecondTypeIdPar = new BasicNameValuePair(
				"quessionSecondTypeId", this.questionTypeId);
		ValueParams.add(quessionSecondTypeIdPar);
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
				"http://s.server.example/client/masterQuession/listByDoctor.do",
				ValueParams);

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
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}

	}

	@Override
	protected void initLogic() {
		logic = new ProjectPlanQuestionLogic();
	}
}
