/*
 * Fetches, in the background, a page of results for the logged-in doctor filtered by a patient
 * name, and hands the parsed result to the completion listener. The constructor builds the form
 * from the doctor id, a start offset given as a string, a fixed size of 15 and the search text.
 * The remaining steps match the sibling tasks, including a listener call on both success and
 * error.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ServiceLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceImageAsyckTask extends AsyncTaskBase
{
    /**
     * This is the parameter key and reads doctorId, so the doctor bean's getId() value is sent,
     * not its user id.
     */
    private final String USERID = "doctorId";// 用户ID

    private final String START = "start";// 起始记录数

    private Activity activity;

    /**
     * Kept as a String and posted as is, so the caller formats the offset; no page arithmetic is
     * done here.
     */
    private String start;// 起始

    private String search;// 关键字查询

    public ServiceImageAsyckTask(Activity activity, String start, String search)
    {
        super();
        this.activity = activity;
        this.start = start;
        this.search = search;

        ValueParams = new ArrayList<NameValuePair>();

        NameValuePair codeName = new BasicNameValuePair(USERID, EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(codeName);

        NameValuePair nameType = new BasicNameValuePair(START, this.start);

        ValueParams.add(nameType);

        // This task sends its page length under the key size with 15, not under pageSize like the
        // project list and doctor search tasks.
        NameValuePair codeBiz = new BasicNameValuePair("size", "15");
        ValueParams.add(codeBiz);

        // patientName
        NameValuePair patientNamePair = new BasicNameValuePair("patientName", this.search);
        // The search text goes under patientName and is passed through unchanged, with no check
        // for null or blank input.
        ValueParams.add(patientNamePair);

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
        responseInfo = EconHttpUtil.post("http://service.example/client/im/doctor_chat_list.do", ValueParams);
        if (EconHttpUtil.isNetWorkError(responseInfo))
        {
            result = "ERROR";
        }
        else
        {
            // ServiceLogic parses the reply; a null result turns into ERROR just like a network
            // failure.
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
        // Runs after the error toast as well, so the listener may receive a null or earlier bean.
        if (getCompleteListener() != null)
        {
            getCompleteListener().onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic()
    {
        logic = new ServiceLogic();
    }
}
