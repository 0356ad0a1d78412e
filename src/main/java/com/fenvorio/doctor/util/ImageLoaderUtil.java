package com.fenvorio.doctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows pictures from the server or the SD card through universal-image-loader.
 */
public class ImageLoaderUtil {

	/**
	 * Sets up the image loader once for the app. Pictures from the network go to the server that
	 * the econ.server setting names, like every other request (see EconHttpUtil.serverUrl).
	 */
	public static void init(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.imageDownloader(new BaseImageDownloader(context) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(EconHttpUtil.serverUrl(imageUri), extra);
					}
				})
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Shows the picture at the URL; the default picture shows while it loads, when the URL is
	 * empty and when it fails.
	 */
	public static void displayImageFromNet(String url, ImageView imageView, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * Shows the picture at the URL and tells the listener how loading went (e.g. to show a
	 * text avatar instead when it fails).
	 */
	public static void diaplayImageFromNet(String url, ImageView imageView, ImageLoadingListener listener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}

	/** Same as diaplayImageFromNet (e.g. with an ImageViewLoadingListener). */
	public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
		diaplayImageFromNet(url, imageView, listener);
	}

	/**
	 * Shows the picture file at the path; the default picture shows while it loads and when it
	 * fails.
	 */
	public static void displayImageFromSDCard(String path, ImageView imageView, int defaultResId) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, options);
	}
}
