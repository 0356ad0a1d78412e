/*
 * Fetches one of four selection lists in the background, choosing the server path, the form fields
 * and the response parser from a short task code given to the constructor. The constructor maps
 * the code to TASK and ValueParams, and initLogic picks the parser from the same code.
 * doInBackground posts to the base address plus TASK, and onPostExecute dismisses any dialog, then
 * either toasts a network error or passes the parsed bean to the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ReqHospitalLogic;
import com.fenvorio.doctor.logic.ReqSelectLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求选择列表数据（省份、医院、病区、职称）
 */
public class ReqSeleteAsyncTask extends AsyncTaskBase {
    private Activity activity;

    /**
     * 哪个When ("sf","yy","bq","zc")
     */
    private String TODO_TASK;

    /**
     * 任务
     */
    private String TASK;
    
    /**
     * overload的参数：TODO_TASK = yy  province， hospitalName
     */
    private String province;
    private String hospitalName;

    public ReqSeleteAsyncTask(Activity activity, String TODO_TASK, String hospitalName, String province) {
        this.activity = activity;
        this.TODO_TASK = TODO_TASK;
        this.province = province;
        this.hospitalName = hospitalName;

        this.ValueParams = new ArrayList<NameValuePair>();

        // Each code sets TASK and its fields. "sf" and "bq" share the dictionary show path and
        // differ only in the code value ("allcity" or "patientArea"), while "yy" sends province
        // and hospitalName.
        if ("sf".equals(this.TODO_TASK)) {
            TASK = "/client/dictionary/show.do";
            NameValuePair Name = new BasicNameValuePair("code", "allcity");
            this.ValueParams.add(Name);

        } else if ("yy".equals(this.TODO_TASK)) {
            TASK = "/client/hospital/getHospitalByProvince.do";
            NameValuePair provincePair = new BasicNameValuePair("province", this.province);
            this.ValueParams.add(provincePair);
            NameValuePair cancer = new BasicNameValuePair("hospitalName", this.hospitalName);
            this.ValueParams.add(cancer);

        } else if ("bq".equals(this.TODO_TASK)) {
            TASK = "/client/dictionary/show.do";
            NameValuePair Name = new BasicNameValuePair("code", "patientArea");
            this.ValueParams.add(Name);
        } else if ("zc".equals(this.TODO_TASK)) {
            // The "zc" case adds no form fields, so ValueParams stays empty.
            TASK = "/client/diagnosis/professionRanksList.do";
        }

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
        // TASK holds only a path, so the full address is the base address followed by it. A
        // network error and a null parse result both yield "ERROR".
        responseInfo = EconHttpUtil.post("http://server.example" + TASK, ValueParams);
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
        if ("yy".equals(TODO_TASK)) {
            logic = new ReqHospitalLogic();
        } else {
            logic = new ReqSelectLogic();
        }

    }

}
