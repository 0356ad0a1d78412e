/*
 * Posts a comment on a research item to the research save endpoint. The request combines four
 * caller values with the signed-in doctor's id and family name as the commenter. The constructor
 * assembles all six parameters into ValueParams. onPreExecute may show a progress dialog, and
 * doInBackground posts and parses the reply with ShowToastLogic. onPostExecute shows the
 * network-error toast, or hands the parsed bean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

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
 * 
 * 报道和关注动态接口：
		参数：    参数名          类型         含义
    		researchId        String          动态id
    		commentUserId     String          评论者的id
    		commentUserName   String        评论者的姓名
    		commentDoctorId   String         被评论者的id
   			commentDoctorName String         被评论者的名字
    		comment           String           评论内容
    		
 */
public class CommentRelpayAsyncTask extends AsyncTaskBase {
	/**
	 * These constants are the request keys. Some differ from the matching field names, for example
	 * the commenter id is sent as commentUserId and the target doctor as commentDoctorId.
	 */
	private static final String RESEARCHID = "researchId";
	private static final String USERID = "commentUserId";
	private static final String USERNAME = "commentUserName";
	private static final String DOCTORID = "commentDoctorId";
	private static final String DOCTORNAME = "commentDoctorName";
	private static final String COMMENT = "comment";
	private Activity activity;
	private String researchId;
	private String commentDoctorName;
	private String commentDoctorId;
	private String comment;

	/**
	 * commentDoctorId comes before commentDoctorName in the argument list, although the fields are
	 * assigned in the other order. Callers must pass the id third and the name fourth.
	 */
	public CommentRelpayAsyncTask(Activity activity, String researchId,
			String commentDoctorId,String commentDoctorName, String comment) {
		super();
		this.activity = activity;
		this.researchId = researchId;
		this.commentDoctorName = commentDoctorName;
		this.commentDoctorId = commentDoctorId;
		this.comment = comment;
		
		ValueParams = new ArrayList<NameValuePair>();
		
		NameValuePair plugin = new BasicNameValuePair(RESEARCHID, this.researchId);
		((List<NameValuePair>) ValueParams).add(plugin);
		
		// The commenter is always the signed-in doctor: getId() becomes commentUserId and
		// getFamilyname() becomes commentUserName, both read at construction time.
		plugin = new BasicNameValuePair(USERID,EconApplication.getInstance().getDoctorbean().getId());
		((List<NameValuePair>) ValueParams).add(plugin);

		plugin = new BasicNameValuePair(USERNAME,EconApplication.getInstance().getDoctorbean().getFamilyname());
		((List<NameValuePair>) ValueParams).add(plugin);

		plugin = new BasicNameValuePair(DOCTORID, this.commentDoctorId);
		((List<NameValuePair>) ValueParams).add(plugin);
		
		plugin = new BasicNameValuePair(DOCTORNAME, this.commentDoctorName);
		((List<NameValuePair>) ValueParams).add(plugin);
		
		// The comment text is posted exactly as given, and nothing here trims it or checks its
		// length.
		plugin = new BasicNameValuePair(COMMENT, this.comment);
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
		// The reply is parsed by ShowToastLogic, the parser set in initLogic.
		responseInfo = EconHttpUtil.post("http://api.clinic.example/client/research/save.do", ValueParams);
		String result;
		
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			result = "SUCCESS";
			
			// A reply that cannot be parsed into a bean counts as an error, just like a network
			// failure.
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
		
		// Either failure shows the netErrorMsgStr toast, and the listener is not called.
		if ("ERROR".equals(result)) {
			showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
		} else {
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}

}
