/*
 * Sends a text or image message to a project group chat. The constructor decides whether the
 * sender acts as the logged-in doctor or as a helper doctor, and builds the shared fields. For
 * message type "1", doInBackground also reads the image file, compresses it and encodes it as
 * Base64. It appends suffix, data and name fields before posting to the group chat endpoint. The
 * reply is parsed with ConversationGroupSendMessageLogic, and onPostExecute dismisses the progress
 * dialog and either shows the network error toast or hands the parsed bean to the completion
 * listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ConversationGroupSendMessageLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.ImageOperUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送群组消息
 */
public class ConversationSendGroupMessageAsyncTask extends AsyncTaskBase {
    private final String PROJECTID = "projectId";
    private final String DOCTORID = "doctorId";
    private final String MSGTYPE = "Type";
    private final String TEXTMSG = "descriptorInfo";
    private final String SUFFIX = "suffix";
    private final String IMGDATA = "data";
    private final String IMGNAME = "name";
    private final String CLASSNAME = "className";
    private final String QUESTIONID = "quessionId";
    private final String ISAUTHORITY = "isAuthority";
    private final String VERSION = "version";

    private Activity activity;
    private String patientId;
    private String masterConsultId;
    private String orderId;
    private String questionid;
    private String msgType;
    private String textMsgContent;
    private String imagePath;
    private String imgName;
    private String imgData;
    private Bitmap imgCompress;
    private String suffix;
    private String projectId;

    private String Id;
    /**
     * "1" when a helper doctor bean exists and "0" otherwise; sent as the isAuthority field.
     */
    private String isAuthority;

    public ConversationSendGroupMessageAsyncTask(Activity activity, String projectId,
                                                 String imagePath, String msgType, String textMsgContent) {

        this.activity = activity;
        this.projectId = projectId;
        this.msgType = msgType;
        this.textMsgContent = textMsgContent;
        this.imagePath = imagePath;

        // A present helper doctor bean switches isAuthority to "1"; the doctorId field below still
        // comes from the main doctor bean in both cases.
        if (EconApplication.getInstance().getHelperDoctorbean() == null) {
            Id = EconApplication.getInstance().getDoctorbean().getId();
            isAuthority = "0";
        } else {
            Id = EconApplication.getInstance().getHelperDoctorbean().getId();
            isAuthority = "1";
        }

        // Text fields are fixed here, and the image fields are appended later in doInBackground on
        // the worker thread.
        ValueParams = new ArrayList<NameValuePair>();

        BasicNameValuePair bnvp_version_projectId = new BasicNameValuePair(PROJECTID, this.projectId);
        ValueParams.add(bnvp_version_projectId);
        BasicNameValuePair bnvp_version_doctorId = new BasicNameValuePair(DOCTORID, EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(bnvp_version_doctorId);
        BasicNameValuePair bnvp_version_type = new BasicNameValuePair(MSGTYPE, this.msgType);
        ValueParams.add(bnvp_version_type);
        BasicNameValuePair bnvp_version_content = new BasicNameValuePair(TEXTMSG, this.textMsgContent);
        ValueParams.add(bnvp_version_content);
        // className is always "consult" for this endpoint.
        BasicNameValuePair bnvp_version_classname = new BasicNameValuePair(CLASSNAME, "consult");
        ValueParams.add(bnvp_version_classname);
        BasicNameValuePair bnvp_version_isAuthority = new BasicNameValuePair(ISAUTHORITY, this.isAuthority);
        ValueParams.add(bnvp_version_isAuthority);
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

        // message type 1 is an image: compress it and attach it as Base64
        if (String.valueOf(1).equals(msgType)) {
            // Type 1 needs a non-null imagePath, because the File constructor rejects null.
            File file = new File(imagePath);
            imgName = file.getName();
            // Suffix is the text after the last dot, so "scan.jpg" gives "jpg"; a name without a
            // dot makes lastIndexOf return -1, and the whole name is used.
            suffix = imgName.substring(imgName.lastIndexOf(".") + 1);

            // The resulting Bitmap is re-encoded as JPEG at quality 80 into memory, whatever the
            // file's original format.
            imgCompress = ImageOperUtil.compressImage(imagePath, 720.0F, 1280.0F);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            imgCompress.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] imgBytes = baos.toByteArray();
            // Recycled as soon as the bytes are captured; the isRecycled check further down keeps
            // it from being recycled twice.
            imgCompress.recycle();

            Log.e("size", "" + imgBytes.length);

            // The DEFAULT flag wraps the Base64 text into lines, so the data field contains
            // newline characters.
            imgData = android.util.Base64.encodeToString(imgBytes, android.util.Base64.DEFAULT);

            BasicNameValuePair bnvp_version_suffix = new BasicNameValuePair(SUFFIX, suffix);
            ValueParams.add(bnvp_version_suffix);
            BasicNameValuePair bnvp_version_data = new BasicNameValuePair(IMGDATA, imgData);
            ValueParams.add(bnvp_version_data);
            BasicNameValuePair bnvp_version_name = new BasicNameValuePair(IMGNAME, imgName);
            ValueParams.add(bnvp_version_name);
        }

        String result = "http://server.example/client/consult/chatTogether.do";
        responseInfo = EconHttpUtil.post(result, ValueParams);
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            resultBean = logic.parserResponseData(responseInfo);
            // A null parse result counts as ERROR and skips the cleanup branch.
            if (resultBean == null) {
                return "ERROR";
            } else {
                // For text messages imgCompress stays null; for images it was already recycled
                // above, so this guard avoids recycling it a second time.
                if (imgCompress != null && imgCompress.isRecycled() == false) {
                    imgCompress.recycle();
                }
                return "SUCCESS";
            }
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
        logic = new ConversationGroupSendMessageLogic();
    }

}
