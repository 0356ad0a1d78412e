package com.fenvorio.doctor.view.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The camera screen's preview (a CameraView filling it). takePicture saves the picture as a JPEG
 * file under the root path and hands it to the TakePictureListener. A relative root path lies in
 * the app's external files folder (its files folder when there is none).
 */
public class CameraContainer extends FrameLayout {

	private final CameraView mCameraView;
	private File mRootDir;

	public CameraContainer(Context context) {
		this(context, null);
	}

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCameraView = new CameraView(context);
		addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setRootPath("");
	}

	/** The folder that pictures are saved in. */
	public void setRootPath(String rootPath) {
		File root = new File(rootPath);
		if (!root.isAbsolute()) {
			File base = getContext().getExternalFilesDir(null);
			if (base == null) {
				base = getContext().getFilesDir();
			}
			root = new File(base, rootPath);
		}
		mRootDir = root;
	}

	public CameraView.FlashMode getFlashMode() {
		return mCameraView.getFlashMode();
	}

	public void setFlashMode(CameraView.FlashMode flashMode) {
		mCameraView.setFlashMode(flashMode);
	}

	/** Takes a picture, saves it, and tells the listener the bitmap and the file's path. */
	public void takePicture(final TakePictureListener listener) {
		mCameraView.takePicture(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				String path = save(data);
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				listener.onTakePictureEnd(bitmap, path);
				// no animation follows the shot, so it has ended here
				listener.onAnimtionEnd(bitmap, false);
			}
		});
	}

	private String save(byte[] data) {
		mRootDir.mkdirs();
		String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
		File file = new File(mRootDir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return file.getAbsolutePath();
	}

	/** Told of each picture taken: its bitmap and the path of its saved file. */
	public interface TakePictureListener {
		void onTakePictureEnd(Bitmap bm, String filename);

		void onAnimtionEnd(Bitmap bm, boolean isVideo);
	}
}
