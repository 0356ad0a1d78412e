/*
 * Robolectric test of tagging a managed patient: labels are seeded for the signed-in doctor, the
 * patient's screen opens the label picker for a result, and the picked labels come back shown on
 * the patient and saved on the server. The picker's result is handed to the patient screen by
 * hand, because Robolectric does not route it back by itself.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LableActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Writes a label row straight into the stub store under the given doctor, so the picker lists
	 * it without any screen creating it.
	 */
	private static void label(String doctorId, String id, String name) {
		JSONObject label = new JSONObject();
		label.put("id", id);
		label.put("doctorId", doctorId);
		label.put("labelName", name);
		SERVER.server().store().add("labels", label);
	}

	/** On a managed patient's screen the tags open the labels; the picked ones are assigned and shown. */
	@Test
	public void assignsTagsToAPatient() {
		// The signed-in doctor's id is what ties the seeded labels to the picker's list.
		String doctorId = SERVER.signIn().getId();
		label(doctorId, "lb-a", "高危");
		label(doctorId, "lb-b", "复诊");
		String patientId = ManageItemPatientActivityTest.addPatient(SERVER, "吴用", "13800000601");
		ManageItemPatientActivity item = ManageItemPatientActivityTest.open(patientId, "吴用");

		item.findViewById(R.id.tv_manageitem_selectlable).performClick();
		// The request is kept so that the same intent can be paired with the picker's result
		// later.
		ShadowActivity.IntentForResult request = shadowOf(item).getNextStartedActivityForResult();
		LableActivity lable = Robolectric.buildActivity(LableActivity.class, request.intent).setup().get();
		GridView grid = lable.findViewById(R.id.lable_lv_item);
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 2);
		// Finishing with nothing picked gives a prompt and keeps the picker open.
		lable.findViewById(R.id.lable_bt_finish).performClick();
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
		assertFalse(lable.isFinishing());

		// The grid has no header, so positions 0 and 1 are the two seeded labels in order, "高危"
		// and "复诊".
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 0);
		lable.findViewById(R.id.lable_bt_finish).performClick();
		StubServerRule.waitFor(lable::isFinishing);
		shadowOf(item).receiveResult(request.intent, shadowOf(lable).getResultCode(), shadowOf(lable).getResultIntent());
		// The names are joined with a full-width comma for display, while the server row stores
		// the ids joined with a plain comma.
		assertEquals("高危，复诊", ((TextView) item.findViewById(R.id.tv_manageitem_selectlable)).getText().toString());
		assertEquals("lb-a,lb-b",
				SERVER.server().store().find("doctorPatients", "patientId", patientId).getString("tagIds"));

		// A newly opened patient screen shows the same labels, read back from the server rather
		// than carried over from the first screen.
		ManageItemPatientActivity reopened = ManageItemPatientActivityTest.open(patientId, "吴用");
		assertEquals("高危，复诊", ((TextView) reopened.findViewById(R.id.tv_manageitem_selectlable)).getText().toString());
	}
}
