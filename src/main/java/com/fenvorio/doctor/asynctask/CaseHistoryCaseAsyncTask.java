/*
 * Sends an edited diagnosis and case description for one course record to the server, then reports
 * the outcome on the UI thread. The constructor builds the form fields into ValueParams.
 * onPreExecute may show a progress dialog. doInBackground posts the form and reduces the reply to
 * "SUCCESS" or "ERROR". onPostExecute closes the dialog and either shows the network-error toast
 * or hands resultBean to completeListener, using the parser chosen in initLogic.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更新病案
 * @Package com.fenvorio.doctor.asynctask
 */
public class CaseHistoryCaseAsyncTask extends AsyncTaskBase {

    /**
     * One pair variable is reused as scratch: each add stores the current instance before pair is
     * pointed at a new one, so the list ends with three distinct pairs in id, diagnose,
     * baseIllness order.
     */
    private BasicNameValuePair pair;
    private String caseinfo;
    private String casezhengd;
    private String id;
    private Activity activity;

    public CaseHistoryCaseAsyncTask(Activity activity, String id, String caseinfo, String casezhengd) {
        this.activity = activity;
        this.id = id;
        this.caseinfo = caseinfo;
        this.casezhengd = casezhengd;
        ValueParams = new ArrayList<NameValuePair>();

        pair = new BasicNameValuePair("id", this.id);//病程Id
        ValueParams.add(pair);

        pair = new BasicNameValuePair("diagnose", this.casezhengd);//诊断
        ValueParams.add(pair);

        pair = new BasicNameValuePair("baseIllness", this.caseinfo);//病案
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
        // There are two failure paths: a reply that isNetWorkError flags, or one the parser turns
        // into null. Only a non-null resultBean gives "SUCCESS", which is what lets onPostExecute
        // pass resultBean to the listener.
        String result = "";
        responseInfo = EconHttpUtil.post("https://s.clinic.example/client/doctorPatient/updateCourseDisease.do", ValueParams);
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
        // The dialog is dismissed before either branch, so it does not stay on screen behind the
        // error toast or the listener's work.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
        } else {
            // The listener is optional; with none set, a successful update finishes silently.
            if (completeListener != null) {
                completeListener.onComplete(resultBean);
            }
        }
    }

    @Override
    protected void initLogic() {
        // ShowToastLogic supplies parserResponseData, and its null or non-null return decides the
        // result string in doInBackground.
        logic = new ShowToastLogic();
    }

}
