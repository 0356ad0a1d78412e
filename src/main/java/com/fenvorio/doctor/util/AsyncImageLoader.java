/*
 * Lazily created singleton that owns a map from string keys to soft-referenced drawables and
 * declares the ImageCallback interface.
 */
package com.fenvorio.doctor.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AsyncImageLoader {
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);

	}

	private static AsyncImageLoader imageLoader;

	/**
	 * Soft references let the garbage collector free a drawable under memory pressure, after which
	 * get returns null.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;

	private AsyncImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public static final AsyncImageLoader getInstance() {
		if (imageLoader == null) {
			imageLoader = new AsyncImageLoader();
		}
		return imageLoader;
	}
}
