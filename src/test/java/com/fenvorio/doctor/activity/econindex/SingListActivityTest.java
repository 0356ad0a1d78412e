/*
 * Tests reading announcements: the home tab of the main screen lists notices loaded from the stub
 * server, and a tap starts BrowserActivity with the page path in "KEY_URL". openNotice builds that
 * browser from the tap, takes the URL its WebView was asked to load and fetches the page body with
 * a POST, so the test can check what the page says. The "more" button opens SingListActivity with
 * every notice, where each row's flag image shows whether that notice is still unread, and every
 * read leaves a row in the store's "announcementReads" table.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.bean.Singbean;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingListActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Opens the notice page that a tap started, as its browser loads it; returns the page. */
	private static String openNotice(Intent tap) {
		// Fails at once if the tap did not target the browser.
		assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, tap).setup().get();
		// Robolectric does not render the page, so the test reads the URL that was handed to the
		// WebView and fetches it itself with empty parameters.
		String url = shadowOf((WebView) browser.findViewById(R.id.mWebView)).getLastLoadedUrl();
		return EconHttpUtil.post(url, new ArrayList<NameValuePair>());
	}

	/** A notice read from the home tab, the others under "more", where the read one has lost its mark. */
	@Test
	public void readNotices() {
		SERVER.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView home = main.findViewById(R.id.lv_sing);
		// The home list fills asynchronously; the wait holds until all three notices have arrived.
		StubServerRule.waitFor(() -> home.getAdapter().getCount() == 3);
		home.performItemClick(null, 1, 0);
		Intent tap = shadowOf(main).getNextStartedActivity();
		// The page path carries the notice's id and the signed-in doctor's id.
		assertEquals("/announcement/announcement.html?an-03&d-0001", tap.getStringExtra("KEY_URL"));
		assertTrue(openNotice(tap).contains("本周六凌晨进行系统维护"));

		main.findViewById(R.id.tv_more).performClick();
		SingListActivity more = Robolectric.buildActivity(SingListActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = more.findViewById(R.id.lv_pulldown);
		ListAdapter notices = PatientCaseActivityTest.rows(list);
		// The "more" list fills asynchronously as well and holds four notices.
		StubServerRule.waitFor(() -> notices.getCount() == 4);
		assertEquals("系统维护通知", ((Singbean) notices.getItem(1)).getTitle());
		// Item 1 is the notice just read from the home tab, so its unread flag is hidden, while
		// item 3 has not been read yet.
		assertEquals(View.INVISIBLE, notices.getView(1, null, list).findViewById(R.id.iv_sing_falg).getVisibility());
		assertEquals(View.VISIBLE, notices.getView(3, null, list).findViewById(R.id.iv_sing_falg).getVisibility());
		// List position 4 is adapter item 3, because the list counts one row ahead of its adapter.
		list.performItemClick(null, 4, 0);
		// Tapping clears the flag at once, before the page is opened.
		assertEquals(View.INVISIBLE, notices.getView(3, null, list).findViewById(R.id.iv_sing_falg).getVisibility());
		assertTrue(openNotice(shadowOf(more).getNextStartedActivity()).contains("感谢您的使用"));
		// One read row per notice opened in this test: the one from the home tab and the one from
		// this list.
		assertEquals(2, SERVER.server().store().findAll("announcementReads", "peopleId", "d-0001").size());
	}
}
