package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.OpenClassApplyLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OpenClassApplyAsyncTask extends AsyncTaskBase {

    private Activity activity;

    /**
     * Server path chosen in the constructor from falg; doInBackground appends it to the host.
     */
    private String TODOTASK;
    private String projectId;
    private String projectReleaseId;
    private String falg;

    public OpenClassApplyAsyncTask(Activity activity, String projectId, String projectReleaseId,
                                   String falg) {

        /* Contexr */
        this.activity = activity;
        this.projectId = projectId;
        this.projectReleaseId = projectReleaseId;
        this.falg = falg;

        /* 参数 */
        ValueParams = new ArrayList<NameValuePair>();

        /* 医生Id */
        BasicNameValuePair pair = new BasicNameValuePair("doctorId",
                EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(pair);
        /* 项目Id */
        pair = new BasicNameValuePair("projectId", this.projectId);
        ValueParams.add(pair);
        // equals is called on the literals, so a null falg takes the else branch; for example falg
        // 2 sends three parameters to the detail path, while falg 1 or null sends two to the
        // doctor info path.
        if ("2".equals(this.falg) || "3".equals(this.falg)) {
            TODOTASK = "/client/projectRelease/getDetail.do";

            /* 项目发布ID */
            pair = new BasicNameValuePair("projectReleaseId", this.projectReleaseId);
            ValueParams.add(pair);
        } else {
            // projectReleaseId is not sent on this path, even when one was passed in.
            TODOTASK = "/client/projectRelease/getDoctorInfo.do";
        }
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
        // Returns ERROR on a network failure or a null parse result, SUCCESS otherwise.
        String ret = null;

        // 调用服务器
        responseInfo = EconHttpUtil.post("https://server.example" + TODOTASK, ValueParams);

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
        // On error the listener is skipped and only the toast is shown.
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
        // Sets the parser that doInBackground dereferences, so it must be set before the task
        // runs.
        logic = new OpenClassApplyLogic();

    }

}
