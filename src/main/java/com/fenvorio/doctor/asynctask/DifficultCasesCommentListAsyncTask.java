/*
 * Loads one page of replies to a difficult case by posting its id, the start offset and a fixed
 * page size of 10. DifficultCommentListLogic turns the reply into resultBean, and the completion
 * listener receives it. The request fields are set once in the constructor, so each page needs a
 * new task with a different start. An empty reply, a network error marker or a null parse result
 * gives ERROR and a toast, and the listener is still called afterwards.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.DifficultCommentListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DifficultCasesCommentListAsyncTask extends AsyncTaskBase{
	private String intractableCaseId;
	private Activity activity;
	private int start;
	private final String START ="start";
	private final String SIZE = "pageSize";
	/**
	 * Same page size as the case list task, sent as text.
	 */
	private final String COUNT_OF_PAGE = "10";
	private final String ID = "intractableCaseId";
	/*
	 * 疑难病例回复列表接口
	 * */
	public DifficultCasesCommentListAsyncTask(Activity activity,String intractableCaseId,int start){
		this.activity = activity;
		this.start = start;
		this.intractableCaseId = intractableCaseId;
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair intractableCaseIdStr=new BasicNameValuePair(ID, intractableCaseId);
		ValueParams.add(intractableCaseIdStr);
		// The int offset is sent as its decimal string.
		BasicNameValuePair startStr=new BasicNameValuePair(START, String.valueOf(start));
		ValueParams.add(startStr);
		BasicNameValuePair pageSizeStr=new BasicNameValuePair(SIZE, COUNT_OF_PAGE);
		ValueParams.add(pageSizeStr);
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
		responseInfo = EconHttpUtil.post("https://s.clinic.example/client/intractableCaseComment/pageIntractableCaseComment.do", ValueParams);
		// The three failure cases give the same ERROR, so the toast cannot tell them apart.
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
		// Runs after the dialog closes and the toast is shown, even when resultBean is null.
		if(completeListener != null){
			completeListener.onComplete(resultBean);
		}
	}
	@Override
	protected void initLogic() {
		logic = new DifficultCommentListLogic();

	}

}
