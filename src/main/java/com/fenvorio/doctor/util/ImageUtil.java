package com.fenvorio.doctor.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Pictures as text, for sending in a form field.
 */
public class ImageUtil {

	/**
	 * The picture as a JPEG, Base64-encoded.
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
	}
}
