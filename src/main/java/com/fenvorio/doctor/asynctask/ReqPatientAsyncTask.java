/*
 * Sends a new patient record to the server in one of two modes, chosen by which constructor is
 * used. The first constructor adds the patient and joins them to a project. The second saves the
 * patient under the current doctor. Each constructor copies its arguments into fields and builds
 * the full form-parameter list at once, so the request body is fixed when the task is created.
 * doInBackground posts that list to the endpoint chosen by togotask, hands the reply to
 * ReqPatientLogic and reports "ERROR" or "SUCCESS". onPostExecute then closes any progress dialog
 * and either shows a network-error toast or passes the parsed result to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ReqPatientLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReqPatientAsyncTask extends AsyncTaskBase {

	// 1: save patient and project patient, otherwise: save patient by doctor
	private int togotask;
	/**
	 * Holds "1" when the constructor's changbut flag is true and "0" otherwise. The project
	 * constructor sends it under the key sendMsg and the doctor constructor under msgSend, so the
	 * two requests spell this flag differently.
	 */
	private String msgSend;
	/**
	 * Needed by every path that touches the UI: the progress dialog, the error-string lookup and
	 * the toast all take it, so it must not be null when the task runs.
	 */
	private Activity activity;
	/**
	 * Sent under the key tagIds by both constructors.
	 */
	private String tasgId;
	private String name;
	private String tell;
	private String fixedCellPhone;
	/**
	 * Sent under the key goodEntityIds.
	 */
	private String tityid;
	private String sex;
	private String birthday;
	/**
	 * Sent under the key complication.
	 */
	private String bingfazheng;
	private String sureTime;
	private String courseTimeYear;
	private String courseTimeMonth;
	private String courseTimeDay;
	private String height;
	private String weight;
	private String bmi;
	private String temperature;
	private String linkName;
	private String linkCellPhone;
	private String linkRelation;
	private String idCardNum;
	private String degreeId;
	private String nationId;
	private String marriageId;
	private String province;
	private String city;
	private String occupationId;
	private String communityHospital;
	/**
	 * Sent under the key communityDoctor, which is separate from the doctorId or userId read from
	 * the application.
	 */
	private String doctorName;
	private String clinicNum;
	private String sickNum;
	private String bedNum;
	private String hospitalDay;
	private String outHospitalDiagnostic;
	private String diagnosticLevel;
	private String typeName;
	private String hospitalStartDate;
	private String hospitalEndDate;
	private String address;
	/**
	 * From projectId through drugCode, these fields are set only by the project constructor and
	 * sent only in its request. The doctor constructor leaves them null.
	 */
	private String projectId;
	private String jxsj;
	private String hzbm;
	private String projectPlanMainId;
	private String blsjh;
	private String nameABC;
	private String ProjectOwnType;
	private String patientSerialNum;
	private String drugCode;
	/**
	 * Set and sent only by the doctor constructor, under the key age.
	 */
	private String age;
	/**
	 * YX, WXH and QQH are set only by the doctor constructor, which sends them under the keys
	 * email, wechat and qq.
	 */
	private String YX;
	private String WXH;
	private String QQH;

	/**
	 * 新增患者并加入项目
	 */
	public ReqPatientAsyncTask(Activity activity, String tagId, String name, String tell, String fixedCellPhone, String tityid, String sex,
			String birthday, String bingfazheng, String sureTime, String courseTimeYear, String courseTimeMonth, String courseTimeDay,
			String height, String weight, String bmi, String temperature, String linkName, String linkCellPhone, String linkRelation,
			String idCardNum, String degreeId, String nationId, String occupationId, String marriageId, String province, String city,
			String communityHospital, String doctorName, String clinicNum, String sickNum, String bedNum, String hospitalDay,
			String outHospitalDiagnostic, String diagnosticLevel, String typeName, String hospitalStartDate, String hospitalEndDate,
			String address, String projectId,String jxsj ,String hzbm, String projectPlanMainId,String blsjh,String nameABC,String ProjectOwnType,
			String patientSerialNum,boolean changbut,String drugCode) {

		// Setting 1 here is what makes doInBackground post to the project endpoint. The other
		// constructor never assigns togotask, so it keeps Java's default of 0 and takes the else
		// branch.
		togotask = 1;
		this.activity = activity;
		this.tasgId = tagId;
		this.name = name;
		this.tell = tell;
		this.fixedCellPhone = fixedCellPhone;
		this.tityid = tityid;
		this.sex = sex;
		this.birthday = birthday;
		this.bingfazheng = bingfazheng;
		this.sureTime = sureTime;
		this.courseTimeYear = courseTimeYear;
		this.courseTimeMonth = courseTimeMonth;
		this.courseTimeDay = courseTimeDay;
		this.height = height;
		this.weight = weight;
		this.bmi = bmi;
		this.temperature = temperature;
		this.linkName = linkName;
		this.linkCellPhone = linkCellPhone;
		this.linkRelation = linkRelation;
		this.idCardNum = idCardNum;
		this.degreeId = degreeId;
		this.nationId = nationId;
		this.marriageId = marriageId;
		this.province = province;
		this.city = city;
		this.occupationId = occupationId;
		this.communityHospital = communityHospital;
		this.doctorName = doctorName;
		this.clinicNum = clinicNum;
		this.sickNum = sickNum;
		this.bedNum = bedNum;
		this.hospitalDay = hospitalDay;
		this.outHospitalDiagnostic = outHospitalDiagnostic;
		this.diagnosticLevel = diagnosticLevel;
		this.typeName = typeName;
		this.hospitalStartDate = hospitalStartDate;
		this.hospitalEndDate = hospitalEndDate;
		this.address = address;
		this.projectId = projectId;
		this.jxsj = jxsj;
		this.hzbm = hzbm;
		this.projectPlanMainId =projectPlanMainId;
		this.blsjh=blsjh;
		this.nameABC = nameABC;
		this.ProjectOwnType = ProjectOwnType;
		this.patientSerialNum = patientSerialNum;
		this.drugCode = drugCode;
		// Turns the boolean into the string form the server receives. For example, changbut true
		// gives sendMsg=1 and false gives sendMsg=0.
		if(changbut){
			msgSend = "1";
		} else{
			msgSend = "0";
		}


		// The list is built in full during construction, and each pair captures the current String
		// value. Reassigning a field after construction therefore does not change what is posted.
		// Keys are added in a fixed order, but nothing here depends on that order beyond how the
		// list is serialized.
		ValueParams = new ArrayList<NameValuePair>();
		// The user id is read from the application's doctor bean when the task is constructed, not
		// when it runs. The project request identifies the doctor this way, unlike the doctor
		// request, which sends getId() as doctorId.
		BasicNameValuePair bPair_userId = new BasicNameValuePair("userId", EconApplication.getInstance().getDoctorbean().getUserId());
		ValueParams.add(bPair_userId);
		BasicNameValuePair bPair_tagId = new BasicNameValuePair("tagIds", tasgId);
		ValueParams.add(bPair_tagId);
		BasicNameValuePair bPair_name = new BasicNameValuePair("patientName", this.name);
		ValueParams.add(bPair_name);
		BasicNameValuePair bPair_tell = new BasicNameValuePair("cellphone", this.tell);
		ValueParams.add(bPair_tell);
		BasicNameValuePair bPair_fixedCellPhone = new BasicNameValuePair("fixedCellPhone", this.fixedCellPhone);
		ValueParams.add(bPair_fixedCellPhone);
		// This request uses the key sendMsg for the flag; the doctor constructor uses msgSend.
		BasicNameValuePair bPair_msgSend = new BasicNameValuePair("sendMsg", msgSend);
		ValueParams.add(bPair_msgSend);
		BasicNameValuePair bPair_tityid = new BasicNameValuePair("goodEntityIds", this.tityid);
		ValueParams.add(bPair_tityid);
		BasicNameValuePair bPair_sex = new BasicNameValuePair("sex", this.sex);
		ValueParams.add(bPair_sex);
		BasicNameValuePair bPair_birthday = new BasicNameValuePair("birthday", this.birthday);
		ValueParams.add(bPair_birthday);
		BasicNameValuePair bPair_bingfazheng = new BasicNameValuePair("complication", this.bingfazheng);
		ValueParams.add(bPair_bingfazheng);
		BasicNameValuePair bPair_sureTime = new BasicNameValuePair("sureTime", this.sureTime);
		ValueParams.add(bPair_sureTime);
		BasicNameValuePair bPair_courseTimeYear = new BasicNameValuePair("courseTimeYear", this.courseTimeYear);
		ValueParams.add(bPair_courseTimeYear);
		BasicNameValuePair bPair_courseTimeMonth = new BasicNameValuePair("courseTimeMonth", this.courseTimeMonth);
		ValueParams.add(bPair_courseTimeMonth);
		BasicNameValuePair bPair_courseTimeDay = new BasicNameValuePair("courseTimeDay", this.courseTimeDay);
		ValueParams.add(bPair_courseTimeDay);
		BasicNameValuePair bPair_height = new BasicNameValuePair("height", this.height);
		ValueParams.add(bPair_height);
		BasicNameValuePair bPair_weight = new BasicNameValuePair("weight", this.weight);
		ValueParams.add(bPair_weight);
		BasicNameValuePair bPair_bmi = new BasicNameValuePair("bmi", this.bmi);
		ValueParams.add(bPair_bmi);
		BasicNameValuePair bPair_temperature = new BasicNameValuePair("temperature", this.temperature);
		ValueParams.add(bPair_temperature);

		BasicNameValuePair bPair_linkName = new BasicNameValuePair("linkName", this.linkName);
		ValueParams.add(bPair_linkName);
		BasicNameValuePair bPair_linkCellPhone = new BasicNameValuePair("linkCellPhone", this.linkCellPhone);
		ValueParams.add(bPair_linkCellPhone);
		BasicNameValuePair bPair_linkRelation = new BasicNameValuePair("linkRelation", this.linkRelation);
		ValueParams.add(bPair_linkRelation);
		BasicNameValuePair bPair_idCardNum = new BasicNameValuePair("idCardNum", this.idCardNum);
		ValueParams.add(bPair_idCardNum);
		BasicNameValuePair bPair_degreeId = new BasicNameValuePair("degreeId", this.degreeId);
		ValueParams.add(bPair_degreeId);
		BasicNameValuePair bPair_nationId = new BasicNameValuePair("nationId", this.nationId);
		ValueParams.add(bPair_nationId);
		BasicNameValuePair bPair_occupationId = new BasicNameValuePair("occupationId", this.occupationId);
		ValueParams.add(bPair_occupationId);
		BasicNameValuePair bPair_marriageId = new BasicNameValuePair("marriageId", this.marriageId);
		ValueParams.add(bPair_marriageId);
		BasicNameValuePair bPair_province = new BasicNameValuePair("province", this.province);
		ValueParams.add(bPair_province);
		BasicNameValuePair bPair_city = new BasicNameValuePair("city", this.city);
		ValueParams.add(bPair_city);
		BasicNameValuePair bPair_communityHospital = new BasicNameValuePair("communityHospital", this.communityHospital);
		ValueParams.add(bPair_communityHospital);
		// The doctorName argument goes out as communityDoctor.
		BasicNameValuePair bPair_doctorName = new BasicNameValuePair("communityDoctor", this.doctorName);
		ValueParams.add(bPair_doctorName);
		BasicNameValuePair bPair_clinicNum = new BasicNameValuePair("clinicNum", this.clinicNum);
		ValueParams.add(bPair_clinicNum);
		BasicNameValuePair bPair_sickNum = new BasicNameValuePair("sickNum", this.sickNum);
		ValueParams.add(bPair_sickNum);
		BasicNameValuePair bPair_bedNum = new BasicNameValuePair("bedNum", this.bedNum);
		ValueParams.add(bPair_bedNum);
		BasicNameValuePair bPair_hospitalDay = new BasicNameValuePair("hospitalDay", this.hospitalDay);
		ValueParams.add(bPair_hospitalDay);
		BasicNameValuePair bPair_outHospitalDiagnostic = new BasicNameValuePair("outHospitalDiagnostic", this.outHospitalDiagnostic);
		ValueParams.add(bPair_outHospitalDiagnostic);
		BasicNameValuePair bPair_diagnosticLevel = new BasicNameValuePair("diagnosticLevel", this.diagnosticLevel);
		ValueParams.add(bPair_diagnosticLevel);
		BasicNameValuePair bPair_typeName = new BasicNameValuePair("typeName", this.typeName);
		ValueParams.add(bPair_typeName);
		// The start and end dates are passed through as the caller's strings under keys ending in
		// Str. Formatting is left to the caller.
		BasicNameValuePair bPair_hospitalStartDate = new BasicNameValuePair("hospitalStartDateStr", this.hospitalStartDate);
		ValueParams.add(bPair_hospitalStartDate);
		BasicNameValuePair bPair_hospitalEndDate = new BasicNameValuePair("hospitalEndDateStr", this.hospitalEndDate);
		ValueParams.add(bPair_hospitalEndDate);
		BasicNameValuePair bPair_address = new BasicNameValuePair("address", this.address);
		ValueParams.add(bPair_address);
		BasicNameValuePair bPair_projectId = new BasicNameValuePair("projectId", this.projectId);
		ValueParams.add(bPair_projectId);
		// jxsj is sent as joinProjectDateStr.
		BasicNameValuePair bPair_jxsj = new BasicNameValuePair("joinProjectDateStr", this.jxsj);
		ValueParams.add(bPair_jxsj);
		// hzbm is sent as patientNumber.
		BasicNameValuePair bPair_hzbm = new BasicNameValuePair("patientNumber", this.hzbm);
		ValueParams.add(bPair_hzbm);
		BasicNameValuePair bPair_projectPlanMainId = new BasicNameValuePair("projectPlanMainId", this.projectPlanMainId);
		ValueParams.add(bPair_projectPlanMainId);
		// blsjh is sent as caseRandom.
		BasicNameValuePair bPair_blsj = new BasicNameValuePair("caseRandom", this.blsjh);
		ValueParams.add(bPair_blsj);
		BasicNameValuePair bPair_nameABC = new BasicNameValuePair("nameAbc", this.nameABC);
		ValueParams.add(bPair_nameABC);
		// ProjectOwnType is sent as projectOrigin.
		BasicNameValuePair bPair_ProjectOwnType = new BasicNameValuePair("projectOrigin", this.ProjectOwnType);
		ValueParams.add(bPair_ProjectOwnType);
		BasicNameValuePair bPair_patientSerialNum = new BasicNameValuePair("patientSerialNum", this.patientSerialNum);
		ValueParams.add(bPair_patientSerialNum);
		// drugCode is sent as drugNumber, the last pair in the project request.
		BasicNameValuePair bPair_drugCode = new BasicNameValuePair("drugNumber", this.drugCode);
		ValueParams.add(bPair_drugCode);
	}

	/**
	 * 医生新增患者
	 */
	public ReqPatientAsyncTask(Activity activity, String tagId, String name, String tell, String fixedCellPhone, boolean changbut, String tityid,
			String sex, String birthday, String age, String bingfazheng, String sureTime, String courseTimeYear, String courseTimeMonth,
			String courseTimeDay, String height, String weight, String bmi, String temperature, String linkName, String linkCellPhone,
			String linkRelation, String idCardNum, String degreeId, String nationId, String occupationId, String province, String city,
			String marriageId, String communityHospital, String doctorName, String clinicNum, String sickNum, String bedNum,
			String hospitalDay, String outHospitalDiagnostic, String diagnosticLevel, String typeName, String hospitalStartDate,
			String hospitalEndDate, String address, String YX, String WXH, String QQH) {

		// The parameter order differs from the project constructor: changbut comes fifth, age
		// follows birthday, and province and city come before marriageId. Nearly every parameter
		// is a String, so a misplaced argument still compiles and simply posts the wrong value
		// under a key. This constructor does not assign togotask, so doInBackground takes the
		// doctor endpoint.
		this.activity = activity;
		this.tasgId = tagId;
		this.name = name;
		this.tell = tell;
		this.fixedCellPhone = fixedCellPhone;
		this.tityid = tityid;
		this.sex = sex;
		this.birthday = birthday;
		// Same boolean-to-string rule as the project constructor. It is placed here among the
		// field copies, but it must run before ValueParams is built, because msgSend is read
		// below.
		if(changbut){
			msgSend = "1";
		} else{
			msgSend = "0";
		}
		this.age = age;
		this.bingfazheng = bingfazheng;
		this.sureTime = sureTime;
		this.courseTimeYear = courseTimeYear;
		this.courseTimeMonth = courseTimeMonth;
		this.courseTimeDay = courseTimeDay;
		this.height = height;
		this.weight = weight;
		this.bmi = bmi;
		this.temperature = temperature;
		this.linkName = linkName;
		this.linkCellPhone = linkCellPhone;
		this.linkRelation = linkRelation;
		this.idCardNum = idCardNum;
		this.degreeId = degreeId;
		this.nationId = nationId;
		this.occupationId = occupationId;
		this.marriageId = marriageId;
		this.province = province;
		this.city = city;
		this.communityHospital = communityHospital;
		this.doctorName = doctorName;
		this.clinicNum = clinicNum;
		this.sickNum = sickNum;
		this.bedNum = bedNum;
		this.hospitalDay = hospitalDay;
		this.outHospitalDiagnostic = outHospitalDiagnostic;
		this.diagnosticLevel = diagnosticLevel;
		this.typeName = typeName;
		this.hospitalStartDate = hospitalStartDate;
		this.hospitalEndDate = hospitalEndDate;
		this.address = address;
		this.YX = YX;
		this.WXH = WXH;
		this.QQH = QQH;

		// Rebuilds ValueParams from scratch with this mode's keys. The project-only fields are
		// never added, so they are absent from the request rather than sent as null.
		ValueParams = new ArrayList<NameValuePair>();
		// Identifies the doctor by getId() under the key doctorId, read once at construction time.
		BasicNameValuePair bPair_doctorId = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(bPair_doctorId);
		BasicNameValuePair bPair_tagId = new BasicNameValuePair("tagIds", tasgId);
		ValueParams.add(bPair_tagId);
		BasicNameValuePair bPair_name = new BasicNameValuePair("patientName", this.name);
		ValueParams.add(bPair_name);
		BasicNameValuePair bPair_tell = new BasicNameValuePair("cellphone", this.tell);
		ValueParams.add(bPair_tell);
		BasicNameValuePair bPair_fixedCellPhone = new BasicNameValuePair("fixedCellPhone", this.fixedCellPhone);
		ValueParams.add(bPair_fixedCellPhone);
		BasicNameValuePair bPair_tityid = new BasicNameValuePair("goodEntityIds", this.tityid);
		ValueParams.add(bPair_tityid);
		BasicNameValuePair bPair_sex = new BasicNameValuePair("sex", this.sex);
		ValueParams.add(bPair_sex);
		BasicNameValuePair bPair_birthday = new BasicNameValuePair("birthday", this.birthday);
		ValueParams.add(bPair_birthday);
		BasicNameValuePair bPair_bingfazheng = new BasicNameValuePair("complication", this.bingfazheng);
		ValueParams.add(bPair_bingfazheng);
		BasicNameValuePair bPair_sureTime = new BasicNameValuePair("sureTime", this.sureTime);
		ValueParams.add(bPair_sureTime);
		BasicNameValuePair bPair_courseTimeYear = new BasicNameValuePair("courseTimeYear", this.courseTimeYear);
		ValueParams.add(bPair_courseTimeYear);
		BasicNameValuePair bPair_courseTimeMonth = new BasicNameValuePair("courseTimeMonth", this.courseTimeMonth);
		ValueParams.add(bPair_courseTimeMonth);
		BasicNameValuePair bPair_courseTimeDay = new BasicNameValuePair("courseTimeDay", this.courseTimeDay);
		ValueParams.add(bPair_courseTimeDay);
		BasicNameValuePair bPair_height = new BasicNameValuePair("height", this.height);
		ValueParams.add(bPair_height);
		BasicNameValuePair bPair_weight = new BasicNameValuePair("weight", this.weight);
		ValueParams.add(bPair_weight);
		BasicNameValuePair bPair_bmi = new BasicNameValuePair("bmi", this.bmi);
		ValueParams.add(bPair_bmi);
		BasicNameValuePair bPair_temperature = new BasicNameValuePair("temperature", this.temperature);
		ValueParams.add(bPair_temperature);

		BasicNameValuePair bPair_linkName = new BasicNameValuePair("linkName", this.linkName);
		ValueParams.add(bPair_linkName);
		BasicNameValuePair bPair_linkCellPhone = new BasicNameValuePair("linkCellPhone", this.linkCellPhone);
		ValueParams.add(bPair_linkCellPhone);
		BasicNameValuePair bPair_linkRelation = new BasicNameValuePair("linkRelation", this.linkRelation);
		ValueParams.add(bPair_linkRelation);
		BasicNameValuePair bPair_idCardNum = new BasicNameValuePair("idCardNum", this.idCardNum);
		ValueParams.add(bPair_idCardNum);
		BasicNameValuePair bPair_degreeId = new BasicNameValuePair("degreeId", this.degreeId);
		ValueParams.add(bPair_degreeId);
		BasicNameValuePair bPair_nationId = new BasicNameValuePair("nationId", this.nationId);
		ValueParams.add(bPair_nationId);
		BasicNameValuePair bPair_occupationId = new BasicNameValuePair("occupationId", this.occupationId);
		ValueParams.add(bPair_occupationId);
		BasicNameValuePair bPair_province = new BasicNameValuePair("province", this.province);
		ValueParams.add(bPair_province);
		BasicNameValuePair bPair_city = new BasicNameValuePair("city", this.city);
		ValueParams.add(bPair_city);
		// marriageId is added after city here but before province in the project request. The
		// difference matches the differing constructor parameter order.
		BasicNameValuePair bPair_marriageId = new BasicNameValuePair("marriageId", this.marriageId);
		ValueParams.add(bPair_marriageId);
		BasicNameValuePair bPair_communityHospital = new BasicNameValuePair("communityHospital", this.communityHospital);
		ValueParams.add(bPair_communityHospital);
		BasicNameValuePair bPair_doctorName = new BasicNameValuePair("communityDoctor", this.doctorName);
		ValueParams.add(bPair_doctorName);
		BasicNameValuePair bPair_clinicNum = new BasicNameValuePair("clinicNum", this.clinicNum);
		ValueParams.add(bPair_clinicNum);
		BasicNameValuePair bPair_sickNum = new BasicNameValuePair("sickNum", this.sickNum);
		ValueParams.add(bPair_sickNum);
		BasicNameValuePair bPair_bedNum = new BasicNameValuePair("bedNum", this.bedNum);
		ValueParams.add(bPair_bedNum);
		BasicNameValuePair bPair_hospitalDay = new BasicNameValuePair("hospitalDay", this.hospitalDay);
		ValueParams.add(bPair_hospitalDay);
		BasicNameValuePair bPair_outHospitalDiagnostic = new BasicNameValuePair("outHospitalDiagnostic", this.outHospitalDiagnostic);
		ValueParams.add(bPair_outHospitalDiagnostic);
		BasicNameValuePair bPair_diagnosticLevel = new BasicNameValuePair("diagnosticLevel", this.diagnosticLevel);
		ValueParams.add(bPair_diagnosticLevel);
		BasicNameValuePair bPair_typeName = new BasicNameValuePair("typeName", this.typeName);
		ValueParams.add(bPair_typeName);
		BasicNameValuePair bPair_hospitalStartDate = new BasicNameValuePair("hospitalStartDateStr", this.hospitalStartDate);
		ValueParams.add(bPair_hospitalStartDate);
		BasicNameValuePair bPair_hospitalEndDate = new BasicNameValuePair("hospitalEndDateStr", this.hospitalEndDate);
		ValueParams.add(bPair_hospitalEndDate);
		BasicNameValuePair bPair_address = new BasicNameValuePair("address", this.address);
		ValueParams.add(bPair_address);
		// The contact fields YX, QQH and WXH map to the keys email, qq and wechat. They appear
		// only in this mode.
		BasicNameValuePair bPair_YX = new BasicNameValuePair("email", this.YX);
		ValueParams.add(bPair_YX);
		BasicNameValuePair bPair_QQ = new BasicNameValuePair("qq", this.QQH);
		ValueParams.add(bPair_QQ);
		BasicNameValuePair bPair_WXH = new BasicNameValuePair("wechat", this.WXH);
		ValueParams.add(bPair_WXH);
		// This request sends the flag under the key msgSend, not sendMsg.
		BasicNameValuePair bPair_msgSend = new BasicNameValuePair("msgSend", msgSend);
		ValueParams.add(bPair_msgSend);
		// age is the final pair and exists only in the doctor request.
		BasicNameValuePair bPair_age = new BasicNameValuePair("age", this.age);
		ValueParams.add(bPair_age);
	}

	@Override
	protected void initLogic() {
		// doInBackground calls logic.parserResponseData, so logic must be a ReqPatientLogic before
		// the background step runs. Both request modes share this parser.
		logic = new ReqPatientLogic();

	}

	@Override
	protected void onPreExecute() {
		// The dialog is created only when isShowProgressDialog() is true; otherwise progressDialog
		// is left as it is. onPostExecute checks for null before dismissing.
		if (isShowProgressDialog()) {
			progressDialog = EconDialogUtil.createProgressDialog(activity);
			progressDialog.show();
		}
		// The base onPreExecute runs after the dialog is shown, so the dialog is already on screen
		// while any base-class setup runs.
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		// Only the value 1 selects the project endpoint. Any other value, including the default 0,
		// falls to the else branch, which covers just the single post call below it.
		if(togotask == 1){
			responseInfo = EconHttpUtil.post("https://api.clinic.example/client/projectPatient/savePatientAndProjectPatient.do", ValueParams);
		}else
		responseInfo = EconHttpUtil.post("https://api.clinic.example/client/patient/saveByDoctor.do", ValueParams);
		// A network failure is caught before parsing, so the parser never sees an error response.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		// A null parse result is also reported as "ERROR". A dropped connection and an unreadable
		// reply therefore produce the same outcome in onPostExecute.
		resultBean = logic.parserResponseData(responseInfo);
		if (resultBean == null) {
			return "ERROR";
		} else {
			return "SUCCESS";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is closed first on every path, whether the result is success or failure, so
		// it never stays open after the task ends.
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			// Both failure kinds, network error and null parse, show the same network-error string
			// for a long toast.
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		} else {
			// The listener is optional. When it is present it receives resultBean, which is
			// non-null here because "SUCCESS" is returned only after the null check.
			if (getCompleteListener() != null) {
				getCompleteListener().onComplete(resultBean);
			}
		}
	}

}
