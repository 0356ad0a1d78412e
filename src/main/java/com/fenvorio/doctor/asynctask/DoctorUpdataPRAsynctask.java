/*
 * Sets the price and remark for the item with the given id by posting them to the diagnosis price
 * update endpoint. The constructor puts the three caller values into ValueParams once, without any
 * id from the logged-in doctor. doInBackground returns SUCCESS only when the reply is not flagged
 * as a network error and parses to a non-null bean. onPostExecute then notifies completeListener,
 * or shows the network error toast instead on ERROR.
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
 * 提问定价
 *
 */
public class DoctorUpdataPRAsynctask extends AsyncTaskBase {
    private Activity activity;
    private String id;
    private String price;
    private String remark;

    public DoctorUpdataPRAsynctask(Activity activity, String id, String price, String remark) {
        this.activity = activity;
        this.id = id;
        this.price = price;
        this.remark = remark;

        // The id, price and remark are sent exactly as given, and this class does no checking or
        // formatting on them.
        ValueParams = new ArrayList<NameValuePair>();
        ValueParams.add(new BasicNameValuePair("id",
                this.id));
        // 价格
        ValueParams.add(new BasicNameValuePair("price",
                this.price));

        ValueParams.add(new BasicNameValuePair("remark",
                this.remark));
    }

    @Override
    protected void initLogic() {
        logic = new ShowToastLogic();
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
    protected String doInBackground(Void... arg0) {
        responseInfo = EconHttpUtil.post(
                "http://s.service.example/client/diagnosis/updatePrice.do",
                ValueParams);

        String result = "ERROR";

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
        } else {
            // On SUCCESS, doInBackground has already checked resultBean for null, so this check
            // repeats that guard before the listener call.
            if (null == resultBean) {
                return;
            }
            if (null != completeListener) {
                completeListener.onComplete(resultBean);
            }
        }

    }
}
