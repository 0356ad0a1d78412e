package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.logic.HealthFileDcPicUploadLogic;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.ImageOperUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 附件上传
 */
public class DCPicUploadAsyncTask extends AsyncTaskBase {

    private Activity activity;

    private final String CLASSNAME = "className";

    /**
     * 文件对象id
     */
    private String infoId;

    /**
     * Picks the endpoint: "ProjectPlan", "ProjectNotPlan", or anything else, including null, for
     * the course upload.
     */
    private String TodoTask;
    /**
     * Set to "999" only by the byte-array constructors; it makes doInBackground use imgDataBytes
     * instead of imagePath.
     */
    private String TodoValuePair;

    private String suffix;
    private final String SUFFIX = "suffix";

    /**
     * 通过Base64 源码 encode压缩后的imgData
     */
    private String imgData;
    private final String IMGDATA = "data";


    private String imagePath;


    //图片名称
    private String imgName;
    private final String IMGNAME = "name";

    /**
     * 以下为压缩需要
     */
    //压缩后的图片
    private Bitmap imgCompress;

    /**
     * 传入的图片字节数组
     */
    private byte[] imgDataBytes;

    /**
     * 压缩并旋转后的图片
     */
    private Bitmap bitmap;


    public DCPicUploadAsyncTask(Activity activity, String imagePath) {
        this.activity = activity;
        this.imagePath = imagePath;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair className = new BasicNameValuePair(CLASSNAME,
                "doctorPatient");
        ValueParams.add(className);
        BasicNameValuePair remark = new BasicNameValuePair("remark", "pic");
        ValueParams.add(remark);
    }

    /**
     * 按图片路径上传，todoTask 决定上传接口
     */
    public DCPicUploadAsyncTask(Activity activity, String imagePath, String infoId, String todoTask) {
        this.activity = activity;
        this.infoId = infoId;
        this.TodoTask = todoTask;
        this.imagePath = imagePath;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair className = new BasicNameValuePair(CLASSNAME,
                "doctorPatient");
        ValueParams.add(className);
        BasicNameValuePair infoIdPair = new BasicNameValuePair("infoId", this.infoId);
        ValueParams.add(infoIdPair);
        BasicNameValuePair remark = new BasicNameValuePair("remark", "pic");
        ValueParams.add(remark);
    }

    /**
     * 上传图片字节数组（压缩并旋转后上传）
     */
    public DCPicUploadAsyncTask(Activity activity, byte[] imgDataBytes, String infoId) {
        this.activity = activity;
        this.imgDataBytes = imgDataBytes;
        this.infoId = infoId;
        TodoValuePair = "999";
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair className = new BasicNameValuePair(CLASSNAME,
                "doctorPatient");
        ValueParams.add(className);
        BasicNameValuePair infoIdPair = new BasicNameValuePair("infoId", this.infoId);
        ValueParams.add(infoIdPair);
    }

    /**
     * 上传图片字节数组，todoTask 决定上传接口
     */
    public DCPicUploadAsyncTask(Activity activity, byte[] imgDataBytes, String infoId, String todoTask) {
        this.activity = activity;
        this.infoId = infoId;
        this.TodoTask = todoTask;
        TodoValuePair = "999";
        this.imgDataBytes = imgDataBytes;
        ValueParams = new ArrayList<NameValuePair>();
        BasicNameValuePair className = new BasicNameValuePair(CLASSNAME, "doctorPatient");
        ValueParams.add(className);
        BasicNameValuePair infoIdPair = new BasicNameValuePair("infoId", this.infoId);
        ValueParams.add(infoIdPair);
    }

    @Override
    protected void onPreExecute() {
        if (this.isShowProgressDialog()) {
            progressDialog = EconDialogUtil.createProgressDialog(activity);
            progressDialog.show();
        }
        super.onPreExecute();
    }

