/*
 * Requests a payment signature for an order by posting content, diagnosisId, price and ddIds to
 * the alipay sign endpoint and parsing the reply with SignOrderLogic. The constructor fixes the
 * parameters, and onPreExecute optionally shows a progress dialog. doInBackground posts and
 * classifies the reply as "ERROR" or "SUCCESS", and onPostExecute dismisses the dialog and reports
 * back. Unlike most sibling tasks, the listener here is called on both outcomes.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.SignOrderLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SignOrderAsyckTask extends AsyncTaskBase {

    private String content;
    private String price;
    private String diagnosisId;
    private String ddIds;
    private Activity activity;

    /**
     * All four strings are sent exactly as given, in the order content, diagnosisId, price, ddIds;
     * none is checked for null or empty.
     */
    public SignOrderAsyckTask(String content,String price,String diagnosisId,String ddIds,Activity mActivity){
        this.content = content;
        this.activity = mActivity;
        this.diagnosisId = diagnosisId;
        this.price = price;
        this.ddIds = ddIds;
        ValueParams = new ArrayList<BasicNameValuePair>();
        BasicNameValuePair contentValue = new BasicNameValuePair("content",
                this.content);
        ValueParams.add(contentValue);
        BasicNameValuePair diagnosisIdValue = new BasicNameValuePair("diagnosisId", this.diagnosisId);
        ValueParams.add(diagnosisIdValue);
        BasicNameValuePair priceValue = new BasicNameValuePair("price", this.price);
        ValueParams.add(priceValue);
        BasicNameValuePair ddIdsValue = new BasicNameValuePair("ddIds", this.ddIds);
        ValueParams.add(ddIdsValue);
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
        String result = null;
        String requestUrl = "http://api.clinic.example/client/alipay/sign.do";
        responseInfo = EconHttpUtil.post(requestUrl, ValueParams);

            if (EconHttpUtil.isNetWorkError(responseInfo)) {
                result = "ERROR";
            } else {
                resultBean = logic.parserResponseData(responseInfo);
                if (null == resultBean) {
                    result = "ERROR";
                } else {
                    result = "SUCCESS";
                }
            }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The toast takes its context and its message string from the application instance, not
        // from the stored activity.
        if ("ERROR".equals(result)) {
            showToast(EconApplication.getInstance(), EconApplication.getInstance()
                    .getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }
        // This is not in an else branch, so the listener still runs after an error. It receives
        // resultBean, which is null after a failed parse and is not set by this run after a
        // network error, so listeners must check for null.
        if (null != completeListener) {
            completeListener.onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        logic = new SignOrderLogic();
    }
}
