/*
 * Loads patient data for the doctor in one of three modes, chosen by the constructor and stored in
 * i: a paged and filtered patient list (1), a patient record by id (2), or a single doctor-patient
 * relationship detail (3). The mode selects the endpoint in doInBackground and the parser in
 * initLogic. onPostExecute uses it again to decide which result to pass on. List results go into
 * patientlist as a PatientListBean, and the other modes store theirs in base.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientListBean;
import com.fenvorio.doctor.logic.ManageNewPantientLogic;
import com.fenvorio.doctor.logic.ManagePantientListLogic;
import com.fenvorio.doctor.logic.ManagePantientLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 患者管理
 * 
 */
public class ManagePantientAsyncTask extends AsyncTaskBase {

    private Activity activity;

    private String paitentName;

    /**
     * Mode selector read by doInBackground, onPostExecute and initLogic; every constructor sets it
     * to 1, 2 or 3.
     */
    private int i = 0;

    private String tagIds;

    private String pageNumber;

    private String patientId;

    private String orderParam;

    private String Id;

    /**
     * Result for mode 1, set by doInBackground.
     */
    private PatientListBean patientlist;

    /**
     * Result for modes 2 and 3, set by doInBackground.
     */
    private BaseBean base;

    private String primarySymptom;

    private String beginAge;

    private String endAge;

    private String sex;

    private String projectId;

    /**
     * 分页查询
     * 
     * @param activity
     * @param pageNumber
     */

