/*
 * Robolectric test that a patient seeded as referred, "pt-tr-01", leads from its menu to a screen
 * listing the doctors it was referred to. The started intent carries the organisation id, and the
 * list is checked after the server's reply, in the order the server returns it.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.DoctorForZZ;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageHaveInDoctorActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The seeded referred patient's menu lists the doctors it was referred to. */
	@Test
	public void listsTheDoctorsAPatientWasReferredTo() {
		SERVER.signIn();
		ManageItemPatientActivity item = ManageItemPatientActivityTest.open("pt-tr-01", "孙立强");

		// The menu row is chosen through the helper from the patient screen's test, by its
		// container id and the label it shows.
		ManageItemPatientActivityTest.menuRow(item, R.id.rl_managepatient_two, "已转诊医生");
		Intent intent = shadowOf(item).getNextStartedActivity();
		assertEquals("org-01", intent.getStringExtra("orgId"));
		ManageHaveInDoctorActivity doctors = Robolectric.buildActivity(ManageHaveInDoctorActivity.class, intent).setup()
				.get();
		ListView list = doctors.findViewById(R.id.doc_lv_join);
		// The doctor list loads asynchronously, so it is read only once both referred doctors are
		// in the adapter.
		StubServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("李明远", ((DoctorForZZ) list.getAdapter().getItem(0)).getFamilyname());
		assertEquals("韩振华", ((DoctorForZZ) list.getAdapter().getItem(1)).getFamilyname());
	}
}
