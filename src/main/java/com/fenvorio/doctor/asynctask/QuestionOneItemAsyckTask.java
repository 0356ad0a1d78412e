/*
 * Requests a single distributed question by its pushId and passes the parsed result to the
 * completion listener. The constructor builds a one-entry parameter list, and doInBackground posts
 * it and parses the reply with QuestionOneItemLogic. onPostExecute closes a progress dialog if one
 * exists, then toasts on a network error or calls the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.QuestionOneItemLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 问题分发列表
 */
public class QuestionOneItemAsyckTask extends AsyncTaskBase {
    private Activity activity;
    private String pushId="";

    /**
     * 构造方法
     *
     * @param activity
     * @param pushId
     */
    public QuestionOneItemAsyckTask(Activity activity, String pushId) {
        this.activity = activity;
        this.pushId=pushId;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair doctorId = new BasicNameValuePair("pushId", this.pushId);
        ValueParams.add(doctorId);
    }

    @Override
    protected void initLogic() {
        logic = new QuestionOneItemLogic();
    }

    @Override
    protected String doInBackground(Void... params) {
        responseInfo = EconHttpUtil.post(
                "https://s.clinic.example/client/quessionList/getSingleByDoctor.do",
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
        // This class never creates the dialog itself; the null check keeps the dismiss from
        // running when progressDialog was not set.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("ERROR".equals(result)) {// 网络异常，服务器异常
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        } else if (completeListener != null) {
            completeListener.onComplete(resultBean);
        }
    }
}
