/*
 * Posts a province name to the dictionary-by-tag-code service on a background thread, parses the
 * reply with ReqProviceLogic, and hands the parsed bean to the completion listener. The
 * constructor fills ValueParams, and onPreExecute may show a progress dialog. doInBackground posts
 * and parses, and onPostExecute closes the dialog, then either shows a network-error toast or
 * notifies the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ReqProviceLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 按省份名称请求字典数据
 */
public class ReqProvinceAsyncTask extends AsyncTaskBase {
    private Activity activity;
    private String provinceName;

    /**
     * Leaves ValueParams empty, so the post carries no provinceName field.
     */
    public ReqProvinceAsyncTask(Activity activity) {
        this.activity = activity;
        this.ValueParams = new ArrayList<NameValuePair>();
    }

    public ReqProvinceAsyncTask(Activity activity, String provinceName) {
        this.activity = activity;
        this.provinceName = provinceName;
        this.ValueParams = new ArrayList<NameValuePair>();
        // The form key is the fixed string "provinceName", and a null provinceName is still added
        // as a pair.
        NameValuePair province = new BasicNameValuePair("provinceName", provinceName);
        this.ValueParams.add(province);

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
    protected String doInBackground(Void... params) {
        responseInfo = EconHttpUtil.post("http://server.example/client/diagnosis/getDictionaryByTagCode.do", ValueParams);
        // Parsing runs only when the response is not a network error. A null bean from the parser
        // also counts as failure, so both cases end as "ERROR".
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean == null) {
                return "ERROR";
            } else {
                return "SUCCESS";
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Either failure shows the same network-error message and skips the listener, which runs
        // only on "SUCCESS".
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        } else {
            if (completeListener != null) {
                completeListener.onComplete(resultBean);
            }
        }
    }

    @Override
    protected void initLogic() {
        logic = new ReqProviceLogic();

    }

}
