/*
 * Loads one page of patients in a research project, filtered and ordered by many optional fields,
 * and passes the parsed list to the completion listener. The constructor turns the page number
 * into a start offset and reads the current user id from the application. It then puts every
 * filter into ValueParams and picks one of two server paths from the project ownership type.
 * doInBackground posts to that path and parses with ManagePantientListLogic, and onPostExecute
 * closes any dialog, toasts on failure, then notifies the listener in both cases.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ManagePantientListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 研究下 管理病人列表 /client/vdoctorPatient/listExistByProject.do，
 * /client/vdoctorPatient/listExistByProjectSc.do
 * 
 */
public class ResearchPantientAsyncTask extends AsyncTaskBase {
	private Activity activity;
	/**
	 * 哪个TO_DO
	 */
	private String TODO_TASK;

	/**
	 * 起始位数，项目ID，页数
	 */
	private int page;
	private String projectId;
	private String groupNumber;
	private String patientNumber;
	private String projectPlanMainId;

	private String patientName;
	private String sex;
	private String minAge;
	private String maxAge;
	private String caseRandom;

	private String nameAbc;
	private String address;
	private String communityHospital;
	private String doctorName;
	private String typeName;

	private String startDate;
	private String endDate;
	private String orderParam;
	private String finishStatus;

	private String ProjectOwnType;

	/**
	 * All filters are plain strings sent as given, and a null filter is still added as a pair
	 * under its key.
	 */
	public ResearchPantientAsyncTask(Activity activity, int page, String groupNumber, String patientNumber, String projectPlanMainId, String patientName, String sex, String minAge, String maxAge, String caseRandom, String nameAbc,
			String address, String communityHospital, String doctorName, String typeName, String startDate, String endDate, String projectId, String orderParam, String ProjectOwnType, String finishStatus) {
		this.activity = activity;
		// 页码换算为起始条数，每页10条
		this.page = (page * 10);
		this.groupNumber = groupNumber;
		this.patientNumber = patientNumber;
		this.projectPlanMainId = projectPlanMainId;
		this.patientName = patientName;
		this.sex = sex;
		this.minAge = minAge;
		this.maxAge = maxAge;
		this.caseRandom = caseRandom;
		this.nameAbc = nameAbc;
		this.address = address;
		this.communityHospital = communityHospital;
		this.doctorName = doctorName;
		this.typeName = typeName;
		this.startDate = startDate;
		this.endDate = endDate;
		this.projectId = projectId;
		this.orderParam = orderParam;
		this.ProjectOwnType = ProjectOwnType;
		this.finishStatus = finishStatus;
		this.ValueParams = new ArrayList<NameValuePair>();

		// The user id is read from the application's doctor bean when the task is built, not when
		// it runs, so a task created before a change of user posts the earlier id.
		NameValuePair userId = new BasicNameValuePair("userId", EconApplication.getInstance().getDoctorbean().getUserId());
		this.ValueParams.add(userId);

		// this.page already holds the offset, so page 3 is posted as start "30" with pageSize
		// "10".
		NameValuePair date = new BasicNameValuePair("start", new StringBuilder().append(this.page).toString());
		this.ValueParams.add(date);
		NameValuePair cancer = new BasicNameValuePair("pageSize", "10");
		this.ValueParams.add(cancer);
		NameValuePair projectid = new BasicNameValuePair("projectId", this.projectId);
		this.ValueParams.add(projectid);
		NameValuePair groupNumberPair = new BasicNameValuePair("groupNumber", this.groupNumber);
		this.ValueParams.add(groupNumberPair);
		NameValuePair patientNumberPair = new BasicNameValuePair("patientNumber", this.patientNumber);
		this.ValueParams.add(patientNumberPair);
		NameValuePair projectPlanMainIdPair = new BasicNameValuePair("projectPlanMainId", this.projectPlanMainId);
		this.ValueParams.add(projectPlanMainIdPair);

		NameValuePair patientNamePair = new BasicNameValuePair("patientName", this.patientName);
		this.ValueParams.add(patientNamePair);
		NameValuePair sexPair = new BasicNameValuePair("sex", this.sex);
		this.ValueParams.add(sexPair);
		NameValuePair minAgePair = new BasicNameValuePair("minAge", this.minAge);
		this.ValueParams.add(minAgePair);
		NameValuePair maxAgePair = new BasicNameValuePair("maxAge", this.maxAge);
		this.ValueParams.add(maxAgePair);
		NameValuePair caseRandomPair = new BasicNameValuePair("caseRandom", this.caseRandom);
		this.ValueParams.add(caseRandomPair);

		NameValuePair nameAbcPair = new BasicNameValuePair("nameAbc", this.nameAbc);
		this.ValueParams.add(nameAbcPair);
		NameValuePair addressPair = new BasicNameValuePair("address", this.address);
		this.ValueParams.add(addressPair);
		NameValuePair communityHospitalPair = new BasicNameValuePair("communityHospital", this.communityHospital);
		this.ValueParams.add(communityHospitalPair);
		NameValuePair doctorNamePair = new BasicNameValuePair("doctorName", this.doctorName);
		this.ValueParams.add(doctorNamePair);
		NameValuePair typeNamePair = new BasicNameValuePair("typeName", this.typeName);
		this.ValueParams.add(typeNamePair);

		NameValuePair startDatePair = new BasicNameValuePair("startDate", this.startDate);
		this.ValueParams.add(startDatePair);
		NameValuePair endDatePair = new BasicNameValuePair("endDate", this.endDate);
		this.ValueParams.add(endDatePair);
		NameValuePair orderParamPair = new BasicNameValuePair("orderParam", this.orderParam);
		this.ValueParams.add(orderParamPair);

		// The finish filter goes out under the key "status", not under its field name.
		NameValuePair status = new BasicNameValuePair("status", this.finishStatus);
		this.ValueParams.add(status);
		// Only the exact value "sharecooperation" selects the path ending in Sc.do. Any other
		// value, null included, selects the plain list path.
		if ("sharecooperation".equals(this.ProjectOwnType)) {
			TODO_TASK = "/client/vdoctorPatient/listExistByProjectSc.do";
		} else {
			TODO_TASK = "/client/vdoctorPatient/listExistByProject.do";
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog is created only when isShowProgressDialog() is true, which is why
		// onPostExecute checks it for null before dismissing.
		if (isShowProgressDialog()) {
			this.progressDialog = EconDialogUtil.createProgressDialog(activity);
			this.progressDialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post("http://server.example" + TODO_TASK, this.ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		// Skipped on a network error. A null bean from the parser is the second failure case.
		resultBean = logic.parserResponseData(responseInfo);
		if (resultBean == null) {
			return "ERROR";
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if ((progressDialog != null) && (progressDialog.isShowing())) {
			progressDialog.dismiss();
		}
		// Both kinds of failure show the same network-error message.
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}
		// A failed load hands null to the listener, so the list can still end its pull indicators.
		if (completeListener != null) {
			completeListener.onComplete(resultBean);
		}
	}

	@Override
	protected void initLogic() {
		// The same parser serves both server paths.
		this.logic = new ManagePantientListLogic();
	}
}
