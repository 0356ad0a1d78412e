/*
 * Sets the doctor's goodEntity by posting the doctor id, and the entity id when one is given, to
 * the doctor info set endpoint, then parses the reply with EntityNameLogic. Unlike the other
 * tasks, it shows no progress dialog, and its onPostExecute ends by calling the base class
 * version.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.EntityNameLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改擅长专业
 * 
 */
public class EntityNameAsynckTask extends AsyncTaskBase {
    private Activity activity;
    private String tityid;

    public EntityNameAsynckTask(String tityid, Activity activity) {
        this.activity = activity;
        this.tityid = tityid;

        ValueParams = new ArrayList<NameValuePair>();
        ValueParams.add(new BasicNameValuePair("doctorId",
                EconApplication.getInstance().getDoctorbean().getId()));

        // A null tityid leaves out the goodEntity pair entirely, so the request then carries only
        // doctorId.
        if (this.tityid != null) {
            ValueParams.add(new BasicNameValuePair(
                    "goodEntity", this.tityid));
        }

    }

    @Override
    protected void initLogic() {
        logic = new EntityNameLogic();
    }

    @Override
    protected String doInBackground(Void... arg0) {
        responseInfo = EconHttpUtil.post("http://s.service.example/client/doctorInfo/set.do",
                ValueParams);

        String result = "ERROR";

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
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr),
                    Toast.LENGTH_LONG);
        } else {
            // The listener runs only on SUCCESS, and only when responseInfo is non-empty and
            // completeListener is set.
            if (!TextUtils.isEmpty(responseInfo) && null != completeListener) {
                completeListener.onComplete(resultBean);
            }
        }
        // super.onPostExecute(result) runs on both outcomes, after the toast or the listener call.
        super.onPostExecute(result);
    }

}
