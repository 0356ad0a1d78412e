/*
 * Asks the server to call a patient on behalf of the logged-in doctor. The constructor sends only
 * the doctor id and the given patient id. doInBackground posts them to the call endpoint and
 * parses the reply. onPostExecute either shows the error toast or, on SUCCESS only, passes the
 * parsed bean to completeListener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 医生呼叫病人
 * 
 */
public class DoctorCallPatientAsyncTask extends AsyncTaskBase {
    private Activity activity;
    private String patientId;

    public DoctorCallPatientAsyncTask(Activity activity, String patientId) {
        this.activity = activity;
        this.patientId = patientId;

        ValueParams = new ArrayList<NameValuePair>();
        ValueParams.add(new BasicNameValuePair("doctorId",
                EconApplication.getInstance().getDoctorbean().getId()));

        ValueParams.add(new BasicNameValuePair("patientId",
                this.patientId));
    }

    @Override
    protected void initLogic() {
        logic = new ShowToastLogic();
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
    protected String doInBackground(Void... arg0) {
        responseInfo = EconHttpUtil.post(
                "http://s.service.example/client/doctorPatient/call.do",
                ValueParams);

        String result = "ERROR";

        // No empty-reply check comes first here, so an empty responseInfo goes straight to the
        // network-error test and then to the parser, and it counts as ERROR only if one of those
        // two steps rejects it.
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return result;
        }

        resultBean = logic.parserResponseData(responseInfo);

        if (null == resultBean) {
            return result;
        }
        result = "SUCCESS";

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // 如果加载失败
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr),
                    Toast.LENGTH_LONG);
        } else {
            // Unlike the difficult-case tasks, the listener is skipped on ERROR, so it only ever
            // sees a non-null bean.
            if (null != completeListener) {
                completeListener.onComplete(resultBean);
            }
        }

    }
}
