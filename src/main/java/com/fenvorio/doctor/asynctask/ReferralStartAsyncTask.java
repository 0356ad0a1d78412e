/*
 * Builds and posts one of two kinds of referral request for the logged-in doctor, then reports the
 * outcome. Each constructor fills the inherited ValueParams list from its arguments and from the
 * doctor held by EconApplication, and the first constructor also sets gotoTask. doInBackground
 * later chooses between the diagnosis and referral save endpoints by gotoTask, posts the list, and
 * parses the reply with ShowToastLogic. onPostExecute closes any progress dialog, then shows the
 * network-error toast for "ERROR" or hands resultBean to completeListener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 提交申请
 */
public class ReferralStartAsyncTask extends AsyncTaskBase {

	/**
	 * Chooses the endpoint: the first constructor sets it to 1 (diagnosis/save.do), while the
	 * second leaves it at its default 0, which routes to referral/save.do.
	 */
	private int gotoTask;

	private Activity activity;

	private String apply_date;

	private String first_date;

	private String appointDateStr;

	private String first_referral;

	private String first_referralID;

	private String patientId;

	private String projectId;

	/**
	 * Only the second constructor fills doctorIds and only the first fills doctorIdsBuffer; each
	 * is posted under its own key ("doctorId" versus "doctorIds").
	 */
	private String doctorIds;

	private StringBuffer doctorIdsBuffer;

	/**
	 * Booleans are kept as 0 or 1 so they post as the text "0" or "1"; changbut is set only by the
	 * second constructor and otherwise stays 0.
	 */
	private int changbut;

	private int changbutinfo;

	/**
	 * 提交转诊申请
	 *
	 * @param activity         上下文
	 * @param doctorIds        转诊医生ID，末尾带一个分隔符
	 */
	public ReferralStartAsyncTask(Activity activity, String apply_date, String first_date, String appointDateStr,
								  String first_referral, String first_referralID, boolean changbutinfo,
								  StringBuffer doctorIds,
								  String patientId, String projectId) {
		// Fixes this instance to the referral application request, so doInBackground posts to
		// diagnosis/save.do.
		this.gotoTask = 1;
		this.activity = activity;
		this.apply_date = apply_date;
		this.first_date = first_date;
		this.appointDateStr = appointDateStr;
		this.first_referral = first_referral;
		this.first_referralID = first_referralID;
		if (changbutinfo) {
			this.changbutinfo = 1;
		} else {
			this.changbutinfo = 0;
		}
		this.doctorIdsBuffer = doctorIds;
		this.patientId = patientId;
		this.projectId = projectId;

		// The whole parameter list is built once here, and doInBackground only posts it. Changing
		// the fields after construction does not change what is sent.
		ValueParams = new ArrayList<BasicNameValuePair>();
		// 申请医生ID
		BasicNameValuePair bvp1 = new BasicNameValuePair("applyId", EconApplication.getInstance().getDoctorbean()
				.getId());
		ValueParams.add(bvp1);
		// 申请医生姓名
		BasicNameValuePair bvp2 = new BasicNameValuePair("applyName", EconApplication.getInstance().getDoctorbean()
				.getFamilyname());
		ValueParams.add(bvp2);
		// 申请医生电话
		BasicNameValuePair bvp3 = new BasicNameValuePair("applyCellphone", EconApplication.getInstance().getDoctorbean()
				.getContactway());
		ValueParams.add(bvp3);
		// 转诊申请日期
		BasicNameValuePair bvp4 = new BasicNameValuePair("applyDate", this.apply_date);
		ValueParams.add(bvp4);
		// 初次转诊日期(初次诊断日期)
		BasicNameValuePair bvp5 = new BasicNameValuePair("newlyDiagnosisDate", this.first_date);
		ValueParams.add(bvp5);
		// 预约转诊日期
		BasicNameValuePair bvp6 = new BasicNameValuePair("appointDateStr", this.appointDateStr);
		ValueParams.add(bvp6);
		// 初次诊断
		BasicNameValuePair bvp7 = new BasicNameValuePair("initialDiagnosis", this.first_referral);
		ValueParams.add(bvp7);
		// 初次建议
		BasicNameValuePair bvp8 = new BasicNameValuePair("initialSuggest", this.first_referralID);
		ValueParams.add(bvp8);
		// 是否公开个人联系方式
		BasicNameValuePair bvp9 = new BasicNameValuePair("publicCellphoneFlag",
				String.valueOf(this.changbutinfo));
		ValueParams.add(bvp9);

		// 患者ID
		BasicNameValuePair bvp10 = new BasicNameValuePair("patientId", this.patientId);
		ValueParams.add(bvp10);
		// 项目ID
		BasicNameValuePair bvp11 = new BasicNameValuePair("projectId", this.projectId);
		ValueParams.add(bvp11);
		// 转诊医生ID（去掉末尾的分隔符）
		BasicNameValuePair bvp12 = new BasicNameValuePair("doctorIds",
				this.doctorIdsBuffer.substring(0, this.doctorIdsBuffer.length() - 1));
		ValueParams.add(bvp12);
	}

