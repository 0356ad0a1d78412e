/*
 * Posts a user name, a code and a new password to the first-login endpoint and reports the parsed
 * reply. Unlike the other tasks in this package it sends no doctor id, because the constructor
 * takes only the phone number, code and password. The flow is otherwise the same: an optional
 * progress dialog before the request, a POST and a ShowToastLogic parse in the background, then
 * either the network-error toast or the listener with the parsed bean.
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

/**
 * 密码处理
 */
public class OutPasswordAsynctask extends AsyncTaskBase {

    private Activity activity;
    private String phoneNumber, code, password;

    public OutPasswordAsynctask(Activity activity, String phoneNumber, String code, String password) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.password = password;
        ValueParams = new ArrayList<NameValuePair>();
        // The phone number is sent under the key userName.
        NameValuePair userPair = new BasicNameValuePair("userName", phoneNumber);
        ValueParams.add(userPair);
        NameValuePair codePair = new BasicNameValuePair("code", this.code);
        ValueParams.add(codePair);
        NameValuePair passwordPair = new BasicNameValuePair("password", this.password);
        ValueParams.add(passwordPair);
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
    protected String doInBackground(Void... voids) {
        String result = null;
        // This request goes over https, unlike the other endpoints in these tasks.
        responseInfo = EconHttpUtil.post("https://api.example/client/user/firstlogin.do", ValueParams);
        if (!EconHttpUtil.isNetWorkError(responseInfo)) { // 判断接口返回是否异常
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean != null) {
                result = "SUCCESS";
            } else {
                result = "ERROR";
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
        // ERROR covers both a network error and a reply the parser returned null for.
        if ("ERROR".equals(result)) { // 网络问题
            showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
        } else {
            // 返回值处理
            if (resultBean != null && completeListener != null) {
                // resultBean is checked here as well, so the listener never receives null.
                completeListener.onComplete(resultBean);
            }
        }
    }

    @Override
    protected void initLogic() {
        logic = new ShowToastLogic();
    }

}
