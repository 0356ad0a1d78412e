/*
 * Drives the patient picker against the stub server. It adds two patients, marks one blocked
 * straight in the store, then searches by name, opens a chat with the match, clears the search,
 * sorts by name and taps the blocked one. Loading is asynchronous, so every count or row check
 * polls through StubServerRule.waitFor. The rows helper leaves out header and footer views, so its
 * counts cover patient rows only.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.Patient;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagePatientListActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Counts only data rows, so 3 means three patients however many header or footer views the
	 * list adds.
	 */
	private static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Finds a patient by name, sorts by name and opens the chat with one; a blocked one is refused. */
	@Test
	public void picksAPatientToChatWith() {
		SERVER.signIn();
		String patientId = ManageItemPatientActivityTest.addPatient(SERVER, "杨过", "13800001201");
		String blockedId = ManageItemPatientActivityTest.addPatient(SERVER, "杨康", "13800001202");
		// The block flag goes on the doctor-patient record in the store instead of through the
		// screen, so it is already there when the list first loads.
		SERVER.server().store().find("doctorPatients", "patientId", blockedId).put("blockFlag", "1");
		ManagePatientListActivity pick = Robolectric.buildActivity(ManagePatientListActivity.class).setup().get();
		ListView list = pick.findViewById(R.id.manage_pull_send);
		// Three rows, one more than this test adds, since the class-wide server already lists
		// another patient.
		StubServerRule.waitFor(() -> rows(list) == 3);

		((EditText) pick.findViewById(R.id.manage_et_searchname)).setText("杨过");
		pick.findViewById(R.id.manage_tv_gosearch).performClick();
		StubServerRule.waitFor(() -> rows(list) == 1);
		// With a single row, the patient sits at position 1, so position 0 holds a header.
		assertEquals("杨过", ((Patient) list.getItemAtPosition(1)).getPatientName());
		list.performItemClick(null, 1, 0);
		Intent chat = shadowOf(pick).getNextStartedActivity();
		assertEquals(EconConversationActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the patient's id and name from the picked row's extras.
		assertEquals(patientId, chat.getStringExtra("KEY_PATIENT_ID"));
		assertEquals("杨过", chat.getStringExtra("KEY_PATIENT_NAME"));

		// Clearing the search reloads the full list of three.
		pick.findViewById(R.id.manage_iv_clear).performClick();
		StubServerRule.waitFor(() -> rows(list) == 3);
		assertEquals("杨康", ((Patient) list.getItemAtPosition(1)).getPatientName());
		// The sort control opens a popup, and the chosen option inside it orders the list by name.
		pick.findViewById(R.id.tv_desc).performClick();
		shadowOf(pick.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_managepatient_thre)
				.performClick();
		// The blocked patient moves from position 1 to position 3 once the sorted rows arrive.
		StubServerRule.waitFor(() -> "杨康".equals(((Patient) list.getItemAtPosition(3)).getPatientName()));
		list.performItemClick(null, 3, 0);
		// The blocked patient's tap shows this toast and starts no chat.
		assertEquals("您已屏蔽该患者，请取消屏蔽", ShadowToast.getTextOfLatestToast());
	}
}
