/*
 * Fetches the list of article tag types. The constructor sends a single fixed type parameter, and
 * doInBackground posts it and parses the body itself with fastjson into a list of
 * NewsSearchTypeBean. onPostExecute wraps that list in a NewsSearchTypeListBean for the completion
 * listener. No logic object is used, so initLogic is empty and resultBean is not set by this
 * class.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.NewsSearchTypeBean;
import com.fenvorio.doctor.bean.NewsSearchTypeListBean;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewSerchTypeAsnckTask extends AsyncTaskBase {

    private Activity activity;

    /**
     * Filled in doInBackground and read in onPostExecute; stays null if parsing fails.
     */
    private List<NewsSearchTypeBean> keysbeans;
    private NewsSearchTypeListBean bean;

    public NewSerchTypeAsnckTask(Activity activity) {
        this.activity = activity;
        ValueParams = new ArrayList<NameValuePair>();
        // The request carries only type 1; no doctor id is sent.
        BasicNameValuePair pair = new BasicNameValuePair("type", "1");
        ValueParams.add(pair);
    }

    /**
     * Empty because parsing is done directly with fastjson in doInBackground rather than through
     * logic.
     */
    @Override
    protected void initLogic() {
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

        String ret = null;

        // 调用服务器
        responseInfo = EconHttpUtil.post("https://server.example" + "/client/articleTag/list.do",
                ValueParams);

        // 判断是否访问正常
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            ret = "ERROR";
            return ret;
        }

        // 解析服务器返回值
        try {
            // parseArray expects a JSON array body; a malformed body throws JSONException, which
            // is caught so that the null check below decides the result.
            keysbeans = JSON.parseArray(responseInfo, NewsSearchTypeBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null array from parseArray, or a body that is not an array, is treated the same as a
        // network error.
        if (keysbeans == null) {
            ret = "ERROR";
            return ret;
        }

        ret = "SUCCESS";
        return ret;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
            return;
        }

        if (completeListener != null) {
            // A new wrapper is built on every success; with an empty list setBeans is skipped, so
            // the listener receives a wrapper without beans.
            bean = new NewsSearchTypeListBean();

            if (keysbeans != null && keysbeans.size() > 0)
                bean.setBeans(keysbeans);

            completeListener.onComplete(bean);
        }
    }

}
