/*
 * Loads the question type list for a given quessionTypeDate and delivers the parsed result to the
 * completion listener. The constructor sends that date as the only parameter. onPreExecute shows a
 * progress dialog on the given Activity when isShowProgressDialog allows it. doInBackground posts
 * the request and parses the reply with QuestionTypeListLogic. onPostExecute closes the dialog,
 * then either toasts an error or notifies the listener through getCompleteListener().
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.QuestionTypeListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QuestionTypeListAsyncTask extends AsyncTaskBase {
    private Activity activity;
    // 请求参数名常量
    private final String QUESTION_TYPE_DATE = "quessionTypeDate";
    private String quessionTypeDate = "";

    /**
     * The date comes first and the Activity second, the reverse of the order used by the other
     * Activity-taking tasks in this package.
     */
    public QuestionTypeListAsyncTask(String quessionTypeDate, Activity activity) {
        this.activity = activity;
        this.quessionTypeDate = quessionTypeDate;
        ValueParams = new ArrayList<NameValuePair>();
        //传参添加数据
        BasicNameValuePair quessionTypeDateId = new BasicNameValuePair("quessionTypeDate", quessionTypeDate);
        ValueParams.add(quessionTypeDateId);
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
                "http://s.clinic.example/client/quessionType/list.do",
                ValueParams);
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            resultBean = logic.parserResponseData(responseInfo);
            return "SUCCESS";
        }
    }

    @Override
    protected void onPostExecute(String param) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Any result other than "ERROR", including a null parse, goes to the listener.
        if ("ERROR".equals(param)) {// 网络异常，服务器异常
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        } else {
            if (getCompleteListener() != null) {
                getCompleteListener().onComplete(resultBean);
            }
        }
    }

    @Override
    protected void initLogic() {
        logic = new QuestionTypeListLogic();
    }

}
