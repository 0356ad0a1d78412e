/*
 * Sends a set of questions to one patient and reports the parsed server reply to the completion
 * listener. The constructor fixes the request as patientId, pushIds from the question ids,
 * pushType "1" and visibleAble "true". doInBackground posts it and parses the reply with the
 * ShowToastLogic set in initLogic. No progress dialog is shown, and because no Activity is held,
 * the network-error toast goes through the application instance.
 */
package com.fenvorio.doctor.asynctask;

import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 问题列表，主问题和自定义问题 的分发
 */
public class QuestionSendAsyckTask extends AsyncTaskBase {
    private String patientId="";
    private String quesstionIds="";

    /**
     * quesstionIds is sent as one string value under the key pushIds; the task neither splits nor
     * checks it.
     */
    public QuestionSendAsyckTask(String patientId, String quesstionIds) {
        this.patientId = patientId;
        this.quesstionIds = quesstionIds;
        ValueParams = new ArrayList<NameValuePair>();
        //传参添加数据
        BasicNameValuePair patientid = new BasicNameValuePair("patientId", this.patientId);
        ValueParams.add(patientid);
        BasicNameValuePair quesstionIdss = new BasicNameValuePair("pushIds", this.quesstionIds);
        ValueParams.add(quesstionIdss);
        BasicNameValuePair pushType = new BasicNameValuePair("pushType", "1");
        ValueParams.add(pushType);
        BasicNameValuePair visibleAble = new BasicNameValuePair("visibleAble", "true");
        ValueParams.add(visibleAble);
    }

    /**
     * No dialog is created before the request, unlike the tasks in this package that take an
     * Activity.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        responseInfo = EconHttpUtil.post(
                "http://s.clinic.example/client/quessionPush/pushQuesstionByPatientId.do",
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
        // Only the "ERROR" string is checked, so a "SUCCESS" result reaches the listener even if
        // the parser returned null.
        if ("ERROR".equals(param)) {// 网络异常，服务器异常
            showToast(EconApplication.getInstance(), EconApplication.getInstance().getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        } else {
            if (completeListener != null) {
                completeListener.onComplete(resultBean);
            }
        }
    }

    @Override
    protected void initLogic() {
        logic = new ShowToastLogic();
    }

}
