/*
 * Sends a doctor's message to patients. One of three constructors builds the form parameters, and
 * a background task posts them. The first two constructors use the per-patient send path. The
 * third uses the group message path and also carries question and teaching-material ids. Each
 * constructor stores its path in TASK for doInBackground to use. onPreExecute may show a progress
 * dialog, and doInBackground posts the request and parses the reply with a ShowToastLogic.
 * onPostExecute turns the returned status string into either an error toast or a call to the
 * completion listener with the parsed result.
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

public class ManageSendMessageAsyncTask extends AsyncTaskBase {

    private Activity activity;
    /**
     * Server path chosen by the constructor and appended to the host in doInBackground; the first
     * two constructors share one path and the third uses the group message path.
     */
    private String TASK;

    /**
     * Scratch reference reused for every parameter; each assignment creates a new pair, so entries
     * already added to ValueParams are not changed by the next assignment.
     */
    private BasicNameValuePair pair;
    private String patientIds;
    private String status;
    private String content;
    private String tagIds;
    private String primarySymptom;
    private String paitentName;
    private String beginAge;
    private String endAge;
    private String sex;
    private String projectId;
    private String questionid;
    private String slplanid;

    /**************
     * 批量发送
     **************/

    public ManageSendMessageAsyncTask(Activity activity, String patientIds,
                                      String status, String content) {

        /* Contexr */
        this.activity = activity;
        this.patientIds = patientIds;
        this.status = status;
        this.content = content;

        /* 任务 */
        TASK = "/client/doctorPatient/sendToPatient.do";

        /* 参数 */
        ValueParams = new ArrayList<NameValuePair>();

        /* 医生Id */
        pair = new BasicNameValuePair("doctorId", EconApplication.getInstance()
                .getDoctorbean().getId());
        // The doctor id is read from the application's doctor bean when the task is built, so that
        // bean must already be loaded or the chained getId call throws.
        ValueParams.add(pair);

        pair = new BasicNameValuePair("patientIds", this.patientIds);
        ValueParams.add(pair);

        // tagId is always sent as an empty string here, since this constructor takes no tag
        // argument.
        pair = new BasicNameValuePair("tagId", "");
        ValueParams.add(pair);

        pair = new BasicNameValuePair("status", this.status);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("content", this.content);
        ValueParams.add(pair);

    }

    /**
     * Same path and same first five parameters as the first constructor, followed by the patient
     * filter fields; null arguments go into their pairs as they are.
     */
    public ManageSendMessageAsyncTask(Activity activity, String patientIds,
                                      String status, String content, String paitentName, String tagIds,
                                      int pageNumber, String primarySymptom, String beginAge,
                                      String endAge, String sex, String projectId) {

        /* Contexr */
        this.activity = activity;
        this.patientIds = patientIds;
        this.status = status;
        this.content = content;
        this.tagIds = tagIds;
        this.paitentName = paitentName;
        this.primarySymptom = primarySymptom;
        this.beginAge = beginAge;
        this.endAge = endAge;
        this.sex = sex;
        this.projectId = projectId;

        /* 任务 */
        TASK = "/client/doctorPatient/sendToPatient.do";

        /* 参数 */
        ValueParams = new ArrayList<NameValuePair>();

        /* 医生Id */
        pair = new BasicNameValuePair("doctorId", EconApplication.getInstance()
                .getDoctorbean().getId());
        ValueParams.add(pair);

        pair = new BasicNameValuePair("patientIds", this.patientIds);
        ValueParams.add(pair);

        // As in the first constructor, tagId stays empty; the tag filter travels under tagIds
        // further down.
        pair = new BasicNameValuePair("tagId", "");
        ValueParams.add(pair);

        pair = new BasicNameValuePair("status", this.status);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("content", this.content);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("patientName", this.paitentName);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("tagIds", this.tagIds);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("primarySymptom", this.primarySymptom);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("beginAge", this.beginAge);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("endAge", this.endAge);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("sex", this.sex);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("projectId", this.projectId);
        ValueParams.add(pair);

    }

    /*
     * 群发消息（含问题与宣教资料）
     */
    public ManageSendMessageAsyncTask(Activity activity, String patientid,
                                      String paitentName, String status, String message,
                                      String questionid, String slplanid, String tagIds,
                                      String primarySymptom, String beginAge, String endAge,
                                      String sex, String projectId) {

        /* Contexr */
        this.activity = activity;
        // Argument order differs from the other constructors (name second, status third, message
        // fourth), so callers must not swap them; patientid and message land in patientIds and
        // content like the other constructors' values.
        patientIds = patientid;
        this.status = status;
        content = message;
        this.questionid = questionid;
        this.slplanid = slplanid;
        this.tagIds = tagIds;
        this.paitentName = paitentName;
        this.primarySymptom = primarySymptom;
        this.beginAge = beginAge;
        this.endAge = endAge;
        this.sex = sex;
        this.projectId = projectId;

        /* 任务 */
        TASK = "/client/im/sendGroupMessage.do";

        /* 参数 */
        ValueParams = new ArrayList<NameValuePair>();

        // 医生Id
        pair = new BasicNameValuePair("doctorId", EconApplication.getInstance()
                .getDoctorbean().getId());
        ValueParams.add(pair);

        // Unlike the per-patient constructors, no empty tagId pair is sent here; status follows
        // patientIds directly.
        pair = new BasicNameValuePair("patientIds", patientIds);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("status", this.status);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("content", content);
        ValueParams.add(pair);

        // questionid and slplanid are sent under the server names questionIds and
        // teachMaterialIds.
        pair = new BasicNameValuePair("questionIds", this.questionid);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("teachMaterialIds", this.slplanid);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("patientName", this.paitentName);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("tagIds", this.tagIds);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("primarySymptom", this.primarySymptom);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("beginAge", this.beginAge);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("endAge", this.endAge);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("sex", this.sex);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("projectId", this.projectId);
        ValueParams.add(pair);

    }

    /*
     * 开始
     */
    @Override
    protected void onPreExecute() {
        // The dialog is created only when the base flag allows it; onPostExecute checks for null
        // before dismissing, so a disabled dialog needs no special case.
        if (isShowProgressDialog()) {
            progressDialog = EconDialogUtil.createProgressDialog(activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    /*
     * 后台运行中
     */
    @Override
    protected String doInBackground(Void... paramArrayOfValueParams) {
        // Runs off the UI thread; the returned string is what onPostExecute receives: ERROR for a
        // network failure or a reply the parser rejects, SUCCESS otherwise.
        String ret = null;

        // 调用服务器
        responseInfo = EconHttpUtil.post("https://server.example" + TASK, ValueParams);

        // 判断是否访问正常
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            ret = "ERROR";
            return ret;
        }

        // 解析服务器返回值
        resultBean = logic.parserResponseData(responseInfo);
        // A null parser result counts as failure, the same as a network error, so the user sees
        // one error toast for both.
        if (resultBean == null) {
            ret = "ERROR";
            return ret;
        }

        ret = "SUCCESS";
        return ret;
    }

    /*
     * 后台运行后
     */
    @Override
    protected void onPostExecute(String result) {
        // Dismiss first so the dialog closes on both the error and the success branch.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // On ERROR the listener is not called, so the caller learns of a failed send only through
        // the toast.
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
            return;
        }

        if (completeListener != null) {
            completeListener.onComplete(resultBean);
        }
    }

    /*
     * 初始化逻辑
     */
    @Override
    protected void initLogic() {
        // doInBackground dereferences logic to parse the reply, so it must be set before the task
        // runs.
        logic = new ShowToastLogic();

    }

}
