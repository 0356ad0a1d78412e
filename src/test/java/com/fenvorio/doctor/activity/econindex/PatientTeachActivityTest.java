/*
 * Tests the patient-teaching material screens when opened from a chat and from a group message.
 * From a chat, handing out material sends a new-message broadcast and closes the screen. From a
 * group message, the material is added to the message's own list. names reads the displayed titles
 * from the row views. lastBroadcast picks the latest matching broadcast from everything the
 * application sent. The department route goes through the department list and pages its material
 * with the list footer.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.BrowserPatientTeachActivity;
import com.fenvorio.doctor.activity.DeptListActivity;
import com.fenvorio.doctor.activity.ManageSendMessageContextActivity;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PatientTeachActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static List<String> names(ListView list) {
		ListAdapter teaching = PatientCaseActivityTest.rows(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < teaching.getCount(); i++) {
			// Reads the title text from freshly built row views. The wrapped adapter keeps the
			// header out of the count.
			names.add(((TextView) teaching.getView(i, null, list).findViewById(R.id.project_tv_proname)).getText().toString());
		}
		return names;
	}

	/** The broadcast sent last with that action. */
	private static Intent lastBroadcast(String action) {
		// Scans every broadcast the application sent and keeps the last one with the action. It
		// returns null if none matches.
		Intent last = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				last = sent;
			}
		}
		return last;
	}

	/** From a chat: my material previewed and handed out into the chat, the list kept; a department's handed out by its row. */
	@Test
	public void previewAndHandOutIntoChat() {
		SERVER.signIn();
		// The controller is kept so the screen can later be paused and resumed.
		ActivityController<PatientTeachActivity> controller = Robolectric.buildActivity(PatientTeachActivity.class).setup();
		PatientTeachActivity teach = controller.get();
		ListView list = teach.findViewById(R.id.pull_down);
		StubServerRule.waitFor(() -> names(list).size() == 3);
		assertEquals("高血压饮食指导", names(list).get(0));
		// Position 1 opens row 0's preview, tagged with the PATIENT_TEACH source.
		list.performItemClick(null, 1, 0);
		Intent preview = shadowOf(teach).getNextStartedActivity();
		assertEquals("PATIENT_TEACH", preview.getStringExtra("KEY_FROM_SOURCE"));
		BrowserPatientTeachActivity browser = Robolectric.buildActivity(BrowserPatientTeachActivity.class, preview).setup().get();
		TextView handOut = browser.findViewById(R.id.project_tall);
		assertEquals("发    放", handOut.getText().toString());
		String url = shadowOf((WebView) browser.findViewById(R.id.mWebView)).getLastLoadedUrl();
		assertTrue(url.endsWith("/teachMaterial/material.html?tm-01"));
		// Posts to the loaded URL through the stub server to confirm that the page carries the
		// material's title.
		assertTrue(EconHttpUtil.post(url, new ArrayList<NameValuePair>()).contains("高血压饮食指导"));
		// Handing out broadcasts the type, id and relative URL to the chat and finishes the
		// preview.
		handOut.performClick();
		Intent chat = lastBroadcast("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY");
		assertEquals("patientteach", chat.getStringExtra("TODO"));
		assertEquals("tm-01", chat.getStringExtra("id"));
		assertEquals("/teachMaterial/material.html?tm-01", chat.getStringExtra("url"));
		assertTrue(browser.isFinishing());
		// After pause and resume, the list must still show the same three rows in the same order.
		controller.pause().resume();
		StubServerRule.waitFor(() -> names(list).size() == 3 && "高血压饮食指导".equals(names(list).get(0)));

		teach.findViewById(R.id.rl_sfp).performClick();
		Intent depts = shadowOf(teach).getNextStartedActivity();
		assertEquals("PatientTeachDataActivity", depts.getStringExtra("GOTO"));
		DeptListActivity deptList = Robolectric.buildActivity(DeptListActivity.class, depts).setup().get();
		ListView deptRows = deptList.findViewById(R.id.lv_pulldown);
		// Six department rows; position 1 opens the first department.
		StubServerRule.waitFor(() -> PatientCaseActivityTest.rows(deptRows).getCount() == 6);
		deptRows.performItemClick(null, 1, 0);
		PatientTeachDataActivity dept = Robolectric.buildActivity(PatientTeachDataActivity.class,
				shadowOf(deptList).getNextStartedActivity()).setup().get();
		assertEquals("心内科", ((TextView) dept.findViewById(R.id.tv_cernn_text)).getText().toString());
		ListView deptTeaching = dept.findViewById(R.id.lv_pulldown);
		// The first page holds 10 items. Tapping the footer loads the next page, which makes 12,
		// with the last at row 11.
		StubServerRule.waitFor(() -> names(deptTeaching).size() == 10);
		assertEquals("高血压饮食指导", names(deptTeaching).get(0));
		deptTeaching.findViewById(R.id.pulldown_footer_content).performClick();
		StubServerRule.waitFor(() -> names(deptTeaching).size() == 12);
		assertEquals("心肌梗死二级预防", names(deptTeaching).get(11));
		// The row's details icon hands the item out directly and finishes the department screen.
		PatientCaseActivityTest.rows(deptTeaching).getView(11, null, deptTeaching).findViewById(R.id.iv_details).performClick();
		assertEquals("tm-12", lastBroadcast("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY").getStringExtra("id"));
		assertTrue(dept.isFinishing());
	}

	/** From a group message: material added to the message by its row, another after a preview. */
	@Test
	public void handOutIntoGroupMessage() {
		SERVER.signIn();
		ManageSendMessageContextActivity message = Robolectric.buildActivity(ManageSendMessageContextActivity.class,
				new Intent().putExtra("Type", "sfplan")).setup().get();
		ListView added = message.findViewById(R.id.lv_send);
		message.findViewById(R.id.iv_add_type).performClick();
		Intent open = shadowOf(message).getNextStartedActivity();
		assertEquals("ManageSendMessageContextActivity", open.getStringExtra("Activity"));
		PatientTeachActivity teach = Robolectric.buildActivity(PatientTeachActivity.class, open).setup().get();
		ListView list = teach.findViewById(R.id.pull_down);
		StubServerRule.waitFor(() -> names(list).size() == 3);
		// In this mode the details icon adds row 1's material to the message and closes the
		// picker. The message list has no header, so its item 0 is read directly.
		PatientCaseActivityTest.rows(list).getView(1, null, list).findViewById(R.id.iv_details).performClick();
		assertTrue(teach.isFinishing());
		StubServerRule.waitFor(() -> added.getAdapter().getCount() == 1);
		QuestionBean material = (QuestionBean) added.getAdapter().getItem(0);
		assertEquals(Arrays.asList("patientteach", "降压药服用须知", "tm-02"),
				Arrays.asList(material.getType(), material.getQuesstionName(), material.getId()));

		PatientTeachActivity again = Robolectric.buildActivity(PatientTeachActivity.class, open).setup().get();
		ListView rows = again.findViewById(R.id.pull_down);
		StubServerRule.waitFor(() -> names(rows).size() == 3);
		// Position 3 is row 2. In this mode the preview's button reads as add instead of hand out.
		rows.performItemClick(null, 3, 0);
		BrowserPatientTeachActivity browser = Robolectric.buildActivity(BrowserPatientTeachActivity.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		TextView add = browser.findViewById(R.id.project_tall);
		assertEquals("添   加", add.getText().toString());
		add.performClick();
		StubServerRule.waitFor(() -> added.getAdapter().getCount() == 2);
		assertEquals("tm-03", ((QuestionBean) added.getAdapter().getItem(1)).getId());
	}
}
