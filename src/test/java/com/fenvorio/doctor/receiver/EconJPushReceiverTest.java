/*
 * Drives the app's push receiver under Robolectric by broadcasting the intents the push service
 * would send. After each one it reads back which activity was started, which in-app broadcasts
 * went out and how many notifications remain. The push helper packs cat, nid and cmd into a JSON
 * extra and idles the main looper so the receiver has run before any assertion. The tapped, sent
 * and broadcast helpers then inspect the shadow application. One class-wide StubServerRule backs
 * sign-in and doctor reloads. Tests that set static flags on EconApplication restore them in
 * finally blocks, so later tests start with no chat open.
 */
package com.fenvorio.doctor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.ApplyCopyOfActivity;
import com.fenvorio.doctor.activity.BrowserQuestonActivity;
import com.fenvorio.doctor.activity.EconConversationActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.NewsInfoDetailsBrowserActivity;
import com.fenvorio.doctor.activity.SplashActivity;
import com.fenvorio.doctor.activity.research.EconConversationProjectActivity;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.util.EconSharedPreference;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EconJPushReceiverTest {
	/**
	 * Static and a ClassRule, so a single stub server lives for the whole class; signIn and the
	 * store edits in every test act on that same server.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** What the push service broadcasts to the app's receiver. */
	private static void push(String action, String cat, String nid, String cmd) {
		// An intent filter matches only if it lists every category of the intent, so this category
		// decides which receivers see the push.
		Intent intent = new Intent(action).addCategory("com.fenvorio.doctor");
		// Values are spliced in as they are, so they must hold no quote or backslash; push(action,
		// "chat", "c-1", "p-1") gives {"cat":"chat","nid":"c-1","cmd":"p-1"}.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"cat\":\"" + cat + "\",\"nid\":\"" + nid + "\",\"cmd\":\"" + cmd + "\"}");
		// Id 3 is the id shown() posts under, so the test can tell whether the receiver removed
		// that notification.
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 3);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Under Robolectric, broadcasts are delivered on the main looper; idling it runs onReceive
		// and whatever it posts before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent tapped(String cat, String nid, String cmd) {
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, cat, nid, cmd);
		// Takes one entry off the shadow application's queue of started activities, or null when
		// the tap started none, which the plus and phone checks rely on.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void shown() {
		// Posts one notification under id 3, so a count of zero after a tap shows the receiver
		// cleared it.
		Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "push")
				.setSmallIcon(R.drawable.share).setContentTitle("新消息").build();
		notifications().notify(3, notification);
	}

	/** The last in-app broadcast of that action, or null. */
	private static Intent sent(String action) {
		Intent last = null;
		// Walks every broadcast sent so far in the test and keeps the last match, so a later
		// broadcast of the action replaces an earlier one.
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				last = intent;
			}
		}
		return last;
	}

	private static boolean broadcast(String action) {
		return sent(action) != null;
	}

	/** Job 21, signed in: each category opens its screen and the notifications are cleared. */
	@Test
	public void aTapOpensTheScreenOfItsCategory() {
		SERVER.signIn();
		shown();
		// A chat tap sends nid as the consult id and cmd as the patient id, asks the conversation
		// list to refresh, and clears the shown notification.
		Intent chat = tapped("chat", "c-1", "p-1");
		assertEquals(EconConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("c-1", chat.getStringExtra("KEY_CONSULT_ID"));
		assertEquals("p-1", chat.getStringExtra("KEY_PATIENT_ID"));
		assertTrue(broadcast("ACTION_UPDATE_CONVERSATION_LIST"));
		assertEquals(0, shadowOf(notifications()).size());

		// A fresh notification is posted so the next taps can show that plus and phone start
		// nothing and leave it in place, a count of 1.
		shown();
		assertNull(tapped("plus", "x", ""));
		assertNull(tapped("phone", "x", ""));
		assertEquals(1, shadowOf(notifications()).size());

		// The part of nid before the semicolon becomes pushId, so 42;x gives pushId=42. An empty
		// cmd leads to the doctor's question page; cmd form.html?id=7 leads to that form, with
		// pushId and type following its own id.
		Intent question = tapped("quession", "42;x", "");
		assertEquals(BrowserQuestonActivity.class.getName(), question.getComponent().getClassName());
		assertEquals("/quession/quessionPage/quesstionDetailDoctor4App.html?pushId=42&type=1",
				question.getStringExtra("KEY_URL"));
		assertEquals("/client/specilaQuesstionnaire/form.html?id=7&pushId=42&type=1",
				tapped("quession", "42;x", "form.html?id=7").getStringExtra("KEY_URL"));

		// For an article, nid travels as newsID.
		Intent article = tapped("article", "ar-03", "");
		assertEquals(NewsInfoDetailsBrowserActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("ar-03", article.getStringExtra("newsID"));

		// For a project chat, cmd travels as KEY_PROJECT_ID.
		Intent project = tapped("projectChat", "pc-1", "pj-01");
		assertEquals(EconConversationProjectActivity.class.getName(), project.getComponent().getClassName());
		assertEquals("pj-01", project.getStringExtra("KEY_PROJECT_ID"));

		Intent register = tapped("registerDoctor", "d-0001", "");
		assertEquals(ApplyCopyOfActivity.class.getName(), register.getComponent().getClassName());
		assertEquals("registerDoctor", register.getStringExtra("todo"));

		// A category the receiver does not know falls back to MainActivity.
		assertEquals(MainActivity.class.getName(), tapped("other", "", "").getComponent().getClassName());
	}

	/** Job 21, signed out: the tap goes through the start, which signs in again and then routes. */
	@Test
	public void aTapWhileSignedOutGoesThroughTheStart() {
		// With no doctor bean the receiver treats the app as signed out.
		EconApplication.getInstance().setDoctorbean(null);
		Application app = RuntimeEnvironment.getApplication();
		// These stored values let SplashActivity sign in by itself: not a first start, the login
		// flag set, and saved credentials.
		EconSharedPreference.getInstance(app).saveBoolean("is_first", false);
		EconSharedPreference.getInstance(app).saveBoolean("login", true);
		EconSharedPreference.getInstance(app).saveString("userName", "test_account");
		EconSharedPreference.getInstance(app).saveString("pwd", "PASSWORD_PLACEHOLDER");
		for (String[] tap : new String[][] {{"chat", "c-1", "p-1", EconConversationActivity.class.getName()},
				{"article", "ar-03", "", NewsInfoDetailsBrowserActivity.class.getName()},
				{"projectChat", "pc-1", "pj-01", EconConversationProjectActivity.class.getName()}}) {
			// Cleared on every round, because the previous round's splash signed the doctor in
			// again.
			EconApplication.getInstance().setDoctorbean(null);
			Intent start = tapped(tap[0], tap[1], tap[2]);
			// Signed out, the tap starts SplashActivity rather than the target. The category, nid
			// and cmd ride along so the splash can route afterwards.
			assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
			assertTrue(start.getBooleanExtra("notify_start", false));
			assertEquals(tap[0], start.getStringExtra("KEY_CONSULT_WAY"));
			assertEquals(tap[1], start.getStringExtra("KEY_CONSULT_ID"));
			assertEquals(tap[2], start.getStringExtra("notify_data"));

			// The splash is built from the very intent the tap produced. Each poll advances 100 ms
			// of fake time so delayed posts and sign-in callbacks run, until the splash starts an
			// activity.
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, start).setup().get();
			Intent[] next = new Intent[1];
			StubServerRule.waitFor(() -> {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return (next[0] = shadowOf(splash).getNextStartedActivity()) != null;
			});
			// After sign-in the splash routes to the category's screen with back_main set, and the
			// app now holds the stub server's doctor.
			assertEquals(tap[3], next[0].getComponent().getClassName());
			assertTrue(next[0].getBooleanExtra("back_main", false));
			assertEquals("d-0001", EconApplication.getInstance().getDoctorbean().getId());
		}
	}

	/** A custom message without extras still reaches the open chat. */
	@Test
	public void aCustomMessageWithoutExtrasReachesTheOpenChat() {
		// A static flag shared with every test, hence the reset in finally.
		EconApplication.isConversationActive = true;
		try {
			// No EXTRA_EXTRA is set at all; the receiver must still forward the custom message as
			// the in-app push-message broadcast.
			Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.fenvorio.doctor");
			message.putExtra(JPushInterface.EXTRA_MESSAGE, "您有新消息");
			RuntimeEnvironment.getApplication().sendBroadcast(message);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(broadcast("com.fenvorio.doctor.util.EconBroadcastContent.JPUSH_ACTION_PUSHMESSAGE"));
		} finally {
			EconApplication.isConversationActive = false;
		}
	}

	/** Job 22: an arriving push reaches the open chat, the project chats, the unread mark and the doctor. */
	@Test
	public void anArrivingPushReachesTheScreensThatListen() {
		// The returned doctor's id ties the stored chat to the signed-in account.
		DoctorBean doctor = SERVER.signIn();
		EconApplication.isConversationActive = false;
		// Setting up MainActivity registers its listeners; the unread mark starts hidden.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View mark = main.findViewById(R.id.mainpage_iv_chat_point);
		assertEquals(View.GONE, mark.getVisibility());

		// true makes fastjson keep insertion order. The chat is stored with newFlag 1 for this
		// doctor before any chat push arrives.
		JSONObject chat = new JSONObject(true);
		chat.put("chatId", "c-40");
		chat.put("doctorId", doctor.getId());
		chat.put("patientId", "p-40");
		chat.put("patientName", "王小明");
		chat.put("newFlag", "1");
		chat.put("consultDate", "2024-03-02 10:00:00");
		SERVER.server().store().add("chats", chat);
		// A push of another category must leave the mark hidden.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "article", "ar-01", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, mark.getVisibility());
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "chat", "c-40", "p-40");
		// The mark appears only after work a single idle does not finish, so the test polls. With
		// no chat open, no new-message broadcast goes out.
		StubServerRule.waitFor(() -> mark.getVisibility() == View.VISIBLE);
		assertTrue(!broadcast("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY"));

		// no chat open: the project chats hear of a project message all the same
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "projectChat", "pc-1", "pj-01");
		// A project message is broadcast even with no chat open, carrying cmd as the project id.
		Intent project = sent("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_PROJECT_NOTIFY");
		assertEquals("pj-01", project.getStringExtra("KEY_PROJECT_ID"));

		// a chat open on the consultation: it hears of the message, and of the custom messages
		EconApplication.isConversationActive = true;
		// Both statics are set so the receiver sees a chat open on consultation c-40, the nid of
		// the next push.
		EconApplication.currentMasterConsultId = "c-40";
		try {
			push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "chat", "c-40", "p-40");
			assertTrue(broadcast("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY"));
			Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.fenvorio.doctor");
			message.putExtra(JPushInterface.EXTRA_MESSAGE, "您有新消息");
			// Extras here are an empty JSON object, the counterpart of the test that sends none.
			message.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
			RuntimeEnvironment.getApplication().sendBroadcast(message);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(broadcast("com.fenvorio.doctor.util.EconBroadcastContent.JPUSH_ACTION_PUSHMESSAGE"));
		} finally {
			EconApplication.isConversationActive = false;
			EconApplication.currentMasterConsultId = null;
		}

		// the certification was reviewed: the doctor is read again
		JSONObject stored = SERVER.server().store().find("doctors", "id", doctor.getId());
		String registerType = stored.getString("registerType");
		stored.put("registerType", "2");
		try {
			push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "registerDoctor", doctor.getId(), "");
			// Polls until the app's doctor bean carries the new type.
			StubServerRule.waitFor(() -> "2".equals(EconApplication.getInstance().getDoctorbean().getRegisterType()));
		} finally {
			stored.put("registerType", registerType);
		}
	}
}
