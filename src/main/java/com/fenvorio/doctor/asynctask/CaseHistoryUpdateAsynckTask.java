/*
 * Updates one course record for a doctor-patient relation. It sends the record and relation ids, a
 * fixed relation type, and nine descriptive fields: course time and type, sick and bed numbers,
 * stay length, discharge diagnosis, diagnosis level, and admission and discharge dates. The
 * constructor builds the whole form. onPreExecute may show a progress dialog. doInBackground posts
 * to the update endpoint and maps the reply to "SUCCESS" or "ERROR". onPostExecute closes the
 * dialog and either shows the network-error toast or passes the parsed bean to the listener
 * returned by getCompleteListener.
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

public class CaseHistoryUpdateAsynckTask extends AsyncTaskBase {

    private String id;
    /**
     * ID is the key for the first form field; it is final and assigned once in the constructor
     * before any pair is built.
     */
    private String relationId; private final String ID;
    // 病程类型
    private String courseDiseaseType;
    // 病程时间
    private String courseDiseaseTime;
    // 病号
    private String sickNum;
    // 床号
    private String bedNum;
    // 住院天数
    private String hospitalDay;
    // 出院诊断
    private String outHospitalDiagnostic;
    // 诊断级别
    private String diagnosticLevel;
    // 入院日期
    private String hospitalStartDateStr;
    // 出院日期
    private String hospitalEndDateStr;
    private Activity activity;

    /**
     * courseDiseaseTime precedes courseDiseaseType here, while the fields declare type first. All
     * eleven values are Strings taken by position, so a swapped argument still compiles.
     */
    public CaseHistoryUpdateAsynckTask(Activity activity, String id, String relationId, String courseDiseaseTime,
            String courseDiseaseType, String sickNum, String bedNum, String hospitalDay, String outHospitalDiagnostic,
            String diagnosticLevel, String hospitalStartDateStr, String hospitalEndDateStr) {
        this.ID = "relationId";
        this.courseDiseaseTime = courseDiseaseTime;
        this.courseDiseaseType = courseDiseaseType;
        this.sickNum = sickNum;
        this.bedNum = bedNum;
        this.hospitalDay = hospitalDay;
        this.outHospitalDiagnostic = outHospitalDiagnostic;
        this.diagnosticLevel = diagnosticLevel;
        this.hospitalStartDateStr = hospitalStartDateStr;
        this.hospitalEndDateStr = hospitalEndDateStr;
        this.activity = activity;
        this.relationId = relationId;
        this.id = id;
        ValueParams = new ArrayList<NameValuePair>();
        // Because the key comes from ID, the id argument is sent under the name relationId, and
        // the relationId argument is sent under the name id in the next pair.
        BasicNameValuePair pair = new BasicNameValuePair(ID, this.id);// 病程Id
        ValueParams.add(pair);

        pair = new BasicNameValuePair("id", this.relationId);// 关联表id
        ValueParams.add(pair);

        // relationType is always the constant doctorPatient, whatever the caller passes.
        pair = new BasicNameValuePair("relationType", "doctorPatient");
        ValueParams.add(pair);

        // The remaining values, including days and date strings, go out exactly as given; any
        // formatting the server needs must be applied by the caller.
        pair = new BasicNameValuePair("courseDiseaseTime", this.courseDiseaseTime);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("courseDiseaseType", this.courseDiseaseType);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("sickNum", this.sickNum);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("bedNum", this.bedNum);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("hospitalDay", this.hospitalDay);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("outHospitalDiagnostic", this.outHospitalDiagnostic);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("diagnosticLevel", this.diagnosticLevel);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("hospitalStartDateStr", this.hospitalStartDateStr);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("hospitalEndDateStr", this.hospitalEndDateStr);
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
        responseInfo = EconHttpUtil.post("https://s.clinic.example/client/courseDiseaseEntity/update.do", ValueParams);
        // "SUCCESS" requires a reply that isNetWorkError does not flag and a non-null parse by
        // ShowToastLogic; either failure gives "ERROR".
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
        // On failure only the toast is shown, and the listener is not called, so callers should
        // not wait for a callback after an error.
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
        } else {
            if (getCompleteListener() != null) {
                getCompleteListener().onComplete(resultBean);
            }
        }
    }

    @Override
    protected void initLogic() {
        logic = new ShowToastLogic();
    }

}
