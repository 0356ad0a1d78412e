/*
 * Covers the change password screen, reached from the profile screen's row: it sends the old and
 * new passwords to the stub server, keeps the new one under "pwd" in EconSharedPreference, and
 * finishes. An empty field is refused on the spot and a wrong old password by the server. The
 * first test proves the change by logging in on the server with the new and the old password.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.util.EconSharedPreference;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetuserpasswordActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The password changes on its screen; the new one signs in and is kept for the next start. */
	@Test
	public void passwordChangesAndTheNewOneSignsIn() {
		SERVER.signIn("13900000101", "pass101");
		SetMobileSecurityActivity screen = Robolectric.buildActivity(SetMobileSecurityActivity.class).setup().get();
		screen.findViewById(R.id.setuser_rl_updatepassword).performClick();
		// The password screen is started with plain startActivity, not for a result.
		Intent open = shadowOf(screen).getNextStartedActivity();
		SetuserpasswordActivity change = Robolectric.buildActivity(SetuserpasswordActivity.class, open).setup().get();
		type(change, R.id.setuser_et_oldepassword, "pass101");
		type(change, R.id.setuser_et_newpassword, "new101");
		change.findViewById(R.id.setuser_bt_updatepassword).performClick();
		StubServerRule.waitFor(change::isFinishing);

		assertEquals("new101", EconSharedPreference.getInstance(change).getString("pwd", null));
		// The new password logs in and the old one fails, so the server record itself changed.
		assertEquals("true", SERVER.login("13900000101", "new101").getSuccess());
		assertEquals("false", SERVER.login("13900000101", "pass101").getSuccess());
	}

	/** Either password empty is refused on the spot; a wrong old one by the server. */
	@Test
	public void passwordChecks() {
		SERVER.signIn();
		SetuserpasswordActivity password = Robolectric.buildActivity(SetuserpasswordActivity.class).setup().get();
		// Only the old password is filled; an empty new one is refused before any request, so the
		// toast is checked at once.
		type(password, R.id.setuser_et_oldepassword, "PASSWORD_PLACEHOLDER");
		password.findViewById(R.id.setuser_bt_updatepassword).performClick();
		assertEquals("请填写密码", ShadowToast.getTextOfLatestToast());
		type(password, R.id.setuser_et_oldepassword, "wrong");
		type(password, R.id.setuser_et_newpassword, "other");
		password.findViewById(R.id.setuser_bt_updatepassword).performClick();
		// A wrong old password is refused only when the server answers, so the toast is polled
		// for, and the screen stays open.
		StubServerRule.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(password.isFinishing());
	}
}
