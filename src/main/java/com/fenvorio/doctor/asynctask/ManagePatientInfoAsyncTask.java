/*
 * Sends an edited doctor–patient record to the server as an update. The constructor copies
 * forty-six string arguments into fields and then into form pairs. doInBackground posts them and
 * parses the reply with the parser set in initLogic. onPostExecute closes the progress dialog and
 * reports either a network error toast or the parsed bean to the completion listener. No argument
 * is checked on the device before it is sent.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * function:更新患者信息
 */
public class ManagePatientInfoAsyncTask extends AsyncTaskBase {

	/**
	 * Used on the UI thread before and after the request, to build the progress dialog and to read
	 * the error message text.
	 */
	private Activity activity;
	private String patientId, patientName;
	private String sex, birthday, age;
	/**
	 * tasgID holds the tag ids and is sent under the key tagIds. Its position in the constructor's
	 * argument list is late, not next to the other patient fields.
	 */
	private String tasgID, goodEntityIds, goodEntityName, complication, sureTime;
	private String certificateCode, cellphone, phone, contactPerson, address;
	private String occupationId, otherInfo;
	private String courseTimeYear, courseTimeMonth, courseTimeDay;
	private String height, weight, bmi, temperature,linkName,linkCellPhone,linkRelation;
	private String idCardNum;
	private String degreeId;
	private String nationId;
	private String communityHospital;
	private String doctorName;
	private String clinicNum;
	private String sickNum;
	private String bedNum;
	private String hospitalStartDate;
	private String hospitalEndDateStr;
	private String outHospitalDiagnostic;
	private String email;
	private String wechat;
	private String qq;
	private String marriageId;
	private String province;
	private String city;
	private String hospitalDay;
	private String id;

	/**
	 * Every parameter is a plain String taken by position, so the compiler cannot catch two
	 * swapped arguments. tasgID comes after clinicNum in this list, and phone and doctorName are
	 * sent under other keys below.
	 */
	public ManagePatientInfoAsyncTask(Activity activity, String id, String patientId, String patientName, String sex, String birthday, String age, String goodEntityIds, String goodEntityName, String complication, String sureTime,

	String certificateCode, String cellphone, String phone, String contactPerson, String address, String occupationId, String otherInfo, String courseTimeYear, String courseTimeMonth, String courseTimeDay,

	String height, String weight, String bmi, String temperature, String linkName, String linkCellPhone, String linkRelation,

	String idCardNum, String degreeId, String nationId, String communityHospital, String doctorName, String clinicNum,

	String tasgID, String sickNum, String bedNum, String hospitalStartDate, String hospitalEndDateStr, String outHospitalDiagnostic,

	String email, String wechat, String qq, String marriageId, String province, String city, String hospitalDay)

