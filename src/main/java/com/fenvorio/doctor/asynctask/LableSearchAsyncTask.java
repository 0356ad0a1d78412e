/*
 * Queries the doctor's labels from the label-set list endpoint in one request with pageSize 100
 * and start 0, and parses the reply with LableLogic into resultBean. The constructor fills
 * ValueParams, and doInBackground posts the request and parses the reply. onPostExecute dismisses
 * the dialog and reports either the error toast or the listener result.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.LableLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询标签
 */
public class LableSearchAsyncTask extends AsyncTaskBase {
    private Activity activity;

    public LableSearchAsyncTask(Activity activity) {
        this.activity = activity;
        super.ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId",
                EconApplication.getInstance().getDoctorbean().getId());
        super.ValueParams.add(doctorId);

        // The paging values are fixed and no further page is requested, so only the labels
        // returned for this one window reach the listener.
        BasicNameValuePair pageSize = new BasicNameValuePair("pageSize", "100");
        super.ValueParams.add(pageSize);

        BasicNameValuePair start = new BasicNameValuePair("start", "0");
        super.ValueParams.add(start);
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
        responseInfo = EconHttpUtil.post("http://s.service.example/client/labelSet/labelSetList.do", ValueParams);
        String flag = null;
        // 先判断网络状态
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            // 网络错误
            flag = "ERROR";
        }
        // 解析返回的json数据
        else {
            // Parsing goes through LableLogic, unlike LableAsyncTask, which posts to the same URL
            // and reads the rows array itself.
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

    @Override
    protected void onPostExecute(String result) {
        // This task calls the base onPostExecute first, before closing its own dialog; the other
        // label tasks here do not call it.
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);

        }
        else if (completeListener != null) {
            completeListener.onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        // LableLogic decides which bean type the listener receives.
        logic = new LableLogic();
    }
}
