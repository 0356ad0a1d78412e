package com.fenvorio.doctor.view.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * The preview of the back camera (android.hardware.Camera). The camera is opened while the view's
 * surface exists, or when a picture is asked for before that.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

	/** The flash modes of Camera.Parameters. */
	public enum FlashMode {
		ON(Camera.Parameters.FLASH_MODE_ON),
		OFF(Camera.Parameters.FLASH_MODE_OFF),
		AUTO(Camera.Parameters.FLASH_MODE_AUTO),
		TORCH(Camera.Parameters.FLASH_MODE_TORCH);

		private final String mValue;

		FlashMode(String value) {
			mValue = value;
		}
	}

	private Camera mCamera;
	private FlashMode mFlashMode = FlashMode.OFF;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	FlashMode getFlashMode() {
		return mFlashMode;
	}

	void setFlashMode(FlashMode flashMode) {
		mFlashMode = flashMode;
		if (mCamera != null) {
			applyFlashMode();
		}
	}

	/** Takes a picture and hands its JPEG bytes to the callback; the preview then goes on. */
	void takePicture(final Camera.PictureCallback jpegCallback) {
		if (mCamera == null) {
			openCamera();
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				camera.startPreview();
				jpegCallback.onPictureTaken(data, camera);
			}
		});
	}

	private void openCamera() {
		mCamera = Camera.open();
		applyFlashMode();
	}

	private void applyFlashMode() {
		Camera.Parameters parameters = mCamera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mFlashMode.mValue)) {
			parameters.setFlashMode(mFlashMode.mValue);
			mCamera.setParameters(parameters);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			openCamera();
		}
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		mCamera.startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
