/*
 * Requests shared reference data by sending two date values and a fixed type of "1" to the common
 * list endpoint, then parses the reply with CommonDataLogic. The constructor builds the three
 * parameters. onPreExecute may show a progress dialog and doInBackground posts and parses.
 * onPostExecute shows a network-error toast or passes the bean to the listener, which it reads
 * through getCompleteListener().
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.CommonDataLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommonDataAsyncTask extends AsyncTaskBase {
	
	/**
	 * These are instance constants for the two date keys. newsTypeDate is sent as articletypeDate
	 * and entitytagsDate under the same name.
	 */
	private final String NEWSTYPE_DATE = "articletypeDate";
	private final String ENTITYTAGS_DATE = "entitytagsDate";
	
	private Activity activity;
	private String newsTypeDate;
	private String entitytagsDate;
	
	/**
	 * The activity is the last argument here, unlike the other tasks in this package, so callers
	 * must pass the two dates first.
	 */
	public CommonDataAsyncTask(String newsTypeDate, String entitytagsDate, Activity activity) {
		super();
		
		this.activity = activity;
		this.newsTypeDate = newsTypeDate;
		this.entitytagsDate = entitytagsDate;
		
		ValueParams = new ArrayList<NameValuePair>();
		
		NameValuePair plugin = new BasicNameValuePair(NEWSTYPE_DATE, this.newsTypeDate);
		((List<NameValuePair>) ValueParams).add(plugin);
		
		plugin = new BasicNameValuePair(ENTITYTAGS_DATE, this.entitytagsDate);
		((List<NameValuePair>) ValueParams).add(plugin);
		
		// type is fixed at "1" for every instance, so callers cannot request another type through
		// this task.
		plugin = new BasicNameValuePair("type", "1");
		((List<NameValuePair>) ValueParams).add(plugin);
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
	protected String doInBackground(Void... params) {
		responseInfo = EconHttpUtil.post("http://api.clinic.example/client/common/list.do", ValueParams);
		String result;
		
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			result = "SUCCESS";
			
			// Only a non-null parsed bean counts as "SUCCESS". A parse that yields null is
			// reported like a network failure.
			if (resultBean == null) {
				result = "ERROR";
			}
		}
		
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			// The listener is read through the getCompleteListener() accessor and fetched twice,
			// once for the null check and once for the call.
			if (getCompleteListener() != null) {
				getCompleteListener().onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new CommonDataLogic();
	}

	
}
