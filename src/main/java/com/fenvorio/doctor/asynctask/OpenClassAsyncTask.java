/*
 * Fetches one page of released projects for the signed-in doctor, filtered by a project name and
 * ordered by a key the caller gives. The constructor turns the zero-based page index into an item
 * offset and fixes every request parameter. doInBackground posts them and parses the reply with
 * OpenClassListLogic. onPostExecute closes any progress dialog and either shows the network-error
 * toast or passes the parsed bean to the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.OpenClassListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布项目列表查询
 */
public class OpenClassAsyncTask extends AsyncTaskBase {

    private Activity activity;
    private int start;
    private String search_name;
    /**
     * Items per page; used both as the pageSize parameter and to scale the page index into an
     * offset.
     */
    private int PAGESIZE = 10;

    public OpenClassAsyncTask(Activity activity, String search_name, String orderParam, int start) {
        this.activity = activity;
        this.search_name = search_name;
        this.start = start;
        ValueParams = new ArrayList<NameValuePair>();
        NameValuePair doctorIdPair = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(doctorIdPair);
        NameValuePair search_namePair = new BasicNameValuePair("projectName", this.search_name);
        ValueParams.add(search_namePair);
        // orderParam is passed straight through and not kept on the task.
        NameValuePair orderParamPair = new BasicNameValuePair("orderParam", orderParam);
        ValueParams.add(orderParamPair);
        NameValuePair pageSizePair = new BasicNameValuePair("pageSize", "" + PAGESIZE);
        ValueParams.add(pageSizePair);
        // start is a page index, not an item offset: start 0 sends 0, and start 2 sends 20 with
        // the page size of 10.
        NameValuePair startPair = new BasicNameValuePair("start", "" + start * PAGESIZE);
        ValueParams.add(startPair);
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
    protected String doInBackground(Void... voids) {
        String result = null;
        responseInfo = EconHttpUtil.post("http://api.example/client/projectRelease/releaseProjectList.do", ValueParams);
        // Both a transport failure and a reply the list parser turns into null end up as ERROR.
        if (!EconHttpUtil.isNetWorkError(responseInfo)) { // 判断接口返回是否异常
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean != null) {
                result = "SUCCESS";
            } else {
                result = "ERROR";
            }
        } else {
            result = "ERROR";
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("ERROR".equals(result)) { // 网络问题
            showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
        } else {
            // 返回值处理
            if (completeListener != null) {
                // Reached only on SUCCESS, so resultBean is non-null here.
                completeListener.onComplete(resultBean);
            }
        }
    }

    @Override
    protected void initLogic() {
        logic = new OpenClassListLogic();
    }
}
