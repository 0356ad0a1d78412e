/*
 * Saves, in the background, the plan items chosen for one patient in a research project plan, then
 * reports the parsed reply. The constructor stores the ids and builds the form at once, starting
 * with the logged-in doctor's user id. doInBackground posts it and maps the reply to ERROR or
 * SUCCESS. onPostExecute dismisses any progress dialog, shows a network error toast on ERROR and
 * calls the completion listener in both cases.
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

public class ResearchProjectPlanSaveAsynckTask extends AsyncTaskBase
{

    private Activity activity;

    /**
     * Posted unchanged as one form value under planIds; no splitting or joining happens in this
     * class.
     */
    private String planIds;// 维护项目id

    private String projectId;// 项目id

    private String patientId;// 患者id

    /**
     * The field is projectMainId, but its value is posted under the key projectPlanMainId, the
     * same key the plan request in ResearchProjectListAsyncTask uses.
     */
    private String projectMainId;// 计划表ID

    public ResearchProjectPlanSaveAsynckTask(Activity activity, String planIds, String projectId, String patientId,
            String projectMainId)
    {
        super();
        this.activity = activity;
        this.planIds = planIds;// 维护项目id
        this.projectId = projectId;// 项目id
        this.patientId = patientId;// 患者id
        this.projectMainId = projectMainId;// 计划表ID

        ValueParams = new ArrayList<NameValuePair>();
        // The user id comes from the application's doctor bean when the task is built, not when it
        // runs.
        NameValuePair codeName = new BasicNameValuePair("userId", EconApplication.getInstance().getDoctorbean()
                .getUserId());
        ValueParams.add(codeName);

        NameValuePair PlnaIds = new BasicNameValuePair("planIds", this.planIds);
        ValueParams.add(PlnaIds);

        NameValuePair ProjectId = new BasicNameValuePair("projectId", this.projectId);
        ValueParams.add(ProjectId);

        NameValuePair PatientId = new BasicNameValuePair("patientId", this.patientId);
        ValueParams.add(PatientId);

        NameValuePair ProjectPlanMainId = new BasicNameValuePair("projectPlanMainId", this.projectMainId);
        ValueParams.add(ProjectPlanMainId);

    }

    @Override
    protected void onPreExecute()
    {
        if (isShowProgressDialog())
        {
            progressDialog = EconDialogUtil.createProgressDialog(activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String result = "";
        // Blocks the worker thread until the POST returns; a network error or a null parsed bean
        // both yield ERROR below.
        responseInfo = EconHttpUtil.post("http://service.example/client/projectPlan/savePlanDaily.do", ValueParams);
        if (EconHttpUtil.isNetWorkError(responseInfo))
        {
            result = "ERROR";
        }
        else
        {
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean == null)
            {
                result = "ERROR";
            }
            else
            {
                result = "SUCCESS";
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {
        if (this.progressDialog != null && this.progressDialog.isShowing())
        {
            this.progressDialog.dismiss();
        }
        if ("ERROR".equals(result))
        {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }

        // Called after errors too, with whatever resultBean holds, so the listener cannot treat
        // the call as proof that the save succeeded.
        if (getCompleteListener() != null)
        {
            getCompleteListener().onComplete(resultBean);
        }

    }

    @Override
    protected void initLogic()
    {
        // Uses the same logic class as the patient update task, so both replies are parsed the
        // same way.
        logic = new ShowToastLogic();
    }

}
