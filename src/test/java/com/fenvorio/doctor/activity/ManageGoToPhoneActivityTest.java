/*
 * Robolectric tests of the free-call screen, opened from a managed patient's screen the way a user
 * reaches it. A successful call removes the call button's listener and stores a call row with both
 * phones on the stub server; a call the server refuses shows its reason and keeps the button
 * usable.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageGoToPhoneActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The call screen as the patient's screen opens it. */
	private static ManageGoToPhoneActivity callScreen(String name, String phone) {
		String patientId = ManageItemPatientActivityTest.addPatient(SERVER, name, phone);
		ManageItemPatientActivity item = ManageItemPatientActivityTest.open(patientId, name);
		((GridView) item.findViewById(R.id.gv_item_patient)).performItemClick(null, 5, 0);
		Intent intent = shadowOf(item).getNextStartedActivity();
		return Robolectric.buildActivity(ManageGoToPhoneActivity.class, intent).setup().get();
	}

	/** The free call rings the doctor's and the patient's phones. */
	@Test
	public void freeCallToThePatient() {
		SERVER.signIn();
		ManageGoToPhoneActivity call = callScreen("蒋青", "13800001001");
		assertEquals("蒋青", ((TextView) call.findViewById(R.id.patient_tv_name)).getText().toString());
		assertEquals("13800001001", ((TextView) call.findViewById(R.id.patient_tv_callphone)).getText().toString());
		assertEquals("体验医生", ((TextView) call.findViewById(R.id.doctor_tv_name)).getText().toString());
		call.findViewById(R.id.gotophone_bt_goto).performClick();
		// The button losing its listener is the sign that the server accepted the call, so the
		// stored call is read only after that.
		StubServerRule.waitFor(() -> !call.findViewById(R.id.gotophone_bt_goto).hasOnClickListeners());
		// Each test adds a patient with its own phone, and the refused call stores nothing, so the
		// first row is this test's call.
		JSONObject placed = SERVER.server().store().table("calls").get(0);
		assertEquals("test_account", placed.getString("doctorPhone"));
		assertEquals("13800001001", placed.getString("patientPhone"));
	}

	/** A call the service refuses shows why, and the button stays. */
	@Test
	public void refusedCallShowsWhy() {
		SERVER.signIn();
		ManageGoToPhoneActivity call = callScreen("沈白", "13800001002");
		// The patient's number is blanked on the server after the screen has already shown it, so
		// only the server's check can refuse the call.
		SERVER.server().store().find("patients", "cellphone", "13800001002").put("cellphone", "");
		call.findViewById(R.id.gotophone_bt_goto).performClick();
		StubServerRule.waitFor(() -> "无电话号码,不能拨打电话".equals(ShadowToast.getTextOfLatestToast()));
		// A refused call leaves the listener in place, so the doctor can press the button again.
		assertEquals(true, call.findViewById(R.id.gotophone_bt_goto).hasOnClickListeners());
	}
}
