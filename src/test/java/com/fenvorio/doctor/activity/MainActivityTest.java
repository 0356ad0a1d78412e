/*
 * Robolectric tests of the main screen's tabs, drawer, unread mark and open-screen list. The tab
 * bar and the home tiles swap the visible fragment, found by tag, and change the title. The
 * drawer's slide is run frame by frame, because it moves only while time passes and the view is
 * drawn. A chat written straight into the stub store, followed by the doctor-message broadcast,
 * makes the screen fetch again and show its unread mark.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.util.EconBroadcastContent;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The tab bar and the home tiles switch tabs, the drawer opens and closes, a new consultation marks the tab. */
	@Test
	public void tabsDrawerAndUnreadMark() {
		String doctorId = SERVER.signIn().getId();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View mark = main.findViewById(R.id.mainpage_iv_chat_point);
		// The unread state is fetched at start, so the mark is checked only after the app holds
		// the result, which is when a hidden mark means there is nothing new.
		StubServerRule.waitFor(() -> EconApplication.getInstance().getUnReadMsgBean() != null);
		assertTrue(shown(main, "MyEcon"));
		assertEquals(View.GONE, mark.getVisibility());

		main.findViewById(R.id.mainpage_rl_manage).performClick();
		// Switching tabs finishes asynchronously, so each switch is awaited by polling fragment
		// visibility.
		StubServerRule.waitFor(() -> shown(main, "MyDepartments"));
		assertFalse(shown(main, "MyEcon"));
		assertEquals("我的患者", title(main));
		main.findViewById(R.id.mainpage_rl_home).performClick();
		StubServerRule.waitFor(() -> shown(main, "MyEcon"));
		main.findViewById(R.id.main_rl_iconsult).performClick();
		StubServerRule.waitFor(() -> shown(main, "Chat"));
		assertFalse(shown(main, "MyEcon"));
		assertEquals("图文咨询", title(main));

		DrawerLayout drawer = main.findViewById(R.id.mainpage_drawer);
		main.findViewById(R.id.mainpage_iv_set).performClick();
		animate(main.getWindow().getDecorView());
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));
		// closeDrawers is called on the class, not the instance, yet it acts on the drawer of the
		// screen built above.
		MainActivity.closeDrawers();
		animate(main.getWindow().getDecorView());
		assertFalse(drawer.isDrawerVisible(GravityCompat.START));

		// a patient asks a question (no screen of this app makes one), and the push says so
		JSONObject chat = new JSONObject();
		chat.put("chatId", Store.newId());
		chat.put("doctorId", doctorId);
		chat.put("patientName", "李四");
		// A newFlag of "1" is what marks this consultation as new for the unread check that the
		// broadcast triggers.
		chat.put("newFlag", "1");
		chat.put("consultDate", Store.now());
		SERVER.server().store().add("chats", chat);
		// The broadcast stands for the push notice; the screen reacts by fetching the unread state
		// again from the server.
		main.sendBroadcast(new Intent(EconBroadcastContent.ACTION_MYSERVICE_DOCTOR_MSG_NOTIFY));
		StubServerRule.waitFor(() -> mark.getVisibility() == View.VISIBLE);
	}

	/** A closed screen leaves the app's list of open screens, which the exit walks. */
	@Test
	public void aClosedScreenLeavesTheOpenList() {
		SERVER.signIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(EconApplication.getInstance().getActivityList().contains(main.get()));
		// Taking the screen through pause, stop and destroy is what removes it from the
		// application's list; building it added it.
		main.pause().stop().destroy();
		assertFalse(EconApplication.getInstance().getActivityList().contains(main.get()));
	}

	/** Lets the drawer's slide run: time passes and the screen is drawn, frame by frame. */
	private static void animate(View view) {
		// The bitmap matches the decor view's size, so each draw covers the whole screen.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			// Sixty frames of 16 ms advance the clock by about 960 ms, and the draw after each one
			// lets DrawerLayout carry on its settle, which it advances only while computing scroll
			// during drawing.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.draw(canvas);
		}
	}

	private static boolean shown(MainActivity main, String tag) {
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
		// A tag that was never added gives null, so a tab not yet created counts as not shown.
		return tab != null && tab.isVisible();
	}

	private static String title(MainActivity main) {
		return ((TextView) main.findViewById(R.id.mainpage_tv_title)).getText().toString();
	}
}
