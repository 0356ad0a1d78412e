/*
 * Loads a page of video lecture entries in one of two modes chosen by the constructor: a listing
 * by type and date, or a keyword search. The int field type records the mode, 0 for listing and 2
 * for search. doInBackground uses it to pick the server path, and initLogic passes it with
 * needCache to NewsInfoListLogic, which parses the reply. onPostExecute dismisses the optional
 * progress dialog, shows a toast on ERROR and then calls the listener on both outcomes.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.NewsInfoListLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsInfoListAsyncTask extends AsyncTaskBase {

    /**
     * Request parameter names shared by both constructors.
     */
    private final String PAGE_NUM = "pageNumber";
    private final String TYPEID = "typeId";
    private final String ARTICLEDATE = "articleDate";
    private final String VERSION = "version";
    private final String SEARCHVALUE = "searchValue";
    private final String TYPE = "type";

    private Activity activity;

    private String pageNumber;
    private String typeId;
    private String articleDate;
    private String searchValue;

    /**
     * Handed to NewsInfoListLogic in initLogic together with type.
     */
    private boolean needCache;
    /**
     * Mode flag: stays 0 for the listing constructor and is set to 2 by the search constructor.
     */
    private int type = 0;

    public NewsInfoListAsyncTask(Activity activity, String pageNumber, String typeId,
                                 String articleDate, boolean needCache) {
        this.activity = activity;
        this.pageNumber = pageNumber;
        this.typeId = typeId;
        this.articleDate = articleDate;
        this.needCache = needCache;

        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair pair = new BasicNameValuePair(PAGE_NUM, this.pageNumber);
        ValueParams.add(pair);

        pair = new BasicNameValuePair(TYPEID, this.typeId);
        ValueParams.add(pair);

        pair = new BasicNameValuePair(ARTICLEDATE, this.articleDate);
        ValueParams.add(pair);

        // Only the listing mode sends the version parameter, fixed to v3.
        pair = new BasicNameValuePair(VERSION, "v3");
        ValueParams.add(pair);
    }

    public NewsInfoListAsyncTask(Activity activity, String pageNumber, String searchValue,
                                 boolean needCache) {
        this.activity = activity;
        this.pageNumber = pageNumber;
        this.searchValue = searchValue;
        this.needCache = needCache;
        // Set before the parameters are built, so that doInBackground picks the search path and
        // initLogic passes 2 to the logic.
        type = 2;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair pair = new BasicNameValuePair(PAGE_NUM, this.pageNumber);
        ValueParams.add(pair);

        pair = new BasicNameValuePair(SEARCHVALUE, this.searchValue);
        ValueParams.add(pair);

        // The request parameter named type is sent as 1 here; it is separate from the int field
        // type, which is 2 in this mode.
        pair = new BasicNameValuePair(TYPE, "1");
        ValueParams.add(pair);
    }

    @Override
    protected void initLogic() {
        // Reads needCache and type, so both must hold the constructor's values when this runs.
        logic = new NewsInfoListLogic(needCache, type);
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
    protected String doInBackground(Void... paramArrayOfParams) {
        String ret = null;

        // 调用服务器
        if (type == 2) {
            // type 2 selects the search path; any other value, including the default 0, falls to
            // the listing path.
            responseInfo = EconHttpUtil.post("https://server.example" + "/client/videoLectures/listBySearch.do",
                    ValueParams);
        } else {
            responseInfo = EconHttpUtil.post("https://server.example" + "/client/videoLectures/list.do",
                    ValueParams);
        }

        // 判断是否访问正常
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            ret = "ERROR";
            return ret;
        }

        // 解析服务器返回值
        resultBean = logic.parserResponseData(responseInfo);
        // A null parse result is reported as ERROR, just like a network failure.
        if (resultBean == null) {
            ret = "ERROR";
            return ret;
        }

        ret = "SUCCESS";

        return ret;
    }

    @Override
    protected void onPostExecute(String params) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // There is no return after the toast, so the listener below runs on both outcomes; after
        // an ERROR it receives resultBean as doInBackground left it, which is null when parsing
        // failed.
        if ("ERROR".equals(params)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);

        }
        if (getCompleteListener() != null) {
            getCompleteListener().onComplete(resultBean);
        }
    }

}
