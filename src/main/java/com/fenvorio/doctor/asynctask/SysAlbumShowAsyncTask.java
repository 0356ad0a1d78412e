/*
 * Builds the list of photo albums on the device, one entry per media-store bucket that holds JPEG
 * or PNG images. Each entry has the bucket id, its name, one image path and the image count. The
 * constructor ties an empty list to the SysAlbumListBean, and doInBackground fills it from one
 * grouped MediaStore query. onPostExecute then hands the bean to the completion listener.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvorio.doctor.bean.SysAlbumBean;
import com.fenvorio.doctor.bean.SysAlbumListBean;
import com.fenvorio.doctor.util.EconDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SysAlbumShowAsyncTask extends AsyncTaskBase{
	private Activity activity;
	private SysAlbumListBean bean;
	private List<SysAlbumBean> albumList;
	
	public SysAlbumShowAsyncTask(Activity mActivity){
		this.activity = mActivity;
		this.bean = new SysAlbumListBean();
		this.albumList = new ArrayList<SysAlbumBean>();
		this.bean.setAlbumList(albumList);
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
		ContentResolver mResolver = activity.getContentResolver();
		// 只查询jpg和png的图片
		String[] IMAGE_PROJECTION = { MediaStore.Images.Media.BUCKET_ID, 
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, 
				"COUNT(*) AS "+MediaStore.Images.Media.DATA };
		// The selection closes the parenthesis the provider places around the WHERE clause, then
		// appends GROUP BY and ORDER BY. The last parenthesis is left open for the provider to
		// close, and "1=1 AND" keeps the condition valid.
		String selection = " 1=1 AND " + MediaStore.Images.Media.MIME_TYPE
				+ " IN (?,?,?)) GROUP BY (" 
				+ MediaStore.Images.Media.BUCKET_ID
				+ ") ORDER BY (" 
				+ MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
		String[] selectionArgs = new String[] { "image/jpg", "image/jpeg",
				"image/png" };
		Cursor cursor = mResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_PROJECTION, selection, selectionArgs, null);
		if(null!=cursor && cursor.getCount()>0){
			while(cursor.moveToNext()){
				// This local bean is one album entry and hides the field bean, which stays the
				// list holder passed to the listener.
				SysAlbumBean bean = new SysAlbumBean();
				bean.setDirId(cursor.getString(0));
				bean.setDirName(cursor.getString(1));
				bean.setFirstPicPath(cursor.getString(2));
				// Column 3 is the COUNT(*) alias, the number of matching images in the bucket;
				// column 2 is the path of one image from that group.
				bean.setAlbumCount(cursor.getInt(3));
				albumList.add(bean);
			}
			cursor.close();
		} else if (null != cursor) {
			cursor.close();
		}
		return "SUCCESS";
	}

	@Override
	protected void onPostExecute(String result) {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (null != getCompleteListener()) {
			getCompleteListener().onComplete(bean);
		}
	}

	@Override
	protected void initLogic() {
		
	}

}
