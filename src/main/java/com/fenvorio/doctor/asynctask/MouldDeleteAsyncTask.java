/*
 * Deletes one template by id for the current doctor. The constructor builds the doctorId and id
 * parameters, and doInBackground posts them to the template delete path and parses the reply with
 * ShowToastLogic. onPostExecute then either shows a network error toast or hands the parsed result
 * to the completion listener.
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

public class MouldDeleteAsyncTask extends AsyncTaskBase {

    private Activity activity;
    private String id;

    public MouldDeleteAsyncTask(Activity activity, String id) {

        /* Contexr */
        this.activity = activity;
        this.id = id;

        /* 参数 */
        ValueParams = new ArrayList<NameValuePair>();

        /* 医生Id */
        BasicNameValuePair pair = new BasicNameValuePair("doctorId",
                EconApplication.getInstance().getDoctorbean().getId());
        // The doctor bean is read at construction, so the task cannot be built before a doctor is
        // loaded.
        ValueParams.add(pair);

        // id is sent as given; a null id still produces a pair.
        pair = new BasicNameValuePair("id", this.id);
        ValueParams.add(pair);

    }

    /*
     * 开始
     */
    @Override
    protected void onPreExecute() {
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
        // Both a network failure and a null parse result map to ERROR, which onPostExecute turns
        // into the same toast.
        String ret = null;

        // 调用服务器
        responseInfo = EconHttpUtil.post("https://server.example" + "/client/answerTemplate/delete.do",
                ValueParams);

        // 判断是否访问正常
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            ret = "ERROR";
            return ret;
        }

        // 解析服务器返回值
        resultBean = logic.parserResponseData(responseInfo);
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
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // On error the listener is skipped, so the caller learns of a failed delete only through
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
        // doInBackground dereferences logic, so it must be set before the task runs.
        logic = new ShowToastLogic();

    }

}
