/*
 * Handles JPush broadcasts by action. Registration IDs, rich-push callbacks and connection changes
 * are only logged; custom messages go to processCustomMessage, received notifications to
 * processNotify and tapped notifications to processOpenNotify. Both notification paths read cat,
 * nid and cmd from the extras JSON into the way, id and data fields. Shared state in
 * EconApplication decides the outcome: isConversationActive and currentMasterConsultId control
 * whether a received notification is cancelled and relayed, and a null doctor bean sends a tapped
 * notification to SplashActivity instead of the target screen.
 */
package com.fenvorio.doctor.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.activity.ApplyCopyOfActivity;
import com.fenvorio.doctor.activity.BrowserQuestonActivity;
import com.fenvorio.doctor.activity.EconConversationActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.NewsInfoDetailsBrowserActivity;
import com.fenvorio.doctor.activity.SplashActivity;
import com.fenvorio.doctor.activity.research.EconConversationProjectActivity;
import com.fenvorio.doctor.util.EconBroadcastContent;
import com.fenvorio.doctor.util.EconLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class EconJPushReceiver extends BroadcastReceiver {
	private final String TAG = "ECON_JPUSH";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs for every action before dispatch, so the whole extras bundle is logged
		// each time.
		EconLogUtil.d(TAG, "action:" + intent.getAction() + ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			EconLogUtil.d(TAG, "接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			EconLogUtil.d(TAG, "接收到推送下来的自定义消息: "+bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			EconLogUtil.d(TAG, "接收到推送下来的通知");
			// The notification ID is passed on so processNotify can cancel just this notification
			// when it belongs to the conversation already on screen.
			int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			processNotify(extra, context, notificationId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			processOpenNotify(extra, context);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			EconLogUtil.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			EconLogUtil.e(TAG, "action:" + intent.getAction() + " connected state change to " + connected);
		} else {
			EconLogUtil.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Routes a tapped notification to a screen chosen by its cat value. The three fields start
	 * empty, and getString throws on a missing key, so values read before the failure are kept:
	 * {"cat":"chat","nid":"12"} yields way chat, id 12 and empty data.
	 */
	private void processOpenNotify(String extra, Context context) {
		String consult_way = "";
		String consult_id = "";
		String data = "";

		if (!TextUtils.isEmpty(extra)) {
			try {
				JSONObject json = new JSONObject(extra);
				consult_way = json.getString("cat");
				consult_id = json.getString("nid");
				data = json.getString("cmd");
			} catch (JSONException e) {
				EconLogUtil.e(TAG, e.getMessage());
			}
		}

		if (EconApplication.getInstance().getDoctorbean() != null) {
			// chat opens the conversation with nid as consult ID and cmd as patient ID, then
			// broadcasts ACTION_UPDATE_CONVERSATION_LIST.
			if ("chat".equals(consult_way)) {
				Intent mIntent = new Intent(context, EconConversationActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("KEY_CONSULT_ID", consult_id);
				mIntent.putExtra("KEY_PATIENT_ID", data);
				context.startActivity(mIntent);

				Intent intentNewMsg = new Intent("ACTION_UPDATE_CONVERSATION_LIST");
				context.sendBroadcast(intentNewMsg);
			} else if ("plus".equals(consult_way) || "phone".equals(consult_way)) {
				// these types are not opened and leave the notifications in place
				return;
			} else if ("quession".equals(consult_way)) {
				String url = "";
				Intent mIntent = new Intent(context, BrowserQuestonActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");

				// The question URL is built only when nid holds a semicolon and splits into at
				// least two parts, the first being the push ID; nid 45;7 with empty cmd gives the
				// quessionPage path with pushId=45. A nid of 45; splits to one part because
				// trailing empty strings are dropped, so url stays empty and KEY_URL is just
				// &type=1.
				if (TextUtils.isEmpty(consult_id) == false && consult_id.contains(";")) {
					String[] split = consult_id.split(";");
					if (split != null && split.length >= 2) {
						String id = split[0];
						if (!TextUtils.isEmpty(data)) {
							// With cmd abc and nid 45;7 the extra becomes
							// /client/specilaQuesstionnaire/abc&pushId=45&type=1.
							url = "/client/specilaQuesstionnaire/" + data + "&pushId=" + id;
						} else {
							url = "/quession/quessionPage/quesstionDetailDoctor4App.html?pushId=" + id;
						}
					}
				}
				mIntent.putExtra("KEY_URL", url + "&type=1");
				context.startActivity(mIntent);
			} else if ("article".equals(consult_way)) {
				Intent mIntent = new Intent(context, NewsInfoDetailsBrowserActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("newsID", consult_id);
				context.startActivity(mIntent);
			} else if ("projectChat".equals(consult_way)) {
				Intent mIntent = new Intent(context, EconConversationProjectActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("KEY_PROJECT_ID", data);
				context.startActivity(mIntent);
			} else if ("registerDoctor".equals(consult_way)) {
				Intent mIntent = new Intent(context, ApplyCopyOfActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mIntent.putExtra("todo", consult_way);
				context.startActivity(mIntent);
			} else {
				// Any other cat, including the empty string left by a failed or absent extras
				// parse, falls back to MainActivity.
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} else {
			// Without a doctor bean no target screen is opened; SplashActivity gets notify_start
			// plus the raw way, id and data.
			Intent intent = new Intent(context, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("notify_start", true);
			intent.putExtra("KEY_CONSULT_WAY", consult_way);
			intent.putExtra("KEY_CONSULT_ID", consult_id);
			intent.putExtra("notify_data", data);
			context.startActivity(intent);
		}

		// Reached by every branch except plus and phone, which return early; cancelAll removes all
		// of this app's notifications, not only the tapped one.
		NotificationManager notifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notifiManager.cancelAll();
	}

	/**
	 * Runs when a notification arrives, before any tap. It parses the extras as processOpenNotify
	 * does, relays chat and projectChat messages whose nid matches currentMasterConsultId, and
	 * signals unread counts.
	 */
	private void processNotify(String extra, Context context, int notificationId) {
		EconLogUtil.d(TAG, extra == null ? "null" : extra);
		String consult_way = "";
		String consult_id = "";
		String data = "";
		if (!TextUtils.isEmpty(extra)) {
			try {
				JSONObject json = new JSONObject(extra);
				consult_way = json.getString("cat");
				consult_id = json.getString("nid");
				data = json.getString("cmd");
			} catch (JSONException e) {
				EconLogUtil.e(TAG, e.getMessage());
			}
		}

		if (EconApplication.isConversationActive) {
			if ("chat".equals(consult_way)) {
				// consult_id is never null here, since it starts empty and getString does not
				// return null, so a null currentMasterConsultId just makes the match false. On a
				// match the system notification is cancelled and its fields go out in a broadcast
				// that requires PERMISSION_NEW_MSG.
				if (consult_id.equals(EconApplication.currentMasterConsultId)) {
					NotificationManager notifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notifiManager.cancel(notificationId);
					Intent intentNewMsg = new Intent("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY");
					intentNewMsg.setPackage(context.getPackageName());
					intentNewMsg.putExtra("KEY_CONSULT_ID", consult_id);
					intentNewMsg.putExtra("KEY_CONSULT_WAY", consult_way);
					intentNewMsg.putExtra("KEY_PATIENT_ID", data);
					context.sendBroadcast(intentNewMsg, EconBroadcastContent.PERMISSION_NEW_MSG);
				}
			} else if ("projectChat".equals(consult_way)) {
				if (consult_id.equals(EconApplication.currentMasterConsultId)) {
					NotificationManager notifiManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notifiManager.cancel(notificationId);
					Intent intentNewMsg = new Intent("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_PROJECT_NOTIFY");
					intentNewMsg.putExtra("KEY_CONSULT_ID", consult_id);
					intentNewMsg.putExtra("KEY_CONSULT_WAY", consult_way);
					intentNewMsg.putExtra("KEY_PROJECT_ID", data);
					context.sendBroadcast(intentNewMsg, EconBroadcastContent.PERMISSION_NEW_MSG);
				}
			}
		} else {
			// With no conversation active only projectChat is relayed, carrying just the project
			// ID, and the notification stays visible.
			if ("projectChat".equals(consult_way)) {
				Intent intent = new Intent("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_PROJECT_NOTIFY");
				intent.putExtra("KEY_PROJECT_ID", data);
				context.sendBroadcast(intent, EconBroadcastContent.PERMISSION_NEW_MSG);
			}
		}

		// The unread broadcast goes out for every cat but article, including an empty one;
		// registerDoctor therefore triggers both this and the open-clinic broadcast below.
		if (EconApplication.getInstance().getDoctorbean() != null && !"article".equals(consult_way)) {
			Intent intent = new Intent("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_MYSERVICE_UNREAD_MSG_NOTIFY");
			context.sendBroadcast(intent);
		}

		if (EconApplication.getInstance().getDoctorbean() != null && "registerDoctor".equals(consult_way)) {
			Intent intent = new Intent("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_OPEN_CLINIC_NOTIFY");
			context.sendBroadcast(intent);
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Typed getters are used for the int notification ID and the boolean connection flag; any
		// other key is read with getString, which gives null for a value that is not a String.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Forwards a custom message only while isConversationActive is set and the message text is
	 * non-empty; otherwise it is dropped.
	 */
	private void processCustomMessage(Context context, Bundle bundle) {
		if (EconApplication.isConversationActive) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.fenvorio.doctor.util.EconBroadcastContent.JPUSH_ACTION_PUSHMESSAGE");
			msgIntent.putExtra("KEY_JPUSH_MESSAGE", message);
			if (!TextUtils.isEmpty(message)) {
				try {
					// The extras are parsed only for logging and never attached to msgIntent; a
					// null or empty extras string makes JSONObject throw, and that exception is
					// ignored so the broadcast still goes out.
					JSONObject extraJson = new JSONObject(extras == null ? "" : extras);
					if (null != extraJson && extraJson.length() > 0) {
						EconLogUtil.d(TAG, extraJson.toString());
					}
				} catch (JSONException ex) {

				}

				context.sendBroadcast(msgIntent);
			}
		}
	}
}
