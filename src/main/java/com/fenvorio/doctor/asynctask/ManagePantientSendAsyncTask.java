/*
 * Queries one page of the signed-in doctor's patient list on a background task. The constructor
 * fixes every filter and the paging window into form pairs. doInBackground posts them and parses
 * the reply into a PatientListBean with the parser installed by initLogic. onPostExecute closes
 * the progress dialog, then either shows the network error toast or hands the bean to the
 * completion listener. Each instance carries one fixed query, so another page or filter needs a
 * new task.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.PatientListBean;
import com.fenvorio.doctor.logic.ManagePantientListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * function:分页查询患者列表
 */
public class ManagePantientSendAsyncTask extends AsyncTaskBase {

	private PatientListBean patientlist;
	private Activity activity;
	private String pageNumber;
	private String tagIds;
	private String paitentName;
	private String primarySymptom;
	private String beginAge;
	private String endAge;
	private String sex;
	private String projectId;

	public ManagePantientSendAsyncTask(Activity activity,String paitentName, String tagIds, int pageNumber,String primarySymptom,String beginAge, String endAge, String sex,String projectId) {
		this.activity = activity;
		// Turns a page index into the row offset sent as start, based on the fixed page size of 10
		// sent below: page 2 gives "20" and page 0 gives "0". Changing the page size means
		// changing both places.
		this.pageNumber = pageNumber * 10 + "";
		this.tagIds = tagIds;
		this.paitentName = paitentName;
		this.primarySymptom = primarySymptom;
		this.beginAge = beginAge;
		this.endAge = endAge;
		this.sex = sex;
		this.projectId = projectId;

		this.ValueParams = new ArrayList<NameValuePair>();
		// The doctor id is read once, when the task is built, so the application's doctor bean
		// must already be set here or this line throws a NullPointerException.
		BasicNameValuePair pair = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("patientName", this.paitentName);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("tagIds", this.tagIds);
		((List<NameValuePair>) this.ValueParams).add(pair);
		// start and pageSize together pick the window of rows, for example start "20" with
		// pageSize "10" asks for rows 20 to 29.
		pair = new BasicNameValuePair("start", this.pageNumber);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("pageSize", "10");
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("primarySymptom", this.primarySymptom);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("beginAge", this.beginAge);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("endAge", this.endAge);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("sex", this.sex);
		((List<NameValuePair>) this.ValueParams).add(pair);
		pair = new BasicNameValuePair("projectId", this.projectId);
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
		responseInfo = EconHttpUtil.post("https://s.service.example/client/doctorPatient/listByMessagePage.do", ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		// The cast holds only because initLogic installs ManagePantientListLogic. The bean is kept
		// in a field so onPostExecute, on the UI thread, can pass it on.
		patientlist = (PatientListBean) logic.parserResponseData(responseInfo);
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Matches the string returned by doInBackground; any other value counts as success.
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		} else if (getCompleteListener() != null) {
			getCompleteListener().onComplete(patientlist);
		}
	}

	@Override
	protected void initLogic() {
		logic = new ManagePantientListLogic();
	}

}
