/*
 * Loads the current doctor's answer templates as a list of Mould objects for a listener. The int i
 * chooses the request: only the value 1 posts to the template list service and parses its reply,
 * and the same value gates the listener call. No logic parser is used, so initLogic is empty and
 * parsing is done inline with org.json and fastjson. The parsed list is kept in a field between
 * doInBackground and onPostExecute.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.Mould;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceImageMouldAsyncTask extends AsyncTaskBase{

	private Activity activity;
	/**
	 * Request selector; 1 is the only value the code acts on.
	 */
	private int i;
	private List<Mould> list;
	public ServiceImageMouldAsyncTask(Activity activity, int i) {
		this.activity=activity;
		this.i=i;
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair pair = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pair);
	}
	@Override
	protected void initLogic() {
	}
	@Override
	protected void onPreExecute() {
		if(isShowProgressDialog()){
			progressDialog=EconDialogUtil.createProgressDialog(activity);
			progressDialog.show();
		}
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(Void... paramArrayOfValueParams) {
		if(i==1){
			responseInfo = EconHttpUtil.post("http://s.service.example/client/answerTemplate/list.do", ValueParams);
		}
		setResponseInfo(responseInfo);
		String result;
		if(EconHttpUtil.isNetWorkError(responseInfo))
			result = "ERROR";
		else{
			if(i==1){
				try {
					JSONObject object=new JSONObject(responseInfo);
					// The reply must be a JSON object whose "rows" member holds the array. A
					// missing key throws JSONException, which returns ERROR before result is set.
					String json=object.getString("rows");
					list=JSON.parseArray(json, Mould.class);
				} catch (JSONException e) {
					e.printStackTrace();
					return "ERROR";
				}
			}
			result = "SUCCESS";
		}
		return result;
	}
	@Override
	protected void onPostExecute(String result) {
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if("ERROR".equals(result)){
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}else{
			// The listener fires only on success and only when i is 1, and it receives the parsed
			// list, not a result bean.
			if(completeListener!=null&&i==1){
				completeListener.onComplete(list);
			}
		}
	}
}
