/*
 * Loads, in the background, the research projects and research lists for the logged-in doctor and
 * passes the parsed result to a completion listener. The constructor builds a one-pair form with
 * the doctor id, and onPreExecute may show a progress dialog. doInBackground posts and maps the
 * reply to ERROR or SUCCESS, and onPostExecute dismisses the dialog, shows a toast on ERROR and
 * calls the listener in both cases.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ResearProjectLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResearchProjectAsyncTask extends AsyncTaskBase
{
    private Activity activity;

    public ResearchProjectAsyncTask(Activity activity)
    {
        super();
        this.activity = activity;
        ValueParams = new ArrayList<NameValuePair>();
        // The key is doctorId and the value is the bean's getId(), not getUserId() as in the
        // update and save tasks; the id is read once, when the task is built.
        NameValuePair codeName = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean()
                .getId());
        ValueParams.add(codeName);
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
        responseInfo = EconHttpUtil.post(
                "http://service.example/client/research/getProjectListAndResearchListByDoctorId.do", ValueParams);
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
        // ResearProjectLogic turns the reply into the bean given to the listener; if it returns
        // null, doInBackground reports ERROR.
        logic = new ResearProjectLogic();
    }
}
