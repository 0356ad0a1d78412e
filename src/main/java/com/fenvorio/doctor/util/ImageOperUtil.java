package com.fenvorio.doctor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Shrinking pictures.
 */
public class ImageOperUtil {

	/**
	 * Reads the picture file, shrunk by a whole factor so that it is not much larger than
	 * maxWidth x maxHeight.
	 *
	 * @return the picture, or null when the file can't be read
	 */
	public static Bitmap compressImage(String srcPath, float maxWidth, float maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int sampleSize = Math.max((int) (width / maxWidth), (int) (height / maxHeight));
		if (sampleSize < 1) {
			sampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/**
	 * The picture scaled to exactly width x height.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
