package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.NewsDetailsLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 资讯详情: loads one video lecture by its id. The listener gets a NewsBean only; on an error a
 * toast is shown instead.
 */
public class GetNewsDetailsAsyncTask extends AsyncTaskBase {

    private final String ID = "id";

    private Activity activity;

    public GetNewsDetailsAsyncTask(Activity activity, String id) {
        this.activity = activity;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair pair = new BasicNameValuePair(ID, id);
        ValueParams.add(pair);
    }

    @Override
    protected void initLogic() {
        logic = new NewsDetailsLogic();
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
    protected String doInBackground(Void... paramArrayOfParams) {
        String ret = null;

        // 调用服务器
        responseInfo = EconHttpUtil.post("https://server.example" + "/client/videoLectures/getById.do",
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

    @Override
    protected void onPostExecute(String params) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("ERROR".equals(params)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
            return;
        }
        if (getCompleteListener() != null) {
            getCompleteListener().onComplete(resultBean);
        }
    }

}
