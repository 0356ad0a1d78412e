/*
 * Tests the doctor's own questionnaires: returning one to a chat or a group message, sending one
 * to ticked patients or to every patient of a label, and tracking what was sent. post and patient
 * are package-visible, and ProjectPlanQuestionActivityTest uses them too. They call
 * EconHttpUtil.post directly with doctor id "d-0001", so patients, labels and pushes can be set up
 * without going through the screens. rows and rowView, from QuestionTypeSelectedActivityTest, read
 * the texts and views of list rows. Loads are asynchronous, so each step polls with waitFor before
 * reading a list. pushes reads the stub store's "quessionPushes" table.
 */
package com.fenvorio.doctor.activity;

import static com.fenvorio.doctor.activity.QuestionTypeSelectedActivityTest.rowView;
import static com.fenvorio.doctor.activity.QuestionTypeSelectedActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My own questionnaires: picking one, sending it to patients or to a label, and what was sent. */
@RunWith(RobolectricTestRunner.class)
public class QuestionMyselfActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Posts to the server as the app's other screens do (adding patients, labels); returns the answer. */
	static JSONObject post(String path, String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments pair up as name then value. An odd count makes namesAndValues[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		// The reply is parsed as one JSON object, which callers then read from.
		return JSON.parseObject(EconHttpUtil.post("http://s.service.example" + path, params));
	}

	/** A patient of the signed-in doctor, with these labels; returns his id. */
	static String patient(String name, String phone, String tagIds) {
		// An empty tagIds gives the patient no labels; callers otherwise pass a label id. The new
		// id is read from the "map" object of the reply.
		return post("/client/patient/saveByDoctor.do", "doctorId", "d-0001", "patientName", name, "cellphone", phone,
				"tagIds", tagIds).getJSONObject("map").getString("patientId");
	}

	/** My questionnaires as the caller opens them, loaded. */
	private static QuestionMyselfActivity mine(Intent intent) {
		QuestionMyselfActivity mine = Robolectric.buildActivity(QuestionMyselfActivity.class, intent).setup().get();
		ListView list = mine.findViewById(R.id.myQuestionListView);
		// Both of the doctor's questionnaires must be listed before the screen is returned.
		StubServerRule.waitFor(() -> rows(list, R.id.questionTitle).size() == 2);
		return mine;
	}

	/** The send screen that the add icon of my questionnaire (row) opens, with the doctor's patients loaded. */
	private static QuestionSendActivity sendScreen(int row, String lastPatient) {
		QuestionMyselfActivity mine = mine(new Intent());
		rowView(mine.findViewById(R.id.myQuestionListView), row, R.id.questionAdd).performClick();
		QuestionSendActivity send = Robolectric.buildActivity(QuestionSendActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView list = send.findViewById(R.id.patientListView);
		// The wait is for the patient the caller created last, named in lastPatient.
		StubServerRule.waitFor(() -> rows(list, R.id.patientName).contains(lastPatient));
		return send;
	}

	/** Taps the row that shows this text (rows below a header). */
	private static void tap(ListView list, int id, String text, int header) {
		// indexOf gives -1 for a missing text, which would click position header - 1. Callers
		// therefore wait for the text first. Example: "周一" at index 0 with a header of 1 clicks
		// position 1.
		list.performItemClick(null, rows(list, id).indexOf(text) + header, 0);
	}

	private static List<JSONObject> pushes() {
		return SERVER.server().store().table("quessionPushes");
	}

	/** Job 23: my questionnaires; the add icon hands one back to the chat, or to the group message. */
	@Test
	public void picksMyQuestionnaireForAChatOrAGroupMessage() {
		SERVER.signIn();
		// The "Activity" extra names the caller. For EconConversationActivity the add icon returns
		// result code 1 with the id and title, then finishes.
		QuestionMyselfActivity mine = mine(new Intent().putExtra("Activity", "EconConversationActivity"));
		ListView list = mine.findViewById(R.id.myQuestionListView);
		assertEquals(Arrays.asList("术后恢复随访表", "服药依从性问卷"), rows(list, R.id.questionTitle));
		rowView(list, 1, R.id.questionAdd).performClick();
		assertEquals(1, shadowOf(mine).getResultCode());
		assertEquals("mq-02", shadowOf(mine).getResultIntent().getStringExtra("id"));
		assertEquals("服药依从性问卷", shadowOf(mine).getResultIntent().getStringExtra("title"));
		assertTrue(mine.isFinishing());

		// For ManageSendMessageContextActivity the choice is sent as a broadcast instead of a
		// result.
		mine = mine(new Intent().putExtra("Activity", "ManageSendMessageContextActivity"));
		rowView(mine.findViewById(R.id.myQuestionListView), 0, R.id.questionAdd).performClick();
		List<Intent> sent = shadowOf(mine.getApplication()).getBroadcastIntents();
		// The last broadcast is taken, because earlier ones may have been sent.
		Intent picked = sent.get(sent.size() - 1);
		assertEquals("ACTION_UPDATE_PATIENT_SENDMANAGE_LIST", picked.getAction());
		assertEquals("mq-01", picked.getStringExtra("id"));
		assertTrue(mine.isFinishing());
	}

	/** Job 24: ticked patients get my questionnaire. */
	@Test
	public void sendsMyQuestionnaireToTickedPatients() {
		SERVER.signIn();
		String first = patient("周一", "15906000001", "");
		String second = patient("吴二", "15906000002", "");
		QuestionSendActivity send = sendScreen(0, "吴二");
		ListView list = send.findViewById(R.id.patientListView);
		tap(list, R.id.patientName, "周一", 1);
		tap(list, R.id.patientName, "吴二", 1);
		send.findViewById(R.id.tv_title_right).performClick();
		StubServerRule.waitFor(send::isFinishing);
		// The toast counts the patients the questionnaire went to.
		assertEquals("已发送给2位患者", ShadowToast.getTextOfLatestToast());
		List<String> sentTo = new ArrayList<String>();
		for (JSONObject push : pushes()) {
			// Only mq-01 pushes are kept, because the table can hold pushes made by other tests.
			if ("mq-01".equals(push.getString("quesstionId"))) {
				sentTo.add(push.getString("patientId"));
			}
		}
		assertTrue(sentTo.containsAll(Arrays.asList(first, second)));
	}

	/** Jobs 25 and 26: a label chosen on the label screen gets the questionnaire; the label picker returns its choice. */
	@Test
	public void sendsToAllPatientsOfOneLabelAndPicksALabel() {
		SERVER.signIn();
		// The new label's id is read from "map.id" and used as the first patient's label.
		String label = post("/client/labelSet/save.do", "doctorId", "d-0001", "labelName", "术后")
				.getJSONObject("map").getString("id");
		// "高危" is the label the later waits look for before tapping.
		post("/client/labelSet/save.do", "doctorId", "d-0001", "labelName", "高危");
		String labelled = patient("郑三", "15906000003", label);
		patient("王四", "15906000004", "");
		QuestionSendActivity send = sendScreen(1, "王四");
		send.findViewById(R.id.questionLableLayout).performClick();
		Intent open = shadowOf(send).getNextStartedActivity();
		assertEquals("mq-02", open.getStringExtra("question_id"));
		QuestionRequestLable labels = Robolectric.buildActivity(QuestionRequestLable.class, open).setup().get();
		ListView list = labels.findViewById(R.id.question_lv_lable);
		StubServerRule.waitFor(() -> rows(list, R.id.lableitem_tv_number).contains("高危"));
		// The label list has no header, so the header offset is 0.
		tap(list, R.id.lableitem_tv_number, "术后", 0);
		labels.findViewById(R.id.tv_title_right).performClick();
		StubServerRule.waitFor(labels::isFinishing);
		assertEquals("已发送给1位患者", ShadowToast.getTextOfLatestToast());
		// The newest push is the last entry in the table.
		JSONObject push = pushes().get(pushes().size() - 1);
		assertEquals(Arrays.asList("mq-02", labelled), Arrays.asList(push.getString("quesstionId"), push.getString("patientId")));

		// The label picker only returns the chosen name, under "tagIdName" with result code 1, and
		// sends nothing.
		SelectLableSend picker = Robolectric.buildActivity(SelectLableSend.class).setup().get();
		ListView choices = picker.findViewById(R.id.question_lv_lable);
		StubServerRule.waitFor(() -> rows(choices, R.id.lableitem_tv_number).contains("高危"));
		tap(choices, R.id.lableitem_tv_number, "高危", 0);
		picker.findViewById(R.id.tv_title_right).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals("高危", shadowOf(picker).getResultIntent().getStringExtra("tagIdName"));
	}

	/** Job 27: what was sent, answered or not; a preview of an answer clears its mark. */
	@Test
	public void tracksSentQuestionnaires() {
		SERVER.signIn();
		String patient = patient("冯五", "15906000005", "");
		post("/client/quessionPush/save.do", "doctorId", "d-0001", "quesstionId", "sq-01", "patientIds", patient);
		post("/client/quessionPush/save.do", "doctorId", "d-0001", "quesstionId", "mq-01", "patientIds", patient);
		JSONObject answered = null;
		// The loop keeps the last matching push, the one made just above.
		for (JSONObject push : pushes()) {
			if ("sq-01".equals(push.getString("quesstionId")) && patient.equals(push.getString("patientId"))) {
				answered = push;
			}
		}
		JSONObject answer = new JSONObject();
		answer.put("pushId", answered.getString("id"));
		answer.put("patientId", patient);
		answer.put("quesstionId", "sq-01");
		answer.put("answerDate", "2024-05-01 10:00:00");
		// The answer is written straight into the store, so the "sq-01" push counts as answered.
		SERVER.server().store().add("quessionAnswers", answer);

		ActivityController<QuestionExtendActivity> screen = Robolectric.buildActivity(QuestionExtendActivity.class).setup();
		QuestionExtendActivity sent = screen.get();
		ListView list = sent.findViewById(R.id.extendedQuestionListView);
		// The check uses ">=" because other pushes may also be listed. Only the first two rows are
		// compared.
		StubServerRule.waitFor(() -> rows(list, R.id.question_tv_title).size() >= 2);
		// The later push, "mq-01", is listed first.
		assertEquals(Arrays.asList("术后恢复随访表", "高血压自我管理问卷"), rows(list, R.id.question_tv_title).subList(0, 2));
		assertEquals(Arrays.asList("未答复", "已答复"), rows(list, R.id.question_tv_start).subList(0, 2));
		assertEquals("冯五", rows(list, R.id.question_tv_name).get(1));
		// The answered row carries the point mark.
		assertEquals(View.VISIBLE, rowView(list, 1, R.id.question_iv_point).getVisibility());

		// Position 2, past the header, is row 1, which is the answered push.
		list.performItemClick(null, 2, 0);
		Intent open = shadowOf(sent).getNextStartedActivity();
		// The preview URL carries the push id and "type=1".
		assertEquals("/quession/quessionPage/quesstionDetailDoctor4App.html?pushId=" + answered.getString("id") + "&type=1",
				open.getStringExtra("KEY_URL"));
		// Pausing and resuming reloads the list, and after the preview the mark on the answered
		// row is gone.
		screen.pause().resume();
		StubServerRule.waitFor(() -> rowView(list, 1, R.id.question_iv_point).getVisibility() == View.GONE);
	}

	/** The send screens' checks: no patient ticked, no label chosen, no questionnaire; no labels; a label with no patients. */
	@Test
	public void sendChecks() {
		SERVER.signIn();
		// Clearing the labels makes the label screen show its no-result view.
		SERVER.server().store().table("labels").clear();
		QuestionRequestLable none = Robolectric.buildActivity(QuestionRequestLable.class,
				new Intent().putExtra("question_id", "mq-01")).setup().get();
		// The poll ends once the loading dialog has closed.
		StubServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, none.findViewById(R.id.no_research_resultId).getVisibility());
		// A label with no patients, used for the last check below.
		post("/client/labelSet/save.do", "doctorId", "d-0001", "labelName", "空标签");
		int before = pushes().size();
		QuestionSendActivity send = Robolectric.buildActivity(QuestionSendActivity.class,
				new Intent().putExtra("question_id", "mq-01")).setup().get();
		send.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请选择患者", ShadowToast.getTextOfLatestToast());
		// Without a "question_id" the send screen refuses with the "空问卷" toast.
		send = Robolectric.buildActivity(QuestionSendActivity.class).setup().get();
		send.findViewById(R.id.tv_title_right).performClick();
		assertEquals("空问卷", ShadowToast.getTextOfLatestToast());

		// The label screen without a "question_id" refuses to send.
		QuestionRequestLable labels = Robolectric.buildActivity(QuestionRequestLable.class).setup().get();
		labels.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请重新选择问卷", ShadowToast.getTextOfLatestToast());
		labels = Robolectric.buildActivity(QuestionRequestLable.class, new Intent().putExtra("question_id", "mq-01"))
				.setup().get();
		ListView list = labels.findViewById(R.id.question_lv_lable);
		StubServerRule.waitFor(() -> rows(list, R.id.lableitem_tv_number).contains("空标签"));
		labels.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
		tap(list, R.id.lableitem_tv_number, "空标签", 0);
		labels.findViewById(R.id.tv_title_right).performClick();
		// The server is asked before this toast appears, so the test polls for it.
		StubServerRule.waitFor(() -> "该标签下没有患者".equals(ShadowToast.getTextOfLatestToast()));
		// None of the refused sends stored a push.
		assertEquals(before, pushes().size());

		SelectLableSend picker = Robolectric.buildActivity(SelectLableSend.class).setup().get();
		picker.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
		// With no label chosen, the picker stays open.
		assertFalse(picker.isFinishing());
	}
}
