/*
 * Registers a new doctor account by posting profile, login and contact fields to the
 * registerByDoctor endpoint over HTTPS. The constructor copies its thirteen text arguments into
 * fields and into the inherited ValueParams list. doInBackground posts the list and parses the
 * reply with RegaterLogic. onPostExecute notifies completeListener and then toasts the server's
 * content message, or shows the network-error toast when the request did not get through.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.RegaterLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * 医生注册
 */
public class RegisterAsyncTask extends AsyncTaskBase {

	private Activity activity;

	private String nicktext;

	private String phonetext;

	private String econtext;

	private String deptext;

	private String deptId;

	private String code;

	private String zhichengtext;

	private String password;

	private String wechatNo;

	private String email;

	private String lesionID;

	private String lesionname;
	
	/**
	 * 注册
	 * 
	 * @param activity
	 *            上下文
	 * @param nicktext
	 *            昵称
	 * @param phonetext
	 *            手机
	 * @param econtext
	 *            单位名称
	 * @param depttext
	 *            科室
	 * @param zhichengtext
	 *            职称
	 * @param password
	 *            密码
	 */
	public RegisterAsyncTask(Activity activity, String nicktext, String phonetext, String code, String econtext,
			String depttext, String deptId, String zhichengtext, String password, String wechatNo, String email,
			String lesionID, String lesionname) {
		super();
		this.activity = activity;
		this.nicktext = nicktext;
		this.phonetext = phonetext;
		this.econtext = econtext;
		this.deptext = depttext;
		this.deptId = deptId;
		this.code = code;
		this.zhichengtext = zhichengtext;
		this.password = password;
		this.wechatNo = wechatNo;
		this.email = email;
		this.lesionID = lesionID;
		this.lesionname = lesionname;

		// Keys are posted in this fixed order, not in argument order; for example, code is the
		// fourth argument but is added after professionalRanksName.
		ValueParams = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair bvp1 = new BasicNameValuePair("familyname", this.nicktext);
		ValueParams.add(bvp1);
		BasicNameValuePair bvp2 = new BasicNameValuePair("contactway", this.phonetext);
		ValueParams.add(bvp2);
		BasicNameValuePair bvp3 = new BasicNameValuePair("hospitalName", this.econtext);
		ValueParams.add(bvp3);
		BasicNameValuePair bvp4 = new BasicNameValuePair("deptId", this.deptId);
		ValueParams.add(bvp4);
		BasicNameValuePair bvp5 = new BasicNameValuePair("deptName", this.deptext);
		ValueParams.add(bvp5);
		BasicNameValuePair bvp7 = new BasicNameValuePair("professionalRanksName", this.zhichengtext);
		ValueParams.add(bvp7);
		BasicNameValuePair bvp8 = new BasicNameValuePair("code", this.code);
		ValueParams.add(bvp8);
		BasicNameValuePair bvp9 = new BasicNameValuePair("password", this.password);
		ValueParams.add(bvp9);
		BasicNameValuePair bvp10 = new BasicNameValuePair("wechatNo", this.wechatNo);
		ValueParams.add(bvp10);
		BasicNameValuePair bvp11 = new BasicNameValuePair("email", this.email);
		ValueParams.add(bvp11);
		BasicNameValuePair bvp12 = new BasicNameValuePair("patientAreaId", this.lesionID);
		ValueParams.add(bvp12);
		BasicNameValuePair bvp13 = new BasicNameValuePair("patientAreaName", this.lesionname);
		ValueParams.add(bvp13);
	}

	/**
	 * This class overrides no onPreExecute, so it creates no progress dialog of its own and
	 * onPostExecute has none to dismiss.
	 */
	@Override
	protected String doInBackground(Void... paramArrayOfValueParams) {

		// 注册
		responseInfo = EconHttpUtil.post("https://server.example/client/doctorInfo/registerByDoctor.do", ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			return "ERROR";
		}
		// The parse result is not checked here, so a null parse still returns "SUCCESS";
		// onPostExecute then handles that case by checking resultBean itself.
		this.resultBean = logic.parserResponseData(responseInfo);
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			// When the parse yielded null, neither the listener nor any toast runs, so the user
			// sees nothing.
			if (this.resultBean != null) {
				if (completeListener != null) {
					completeListener.onComplete(resultBean);
				}
				// The toast uses the text the parser placed in the result, shown after the
				// listener has run.
				showToast(activity, resultBean.getContent(), 0);
			}
		}
	}

	@Override
	protected void initLogic() {
		// RegaterLogic decides how the registration reply is mapped into resultBean.
		logic = new RegaterLogic();
	}

}
