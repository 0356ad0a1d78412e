/*
 * Checks that BrowserActivity loads the right address for each source it is started with, and
 * shows the share button only on the teaching-material page. The first test taps the main drawer's
 * entries and builds the browser from each intent that was recorded. The second builds the browser
 * from intents made here with KEY_FROM_SOURCE and KEY_URL extras. Addresses are read from
 * Robolectric's WebView shadow, and the shared address is read by reflection from ShareUtil's
 * controller.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.util.ShareUtil;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * setup runs create, start and resume, so by the time it returns the page load has been asked
	 * for.
	 */
	static BrowserActivity browser(Intent intent) {
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
	}

	static String loaded(android.app.Activity page) {
		// This is the last address the WebView was asked to load; Robolectric fetches nothing.
		return shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
	}

	static int share(android.app.Activity page) {
		// Pages without sharing hide this view with View.GONE; the teaching page shows it.
		return page.findViewById(R.id.iv_title_right).getVisibility();
	}

	/** The address that the share panel was last given. */
	static String shared() {
		// The fields media and targetUrl are read by name, so renaming them in the share
		// controller breaks this helper when the test runs, not when it is compiled.
		Object media = ReflectionHelpers.getField(ShareUtil.mController, "media");
		return ReflectionHelpers.getField(media, "targetUrl");
	}

	/** Job 20: the drawer's help, service agreement and about pages, each at its address. */
	@Test
	public void theDrawerOpensHelpAgreementAndAbout() throws Exception {
		// The drawer pages are opened from MainActivity, which is built after the sign-in.
		SERVER.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.findViewById(R.id.set_rl_help).performClick();
		// getNextStartedActivity takes the intents off in the order they were recorded, so each
		// click's intent is read exactly once.
		BrowserActivity help = browser(shadowOf(main).getNextStartedActivity());
		assertEquals("http://s.app.example/help/list.html", loaded(help));
		assertEquals(View.GONE, share(help));

		main.findViewById(R.id.set_rl_service).performClick();
		BrowserActivity agreement = browser(shadowOf(main).getNextStartedActivity());
		assertEquals("http://s.app.example/doctoragreement.html", loaded(agreement));

		main.findViewById(R.id.set_rl_about).performClick();
		BrowserActivity about = browser(shadowOf(main).getNextStartedActivity());
		// The about address carries the installed versionName, read here from the package manager,
		// and the fixed channelNum "official"; the double "&&" is part of the expected address.
		String versionName = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
		assertEquals("http://s.app.example/about_doctor.html?versionNum=" + versionName + "&&channelNum=official",
				loaded(about));
		assertEquals(View.GONE, share(about));

		about.findViewById(R.id.iv_title_back).performClick();
		assertTrue(about.isFinishing());
	}

	/** The other callers' sources: home and research help, a notice, a project, education shared. */
	@Test
	public void eachSourceLoadsItsPageAndEducationIsShared() throws Exception {
		SERVER.signIn();
		Intent notice = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("KEY_FROM_SOURCE", "SING").putExtra("KEY_URL", "/announcement/announcement.html?an-04&d-0001")
				.putExtra("key_title", "随访功能上线");
		assertEquals("http://s.app.example/announcement/announcement.html?an-04&d-0001", loaded(browser(notice)));

		Intent project = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("KEY_FROM_SOURCE", "PROJECT_INFO").putExtra("KEY_URL", "/project/info.html?pj-01")
				.putExtra("KEY_ID", "pj-01").putExtra("KEY_BOOLEAN", "0").putExtra("point", true);
		BrowserActivity projectPage = browser(project);
		assertEquals("http://s.app.example/project/info.html?pj-01", loaded(projectPage));
		// With these project extras (KEY_BOOLEAN "0" and point true), both project_tall and the
		// share button are hidden.
		assertEquals(View.GONE, projectPage.findViewById(R.id.project_tall).getVisibility());
		assertEquals(View.GONE, share(projectPage));

		// Each pair is a source and its relative path, and each help page loads at the host plus
		// that path, with no share button.
		for (String[] help : new String[][] {{"ECON_HELP", "/help/help_zhensuo.html"},
				{"RESEARCH_HELP", "/project/help_research.html"}, {"PROJECT_HELP", "/project/help_project.html"}}) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
					.putExtra("KEY_FROM_SOURCE", help[0]).putExtra("KEY_URL", help[1]);
			BrowserActivity page = browser(intent);
			assertEquals("http://s.app.example" + help[1], loaded(page));
			assertEquals(View.GONE, share(page));
		}

		Intent teach = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)
				.putExtra("KEY_FROM_SOURCE", "PATIENT_TEACH").putExtra("KEY_URL", "/teachMaterial/material.html?tm-01")
				.putExtra("key_title", "高血压饮食指导");
		BrowserActivity teachPage = browser(teach);
		assertEquals(View.VISIBLE, share(teachPage));
		// Tapping share gives the share panel the page's full address, and tv_cernn_text then
		// shows pleaseLaterStr.
		teachPage.findViewById(R.id.iv_title_right).performClick();
		assertEquals("http://s.app.example/teachMaterial/material.html?tm-01", shared());
		assertEquals(teachPage.getString(R.string.pleaseLaterStr),
				((TextView) teachPage.findViewById(R.id.tv_cernn_text)).getText().toString());
	}
}