	{
		this.activity = activity;
		this.id = id;
		this.patientId = patientId;
		this.patientName = patientName;
		this.sex = sex;
		this.birthday = birthday;
		this.age = age;
		this.goodEntityIds = goodEntityIds;
		this.tasgID = tasgID;
		this.goodEntityName = goodEntityName;
		this.complication = complication;
		this.sureTime = sureTime;
		this.certificateCode = certificateCode;
		this.cellphone = cellphone;
		this.phone = phone;
		this.contactPerson = contactPerson;
		this.address = address;
		this.occupationId = occupationId;
		this.otherInfo = otherInfo;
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
		this.communityHospital = communityHospital;
		this.doctorName = doctorName;
		this.clinicNum = clinicNum;
		this.sickNum = sickNum;
		this.bedNum = bedNum;
		this.hospitalStartDate = hospitalStartDate;
		this.hospitalEndDateStr = hospitalEndDateStr;
		this.outHospitalDiagnostic = outHospitalDiagnostic;
		this.email = email;
		this.wechat = wechat;
		this.qq = qq;
		this.marriageId = marriageId;
		this.province = province;
		this.city = city;
		this.hospitalDay = hospitalDay;

		// Pairs are added in a fixed order, and that is the order in which they are sent in the
		// request.
		this.ValueParams = new ArrayList<NameValuePair>();

		// The signed-in doctor's id is read when the task is built, so the application's doctor
		// bean must already be set or this throws a NullPointerException.
		BasicNameValuePair pair = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("id", this.id);// 更新记录的id
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("patientId", this.patientId);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("patientName", this.patientName);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("sex", this.sex);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("birthday", this.birthday);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("age", this.age);
		((List<NameValuePair>) this.ValueParams).add(pair);
		// The field tasgID goes out under the server key tagIds.
		pair = new BasicNameValuePair("tagIds", this.tasgID);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("goodEntityIds", this.goodEntityIds);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("goodEntityName", this.goodEntityName);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("complication", this.complication);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("sureTime", this.sureTime);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("certificateCode", this.certificateCode);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("cellphone", this.cellphone);
		((List<NameValuePair>) this.ValueParams).add(pair);
		// phone is sent as fixedCellPhone, kept apart from the cellphone value above.
		pair = new BasicNameValuePair("fixedCellPhone", this.phone);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("contactPerson", this.contactPerson);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("address", this.address);// 地址
		((List<NameValuePair>) this.ValueParams).add(pair);
		// profession is always sent as an empty string. The occupation value travels separately in
		// occupationId.
		pair = new BasicNameValuePair("profession", "");
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("occupationId", this.occupationId);// 职业
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("otherInfo", this.otherInfo);
		((List<NameValuePair>) this.ValueParams).add(pair);
		// The course duration is sent as three separate parts, year, month and day, not as one
		// date.
		pair = new BasicNameValuePair("courseTimeYear", this.courseTimeYear);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("courseTimeMonth", this.courseTimeMonth);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("courseTimeDay", this.courseTimeDay);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("height", this.height);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("weight", this.weight);
		((List<NameValuePair>) this.ValueParams).add(pair);
		// bmi is forwarded exactly as passed in. It is not computed here from height and weight.
		pair = new BasicNameValuePair("bmi", this.bmi);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("temperature", this.temperature);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("linkName", this.linkName);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("linkCellPhone", this.linkCellPhone);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("linkRelation", this.linkRelation);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("idCardNum", this.idCardNum);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("degreeId", this.degreeId);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("nationId", this.nationId);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("communityHospital", this.communityHospital);
		((List<NameValuePair>) this.ValueParams).add(pair);
		// doctorName goes out under the key communityDoctor. The signed-in doctor is identified
		// only by the doctorId pair at the top.
		pair = new BasicNameValuePair("communityDoctor", this.doctorName);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("clinicNum", this.clinicNum);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("sickNum", this.sickNum);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("bedNum", this.bedNum);
		((List<NameValuePair>) this.ValueParams).add(pair);
		// The start date is sent under hospitalStartDateStr, so its key matches the end date key
		// hospitalEndDateStr below.
		pair = new BasicNameValuePair("hospitalStartDateStr", this.hospitalStartDate);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("hospitalEndDateStr", this.hospitalEndDateStr);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("outHospitalDiagnostic", this.outHospitalDiagnostic);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("email", this.email);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("wechat", this.wechat);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("qq", this.qq);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("marriageId", this.marriageId);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("province", this.province);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("city", this.city);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("hospitalDay", this.hospitalDay);
		((List<NameValuePair>) this.ValueParams).add(pair);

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
		// Blocking POST on the worker thread. A network failure is recognised by
		// EconHttpUtil.isNetWorkError on the returned response.
		responseInfo = EconHttpUtil.post("https://s.service.example/client/doctorPatient/updateDoctorPatient.do", ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		resultBean = logic.parserResponseData(responseInfo);
		// A reply the parser cannot turn into a bean is treated like a network failure, so the
		// user sees the same network error toast in both cases.
		if (resultBean == null) {
			return "ERROR";
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog exists only if isShowProgressDialog was true in onPreExecute, hence the null
		// check before dismissing it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		} else if (completeListener != null) {
			// On success the listener receives the parsed bean. Failures never reach the listener;
			// they only produce the toast.
			completeListener.onComplete(resultBean);
		}
	}

	@Override
	protected void initLogic() {
		// Selects the parser that doInBackground uses to turn the update reply into resultBean.
		logic = new ShowToastLogic();
	}

}
