/*
 * Loads one page of a doctor's send history for a patient. The constructor turns a page number
 * into a row offset with a fixed page size of ten and builds the form parameters. doInBackground
 * posts them to the send-history path and parses the reply with ManageSendMessageLogic.
 * onPostExecute closes the optional progress dialog, then either shows a network error toast or
 * passes the parsed result to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ManageSendMessageLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ManageSendMessageHistoryAsyncTask extends AsyncTaskBase {

    private Activity activity;

    private BasicNameValuePair pair;
    private String cellphone;
    private String patientId;
    private int start;

    public ManageSendMessageHistoryAsyncTask(Activity activity, int pagenumber,
                                             String cellphone, String patientId) {

        /* Contexr */
        this.activity = activity;
        this.cellphone = cellphone;
        this.patientId = patientId;
        // The offset is the page number times the page size sent below, so page 0 starts at row 0
        // and page 3 at row 30; the multiplier must stay equal to the pageSize value.
        this.start = pagenumber * 10;

        /* 参数 */
        ValueParams = new ArrayList<NameValuePair>();

        /* 医生Id */
        pair = new BasicNameValuePair("doctorId", EconApplication.getInstance()
                .getDoctorbean().getId());
        ValueParams.add(pair);

        pair = new BasicNameValuePair("cellphone", this.cellphone);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("patientId", this.patientId);
        ValueParams.add(pair);

        pair = new BasicNameValuePair("pageSize", "10");
        ValueParams.add(pair);

        // Concatenating with an empty string sends the offset as decimal text, for example 30.
        pair = new BasicNameValuePair("start", "" + this.start);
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
        // Returns ERROR when the post fails or the parser yields null, SUCCESS otherwise;
        // onPostExecute branches on this string.
        String ret = null;

        // 调用服务器
        responseInfo = EconHttpUtil.post(
                "https://server.example" + "/client/doctorPatient/listSendHistoryPage.do",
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
        // An error ends here without calling the listener.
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
        logic = new ManageSendMessageLogic();

    }

}
