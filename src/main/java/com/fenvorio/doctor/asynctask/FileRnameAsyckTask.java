/*
 * Posts a picture id and a new remark to the rename endpoint and parses the reply with
 * ShowToastLogic. On success it hands the parsed bean to the completion listener. On any failure,
 * whether a network error or an unparsable reply, it shows a long toast with the network error
 * message through the application context, and the listener is not called.
 */
package com.fenvorio.doctor.asynctask;

import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// 文件重命名
public class FileRnameAsyckTask extends AsyncTaskBase {
	private String PicId;
	private String Remark;

	public FileRnameAsyckTask(String picId, String remark) {
		PicId = picId;
		Remark = remark;
		// The request parameters are built once here, the id first and then the remark, with both
		// strings sent as given.
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair picIdPar = new BasicNameValuePair("id", PicId);
		ValueParams.add(picIdPar);
		BasicNameValuePair remarkPar = new BasicNameValuePair("remark", Remark);
		ValueParams.add(remarkPar);
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;

		responseInfo = EconHttpUtil.post(
				"http://s.server.example/client/trade_leads_pic/renameTrade.do",
				ValueParams);

		// A network error and a null parse both end as "ERROR"; onPostExecute checks only that
		// string.
		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (resultBean == null) {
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
			showToast(EconApplication.getInstance(), EconApplication
					.getInstance().getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (completeListener != null) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	/**
	 * doInBackground dereferences logic, so initLogic must have run before the task executes.
	 */
	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}
}
