/*
 * Requests one page of questions attached to a case, scoped by a relation (task) id and a patient
 * (collection) id, and parses them with ProjectPlanQuestionLogic. The constructor assembles all
 * six form fields and falls back to the logged-in doctor's id when no doctor id is supplied. The
 * same task therefore serves both the current doctor and a doctor id passed in. The lifecycle
 * follows the shared pattern: an optional progress dialog, an "ERROR" or "SUCCESS" status, then a
 * toast or a listener call.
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

// 课题下面的病例表格
public class WriterCaseTableAsyckTask extends AsyncTaskBase {
	private String pageSize = "10";

	private Activity activity;
	private int start;

	private String relationId;
	private String doctorid;
	private String patientId;

	public WriterCaseTableAsyckTask(Activity activity, int start,
			String relationId, String patientId, String doctorid) {
		this.activity = activity;
		this.start = start;
		this.relationId = relationId;
		this.patientId = patientId;
		this.doctorid = doctorid;

		ValueParams = new ArrayList<BasicNameValuePair>();

		BasicNameValuePair doctorIdPar;
		// TextUtils.isEmpty treats null and "" alike, so either one falls back to the doctor
		// bean's getId(). This is a different getter from the getUserId() the question-list task
		// sends.
		if (TextUtils.isEmpty(this.doctorid)) {
			doctorIdPar = new BasicNameValuePair("doctorId", EconApplication
					.getInstance().getDoctorbean().getId());
		} else {
			doctorIdPar = new BasicNameValuePair("doctorId", this.doctorid);
		}

		ValueParams.add(doctorIdPar);
		BasicNameValuePair pageNumPar = new BasicNameValuePair("pageSize",
				pageSize);
		ValueParams.add(pageNumPar);
		// Same page-to-offset conversion as the question list: start 0 asks from row 0, and start
		// 3 asks from offset 30.
		BasicNameValuePair projecttypePar = new BasicNameValuePair("start", ""
				+ (this.start * Integer.parseInt(pageSize)));
		ValueParams.add(projecttypePar);
		// projectId is always sent as an empty string.
		BasicNameValuePair projectIdPar = new BasicNameValuePair("projectId",
				"");
		ValueParams.add(projectIdPar);
		// 任务Id
		BasicNameValuePair relationIdPar = new BasicNameValuePair("relationId",
				this.relationId);
		ValueParams.add(relationIdPar);
		// 采集Id
		BasicNameValuePair patientIdPar = new BasicNameValuePair("patientId",
				this.patientId);
		ValueParams.add(patientIdPar);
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

		responseInfo = EconHttpUtil
				.post("http://s.server.example/client/courseDisease/quessionListByCourseDisease.do",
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
