/*
 * Enrols a patient in a project by posting a form of thirteen fields: the current doctor's id plus
 * twelve caller-supplied strings covering project, grouping, numbering, plan and drug. The
 * constructor stores the arguments and builds ValueParams. onPreExecute may show a progress
 * dialog. doInBackground posts to the save endpoint and maps the reply to "SUCCESS" or "ERROR".
 * onPostExecute closes the dialog and either toasts the network error or calls completeListener
 * with the bean parsed by ShowToastLogic.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each field only mirrors a constructor argument; the request content is the ValueParams list
 * built once in the constructor.
 */
public class CaseHistoryProjectSaveAsynckTask extends AsyncTaskBase {
	// 项目Id
	private String projectId;
	// 项目计划Id
	private String projectPlanMainId;
	// 病例id
	private String patientId;
	// 项目属性
	private String projectOwnType;
	private Activity activity;
	// projectName
	private String projectName;
	// ProjectDate入组时间
	private String ProjectDate;
	// caseRandom随机号
	private String caseRandom;
	// nameAbc缩写
	private String nameAbc;
	//groupNumber 1治疗2对比
	private String groupNumber;
	// 患者在项目中的序号
	private String patientSerialNum;
	// patientNumber患者在全部患者的序号
	private String patientNumber;

	private String drugCode;

	/**
	 * After activity come twelve String parameters taken by position, so swapping two of them
	 * still compiles but sends values under the wrong keys. Their order differs from the order of
	 * the form fields.
	 */
	public CaseHistoryProjectSaveAsynckTask(Activity activity,
			String patientId, String projectId, String projectName,
			String ProjectDate, String caseRandom, 
			String nameAbc,String groupNumber,
		String patientSerialNum,	
		String patientNumber,
		String projectPlanMainId,String projectOwnType,String drugCode) {
		this.activity = activity;
		// 病例id
		this.patientId=patientId;
		// 项目id
		this.projectId=projectId;
		//项目属性
		this.projectOwnType=projectOwnType;
		this.projectName=projectName;
		this.ProjectDate=ProjectDate;
		this.caseRandom=caseRandom;
		// nameAbc缩写
		this.nameAbc=nameAbc;
		this.groupNumber=groupNumber;
		// 患者在项目中的序号
		this.patientSerialNum=patientSerialNum;
		// projectPlanMainId
		this.projectPlanMainId=projectPlanMainId;
		// 患者在全部患者的序号
		this.patientNumber=patientNumber;
		//药物编号
		this.drugCode=drugCode;

		ValueParams = new ArrayList<NameValuePair>();

		// doctorId, doctors的id
		BasicNameValuePair pair = new BasicNameValuePair("doctorId",EconApplication.getInstance().getDoctorbean()
				.getId());
		ValueParams.add(pair);
		// 病例id
		pair = new BasicNameValuePair("patientIds", this.patientId);
		ValueParams.add(pair);
		// 项目id
		pair = new BasicNameValuePair("projectId", this.projectId);
		ValueParams.add(pair);
	  //项目名称
		pair = new BasicNameValuePair("projectName", this.projectName);
		ValueParams.add(pair);
	  // ProjectDate
		pair = new BasicNameValuePair("joinProjectDateTmp", this.ProjectDate);
		ValueParams.add(pair);
	
		// caseRandom随机数
		pair = new BasicNameValuePair("caseRandom", this.caseRandom);
		ValueParams.add(pair);
		// nameAbc缩写
		pair = new BasicNameValuePair("nameAbc", this.nameAbc);
		ValueParams.add(pair);
		//groupNumber 1治疗2对比
		pair = new BasicNameValuePair("groupNumber", this.groupNumber);
		ValueParams.add(pair);
		// patientSerialNum is the patient's number within the project, while patientNumber below
		// is the number across all patients. Both are passed through as given.
		pair = new BasicNameValuePair("patientSerialNum", this.patientSerialNum);
		ValueParams.add(pair);
		// patientNumber患者在全部患者的序号
		pair = new BasicNameValuePair("patientNumber", this.patientNumber);
		ValueParams.add(pair);
		// 项目计划Id
		pair = new BasicNameValuePair("projectPlanMainId",
				this.projectPlanMainId);
		ValueParams.add(pair);
		//项目属性
		pair = new BasicNameValuePair("projectOrigin", this.projectOwnType);
		ValueParams.add(pair);
		
		//药物编号
		pair = new BasicNameValuePair("drugNumber", this.drugCode);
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
	protected String doInBackground(Void... params) {
		String result = "";
		responseInfo = EconHttpUtil.post("https://s.clinic.example/client/projectPatient/save.do",
				ValueParams);
		// A flagged reply or a null parse means "ERROR", and the listener is not called.
		if (!EconHttpUtil.isNetWorkError(responseInfo)) {
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null) {
				result = "ERROR";
			} else {
				result = "SUCCESS";
			}
		} else {
			result = "ERROR";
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
		// ShowToastLogic parses the save reply; its null return is what marks the save as failed.
		logic = new ShowToastLogic();
	}

}
