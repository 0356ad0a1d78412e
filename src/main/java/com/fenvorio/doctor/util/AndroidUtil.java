package com.fenvorio.doctor.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions to the system about other apps.
 */
public class AndroidUtil {

	/**
	 * Whether the app with this package name is installed.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
