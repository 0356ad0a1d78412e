/*
 * Sends one patient case-history record to the server's add action in the background and reports
 * the parsed reply. The constructor packs the relation id, a fixed relation type and nine case
 * fields into ValueParams. onPreExecute may show a progress dialog. doInBackground posts the pairs
 * to BASIC_URL + GET_HEALTH_CASE_ADD and parses the reply with logic, returning SUCCESS or ERROR.
 * onPostExecute closes the dialog, then either shows a network-error toast or hands resultBean to
 * the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 患者病例单独信息保存
 */
public class CaseHistoryAddAsynckTask extends AsyncTaskBase {
    /**
     * The request key under which the relation id is sent; the other keys are written inline as
     * string literals.
     */
    private final String ID = "relationId";
    private Activity activity;
    private String id;
    private String courseDiseaseTime;//发病时间
    private String courseDiseaseType;//发病原因
    private String sickNum;//首次出血(次数)
    private String bedNum;//再次出血(次数)
    private String hospitalDay;//住院次数(次)
    private String outHospitalDiagnostic;//出院诊断
    private String diagnosticLevel;//治疗情况
    private String hospitalStartDateStr;//入院时间
    private String hospitalEndDateStr;//出院时间

    /**
     * Builds the full parameter list at construction: eleven pairs in a fixed order, starting with
     * relationId and relationType, then the nine case fields. Later reassigning a field does not
     * reach the request, because each pair already holds its own reference to the value.
     */
    public CaseHistoryAddAsynckTask(Activity activity, String relationId,
                                    String courseDiseaseTime,
                                    String courseDiseaseType,
                                    String sickNum,
                                    String bedNum,
                                    String hospitalDay,
                                    String outHospitalDiagnostic,
                                    String diagnosticLevel,
                                    String hospitalStartDateStr,
                                    String hospitalEndDateStr) {

        this.courseDiseaseTime=courseDiseaseTime;
        this.courseDiseaseType=courseDiseaseType;
        this.sickNum=sickNum;
        this.bedNum=bedNum;
        this.hospitalDay=hospitalDay;
        this.outHospitalDiagnostic=outHospitalDiagnostic;
        this.diagnosticLevel=diagnosticLevel;
        this.hospitalStartDateStr=hospitalStartDateStr;
        this.hospitalEndDateStr=hospitalEndDateStr;

        this.activity = activity;
        this.id = relationId;
        // Replaces whatever ValueParams held before, so this instance posts only the pairs added
        // below.
        ValueParams = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair bn0 = new BasicNameValuePair(ID, id);
        ValueParams.add(bn0);

        // Every request from this task carries relationType=doctorPatient, whatever the caller
        // passes.
        BasicNameValuePair b1 = new BasicNameValuePair("relationType", "doctorPatient");
        ValueParams.add(b1);

        BasicNameValuePair b2 = new BasicNameValuePair("courseDiseaseTime", courseDiseaseTime);
        ValueParams.add(b2);

        BasicNameValuePair b3 = new BasicNameValuePair("courseDiseaseType", courseDiseaseType);
        ValueParams.add(b3);

        BasicNameValuePair b4 = new BasicNameValuePair("sickNum", sickNum);
        ValueParams.add(b4);

        BasicNameValuePair b5 = new BasicNameValuePair("bedNum", bedNum);
        ValueParams.add(b5);

        BasicNameValuePair b6 = new BasicNameValuePair("hospitalDay", hospitalDay);
        ValueParams.add(b6);

        BasicNameValuePair b7 = new BasicNameValuePair("outHospitalDiagnostic", outHospitalDiagnostic);
        ValueParams.add(b7);

        BasicNameValuePair b8 = new BasicNameValuePair("diagnosticLevel", diagnosticLevel);
        ValueParams.add(b8);

        BasicNameValuePair b9 = new BasicNameValuePair("hospitalStartDateStr", hospitalStartDateStr);
        ValueParams.add(b9);

        BasicNameValuePair b10 = new BasicNameValuePair("hospitalEndDateStr", hospitalEndDateStr);
        ValueParams.add(b10);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created only when isShowProgressDialog() allows it, so progressDialog can
        // stay null. onPostExecute checks for that before dismissing.
        if (isShowProgressDialog()) {
            progressDialog = EconDialogUtil.createProgressDialog(activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        responseInfo = EconHttpUtil.post(BASIC_URL + GET_HEALTH_CASE_ADD, ValueParams);

        // A network error and a reply that the logic cannot parse both end as ERROR, so the user
        // sees the same network-error toast for either.
        if (EconHttpUtil.isNetWorkError(responseInfo)) return ERROR;

        resultBean = logic.parserResponseData(responseInfo);

        if (resultBean == null) return ERROR;

        return SUCCESS;
    }

    @Override
    protected void onPostExecute(String result) {
        // Closes the dialog before either outcome is handled, so it does not stay up on the error
        // path.
        if (progressDialog != null
                && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (ERROR.equals(result)) {
            showToast(activity,
                    activity.getString(R.string.netErrorMsgStr),
                    1);
            // Returning here keeps the completion listener from being called on failure. The
            // listener only ever receives a non-null resultBean.
            return;
        }

        if (getCompleteListener() != null) {
            getCompleteListener().onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        // doInBackground calls logic.parserResponseData, so logic has to be created here before
        // the background step runs.
        logic = new ShowToastLogic();
    }
}
