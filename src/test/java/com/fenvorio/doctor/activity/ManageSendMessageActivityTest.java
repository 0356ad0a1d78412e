/*
 * Covers the group send screen: texts to picked rows and to every filtered patient, a pushed note
 * and a questionnaire, and the send checks. patients seeds three patients, two of them with a
 * label. open starts the screen filtered by that label, as the patients tab does, and waits for
 * its two rows. The server is shared by the whole class, so each test uses its own label and phone
 * prefix, which keeps counts from mixing across tests. Sent texts and pushed messages are checked
 * straight in the store, per patient.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class ManageSendMessageActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Three patients (mobile numbers from phone), the first two with the label; returns their patientIds. */
	private static List<String> patients(String label, String phone) {
		SERVER.signIn();
		Store store = SERVER.server().store();
		List<String> ids = new ArrayList<String>();
		String[] names = {"郑一", "郑二", "郑三"};
		for (int i = 0; i < names.length; i++) {
			// Appending the index gives each of the three patients its own mobile number under the
			// test's prefix.
			ids.add(ManageItemPatientActivityTest.addPatient(SERVER, names[i], phone + i));
			if (i < 2) {
				store.find("doctorPatients", "patientId", ids.get(i)).put("tagIds", label);
			}
		}
		return ids;
	}

	/** The screen as the patients tab starts it, filtered by the label, once its rows have loaded. */
	private static ManageSendMessageActivity open(String label) {
		// Empty extras leave those filters off, so only the label narrows the list.
		Intent intent = new Intent().putExtra("tagIds", label).putExtra("tagNames", "随访").putExtra("paitentname", "")
				.putExtra("endity", "").putExtra("biginage", "").putExtra("endage", "").putExtra("sex", "")
				.putExtra("projectId", "");
		ManageSendMessageActivity send = Robolectric.buildActivity(ManageSendMessageActivity.class, intent).setup().get();
		ListView list = send.findViewById(R.id.manage_pull_send);
		// Only the two labelled patients pass, whatever header or footer views the list has.
		StubServerRule.waitFor(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		return send;
	}

	/** Texts how many were sent to this patient. */
	private static int texts(String patientId) {
		return SERVER.server().store().findAll("texts", "patientId", patientId).size();
	}

	/** A text to one picked row, then to all that pass the filters. */
	@Test
	public void textsPickedRowsAndAllFiltered() {
		List<String> ids = patients("lb-text", "1380000081");
		ManageSendMessageActivity send = open("lb-text");
		ListView list = send.findViewById(R.id.manage_pull_send);
		// Which labelled patient sits in this row is not asserted, so the checks add up both
		// patients' counts.
		list.performItemClick(null, 1, 0);
		((EditText) send.findViewById(R.id.manage_et_message)).setText("明日复诊");
		send.findViewById(R.id.manage_bt_sendOK).performClick();
		StubServerRule.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, texts(ids.get(0)) + texts(ids.get(1)));
		// Cleared so the next wait cannot match the first send's toast.
		ShadowToast.reset();

		list.performItemClick(null, 1, 0);
		send.findViewById(R.id.tv_title_right).performClick();
		send.findViewById(R.id.manage_bt_sendOK).performClick();
		StubServerRule.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Select-all sends one more text to each labelled patient: 1 + 2 = 3.
		assertEquals(3, texts(ids.get(0)) + texts(ids.get(1)));
		// The unlabelled patient fails the filter, so the send reaches no one beyond the two.
		assertEquals(0, texts(ids.get(2)));
	}

	/** A note pushed to all that pass the filters, and a questionnaire to one picked row. */
	@Test
	public void pushesToAllFilteredAndToPickedRows() {
		List<String> ids = patients("lb-push", "1380000082");
		Store store = SERVER.server().store();
		ManageSendMessageActivity send = open("lb-push");
		send.findViewById(R.id.tv_title_right).performClick();
		// The send button opens a dialog, and its option here starts the note composer.
		send.findViewById(R.id.manage_bt_send).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_four).performClick();
		// Built from the intent the send screen started, so it carries the chosen recipients.
		ManageSendMessageContextActivity note = Robolectric.buildActivity(ManageSendMessageContextActivity.class,
				shadowOf(send).getNextStartedActivity()).setup().get();
		((EditText) note.findViewById(R.id.et_send)).setText("注意低盐饮食");
		note.findViewById(R.id.iv_title_right).performClick();
		// The composer finishes once the push is stored.
		StubServerRule.waitFor(note::isFinishing);
		assertEquals(1, store.findAll("groupMessages", "patientId", ids.get(0)).size());
		assertEquals(1, store.findAll("groupMessages", "patientId", ids.get(1)).size());
		assertEquals(0, store.findAll("groupMessages", "patientId", ids.get(2)).size());

		// Tapping the title button again turns select-all off, so a single row can be picked.
		send.findViewById(R.id.tv_title_right).performClick();
		((ListView) send.findViewById(R.id.manage_pull_send)).performItemClick(null, 2, 0);
		send.findViewById(R.id.manage_bt_send).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_one).performClick();
		ManageSendMessageContextActivity table = Robolectric.buildActivity(ManageSendMessageContextActivity.class,
				shadowOf(send).getNextStartedActivity()).setup().get();
		// Simulates choosing questionnaire q-send by sending the broadcast the composer listens
		// for.
		table.sendBroadcast(new Intent("ACTION_UPDATE_PATIENT_SENDMANAGE_LIST").putExtra("type", "question")
				.putExtra("title", "血压问卷").putExtra("id", "q-send").putExtra("url", ""));
		// Lets the composer's receiver run before sending.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		table.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(table::isFinishing);
		List<JSONObject> pushed = new ArrayList<JSONObject>();
		for (String id : ids) {
			for (JSONObject message : store.findAll("groupMessages", "patientId", id)) {
				// Only messages for this questionnaire are counted, which leaves out the note
				// pushed earlier.
				if ("q-send".equals(message.getString("questionIds"))) {
					pushed.add(message);
				}
			}
		}
		// Exactly one patient, the picked row, got the questionnaire.
		assertEquals(1, pushed.size());
	}

	/** No text, no picked row, and a row tapped while all are picked, are refused. */
	@Test
	public void sendChecks() {
		patients("lb-check", "1380000083");
		ManageSendMessageActivity send = open("lb-check");
		// An empty text is checked first.
		send.findViewById(R.id.manage_bt_sendOK).performClick();
		assertEquals("请输入短信内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.manage_et_message)).setText("复诊");
		// With text but no picked row, the send is refused.
		send.findViewById(R.id.manage_bt_sendOK).performClick();
		assertEquals("请选择患者", ShadowToast.getTextOfLatestToast());
		send.findViewById(R.id.tv_title_right).performClick();
		((ListView) send.findViewById(R.id.manage_pull_send)).performItemClick(null, 1, 0);
		// While select-all is on, a single row cannot be unpicked.
		assertEquals("全选状态下,不能取消单条", ShadowToast.getTextOfLatestToast());
	}
}
