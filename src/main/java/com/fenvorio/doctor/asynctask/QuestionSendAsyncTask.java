/*
 * Saves a question distribution for the logged-in doctor, then shows the server's message and
 * closes the calling screen. The constructor always sends doctorId. It adds quesstionId,
 * patientIds and tagId only when each is non-null, so callers can target patients, a tag or both.
 * doInBackground posts to the save endpoint and parses the reply with QuestionSendLogic.
 * onPostExecute dismisses the progress dialog and toasts a network error; when a parsed bean
 * exists, it toasts the bean's content and finishes the Activity.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.QuestionSendLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 问题分发
 */
public class QuestionSendAsyncTask extends AsyncTaskBase {
    private Activity activity;
    private String quesstionId;
    private String patientIds;
    private String tagId;

    public QuestionSendAsyncTask(Activity activity,String quesstionId,String patientIds,String tagId) {
        this.activity = activity;

        this.quesstionId = quesstionId;
        this.patientIds = patientIds;
        this.tagId = tagId;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(doctorId);
        // A null argument leaves the key out of the request entirely instead of sending an empty
        // value.
        if(quesstionId!=null) {
            BasicNameValuePair quesstionIds = new BasicNameValuePair("quesstionId", quesstionId);
            ValueParams.add(quesstionIds);
        }
        if(patientIds!=null) {
            BasicNameValuePair patientids = new BasicNameValuePair("patientIds",patientIds);
            ValueParams.add(patientids);
        }
        if(tagId!=null) {
            BasicNameValuePair tagIds = new BasicNameValuePair("tagId", tagId);
            ValueParams.add(tagIds);
        }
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
        responseInfo = EconHttpUtil.post(
                "http://s.clinic.example/client/quessionPush/save.do",
                ValueParams);
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            resultBean = logic.parserResponseData(responseInfo);
            return "SUCCESS";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("ERROR".equals(result)) {// 网络异常，服务器异常
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }

        // This check also runs after the error branch, so whether the Activity closes depends only
        // on resultBean being non-null, not on the result string.
        if (resultBean != null) {
            String success = resultBean.getSuccess();
            // A success flag of "true" or "false" shows the server content; any other value shows
            // nothing, but the Activity is still finished below.
            if ("true".equals(success)) {// 提交成功
                PromptManager.showToast(activity, resultBean.getContent());
            } else if ("false".equals(success)) {// 提交失败
                PromptManager.showToast(activity, resultBean.getContent());
            }
            activity.finish();
        }
    }

    @Override
    protected void initLogic() {
        logic = new QuestionSendLogic();
    }

}
