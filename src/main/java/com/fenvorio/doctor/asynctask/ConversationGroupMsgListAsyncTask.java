/*
 * Loads one page of group conversation messages for the logged-in doctor. The constructor builds
 * doctorId, a fixed page size of 10 and the start offset, and adds projectId when id is "1" or
 * "2". doInBackground picks the endpoint from the same id value, posts the fields and parses the
 * reply with ConversationGroupMsgListLogic. onPostExecute closes the progress dialog and either
 * shows the network error toast or passes the parsed bean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ConversationGroupMsgListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 读取群组消息列表
 */
public class ConversationGroupMsgListAsyncTask extends AsyncTaskBase {
    private final String VERSION = "version";
    private final String PROJECTID = "projectId";

    private Activity activity;
    private String projectId;
    private String start;
    /**
     * Page size sent with every request; start supplies the offset into the list.
     */
    private String PAGESIZE = "10";
    private String id;
    private String consultId;

    /**
     * id selects the request variant and is tested again in doInBackground, so both places must
     * agree on its values; the doctor bean is read unconditionally, so it has to be set before
     * this runs.
     */
    public ConversationGroupMsgListAsyncTask(String id, Activity activity, String projectId, String start) {
        this.id = id;
        this.activity = activity;
        this.projectId = projectId;
        this.start = start;
        ValueParams = new ArrayList<NameValuePair>();

        BasicNameValuePair bnvp_version_doctorId = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(bnvp_version_doctorId);
        BasicNameValuePair bnvp_version_pageSize = new BasicNameValuePair("pageSize", PAGESIZE);
        ValueParams.add(bnvp_version_pageSize);
        BasicNameValuePair bnvp_version_start = new BasicNameValuePair("start", this.start);
        ValueParams.add(bnvp_version_start);

        // Ids "1" and "2" both add the same projectId field; for any other id no projectId is
        // sent.
        if ("1".equals(this.id)) {
            BasicNameValuePair bnvp_version_projectId = new BasicNameValuePair(PROJECTID, this.projectId);
            ValueParams.add(bnvp_version_projectId);
        } else if ("2".equals(this.id)) {
            BasicNameValuePair bnvp_version_projectId = new BasicNameValuePair(PROJECTID, this.projectId);
            ValueParams.add(bnvp_version_projectId);
        } else {
            ValueParams.add(bnvp_version_start);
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
        // Id "1" posts to the chat list endpoint and id "2" posts to the bare host.
        if ("1".equals(id)) {
            String result = "http://server.example/client/consult/chatList.do";
            responseInfo = EconHttpUtil.post(result, ValueParams);
        } else if ("2".equals(id)) {
            responseInfo = EconHttpUtil.post("http://server.example", ValueParams);
        }


        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            // A null bean from the parser is reported as ERROR, the same as a network failure.
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean == null) {
                return "ERROR";
            }
            return "SUCCESS";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        } else if (getCompleteListener() != null) {
            getCompleteListener().onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        logic = new ConversationGroupMsgListLogic();
    }

}
