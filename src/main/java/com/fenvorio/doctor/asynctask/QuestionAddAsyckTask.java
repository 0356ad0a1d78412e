/*
 * Saves a set of question ids for one patient through a fixed endpoint. The request also carries
 * the current doctor's user id and doctor id, a visibility flag, type, execute stage, gather date
 * and project. The constructor derives pushType from visibleAble and builds all the form fields.
 * doInBackground posts them and parses the reply with ShowToastLogic, and onPostExecute shows the
 * network error toast on failure or calls the completion listener with the bean. There is no
 * progress dialog and no Activity, so the toast uses the application instance.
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

public class QuestionAddAsyckTask extends AsyncTaskBase {

	private String patientId;
	private String quesstionIds;
	private String typeId;
	private String executeStage;
	private String gatherDate;
	private String visibleAble;
	private String projectId;
	/**
	 * Derived from visibleAble in the constructor rather than passed in by the caller.
	 */
	private String pushType;

	public QuestionAddAsyckTask(String patientId, String quesstionIds,
			String visibleAble, String typeId, String executeStage,
			String gatherDate, String projectId) {
		super();
		this.patientId = patientId;
		this.quesstionIds = quesstionIds;
		this.typeId = typeId;
		this.executeStage = executeStage;
		this.gatherDate = gatherDate;
		this.visibleAble = visibleAble;
		this.projectId = projectId;
		// Only the exact strings "true" and "false" map to "1" and "0". Any other value, including
		// null or "TRUE", leaves pushType null, and it is still added as the pushType field.
		if ("true".equals(visibleAble)) {
			pushType = "1";
		} else if ("false".equals(visibleAble)) {
			pushType = "0";
		}

		ValueParams = new ArrayList<NameValuePair>();
		NameValuePair pairpatientId = new BasicNameValuePair("patientId",
				this.patientId);
		ValueParams.add(pairpatientId);
		// Both ids come from the application's current doctor bean at construction time:
		// getUserId() supplies userId and getId() supplies doctorId.
		NameValuePair pairuserId = new BasicNameValuePair("userId",
				EconApplication.getInstance().getDoctorbean().getUserId());
		ValueParams.add(pairuserId);
		NameValuePair pairdoctorId = new BasicNameValuePair("doctorId",
				EconApplication.getInstance().getDoctorbean().getId());
		ValueParams.add(pairdoctorId);
		NameValuePair pairpushType = new BasicNameValuePair("pushType",
				pushType);
		ValueParams.add(pairpushType);
		NameValuePair pairquesstionIds = new BasicNameValuePair("quesstionIds",
				this.quesstionIds);
		ValueParams.add(pairquesstionIds);
		NameValuePair pairvisibleAble = new BasicNameValuePair("visibleAble",
				this.visibleAble);
		ValueParams.add(pairvisibleAble);
		NameValuePair pairtypeId = new BasicNameValuePair("typeId", this.typeId);
		ValueParams.add(pairtypeId);
		// typeName is always the literal "1", whatever typeId holds.
		NameValuePair pairtypeName = new BasicNameValuePair("typeName", "1");
		ValueParams.add(pairtypeName);
		NameValuePair pairexecuteStage = new BasicNameValuePair("executeStage",
				this.executeStage);
		ValueParams.add(pairexecuteStage);
		NameValuePair pairgatherDate = new BasicNameValuePair("gatherDate",
				this.gatherDate);
		ValueParams.add(pairgatherDate);
		NameValuePair pairprojectId = new BasicNameValuePair("projectId",
				this.projectId);
		ValueParams.add(pairprojectId);
	}

	@Override
	protected void onPreExecute() {
		// Only delegates to the superclass, so nothing is shown before the request.
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result;
		responseInfo = EconHttpUtil.post(
				"https://api.clinic.example/client/quessionPush/saveQuessionByPatient.do",
				ValueParams);

		if (EconHttpUtil.isNetWorkError(responseInfo)) {
			result = "ERROR";
		} else {
			resultBean = logic.parserResponseData(responseInfo);
			if (null == resultBean) {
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
			// The application instance supplies both the toast context and the error string,
			// because this task holds no Activity.
			showToast(EconApplication.getInstance(), EconApplication
					.getInstance().getString(R.string.netErrorMsgStr),
					Toast.LENGTH_LONG);
		} else {
			if (null != completeListener) {
				completeListener.onComplete(resultBean);
			}
		}
	}

	@Override
	protected void initLogic() {
		logic = new ShowToastLogic();
	}
}
