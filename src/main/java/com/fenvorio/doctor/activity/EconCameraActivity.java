package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.AsyncTaskBase;
import com.fenvorio.doctor.asynctask.DCPicDelAsyncTask;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.DCPicUploadWebAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.PromptManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The in-app camera: RequestCameraActivity's screen (layout, extras, "dcBean" result) that uploads
 * each picture as soon as it is taken. "todo" picks the upload: ProjectPlan (infoId
 * "ProjectPatientId|ProjectMainId"), ProjectNotPlan and haveInfoid ("infoId"), WebViewPic (a
 * comment picture, at most "maxpics"), or none. tv_ok returns the uploaded pictures; tv_out deletes
 * them on the server again.
 */
public class EconCameraActivity extends RequestCameraActivity {

	/**
	 * maxpics stays null when the extra is absent, which switches the limit off.
	 */
	private String ProjectPatientId, ProjectMainId, todoTask, infoId, maxpics;
	private List<HealthFileDCPicBean> dcPicList = new ArrayList<HealthFileDCPicBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProjectPatientId = getIntent().getStringExtra("ProjectPatientId");
		ProjectMainId = getIntent().getStringExtra("ProjectMainId");
		todoTask = getIntent().getStringExtra("todo");
		infoId = getIntent().getStringExtra("infoId");
		maxpics = getIntent().getStringExtra("maxpics");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ib_camera_paly) {
			// number is the number of the next picture, so it may reach maxpics + 1 at most.
			if (!TextUtils.isEmpty(maxpics) && number > Integer.parseInt(maxpics)) {
				// With maxpics "3", a press while number is 4 is stopped here and never reaches
				// the superclass.
				showToast(this, "本次最多可传" + maxpics + "张图片", 0);
				return;
			}
			super.onClick(v);
		} else if (id == R.id.tv_out) {
			if (dcPicList.size() <= 0) {
				finish();
			} else {
				StringBuffer buffer = new StringBuffer();
				// Joins the ids with commas and no trailing comma: ids 12, 15 and 20 give
				// "12,15,20".
				for (int i = 0; i < dcPicList.size(); i++) {
					buffer.append(dcPicList.get(i).getId());
					if (i != (dcPicList.size() - 1)) {
						buffer.append(",");
					}
				}
				DCPicDelAsyncTask task = new DCPicDelAsyncTask(this, buffer.toString());
				task.setShowProgressDialog(true);
				task.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						if (result != null) {
							PromptManager.showToast(EconCameraActivity.this, result.getContent());
							// Closes only when the server confirms the deletion; otherwise the
							// toast shows its answer and dcPicList stays as it is.
							if ("true".equals(result.getSuccess())) {
								finish();
							}
						}
					}
				});
				task.execute();
			}
		} else if (id == R.id.tv_ok) {
			// Each picture's id is copied into picId before the list is returned.
			for (HealthFileDCPicBean picBean : dcPicList) {
				picBean.setPicId(picBean.getId());
			}
			HealthFileDCBean bean = new HealthFileDCBean();
			bean.setDcPicList(dcPicList);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("dcBean", bean);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Uploads the picture just taken; the shutter works again once the upload has answered.
	 */
	@Override
	public void onTakePictureEnd(Bitmap bm, String filename) {
		final View shutter = findViewById(R.id.ib_camera_paly);
		byte[] data;
		try {
			data = readFile(filename);
		} catch (IOException e) {
			showToast(this, getString(R.string.imgErrorMsgStr), 0);
			shutter.setClickable(true);
			return;
		}
		AsyncTaskBase task;
		if ("WebViewPic".equals(todoTask)) {
			task = new DCPicUploadWebAsyncTask(this, data, "", "IntractableCaseComment");
		} else {
			String uploadInfoId = infoId;
			// For ProjectPlan the info id joins both project ids: patient "p7" and main "m2" give
			// "p7|m2". Other tasks send the infoId extra as it is.
			if ("ProjectPlan".equals(todoTask)) {
				uploadInfoId = ProjectPatientId + "|" + ProjectMainId;
			}
			task = new DCPicUploadAsyncTask(this, data, uploadInfoId, todoTask);
		}
		task.setShowProgressDialog(true);
		task.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean result) {
				// A null result adds nothing and shows no message, but the shutter still becomes
				// clickable.
				HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) result;
				if (picUploadBean != null) {
					if (picUploadBean.getPicBean() != null) {
						dcPicList.add(picUploadBean.getPicBean());
						// number rises only for an accepted picture, so failed uploads don't use
						// up the maxpics allowance.
						number++;
					} else {
						PromptManager.showToast(EconCameraActivity.this, picUploadBean.getContent());
					}
				}
				shutter.setClickable(true);
			}
		});
		task.execute();
	}

	private byte[] readFile(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 8192-byte chunks until read returns -1. The finally block closes the stream
			// whether reading succeeds or throws.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
