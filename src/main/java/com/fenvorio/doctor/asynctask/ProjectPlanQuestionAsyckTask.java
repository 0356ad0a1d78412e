/*
 * Requests one page of questions tied to a project. The constructor turns a page index into a row
 * offset using a fixed page size of 10 and always sends an empty quessionName. doInBackground
 * posts the fields and parses the reply with ProjectPlanQuestionLogic. onPostExecute closes the
 * progress dialog, then either shows the error toast or hands the bean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ProjectPlanQuestionLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProjectPlanQuestionAsyckTask extends AsyncTaskBase {
	/**
	 * Kept as a String because it is sent as a form value. It is also parsed back to an int to
	 * compute the offset, so it must stay numeric.
	 */
	private String pageSize = "10";

	private Activity activity;
	private String projectId;
	private int start;

	public ProjectPlanQuestionAsyckTask(Activity activity, String projectId,
			int start) {
		super();
		this.activity = activity;
		this.projectId = projectId;
		this.start = start;
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair pairprojectId = new BasicNameValuePair("projectId",
				this.projectId);
		ValueParams.add(pairprojectId);
		NameValuePair pairpageSize = new BasicNameValuePair("pageSize",
				pageSize);
		ValueParams.add(pairpageSize);
		// page index converted to a row offset
		NameValuePair pairstart = new BasicNameValuePair("start", start
				* Integer.parseInt(pageSize) + "");
		// For example, start = 3 sends "30" (3 * 10), and start = 0 sends "0". Concatenating with
		// an empty string turns the int product into text.
		ValueParams.add(pairstart);

		NameValuePair pairquessionName = new BasicNameValuePair("quessionName",
				"");
		ValueParams.add(pairquessionName);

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
				"https://api.clinic.example/client/quessionPush/listExistByProject.do",
				ValueParams);

		// A network error and a null parse result both map to "ERROR", so the listener sees only
		// non-null beans.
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
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		if ("ERROR".equals(result)) {
			showToast(activity,
					activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (null != completeListener) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ProjectPlanQuestionLogic();
	}
}
