/*
 * Texts one patient from that patient's own screen, then lists the text in the history. The
 * patient is added and opened with the helpers of ManageItemPatientActivityTest. Entry 6 of the
 * detail grid starts the send screen. An empty text is refused before a real one is sent. A second
 * send screen built from the same intent then opens the history.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.MessageHistoryBean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageSendPatientActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** A text to one patient from its screen, then the history lists it. */
	@Test
	public void textsOnePatientAndListsTheHistory() {
		SERVER.signIn();
		String patientId = ManageItemPatientActivityTest.addPatient(SERVER, "韦一笑", "13800001101");
		ManageItemPatientActivity item = ManageItemPatientActivityTest.open(patientId, "韦一笑");
		((GridView) item.findViewById(R.id.gv_item_patient)).performItemClick(null, 6, 0);
		Intent intent = shadowOf(item).getNextStartedActivity();
		ManageSendPatientActivity send = Robolectric.buildActivity(ManageSendPatientActivity.class, intent).setup().get();
		send.findViewById(R.id.send_bt).performClick();
		assertEquals("请填写短信内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.send_et_content)).setText("请按时服药");
		send.findViewById(R.id.send_bt).performClick();
		// The screen finishes once the server has stored the text.
		StubServerRule.waitFor(send::isFinishing);
		assertEquals(1, SERVER.server().store().findAll("texts", "patientId", patientId).size());

		// A new instance is needed, since the first one has finished.
		ManageSendPatientActivity again = Robolectric.buildActivity(ManageSendPatientActivity.class, intent).setup().get();
		again.findViewById(R.id.iv_title_right).performClick();
		ManageSendMessageHistory history = Robolectric.buildActivity(ManageSendMessageHistory.class,
				shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
		ListView list = history.findViewById(R.id.send_lv_history);
		// Waits for at least one data row beyond the header and footer views.
		StubServerRule.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// The first data row sits right after the header views.
		MessageHistoryBean sent = (MessageHistoryBean) list.getItemAtPosition(list.getHeaderViewsCount());
		assertEquals("请按时服药", sent.getSendContent());
		assertEquals("韦一笑", sent.getUserName());
	}
}
