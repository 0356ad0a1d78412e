/*
 * Robolectric test of sign-in against a stub server that holds one account seeded for the class.
 * It checks that a correct sign-in opens the main screen, sets the signed-in doctor and saves the
 * login, and that the splash screen later signs in again from the saved data. It also checks the
 * prompts for bad input and a wrong password, and the experience button, which signs in a preset
 * account and sets the experience flag.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.util.EconSharedPreference;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static final String PHONE = "13800000001";

	/**
	 * Runs once before any test, so every test below signs in against this same account.
	 */
	@BeforeClass
	public static void anAccountWithAPhone() {
		JSONObject account = new JSONObject();
		account.put("userName", PHONE);
		account.put("password", "secret1");
		account.put("doctorId", "d-0001");
		SERVER.server().store().add("accounts", account);
	}

	/**
	 * Fills both fields and presses sign-in on a newly built screen, without waiting, so callers
	 * that need the server's reply wait for it themselves.
	 */
	private static LoginActivity signIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_tell)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_password)).setText(password);
		login.findViewById(R.id.bt_login_loginic).performClick();
		return login;
	}

	@Test
	public void signInOpensMainAndTheNextLaunchSignsInByItself() {
		LoginActivity login = signIn(PHONE, "secret1");
		assertEquals(MainActivity.class.getName(), SplashActivityTest.next(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		// A real account sign-in leaves the experience flag false; the experience button test
		// expects it to be true.
		assertFalse(EconApplication.isFeelinglogin);
		assertEquals("d-0001", EconApplication.getInstance().getDoctorbean().getId());
		EconSharedPreference prefs = EconSharedPreference.getInstance(login);
		assertTrue(prefs.getBoolean("login", false));
		assertEquals(PHONE, prefs.getString("userName", ""));

		// the guide was seen; the next launch signs the saved account in
		EconApplication.getInstance().setDoctorbean(null);
		// Marking the guide as seen makes the splash go on to sign-in rather than to the guide.
		prefs.saveBoolean("is_first", false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), SplashActivityTest.next(splash).getComponent().getClassName());
		assertEquals("d-0001", EconApplication.getInstance().getDoctorbean().getId());
	}

	@Test
	public void promptsAndAWrongPassword() {
		LoginActivity login = signIn(PHONE, "");
		// An empty password is caught on the device, so its prompt appears without any call to the
		// server.
		assertEquals(login.getString(R.string.tv_logintel_shuru), ShadowToast.getTextOfLatestToast());
		login = signIn("12345", "secret1");
		// A five-digit number is rejected as a phone number before any request is made.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		login = signIn(PHONE, "wrong");
		// Only the wrong password reaches the server, so this waits for the server's reply as a
		// toast.
		StubServerRule.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		// A failed sign-in saves nothing, so the saved login flag stays at its default of false.
		assertFalse(EconSharedPreference.getInstance(login).getBoolean("login", false));
	}

	@Test
	public void theExperienceButtonSignsTheSeededAccountIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.userlogin_tv_register).performClick();
		assertEquals(MainActivity.class.getName(), SplashActivityTest.next(login).getComponent().getClassName());
		assertTrue(EconApplication.isFeelinglogin);
		// The experience sign-in uses a preset account, recognised here by its contact value
		// "test_account".
		assertEquals("test_account", EconApplication.getInstance().getDoctorbean().getContactway());
	}
}
