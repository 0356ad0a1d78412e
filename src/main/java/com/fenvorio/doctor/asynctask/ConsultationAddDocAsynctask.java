/*
 * Posts a consultation request that either adds doctors to a diagnosis or, through the second
 * constructor, deletes one diagnosis doctor entry. The chosen constructor fixes both the endpoint
 * path in Task and the form fields in ValueParams. doInBackground posts them to the server and
 * parses the reply with ShowToastLogic. onPostExecute closes the progress dialog and then either
 * shows the network error toast or hands the parsed bean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConsultationAddDocAsynctask extends AsyncTaskBase {

    /**
     * Default endpoint for the four-argument constructor; the two-argument constructor replaces it
     * with the delete path before the task runs.
     */
    private String Task = "/client/diagnosis/addDoctor.do";
    private Activity activity;
    private String applyId;
    private String diagnosisId;
    private String doctorIds;
    private String id;

    /**
     * Builds three form fields in the order applyId, diagnosisId, doctorIds; doctorIds is sent as
     * one string exactly as passed in.
     */
    public ConsultationAddDocAsynctask(Activity activity, String applyId, String diagnosisId, String doctorIds) {

        this.activity = activity;
        this.applyId = applyId;
        this.diagnosisId = diagnosisId;
        this.doctorIds = doctorIds;
        ValueParams = new ArrayList<NameValuePair>();


        BasicNameValuePair bnvp_applyId = new BasicNameValuePair("applyId", this.applyId);
        ValueParams.add(bnvp_applyId);
        BasicNameValuePair bnvp_version_doctorId = new BasicNameValuePair("diagnosisId", this.diagnosisId);
        ValueParams.add(bnvp_version_doctorId);
        BasicNameValuePair bnvp_version_type = new BasicNameValuePair("doctorIds", this.doctorIds);
        ValueParams.add(bnvp_version_type);

    }

    /**
     * Delete variant: only the id field is sent, and Task is switched to the delete endpoint.
     */
    public ConsultationAddDocAsynctask(Activity activity, String id){
        this.Task = "/client/diagnosis/deleteDiagnosisDoctor.do";
        this.activity = activity;
        this.id = id;
        ValueParams = new ArrayList<NameValuePair>();

        BasicNameValuePair bnvp_id = new BasicNameValuePair("id", this.id);
        ValueParams.add(bnvp_id);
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
        // Base host plus whichever Task path the constructor chose.
        String result = "http://server.example" + Task;
        responseInfo = EconHttpUtil.post(result, ValueParams);
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            // A null parse result is reported as ERROR, the same as a network failure.
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean == null) {
                return "ERROR";
            }
            return "SUCCESS";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // ERROR covers both transport failure and an unparseable reply; the listener runs only on
        // success, with a non-null bean.
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        } else if (resultBean != null && completeListener != null) {
            completeListener.onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        logic = new ShowToastLogic();
    }
}
