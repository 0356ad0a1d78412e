/*
 * Updates an existing toolbox difficult case identified by id, posting the same fields as the case
 * submit task plus that id to the update endpoint. The constructor fixes the request pairs once
 * and takes the doctor id from the logged-in doctor in the application. doInBackground then posts
 * the pairs, checks and parses the reply into resultBean, and returns ERROR or SUCCESS.
 * onPostExecute closes any progress dialog, shows the network error toast on ERROR and passes
 * resultBean to completeListener in either case.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ShowToastLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 工具箱疑难病例更新
 * 
 */
public class DifficultCasesUpdateAsyncTask extends AsyncTaskBase {
    private String id;//id
    private String title;//标题
    private String goodEntityIds;//擅长实体
    private String caseContent;//文本
    private String source;//图片或文本
    private String files;//图片
    private String publishStatus;//发布状态
    private String visibleRange;//可见范围

    private Activity activity;
    
    private final String ID = "id";
    private final String TITLE = "title";
    private final String DOCTORID = "doctorId";
    private final String GOODENTITYIDS = "goodEntityIds";
    private final String CONTENT = "caseContent";
    private final String SOURCE = "source";
    private final String IMAGES = "images";
    private final String PUBLISHSTATUS = "publishStatus";
    private final String VISIBLErANGE = "visibleRange";

    public DifficultCasesUpdateAsyncTask(Activity activity, String id, String title, String goodEntityIds, String caseContent,
                                         String source, String files, String publishStatus, String visibleRange) {
        this.activity = activity;
        this.id = id;
        this.title = title;
        this.goodEntityIds = goodEntityIds;
        this.caseContent = caseContent;
        this.source = source;
        this.files = files;
        this.publishStatus = publishStatus;
        this.visibleRange = visibleRange;

        // Unlike the submit task, this list sends no intractType pair. getDoctorbean() must return
        // a bean here, or building the doctor id pair throws.
        ValueParams = new ArrayList<NameValuePair>();
        // 标题
        ValueParams.add(new BasicNameValuePair(TITLE,
                this.title));
        ValueParams.add(new BasicNameValuePair(ID,
                this.id));
        // 当前登录医生
        ValueParams.add(new BasicNameValuePair(DOCTORID,
                EconApplication.getInstance().getDoctorbean().getId()));
        // 擅长实体
        ValueParams.add(new BasicNameValuePair(GOODENTITYIDS,
                this.goodEntityIds));
        // 内容
        ValueParams.add(new BasicNameValuePair(CONTENT,
                this.caseContent));
        ValueParams.add(new BasicNameValuePair(SOURCE,
                this.source));
        // 图片
        ValueParams.add(new BasicNameValuePair(IMAGES,
                this.files));
        ValueParams.add(new BasicNameValuePair(PUBLISHSTATUS,
                this.publishStatus));
        ValueParams.add(new BasicNameValuePair(VISIBLErANGE,
                this.visibleRange));
    }

    @Override
    protected void initLogic() {
        logic = new ShowToastLogic();
    }

    @Override
    protected void onPreExecute() {
        // progressDialog stays unset when isShowProgressDialog() is false, which is why
        // onPostExecute checks it for null.
        if (isShowProgressDialog()) {
            progressDialog = EconDialogUtil.createProgressDialog(activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        responseInfo = EconHttpUtil.post(
                "http://s.service.example/client/intractableCase/update.do",
                ValueParams);

        // Each failed check returns ERROR early. For example, an empty reply returns before
        // parsing, so this call leaves resultBean untouched.
        String result = "ERROR";

        if (TextUtils.isEmpty(responseInfo)) {
            return result;
        }

        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return result;
        }

        resultBean = logic.parserResponseData(responseInfo);

        if (null == resultBean) {
            return result;
        }
        result = "SUCCESS";

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // 如果加载失败
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr),
                    Toast.LENGTH_LONG);
        }
        // This runs on SUCCESS and ERROR alike, so the listener must accept a null or leftover
        // resultBean.
        if (null != completeListener) {
            completeListener.onComplete(resultBean);
        }
    }
}