    public ManagePantientAsyncTask(Activity activity, String pageNumber) {
        // Mode 1 with only doctorId and the page value, which is sent under the key pageNumber
        // exactly as given; the filter constructor sends a computed start instead.
        i = 1;
        this.activity = activity;
        this.pageNumber = pageNumber;
        super.ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId", EconApplication
                .getInstance()
                .getDoctorbean()
                .getId());
        super.ValueParams.add(doctorId);
        BasicNameValuePair pageNumbers = new BasicNameValuePair("pageNumber", this.pageNumber);
        super.ValueParams.add(pageNumbers);
    }

    /**
     * 筛选
     * 
     * @param activity
     * @param paitentName
     * @param tagIds
     * @param pageNumber
     * @param primarySymptom
     * @param beginAge
     * @param endAge
     * @param sex
     * @param order
     * @param projectId
     */

    public ManagePantientAsyncTask(Activity activity, String paitentName, String tagIds, int pageNumber, String primarySymptom,
            String beginAge, String endAge, String sex, String order, String projectId) {
        i = 1;
        this.activity = activity;
        // The page index is turned into a row offset for pages of 10; for example, pageNumber 2
        // gives start "20", matching pageSize "10" below.
        this.pageNumber = "" + (pageNumber * 10);
        this.tagIds = tagIds;
        this.paitentName = paitentName;
        this.primarySymptom = primarySymptom;
        this.beginAge = beginAge;
        this.endAge = endAge;
        this.sex = sex;
        this.orderParam = order;
        this.projectId = projectId;
        super.ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId", EconApplication
                .getInstance()
                .getDoctorbean()
                .getId());
        super.ValueParams.add(doctorId);
        BasicNameValuePair patientNamea = new BasicNameValuePair("patientName", this.paitentName);
        super.ValueParams.add(patientNamea);
        BasicNameValuePair tagIdss = new BasicNameValuePair("tagIds", this.tagIds);
        super.ValueParams.add(tagIdss);
        BasicNameValuePair pageNumbers = new BasicNameValuePair("start", this.pageNumber);
        super.ValueParams.add(pageNumbers);
        BasicNameValuePair pageSize = new BasicNameValuePair("pageSize", "10");
        super.ValueParams.add(pageSize);

        // Filter values are sent as given, and each key is added even when its value is null or
        // empty.
        BasicNameValuePair primarySymptoms = new BasicNameValuePair("primarySymptom", primarySymptom);
        super.ValueParams.add(primarySymptoms);

        BasicNameValuePair beginAges = new BasicNameValuePair("beginAge", beginAge);
        super.ValueParams.add(beginAges);

        BasicNameValuePair endAges = new BasicNameValuePair("endAge", endAge);
        super.ValueParams.add(endAges);

        BasicNameValuePair sexs = new BasicNameValuePair("sex", this.sex);
        super.ValueParams.add(sexs);

        BasicNameValuePair orderParams = new BasicNameValuePair("orderParam", this.orderParam);
        super.ValueParams.add(orderParams);

        BasicNameValuePair projectIds = new BasicNameValuePair("projectId", this.projectId);
        super.ValueParams.add(projectIds);

    }

    /**
     * 查询病例
     * 
     * @param activity
     * @param patientId
     */
    public ManagePantientAsyncTask(Activity activity, String paitentName, String tagIds, String patientId) {
        // Mode 2; paitentName and tagIds are accepted but not sent, so only doctorId and patientId
        // go out.
        i = 2;
        this.activity = activity;
        this.patientId = patientId;
        super.ValueParams = new ArrayList<NameValuePair>();

        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId", EconApplication
                .getInstance()
                .getDoctorbean()
                .getId());
        super.ValueParams.add(doctorId);

        BasicNameValuePair pId = new BasicNameValuePair("patientId", this.patientId);
        super.ValueParams.add(pId);
    }

    /**
     * 获取单个医患关系的患者详情
     * 
     * @param i
     * @param activity
     * @param Id
     * @param doctorid
     */
    public ManagePantientAsyncTask(int i, Activity activity, String Id, String doctorid) {
        // The field is set through this because the int parameter has the same name; the argument
        // itself is never read, and the mode is always 3.
        this.i = 3;
        this.activity = activity;
        this.Id = Id;
        super.ValueParams = new ArrayList<NameValuePair>();

        // Unlike the other modes, doctorId comes from the caller, not from the logged-in doctor
        // bean.
        BasicNameValuePair doctorId = new BasicNameValuePair("doctorId", doctorid);
        super.ValueParams.add(doctorId);

        // 病人id
        BasicNameValuePair pId = new BasicNameValuePair("patientId", this.Id);
        super.ValueParams.add(pId);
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
        if (i == 1) {
            responseInfo = EconHttpUtil.post("http://s.service.example/client/doctorPatient/listByConditionPageV24.do",
                    ValueParams);
        }
        else if (i == 2) {
            responseInfo = EconHttpUtil.post("http://s.service.example/client/patient/getById.do", ValueParams);
        }
        else if (i == 3) {
            responseInfo = EconHttpUtil.post("http://s.service.example/client/doctorPatient/getSingleDoctorPatient.do",
                    ValueParams);
        }

        String flag = null;

        // 先判断网络状态
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            // 网络错误
            flag = "ERROR";
        }
        // 解析返回的json数据
        else {
            // Each mode returns ERROR as soon as its parse gives null; the cast assumes
            // ManagePantientListLogic returns a PatientListBean.
            if (i == 1) {
                patientlist = (PatientListBean) logic.parserResponseData(responseInfo);
                if (patientlist == null) {
                    return "ERROR";
                }
            }
            else if (i == 2 || i == 3) {
                base = logic.parserResponseData(responseInfo);
                if (base == null) {
                    return "ERROR";
                }
            }
            // Reached only when the current mode's result is non-null.
            flag = "SUCCESS";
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
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }
        else if (this.getCompleteListener() != null) {
            // The listener gets patientlist in mode 1 and base in modes 2 and 3.
            if (i == 1) {
                this.getCompleteListener().onComplete(patientlist);
            }
            else if (i == 2 || i == 3 || i == 4) {
                this.getCompleteListener().onComplete(base);
            }
        }
    }

    @Override
    protected void initLogic() {
        // One parser per mode; doInBackground's logic call relies on i already holding 1, 2 or 3
        // when this runs.
        if (i == 1) {
            logic = new ManagePantientListLogic();
        }
        else if (i == 2) {
            logic = new ManagePantientLogic();
        }
        else if (i == 3) {
            logic = new ManageNewPantientLogic();
        }
    }

}
