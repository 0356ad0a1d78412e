/*
 * Covers changing the mobile number: the screen loads an image captcha, asks the stub server for
 * an SMS code and counts down, then checks the password and sends the change. The typed password
 * is compared with "pwd" in EconSharedPreference, so each test saves one first. The server exposes
 * the last captcha code and each phone's SMS code for the test to type.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.util.EconSharedPreference;

import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetusertellActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static JSONObject storedDoctor(String id) {
		return SERVER.server().store().find("doctors", "id", id);
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The mobile number changes with the image and SMS codes; the account signs in with it. */
	@Test
	public void mobileNumberChangesWithItsCodes() {
		DoctorBean doctor = SERVER.signIn("13900000101", "pass101");
		// The password typed later is checked against this saved value.
		EconSharedPreference.getInstance(RuntimeEnvironment.getApplication()).saveString("pwd", "pass101");
		SetMobileSecurityActivity screen = Robolectric.buildActivity(SetMobileSecurityActivity.class).setup().get();
		screen.findViewById(R.id.setuser_rl_updatetell).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		SetusertellActivity change = Robolectric.buildActivity(SetusertellActivity.class, open).setup().get();

		ImageView image = change.findViewById(R.id.register_iv_YZ);
		// The captcha's code is known only once an image has been served, so the test waits for
		// the image before reading lastCaptchaCode.
		StubServerRule.waitFor(() -> image.getDrawable() != null);
		String phone = "13900000055";
		type(change, R.id.setuser_et_tell, phone);
		type(change, R.id.regaster_et_YZ, SERVER.server().lastCaptchaCode());
		change.findViewById(R.id.setuser_tv_code).performClick();
		StubServerRule.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		TextView getCode = change.findViewById(R.id.setuser_tv_code);
		// Advancing the main looper by one second lets the countdown's first update run; the
		// button then shows the countdown and is not clickable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("剩余60秒", getCode.getText().toString());
		assertFalse(getCode.isClickable());

		// The SMS code is looked up by the phone it was sent to.
		type(change, R.id.setuser_et_code, SERVER.server().smsCode(phone));
		type(change, R.id.setuser_et_password, "pass101");
		change.findViewById(R.id.bt_setuser_setuserico).performClick();
		StubServerRule.waitFor(change::isFinishing);

		// Both the in-memory bean and the stored record carry the new number.
		assertEquals(phone, doctor.getContactway());
		assertEquals(phone, storedDoctor(doctor.getId()).getString("contactway"));
		assertEquals("true", SERVER.login(phone, "pass101").getSuccess());
	}

	/** A wrong password is refused on the spot, a wrong SMS code by the server. */
	@Test
	public void mobileChecks() {
		DoctorBean doctor = SERVER.signIn();
		EconSharedPreference.getInstance(RuntimeEnvironment.getApplication()).saveString("pwd", "PASSWORD_PLACEHOLDER");
		SetusertellActivity tell = Robolectric.buildActivity(SetusertellActivity.class).setup().get();
		type(tell, R.id.setuser_et_tell, "13900000066");
		// The password "nope" differs from the saved one, so the request is refused locally and
		// the code is never checked.
		type(tell, R.id.setuser_et_code, "123456");
		type(tell, R.id.setuser_et_password, "nope");
		tell.findViewById(R.id.bt_setuser_setuserico).performClick();
		assertEquals("密码错误,请重新填写密码.", ShadowToast.getTextOfLatestToast());
		type(tell, R.id.setuser_et_password, "PASSWORD_PLACEHOLDER");
		tell.findViewById(R.id.bt_setuser_setuserico).performClick();
		// With the right password the wrong SMS code reaches the server, whose refusal comes later
		// and is polled for.
		StubServerRule.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(tell.isFinishing());
		// The stored number is still the rule's default account value.
		assertEquals("test_account", storedDoctor(doctor.getId()).getString("contactway"));
	}
}
