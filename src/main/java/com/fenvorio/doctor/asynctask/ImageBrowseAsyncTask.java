/*
 * Provides a large image for browsing, using the copy cached on the SD card when one exists and
 * downloading it otherwise. doInBackground wraps the bitmap in an ImageHandleBean and stores it as
 * the result. onPostExecute shows the image-error toast or hands the bean to the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.ImageHandleBean;
import com.fenvorio.doctor.util.EconHttpUtil;
import com.fenvorio.doctor.util.ImageOperUtil;
import com.fenvorio.doctor.util.SDCardUtil;

public class ImageBrowseAsyncTask extends AsyncTaskBase{
	private Activity activity;
	private String imgMsgId;
	private String url;
	private Bitmap imgCompress;
	
	
	public ImageBrowseAsyncTask(Activity activity,String imgMsgId,String url){
		this.activity = activity;
		this.imgMsgId = imgMsgId;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 处理大图：先读本地缓存，没有则从网络下载并缓存
	 */
	@Override
	protected String doInBackground(Void... params) {
		try {
			ImageHandleBean bean = new ImageHandleBean();
			// The cache path is the message id plus ".jpg" in the big-image folder, the same
			// folder and name used when saving below, so a later call finds this download.
			imgCompress = ImageOperUtil.compressImage(
					SDCardUtil.SDCARD_BASEPATH + "/EconDoctor/pics/imgMsg/big/" + imgMsgId + ".jpg",
					480, 800);
			if (imgCompress == null) {
				imgCompress = EconHttpUtil.getNetPic("http://img.medclient.example" + url);
				bean.setBitmap(imgCompress);
				// Only a non-null download is cached. A null download is still returned inside the
				// bean as "SUCCESS", so the listener may receive a bean without a bitmap.
				if(imgCompress!=null){
					SDCardUtil.savePicToSDCard(imgCompress, "imgMsg/big/", imgMsgId + ".jpg");
				}
			} else {
				bean.setBitmap(imgCompress);
			}
			resultBean = bean;
			return "SUCCESS";
		} catch (Exception e) {
			return "ERROR";
		}
	}

	@Override
	protected void onPostExecute(String params) {
		if("ERROR".equals(params)){
			showToast(activity, activity.getString(R.string.imgErrorMsgStr), Toast.LENGTH_LONG);
		}else{
			if(getCompleteListener() != null){
				getCompleteListener().onComplete(resultBean);
			}
		}
		
	}

	/**
	 * No logic object is created, because this task parses no server reply.
	 */
	@Override
	protected void initLogic() {}

}
