/*
 * Updates the logged-in doctor's own profile: province, hospital, professional rank, patient area
 * and department. The constructor reads the doctor id from the application and sends it under the
 * key id along with the five caller values, so the request always targets the current doctor's
 * record. doInBackground posts to the self-update endpoint and returns SUCCESS only for a reply
 * that is not a network error and parses to a non-null bean. onPostExecute shows the error toast
 * on ERROR, and otherwise hands the bean to completeListener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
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
 * 
 * 更新医生资料
 * 
 */
public class DoctorUpdateAsyncTask extends AsyncTaskBase {
    private Activity activity;
   
    private String province;
    private String hospitalId;
    private String professionalRanksId;
    private String patientAreaId;
    private String deptId;

    public DoctorUpdateAsyncTask(Activity activity,String province, String hospitalId, String professionalRanksId,
                                 String patientAreaId, String deptId) {
        this.activity = activity;
        this.province=province;
        this.hospitalId=hospitalId;
        this.professionalRanksId=professionalRanksId;
        this.patientAreaId=patientAreaId;
        this.deptId=deptId;
        // The doctor bean must be present when the task is built, since getId() is called on it
        // here. A null value in any of the other five fields is still added to the list as a pair.
        ValueParams = new ArrayList<NameValuePair>();
        ValueParams.add(new BasicNameValuePair("id",
                EconApplication.getInstance().getDoctorbean().getId()));
        ValueParams.add(new BasicNameValuePair("province",
                this.province));
        ValueParams.add(new BasicNameValuePair("hospitalId",
                this.hospitalId));
        ValueParams.add(new BasicNameValuePair("professionalRanksId",
                this.professionalRanksId));
        ValueParams.add(new BasicNameValuePair("patientAreaId",
                this.patientAreaId));
        ValueParams.add(new BasicNameValuePair("deptId",
                this.deptId));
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
                "http://s.service.example/client/doctorInfo/updateSelf.do",
                ValueParams);

        String result = "ERROR";

        // No empty-reply check comes before this one, unlike in the difficult-case tasks.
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
            // This is reached only on SUCCESS, so the listener always gets a non-null bean.
            if (null != completeListener) {
                completeListener.onComplete(resultBean);
            }
        }

    }
}
