/*
 * Turns an image chosen from the camera or the gallery into a file path, compresses it and wraps
 * it with its name and extension in an ImageHandleBean. Camera shots use the supplied source path;
 * gallery picks are looked up through the content resolver. onPreExecute optionally shows a
 * progress dialog. onPostExecute dismisses it and then either asks the user to choose again or
 * hands the bean to the listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.fenvorio.doctor.bean.ImageHandleBean;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ImageOperUtil;

/**
 * 处理图片的异步线程
 * 
 *
 */
public class ImageHandleAsyncTask extends AsyncTaskBase{
	private Activity activity;
	
	private Uri selectedImage;
	
	private float width;
	
	private float height;
	
	private String srcPath;
	
	private boolean isCamera;
	
	public ImageHandleAsyncTask(Activity activity,Uri selectedImage, float width,float height,String srcPath,boolean isCamera){
		this.activity = activity;
		this.selectedImage = selectedImage;
		this.width = width;
		this.height = height;
		this.srcPath = srcPath;
		this.isCamera = isCamera;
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
	protected void initLogic() {}

	@Override
	protected String doInBackground(Void... params) {
		try{
			String  picturePath = "";
			// For camera shots the Uri is not consulted; only srcPath is used.
			if(this.isCamera){
				picturePath = this.srcPath;
			}else{
				// Asks the media store for the file-path column of the chosen Uri. A null cursor
				// and a cursor with no rows both end the task with "ERROR".
				String[] filePathColumns = { MediaStore.Images.Media.DATA };

				Cursor c = activity.getContentResolver().query(
						selectedImage,filePathColumns, null, null, null);

				if (c != null) {
					try {
						if (c.moveToFirst()) {
							int columnIndex = c.getColumnIndex(filePathColumns[0]);

							picturePath = c.getString(columnIndex);
						} else {// 系统图片选择器返回空记录时
							return "ERROR";
						}
					} finally {
						// The finally block closes the cursor on every path, including the early
						// "ERROR" return.
						c.close();
					}
				} else {// 第三方的图片选择控件点击取消图片选择返回null做处理
					return "ERROR";
				}
			}
			
			// width and height are passed unchanged to compressImage.
			Bitmap bitmap = ImageOperUtil.compressImage(picturePath, width, height);
			
			ImageHandleBean bean = new ImageHandleBean();
			
			// The file name is the text after the last slash, so "/sdcard/DCIM/a.b.jpg" gives
			// "a.b.jpg". A path with no slash is used whole, because lastIndexOf returns -1 and -1
			// + 1 is 0.
			String fileName = picturePath.substring(picturePath.lastIndexOf("/")+1);
			
			// The extension is the text after the last dot, without the dot, so "a.b.jpg" gives
			// "jpg". A name with no dot yields the whole name.
			String picsuf = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
		
			
			bean.setPicname(fileName);
			
			bean.setPicsuf(picsuf);
			
			bean.setBitmap(bitmap);
			
			bean.setPicturePath(picturePath);
			
			resultBean = bean;
		}catch(Exception e){
			e.printStackTrace();
			return "ERROR";
		}
		
		return "SUCCESS";
	}


	@Override
	protected void onPostExecute(String params) {
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if("ERROR".equals(params)){
			Toast.makeText(activity, "选择本地相册失败，请重新选择！", Toast.LENGTH_LONG).show();
		}else{
			if(getCompleteListener() != null){
				getCompleteListener().onComplete(resultBean);
			}
		}
	}

	
}