    /**
     * 1.首先对图片压缩
     * 2.encode后为imgData
     */
    @Override
    protected String doInBackground(Void... str) {
        // The suffix, data and name pairs are appended here, after the constructor's pairs.
        // Because an AsyncTask instance executes only once, they are added only once.
        if ("999".equals(TodoValuePair)) {
            bitmap = compressImgFromByte(imgDataBytes);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The image is re-encoded as JPEG at quality 90 whatever its source format, which is
            // why suffix is always jpg. Base64.DEFAULT output contains line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] data = stream.toByteArray();
            imgData = Base64.encodeToString(data, Base64.DEFAULT);
            // Raw bytes carry no file name, so the current time in milliseconds becomes the
            // uploaded name.
            imgName = String.valueOf(System.currentTimeMillis());
            BasicNameValuePair suffix = new BasicNameValuePair(SUFFIX, "jpg");
            ValueParams.add(suffix);
            BasicNameValuePair data1 = new BasicNameValuePair(IMGDATA, imgData);
            ValueParams.add(data1);
            BasicNameValuePair name = new BasicNameValuePair(IMGNAME, imgName);
            ValueParams.add(name);
        } else {
            File f = new File(imagePath);
            // The path branch sends the file's own name, extension included, and passes 720 and
            // 1280 to ImageOperUtil.compressImage before the same JPEG and Base64 steps.
            imgName = f.getName();
            suffix = "jpg";
            imgCompress = ImageOperUtil.compressImage(imagePath, 720.0F, 1280.0F);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            imgCompress.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            byte[] data = stream.toByteArray();
            Log.e("size", data.length + "");
            imgData = Base64.encodeToString(data, Base64.DEFAULT);
            BasicNameValuePair suffixPair = new BasicNameValuePair(SUFFIX, suffix);
            ValueParams.add(suffixPair);
            BasicNameValuePair data1 = new BasicNameValuePair(IMGDATA, imgData);
            ValueParams.add(data1);
            BasicNameValuePair name = new BasicNameValuePair(IMGNAME, imgName);
            ValueParams.add(name);
        }
        if ("ProjectPlan".equals(TodoTask)) {
            responseInfo = EconHttpUtil.post("https://s.clinic-service.example/client/trade_leads_pic/uploadProjectPlanAtt.do", ValueParams);
        } else if ("ProjectNotPlan".equals(TodoTask)) {
            responseInfo = EconHttpUtil.post("https://s.clinic-service.example/client/trade_leads_pic/uploadProjectCourseAtt.do", ValueParams);
        } else {
            responseInfo = EconHttpUtil.post("https://s.clinic-service.example/client/trade_leads_pic/uploadCourse.do", ValueParams);
        }

        if (EconHttpUtil.isNetWorkError(responseInfo)) {
            return "ERROR";
        } else {
            resultBean = logic.parserResponseData(responseInfo);
            if (null != resultBean) {
                return "SUCCESS";
            } else {
                return "ERROR";
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Unlike the other tasks, the listener is called after an error too, so onComplete must
        // cope with a null resultBean.
        if ("ERROR".equals(result)) {
            showToast(activity, activity.getString(R.string.netErrorMsgStr), 1);
        }
        if (null != this.getCompleteListener()) {
            this.getCompleteListener().onComplete(resultBean);
        }
    }

    /**
     * Non-null only after the file-path branch has run, or after setImgCompress.
     */
    public Bitmap getImgCompress() {
        return imgCompress;
    }

    public void setImgCompress(Bitmap imgCompress) {
        this.imgCompress = imgCompress;
    }

    /**
     * 释放内存
     */
    public void destoryImg() {
        // Only imgCompress is recycled; the rotated bitmap made by the byte branch stays in bitmap
        // and is not touched here. Nothing may draw imgCompress after this call.
        if (imgCompress != null && !imgCompress.isRecycled()) {
            imgCompress.recycle();
        }
    }

    @Override
    protected void initLogic() {
        // Supplies the parser for upload replies that doInBackground reaches through logic.
        logic = new HealthFileDcPicUploadLogic();
    }

    /**
     * 从新定义，封装byte数组压缩
     */
    private Bitmap compressImgFromByte(byte[] b) {
        // 设定压缩参数
        int maxWidth = 720;
        // These limits apply to the longer side only: width for landscape or square images, height
        // for portrait ones.
        int maxHeight = 1280;

        BitmapFactory.Options options = new BitmapFactory.Options();
        //true的話表示只去的圖片的大小
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and allocates
        // no pixels. Resetting the flag lets the second decode return a real bitmap.
        BitmapFactory.decodeByteArray(b, 0, b.length, options);
        options.inJustDecodeBounds = false;

        //计算缩放系数
        int wScale = 1;
        int hScale = 1;
        final int width = options.outWidth;
        final int height = options.outHeight;

        // Example: a 1920x1080 image is landscape and 1920 > 720, so wScale = 1920/720 = 2. A
        // 3000x4000 image is portrait and 4000 > 1280, so hScale = 4000/1280 = 3. Integer division
        // rounds down, so the decoded side can stay above the limit.
        if (width >= height && width > maxWidth) {
            wScale = options.outWidth / maxWidth;
        } else if (width < height && height > maxHeight) {
            hScale = options.outHeight / maxHeight;
        }

        // At most one of the two scales exceeds 1, so this takes whichever branch fired, or 1 when
        // the image is within limits.
        int inSampleSize = wScale;
        if (wScale < hScale) {
            inSampleSize = hScale;
        }

        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // 生成缩放后Bitmap
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length, options);

        // 旋转图片
        Matrix matrix = new Matrix();
        // The result is always rotated 90 degrees about its centre, whatever the photo's
        // orientation, so a 960x1280 decode comes back as 1280x960.
        matrix.setRotate(90, (float) bmp.getWidth() / 2,
                (float) bmp.getHeight() / 2);
        Bitmap rotaBitmap = Bitmap.createBitmap(bmp, 0, 0,
                bmp.getWidth(), bmp.getHeight(), matrix, true);

        return rotaBitmap;
    }
}
