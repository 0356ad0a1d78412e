/*
 * Fetches the logged-in doctor's question list from one of two server endpoints and hands the
 * parsed result to the completion listener. The constructor chosen decides the request. The
 * one-argument form sends only doctorId and sets type to 1. The three-argument form adds
 * quessionDate and pageNumber and leaves type at 0. doInBackground reads type to pick the
 * endpoint, parses the reply with the QuestionExtendLogic from initLogic and returns "ERROR" or
 * "SUCCESS", and onPostExecute then closes any progress dialog and either toasts or notifies.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.QuestionExtendLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 问题列表，主问题和自定义问题共用类
 */
public class QuestionMyselfAsyncTask extends AsyncTaskBase {
    private Activity activity;
    /**
     * Selects the endpoint: 1 posts to listByDoctor, any other value posts to getMyQuession.
     */
    private int type;
    public QuestionMyselfAsyncTask(Activity activity){//不加日期参数,获取 主问题
        this.activity=activity;
        this.type=1;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(doctorId);

    }
    /**
     * type is not assigned here, so it keeps its default 0 and doInBackground takes the else
     * branch.
     */
    public QuestionMyselfAsyncTask(Activity activity, String pageNumber, String quessionDate){//带日期和页码参数,获取 自定义问题
        this.activity=activity;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(doctorId);
        BasicNameValuePair quessionDateId = new BasicNameValuePair("quessionDate", quessionDate);
        ValueParams.add(quessionDateId);
        BasicNameValuePair pageNumbers = new BasicNameValuePair("pageNumber", pageNumber);
        ValueParams.add(pageNumbers);
    }
    @Override
    protected void initLogic() {
        logic = new QuestionExtendLogic();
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
        if (type == 1) {
            responseInfo = EconHttpUtil.post(
                    "https://s.clinic.example/client/quessionList/listByDoctor.do",
                    ValueParams);
        }else{
            responseInfo = EconHttpUtil.post(
                    "https://s.clinic.example/client/masterQuession/getMyQuession.do",
                    ValueParams);
        }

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
        } else if (!TextUtils.isEmpty(responseInfo)) {
            if (completeListener != null) {
                completeListener.onComplete(resultBean);
            }
        }
    }
}
