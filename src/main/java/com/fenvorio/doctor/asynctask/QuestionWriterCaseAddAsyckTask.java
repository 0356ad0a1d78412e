/*
 * Saves a question push plan for one patient under the logged-in doctor and reports the parsed
 * reply to the completion listener. The constructor derives pushType from visibleAble. It sends
 * pushType with patientId, the doctor's userId and doctorId, quesstionIds, typeId, a fixed
 * typeName of "5", executeStage and gatherDate. doInBackground posts to
 * saveQuessionByCourseDisease and parses the reply with ShowToastLogic. A null parse is turned
 * into "ERROR", so the listener only ever receives a non-null bean. No progress dialog is used,
 * and errors are toasted through the application instance.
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
 * 报告分发
 */
public class QuestionWriterCaseAddAsyckTask extends AsyncTaskBase {
    private String patientId = "";
    private String quesstionIds = "";//试题的id
    /**
     * Derived in the constructor rather than passed in: "1" for visibleAble "true", "0" for
     * "false".
     */
    private String pushType;//问题的推送状态
    private String visibleAble = "";//是否显示给患者
    private String typeId="";//接收的类型
    private String executeStage="";//阶段
    private String gatherDate="";//推送计划有效截至时间

    /**
     * @param patientId    病人的id
     * @param quesstionIds 问题的id
     * @param visibleAble  是否显示给病人
     */
    public QuestionWriterCaseAddAsyckTask(String patientId, String quesstionIds, String visibleAble, String typeId, String executeStage, String gatherDate) {
        this.patientId = patientId;
        this.quesstionIds = quesstionIds;
        this.typeId=typeId;
        this.executeStage=executeStage;
        this.gatherDate=gatherDate;
        this.visibleAble = visibleAble;

        // The match is exact and case-sensitive. "TRUE", an empty string or null leave pushType
        // null, and the pushType pair is still added with that null value.
        if ("true".equals(visibleAble)) {
            this.pushType = "1";
        } else if ("false".equals(visibleAble)) {
            this.pushType = "0";
        }


        ValueParams = new ArrayList<NameValuePair>();
        //传参添加数据
        BasicNameValuePair patientid = new BasicNameValuePair("patientId", this.patientId);
        ValueParams.add(patientid);
        // userId and doctorId are two different fields of the same doctor bean, and both are sent.
        BasicNameValuePair userId = new BasicNameValuePair("userId", EconApplication.getInstance().getDoctorbean().getUserId());
        ValueParams.add(userId);
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(doctorId);
        BasicNameValuePair pushTypes = new BasicNameValuePair("pushType", this.pushType);
        ValueParams.add(pushTypes);
        BasicNameValuePair quesstionId = new BasicNameValuePair("quesstionIds", this.quesstionIds);
        ValueParams.add(quesstionId);
        BasicNameValuePair visibleAbles = new BasicNameValuePair("visibleAble", this.visibleAble);
        ValueParams.add(visibleAbles);

        BasicNameValuePair typeIds = new BasicNameValuePair("typeId", this.typeId);
        ValueParams.add(typeIds);
        BasicNameValuePair typeNames = new BasicNameValuePair("typeName", "5");
        ValueParams.add(typeNames);
        BasicNameValuePair executeStages = new BasicNameValuePair("executeStage", this.executeStage);
        ValueParams.add(executeStages);
        BasicNameValuePair gatherDates = new BasicNameValuePair("gatherDate", this.gatherDate);
        ValueParams.add(gatherDates);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        responseInfo = EconHttpUtil.post(
                "http://s.clinic.example/client/quessionPush/saveQuessionByCourseDisease.do",
                ValueParams);
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            resultBean = logic.parserResponseData(responseInfo);
            // A failed parse takes the same path as a network failure, so the user sees the
            // network-error toast in both cases.
            if (resultBean==null){
                return "ERROR";
            }
            return "SUCCESS";
        }
    }

    @Override
    protected void onPostExecute(String param) {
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
