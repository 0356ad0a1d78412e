/*
 * Walks the forgotten-password path. The login screen starts the reset screen for a result; the
 * reset screen takes an SMS code and a new password and finishes; the result handed back puts the
 * phone number into the login field. The account is seeded straight into the server store. The
 * server's login check then shows that the old password is refused and the new one accepted.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstRegisterActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Test
	public void aForgottenPasswordIsResetAndTheLoginScreenGetsThePhone() {
		String phone = "13900000003";
		// The account row pairs the phone, as user name, with the old password and a doctor id.
		JSONObject account = new JSONObject();
		account.put("userName", phone);
		account.put("password", "old123");
		account.put("doctorId", "d-0001");
		SERVER.server().store().add("accounts", account);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.userlogin_tv_unpassword).performClick();
		// Started for a result, so the result delivered at the end reaches the login screen's
		// result handling.
		ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
		FirstRegisterActivity reset = Robolectric.buildActivity(FirstRegisterActivity.class, started.intent).setup().get();
		// The title must read the forgotten-password string, which tells this mode apart from
		// plain registration.
		assertEquals(reset.getString(R.string.register_tv_unpasword),
				((TextView) reset.findViewById(R.id.tv_cernn_text)).getText().toString());

		((EditText) reset.findViewById(R.id.register_et_code))
				.setText(RegisterActivityTest.smsCode(SERVER, reset, R.id.register_et_tell, phone));
		((EditText) reset.findViewById(R.id.register_et_password)).setText("new456");
		reset.findViewById(R.id.bt_register_regioc).performClick();
		// Finishing marks the reset as completed on the server.
		StubServerRule.waitFor(reset::isFinishing);

		assertEquals("false", SERVER.login(phone, "old123").getSuccess());
		assertEquals("true", SERVER.login(phone, "new456").getSuccess());
		// Robolectric does not pass results between separately built activities, so the reset
		// screen's code and intent are delivered by hand.
		shadowOf(login).receiveResult(started.intent, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
		assertEquals(phone, ((EditText) login.findViewById(R.id.et_login_tell)).getText().toString());
	}
}
