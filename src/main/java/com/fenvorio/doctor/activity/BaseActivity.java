/*
 * Base class for the app's activities. It locks most screens to portrait, runs the subclass's
 * initSingleLogic() during creation and changTatle() on every resume, and registers each activity
 * with the application's activity list from creation until destruction. It also pauses and resumes
 * the analytics agent and hides the soft keyboard on pause. Shared helpers cover toasts, parsing a
 * JSON reply that has "success" and "content" fields, a double-press-to-exit flow, and a runtime
 * permission flow. In that flow, requestPermissions() stores one callback, which
 * onRequestPermissionsResult() later resolves to granted() or denied().
 */
package com.fenvorio.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.util.PromptManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Shared request and response state that subclasses can use; none of it is read or written in
	 * this class.
	 */
	protected List ValueParams;// 请求(POST或GET)
	protected String responseInfo;
	protected BaseBean baseBean;
	protected Dialog progressDialog;
	public static final String	ERROR 	= "ERROR";
	public static final String	SUCCESS	= "SUCCESS";
	public static final String	TRUE	= "true";

	/**
	 * Callback for the permission flow. Exactly one of its methods is expected per request, though
	 * the settings-dialog path below may call neither.
	 */
	public interface RequestPermissionCallBack{
		//拒绝
		void denied();
		//授权
		void granted();
	}

	/**
	 * Used both when requesting permissions and as a case label in onRequestPermissionsResult.
	 * That works because a final field with a literal initializer is a compile-time constant.
	 */
	private final int mRequestCode = 1024;//权限请求码
	/**
	 * Holds only the most recent callback, so a second request made before the first answer
	 * arrives replaces it.
	 */
	private RequestPermissionCallBack mRequestPermissionCallBack;

	/**
	 * 抽象方法(初始化布局)
	 */
	protected abstract void initView();

	/**
	 * 抽象方法(初始化逻辑)
	 */
	protected abstract void initSingleLogic();

	/**
	 * 抽象方法(在onResume中调用)
	 */
	public abstract void changTatle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// BrowserQuestonActivity is the one subclass left free to rotate.
		if (!(this instanceof BrowserQuestonActivity)) {
			// 竖屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Runs inside super.onCreate(), so a subclass that calls setContentView() after
		// super.onCreate() cannot touch its views here.
		initSingleLogic();
		// Paired with the removal in onDestroy(), so the list holds only live activities.
		EconApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//友盟Activity信息收集
		MobclickAgent.onResume(this);
		// Called on every resume, not just the first, so subclasses can refresh their titles after
		// returning from another screen.
		changTatle();
	}

	public void setListener() {

	}

	/**
	 * A time of 1 gives a long toast; 0 and any other value give a short one.
	 */
	public void showToast(Context mContext,String cont,int time){
		switch (time) {
		case 0:
			Toast.makeText(mContext, cont, Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(mContext, cont, Toast.LENGTH_LONG).show();
			break;
		default:
			Toast.makeText(mContext, cont, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 重新执行初始化逻辑
	 */
	protected void requestHandle(Intent intent) {
		initSingleLogic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟Activity信息收集
		MobclickAgent.onPause(this);
		// Hides the keyboard only when a view has focus, because getCurrentFocus() is null
		// otherwise and has no window token.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back closes this activity directly and consumes the event.
				finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EconApplication.getInstance().getActivityList().remove(this);
	}

	// 显示提示信息
	public String BaseShowResponseData(String responseInfo){
		try {
			JSONObject json = new JSONObject(responseInfo);
			if(json != null){
				// get() throws JSONException when a key is missing, so a reply without "success"
				// or "content" ends in the catch block and returns null. For
				// {"success":true,"content":"ok"}, Boolean true becomes "true", the activity
				// finishes, "ok" is toasted and returned.
				String success = json.get("success").toString();
				String content = json.get("content").toString();

				// Finishes before the toast; the toast still shows because it uses the application
				// context.
				if(TRUE.equals(success))finish();
				showToast(getApplicationContext(), content,0);
				return content;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	//显示提示信息，但是不finish当前activity
	public boolean BaseShowResponseDataNotFinish(String responseInfo){
		try {
			JSONObject json = new JSONObject(responseInfo);
			if(json != null){
				String success = json.get("success").toString();
				String content = json.get("content").toString();
				// Returns true for "true" and false for "false", toasting content in both cases.
				// Any other success value shows no toast and falls through to false.
				if(success.equals("true") || success == "true"){
					PromptManager.showToast(getApplicationContext(), content);
					return true;
				}else if(success.equals("false") || success == "false"){
					PromptManager.showToast(getApplicationContext(), content);
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 异步请求任务
	 */
	protected abstract class MyHttpTask<String> extends
			AsyncTask<String, Void, String> {

		/**
		 * Delegates to AsyncTask.execute(), which must be called on the main thread and only once
		 * per task instance.
		 */
		public final AsyncTask<String, Void, String> executeProxy(
				String... params) {
			return super.execute(params);
		}
	}

	/**
	 * 2连击退出功能
	 */
	private static Boolean isExit = false;
	protected void exitBy2Click(final int i) {
		// isExit is static, so the first press can happen in one activity and the second in
		// another. The first press arms the flag and shows a hint. A second press within 2000 ms
		// exits the application.
		if (!isExit) {
			isExit = true; // 准备退出
		Toast.makeText(this, this.getResources().getString(R.string.exitBy2Click), Toast.LENGTH_SHORT).show();
		Timer tExit = new Timer();
		// The timer runs on its own background thread, which clears the flag after two seconds.
		tExit.schedule(new TimerTask() {
			@Override
			public void run() {
				isExit = false; // 取消退出
			}
		}, 2000); // 2连击时间内
	} else {
			// Every value of i leads to the same exit call.
			switch (i) {
				case 1:
					EconApplication.getInstance().exit();
					break;

				default:
					EconApplication.getInstance().exit();
					break;
			}
	}
	}

	/**
	 * 申请权限
	 * @param context
	 * @param permissions
	 * @param callBack
	 */
	public void requestPermissions(final Context context, final String[] permissions, final RequestPermissionCallBack callBack ){
		// Stored before any check, because the result callback is only delivered later through
		// onRequestPermissionsResult().
		this.mRequestPermissionCallBack = callBack;
		StringBuilder permissionNames =new StringBuilder();
		for (String permission:permissions
				) {
			permissionNames.append(permission+"\r\n");
		}
		boolean isAllGrandted = true;
		// 1.检查是否已经授予权限
		for (String permission : permissions) {
			// At the first denied permission, the whole array is requested, not just that one, and
			// the loop stops. If every permission is already granted, granted() is called at once
			// and no request is made.
			int checkSelfPermission = ContextCompat.checkSelfPermission(context, permission);//检查权限
			if (checkSelfPermission == PackageManager.PERMISSION_DENIED) {
				isAllGrandted = false;
				// 2.权限是否已经 授权 GRANTED---授权 DINIED---拒绝
				if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
						permission)) {
					// 如果用户之前拒绝过此权限，再提示一次准备授权相关权限
					// 再次申请权限
					new AlertDialog.Builder(this)
							.setTitle("权限申请")
							.setMessage("您好，应用需要部分权限，未授权将影响功能的正常使用。")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// context is cast to Activity, so callers must pass an
											// activity; passing any other Context throws
											// ClassCastException.
											ActivityCompat.requestPermissions((Activity) context,
													permissions,
													mRequestCode);
										}
									}
							).show();
				} else {
					ActivityCompat.requestPermissions((Activity) context, permissions,
							mRequestCode);
				}
				// Only one request, or one rationale dialog, is started per call.
				break;
			}
		}

		if(isAllGrandted){
			//说明所有的权限都同意
			mRequestPermissionCallBack.granted();
		}
	}
	/**
	 * 用户授权结果
	 * @param requestCode   请求码
	 * @param permissions   权限列表
	 * @param grantResults  授权结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		//是否全部授权
		boolean hasAllGranted = grantResults.length > 0;
		StringBuilder permissionName =new StringBuilder();
		for (String permission:permissions
			 ) {
			permissionName.append(permission+"\r\n");
		}
		switch (requestCode) {
			// Results with any other request code are ignored. An empty grantResults, which
			// happens when the request is interrupted, leaves hasAllGranted false and leads to
			// denied() below.
			case mRequestCode:
				// Stops at the first denied entry, so denied() or the settings dialog fires at
				// most once per result.
				for (int i = 0;i < grantResults.length; i++) {
					// 判断用户是否拒绝了权限
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						hasAllGranted = false;
						//第二次提示用户， 解释权限作用，如果用户勾选了不再提醒的话后续不在提示
						if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
							// No rationale after a denial means the system will not prompt again,
							// as when "don't ask again" was checked, so the user is sent to the
							// app's settings page.
							new AlertDialog.Builder(this).setTitle("权限申请").setMessage("获取相关权限失败:需要到设置页面手动授权")
									.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
											Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
											intent.setData(uri);
											startActivity(intent);
											// dismiss() does not trigger the cancel listener, so
											// going to settings calls neither callback method.
											dialog.dismiss();
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									//取消授权
									dialog.cancel();
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									// Reached from the cancel button, because dialog.cancel()
									// fires this listener, and also from back or an outside touch.
									mRequestPermissionCallBack.denied();
								}
							}).show();
						}else{
							//权限拒绝回调
							mRequestPermissionCallBack.denied();
						}
						break;
					}
				}
				if(hasAllGranted){
					mRequestPermissionCallBack.granted();
				} else if (grantResults.length == 0) {
					// Only empty results land here; a denied entry has already been reported
					// inside the loop.
					mRequestPermissionCallBack.denied();
				}
				break;
			default:
				break;
		}
	}
}
