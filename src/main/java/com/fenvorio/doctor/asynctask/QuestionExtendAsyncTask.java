/*
 * Fetches questionnaire data for the current doctor in one of two modes, set by the constructor
 * used. With only a page number, mode is 1 and the reply from the first endpoint is parsed by
 * fastjson straight into QuestionBean objects. With a page number and a date, mode stays at its
 * default of 0 and the reply from a second endpoint is parsed by QuestionExtendLogic.
 * onPostExecute closes any progress dialog, then either shows the error toast or gives the
 * listener a bean. In mode 1 that bean is a QuestionListResultBean wrapping the parsed list;
 * otherwise it is resultBean.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.logic.QuestionExtendLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @ClassName: QuestionExtendAsyncTask
 * @Description: 获取我的问卷
 */
public class QuestionExtendAsyncTask extends AsyncTaskBase {

	private Activity activity;
	/**
	 * 1 selects the page-only list request. Any other value, including the default 0 left by the
	 * dated constructor, selects the second endpoint and parsing path.
	 */
	private int mode;
	/**
	 * Filled only in mode 1, by fastjson in doInBackground, and read in onPostExecute to build the
	 * listener's result.
	 */
	private List<QuestionBean> list;

	public QuestionExtendAsyncTask(Activity activity, String pageNumber) {
		super();
		this.activity = activity;
		this.mode = 1;

		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair pairDoctorId = new BasicNameValuePair("doctorId",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pairDoctorId);
		NameValuePair pairpageNumber = new BasicNameValuePair("pageNumber",
				pageNumber);
		ValueParams.add(pairpageNumber);
	}

	public QuestionExtendAsyncTask(Activity activity, String pageNumber,
			String quessionDate) {
		super();
		this.activity = activity;

		// This constructor leaves mode at 0, so the request goes to the second endpoint and
		// quessionDate is sent before pageNumber.
		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair pairDoctorId = new BasicNameValuePair("doctorId",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pairDoctorId);

		NameValuePair pairquessionDate = new BasicNameValuePair(
				"quessionDate", quessionDate);
		ValueParams.add(pairquessionDate);

		NameValuePair pairpageNumber = new BasicNameValuePair("pageNumber",
				pageNumber);
		ValueParams.add(pairpageNumber);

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
		String result;
		if (mode == 1)
			responseInfo = EconHttpUtil.post(
					"https://api.clinic.example/client/quessionList/listByDoctor.do",
					ValueParams);
		else
			responseInfo = EconHttpUtil.post(
					"https://api.clinic.example/client/masterQuession/getMyQuession.do",
					ValueParams);
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			if (mode == 1) {
				try {
					// A RuntimeException thrown by fastjson on an unparseable reply returns
					// "ERROR" at once, so a bad reply is reported like a network failure.
					list = JSON.parseArray(responseInfo, QuestionBean.class);
				} catch (RuntimeException e) {
					return "ERROR";
				}
			} else {
				// In this mode a null parse is the only error left once the post succeeded.
				resultBean = logic.parserResponseData(responseInfo);
				if (null == resultBean) {
					return "ERROR";
				}
			}
			result = "SUCCESS";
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
			if (mode == 1) {
				if (null != completeListener) {
					// The raw list is wrapped so that both modes hand the listener a bean.
					QuestionListResultBean listbean = new QuestionListResultBean();
					listbean.setQuestionList(list);
					completeListener.onComplete(listbean);
				}
			} else {
				if (null != completeListener) {
					completeListener.onComplete(resultBean);
				}
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new QuestionExtendLogic();
	}
}
