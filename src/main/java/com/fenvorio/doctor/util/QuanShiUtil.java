/*
 * Opens a meeting in the external app identified by PKG. If that package is missing, it opens the
 * app's store details page. Otherwise it starts the app's main activity in a new task and passes
 * user name, password, conference id, pcode, app key and source as extras.
 */
package com.fenvorio.doctor.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class QuanShiUtil {
	
	public static final String PKG ="com.quanshi.tangphone";
	public static final String APPKEY = "YOUR_QUANSHI_APPKEY";
	public static final String FROM = "yikang";
	
    public static void enterTheMeeting(Context context, String userName, String pwd,String conferenceId, String pcode){
    	boolean isInstall = AndroidUtil.isAppInstalled(context,PKG);
        if(isInstall == false)
        {
        	// The market: scheme needs an installed store app. If none handles it, the
        	// ActivityNotFoundException is caught and a toast is shown.
        	Uri uri = Uri.parse("market://details?id="+PKG);
        	Intent it = new Intent(Intent.ACTION_VIEW, uri);
        	try {
        		context.startActivity(it);	
			} catch (ActivityNotFoundException e) {
				  Toast.makeText(context, "Couldn't launch the market !", Toast.LENGTH_LONG).show();
			}
        }else
        {
            Intent mIntent = new Intent();
            mIntent.addCategory("android.intent.category.BROWSABLE");
            // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the activity.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            ComponentName comp = new ComponentName(PKG, "com.quanshi.tangphone.MainActivity");
            mIntent.setComponent(comp);
            mIntent.putExtra("username", userName);
            mIntent.putExtra("password", pwd);
            mIntent.putExtra("conferenceId", conferenceId);
            mIntent.putExtra("pcode", pcode);
            mIntent.putExtra("appkey", APPKEY);
            mIntent.putExtra("from", FROM);
            mIntent.setAction("android.intent.action.MAIN");
            // Unlike the market branch, nothing is caught here, so a failure to start the named
            // component reaches the caller.
            context.startActivity(mIntent);
        }
    }

}
