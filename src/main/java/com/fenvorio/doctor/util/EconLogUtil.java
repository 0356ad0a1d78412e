/*
 * Debug-only wrappers around android.util.Log. Each call asks EconApplication whether the app is
 * in debug mode and drops the message otherwise.
 */
package com.fenvorio.doctor.util;

import android.text.TextUtils;
import android.util.Log;

import com.fenvorio.doctor.EconApplication;

public class EconLogUtil {
	public static void d(String tag,String msg){
		// A null or empty message becomes "", so Log.d always gets a non-null string. The e()
		// method below has no such step.
		if(TextUtils.isEmpty(msg)){
			msg = "";
		}
		//当为debug时，打印log
		if(EconApplication.getInstance().appIsDebug()){
			Log.d(tag, msg);
		}
	}
	
	public static void e(String tag,String msg){
		//当为debug时，打印log
		if(EconApplication.getInstance().appIsDebug()){
			Log.e(tag, msg);
		}
	}

}
