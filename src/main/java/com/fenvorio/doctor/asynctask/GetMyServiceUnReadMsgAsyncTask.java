package com.fenvorio.doctor.asynctask;

import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.MyServiceUnReadLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取发到我这里未查看的人数: the signed-in doctor's unread counts (consultations, group chats,
 * referrals, released projects).
 */
public class GetMyServiceUnReadMsgAsyncTask extends AsyncTaskBase
{
    private final String USERID = "doctorId";// 用户ID

    public GetMyServiceUnReadMsgAsyncTask()
    {
        super();
        ValueParams = new ArrayList<NameValuePair>();
        NameValuePair codeName = new BasicNameValuePair(USERID, EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(codeName);
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String result = "";
        responseInfo = EconHttpUtil.post("http://service.example/client/im/unview_count.do", ValueParams);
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
        if ("ERROR".equals(result))
        {
            showToast(EconApplication.getInstance(), EconApplication.getInstance().getString(R.string.netErrorMsgStr),
                    Toast.LENGTH_LONG);
        }
        else
        {
            if (getCompleteListener() != null)
            {
                getCompleteListener().onComplete(resultBean);
            }
        }
    }

    @Override
    protected void initLogic()
    {
        logic = new MyServiceUnReadLogic();
    }
}
