/*
 * Fetches one of two lists in the background, chosen by the constructor used: a page of the
 * doctor's projects, or the plan data for one patient in a project. The second constructor sets
 * gototask to 2. Both doInBackground and initLogic branch on that value to pick the request path
 * and the parser, so the two branches must stay in step. The rest of the flow matches the sibling
 * tasks: optional progress dialog, POST, ERROR or SUCCESS marker, a toast on error and a listener
 * call either way.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ResearProjectListLogic;
import com.fenvorio.doctor.logic.ResearProjectPlanListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResearchProjectListAsyncTask extends AsyncTaskBase
{

    /**
     * START holds the parameter key, while the start field holds its numeric value.
     */
    private final String START = "start";// 起始记录数

    /**
     * Sent as a fixed string. The start offset is not computed from it here, so callers pass a
     * record offset rather than a page number.
     */
    private final String COUNT_OF_PAGE = "10";// 每页数量

    private Activity activity;

    private int start;// 起始记录数

    /**
     * Stays 0 with the first constructor, which selects the project list path; any value other
     * than 2 does the same.
     */
    private int gototask;// 2 去维护项目列表，否则去项目表

    private String projectId;

    private String patientId;

    private String projectPlanMainId;

    // 项目表
    public ResearchProjectListAsyncTask(int start, Activity activity)
    {
        // The form carries doctorId, pageSize and start. start is converted with String.valueOf,
        // so a start of 20 is posted as "20" beside a pageSize of "10".
        super();
        this.activity = activity;
        this.start = start;

        ValueParams = new ArrayList<NameValuePair>();
        NameValuePair codeName = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean()
                .getId());
        ValueParams.add(codeName);

        NameValuePair pageNumberPair = new BasicNameValuePair("pageSize", COUNT_OF_PAGE);

        ValueParams.add(pageNumberPair);

        NameValuePair startPair = new BasicNameValuePair(START, String.valueOf(this.start));

        ValueParams.add(startPair);

    }

    // 医生维护项目列表
    public ResearchProjectListAsyncTask(Activity activity, String projectId, String patientId,
            String projectPlanMainId)
    {
        super();
        // Setting gototask here routes this instance to the plan request and the plan parser. The
        // local names pageNumberPair and startPair are reused but hold patientId and
        // projectPlanMainId.
        gototask = 2;
        this.activity = activity;
        this.projectId = projectId;
        this.patientId = patientId;
        this.projectPlanMainId = projectPlanMainId;

        ValueParams = new ArrayList<NameValuePair>();
        NameValuePair codeName = new BasicNameValuePair("projectId", this.projectId);
        ValueParams.add(codeName);

        NameValuePair pageNumberPair = new BasicNameValuePair("patientId", this.patientId);

        ValueParams.add(pageNumberPair);

        NameValuePair startPair = new BasicNameValuePair("projectPlanMainId", this.projectPlanMainId);

        ValueParams.add(startPair);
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

        // Same switch as in initLogic: 2 posts the three plan pairs, and any other value posts the
        // paged project pairs.
        if (gototask == 2)
        {
            responseInfo = EconHttpUtil.post("http://service.example/client/projectPlan/getProjectPlanDailyById.do",
                    ValueParams);
        }
        else
        {
            responseInfo = EconHttpUtil.post("http://service.example/client/research/getProjectListByDoctorId.do",
                    ValueParams);
        }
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

        if (getCompleteListener() != null)
        {
            getCompleteListener().onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic()
    {
        // The parser must match the request chosen in doInBackground, so gototask must already
        // hold its final value when this method runs.
        if (gototask == 2)
        {
            logic = new ResearProjectPlanListLogic();
        }
        else
        {
            logic = new ResearProjectListLogic();
        }

    }
}
