package com.fenvorio.doctor.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pictures kept on the external storage, under EconDoctor/pics.
 */
public class SDCardUtil {

	private static final String TAG = "SDCardUtil";

	/** the root of the external storage */
	public static final String SDCARD_BASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** where the app keeps its pictures */
	private static final String PIC_PATH = SDCARD_BASEPATH + "/EconDoctor/pics/";

	/**
	 * Saves the picture as a JPEG at EconDoctor/pics/ + dir + fileName, dir ending in "/".
	 *
	 * @return whether it was written
	 */
	public static boolean savePicToSDCard(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(PIC_PATH + dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return true;
		} catch (Exception e) {
			EconLogUtil.e(TAG, e.toString());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					EconLogUtil.e(TAG, e.toString());
				}
			}
		}
	}
}
