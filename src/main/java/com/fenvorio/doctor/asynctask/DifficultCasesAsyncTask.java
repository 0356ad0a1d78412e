/*
 * Fetches one page of difficult cases by posting title, sort order, start offset and page size to
 * one of three list endpoints chosen by checkdifficult. DifficultCasesListLogic parses the reply,
 * and the completion listener receives the result. The form list is fixed once in the constructor,
 * with doctorId and deptId included only when non-empty. An empty response, a network error marker
 * or a null parse result each end as ERROR, which shows a toast before the listener is still
 * called with resultBean.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.DifficultCasesListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DifficultCasesAsyncTask extends AsyncTaskBase{

	private Activity activity;
	private String title;
	private String orderParam;
	private String doctorid;
	private String deptID;
	private int start;
	private String checkdifficult;
	private final String TITLE ="title";
	private final String DOCTORID="doctorId";
	private final String ORDER = "orderParam";
	private final String START ="start";
	private final String SIZE = "pageSize";
	/**
	 * Page size sent with every request, as text rather than a number.
	 */
	private final String COUNT_OF_PAGE = "10";
	/**
	 * 全部、科室和我的疑难病例  相同界面不同接口
	 * 由checkdifficult区分
	 * */
	public DifficultCasesAsyncTask(Activity activity,String title,String orderParam,
			int start,String doctorid,String deptID,String checkdifficult){
		this.activity = activity;
		this.title = title;
		this.orderParam = orderParam;
		this.start = start;
		this.doctorid = doctorid;
		this.deptID = deptID;
		this.checkdifficult = checkdifficult;
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair titleStr=new BasicNameValuePair(TITLE, title);
		ValueParams.add(titleStr);
		BasicNameValuePair orderParamStr=new BasicNameValuePair(ORDER, orderParam);
		ValueParams.add(orderParamStr);
		// The int offset is sent as its decimal string, for example 20 becomes "20".
		BasicNameValuePair startStr=new BasicNameValuePair(START, String.valueOf(start));
		ValueParams.add(startStr);
		BasicNameValuePair pageSizeStr=new BasicNameValuePair(SIZE, COUNT_OF_PAGE);
		ValueParams.add(pageSizeStr);
		// Null or empty ids are dropped from the request instead of being sent blank.
		if(!TextUtils.isEmpty(doctorid)){
			BasicNameValuePair doctoridStr=new BasicNameValuePair(DOCTORID, doctorid);
			ValueParams.add(doctoridStr);
		}
		if(!TextUtils.isEmpty(deptID)){
			BasicNameValuePair dept=new BasicNameValuePair("deptId", deptID);
			ValueParams.add(dept);
		}
	}
	@Override
	protected void onPreExecute() {
		if(isShowProgressDialog()){
			progressDialog = EconDialogUtil.createProgressDialog(activity);
			progressDialog.show();
		}
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(Void... arg) {
		// Only all, dept and my trigger a request; any other value posts nothing and leaves
		// responseInfo unchanged, and the checks below then decide the result from whatever it
		// holds.
		if("all".equals(checkdifficult)){
			responseInfo = EconHttpUtil.post("https://s.clinic.example/client/intractableCase/listPublicIntractableCase.do", ValueParams);
		}else if("dept".equals(checkdifficult)){
			responseInfo = EconHttpUtil.post("https://s.clinic.example/client/intractableCase/listDeptIntractableCase.do", ValueParams);
		}else if("my".equals(checkdifficult)){
			responseInfo = EconHttpUtil.post("https://s.clinic.example/client/intractableCase/pageIntractableCase.do", ValueParams);
		}

		if(TextUtils.isEmpty(responseInfo)){
			return "ERROR";
		}else if(EconHttpUtil.isNetWorkError(responseInfo)){
			return "ERROR";
		}else{
			resultBean = logic.parserResponseData(responseInfo);
			if(resultBean == null){
				return "ERROR";
			}
		}
		return "SUCCESS";
	}
	@Override
	protected void onPostExecute(String result) {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if("ERROR".equals(result)){
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}
		// Called whether or not the request failed, so listeners must handle a null resultBean.
		if(completeListener != null){
			completeListener.onComplete(resultBean);
		}
	}
	@Override
	protected void initLogic() {
		logic = new DifficultCasesListLogic();

	}

}
