/*
 * Sends a doctor's decision on one doctor-patient relationship to the update endpoint: the
 * operation code, the relationship id and a reject reason with a fixed prefix. The constructor
 * builds ValueParams, and initLogic installs ShowToastLogic. doInBackground posts the request and
 * parses the reply into resultBean. onPostExecute dismisses the progress dialog, then shows the
 * network-error toast or hands resultBean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 管理评估组
 * 
 */
public class ManagePGZAsyncTask extends AsyncTaskBase {

    private Activity activity;

    /**
     * Passed straight through as the operate field; this task does not check its value.
     */
    private String operate;

    private String doctorPatientId;

    private String rejectReason;

    /**
     * @param activity
     * @param operate
     * @param doctorPatientId
     * @param rejectReason
     */
    public ManagePGZAsyncTask(Activity activity, String operate, String doctorPatientId, String rejectReason) {
        this.activity = activity;
        this.operate = operate;
        this.doctorPatientId = doctorPatientId;
        // The fixed prefix is always prepended, so even a null or empty reason is sent as a
        // non-empty string; for example, null becomes the prefix followed by the text null.
        this.rejectReason = "\u533b\u751f\u53cd\u9988:" + rejectReason;
        super.ValueParams = new ArrayList<NameValuePair>();

        BasicNameValuePair doctorPatientIds = new BasicNameValuePair("doctorPatientId", this.doctorPatientId);
        super.ValueParams.add(doctorPatientIds);

        BasicNameValuePair operates = new BasicNameValuePair("operate", this.operate);
        super.ValueParams.add(operates);

        BasicNameValuePair rejectReasons = new BasicNameValuePair("rejectReason", this.rejectReason);
        super.ValueParams.add(rejectReasons);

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
    protected String doInBackground(Void... Params) {
        // 根据请求到的返回值做处理
        responseInfo = EconHttpUtil.post("http://s.service.example/client/doctorPatient/updateDp.do", ValueParams);
        String flag = null;
        // 先判断网络状态
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            // 网络错误
            flag = "ERROR";
        }
        // 解析返回的json数据
        else {
            // Any non-null parse result counts as SUCCESS, and the listener is left to read from
            // resultBean whether the operation was accepted.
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
     * 结束之后关闭进度框
     */

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A network failure and a null parse both end here with the same toast.
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }
        else if (completeListener != null) {
            completeListener.onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        // ShowToastLogic is the same parser the label delete and update tasks use.
        logic = new ShowToastLogic();
    }
}
