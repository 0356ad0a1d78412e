/*
 * Compresses a photo, encodes it as Base64 JPEG text and posts it with case identifiers as form
 * fields to an upload endpoint, then hands the parsed result to the completion listener. The two
 * constructors pick the image source: a file path, which goes through ImageOperUtil.compressImage,
 * or raw bytes, which compressImgFromByte downsamples and rotates. Both branches of doInBackground
 * append suffix, data and name pairs to the list the constructor started, so those fields exist
 * only after the background step has run.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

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
 * 上传资料
 * */
public class DCPicUploadWebAsyncTask extends AsyncTaskBase{

	private Activity activity;
	private String imagePath;
	private String infoId;
	private String className;
	private byte[]  imgDataBytes;
	/**
	 * Left null by the path constructor and set by the byte-array constructor; doInBackground
	 * compares it with the same marker to choose which branch runs.
	 */
	private String TodoValuePair;
	private Bitmap bitmap;
	private final String SUFFIX = "suffix";/*图片后缀*/
	private final String IMGDATA = "data";/*图片信息*/
	private final String IMGNAME = "name";/*图片名称*/
	private final String CLASSNAME = "className";
	private String suffix;
	private String imgData;
	private String imgName;
	/**
	 * Bitmap from the path branch, kept so callers can read it through getImgCompress and free it
	 * with destoryImg; the byte branch keeps its bitmap in the bitmap field instead, which
	 * destoryImg does not touch.
	 */
	private Bitmap imgCompress;
	/**
	 * Path constructor: sends className, infoId and a fixed remark of pic, while the image fields
	 * are added later in doInBackground.
	 */
	public DCPicUploadWebAsyncTask(Activity activity,String imagePath,String infoId,String className){
		this.activity = activity;
		this.infoId=infoId;
		this.imagePath = imagePath;
		this.className = className;
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair classNameStr=new BasicNameValuePair(CLASSNAME, className);
		BasicNameValuePair infoIdStr=new BasicNameValuePair("infoId", infoId);
		BasicNameValuePair remark=new BasicNameValuePair("remark", "pic");
		ValueParams.add(classNameStr);
		ValueParams.add(infoIdStr);
		ValueParams.add(remark);
	}
	/**
	 * Byte constructor: sends no remark pair and sets the marker that routes doInBackground to the
	 * byte branch.
	 */
	public DCPicUploadWebAsyncTask(Activity activity,byte[] imgDataBytes,String infoId,String className){
		this.activity = activity;
		this.imgDataBytes=imgDataBytes;
		this.infoId=infoId;
		this.className = className;
		TodoValuePair="999";
		ValueParams = new ArrayList<NameValuePair>();
		BasicNameValuePair classNameStr=new BasicNameValuePair(CLASSNAME, className);
		BasicNameValuePair infoIdStr=new BasicNameValuePair("infoId", infoId);
		ValueParams.add(classNameStr);
		ValueParams.add(infoIdStr);
	}
	@Override
	protected void onPreExecute() {
		if(isShowProgressDialog()){
			progressDialog = EconDialogUtil.createProgressDialog(activity);
			progressDialog.show();
		}
		super.onPreExecute();
	}
	@Override
	protected String doInBackground(Void... arg) {
		if("999".equals(TodoValuePair)){//通过字节数组压缩图片
			bitmap = this.compressImgFromByte(imgDataBytes);
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bStream);
			byte[] bytes = bStream.toByteArray();
			imgData = Base64.encodeToString(bytes , Base64.DEFAULT);
			// Raw bytes carry no file name, so the current time in milliseconds becomes the name,
			// and the suffix is always jpg.
			imgName = String.valueOf(System.currentTimeMillis());
			BasicNameValuePair suffixStr=new BasicNameValuePair(SUFFIX, "jpg");
			ValueParams.add(suffixStr);
			BasicNameValuePair imgDataStr=new BasicNameValuePair(IMGDATA, imgData);
			ValueParams.add(imgDataStr);
			BasicNameValuePair imgNameStr=new BasicNameValuePair(IMGNAME, imgName);
			ValueParams.add(imgNameStr);
		}else{
			File file = new File(imagePath);
			imgName = file.getName();
			suffix = "jpg";
			// Scales the file to fit 720 by 1280 bounds and then re-encodes it as JPEG at quality
			// 90; the path branch sends the file's own name with a fixed jpg suffix.
			imgCompress = ImageOperUtil.compressImage(imagePath, 720f,1280f);
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			// Any exception during encoding, including one caused by compressImage returning null,
			// ends the task with ERROR before a request is sent.
			try {
				imgCompress.compress(Bitmap.CompressFormat.JPEG, 90, bStream);
			} catch (Exception e) {
				e.printStackTrace();
				return "ERROR";
			}
			byte[] bytes = bStream.toByteArray(); 
			Log.e("size", bytes.length+"");
			// Base64.DEFAULT inserts line breaks into the encoded text, and the data field carries
			// that text exactly as produced.
			imgData = Base64.encodeToString(bytes , Base64.DEFAULT);
			BasicNameValuePair suffixStr=new BasicNameValuePair(SUFFIX, suffix);
			ValueParams.add(suffixStr);
			BasicNameValuePair imgDataStr=new BasicNameValuePair(IMGDATA, imgData);
			ValueParams.add(imgDataStr);
			BasicNameValuePair imgNameStr=new BasicNameValuePair(IMGNAME, imgName);
			ValueParams.add(imgNameStr);
		}
		// Both branches meet here; a network error marker or a null parse result becomes ERROR,
		// and in either case onPostExecute still passes resultBean on.
		responseInfo = EconHttpUtil.post("https://s.clinic.example/client/trade_leads_pic/uploadCourse.do", ValueParams);
		if(EconHttpUtil.isNetWorkError(responseInfo)){
			return "ERROR";
		}else{
			resultBean = logic.parserResponseData(responseInfo);
			if(resultBean == null){
				return "ERROR";
			}
		}
		return "SUCCESS";
	}
	@Override
	protected void onPostExecute(String result) {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// ERROR only adds a toast; it does not stop the listener call below, which may then
		// receive a null resultBean.
		if("ERROR".equals(result)){
			showToast(activity, activity.getString(R.string.netErrorMsgStr), Toast.LENGTH_LONG);
		}
		if(getCompleteListener() != null){
			getCompleteListener().onComplete(resultBean);
		}
	}
	public Bitmap getImgCompress() {
		return imgCompress;
	}

	public void setImgCompress(Bitmap imgCompress) {
		this.imgCompress = imgCompress;
	}
	/**
	 * Recycles only the path-branch bitmap and skips one already recycled, so a second call does
	 * nothing; getImgCompress must not be drawn after this.
	 */
	public void destoryImg(){
		if (null != imgCompress && !imgCompress.isRecycled()) {
			imgCompress.recycle();
		}
	}
	@Override
	protected void initLogic() {
		// HealthFileDcPicUploadLogic turns the response string into resultBean in doInBackground.
		logic = new HealthFileDcPicUploadLogic();
	}
	/*
	 * 将byte数组缩放到限定范围
	 * newOpts.inJustDecodeBounds设为true的时候，解码器将返回null（没有Bitmap对象返回）
	 * */
	private Bitmap compressImgFromByte(byte[] imgDataBytes){
		int w = 720;
		int h = 1280;
		BitmapFactory.Options newOpts = new BitmapFactory.Options(); 
		// With inJustDecodeBounds set, this first decode only fills outWidth and outHeight, so the
		// size is known without allocating pixels.
		newOpts.inJustDecodeBounds = true; 
		Bitmap bitmap = BitmapFactory.decodeByteArray(imgDataBytes, 0, imgDataBytes.length, newOpts);
		newOpts.inJustDecodeBounds = false; 
		int oldWidth = newOpts.outWidth;
		int oldHeight = newOpts.outHeight; 
		int be = 1; 
		// The sample size is the integer ratio of the longer side to its limit: 3000x2000 gives
		// 3000/720 = 4, 1000x3000 gives 3000/1280 = 2, and images inside the bounds keep 1.
		if (oldWidth >= oldHeight && oldWidth > w) { 
			be = newOpts.outWidth / w; 
		} else if (oldWidth < oldHeight && oldHeight > h) {
			be = newOpts.outHeight / h; 
		} 
		if (be <= 0) be = 1; 
		newOpts.inSampleSize = be; 
		newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		newOpts.inPurgeable = true; 
		newOpts.inInputShareable = true; 
		// Second decode, now with the sample size, gives the reduced pixels.
		bitmap = BitmapFactory.decodeByteArray(imgDataBytes, 0, imgDataBytes.length, newOpts);
		Matrix m = new Matrix(); 
		// Rotates 90 degrees clockwise about the centre; createBitmap with filtering returns a new
		// bitmap with width and height swapped, so 750x500 becomes 500x750.
		m.setRotate(90, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
}
