/*
 * Tests the settings tab of the main screen. With a signed-in doctor, it checks the profile
 * fields, the screen each row starts, the help page's URL extra and the store link of the app's
 * own package. Starting from the login screen's experience entry, it checks that the experience
 * account gets a dialog instead of the security screen. It also checks that signing out clears the
 * saved credentials and the application's doctor. The @After hook resets a static flag that would
 * otherwise carry into the next test.
 */
package com.fenvorio.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.activity.LoginActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.MyDoctorCode;
import com.fenvorio.doctor.activity.MyServiceSetActivity;
import com.fenvorio.doctor.activity.SetDocterMoneyActivity;
import com.fenvorio.doctor.activity.SetMobileSecurityActivity;
import com.fenvorio.doctor.activity.SetNewsOpenActivity;
import com.fenvorio.doctor.util.EconSharedPreference;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SetFragmentTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * EconApplication.isFeelinglogin is static and outlives each test's activities, so it is
	 * cleared after every test.
	 */
	@After
	public void signOut() {
		EconApplication.isFeelinglogin = false;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a row and returns the class name of the screen it started; if nothing was started,
	 * getNextStartedActivity gives null and the call throws.
	 */
	private static String opened(MainActivity main, int row) {
		main.findViewById(row).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void showsTheDoctorAndItsRowsOpenTheirScreens() {
		// The profile texts come from the doctor the server signs in.
		SERVER.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("体验医生", text(main, R.id.tv_setitem_meddernick));
		assertEquals("北京市示范医院", text(main, R.id.set_tv_deptinfo));
		assertEquals("心内科", text(main, R.id.set_tv_deptName));
		assertEquals("主任医师", text(main, R.id.set_tv_ranksname));

		assertEquals(SetMobileSecurityActivity.class.getName(), opened(main, R.id.fragmentset_rl_myshelf));
		assertEquals(SetDocterMoneyActivity.class.getName(), opened(main, R.id.set_rl_finance));
		assertEquals(MyDoctorCode.class.getName(), opened(main, R.id.set_rl_twocode));
		assertEquals(MyServiceSetActivity.class.getName(), opened(main, R.id.set_rl_service_set));
		assertEquals(SetNewsOpenActivity.class.getName(), opened(main, R.id.set_rl_open));
		main.findViewById(R.id.set_rl_help).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
		// The help row passes a path, not a full address, in KEY_URL.
		assertEquals("/help/list.html", help.getStringExtra("KEY_URL"));
		// This row starts an intent whose data is the store's details URI for the app's own
		// package name.
		main.findViewById(R.id.set_rl_mypatient).performClick();
		assertEquals("market://details?id=" + main.getPackageName(),
				shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void experienceAccountGetsItsDialogAndSignOutClearsTheSavedAccount() {
		// The experience sign-in starts from the register text on the login screen, and the intent
		// it starts is the one used to build main.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.userlogin_tv_register).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// take it below.
		StubServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		EconSharedPreference prefs = EconSharedPreference.getInstance(main);
		// The login flag is kept in shared preferences; the sign-out below must turn it off.
		assertTrue(prefs.getBoolean("login", false));

		// For the experience account, the security row opens a dialog instead of a screen. Cancel
		// closes the dialog without starting anything or finishing main.
		main.findViewById(R.id.fragmentset_rl_myshelf).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.dialog_content),
				((TextView) dialog.findViewById(R.id.dialogContent)).getText().toString());
		dialog.findViewById(R.id.dialogCancel).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		// Confirming sign-out starts the login screen and finishes main. It also rewrites the
		// saved flag and credentials and drops the application's doctor.
		main.findViewById(R.id.set_tv_logoff).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The defaults passed here, true and null, differ from the expected values, so a passing
		// assertion shows each key was actually written.
		assertFalse(prefs.getBoolean("login", true));
		assertEquals("", prefs.getString("userName", null));
		assertEquals("", prefs.getString("pwd", null));
		assertNull(EconApplication.getInstance().getDoctorbean());
	}
}
