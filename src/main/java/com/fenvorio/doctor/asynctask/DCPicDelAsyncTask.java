/*
 * Deletes one uploaded picture on the server by its id, off the main thread. The constructor puts
 * a single id pair into ValueParams, and doInBackground posts it to the delete endpoint and parses
 * the reply with ShowToastLogic. onPostExecute closes the progress dialog and then either toasts
 * the network error message or hands resultBean to the completion listener.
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
 * 通过图片id删除图片
 */
public class DCPicDelAsyncTask extends AsyncTaskBase {
    private String id;
    private final String ID = "id";

    private Activity activity;

    public DCPicDelAsyncTask(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair idPair = new BasicNameValuePair(ID, this.id);
        ValueParams.add(idPair);
    }

    @Override
    protected void onPreExecute() {

        if (this.isShowProgressDialog()) {
            progressDialog = EconDialogUtil.createProgressDialog(activity);
            progressDialog.show();
        }

        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... str) {
        responseInfo = EconHttpUtil.post("https://s.clinic-service.example/client/trade_leads_pic/delete.do", ValueParams);

        // Both a network error and a null parse result map to "ERROR"; only a non-null resultBean
        // counts as success.
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            resultBean = logic.parserResponseData(responseInfo);
            if (null != resultBean) {
                return "SUCCESS";
            } else {
                return "ERROR";
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The listener is reached only on success, so it never receives a null resultBean.
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
        } else if (null != this.getCompleteListener()) {
            this.getCompleteListener().onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        logic = new ShowToastLogic();
    }
}
