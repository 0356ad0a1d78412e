/*
 * Full-screen camera screen that takes pictures through a CameraContainer and returns the
 * collected picture beans to its caller. onCreate connects every button to onClick and reads the
 * patient, project, task and info ids from the launching intent. onClick branches on the view id:
 * it takes a picture, steps the flash mode, leaves the screen, or finishes. Leaving first asks the
 * server to delete the listed pictures, while finishing returns the list as the activity result.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.DCPicDelAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.cameraview.CameraContainer;
import com.fenvorio.doctor.view.cameraview.CameraView;

import java.util.ArrayList;
import java.util.List;

public class RequestCameraActivity extends BaseActivity implements
		View.OnClickListener, CameraContainer.TakePictureListener {

	public int number = 1;
	public CameraContainer mContainer;
	private TextView tv_out, tv_ok;
	private java.lang.String ProjectPatientId,ProjectMainId,todoTask,infoId;
	private ImageButton ib_camera_paly;
	private ImageView mFlashView;
	private java.lang.String mSaveRoot;
	/**
	 * Pictures held for this session. Their ids drive both the delete request on leaving and the
	 * result returned on finishing.
	 */
	private List<HealthFileDCPicBean> dcPicList  = new ArrayList<HealthFileDCPicBean>();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView and throws otherwise, so the
		// title removal and the fullscreen flags come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.camera);

		mContainer = (CameraContainer) findViewById(R.id.container);

		tv_out = (TextView) findViewById(R.id.tv_out);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		ib_camera_paly = (ImageButton) findViewById(R.id.ib_camera_paly);
		mFlashView = (ImageView) findViewById(R.id.btn_flash_mode);
		ib_camera_paly.setOnClickListener(this);
		mContainer.setOnClickListener(this);
		ib_camera_paly.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		tv_out.setOnClickListener(this);
		mFlashView.setOnClickListener(this);
		mSaveRoot = "IMAGE";

		mContainer.setRootPath(mSaveRoot);
		// The flash starts at OFF, the state the flash button's cycle in onClick moves on from.
		mContainer.setFlashMode(CameraView.FlashMode.OFF);// 设置闪光模式

		// getStringExtra returns null for any key the launcher did not set, so these ids may be
		// null.
		ProjectPatientId = getIntent().getStringExtra("ProjectPatientId");
		ProjectMainId = getIntent().getStringExtra("ProjectMainId");
		todoTask = getIntent().getStringExtra("todo");
		infoId = getIntent().getStringExtra("infoId");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.ib_camera_paly) {   //拍照按钮
			// The capture button is disabled before the capture starts so that repeated taps do
			// not start another one. This activity receives the result as the TakePictureListener.
			ib_camera_paly.setClickable(false);
			mContainer.takePicture(this);
		} else if (id == R.id.btn_flash_mode) {  //闪光灯模式
			// Each tap moves the flash one step through OFF, AUTO, TORCH and ON, then back to OFF,
			// and shows the icon for the new mode.
			if (mContainer.getFlashMode() == CameraView.FlashMode.ON) {
				mContainer.setFlashMode(CameraView.FlashMode.OFF);
				mFlashView
						.setImageResource(R.drawable.ic_camera_top_bar_flash_off_normal);

			} else if (mContainer.getFlashMode() == CameraView.FlashMode.OFF) {
				mContainer.setFlashMode(CameraView.FlashMode.AUTO);
				mFlashView
						.setImageResource(R.drawable.ic_camera_top_bar_flash_auto_normal);

			} else if (mContainer.getFlashMode() == CameraView.FlashMode.AUTO) {
				mContainer.setFlashMode(CameraView.FlashMode.TORCH);
				mFlashView
						.setImageResource(R.drawable.ic_camera_top_bar_flash_torch_normal);

			} else if (mContainer.getFlashMode() == CameraView.FlashMode.TORCH) {
				mContainer.setFlashMode(CameraView.FlashMode.ON);
				mFlashView
						.setImageResource(R.drawable.ic_camera_top_bar_flash_on_normal);

			}
		} else if (id == R.id.tv_out) {   //返回按钮

			// With no pictures there is nothing to delete, so the screen closes at once.
			if(dcPicList.size()<=0){
				finish();
			}else {

				// Ids are joined with commas and no trailing comma: ids 12 and 15 give "12,15",
				// and a single id 12 gives "12".
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < dcPicList.size(); i++) {
					HealthFileDCPicBean picBean = dcPicList.get(i);
					buffer.append(picBean.getId());
					if (i != (dcPicList.size() - 1)) {
						buffer.append(",");
					}
				}


				DCPicDelAsyncTask task = new DCPicDelAsyncTask(this, buffer.toString().trim());

				task.setShowProgressDialog(true);
				// The screen closes only when the server reports success as the string "true". Any
				// other answer shows its message and keeps the user here, and a null result does
				// nothing.
				task.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						if (result != null) {
							PromptManager.showToast(RequestCameraActivity.this, result.getContent());
							if ("true".equals(result.getSuccess())) {
								finish();
							}
						}
					}
				});
				task.execute();
			}

		} else if (id == R.id.tv_ok) {    //结束拍照

			// Each bean's picId is copied from its id before the list is returned, so the receiver
			// can read either field.
			if (dcPicList != null && dcPicList.size() > 0) {
				for (HealthFileDCPicBean picBean : dcPicList) {
					picBean.setPicId(picBean.getId());
				}


			}
			HealthFileDCBean bean = new HealthFileDCBean();
			bean.setDcPicList(dcPicList);


			// The caller gets RESULT_OK with a HealthFileDCBean under the key "dcBean", even when
			// the list is empty.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("dcBean", bean);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	}



	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {

	}

	@Override
	public void onTakePictureEnd(Bitmap bm, java.lang.String filename) {


	}

	@Override
	public void onAnimtionEnd(Bitmap bit, boolean isVideo) {

	}

}
