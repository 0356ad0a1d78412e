/*
 * Submits a doctor's registration form to the server in the background and reports the result on
 * the UI thread. The constructor turns the form values into name/value pairs in the shared
 * ValueParams list. The inherited onPreExecute then installs a RegaterLogic parser. doInBackground
 * posts the pairs and parses the reply into bean. onPostExecute either passes an accepted bean to
 * the completion listener or shows a toast.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.logic.RegaterLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ApplyForAsyncTask extends AsyncTaskBase {
	private Activity activity;
	private BaseBean bean;
	private String nicktext;
	private String sextext;
	private String phonetext;
	private String econtext;
	private String deptext;
	private String zhichengtext;
	private String zhichengnumber,picIds,code;
	private String deptId,lesionID,lesionname;

	public ApplyForAsyncTask(Activity activity, String nicktext,
			String sextext, String phonetext, String econtext,
			String depttext, String deptId, String zhichengtext,
			String zhichengnumbertext, String picIds, String code, String lesionID, String lesionname) {
		super();
		this.activity = activity;
		this.nicktext = nicktext;
		this.sextext = sextext;
		this.phonetext = phonetext;
		this.econtext = econtext;
		deptext = depttext;
		this.zhichengtext = zhichengtext;
		this.zhichengnumber = zhichengnumbertext;
		this.picIds = picIds;
		this.code = code;
		this.deptId = deptId;
		this.lesionID = lesionID;
		this.lesionname = lesionname;
		
		// Every request pair is built here, so changing a field after construction does not change
		// what is sent.
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair inputnick = new BasicNameValuePair("name", nicktext);
		ValueParams.add(inputnick);
		// The doctor id is read when the task is constructed, so the application's doctor bean
		// must already be set, or getId() throws a NullPointerException.
		NameValuePair doctorId = new BasicNameValuePair("doctorId", EconApplication.getInstance()
				.getDoctorbean().getId());
		ValueParams.add(doctorId);
		NameValuePair sex = new BasicNameValuePair("sexual", sextext);
		ValueParams.add(sex);
		NameValuePair contactway = new BasicNameValuePair("contactway",
				phonetext);
		ValueParams.add(contactway);
		NameValuePair professionalRanksName = new BasicNameValuePair(
				"professionalRanksName", zhichengtext);
		ValueParams.add(professionalRanksName);
		NameValuePair hospitalName = new BasicNameValuePair(
				"hospitalName", econtext);
		ValueParams.add(hospitalName);
		NameValuePair deptName = new BasicNameValuePair(
				"deptName", depttext);
		ValueParams.add(deptName);
		
		NameValuePair certificateCode = new BasicNameValuePair(
				"certificateCode", zhichengnumbertext);
		ValueParams.add(certificateCode);
		
		NameValuePair picIdStrings = new BasicNameValuePair(
				"picIdString",picIds);
		ValueParams.add(picIdStrings);
		
		NameValuePair codes = new BasicNameValuePair(
				"code",code);
		ValueParams.add(codes);
		
		NameValuePair deptIds = new BasicNameValuePair(
				"deptId",deptId);
		ValueParams.add(deptIds);
		NameValuePair patientAreaIds = new BasicNameValuePair(
				"patientAreaId",lesionID);
		ValueParams.add(patientAreaIds);
		NameValuePair patientAreaNames = new BasicNameValuePair(
				"patientAreaName",lesionname);
		ValueParams.add(patientAreaNames);
	}

	@Override
	protected String doInBackground(Void... paramArrayOfParams) {
		// The parsed reply goes into this class's own bean field, not the inherited resultBean,
		// and onPostExecute reads it from there.
		String result = "ERROR";
		responseInfo = EconHttpUtil.post(
				"https://api.doctorapp.example/client/registerDoctor/save.do",
				ValueParams);

		// A network failure and an unparseable reply both produce ERROR, and both are reported
		// with the same generic network-error toast.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			bean = logic.parserResponseData(responseInfo);
			if (bean == null) {
				result = "ERROR";
			} else {
				result = "SUCCESS";
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if ("ERROR".equals(result)) {
			showToast(activity,
					activity.getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (bean != null) {
				String sucees = bean.getSuccess();
				// Only a success value equal to the string "true" counts as accepted; any other
				// value, including null, shows the server's content text instead.
				if ("true".equals(sucees)) {
					if (completeListener != null) {
						completeListener.onComplete(bean);
					}
				} else {
					showToast(activity, bean
							.getContent(), Toast.LENGTH_LONG);
				}
			}
		}
	}

	@Override
	protected void initLogic() {
		// Called from the inherited onPreExecute, so the parser exists before doInBackground uses
		// it.
		logic = new RegaterLogic();
	}

}