	/**
	 * 申请咨询
	 *
	 * @param activity        上下文
	 */
	public ReferralStartAsyncTask(Activity activity, String apply_date, String first_date, String first_referral,
								  String first_referralID, boolean changbut, boolean changbutinfo, String doctorIds,
								  String patientId, String projectId) {
		// gotoTask is not set here, so it stays 0 and this request goes to referral/save.do.
		// Several keys differ from the first constructor: newlyReferralDate, initialReferral,
		// messageSendFlag and doctorId.
		this.activity = activity;
		this.apply_date = apply_date;
		this.first_date = first_date;
		this.first_referral = first_referral;
		this.first_referralID = first_referralID;
		if (changbut) {
			this.changbut = 1;
		} else {
			this.changbut = 0;
		}
		if (changbutinfo) {
			this.changbutinfo = 1;
		} else {
			this.changbutinfo = 0;
		}
		this.doctorIds = doctorIds;
		this.patientId = patientId;
		this.projectId = projectId;

		ValueParams = new ArrayList<BasicNameValuePair>();
		// 申请医生ID
		BasicNameValuePair bvp1 = new BasicNameValuePair("applyId", EconApplication.getInstance().getDoctorbean()
				.getId());
		ValueParams.add(bvp1);
		// 申请医生姓名
		BasicNameValuePair bvp2 = new BasicNameValuePair("applyName", EconApplication.getInstance().getDoctorbean()
				.getFamilyname());
		ValueParams.add(bvp2);
		// 申请医生电话
		BasicNameValuePair bvp3 = new BasicNameValuePair("applyCellphone", EconApplication.getInstance()
				.getDoctorbean().getContactway());
		ValueParams.add(bvp3);
		// 转诊申请日期
		BasicNameValuePair bvp4 = new BasicNameValuePair("applyDate", this.apply_date);
		ValueParams.add(bvp4);
		// 初次转诊日期
		BasicNameValuePair bvp5 = new BasicNameValuePair("newlyReferralDate", this.first_date);
		ValueParams.add(bvp5);
		// 初次转诊
		BasicNameValuePair bvp6 = new BasicNameValuePair("initialReferral", this.first_referral);
		ValueParams.add(bvp6);
		// 初次建议
		BasicNameValuePair bvp7 = new BasicNameValuePair("initialSuggest", this.first_referralID);
		ValueParams.add(bvp7);
		// 是否给医生发消息
		BasicNameValuePair bvp8 = new BasicNameValuePair("messageSendFlag", String.valueOf(this.changbut));
		ValueParams.add(bvp8);
		// 是否公开个人联系方式
		BasicNameValuePair bvp9 = new BasicNameValuePair("publicCellphoneFlag", String.valueOf(this.changbutinfo));
		ValueParams.add(bvp9);
		// 患者ID
		BasicNameValuePair bvp10 = new BasicNameValuePair("patientId", this.patientId);
		ValueParams.add(bvp10);
		// 项目ID
		BasicNameValuePair bvp11 = new BasicNameValuePair("projectId", this.projectId);
		ValueParams.add(bvp11);
		// 转诊医生ID
		BasicNameValuePair bvp12 = new BasicNameValuePair("doctorId", this.doctorIds);
		ValueParams.add(bvp12);
	}

	@Override
	protected void onPreExecute() {
		// A dialog is created only when the base-class flag allows it, which is why onPostExecute
		// null-checks progressDialog before dismissing it.
		if (isShowProgressDialog()) {
			progressDialog = EconDialogUtil.createProgressDialog(activity);
			progressDialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... paramArrayOfValueParams) {
		// Only the exact value 1 selects the diagnosis endpoint; every other value falls through
		// to referral/save.do.
		if (gotoTask == 1) {
			// 提交转诊申请
			responseInfo = EconHttpUtil.post("http://server.example/client/diagnosis/save.do", ValueParams);
		} else {
			// 申请咨询
			responseInfo = EconHttpUtil.post("http://server.example/client/referral/save.do", ValueParams);
		}
		// A network error stops before parsing, and a null parse result is reported the same way,
		// so the caller sees a single "ERROR" for both failures.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		this.resultBean = logic.parserResponseData(responseInfo);
		if (this.resultBean == null) {
			return "ERROR";
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed before either outcome is handled, so it does not stay up after
		// an error.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			// The listener is optional; when none is set, a successful result is dropped without
			// notice.
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		// Both request kinds share ShowToastLogic to turn the response into resultBean.
		logic = new ShowToastLogic();
	}

}
