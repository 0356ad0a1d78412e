/*
 * Lists the JPEG and PNG images in one media-store bucket (dirId) on a background thread. Each
 * image's file path and display name go into a SysAlbumPicListBean that the completion listener
 * receives. The bean is given its list in the constructor, so doInBackground only appends to
 * albumPicList. No server call is made, and initLogic sets no logic.
 */
package com.fenvorio.doctor.asynctask;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.util.EconDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class SysAlbumPicAsyncTask extends AsyncTaskBase {
	private Activity activity;
	private String dirId;
	private SysAlbumPicListBean bean;
	private List<SysAlbumPicBean> albumPicList;

	public SysAlbumPicAsyncTask(Activity mActivity, String dirId) {
		this.activity = mActivity;
		this.dirId = dirId;
		// The bean receives the list before it is filled. Later rows are only added to
		// albumPicList, and the setter is never called again.
		this.bean = new SysAlbumPicListBean();
		this.albumPicList = new ArrayList<SysAlbumPicBean>();
		this.bean.setAlbumPicList(albumPicList);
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
		String[] IMAGE_PROJECTION = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME };
		// The three placeholders after the bucket id match the three MIME types in selectionArgs;
		// both "image/jpg" and "image/jpeg" are listed.
		String selection = MediaStore.Images.Media.BUCKET_ID + "= ? "
				+ " AND " + MediaStore.Images.Media.MIME_TYPE
				+ " IN (?,?,?)";
		String[] selectionArgs = new String[] { dirId, "image/jpg", "image/jpeg",
				"image/png" };
		Cursor cursor = mResolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				IMAGE_PROJECTION, selection, selectionArgs, null);
		if (null != cursor && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				SysAlbumPicBean picBean = new SysAlbumPicBean();
				// Column indexes follow IMAGE_PROJECTION: 0 is DATA (the file path) and 1 is
				// DISPLAY_NAME.
				picBean.setPicPath(cursor.getString(0));
				picBean.setPicName(cursor.getString(1));
				albumPicList.add(picBean);
			}
			cursor.close();
		} else if (null != cursor) {
			cursor.close();
		}
		// Always "SUCCESS": a null cursor or no matching rows yields an empty list, not an error.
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
