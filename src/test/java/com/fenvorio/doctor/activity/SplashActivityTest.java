/*
 * Tests the splash screen: with its dictionary tables emptied it loads them from the stub server
 * and moves on to the guide, and when the server reports a newer version it shows the update
 * dialog and goes no further. The helper next, also used by other tests in the package, advances
 * the main looper in 100 ms steps until the activity has started something, which lets delayed
 * posts and background loads run. rows counts a local table through the application's SQLite
 * helper.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static int rows(String table) {
		// The cursor is closed in finally so a failed count does not leak it.
		Cursor c = EconApplication.getInstance().getEconSQLiteOpenHelper().query(table, null, null, null, null, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** The screen that the activity starts next, waiting for its tasks and its delays. */
	static Intent next(Activity activity) {
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] next = new Intent[1];
		StubServerRule.waitFor(() -> {
			// Each poll moves the main looper clock on by 100 ms, so posted delays elapse while
			// the test waits.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	@Test
	public void firstRunLoadsTheDictionariesThenOpensTheGuide() {
		for (String table : new String[] { "news_type", "entity_table", "common_version" }) {
			// Emptying these three tables makes the start look like a first run.
			EconApplication.getInstance().getEconSQLiteOpenHelper().delete(table, null, null);
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(GuidePageActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The loading can still be going on after the splash has finished, so the row counts of 3
		// and 6 are polled for.
		StubServerRule.waitFor(() -> rows("news_type") == 3 && rows("entity_table") == 6);
	}

	@Test
	public void anUpdateNeededShowsTheDialogAndGoesNoFurther() {
		// The first versions row is raised to "2" and reset in finally, because the class rule's
		// server is shared with the other test.
		JSONObject version = SERVER.server().store().table("versions").get(0);
		version.put("versionCode", "2");
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(splash.getString(R.string.viotion),
					((TextView) dialog.findViewById(R.id.dialogContent)).getText().toString());
			// Three seconds of looper time pass and still no next screen is started.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
			assertNull(shadowOf(splash).getNextStartedActivity());
			// Cancelling the dialog finishes the splash.
			dialog.findViewById(R.id.dialogCancel).performClick();
			assertTrue(splash.isFinishing());
		} finally {
			version.put("versionCode", "1");
		}
	}
}
