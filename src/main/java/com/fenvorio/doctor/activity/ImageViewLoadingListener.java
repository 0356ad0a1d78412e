package com.fenvorio.doctor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fenvorio.doctor.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loading listener for an avatar shown through ImageLoaderUtil.displayImage: when the picture
 * can't be loaded, the image view shows the default avatar instead.
 */
public class ImageViewLoadingListener implements ImageLoadingListener {

	private Context context;

	public ImageViewLoadingListener(Context context) {
		this.context = context;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(context.getResources().getDrawable(R.drawable.default_doctor));
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
