/*
 * Asks the server for the projects listed under a patient, keyed by the current doctor and the
 * patient id, and delivers the parsed result to a listener. The constructor fixes both form
 * fields. onPreExecute may show a progress dialog. doInBackground posts them and maps the reply to
 * "SUCCESS" or "ERROR". onPostExecute closes the dialog and either toasts the network error or
 * calls completeListener with resultBean. Unlike the other tasks, an empty reply is rejected
 * before the network-error check.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.CaseHistoryDoctorProjectLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询别的医生给患者开的项目汇总
 * @Package com.fenvorio.doctor.asynctask 
 */
public class CaseHistoryDoctorProjectAsyncTask extends AsyncTaskBase {

    private Activity activity;
    private String patientId;

    public CaseHistoryDoctorProjectAsyncTask(Activity activity, String patientId) {
        this.activity = activity;
        this.patientId = patientId;
        ValueParams = new ArrayList<NameValuePair>();
        // doctorId is read from the application singleton when the task is built, not when it
        // runs, so the logged-in doctor bean must already be set. A null bean makes the chained
        // getId call throw here.
        BasicNameValuePair pair = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(pair);
      //病例id
        pair = new BasicNameValuePair("patientId", this.patientId);
        ValueParams.add(pair);
    }

    @Override
    protected void onPreExecute() {
        if (isShowProgressDialog()) {
            progressDialog = EconDialogUtil
                    .createProgressDialog(activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String result = "";
        responseInfo = EconHttpUtil.post("https://s.clinic.example/client/project/getUnBindProjectByPatientId.do", ValueParams);
        // TextUtils.isEmpty is true for null or zero-length text, so an empty reply returns
        // "ERROR" at once and never reaches isNetWorkError or the parser.
        if(TextUtils.isEmpty(responseInfo)){
            result = "ERROR";
            return result;
        }
        // For a non-empty reply, failure is a network-error marker or a null parse. Otherwise
        // resultBean holds the parsed projects and the result is "SUCCESS".
        if (!EconHttpUtil.isNetWorkError(responseInfo)) {
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean == null) {
                result = "ERROR";
            } else {
                result = "SUCCESS";
            }
        } else {
            result = "ERROR";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Any "ERROR" shows the same network-error toast, whether the reply was empty, flagged, or
        // unparseable.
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
        // CaseHistoryDoctorProjectLogic decides the type of resultBean that the listener receives.
        logic = new CaseHistoryDoctorProjectLogic();
    }

}
