/*
 * Uploads or deletes a doctor's avatar image. The five-argument constructor builds upload
 * parameters and adds each optional field only when it is non-empty. The two-argument constructor
 * sends just an id. doInBackground posts to the upload endpoint when id is empty and to the delete
 * endpoint otherwise, then parses the reply with RegaterLogic. onPostExecute toasts on error and
 * passes the bean to the listener only when one was parsed.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.RegaterLogic;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/***
 * 上传头像
 * 
 *
 */
public class IconAsyncTask extends AsyncTaskBase {

    private Activity activity;

    /** 图片ID号 **/
    private String id;

    /** 名字 **/
    private String name;

    private String className;

    private String suffix;

    /** 图片流 **/
    private String data;

    /**
     * 上传头像的构造函数
     * 
     * @param activity
     * @param id
     * @param name
     * @param suffix
     * @param data
     */
    public IconAsyncTask(Activity activity, String id, String name, String suffix,
            String data) {
        this.activity = activity;
        this.id = id;
        this.name = name;
        this.data = data;
        this.suffix = suffix;
        ValueParams = new ArrayList<>();
        // An empty or null id is left out here. doInBackground also treats an empty id as the
        // upload case, so passing a non-empty id to this constructor sends the request to the
        // delete endpoint.
        if (!TextUtils.isEmpty(id)) {
            BasicNameValuePair pair = new BasicNameValuePair("id", this.id);
            ValueParams.add(pair);
        }

        // The name pair depends on data being non-empty, not on name, so a name is only sent
        // together with image data.
        if (!TextUtils.isEmpty(data)) {
            BasicNameValuePair pair = new BasicNameValuePair("name", this.name);
            ValueParams.add(pair);
        }

        // className is fixed to "Doctor" and is added on every call to this constructor.
        BasicNameValuePair pair = new BasicNameValuePair("className",
                "Doctor");
        ValueParams.add(pair);

        if (!TextUtils.isEmpty(this.suffix)) {
            // Keeps only the final extension, including its dot, so "photo.large.png" becomes
            // ".png". A suffix without a dot, such as "png", is sent unchanged.
            if (suffix.contains(".")) {
                int last = this.suffix.lastIndexOf(".");
                this.suffix = suffix.subSequence(last, this.suffix.length()).toString();
            }
            BasicNameValuePair pair2 = new BasicNameValuePair("suffix", this.suffix);
            ValueParams.add(pair2);
        }

        if (!TextUtils.isEmpty(data)) {
            BasicNameValuePair pair1 = new BasicNameValuePair("data", this.data);
            ValueParams.add(pair1);
        }

    }

    /**
     * 删除头像的构造函数
     * 
     * @param activity
     * @param id
     */
    public IconAsyncTask(Activity activity, String id) {
        // Only the id is sent. With a non-empty id, doInBackground posts to the delete endpoint;
        // an empty id would post it to the upload endpoint instead.
        this.activity = activity;
        this.id = id;
        ValueParams = new ArrayList<>();
        BasicNameValuePair pair = new BasicNameValuePair("id", this.id);
        ValueParams.add(pair);
    }

    @Override
    protected String doInBackground(Void... params) {
        // 提交数据到服务器(上传头像)
        if(TextUtils.isEmpty(id)){
            responseInfo = EconHttpUtil.post("https://s.medclient.example/client/trade_leads_pic/upload.do",
                    ValueParams);
        }else//(删除头像)
        {
            responseInfo = EconHttpUtil.post("https://s.medclient.example/client/trade_leads_pic/delete.do",
                    ValueParams);
        }

        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            // logic is the RegaterLogic that initLogic assigns. A parse failure is treated the
            // same as a network failure.
            resultBean = logic.parserResponseData(responseInfo);
            if (resultBean == null) {
                return "ERROR";
            }
        }
        return "SUCCESS";
    }

    @Override
    protected void onPostExecute(String result) {
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr),
                    Toast.LENGTH_LONG);
        }

        // Because of the null check, a failed request gives only the toast; after a network error
        // this run never assigns resultBean.
        if (resultBean != null && completeListener != null) {
            // 只返回操作结果
            completeListener.onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        // Supplies the parser used in doInBackground for both upload and delete replies.
        logic = new RegaterLogic();
    }
}
