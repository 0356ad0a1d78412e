/*
 * Logs the user in by posting the phone number, code and password to the HTTPS login endpoint,
 * then parses the reply with the LoginLogic instance into resultBean. onPostExecute decides the
 * outcome from there. A success flag of "true" runs LoginComplete, which registers the push alias
 * and tags, notifies the listener and saves the login state in preferences. On failure the task
 * shows the server's message and opens LoginActivity through the given Context, unless that
 * context already is a LoginActivity.
 */
package com.fenvorio.doctor.asynctask;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.LoginActivity;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.logic.LoginLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.EconSharedPreference;
import com.fenvorio.doctor.util.JPushUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 主页登录
 * 
 */
public class LoginAsyncTask extends AsyncTaskBase {

    private Context activity;

    /**
     * Written and read only inside doInBackground.
     */
    protected String responseInfo;

    /**
     * Set by doInBackground and read afterwards by onPostExecute and LoginComplete; after a
     * network error it stays null, which skips the success check below.
     */
    public BaseBean resultBean;

    private String phoneNumber;

    private String password;

    private String code;

    public LoginAsyncTask(Context activity, String phoneNumber, String code, String password) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.password = password;
        super.ValueParams = new ArrayList<NameValuePair>();
        // The phone number is sent under the key userName.
        BasicNameValuePair userName = new BasicNameValuePair("userName", this.phoneNumber);
        super.ValueParams.add(userName);
        BasicNameValuePair Code = new BasicNameValuePair("code", this.code);
        super.ValueParams.add(Code);
        BasicNameValuePair pwd = new BasicNameValuePair("password", this.password);
        super.ValueParams.add(pwd);

    }

    @Override
    protected void onPreExecute() {
        if (isShowProgressDialog()) {
            progressDialog = EconDialogUtil.createProgressDialog(activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    /**
     * ****************************************<br>
     * 方法描述：后端线程操作<br>
     * *****************************************
     */
    @Override
    protected String doInBackground(Void... DoinBackparams) {
        // 根据请求到的返回值做处理
        responseInfo = EconHttpUtil.post("https://s.service.example/client/user/login.do", ValueParams);
        String flag = null;
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            // 网络错误
            flag = "ERROR";
        }
        // 解析返回的json数据
        else {
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean == null) {
                flag = "ERROR";
            }
            else {
                // 解析之后的结果
                flag = "SUCCESS";
            }

        }
        return flag;
    }

    /**
     * ****************************************<br>
     * 方法描述：执行完后台线程，执行该方法 <br>
     * *****************************************
     */
    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("ERROR".equals(result)) {
            // 不在登录页时跳转到登录页
            if ("com.fenvorio.doctor.activity.LoginActivity".equals(activity.getClass().getName())) {
                return;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);

        }
        // Control reaches here after an ERROR outside the login screen too, but resultBean is then
        // null after a network error, so only the redirect above takes effect.
        if (resultBean != null) {
            String jsonsuccess = resultBean.getSuccess();
            // Success is judged by the string "true" in the parsed bean, not by the ERROR/SUCCESS
            // flag.
            if ("true".equals(jsonsuccess)) {
                LoginComplete();
            }
            else {
                // On a rejected login the server's content text is shown as the toast, then the
                // same LoginActivity redirect rule applies.
                String jsonmassage = resultBean.getContent();
                showToast(activity, jsonmassage, Toast.LENGTH_LONG);
                if ("com.fenvorio.doctor.activity.LoginActivity".equals(activity.getClass().getName())) {
                    return;
                }
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }

        }

        super.onPostExecute(result);
    }

    private void LoginComplete() {
        // The cast assumes LoginLogic returns a DoctorBean for a successful login; any other
        // BaseBean type throws ClassCastException here.
        DoctorBean dector = (DoctorBean) resultBean;
        JPushInterface.setDebugMode(activity.getResources().getBoolean(R.bool.config_is_test));
        JPushInterface.init(activity);
        // Hyphens are stripped for the push alias, so a user id "12-ab-3" becomes "12ab3"; an id
        // made only of hyphens becomes empty and skips the push alias and tags.
        String userID = dector.getUserId().replace("-", "");
        if (!TextUtils.isEmpty(userID)) {
            JPushUtil.setJPushAlias(activity, userID);
            // The article tag is set only while the newopen preference is true or missing, since
            // the lookup defaults to true.
            boolean flag = EconSharedPreference.getInstance(activity).getBoolean("newopen", true);
            if (flag) {
                JPushUtil.setJPushTags(activity, "article");
            }

        }
        // The listener runs before the login flag and credentials below are saved, so code in
        // onComplete still sees the previously stored values.
        if (this.getCompleteListener() != null) {
            this.getCompleteListener().onComplete(resultBean);
        }
        // 保存登录信息
        EconApplication.islogin = true;
        EconSharedPreference.getInstance(activity).saveBoolean("login", true);
        EconSharedPreference.getInstance(activity).saveString("userName", phoneNumber);
        EconSharedPreference.getInstance(activity).saveString("pwd", password);
        // The full user id is stored with its hyphens, not the stripped alias.
        EconSharedPreference.getInstance(activity).saveString("userID", dector.getUserId());
    }

    @Override
    protected void initLogic() {
        // getInstance is used here, so this task does not create its own LoginLogic.
        logic = LoginLogic.getInstance();
    }

}
