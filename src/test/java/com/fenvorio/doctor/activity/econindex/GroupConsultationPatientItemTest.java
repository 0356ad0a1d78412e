/*
 * Robolectric tests for the four consultation detail screens: another doctor's or my own, each
 * made by hand or through a project. Each detail screen is reached by tapping a patient's row in a
 * freshly built list screen, and the test checks the class and extras that the tap starts. Data
 * comes from the server's initial records or from GroupConsultationActivityTest helpers run inside
 * the test. Tests cover viewing, plans, editing, expert management, payment, joining the meeting
 * and opinions, and many compare the server's store after a save. Two tests read the private
 * members "doctors" and "mMenuItemClickListener" by reflection, so renaming either breaks those
 * tests.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.DoctorSearchActivityTest;
import com.fenvorio.doctor.activity.research.ResearchPatientOtherInfoActivity;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GroupConsultationPatientItemTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Taps the patient's row on the other (or my) tab of the consultation list; returns what it starts. */
	static Intent openFromList(boolean mine, String patientName) {
		// A new list screen is built on every call, so it reloads from the server and shows
		// consultations the test has just created.
		GroupConsultationActivity screen = Robolectric.buildActivity(GroupConsultationActivity.class).setup().get();
		ListView list = screen.findViewById(R.id.other_consultation_Pulldown);
		if (mine) {
			screen.findViewById(R.id.tv_my_consultation).performClick();
			list = screen.findViewById(R.id.my_consultation_Pulldown);
		}
		// The list variable is reassigned above, so this unchanging copy is what the lambda
		// captures.
		ListView rows = list;
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(rows).contains(patientName));
		// Plus one skips the list's header row.
		rows.performItemClick(null, GroupConsultationActivityTest.names(rows).indexOf(patientName) + 1, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** A consultation for a new project patient, applied on its screen as the patient picker opens it. */
	static void applyForProjectPatient(String name, String phone) {
		// Creates the project patient and applies on the start form directly, with the extras the
		// patient picker would pass.
		String patientId = GroupConsultationActivityTest.projectPatient(name, phone);
		GroupConsultationStartActivity apply = Robolectric.buildActivity(GroupConsultationStartActivity.class,
				new Intent().putExtra("patientId", patientId).putExtra("projectId", "pj-01")).setup().get();
		((EditText) apply.findViewById(R.id.et_first_referral)).setText("高血压2级");
		((EditText) apply.findViewById(R.id.et_first_referralID)).setText("请调整降压方案");
		GroupConsultationActivityTest.addExpert(apply, "韩振华", "200");
		apply.findViewById(R.id.bt_save).performClick();
		StubServerRule.waitFor(apply::isFinishing);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Asserts that the tapped row started the expected class, then waits until the screen shows
	 * the patient's name.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent, String patientName) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		// Screens differ in which view holds the name: tv_nick where one exists, otherwise
		// tv_name.
		int name = screen.findViewById(R.id.tv_nick) != null ? R.id.tv_nick : R.id.tv_name;
		StubServerRule.waitFor(() -> patientName.equals(text(screen, name)));
		return screen;
	}

	/** Each of the four detail screens shows its consultation; the project ones show the plan and the patient. */
	@Test
	public void viewInEachOfTheFourScreens() {
		SERVER.signIn();
		GroupConsultationOtherAddPatientItem otherByHand = open(GroupConsultationOtherAddPatientItem.class,
				openFromList(false, "吴秀兰"), "吴秀兰");
		assertEquals("高血压3级", text(otherByHand, R.id.et_first_referral));
		assertEquals("韩振华", text(otherByHand, R.id.tv_apply_name));
		// Date and time sit in two views and are joined with a space for one comparison.
		assertEquals("2026-12-20 09:30", text(otherByHand, R.id.tv_consultation_date) + " " + text(otherByHand, R.id.tv_consultation_time));

		GroupConsultationOtherPatientItem otherFromProject = open(GroupConsultationOtherPatientItem.class,
				openFromList(false, "周建国"), "周建国");
		assertEquals("脑梗死恢复期", text(otherFromProject, R.id.tv_first_referral));
		assertEquals("男 63岁", text(otherFromProject, R.id.tv_shuoming));
		// rl_patient opens the patient's project record with the patient id, project-patient id
		// and doctor id.
		otherFromProject.findViewById(R.id.rl_patient).performClick();
		Intent patient = shadowOf(otherFromProject).getNextStartedActivity();
		assertEquals(ResearchPatientOtherInfoActivity.class.getName(), patient.getComponent().getClassName());
		assertEquals("p-consult-01", patient.getStringExtra("patientId"));
		assertEquals("pp-consult-01", patient.getStringExtra("projectPatientId"));
		assertEquals("d-0002", patient.getStringExtra("doctorid"));

		GroupConsultationMyAddPatientItem mineByHand = open(GroupConsultationMyAddPatientItem.class,
				openFromList(true, "孙立群"), "孙立群");
		ListView experts = mineByHand.findViewById(R.id.lv_add_doctors);
		// The count includes the header, so above two means at least one expert has loaded.
		// Position 1 is the first expert.
		StubServerRule.waitFor(() -> experts.getAdapter().getCount() > 2);
		assertEquals("韩振华", ((DoctorForZZ) experts.getAdapter().getItem(1)).getDoctorName());

		// The mine-from-project screen needs a consultation of my own made through a project, so
		// one is applied for here.
		applyForProjectPatient("蒋玉梅", "13800000301");
		GroupConsultationMyPatientItem mineFromProject = open(GroupConsultationMyPatientItem.class,
				openFromList(true, "蒋玉梅"), "蒋玉梅");
		// tv_right shows the plan list, which must be visible before its items are clicked.
		mineFromProject.findViewById(R.id.tv_right).performClick();
		ListView plans = mineFromProject.findViewById(R.id.lv_case);
		assertEquals(View.VISIBLE, plans.getVisibility());
		StubServerRule.waitFor(() -> plans.getAdapter().getCount() > 0);
		plans.performItemClick(null, 0, 0);
		Intent plan = shadowOf(mineFromProject).getNextStartedActivity();
		assertEquals(PatientCaseItemActivity.class.getName(), plan.getComponent().getClassName());
		assertEquals("pj-01", plan.getStringExtra("projectId"));
		assertEquals("蒋玉梅", plan.getStringExtra("patientname"));
	}

	/** My project consultation: its plans are listed again after an expert is added. */
	@Test
	public void plansListedAfterAnExpertIsAdded() {
		SERVER.signIn();
		applyForProjectPatient("钱秀英", "13800000302");
		GroupConsultationMyPatientItem mine = open(GroupConsultationMyPatientItem.class,
				openFromList(true, "钱秀英"), "钱秀英");
		// The applied expert costs 200, so the total reads "合计:￥200" once loaded.
		StubServerRule.waitFor(() -> "合计:￥200".equals(text(mine, R.id.tv_prics)));
		ListView plans = mine.findViewById(R.id.lv_case);
		mine.findViewById(R.id.tv_right).performClick();
		StubServerRule.waitFor(() -> plans.getAdapter().getCount() > 0);
		// tv_lift leaves the plan list so the add-doctor button can be used.
		mine.findViewById(R.id.tv_lift).performClick();
		mine.findViewById(R.id.tv_add_doctor).performClick();
		ShadowActivity.IntentForResult search = shadowOf(mine).getNextStartedActivityForResult();
		shadowOf(mine).receiveResult(search.intent, Activity.RESULT_OK,
				DoctorSearchActivityTest.pickDoctor(search.intent, "李明远", "100", "上午"));
		// Adding a 100 expert to the 200 one gives the new total: 200 + 100 = 300.
		StubServerRule.waitFor(() -> "合计:￥300".equals(text(mine, R.id.tv_prics)));
		// Showing plans again must still fill the list after the expert change.
		mine.findViewById(R.id.tv_right).performClick();
		StubServerRule.waitFor(() -> plans.getAdapter().getCount() > 0);
	}

	/** My pending consultation by hand: the changed patient is saved, under the name the other saves use. */
	@Test
	public void editMyHandMadeConsultation() {
		SERVER.signIn();
		// Creates a pending hand-made consultation of my own to edit.
		GroupConsultationActivityTest.addConsultation(new Intent(), "陶美华");
		GroupConsultationMyAddPatientItem edit = open(GroupConsultationMyAddPatientItem.class,
				openFromList(true, "陶美华"), "陶美华");
		((EditText) edit.findViewById(R.id.et_apply_age)).setText("62");
		// The title's right icon saves. The checks are subject first, then explanation, and each
		// failure keeps the screen open.
		edit.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请选择主症", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.ll_bingzhong).performClick();
		Intent subject = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(subject, Activity.RESULT_OK,
				shadowOf(SearchEntityNameActivityTest.pick(subject, "冠心病")).getResultIntent());
		edit.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请输入说明", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.et_first_referral_remak)).setText("夜间心悸");
		((RadioButton) edit.findViewById(R.id.boy)).setChecked(true);
		edit.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		JSONObject stored = SERVER.server().store().find("diagnoses", "patientName", "陶美华");
		assertEquals("62", stored.getString("age"));
		assertEquals("男", stored.getString("sex"));
		assertEquals("冠心病", stored.getString("goodEntityName"));
		assertEquals("夜间心悸", stored.getString("remark"));
	}

	/** Experts of my pending consultation: a price changed, one taken off and one added, on the consultation's own id. */
	@Test
	public void manageExpertsOfMyPendingConsultation() {
		SERVER.signIn();
		GroupConsultationActivityTest.addConsultation(new Intent(), "柏文静");
		// The diagnosis id is taken from the store so expert rows can be looked up by it.
		String id = SERVER.server().store().find("diagnoses", "patientName", "柏文静").getString("id");
		GroupConsultationMyAddPatientItem item = open(GroupConsultationMyAddPatientItem.class,
				openFromList(true, "柏文静"), "柏文静");
		SwipeMenuListView experts = item.findViewById(R.id.lv_add_doctors);
		StubServerRule.waitFor(() -> experts.getAdapter().getCount() > 2);
		// The screen's own expert list, read by reflection. Waits on it therefore see the screen's
		// updates.
		List<DoctorForZZ> rows = ReflectionHelpers.getField(item, "doctors");

		// Position 1 is the first expert after the header. The tap opens the price dialog.
		experts.performItemClick(null, 1, 0);
		Dialog price = ShadowDialog.getLatestDialog();
		((EditText) price.findViewById(R.id.dialogPic)).setText("");
		price.findViewById(R.id.dialogOk).performClick();
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((EditText) price.findViewById(R.id.dialogPic)).setText("500");
		((EditText) price.findViewById(R.id.dialoginfo)).setText("");
		price.findViewById(R.id.dialogOk).performClick();
		assertEquals("请输入备注", ShadowToast.getTextOfLatestToast());
		((EditText) price.findViewById(R.id.dialoginfo)).setText("加急");
		price.findViewById(R.id.dialogOk).performClick();
		StubServerRule.waitFor(() -> "500".equals(rows.get(0).getPrice()));
		// The new price is saved on the server, not only in the screen's list.
		assertEquals("500", SERVER.server().store().find("consultDoctors", "diagnosisId", id).getString("price"));

		// Calls the swipe menu's listener directly for row 0 and menu entry 0, then confirms the
		// dialog it opens.
		SwipeMenuListView.OnMenuItemClickListener swipe = ReflectionHelpers.getField(experts, "mMenuItemClickListener");
		swipe.onMenuItemClick(0, null, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		StubServerRule.waitFor(rows::isEmpty);
		// With the only expert removed, the store finds no expert row for this diagnosis.
		assertNull(SERVER.server().store().find("consultDoctors", "diagnosisId", id));

		item.findViewById(R.id.tv_add_doctor).performClick();
		ShadowActivity.IntentForResult search = shadowOf(item).getNextStartedActivityForResult();
		// The doctor search receives the consultation's own diagnosis id and the applying doctor's
		// id.
		assertEquals(id, search.intent.getStringExtra("diagnosisId"));
		assertEquals("d-0001", search.intent.getStringExtra("applyId"));
		shadowOf(item).receiveResult(search.intent, Activity.RESULT_OK,
				DoctorSearchActivityTest.pickDoctor(search.intent, "韩振华", "260", "上午"));
		// The new expert replaces the removed one, so the list holds exactly one row, priced 260.
		StubServerRule.waitFor(() -> rows.size() == 1);
		assertEquals("260", rows.get(0).getPrice());
		assertEquals("260", SERVER.server().store().find("consultDoctors", "diagnosisId", id).getString("price"));
	}

	/** Paying the accepted experts: the total follows the ticks; the payment stand-in answers not paid. */
	@Test
	public void payTheExperts() {
		SERVER.signIn();
		GroupConsultationMyAddPatientItem item = open(GroupConsultationMyAddPatientItem.class,
				openFromList(true, "孙立群"), "孙立群");
		ListView experts = item.findViewById(R.id.lv_add_doctors);
		StubServerRule.waitFor(() -> experts.getAdapter().getCount() > 2);
		// tv_save opens the payment screen with the diagnosis id and order number.
		item.findViewById(R.id.tv_save).performClick();
		Intent open = shadowOf(item).getNextStartedActivity();
		assertEquals(GroupConsultationDoctorsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("dg-seed-03", open.getStringExtra("KEY_ID"));
		assertEquals("ORD-0003", open.getStringExtra("orderNum"));

		GroupConsultationDoctorsActivity pay = Robolectric.buildActivity(GroupConsultationDoctorsActivity.class, open)
				.setup().get();
		assertEquals("合计:￥300", text(pay, R.id.tv_prics));
		ListView doctors = pay.findViewById(R.id.lv_doctors);
		// This list has no header, so position 0 is the first doctor. Unticking the only ticked
		// 300 expert drops the total to 0.
		doctors.performItemClick(null, 0, 0);
		assertEquals("合计:￥0", text(pay, R.id.tv_prics));
		pay.findViewById(R.id.tv_save).performClick();
		// With nothing ticked, saving shows a toast and sends nothing.
		assertEquals("请选择医生!", ShadowToast.getTextOfLatestToast());
		doctors.performItemClick(null, 0, 0);
		pay.findViewById(R.id.tv_save).performClick();
		// The server answers that the payment failed, so the screen stays open.
		StubServerRule.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());

		// The same intent without an order number gets a different refusal on save.
		Intent withoutOrder = new Intent(open);
		withoutOrder.removeExtra("orderNum");
		GroupConsultationDoctorsActivity noMeeting = Robolectric.buildActivity(GroupConsultationDoctorsActivity.class,
				withoutOrder).setup().get();
		noMeeting.findViewById(R.id.tv_save).performClick();
		assertEquals("视频会议不存在!", ShadowToast.getTextOfLatestToast());
	}

	/** Joining the meeting: mine asks the server first, another's goes straight on; both hand over to the meeting app's market page. */
	@Test
	public void joinTheVideoMeeting() {
		SERVER.signIn();
		GroupConsultationMyAddPatientItem mine = open(GroupConsultationMyAddPatientItem.class,
				openFromList(true, "孙立群"), "孙立群");
		// My consultation asks the server before moving on, so the test waits for the started
		// activity.
		mine.findViewById(R.id.bt_goto).performClick();
		StubServerRule.waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent market = shadowOf(mine).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.quanshi.tangphone", market.getDataString());
		// That request marks the meeting as started in the stored diagnosis, with status "1".
		assertEquals("1", SERVER.server().store().find("diagnoses", "id", "dg-seed-03").getString("startVideoMeetingStatus"));

		GroupConsultationOtherAddPatientItem other = open(GroupConsultationOtherAddPatientItem.class,
				openFromList(false, "吴秀兰"), "吴秀兰");
		// Another doctor's consultation starts the market page at once, with no server call to
		// wait for.
		other.findViewById(R.id.bt_goto).performClick();
		assertEquals("market://details?id=com.quanshi.tangphone", shadowOf(other).getNextStartedActivity().getDataString());

		// Writing status "2" into the store before reopening makes the screen treat the meeting as
		// over.
		SERVER.server().store().find("diagnoses", "id", "dg-seed-01").put("startVideoMeetingStatus", "2");
		GroupConsultationOtherAddPatientItem ended = open(GroupConsultationOtherAddPatientItem.class,
				openFromList(false, "吴秀兰"), "吴秀兰");
		ended.findViewById(R.id.bt_goto).performClick();
		assertEquals("会议已结束", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ended).getNextStartedActivity());

		GroupConsultationOtherPatientItem notAccepted = open(GroupConsultationOtherPatientItem.class,
				openFromList(false, "周建国"), "周建国");
		// The other-from-project screen for this patient hides the join button.
		assertEquals(View.GONE, notAccepted.findViewById(R.id.bt_goto).getVisibility());
	}

	/** The invited expert writes his opinion; the applicant reads the expert's opinion and may not change it. */
	@Test
	public void writeAndReadOpinions() {
		SERVER.signIn();
		GroupConsultationOtherAddPatientItem other = open(GroupConsultationOtherAddPatientItem.class,
				openFromList(false, "吴秀兰"), "吴秀兰");
		// bt_update opens the opinion screen. For the invited expert it is writable and shows the
		// save button.
		other.findViewById(R.id.bt_update).performClick();
		Intent open = shadowOf(other).getNextStartedActivity();
		assertEquals(ReferralUpdateOpinionActivity.class.getName(), open.getComponent().getClassName());
		ReferralUpdateOpinionActivity write = Robolectric.buildActivity(ReferralUpdateOpinionActivity.class, open)
				.setup().get();
		StubServerRule.waitFor(() -> text(write, R.id.tv_doctorinfo).startsWith("体验医生"));
		assertEquals(View.VISIBLE, write.findViewById(R.id.bt_save).getVisibility());
		// Saving checks the diagnosis first, then the opinion.
		write.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入诊断信息", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.et_opinion_info)).setText("高血压3级 很高危");
		write.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入诊断意见", ShadowToast.getTextOfLatestToast());
		((EditText) write.findViewById(R.id.et_opinion_case)).setText("加用利尿剂");
		write.findViewById(R.id.bt_save).performClick();
		StubServerRule.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The opinion is stored on the expert's own consultDoctors row.
		JSONObject row = SERVER.server().store().find("consultDoctors", "id", "cd-seed-01");
		assertEquals("高血压3级 很高危", row.getString("consultDiagnosis"));
		assertEquals("加用利尿剂", row.getString("consultSuggest"));

		GroupConsultationMyAddPatientItem mine = open(GroupConsultationMyAddPatientItem.class,
				openFromList(true, "孙立群"), "孙立群");
		mine.findViewById(R.id.bt_update).performClick();
		ReferralUpdateOpinionActivity read = Robolectric.buildActivity(ReferralUpdateOpinionActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		StubServerRule.waitFor(() -> text(read, R.id.tv_doctorinfo).startsWith("韩振华"));
		assertEquals("建议择期冠脉造影", text(read, R.id.et_opinion_case));
		assertEquals(View.GONE, read.findViewById(R.id.bt_save).getVisibility());
		// The doctor line ends with the time the opinion was written.
		assertTrue(text(read, R.id.tv_doctorinfo).endsWith("2026-12-05 16:20:00"));
	}
}
