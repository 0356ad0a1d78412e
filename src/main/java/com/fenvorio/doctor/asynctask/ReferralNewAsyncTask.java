/*
 * Sends a create or update request for a referral or diagnosis patient, with the endpoint decided
 * by which of four constructors is used. Each constructor stores its arguments, sets SAVE to a
 * server path and fills ValueParams in one pass, so the request body is fixed once the object
 * exists. doInBackground prefixes SAVE with the base host, posts ValueParams and parses the reply
 * with ShowToastLogic. onPostExecute dismisses the progress dialog, then shows a network-error
 * toast or passes resultBean to completeListener. The two create constructors also read the doctor
 * bean held by EconApplication, which must be present when they run.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReferralNewAsyncTask extends AsyncTaskBase {

	// 新建转诊患者
	public ReferralNewAsyncTask(Activity mActivity, String PatientName, String sex, String age,String goodEntityIds,
			String first_date,String first_referral,String  first_referralID,String first_referral_remak,String filesString,String doctorids,boolean changbuts) {
		
		// SAVE holds only the path; doInBackground adds the host, so this assignment alone selects
		// referral create.
		SAVE = "/client/referral/saveSinglePatient.do";
		// The flag is stored as 1 or 0 because it is posted as text in messageSendFlag; for
		// example, true posts "1".
		if(changbuts == true){
			this.changbut = 1;
		}else{
			this.changbut = 0;
		}
		
		this.activity = mActivity;
		this.patientName = PatientName;
		this.sex = sex;
		this.age = age;
		this.goodEntityIds = goodEntityIds;
		this.first_date = first_date;
		this.first_referral = first_referral;
		this.first_referralID = first_referralID;
		this.remark = first_referral_remak;
		this.picIdString = filesString;
		this.doctorIds = doctorids;
		
		ValueParams = new ArrayList<NameValuePair>();
		//添加namevaluepair
		BasicNameValuePair spf1 = new BasicNameValuePair("applyId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(spf1);
		spf1 =  new BasicNameValuePair("applyName", EconApplication.getInstance().getDoctorbean().getFamilyname());
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("applyCellphone", EconApplication.getInstance().getDoctorbean().getContactway());
		ValueParams.add(spf1);
		//日期
		Date date = new Date();
		// Calendar.MONTH is zero-based, hence the +1. The parts are joined without padding, so
		// month index 2 and day 5 give "-3-5" after the year.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		spf1 = new BasicNameValuePair("applyDate", calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH) + 1) +"-"+calendar.get(Calendar.DAY_OF_MONTH));
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("patientName", this.patientName);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("sex", this.sex);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("age",this.age);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("goodEntityIds", this.goodEntityIds);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("remark", this.remark);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("picIdString", this.picIdString);
		ValueParams.add(spf1);
		// first_date, first_referral and first_referralID are fields shared by all constructors;
		// here they carry the referral date, initial referral and initial suggestion.
		spf1 = new BasicNameValuePair("newlyReferralDate", this.first_date);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("initialReferral", this.first_referral);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("initialSuggest", this.first_referralID);
		ValueParams.add(spf1);
		// This create path posts the doctor string as given under doctorId, unlike the diagnosis
		// create path, which posts doctorIds.
		spf1 = new BasicNameValuePair("doctorId", this.doctorIds);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("messageSendFlag", String.valueOf(this.changbut));
		ValueParams.add(spf1);
	}
	
	// 新建诊断患者
	public ReferralNewAsyncTask(Activity mActivity, String PatientName, String sex, String age,String goodEntityIds,
			String newlyDiagnosisDate,String appointDateStr,String initialDiagnosis,String  initialSuggest,String remark,String filesString,StringBuffer doctorids) {
		
		// Selects the diagnosis create endpoint; it adds an appointment date and takes the doctor
		// ids as a buffer.
		SAVE = "/client/diagnosis/saveSinglePatient.do";
		
		this.activity = mActivity;
		this.patientName = PatientName;
		this.sex = sex;
		this.age = age;
		this.goodEntityIds = goodEntityIds;
		// The shared fields are reused with diagnosis meaning: first_date holds the diagnosis
		// date, first_referral the initial diagnosis and first_referralID the initial suggestion.
		this.first_date = newlyDiagnosisDate;
		this.appointDateStr = appointDateStr;
		this.first_referral = initialDiagnosis;
		this.first_referralID = initialSuggest;
		this.remark = remark;
		this.picIdString = filesString;
		this.doctorIdsBuffer = doctorids;
		
		ValueParams = new ArrayList<NameValuePair>();
		//添加namevaluepair
		BasicNameValuePair spf1 = new BasicNameValuePair("applyId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(spf1);
		spf1 =  new BasicNameValuePair("applyName", EconApplication.getInstance().getDoctorbean().getFamilyname());
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("applyCellphone", EconApplication.getInstance().getDoctorbean().getContactway());
		ValueParams.add(spf1);
		//日期
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		spf1 = new BasicNameValuePair("applyDate", calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH) + 1) +"-"+calendar.get(Calendar.DAY_OF_MONTH));
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("patientName", this.patientName);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("sex", this.sex);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("age",this.age);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("goodEntityIds", this.goodEntityIds);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("remark", this.remark);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("picIdString", this.picIdString);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("newlyDiagnosisDate", this.first_date);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("appointDateStr", this.appointDateStr);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("initialDiagnosis", this.first_referral);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("initialSuggest", this.first_referralID);
		ValueParams.add(spf1);
		// The buffer's last character is cut off, so "12,34," becomes "12,34". The buffer must be
		// non-null and non-empty, because an empty one makes substring throw.
		spf1 = new BasicNameValuePair("doctorIds", this.doctorIdsBuffer.substring(0, this.doctorIdsBuffer.length()-1));
		ValueParams.add(spf1);
	}

	// 修改诊断患者
	public ReferralNewAsyncTask(Activity mActivity, String ID, String sex, String age,String goodEntityIds,
			String first_date,String first_referral,String  first_referralID,String first_referral_remak,String filesString,String PatientName) {

		// Updates identify the patient by id and send no applicant fields or apply date.
		SAVE = "/client/diagnosis/updateSinglePatient.do";
		this.activity = mActivity;
		this.ID = ID;
		this.sex = sex;
		this.age = age;
		this.goodEntityIds = goodEntityIds;
		this.first_date = first_date;
		this.first_referral = first_referral;
		this.first_referralID = first_referralID;
		this.remark = first_referral_remak;
		this.picIdString = filesString;
		// This goes into PatientName, a field separate from patientName, and only this constructor
		// sets it.
		this.PatientName = PatientName;
		
		ValueParams = new ArrayList<NameValuePair>();
		//添加namevaluepair
		BasicNameValuePair spf1 = new BasicNameValuePair("id", this.ID);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("sex", this.sex);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("age",this.age);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("goodEntityIds", this.goodEntityIds);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("remark", this.remark);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("picIdString", this.picIdString);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("initialDiagnosis", this.first_referral);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("initialSuggest", this.first_referralID);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("patientName", this.PatientName);
		ValueParams.add(spf1);
	}
	
	// 修改转诊患者
	public ReferralNewAsyncTask(Activity mActivity, String ID, String sex, String age,String goodEntityIds,
			String first_referral,String  first_referralID,String first_referral_remak,String filesString,String patientName) {

		// Selects the referral update endpoint; this constructor takes no date argument.
		this.SAVE = "/client/referral/updateSinglePatient.do";
		this.activity = mActivity;
		this.ID = ID;
		this.sex = sex;
		this.age = age;
		this.goodEntityIds = goodEntityIds;
		this.first_referral = first_referral;
		this.first_referralID = first_referralID;
		this.remark = first_referral_remak;
		this.picIdString = filesString;
		this.patientName = patientName;
		
		ValueParams = new ArrayList<NameValuePair>();
		//添加namevaluepair
		BasicNameValuePair spf1 = new BasicNameValuePair("id", this.ID);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("sex", this.sex);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("age",this.age);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("goodEntityIds", this.goodEntityIds);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("remark", this.remark);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("picIdString", this.picIdString);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("initialReferral", this.first_referral);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("initialSuggest", this.first_referralID);
		ValueParams.add(spf1);
		spf1 = new BasicNameValuePair("doctorId", doctorIds);
		ValueParams.add(spf1);		
		spf1 = new BasicNameValuePair("patientName", this.patientName);
		ValueParams.add(spf1);
	}
	
	/**
	 * Used on the UI thread to create the progress dialog, load the error string and show the
	 * toast.
	 */
	private Activity activity;

	private String ID;
	
	private String patientName;
	private String first_date;
	private String first_referral;
	private String first_referralID;
	private String remark;
	private String sex;
	private String age;
	private String picIdString;
	private String goodEntityIds;
	/**
	 * This is the server path chosen by the constructor and appended to the base host in
	 * doInBackground.
	 */
	private String SAVE;
	private String PatientName;
	private String doctorIds;
	private String appointDateStr;
	/**
	 * Set only by the diagnosis create constructor, which trims its last character before posting.
	 */
	private StringBuffer doctorIdsBuffer;
	/**
	 * Set to 1 or 0 only by the referral create constructor, the only one that posts it; in every
	 * other case it keeps the default 0.
	 */
	private int changbut;
	@Override
	protected void initLogic() {
		// The logic object parses the server reply, and a null result from it counts as failure in
		// doInBackground.
		logic = new ShowToastLogic();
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
		// The post runs on the background thread with the parameter list built in the constructor;
		// a network error short-circuits to "ERROR".
		responseInfo = EconHttpUtil.post("https://s.medical-referral.example"+SAVE, ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR"; 
		} else {
			// A reply that passes the network check but parses to null is reported as "ERROR" as
			// well.
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null) {
				return "ERROR";
			} else {
				return "SUCCESS";
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Transport and parse failures both show the same network-error toast.
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr),
					1);
		} else {
			// On success the parsed bean is handed to completeListener if one is set; otherwise
			// the result is dropped.
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}
}
