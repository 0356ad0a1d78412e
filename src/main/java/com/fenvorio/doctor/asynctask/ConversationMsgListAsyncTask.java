/*
 * Fetches a page of one-to-one chat messages for the logged-in doctor. The three-argument
 * constructor sends uid, size 10, client 1, the id cursor and chatId. The four-argument
 * constructor sends doctorId, patientId, size 15, client 1 and the cursor, without chatId.
 * doInBackground uses the patient endpoint when chatid equals "patient" and the general message
 * list otherwise, then parses the reply with ConversationMsgListLogic. onPostExecute dismisses the
 * progress dialog and shows the error toast or calls the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ConversationMsgListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 读取消息列表
 */
public class ConversationMsgListAsyncTask extends AsyncTaskBase {
    private final String CHATID = "chatId";

    private Activity activity;
    private String patientId;
    private String chatid;
    private String start;

    /**
     * General chat form; the start argument is sent under the field name id and acts as the paging
     * cursor.
     */
    public ConversationMsgListAsyncTask(Activity activity, String chatid, String start) {

        this.activity = activity;
        this.chatid = chatid;
        this.start = start;
        ValueParams = new ArrayList<NameValuePair>();

        BasicNameValuePair bnvp_version_uid = new BasicNameValuePair("uid", EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(bnvp_version_uid);
        BasicNameValuePair bnvp_version_size = new BasicNameValuePair("size", "10");
        ValueParams.add(bnvp_version_size);
        BasicNameValuePair bnvp_version_client = new BasicNameValuePair("client", "1");
        ValueParams.add(bnvp_version_client);
        BasicNameValuePair bnvp_version_id = new BasicNameValuePair("id", this.start);
        ValueParams.add(bnvp_version_id);
        BasicNameValuePair bnvp_version_chatId = new BasicNameValuePair(CHATID, this.chatid);
        ValueParams.add(bnvp_version_chatId);
    }

    /**
     * Patient form: chatid is not added to the fields, but only a chatid equal to "patient" routes
     * this request to the patient endpoint.
     */
    public ConversationMsgListAsyncTask(Activity activity, String chatid, String start, String patientId) {

        this.activity = activity;
        this.chatid = chatid;
        this.start = start;
        this.patientId = patientId;
        ValueParams = new ArrayList<NameValuePair>();

        BasicNameValuePair bnvp_version_uid = new BasicNameValuePair("doctorId", EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(bnvp_version_uid);
        BasicNameValuePair bnvp_version_doctorId = new BasicNameValuePair("patientId", this.patientId);
        ValueParams.add(bnvp_version_doctorId);
        // Pages of 15 here, against 10 in the general form.
        BasicNameValuePair bnvp_version_size = new BasicNameValuePair("size", "15");
        ValueParams.add(bnvp_version_size);
        BasicNameValuePair bnvp_version_client = new BasicNameValuePair("client", "1");
        ValueParams.add(bnvp_version_client);
        BasicNameValuePair bnvp_version_id = new BasicNameValuePair("id", this.start);
        ValueParams.add(bnvp_version_id);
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
        // An equality check on the literal, so a null chatid falls through to the general message
        // list.
        if ("patient".equals(chatid)) {
            String url = "http://server.example/client/im/patient_message_list.do";
            responseInfo = EconHttpUtil.post(url, ValueParams);
        } else {
            String url = "http://server.example/client/im/message_list.do";
            responseInfo = EconHttpUtil.post(url, ValueParams);
        }
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            // Unlike the other tasks, a null parse result still returns SUCCESS, so the listener
            // may receive null.
            resultBean = logic.parserResponseData(responseInfo);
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
        logic = new ConversationMsgListLogic();
    }

}
