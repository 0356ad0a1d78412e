/*
 * Tests a project patient's screen, opened the way the project's patient list opens it, against
 * one class-wide stub server. The tests cover the stage list and the record screen a stage starts,
 * and adding daily follow-up stages through ProjectPlanAddActivity. They also cover viewing and
 * editing base data in ResearchPatientOtherInfoActivity, the leave screen of a patient whose last
 * stage is the leave, the menu's three start screens, and what a patient the tests open without
 * enrolling may not do. Most tests enrol a fresh patient with
 * ResearchProjectPatientActivityTest.enrolByServer and reach it through openPatient, so each
 * screen gets the intent the app builds. Results of child screens come back by calling
 * onActivityResult directly with the captured request code.
 */
package com.fenvorio.doctor.activity.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.econindex.DifficultCaseStartActivity;
import com.fenvorio.doctor.activity.econindex.GroupConsultationStartActivity;
import com.fenvorio.doctor.activity.econindex.PatientCaseItemActivity;
import com.fenvorio.doctor.activity.econindex.ReferralStartActivity;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.Plan;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 to 11: one patient of a project, its stages, daily follow-ups, base data and leaving. */
@RunWith(RobolectricTestRunner.class)
public class ResearchPatientInfoActivityTest {
	/**
	 * Shared for the whole class, so each test enrols a patient under its own name and phone.
	 * Patients opened without enrolling must already be on the server.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Reads stage names from the adapter's items, not from row views. Each item is cast to Plan,
	 * so this holds only while the adapter's items are Plan objects.
	 */
	static List<String> stages(ListView list) {
		// The list's adapter is used as returned, with no header unwrapping, so position i here is
		// adapter item i.
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Plan plan = (Plan) adapter.getItem(i);
			names.add(plan.getProjectName());
		}
		return names;
	}

	/** The daily follow-ups offered, as their rows show them. */
	static List<String> offered(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Unlike stages, the names come from each drawn row's project-name view. Each row is
			// built fresh from the adapter with a null convertView.
			names.add(ResearchPostsTest.text(list.getAdapter().getView(i, null, list), R.id.project_tv_proname));
		}
		return names;
	}

	/** The base-data screen for the started intent, as the app opens it: no view has focus while it loads. */
	static ResearchPatientOtherInfoActivity openBaseData(Intent intent) {
		// The base-data screen is built straight from the captured intent and taken through setup,
		// as in the other openers.
		return Robolectric.buildActivity(ResearchPatientOtherInfoActivity.class, intent).setup().get();
	}

	/** The patient's screen as the project's list opens it for the row of that name. */
	static ResearchPatientInfoActivity openPatient(String name) {
		// Opens the project list for ResearchProjectPatientActivityTest's project and waits until
		// the named patient's row has loaded.
		ResearchProjectPatientActivity project = ResearchProjectPatientActivityTest.open(
				new Intent().putExtra("project", ResearchProjectPatientActivityTest.project()));
		ListView list = project.findViewById(R.id.research_Pulldown);
		StubServerRule.waitFor(() -> ResearchProjectPatientActivityTest.names(list).contains(name));
		// The +1 skips one leading list position, so the patient at index i of names is clicked as
		// position i + 1.
		list.performItemClick(null, ResearchProjectPatientActivityTest.names(list).indexOf(name) + 1, 0);
		ShadowActivity.IntentForResult open = shadowOf(project).getNextStartedActivityForResult();
		// The patient screen must be started for a result with request code 101 and project pj-01.
		assertEquals(101, open.requestCode);
		assertEquals("pj-01", open.intent.getStringExtra("projectId"));
		// The next started intent is taken off the queue and discarded, so it cannot be mistaken
		// for one the patient screen starts later.
		shadowOf(project).getNextStartedActivity();
		// The patient screen is built from the captured intent, so it carries exactly the extras
		// the list put on it.
		return Robolectric.buildActivity(ResearchPatientInfoActivity.class, open.intent).setup().get();
	}

	/** Job 8: the doctor's patient with its project stages; a stage opens its record. */
	@Test
	public void followsThePatientsProjectStages() {
		SERVER.signIn();
		ResearchProjectPatientActivityTest.enrolByServer("郑洁", "13900000301");
		ResearchPatientInfoActivity patient = openPatient("郑洁");
		assertEquals("郑洁", ((TextView) patient.findViewById(R.id.tv_manage_nick)).getText().toString());
		assertEquals("13900000301", ((TextView) patient.findViewById(R.id.manage_tv_phone)).getText().toString());
		assertEquals("项目阶段", ((TextView) patient.findViewById(R.id.tv_cernn_text)).getText().toString());
		assertEquals("+日常随访", ((TextView) patient.findViewById(R.id.tv_plan_add)).getText().toString());
		ListView list = patient.findViewById(R.id.listview);
		// A freshly enrolled patient shows three stages, loaded after setup, with the first one
		// asserted by name.
		StubServerRule.waitFor(() -> stages(list).size() == 3);
		assertEquals("基线访视", stages(list).get(0));

		// Position 1 is the second stage. Its Plan goes to PatientCaseItemActivity together with
		// the row patient's projectPatientId as infoId and its id as PatientId.
		list.performItemClick(null, 1, 0);
		ShadowActivity.IntentForResult stage = shadowOf(patient).getNextStartedActivityForResult();
		assertEquals(PatientCaseItemActivity.class.getName(), stage.intent.getComponent().getClassName());
		assertEquals("第1次随访", ((Plan) stage.intent.getSerializableExtra("plan")).getProjectName());
		// The Patient extra is read back from the patient screen's own intent, so the ids are
		// compared with what the list passed in.
		Patient row = (Patient) patient.getIntent().getSerializableExtra("patient");
		assertEquals(row.getProjectPatientId(), stage.intent.getStringExtra("infoId"));
		assertEquals(row.getId(), stage.intent.getStringExtra("PatientId"));
	}

	/** Job 9: daily follow-ups ticked and saved join the patient's stages. */
	@Test
	public void addsDailyFollowUpStages() {
		SERVER.signIn();
		ResearchProjectPatientActivityTest.enrolByServer("冯雪", "13900000302");
		ResearchPatientInfoActivity patient = openPatient("冯雪");
		ListView stagesList = patient.findViewById(R.id.listview);
		// The initial three stages are waited for first, so the later count of four can only come
		// from the added follow-up.
		StubServerRule.waitFor(() -> stages(stagesList).size() == 3);
		patient.findViewById(R.id.tv_plan_add).performClick();
		ShadowActivity.IntentForResult add = shadowOf(patient).getNextStartedActivityForResult();
		assertEquals(ProjectPlanAddActivity.class.getName(), add.intent.getComponent().getClassName());
		// The add screen gets the patient's ProjectMainId. It is then run for real from the
		// captured intent, so its own load and save are exercised.
		assertEquals("pm-01", add.intent.getStringExtra("ProjectMainId"));
		ProjectPlanAddActivity daily = Robolectric.buildActivity(ProjectPlanAddActivity.class, add.intent).setup().get();
		ListView choices = daily.findViewById(R.id.research_pull);
		StubServerRule.waitFor(() -> offered(choices).size() == 2);
		assertEquals("每日血压记录", offered(choices).get(0));
		// Tapping position 0 ticks the first offered follow-up. The OK button saves it, and the
		// screen must finish with RESULT_OK.
		choices.performItemClick(null, 0, 0);
		daily.findViewById(R.id.patient_bt_ok).performClick();
		StubServerRule.waitFor(daily::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(daily).getResultCode());
		// The add screen's result intent goes to the patient screen's onActivityResult with the
		// original request code. After that, the stage list must grow from three to four and
		// include the added follow-up.
		patient.onActivityResult(add.requestCode, Activity.RESULT_OK, shadowOf(daily).getResultIntent());
		StubServerRule.waitFor(() -> stages(stagesList).contains("每日血压记录"));
		assertEquals(4, stages(stagesList).size());
		// The new stage is found by name, not by position, and its row is drawn fresh so its
		// labelled fields can be read.
		View row = stagesList.getAdapter().getView(stages(stagesList).indexOf("每日血压记录"), null, stagesList);
		// Start, duration and period are compared as the row's full label text: 0, 30 and 1.
		assertEquals("开始日期:0", ResearchPostsTest.text(row, R.id.tv_plan_forbigintiem));
		assertEquals("持续时间:30", ResearchPostsTest.text(row, R.id.tv_plan_forendtiem));
		assertEquals("执行周期:1", ResearchPostsTest.text(row, R.id.tv_plan_foralltime));

		// what was added is not offered again
		ProjectPlanAddActivity again = Robolectric.buildActivity(ProjectPlanAddActivity.class, add.intent).setup().get();
		// A second add screen on the same intent must now offer only one of the two follow-ups,
		// the one not yet added.
		ListView left = again.findViewById(R.id.research_pull);
		StubServerRule.waitFor(() -> offered(left).size() == 1);
		assertEquals("每周用药记录", offered(left).get(0));
	}

	/** Job 10: the base data shown and edited; the edit comes back to the patient's screen. */
	@Test
	public void viewsAndEditsTheBaseData() {
		SERVER.signIn();
		String patientId = ResearchProjectPatientActivityTest.enrolByServer("褚红", "13900000303");
		ResearchPatientInfoActivity patient = openPatient("褚红");
		patient.findViewById(R.id.rl_patient_info).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(patient).getNextStartedActivityForResult();
		assertEquals(ResearchPatientOtherInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
		ResearchPatientOtherInfoActivity base = openBaseData(edit.intent);
		EditText name = base.findViewById(R.id.patient_et_reqname);
		StubServerRule.waitFor(() -> "褚红".equals(name.getText().toString()));
		assertEquals("13900000303", ((EditText) base.findViewById(R.id.patient_et_phone)).getText().toString());
		assertEquals(View.VISIBLE, base.findViewById(R.id.tv_title_right).getVisibility());
		name.setText("褚红梅");
		((EditText) base.findViewById(R.id.patient_et_SG)).setText("162");
		base.findViewById(R.id.tv_title_right).performClick();
		StubServerRule.waitFor(base::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("褚红梅", SERVER.server().store().find("patients", "patientId", patientId).getString("patientName"));
		assertEquals("162", SERVER.server().store().find("patients", "patientId", patientId)
				.getJSONObject("demographic").getString("height"));
		patient.onActivityResult(edit.requestCode, shadowOf(base).getResultCode(), shadowOf(base).getResultIntent());
		assertEquals("褚红梅", ((TextView) patient.findViewById(R.id.tv_manage_nick)).getText().toString());
	}

	/** Job 9: a daily follow-up screen recreated while its list loads offers each follow-up once. */
	@Test
	public void recreatedDailyFollowUpsAreOfferedOnce() {
		SERVER.signIn();
		ResearchProjectPatientActivityTest.enrolByServer("韩梅", "13900000306");
		ResearchPatientInfoActivity patient = openPatient("韩梅");
		patient.findViewById(R.id.tv_plan_add).performClick();
		// Only create runs, and recreate then rebuilds the screen. The first instance's list is
		// kept alongside the new one.
		ActivityController<ProjectPlanAddActivity> daily = Robolectric.buildActivity(ProjectPlanAddActivity.class,
				shadowOf(patient).getNextStartedActivityForResult().intent).create();
		ListView first = daily.get().findViewById(R.id.research_pull);
		ListView choices = daily.recreate().get().findViewById(R.id.research_pull);
		// The wait ends early if the new list shows more than two entries, which the assertion
		// then fails. Otherwise it ends once both the new and the old lists hold two, so an answer
		// for the first instance has had time to land.
		StubServerRule.waitFor(() -> offered(choices).size() > 2 || offered(choices).size() == 2 && offered(first).size() == 2);
		assertEquals(2, offered(choices).size());
	}

	/** Job 10: a save tapped when the patient could not be loaded sends nothing and keeps the screen. */
	@Test
	public void baseDataSavedBeforeThePatientLoaded() {
		SERVER.signIn();
		ResearchProjectPatientActivityTest.enrolByServer("秦岚", "13900000307");
		ResearchPatientInfoActivity patient = openPatient("秦岚");
		patient.findViewById(R.id.rl_patient_info).performClick();
		Intent edit = shadowOf(patient).getNextStartedActivityForResult().intent;
		// The toast count is taken before the screen opens. The wait inside therefore ends on any
		// newly shown toast, whatever its text.
		int toasts = ShadowToast.shownToastCount();
		StubServerRule.unreachable(() -> {
			ResearchPatientOtherInfoActivity base = openBaseData(edit);
			StubServerRule.waitFor(() -> ShadowToast.shownToastCount() > toasts);
			((EditText) base.findViewById(R.id.patient_et_reqname)).setText("秦岚");
			// A name is typed so the save is not refused for an empty name. Even so, the screen
			// must stay open.
			base.findViewById(R.id.tv_title_right).performClick();
			assertFalse(base.isFinishing());
		});
	}

	/** Job 11: when and why a patient left the project, opened from the last of his stages. */
	@Test
	public void showsWhyAndWhenThePatientLeft() {
		SERVER.signIn();
		// This patient is opened by name without enrolling. Its four stages end with the leave
		// stage at position 3.
		ResearchPatientInfoActivity patient = openPatient("王秀兰");
		ListView list = patient.findViewById(R.id.listview);
		StubServerRule.waitFor(() -> stages(list).size() == 4);
		assertEquals("第2次随访", stages(list).get(2));
		// Position 3 starts PatientCaseItemOverActivity. That screen's reason, date and text fill
		// after setup, so the reason is waited on before the others are read.
		list.performItemClick(null, 3, 0);
		Intent open = shadowOf(patient).getNextStartedActivity();
		assertEquals(PatientCaseItemOverActivity.class.getName(), open.getComponent().getClassName());
		PatientCaseItemOverActivity over = Robolectric.buildActivity(PatientCaseItemOverActivity.class, open).setup().get();
		TextView reason = over.findViewById(R.id.case_way);
		StubServerRule.waitFor(() -> "失访".equals(reason.getText().toString()));
		assertEquals("2024-05-20", ((TextView) over.findViewById(R.id.case_time)).getText().toString());
		assertEquals("患者迁居外地，无法继续随访。", ((TextView) over.findViewById(R.id.case_info)).getText().toString());
	}

	/** Job 7: the patient's menu starts a referral, a consultation or a case share for it. */
	@Test
	public void startsAReferralAConsultationOrACaseShare() {
		SERVER.signIn();
		String patientId = ResearchProjectPatientActivityTest.enrolByServer("卫东", "13900000304");
		ResearchPatientInfoActivity patient = openPatient("卫东");
		String projectPatientId = ((Patient) patient.getIntent().getSerializableExtra("patient")).getProjectPatientId();
		// items and screens are parallel arrays: the menu entry at index i must start the screen
		// at index i.
		int[] items = {R.id.rl_managepatient_One, R.id.rl_managepatient_two, R.id.rl_managepatient_thre};
		Class<?>[] screens = {ReferralStartActivity.class, GroupConsultationStartActivity.class,
				DifficultCaseStartActivity.class};
		for (int i = 0; i < items.length; i++) {
			// The menu popup is shown anew on each pass, and the newest popup's content view is
			// searched for the entry.
			patient.findViewById(R.id.iv_title_right).performClick();
			shadowOf(patient.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[i]).performClick();
			Intent next = shadowOf(patient).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Every start screen must receive the enrolled patient's id and project pj-01.
			assertEquals(patientId, next.getStringExtra("patientId"));
			assertEquals("pj-01", next.getStringExtra("projectId"));
		}
		// The case-share screen is also built from a hand-made intent that adds ProjectPatientId.
		// The test only checks that its setup runs without throwing.
		Intent caseShare = new Intent(patient, DifficultCaseStartActivity.class).putExtra("patientId", patientId)
				.putExtra("projectId", "pj-01").putExtra("ProjectPatientId", projectPatientId);
		Robolectric.buildActivity(DifficultCaseStartActivity.class, caseShare).setup();
	}

	/** A colleague's patient: no menu, no daily follow-ups, base data read only, no add once he left. */
	@Test
	public void aColleaguesPatientIsOnlyShown() {
		SERVER.signIn();
		ResearchPatientInfoActivity patient = openPatient("王秀兰");
		// For this patient the add link is GONE. The menu's first entry only toasts the refusal,
		// and no screen is started.
		assertEquals(View.GONE, patient.findViewById(R.id.tv_plan_add).getVisibility());
		patient.findViewById(R.id.iv_title_right).performClick();
		shadowOf(patient.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rl_managepatient_One).performClick();
		assertEquals("授权项目只能修改本人添加患者信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(patient).getNextStartedActivity());

		// The second patient's add tap gives the same refusal. Its base data still opens, but with
		// isAuthorizePatiengFlag true, and both save controls are then GONE once the name has
		// loaded.
		ResearchPatientInfoActivity other = openPatient("赵建国");
		other.findViewById(R.id.tv_plan_add).performClick();
		assertEquals("授权项目只能修改本人添加患者信息", ShadowToast.getTextOfLatestToast());
		other.findViewById(R.id.rl_patient_info).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(other).getNextStartedActivityForResult();
		assertTrue(edit.intent.getBooleanExtra("isAuthorizePatiengFlag", false));
		ResearchPatientOtherInfoActivity base = openBaseData(edit.intent);
		EditText name = base.findViewById(R.id.patient_et_reqname);
		StubServerRule.waitFor(() -> "赵建国".equals(name.getText().toString()));
		assertEquals(View.GONE, base.findViewById(R.id.tv_title_right).getVisibility());
		assertEquals(View.GONE, base.findViewById(R.id.patient_bt_save).getVisibility());
	}

	/** The base data wants a name and a valid mobile, from either save; a patient with nothing left to add is told so. */
	@Test
	public void baseDataChecksAndNothingToAdd() {
		SERVER.signIn();
		ResearchProjectPatientActivityTest.enrolByServer("蒋涛", "13900000305");
		ResearchPatientInfoActivity patient = openPatient("蒋涛");
		patient.findViewById(R.id.rl_patient_info).performClick();
		ResearchPatientOtherInfoActivity base = openBaseData(shadowOf(patient).getNextStartedActivityForResult().intent);
		EditText name = base.findViewById(R.id.patient_et_reqname);
		StubServerRule.waitFor(() -> "蒋涛".equals(name.getText().toString()));
		// The checks run in order: an empty name is refused, and with a name back, a seven-digit
		// phone is refused. The bottom save is then tried with the name cleared again and gives
		// the same name toast.
		name.setText("");
		base.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入患者名称", ShadowToast.getTextOfLatestToast());
		name.setText("蒋涛");
		((EditText) base.findViewById(R.id.patient_et_phone)).setText("1390000");
		base.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		name.setText("");
		base.findViewById(R.id.patient_bt_save).performClick();
		assertEquals("请输入患者名称", ShadowToast.getTextOfLatestToast());

		// The add screen is built by hand for project pj-02, patient p-r02 and an empty
		// ProjectMainId. With nothing to offer, it toasts and hides its bottom bar.
		ProjectPlanAddActivity daily = Robolectric.buildActivity(ProjectPlanAddActivity.class, new Intent()
				.putExtra("projectId", "pj-02").putExtra("PatientId", "p-r02").putExtra("ProjectMainId", "")).setup().get();
		StubServerRule.waitFor(() -> "该患者无可添加的日常随访信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, daily.findViewById(R.id.ll_bottom_todo).getVisibility());
	}
}
