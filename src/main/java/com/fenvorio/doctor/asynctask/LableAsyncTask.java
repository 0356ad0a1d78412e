/*
 * Fetches the doctor's label list from the label-set list endpoint and hands it to the completion
 * listener wrapped in a LableListBean. A constructor fills ValueParams with the request fields.
 * onPreExecute can show a progress dialog, and doInBackground posts the request and parses the
 * reply into lablebeans. onPostExecute then closes the dialog and either shows the network-error
 * toast or notifies the listener. Unlike the other label tasks, this one parses the reply itself
 * with org.json and fastjson, so initLogic sets up no parser.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.LableBean;
import com.fenvorio.doctor.bean.LableListBean;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取标签列表
 * 
 */
public class LableAsyncTask extends AsyncTaskBase {

    private Activity activity;

    /**
     * Filled by doInBackground from the reply's rows array and read by onPostExecute; it stays
     * null when the request or the parse fails.
     */
    private List<LableBean> lablebeans;

    private LableListBean bean;

    private String patientId;

    private String lableIds;

    /**
     * 获取我创建的标签
     * 
     * @param activity
     */
    public LableAsyncTask(Activity activity) {
        this.activity = activity;
        // Only the logged-in doctor's id is sent, so getDoctorbean() must return a non-null bean
        // by the time this task is built.
        super.ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId",
                EconApplication.getInstance().getDoctorbean().getId());
        super.ValueParams.add(doctorId);
    }

    /**
     * 按病人和标签获取标签
     * 
     * @param activity
     * @param patientId
     * @param labelIds
     */
    public LableAsyncTask(Activity activity, String patientId, String labelIds) {
        this.activity = activity;
        this.patientId = patientId;
        this.lableIds = labelIds;
        // Same endpoint as the one-argument form, with patientId and labelIds added as extra
        // request fields and passed through unchanged.
        super.ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId",
                EconApplication.getInstance().getDoctorbean().getId());
        super.ValueParams.add(doctorId);
        BasicNameValuePair pId = new BasicNameValuePair("patientId", this.patientId);
        super.ValueParams.add(pId);
        BasicNameValuePair lableIdss = new BasicNameValuePair("labelIds", lableIds);
        super.ValueParams.add(lableIdss);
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
    protected String doInBackground(Void... doInBackparams) {
        // 根据请求到的返回值做处理
        responseInfo = EconHttpUtil.post("http://s.service.example/client/labelSet/labelSetList.do", ValueParams);

        String flag = null;

        // 先判断网络状态
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            // 网络错误
            flag = "ERROR";
        }
        // 解析返回的json数据
        else {
            try
            {
                // A reply without a rows key makes getString throw JSONException, which the catch
                // below turns into ERROR.
                JSONObject jsonobj = new JSONObject(responseInfo);
                lablebeans = JSON.parseArray(jsonobj.getString("rows"), LableBean.class);
                flag = "SUCCESS";
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                flag = "ERROR";
            }

        }
        return flag;
    }

    /**
     * 结束之后关闭进度框
     */
    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // ERROR covers both network failure and an unparsable reply, so both show the same toast
        // and the listener is not called.
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }
        else if (completeListener != null) {
            // A bean is always delivered on success, but the list is only set when rows held at
            // least one label, so the listener must handle a bean without labels.
            bean = new LableListBean();
            if (lablebeans != null && lablebeans.size() > 0) {
                bean.setLableBeans(lablebeans);
            }
            completeListener.onComplete(bean);
        }
    }

    /**
     * Left empty because doInBackground parses the reply itself and never uses logic.
     */
    @Override
    protected void initLogic() {

    }

}
