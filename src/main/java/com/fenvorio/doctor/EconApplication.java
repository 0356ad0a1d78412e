package com.fenvorio.doctor;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.bean.HelperDoctor;
import com.fenvorio.doctor.bean.MyServiceUnReadMsgBean;
import com.fenvorio.doctor.db.EconSQLiteOpenHelper;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.util.LinkedList;

/**
 * The application: holds the signed-in doctor, the open activities and the app-wide flags.
 */
public class EconApplication extends Application {

	private static EconApplication instance;

	/** true once a sign-in has succeeded, false after logging out */
	public static boolean islogin = false;
	/** true while the experience (demo) account is signed in */
	public static boolean isFeelinglogin = false;
	/** true while a conversation screen is in front */
	public static boolean isConversationActive = false;
	/** the consultation that the conversation screen in front shows, or null */
	public static String currentMasterConsultId;

	private DoctorBean doctorbean;
	private HelperDoctor helperDoctorbean;
	private MyServiceUnReadMsgBean unReadMsgBean;

	/** every activity created and not yet destroyed, oldest first */
	private LinkedList<Activity> activityList = new LinkedList<Activity>();

	public static EconApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// image loading goes through universal-image-loader, which must be set up before any use
		ImageLoaderUtil.init(this);
	}

	/**
	 * Logs are printed only for a debuggable build.
	 */
	public boolean appIsDebug() {
		return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public DoctorBean getDoctorbean() {
		return doctorbean;
	}

	public void setDoctorbean(DoctorBean doctorbean) {
		this.doctorbean = doctorbean;
	}

	public HelperDoctor getHelperDoctorbean() {
		return helperDoctorbean;
	}

	public void setHelperDoctorbean(HelperDoctor helperDoctorbean) {
		this.helperDoctorbean = helperDoctorbean;
	}

	public MyServiceUnReadMsgBean getUnReadMsgBean() {
		return unReadMsgBean;
	}

	public void setUnReadMsgBean(MyServiceUnReadMsgBean unReadMsgBean) {
		this.unReadMsgBean = unReadMsgBean;
	}

	/**
	 * The app's single database helper.
	 */
	public EconSQLiteOpenHelper getEconSQLiteOpenHelper() {
		return EconSQLiteOpenHelper.getInstance(this);
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public LinkedList<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * Closes the app: finishes every activity still in the list.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
