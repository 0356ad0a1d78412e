/*
 * Sends a one-to-one chat message from the logged-in doctor to a patient, as text or as an image.
 * The constructor builds the chat, sender, recipient, type, content, client and question fields.
 * For message type "1", doInBackground reads and compresses the image, encodes it as Base64 and
 * appends fileSuffix, fileBase64 and fileName. It then posts to the send endpoint over HTTPS. The
 * reply is parsed with ConversationSendMessageLogic. onPostExecute dismisses the progress dialog,
 * shows the network error toast on ERROR and then calls the completion listener in either case.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.ConversationSendMessageLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.ImageOperUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送消息
 */
public class ConversationSendMessageAsyncTask extends AsyncTaskBase {
    /**
     * Server field names: the chat id travels as chatId, the patient as toId and the doctor as
     * fromId.
     */
    private final String CHATID = "chatId";
    private final String PATIENTID = "toId";
    private final String DOCTORID = "fromId";
    private final String MSGTYPE = "type";
    private final String TEXTMSG = "content";
    private final String APPTYPE = "client";
    private final String SUFFIX = "fileSuffix";
    private final String IMGDATA = "fileBase64";
    private final String IMGNAME = "fileName";
    private final String QUESTIONID = "quessionId";

    private Activity activity;
    private String patientId;
    private String masterConsultId;
    private String questionid;
    private String msgType;
    private String textMsgContent;
    private String imagePath;
    private String imgName;
    private String imgData;
    private Bitmap imgCompress;
    private String suffix;

    /**
     * masterConsultId is sent as chatId, and questionid is sent under the key spelled
     * "quessionId".
     */
    public ConversationSendMessageAsyncTask(Activity activity, String masterConsultId, String patientId, String msgType, String textMsgContent, String imagePath, String questionid) {

        this.activity = activity;
        this.masterConsultId = masterConsultId;
        this.patientId = patientId;
        this.msgType = msgType;
        this.textMsgContent = textMsgContent;
        this.imagePath = imagePath;
        this.questionid = questionid;

        ValueParams = new ArrayList<NameValuePair>();

        BasicNameValuePair bnvp_version_chat = new BasicNameValuePair(CHATID, this.masterConsultId);
        ValueParams.add(bnvp_version_chat);
        BasicNameValuePair bnvp_version_patientID = new BasicNameValuePair(PATIENTID, this.patientId);
        ValueParams.add(bnvp_version_patientID);
        BasicNameValuePair bnvp_version_doctorId = new BasicNameValuePair(DOCTORID, EconApplication.getInstance().getDoctorbean().getId());
        ValueParams.add(bnvp_version_doctorId);
        BasicNameValuePair bnvp_version_type = new BasicNameValuePair(MSGTYPE, this.msgType);
        ValueParams.add(bnvp_version_type);
        BasicNameValuePair bnvp_version_content = new BasicNameValuePair(TEXTMSG, this.textMsgContent);
        ValueParams.add(bnvp_version_content);
        // The client field is always "1" for this app.
        BasicNameValuePair bnvp_version_app_type = new BasicNameValuePair(APPTYPE, "1");
        ValueParams.add(bnvp_version_app_type);
        BasicNameValuePair bnvp_version_quessionid = new BasicNameValuePair(QUESTIONID, this.questionid);
        ValueParams.add(bnvp_version_quessionid);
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
            // Type 1 needs a non-null imagePath, since the File constructor rejects null.
            File file = new File(imagePath);
            imgName = file.getName();
            // Text after the last dot, so "scan.png" gives "png"; with no dot, lastIndexOf is -1
            // and the whole name is used.
            suffix = imgName.substring(imgName.lastIndexOf(".") + 1);

            imgCompress = ImageOperUtil.compressImage(imagePath, 720.0F, 1280.0F);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Always JPEG at quality 80, while the original file's suffix is still sent as
            // fileSuffix.
            imgCompress.compress(Bitmap.CompressFormat.JPEG, 80, baos);
            byte[] imgBytes = baos.toByteArray();

            Log.e("size", "" + imgBytes.length);

            // The DEFAULT flag breaks the Base64 text into lines.
            imgData = android.util.Base64.encodeToString(imgBytes, android.util.Base64.DEFAULT);

            BasicNameValuePair bnvp_version_suffix = new BasicNameValuePair(SUFFIX, suffix);
            ValueParams.add(bnvp_version_suffix);
            BasicNameValuePair bnvp_version_data = new BasicNameValuePair(IMGDATA, imgData);
            ValueParams.add(bnvp_version_data);
            BasicNameValuePair bnvp_version_name = new BasicNameValuePair(IMGNAME, imgName);
            ValueParams.add(bnvp_version_name);
        }

        String url = "https://server.example/client/im/send.do";
        responseInfo = EconHttpUtil.post(url, ValueParams);
        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            // No null check here: a reply that parses to null still returns SUCCESS.
            resultBean = logic.parserResponseData(responseInfo);
            // The bitmap is kept through the upload and released once the reply is parsed; the
            // null check covers text messages, where no bitmap exists.
            if (imgCompress != null && imgCompress.isRecycled() == false) {
                imgCompress.recycle();
            }
            return "SUCCESS";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Not followed by an else: after an error the toast is shown and the listener is still
        // called, with whatever resultBean holds, since this run did not set it.
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
        }
        // Runs on both outcomes, so the listener must handle an ERROR run as well as a null bean.
        if (getCompleteListener() != null) {
            getCompleteListener().onComplete(resultBean);
        }
    }

    @Override
    protected void initLogic() {
        logic = new ConversationSendMessageLogic();
    }

}
