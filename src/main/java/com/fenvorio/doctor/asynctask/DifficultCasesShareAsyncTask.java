/*
 * Saves a difficult-case note tied to a patient and a studio project, using the same post, parse
 * and report flow as the case submit task but with a different endpoint. The caller passes in
 * every value, including the doctor id, instead of it being read from the application, and the
 * constructor copies them all into ValueParams. doInBackground reports ERROR or SUCCESS.
 * onPostExecute shows the failure toast on ERROR and calls completeListener, when one is set, on
 * either result.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 疑难注释添加
 * 
 */
public class DifficultCasesShareAsyncTask extends AsyncTaskBase {
    private String title;
    private String doctorId;//当前的医生
    private String patientId;//当前的病人
    private String projectId;//工作室项目ID
    private String projectPatientId;
    private String caseContent;
    private String visibleRange;

    private Activity activity;
    
    private final String TITLE = "title";
    private final String DOCTORID = "doctorId";
    private final String PATIENTID = "patientId";
    private final String PROJECTID = "projectId";
    private final String PROJECTPATIENTID = "projectPatientId";
    private final String CASECONTENT = "caseContent";
    private final String VISIBLERANGE = "visibleRange";
    private final String INTRACTTYPE = "intractType";

    public DifficultCasesShareAsyncTask(Activity activity, String title,
             String doctorId, String patientId, String projectId, String projectPatientId, String caseContent, String visibleRange) {
        this.activity = activity;
        this.title = title;
        this.doctorId = doctorId;
        this.patientId = patientId;
        this.projectId = projectId;
        this.projectPatientId = projectPatientId;
        this.caseContent = caseContent;
        this.visibleRange = visibleRange;

        ValueParams = new ArrayList<NameValuePair>();
        // intractType is set to 1 for this task, and publishStatus is fixed at 1 at the end of the
        // list, so the caller cannot choose either value.
        ValueParams.add(new BasicNameValuePair(
                "intractType", "1"));
        // 标题
        ValueParams.add(new BasicNameValuePair(TITLE,
                this.title));
        //当前登录医生
        ValueParams.add(new BasicNameValuePair(DOCTORID,
                this.doctorId));
        //当前病人
        ValueParams.add(new BasicNameValuePair(PATIENTID,
                this.patientId));
        //工作室对应ID
        ValueParams.add(new BasicNameValuePair(PROJECTID,
                this.projectId));
        //工作室病人ID
        ValueParams.add(new BasicNameValuePair(PROJECTPATIENTID,
                this.projectPatientId));
        // 内容
        ValueParams.add(new BasicNameValuePair(CASECONTENT,
                this.caseContent));
        // 可见范围
        ValueParams.add(new BasicNameValuePair(VISIBLERANGE,
                this.visibleRange));
        //发布状态
        ValueParams.add(new BasicNameValuePair("publishStatus", "1"));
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
        // Posts the prepared pairs to the save endpoint, and responseInfo keeps the raw reply on
        // the task.
        responseInfo = EconHttpUtil.post(
                "http://s.service.example/client/intractableCase/save.do",
                ValueParams);

        // ERROR is kept unless the reply is non-empty, carries no network-error marker and parses
        // to a non-null bean.
        String result = "ERROR";

        if (TextUtils.isEmpty(responseInfo)) {
            return result;
        }

        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return result;
        }

        // Parsing goes through the logic set in initLogic, and a null result counts as failure.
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
            showToast(activity,activity.getString(R.string.netErrorMsgStr),
                    Toast.LENGTH_LONG);
        }
        // This is called even after ERROR, so the listener may receive a null bean.
        if (null != completeListener) {
            completeListener.onComplete(resultBean);
        }
    }
}
