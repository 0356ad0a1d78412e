/*
 * Tests the referral screens: the two-tab list, the hand-made referral, the project-patient
 * referral, the detail and edit screens, and the opinion flow. Shared helpers open lists, pick
 * doctors and create referrals. Some of them are static so that other tests can reuse them.
 * Several tests sign in again with a second account to see the other side of a referral. Rows and
 * names come from GroupConsultationActivityTest helpers, and list positions run one ahead of them
 * because of the header. Each change made on a screen is awaited, then checked on screen or in the
 * stub server's store.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.DoctorSearchActivity;
import com.fenvorio.doctor.activity.DoctorSearchActivityTest;
import com.fenvorio.doctor.bean.PatientDiagnosis;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReferralActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Casts the view to TextView, so use it only for ids that are text views.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The referral list, on the other tab or on mine once it has loaded. */
	static ListView list(ReferralActivity screen, boolean mine) {
		if (mine) {
			screen.findViewById(R.id.tv_my_referral).performClick();
			return screen.findViewById(R.id.my_referral_Pulldown);
		}
		return screen.findViewById(R.id.other_referral_Pulldown);
	}

	/** Taps the patient's row on a tab of a fresh referral list; returns what it starts. */
	static Intent openFromList(boolean mine, String patientName) {
		ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class).setup().get();
		ListView rows = list(screen, mine);
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(rows).contains(patientName));
		rows.performItemClick(null, GroupConsultationActivityTest.names(rows).indexOf(patientName) + 1, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	/** Picks the referral's doctor on the screen's doctor row. */
	static void pickDoctor(Activity screen, String name) {
		screen.findViewById(R.id.ll_add_referral_doctor).performClick();
		ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DoctorSearchActivity.class.getName(), search.intent.getComponent().getClassName());
		assertEquals("util", search.intent.getStringExtra("dialog_show"));
		shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK,
				DoctorSearchActivityTest.confirmDoctor(search.intent, name));
	}

	/**
	 * Fills every required field except the doctor, always with the same values. Only the name
	 * varies.
	 */
	static void fill(ReferralAddActivity add, String name) {
		((EditText) add.findViewById(R.id.et_apply_name)).setText(name);
		((RadioButton) add.findViewById(R.id.boy)).setChecked(true);
		((EditText) add.findViewById(R.id.et_apply_age)).setText("48");
		((EditText) add.findViewById(R.id.et_first_referral)).setText("颈动脉狭窄");
		((EditText) add.findViewById(R.id.et_first_referralID)).setText("建议血管外科评估");
	}

	/** Creates a referral by hand to 韩振华 on its screen; returns the closed screen. */
	static ReferralAddActivity addReferral(Intent open, String name) {
		// Fills the form, picks the seeded doctor and submits, then returns once the screen
		// finishes. Nothing is handed back, so a list shows the referral only after it reloads.
		ReferralAddActivity add = Robolectric.buildActivity(ReferralAddActivity.class, open).setup().get();
		fill(add, name);
		pickDoctor(add, "韩振华");
		add.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(add::isFinishing);
		return add;
	}

	/** Both tabs: the others' referrals searched and sorted, mine with the doctor asked; a tap opens the detail. */
	@Test
	public void browseBothTabsSearchAndSort() {
		SERVER.signIn();
		ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class).setup().get();
		ListView other = list(screen, false);
		// At least two rows are needed for the sort check to mean anything.
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(other).size() >= 2);
		screen.findViewById(R.id.tv_desc).performClick();
		// After the menu choice, the names must match the same names sorted with the Chinese
		// collator.
		GroupConsultationActivityTest.choose(R.id.rl_managepatient_thre);
		StubServerRule.waitFor(() -> {
			List<String> byName = new ArrayList<String>(GroupConsultationActivityTest.names(other));
			byName.sort(Collator.getInstance(Locale.CHINA));
			return byName.equals(GroupConsultationActivityTest.names(other));
		});
		((EditText) screen.findViewById(R.id.et_searchname)).setText("周");
		screen.findViewById(R.id.tv_gosearch).performClick();
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(other).equals(Arrays.asList("周建国")));
		PatientDiagnosis row = GroupConsultationActivityTest.rows(other).get(0);
		assertEquals("韩振华", row.getDoctorName());
		other.performItemClick(null, 1, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReferralMyPatientItem.class.getName(), open.getComponent().getClassName());
		// The tap opens the detail screen with the other-referrals title and the seeded id.
		assertEquals("其他转诊", open.getStringExtra("TITLE"));
		assertEquals("rf-seed-02", open.getStringExtra("ID"));

		// The referral is added on a separate screen. The search is then cleared and the other
		// sort is chosen before the mine tab is opened.
		addReferral(new Intent(), "邱德明");
		screen.findViewById(R.id.iv_clear).performClick();
		screen.findViewById(R.id.tv_desc).performClick();
		GroupConsultationActivityTest.choose(R.id.rl_managepatient_two);
		ListView mine = list(screen, true);
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(mine).contains("邱德明"));
		View mineRow = mine.getAdapter().getView(GroupConsultationActivityTest.names(mine).indexOf("邱德明") + 1, null, mine);
		// An unanswered referral on my tab shows the not-accepted flag and no accept button.
		assertEquals("未接受", ((TextView) mineRow.findViewById(R.id.tv_flag)).getText().toString());
		assertEquals(View.GONE, mineRow.findViewById(R.id.tv_ok).getVisibility());
		mine.performItemClick(null, GroupConsultationActivityTest.names(mine).indexOf("邱德明") + 1, 0);
		open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReferralMyAddPatientItem.class.getName(), open.getComponent().getClassName());
		assertEquals("我的转诊", open.getStringExtra("TITLE"));
	}

	/** I accept one referral sent to me and refuse another; the sender sees both answers. */
	@Test
	public void acceptOrRefuseAndTheSenderSees() {
		SERVER.signIn();
		ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class).setup().get();
		ListView other = list(screen, false);
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(other).contains("钱晓东"));
		// The header offset is added when building the row view. The wait then looks up the row
		// again on each poll, since reloading may reorder the list.
		int accepted = GroupConsultationActivityTest.names(other).indexOf("郑美玲") + 1;
		other.getAdapter().getView(accepted, null, other).findViewById(R.id.tv_ok).performClick();
		StubServerRule.waitFor(() -> "1".equals(GroupConsultationActivityTest.rows(other).get(
				GroupConsultationActivityTest.names(other).indexOf("郑美玲")).getReferralFlag()));
		assertEquals("已接受转诊", ShadowToast.getTextOfLatestToast());
		int refused = GroupConsultationActivityTest.names(other).indexOf("钱晓东") + 1;
		// Refusing removes the row from the other tab, whereas accepting only changes its flag.
		other.getAdapter().getView(refused, null, other).findViewById(R.id.tv_out).performClick();
		StubServerRule.waitFor(() -> !GroupConsultationActivityTest.names(other).contains("钱晓东"));

		// The second account sent the seeded referrals. Its own tab shows the accepted and refused
		// flags, and the signed-in first account as the doctor asked.
		SERVER.signIn("13900000002", "PASSWORD_PLACEHOLDER");
		ReferralActivity sender = Robolectric.buildActivity(ReferralActivity.class).setup().get();
		ListView sent = list(sender, true);
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(sent).contains("钱晓东"));
		View acceptedRow = sent.getAdapter().getView(GroupConsultationActivityTest.names(sent).indexOf("郑美玲") + 1, null, sent);
		assertEquals("已接受", ((TextView) acceptedRow.findViewById(R.id.tv_flag)).getText().toString());
		View refusedRow = sent.getAdapter().getView(GroupConsultationActivityTest.names(sent).indexOf("钱晓东") + 1, null, sent);
		assertEquals("已拒绝", ((TextView) refusedRow.findViewById(R.id.tv_flag)).getText().toString());
		assertEquals("体验医生", GroupConsultationActivityTest.rows(sent).get(0).getDoctorName());
	}

	/** Two referrals refused one after the other, the second before the first answer: each takes away its own row. */
	@Test
	public void refuseTwoInARow() {
		SERVER.signIn();
		addReferral(new Intent(), "龙海燕");
		addReferral(new Intent(), "龙海波");
		SERVER.signIn("13900000002", "PASSWORD_PLACEHOLDER");
		ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class).setup().get();
		ListView other = list(screen, false);
		List<String> refused = Arrays.asList("龙海燕", "龙海波");
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(other).containsAll(refused));
		// Both positions are taken from one snapshot before either tap, with the upper row tapped
		// first. The second tap therefore assumes the list has not yet shifted after the first
		// refusal.
		List<String> names = GroupConsultationActivityTest.names(other);
		List<String> left = new ArrayList<String>(names);
		left.removeAll(refused);
		int first = Math.min(names.indexOf("龙海燕"), names.indexOf("龙海波")) + 1;
		int second = Math.max(names.indexOf("龙海燕"), names.indexOf("龙海波")) + 1;
		other.getAdapter().getView(first, null, other).findViewById(R.id.tv_out).performClick();
		other.getAdapter().getView(second, null, other).findViewById(R.id.tv_out).performClick();
		// Every remaining row stays, in its previous order.
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(other).equals(left));
	}

	/** A referral by hand to one doctor, its patient not taken under management; my tab reloads with it. */
	@Test
	public void createReferralByHand() {
		SERVER.signIn();
		ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class).setup().get();
		// The title button opens the add menu, and the first option starts the hand-made form for
		// a result.
		screen.findViewById(R.id.iv_title_right).performClick();
		GroupConsultationActivityTest.choose(R.id.rl_managepatient_One);
		ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
		ReferralAddActivity add = Robolectric.buildActivity(ReferralAddActivity.class, open.intent).setup().get();
		fill(add, "施永康");
		pickDoctor(add, "韩振华");
		assertEquals("韩振华", text(add, R.id.tv_referral_docname));
		// This toggle leaves the patient out of management. The stored referral then carries
		// messageSendFlag "0" and sourceFlag "1".
		add.findViewById(R.id.iv_manage_white).performClick();
		add.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(add::isFinishing);
		assertEquals("转诊申请已提交", ShadowToast.getTextOfLatestToast());

		// Handing the form's result back makes the mine tab reload with the new referral.
		shadowOf(screen).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		ListView mine = screen.findViewById(R.id.my_referral_Pulldown);
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(mine).contains("施永康"));
		JSONObject stored = SERVER.server().store().find("referrals", "patientName", "施永康");
		// The picked doctor is stored by id d-0002.
		assertEquals("d-0002", stored.getString("doctorId"));
		assertEquals("0", stored.getString("messageSendFlag"));
		assertEquals("1", stored.getString("sourceFlag"));
	}

	/** The hand-made referral's checks come in order. */
	@Test
	public void createByHandChecks() {
		SERVER.signIn();
		ReferralAddActivity add = Robolectric.buildActivity(ReferralAddActivity.class).setup().get();
		// Each submit shows the toast for the first empty field, in this order: name, gender, age,
		// diagnosis, opinion. With the doctor still unpicked, the screen stays open.
		add.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请输入转诊名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_apply_name)).setText("施永康");
		add.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		((RadioButton) add.findViewById(R.id.girl)).setChecked(true);
		add.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_apply_age)).setText("48");
		add.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请输入初诊诊断", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_first_referral)).setText("颈动脉狭窄");
		add.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请输入初诊意见", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}

	/** A referral for a project patient through the pickers: the list learns of it and the detail has the phone sent. */
	@Test
	public void applyForProjectPatient() {
		SERVER.signIn();
		GroupConsultationActivityTest.projectPatient("温丽娟", "13800000302");
		ReferralActivity screen = Robolectric.buildActivity(ReferralActivity.class).setup().get();
		screen.findViewById(R.id.iv_title_right).performClick();
		GroupConsultationActivityTest.choose(R.id.rl_managepatient_two);
		// ProjectPick walks the project and patient pickers. The project picker is asked for a
		// referral, and its final start intent targets ReferralStartActivity.
		GroupConsultationActivityTest.ProjectPick pick = new GroupConsultationActivityTest.ProjectPick(screen, "温丽娟");
		assertEquals("referral", pick.pickProject.intent.getStringExtra("ADD"));
		assertEquals(ReferralStartActivity.class.getName(), pick.start.intent.getComponent().getClassName());

		ReferralStartActivity apply = Robolectric.buildActivity(ReferralStartActivity.class, pick.start.intent).setup().get();
		apply.findViewById(R.id.iv_title_right).performClick();
		// This form's checks run in the order diagnosis, opinion, doctor.
		assertEquals("请输入初诊诊断", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.et_first_referral)).setText("糖尿病足");
		apply.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请输入初诊意见", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.et_first_referralID)).setText("转专科换药");
		apply.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请选择医生", ShadowToast.getTextOfLatestToast());
		pickDoctor(apply, "韩振华");
		apply.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(apply::isFinishing);

		// handBack returns the results up through the pickers. The project picker closes and the
		// list reloads.
		pick.handBack(apply, screen);
		assertTrue(pick.projects.isFinishing());
		ListView mine = screen.findViewById(R.id.my_referral_Pulldown);
		StubServerRule.waitFor(() -> GroupConsultationActivityTest.names(mine).contains("温丽娟"));
		mine.performItemClick(null, GroupConsultationActivityTest.names(mine).indexOf("温丽娟") + 1, 0);
		ReferralMyPatientItem detail = Robolectric.buildActivity(ReferralMyPatientItem.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		StubServerRule.waitFor(() -> "温丽娟".equals(text(detail, R.id.tv_nick)));
		assertEquals("韩振华", text(detail, R.id.tv_apply_name));
		assertEquals("13900000002", text(detail, R.id.tv_phone));
		// The private field diagnosis is read by reflection. The sender's phone comes from the
		// signed-in account and is marked public.
		PatientDiagnosis shown = ReflectionHelpers.getField(detail, "diagnosis");
		assertEquals("test_account", shown.getApplyCellphone());
		assertTrue(shown.isPublicCellphoneFlag());
	}

	/** My referral by hand is edited; the doctor asked stays. Another's is only shown. */
	@Test
	public void viewAndEditKeepsTheDoctor() {
		SERVER.signIn();
		addReferral(new Intent(), "龚建平");
		ReferralMyAddPatientItem edit = Robolectric.buildActivity(ReferralMyAddPatientItem.class,
				openFromList(true, "龚建平")).setup().get();
		StubServerRule.waitFor(() -> "龚建平".equals(text(edit, R.id.tv_name)));
		assertEquals("韩振华", text(edit, R.id.tv_apply_name));
		// My own hand-made referral shows the save button, so it can be edited.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_title_right).getVisibility());
		((EditText) edit.findViewById(R.id.et_apply_age)).setText("49");
		edit.findViewById(R.id.iv_title_right).performClick();
		// Saving needs a main symptom. The symptom is picked through
		// SearchEntityNameActivityTest.pick and its result is returned by hand.
		assertEquals("请选择主症", ShadowToast.getTextOfLatestToast());
		edit.findViewById(R.id.ll_bingzhong).performClick();
		Intent subject = shadowOf(edit).getNextStartedActivity();
		shadowOf(edit).receiveResult(subject, Activity.RESULT_OK,
				shadowOf(SearchEntityNameActivityTest.pick(subject, "脑卒中")).getResultIntent());
		((EditText) edit.findViewById(R.id.et_first_referral_remak)).setText("右侧颈动脉");
		edit.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(edit::isFinishing);
		JSONObject stored = SERVER.server().store().find("referrals", "patientName", "龚建平");
		assertEquals("49", stored.getString("age"));
		assertEquals("脑卒中", stored.getString("goodEntityName"));
		// The edit keeps the doctor first picked.
		assertEquals("d-0002", stored.getString("doctorId"));

		ReferralMyAddPatientItem other = Robolectric.buildActivity(ReferralMyAddPatientItem.class,
				openFromList(false, "郑美玲")).setup().get();
		StubServerRule.waitFor(() -> "郑美玲".equals(text(other, R.id.tv_name)));
		assertEquals("韩振华", text(other, R.id.tv_apply_name));
		assertEquals("13900000002", text(other, R.id.tv_phone));
		assertEquals("继发性高血压待排", text(other, R.id.et_first_referral));
		// Another doctor's referral opens on the same screen with the save button hidden, so it is
		// read only.
		assertEquals(View.GONE, other.findViewById(R.id.iv_title_right).getVisibility());
	}

	/** The doctor asked writes his opinion from the referral's doctor list, which opens each row's doctor; the sender reads it there. */
	@Test
	public void referralOpinions() {
		SERVER.signIn();
		ReferralMyPatientItem referral = Robolectric.buildActivity(ReferralMyPatientItem.class,
				openFromList(false, "周建国")).setup().get();
		StubServerRule.waitFor(() -> "周建国".equals(text(referral, R.id.tv_nick)));
		assertEquals("韩振华", text(referral, R.id.tv_apply_name));
		assertEquals("13900000002", text(referral, R.id.tv_phone));
		// Linking doctor d-0002 to the seeded referral gives the doctor list one more row.
		JSONObject colleague = new JSONObject(true);
		colleague.put("id", "cd-test-02");
		colleague.put("diagnosisId", "rf-seed-02");
		colleague.put("doctorId", "d-0002");
		SERVER.server().store().add("consultDoctors", colleague);
		referral.findViewById(R.id.tv_update_referral).performClick();
		ShadowActivity.IntentForResult doctorsOpen = shadowOf(referral).getNextStartedActivityForResult();
		assertEquals(ReferralDoctorListActivity.class.getName(), doctorsOpen.intent.getComponent().getClassName());
		ReferralDoctorListActivity doctors = Robolectric.buildActivity(ReferralDoctorListActivity.class,
				doctorsOpen.intent).setup().get();
		ListView rows = doctors.findViewById(R.id.lv_pulldown);
		// More than three adapter rows are needed before the rows are used. Position 1 opens the
		// signed-in doctor's opinion for this referral.
		StubServerRule.waitFor(() -> rows.getAdapter().getCount() > 3);
		rows.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult opinionOpen = shadowOf(doctors).getNextStartedActivityForResult();
		assertEquals("rf-seed-02", opinionOpen.intent.getStringExtra("ID"));
		ReferralUpdateOpinionActivity write = Robolectric.buildActivity(ReferralUpdateOpinionActivity.class,
				opinionOpen.intent).setup().get();
		StubServerRule.waitFor(() -> text(write, R.id.tv_doctorinfo).startsWith("体验医生"));
		((EditText) write.findViewById(R.id.et_opinion_info)).setText("脑梗死恢复期 合并高血压");
		((EditText) write.findViewById(R.id.et_opinion_case)).setText("收入心内科");
		write.findViewById(R.id.bt_save).performClick();
		StubServerRule.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Saving puts the suggestion into the result intent as ConsultSuggest.
		assertEquals("收入心内科", shadowOf(write).getResultIntent().getStringExtra("ConsultSuggest"));
		// Position 2 opens the linked colleague's opinion instead.
		rows.performItemClick(null, 2, 0);
		ReferralUpdateOpinionActivity second = Robolectric.buildActivity(ReferralUpdateOpinionActivity.class,
				shadowOf(doctors).getNextStartedActivityForResult().intent).setup().get();
		StubServerRule.waitFor(() -> text(second, R.id.tv_doctorinfo).startsWith("韩振华"));

		// As the sender, the opinion screen shows the saved suggestion with the save button
		// hidden.
		SERVER.signIn("13900000002", "PASSWORD_PLACEHOLDER");
		ReferralUpdateOpinionActivity read = Robolectric.buildActivity(ReferralUpdateOpinionActivity.class,
				new Intent().putExtra("ID", "rf-seed-02")).setup().get();
		StubServerRule.waitFor(() -> "收入心内科".equals(text(read, R.id.et_opinion_case)));
		assertEquals(View.GONE, read.findViewById(R.id.bt_save).getVisibility());
	}
}
