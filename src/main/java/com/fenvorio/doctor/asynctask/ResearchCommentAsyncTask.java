/*
 * Loads one page of comments for a research item in the background and delivers the parsed result
 * to the completion listener. The constructor fixes the three form fields, and onPreExecute may
 * show a progress dialog. doInBackground posts and parses with ResearCommentListLogic, and
 * onPostExecute closes the dialog, toasts on failure, then notifies the listener whether or not
 * the load failed.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ResearCommentListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 研究评论
 * 
 */
public class ResearchCommentAsyncTask extends AsyncTaskBase {
    private Activity activity;
    /**
     * 起始位数，页数
     */
    private final String START = "start";
    private int start;
    private final String RESEARCHID = "researchId";
    private String researchId;
    /**
     * 每分页的数据量（无需传）
     */
    private final String COUNT_OF_PAGE = "10";

    public ResearchCommentAsyncTask(int start, String researchId, Activity activity) {
        this.activity = activity;
        this.start = start;
        this.researchId = researchId;
        ValueParams = new ArrayList<NameValuePair>();
        // The page size is always "10". start is sent as given with no conversion, so a start of
        // 20 is posted as "20".
        NameValuePair date = new BasicNameValuePair("pageSize", COUNT_OF_PAGE);
        ValueParams.add(date);
        NameValuePair startPair = new BasicNameValuePair(this.START, String.valueOf(this.start));
        ValueParams.add(startPair);
        NameValuePair researchIdPair = new BasicNameValuePair(RESEARCHID, this.researchId);
        ValueParams.add(researchIdPair);
    }

    @Override
    protected void onPreExecute() {
        if (isShowProgressDialog()) {
            progressDialog = EconDialogUtil.createProgressDialog(this.activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        responseInfo = EconHttpUtil.post("http://server.example/client/research/commentList.do", ValueParams);
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        }
        // Parsing happens only after the network check passes. A null bean from the parser is
        // treated the same as a network error.
        resultBean = logic.parserResponseData(responseInfo);
        if (resultBean == null) {
            return "ERROR";
        }
        return "SUCCESS";
    }

    @Override
    protected void onPostExecute(String result) {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
            this.progressDialog.dismiss();
        }
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }
        // The listener also runs after the toast on failure and receives whatever resultBean holds
        // at that point, so callers must handle a missing result.
        if (getCompleteListener() != null) {
            getCompleteListener().onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        logic = new ResearCommentListLogic();
    }
}
