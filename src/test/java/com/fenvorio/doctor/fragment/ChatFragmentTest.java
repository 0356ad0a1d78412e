/*
 * Fills the stub server's consultation table and drives the main screen's chat tab under
 * Robolectric: paging of 15 rows, search by name, and opening a consultation. It also covers a
 * failed next page that is then asked for again, a read consultation losing its unread icon, and a
 * chat push that reloads the tab. Rows are read from the PulldownListView by skipping its header
 * and footer views, so row 0 is the first consultation. Each test that seeds chats clears the
 * shared table at the end.
 */
package com.fenvorio.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.EconConversationActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.view.PulldownListView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** A consultation that a patient opened with this doctor (no doctor screen creates one). */
	private static void consult(String doctorId, int n) {
		// Each n gives its own chat and patient id; only n = 1 gets a distinct name, so that a
		// name prefix search finds one row. The consult time's day comes from n, zero-padded, for
		// example n = 7 gives day 07.
		JSONObject chat = new JSONObject(true);
		chat.put("chatId", "c-" + n);
		chat.put("doctorId", doctorId);
		chat.put("patientId", "p-" + n);
		chat.put("patientName", n == 1 ? "王小明" : "患者" + n);
		chat.put("newFlag", "1");
		chat.put("descriptorInfo", "头晕" + n);
		chat.put("consultDate", String.format("2024-03-%02d 10:00:00", n));
		SERVER.server().store().add("chats", chat);
	}

	/** The patient name that the row shows. */
	private static String nameAt(PulldownListView list, int row) {
		// Builds a new row view through the adapter at the row plus the header count, not a view
		// that is on screen now.
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(R.id.serviceTitle)).getText().toString();
	}

	private static int rows(PulldownListView list) {
		ListAdapter adapter = list.getAdapter();
		// Only the consultation rows are counted, leaving out the pull header and the paging
		// footer.
		return adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void listsPagesSearchesAndOpensAConsultation() {
		DoctorBean doctor = SERVER.signIn();
		for (int n = 1; n <= 20; n++) {
			consult(doctor.getId(), n);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mainpage_rl_chat).performClick();
		StubServerRule.waitFor(() -> main.findViewById(R.id.Pulldown_lv_pice) != null);
		final PulldownListView list = (PulldownListView) main.findViewById(R.id.Pulldown_lv_pice);
		// The first page holds 15 consultations, newest first, so n = 20 is on top.
		StubServerRule.waitFor(() -> rows(list) == 15);
		assertEquals("患者20", nameAt(list, 0));

		// the next page is added below the first
		list.findViewById(R.id.pulldown_footer_content).performClick();
		// The second page adds the remaining 5 below, so row 19 is the oldest one, n = 1.
		StubServerRule.waitFor(() -> rows(list) == 20);
		assertEquals("王小明", nameAt(list, 19));

		((EditText) main.findViewById(R.id.piceservice_et_search)).setText("王小");
		main.findViewById(R.id.piceservice_iv_search).performClick();
		StubServerRule.waitFor(() -> rows(list) == 1);

		// Position 1 is the only search hit, after the header.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(EconConversationActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c-1", next.getStringExtra("KEY_CONSULT_ID"));
		assertEquals("p-1", next.getStringExtra("KEY_PATIENT_ID"));
		assertEquals("王小明", next.getStringExtra("KEY_PATIENT_NAME"));
	}

	/** A next page that the server does not answer stops the spinner; asked for again, that page comes. */
	@Test
	public void aFailedNextPageCanBeAskedForAgain() {
		DoctorBean doctor = SERVER.signIn();
		// The store is shared with the first test, so its chats are cleared first to keep the
		// count at 20.
		SERVER.server().store().table("chats").clear();
		for (int n = 1; n <= 20; n++) {
			consult(doctor.getId(), n);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mainpage_rl_chat).performClick();
		StubServerRule.waitFor(() -> main.findViewById(R.id.Pulldown_lv_pice) != null);
		final PulldownListView list = (PulldownListView) main.findViewById(R.id.Pulldown_lv_pice);
		StubServerRule.waitFor(() -> rows(list) == 15);

		// While the server cannot be reached, the footer's spinner must still go away, so that the
		// page can be asked for again.
		StubServerRule.unreachable(() -> {
			list.findViewById(R.id.pulldown_footer_content).performClick();
			StubServerRule.waitFor(() -> list.findViewById(R.id.pulldown_footer_progress).getVisibility() == View.GONE);
		});
		list.findViewById(R.id.pulldown_footer_content).performClick();
		// The retry loads the same second page, not an empty or repeated one.
		StubServerRule.waitFor(() -> rows(list) == 20);
		assertEquals("王小明", nameAt(list, 19));
		SERVER.server().store().table("chats").clear();
	}

	/** A consultation read in the chat refreshes its row on return; a tapped chat push reloads the tab. */
	@Test
	public void aReadConsultationRefreshesItsRowAndAChatPushReloadsTheTab() {
		DoctorBean doctor = SERVER.signIn();
		SERVER.server().store().table("chats").clear();
		// Only one consultation, so it is the first row, and its newFlag of "1" shows it as
		// unread.
		consult(doctor.getId(), 31);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mainpage_rl_chat).performClick();
		StubServerRule.waitFor(() -> main.findViewById(R.id.Pulldown_lv_pice) != null);
		final PulldownListView list = (PulldownListView) main.findViewById(R.id.Pulldown_lv_pice);
		StubServerRule.waitFor(() -> rows(list) >= 1);
		int before = rows(list);
		View unread = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.unReadedMsgIcon);
		assertEquals(View.VISIBLE, unread.getVisibility());

		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<EconConversationActivity> chat = Robolectric
				.buildActivity(EconConversationActivity.class, next).setup();
		// Opening the conversation marks it read on the server, setting newFlag to "0".
		StubServerRule.waitFor(() -> "0".equals(SERVER.server().store().find("chats", "chatId", "c-31").getString("newFlag")));
		// Pausing and stopping the conversation stands for the doctor returning to the list, which
		// then shows the row without its unread icon.
		chat.pause().stop();
		StubServerRule.waitFor(() -> list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.unReadedMsgIcon)
				.getVisibility() == View.GONE);

		consult(doctor.getId(), 32);
		Intent tap = new Intent(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED);
		// A tapped chat notification whose extras name the new consultation and its patient; the
		// receiver is given the main screen as its context.
		tap.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, "{\"cat\":\"chat\",\"nid\":\"c-32\",\"cmd\":\"p-32\"}");
		new com.fenvorio.doctor.receiver.EconJPushReceiver().onReceive(main, tap);
		// The tab reloads, so the new consultation is added once and shows at the top.
		StubServerRule.waitFor(() -> rows(list) == before + 1);
		assertEquals("患者32", nameAt(list, 0));
		SERVER.server().store().table("chats").clear();
	}
}
