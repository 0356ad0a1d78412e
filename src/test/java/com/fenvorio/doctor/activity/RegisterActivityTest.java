/*
 * Walks through registration from the login screen: image captcha, SMS code, the department and
 * ward pickers, and submit. It then checks that the server accepts a login with the new account
 * and that the login screen receives the phone number. pick and smsCode are package-visible
 * helpers. Both block on the shared server through waitFor and drive activities started for a
 * result by replaying their intents.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	/**
	 * One server for the whole class, so the new account lives on the same server that the later
	 * login checks.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens the picker that the row starts, taps its first entry and hands the answer back. */
	static void pick(Activity caller, int row, Class<? extends Activity> picker) {
		caller.findViewById(row).performClick();
		// The row starts its picker for a result, so the request is read from the for-result
		// queue.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(picker, started.intent).setup().get();
		ListView entries = (ListView) list.findViewById(R.id.lv_pulldown);
		// More than two entries means the list has loaded past whatever fixed rows it starts with.
		StubServerRule.waitFor(() -> entries.getAdapter().getCount() > 2);
		// Position 1 is the entry whose name the test later expects to see in the caller's row.
		entries.performItemClick(null, 1, 0);
		assertTrue(list.isFinishing());
		// Robolectric does not route results between activities built separately, so the picker's
		// result is delivered to the caller by hand.
		shadowOf(caller).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Reads the image code (the stand-in keeps it) and asks for the SMS code, which it returns. */
	static String smsCode(StubServerRule server, Activity activity, int phoneField, String phone) {
		ImageView image = (ImageView) activity.findViewById(R.id.register_iv_YZ);
		// The captcha image arrives asynchronously, and the code on the server is only set once it
		// has been issued.
		StubServerRule.waitFor(() -> image.getDrawable() != null);
		type(activity, phoneField, phone);
		// The last captcha code the server issued is typed in, so the SMS request passes the image
		// check.
		type(activity, R.id.regaster_et_YZ, server.server().lastCaptchaCode());
		activity.findViewById(R.id.register_tv_code).performClick();
		// This toast confirms the SMS request was accepted.
		StubServerRule.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Returns the code the server generated for this phone, which the caller types in.
		return server.server().smsCode(phone);
	}

	@Test
	public void aNewAccountRegistersAndTheLoginScreenGetsItsPhone() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_register_button).performClick();
		// Registration is started for a result, and that result is later fed back to the login
		// screen.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

		String phone = "13900000300";
		type(register, R.id.regaster_et_YZnumber, smsCode(SERVER, register, R.id.regaster_et_phone, phone));
		type(register, R.id.regaster_et_nick, "张医生");
		type(register, R.id.regaster_et_econ, "北京市示范医院");
		pick(register, R.id.rl_dept, DeptListActivity.class);
		assertEquals("心内科", ((TextView) register.findViewById(R.id.tv_dept)).getText().toString());
		pick(register, R.id.rl_lesion, LesionListActivity.class);
		assertEquals("一病区", ((TextView) register.findViewById(R.id.tv_lesion)).getText().toString());
		type(register, R.id.regaster_et_zhicheng, "主治医师");
		type(register, R.id.regaster_password, "pass123");
		register.findViewById(R.id.regaster_bt_regaster).performClick();
		// Submitting is asynchronous, and the screen finishes once the server has accepted it.
		StubServerRule.waitFor(register::isFinishing);

		// Logging in with the new credentials proves the account exists on the server, not just on
		// screen.
		assertEquals("true", SERVER.login(phone, "pass123").getSuccess());
		// Handing the register result back is what makes the login screen fill in the phone field.
		shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(),
				shadowOf(register).getResultIntent());
		assertEquals(phone, ((EditText) login.findViewById(R.id.et_login_tell)).getText().toString());
	}
}
