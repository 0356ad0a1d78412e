/*
 * Drives the research-project screens under Robolectric against the shared stub server: the
 * project list, one project's patient list, the filter, enrol and remove flows, and the project's
 * info and chat links. The static helpers open a project screen and wait for its patients, read
 * rows from the list, pick cohorts, and enrol patients either through the server endpoints or
 * through the enrol form. Activities are built one at a time, so each test reads the intent a
 * screen started and builds the next screen from it. Where one screen asked another for a result,
 * the test passes that result back itself through onActivityResult. Store rows that a test changes
 * are restored in finally blocks, because the class rule's store is shared by every test in the
 * class.
 */
package com.fenvorio.doctor.activity.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.econindex.DifficultCaseStartActivity;
import com.fenvorio.doctor.activity.econindex.ReferralStartActivity;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.util.EconHttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4, 5, 6, 12 and 13: the doctor's projects and the patients of one. */
@RunWith(RobolectricTestRunner.class)
public class ResearchProjectPatientActivityTest {
	/**
	 * One stub server for the whole class, so store changes made by one test stay visible to the
	 * tests that run after it.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** pj-01 as the project lists hand it on. */
	static ResearchProject project() {
		// The serializable project passed as the "project" extra; the screen takes the id, the
		// name shown in its title and the info page URL from it.
		ResearchProject project = new ResearchProject();
		project.setId("pj-01");
		project.setProjectName("高血压社区随访研究");
		project.setUrl("/project/info.html?pj-01");
		project.setProjectOwnType("");
		return project;
	}

	/**
	 * The list has header rows, so the helper unwraps the HeaderViewListAdapter and reads only the
	 * data rows; index 0 here is the first patient, not the list's position 0.
	 */
	static List<Patient> patients(ListView list) {
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<Patient> patients = new ArrayList<Patient>();
		for (int i = 0; i < adapter.getCount(); i++) {
			patients.add((Patient) adapter.getItem(i));
		}
		return patients;
	}

	/**
	 * Patient names in adapter order; the tests use the index of a name here and add one to turn
	 * it into a ListView position past the header.
	 */
	public static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (Patient patient : patients(list)) {
			names.add(patient.getPatientName());
		}
		return names;
	}

	/**
	 * Waits until at least two patients are loaded, which is the two seeded patients of pj-01, so
	 * the callers can assert on a filled list.
	 */
	static ResearchProjectPatientActivity open(Intent intent) {
		ResearchProjectPatientActivity screen = Robolectric.buildActivity(ResearchProjectPatientActivity.class, intent)
				.setup().get();
		ListView list = screen.findViewById(R.id.research_Pulldown);
		StubServerRule.waitFor(() -> patients(list).size() >= 2);
		return screen;
	}

	/**
	 * The doctor's new patient taken into pj-01 (cohort 干预组) as the other screens of the app
	 * do it: added to his patients, then to the project from today; returns the patient's id.
	 */
	static String enrolByServer(String name, String phone) {
		// First call: the doctor creates the patient, and the reply's map.patientId is the new id
		// used by the second call.
		List<NameValuePair> add = new ArrayList<NameValuePair>();
		add.add(new BasicNameValuePair("doctorId", "d-0001"));
		add.add(new BasicNameValuePair("patientName", name));
		add.add(new BasicNameValuePair("cellphone", phone));
		add.add(new BasicNameValuePair("sex", "女"));
		add.add(new BasicNameValuePair("age", "58"));
		String patientId = JSON.parseObject(EconHttpUtil.post("http://s.service.example/client/patient/saveByDoctor.do", add))
				.getJSONObject("map").getString("patientId");
		// Second call: joins the patient to pj-01 in cohort pm-01 with today's ISO date as the
		// join date; the reply's success must be the string "true".
		List<NameValuePair> join = new ArrayList<NameValuePair>();
		join.add(new BasicNameValuePair("doctorId", "d-0001"));
		join.add(new BasicNameValuePair("patientIds", patientId));
		join.add(new BasicNameValuePair("projectId", "pj-01"));
		join.add(new BasicNameValuePair("joinProjectDateTmp", LocalDate.now().toString()));
		join.add(new BasicNameValuePair("projectPlanMainId", "pm-01"));
		assertEquals("true", JSON.parseObject(
				EconHttpUtil.post("http://s.service.example/client/projectPatient/save.do", join)).getString("success"));
		return patientId;
	}

	/** The cohort list that the row opens once the screen has loaded the project's cohorts. */
	static ListView cohorts(Activity screen, int rowId) {
		// The click is repeated on each check because the cohorts load asynchronously; the row
		// shows the cohort dialog only once it has them, and the condition holds when that dialog
		// is showing with its list.
		StubServerRule.waitFor(() -> {
			screen.findViewById(rowId).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.planListView) != null;
		});
		return ShadowDialog.getLatestDialog().findViewById(R.id.planListView);
	}

	/** Enrols a new patient (born 42 years ago) in pj-01 on the enrol screen (job 6) as the project's screen does. */
	static ResearchReqPatientActivity enrol(Intent intent, String name, String phone) {
		// The intent is the one the project screen started, so it already carries the project's
		// extras.
		ResearchReqPatientActivity enrol = Robolectric.buildActivity(ResearchReqPatientActivity.class, intent).setup()
				.get();
		// Takes the first cohort, then opens the baseline-date dialog and dismisses it, which
		// leaves a baseline time chosen (the form later checks for one).
		cohorts(enrol, R.id.patient_rl_plan).performItemClick(null, 0, 0);
		enrol.findViewById(R.id.patient_tv_jxsj).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		EditText code = enrol.findViewById(R.id.patient_et_hzbm);
		// The patient code is filled only if the form left it empty; for example phone 13900000201
		// gives substring(7) = "0201", so the code is GXY-0201.
		if (code.getText().length() == 0) {
			code.setText("GXY-" + phone.substring(7));
		}
		((EditText) enrol.findViewById(R.id.patient_et_name)).setText(name);
		((EditText) enrol.findViewById(R.id.patient_et_tell)).setText(phone);
		((RadioButton) enrol.findViewById(R.id.girl)).setChecked(true);
		enrol.findViewById(R.id.patient_rl_birsday).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate born = LocalDate.now().minusYears(42);
		// DatePickerDialog months count from 0, so getMonthValue() is lowered by one.
		birthday.updateDate(born.getYear(), born.getMonthValue() - 1, born.getDayOfMonth());
		birthday.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		TextView birthdayText = enrol.findViewById(R.id.patient_et_birthday);
		// The field is expected to show the chosen day as yyyy-MM-dd, the format
		// LocalDate.toString gives, before the form is sent.
		StubServerRule.waitFor(() -> born.toString().equals(birthdayText.getText().toString()));
		enrol.findViewById(R.id.patient_bt_patient).performClick();
		// The form finishes itself once the server has saved the patient, so finishing marks a
		// successful enrol.
		StubServerRule.waitFor(enrol::isFinishing);
		return enrol;
	}

	/** Enrols a patient from the project's own screen and returns the reloaded screen's list. */
	static ResearchProjectPatientActivity enrolFromProject(String name, String phone) {
		ResearchProjectPatientActivity screen = open(new Intent().putExtra("project", project()));
		ListView list = screen.findViewById(R.id.research_Pulldown);
		screen.findViewById(R.id.research_rl_request_patient).performClick();
		// The project screen opened the enrol form for a result; its request code is needed to
		// hand the result back.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("pj-01", request.intent.getStringExtra("projectId"));
		ResearchReqPatientActivity enrol = enrol(request.intent, name, phone);
		// Result code 1 is the value the project screen treats as a new enrolment that makes it
		// reload.
		assertEquals(1, shadowOf(enrol).getResultCode());
		// The enrol screen's result is passed back to the project screen by hand, and the project
		// screen then reloads its list.
		screen.onActivityResult(request.requestCode, 1, shadowOf(enrol).getResultIntent());
		StubServerRule.waitFor(() -> names(list).contains(name));
		return screen;
	}

	/** Job 4: the tab's "more" opens the project list; a project opens its patients, also as a picker. */
	@Test
	public void projectListOpensAProjectAlsoAsThePickerOfAnotherScreen() {
		SERVER.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The research tab's views are inflated only after the tab is shown, so the test waits for
		// the "more" link before clicking it.
		main.findViewById(R.id.mainpage_rl_research).performClick();
		StubServerRule.waitFor(() -> main.findViewById(R.id.researchtab_tv_project_more) != null);
		main.findViewById(R.id.researchtab_tv_project_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(ResearchProjectListActivity.class.getName(), more.getComponent().getClassName());
		ResearchProjectListActivity list = Robolectric.buildActivity(ResearchProjectListActivity.class, more).setup().get();
		ListView projects = list.findViewById(R.id.research_pull);
		// The signed-in doctor has three seeded projects.
		StubServerRule.waitFor(() -> ResearchPostsTest.count(projects) == 3);
		assertEquals("高血压社区随访研究", ResearchPostsTest.text(ResearchPostsTest.row(projects, 0), R.id.project_tv_proname));
		// Position 1 is the first project row after the header, which is pj-01.
		projects.performItemClick(null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ResearchProjectPatientActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("pj-01", ((ResearchProject) open.getSerializableExtra("project")).getId());
		// Opened from the tab, no ADD extra is passed on, so the project screen opens in its
		// normal mode.
		assertNull(open.getStringExtra("ADD"));

		// as the project picker of the referral screen
		ResearchProjectListActivity picker = Robolectric.buildActivity(ResearchProjectListActivity.class,
				new Intent().putExtra("ADD", "referral")).setup().get();
		ListView pickerProjects = picker.findViewById(R.id.research_pull);
		StubServerRule.waitFor(() -> ResearchPostsTest.count(pickerProjects) == 3);
		pickerProjects.performItemClick(null, 1, 0);
		// In picker mode the ADD value given to the list is passed on to the project screen it
		// opens.
		assertEquals("referral", shadowOf(picker).getNextStartedActivity().getStringExtra("ADD"));
	}

	/** Job 5: the project's patients; found by name, sorted by name, filtered by cohort and leaving. */
	@Test
	public void findsPatientsByNameSortAndFilter() {
		SERVER.signIn();
		ResearchProjectPatientActivity screen = open(new Intent().putExtra("project", project()));
		ListView list = screen.findViewById(R.id.research_Pulldown);
		assertEquals("高血压社区随访研究", ((TextView) screen.findViewById(R.id.tv_cernn_text)).getText().toString());
		assertTrue(names(list).containsAll(Arrays.asList("王秀兰", "赵建国")));

		((EditText) screen.findViewById(R.id.research_et_searchname)).setText("赵");
		// The search matches by name, so a one-character query leaves only the one patient whose
		// name contains it.
		screen.findViewById(R.id.research_tv_gosearch).performClick();
		StubServerRule.waitFor(() -> names(list).equals(Arrays.asList("赵建国")));

		// Clearing the search reloads the full list before the sort is applied.
		screen.findViewById(R.id.research_iv_clear).performClick();
		StubServerRule.waitFor(() -> names(list).size() >= 2);
		screen.findViewById(R.id.tv_desc).performClick();
		// The sort menu is a PopupWindow, not a Dialog, so it is reached through the application's
		// shadow.
		shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.rl_managepatient_thre).performClick();
		// After sorting by name, one seeded patient must come before the other; both indexOf
		// checks are needed because a missing name gives -1.
		StubServerRule.waitFor(() -> names(list).indexOf("王秀兰") >= 0
				&& names(list).indexOf("王秀兰") < names(list).indexOf("赵建国"));

		// the filter: cohort 干预组 and those who left
		screen.findViewById(R.id.research_rl_serch_patient).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		ResearchProjectSearchPatientActivity filter = Robolectric.buildActivity(ResearchProjectSearchPatientActivity.class,
				request.intent).setup().get();
		// The filter picks its first cohort in the same way the enrol form does.
		cohorts(filter, R.id.search_rl_plan).performItemClick(null, 0, 0);
		((RadioButton) filter.findViewById(R.id.search_rb_tuoluo)).setChecked(true);
		filter.findViewById(R.id.search_bt_patient).performClick();
		assertTrue(filter.isFinishing());
		// The filter's result is handed back to the project screen by hand, as in
		// enrolFromProject.
		screen.onActivityResult(request.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		StubServerRule.waitFor(() -> names(list).equals(Arrays.asList("王秀兰")));
		// The summary line joins the chosen cohort names, each followed by ", ".
		assertEquals("干预组, ", ((TextView) screen.findViewById(R.id.research_tv_search)).getText().toString());
		// With a filter active the search button turns into cancel, and the second click below
		// drops the filter and reloads all patients.
		assertEquals("取消", ((TextView) screen.findViewById(R.id.research_tv_gosearch)).getText().toString());
		// A finishStatus of "0" marks the patient as one who left the project.
		assertEquals("0", patients(list).get(0).getFinishStatus());

		screen.findViewById(R.id.research_tv_gosearch).performClick();
		StubServerRule.waitFor(() -> names(list).size() >= 2);
	}

	/**
	 * Job 6: a new patient enrolled shows in the project and among the doctor's patients; the form sent
	 * her birthday and no age, and the filter's age range 40 to 45 finds her.
	 */
	@Test
	public void enrolsANewPatientWhoShowsInTheProjectAndAmongTheDoctorsPatients() {
		SERVER.signIn();
		// The enrol form sends the birthday chosen as 42 years before today.
		ResearchProjectPatientActivity screen = enrolFromProject("孙丽", "13900000201");
		ListView list = screen.findViewById(R.id.research_Pulldown);
		Patient enrolled = patients(list).get(names(list).indexOf("孙丽"));
		// A patient enrolled by this doctor is not flagged as authorized.
		assertFalse(enrolled.isAuthorizePatiengFlag());
		assertEquals("干预组", enrolled.getProjectPlanMainName());
		// The stored age is empty because the form sent only the birthday.
		assertEquals("", SERVER.server().store().find("patients", "patientId", enrolled.getId()).getString("age"));
		screen.findViewById(R.id.research_rl_serch_patient).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		ResearchProjectSearchPatientActivity filter = Robolectric.buildActivity(ResearchProjectSearchPatientActivity.class,
				request.intent).setup().get();
		filter.findViewById(R.id.search_tv_bigin).performClick();
		((ListView) shadowOf(filter.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 7, 0);
		filter.findViewById(R.id.search_tv_end).performClick();
		((ListView) shadowOf(filter.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 8, 0);
		filter.findViewById(R.id.search_bt_patient).performClick();
		screen.onActivityResult(request.requestCode, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		// Only the new patient fits the age range, so the list shrinks to her alone.
		StubServerRule.waitFor(() -> names(list).equals(Arrays.asList("孙丽")));

		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("StartPage", "MyDepartments")).setup().get();
		ListView mine = main.findViewById(R.id.ManagePulldown);
		StubServerRule.waitFor(() -> names(mine).contains("孙丽"));
	}

	/** Job 5 as a picker and job 7 from it: the doctor's own patient goes on to the screen that asked. */
	@Test
	public void pickerHandsTheDoctorsOwnPatientOnToTheScreenThatAsked() {
		SERVER.signIn();
		enrolByServer("钱芳", "13900000202");
		// The "Difficult" extra opens the project screen as a picker for the difficult-case
		// screen.
		ResearchProjectPatientActivity picker = open(new Intent().putExtra("project", project()).putExtra("ADD", "Difficult"));
		ListView list = picker.findViewById(R.id.research_Pulldown);
		StubServerRule.waitFor(() -> names(list).contains("钱芳"));
		// In picker mode the service bar is hidden.
		assertEquals(View.GONE, picker.findViewById(R.id.research_ll_service).getVisibility());

		// a colleague's patient is not handed on
		list.performItemClick(null, names(list).indexOf("赵建国") + 1, 0);
		// A patient added by a colleague is refused with a toast, and no screen is started.
		assertEquals("授权项目只能修改本人添加患者信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(picker).getNextStartedActivity());

		Patient mine = patients(list).get(names(list).indexOf("钱芳"));
		list.performItemClick(null, names(list).indexOf("钱芳") + 1, 0);
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(DifficultCaseStartActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mine.getId(), next.getStringExtra("patientId"));
		assertEquals("pj-01", next.getStringExtra("projectId"));
		// The picker passes on the patient id, the project id and the id of the patient's project
		// membership.
		assertEquals(mine.getProjectPatientId(), next.getStringExtra("ProjectPatientId"));
		// Building the target screen checks that it accepts the extras it was given.
		Robolectric.buildActivity(DifficultCaseStartActivity.class, next).setup();

		// With ADD set to "referral", the same list hands the patient on to the referral screen
		// instead.
		ResearchProjectPatientActivity referral = open(new Intent().putExtra("project", project()).putExtra("ADD", "referral"));
		ListView referralList = referral.findViewById(R.id.research_Pulldown);
		StubServerRule.waitFor(() -> names(referralList).contains("钱芳"));
		referralList.performItemClick(null, names(referralList).indexOf("钱芳") + 1, 0);
		next = shadowOf(referral).getNextStartedActivity();
		assertEquals(ReferralStartActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(mine.getId(), next.getStringExtra("patientId"));
	}

	/** Job 12: a long press removes the doctor's own patient from the project, not a colleague's. */
	@Test
	public void removesTheDoctorsOwnPatientFromTheProject() {
		SERVER.signIn();
		enrolByServer("周敏", "13900000203");
		ResearchProjectPatientActivity screen = open(new Intent().putExtra("project", project()));
		ListView list = screen.findViewById(R.id.research_Pulldown);
		StubServerRule.waitFor(() -> names(list).contains("周敏"));

		// The long-press listener is called directly with a null view; only the position is used,
		// shifted past the header.
		list.getOnItemLongClickListener().onItemLongClick(list, null, names(list).indexOf("赵建国") + 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_delete).performClick();
		// Deleting a colleague's patient is refused with a toast.
		assertEquals("授权项目中只能删除本人添加的患者信息", ShadowToast.getTextOfLatestToast());

		String patientId = patients(list).get(names(list).indexOf("周敏")).getId();
		// The delete button is clicked on the dialog shown by the first long press.
		list.getOnItemLongClickListener().onItemLongClick(list, null, names(list).indexOf("周敏") + 1, 0);
		dialog.findViewById(R.id.dialog_delete).performClick();
		StubServerRule.waitFor(() -> !names(list).contains("周敏"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Removal must leave no project-patient row that links this patient to pj-01.
		for (JSONObject projectPatient : SERVER.server().store().findAll("projectPatients", "patientId", patientId)) {
			assertFalse("pj-01".equals(projectPatient.getString("projectId")));
		}
		// still the doctor's patient
		assertEquals("1", SERVER.server().store().find("doctorPatients", "patientId", patientId).getString("flag"));
	}

	/** Job 13: the project's info page, and the tab's unread dot cleared once the doctor opens the team's chat. */
	@Test
	public void opensTheInfoPageAndClearsTheTabsUnreadDot() {
		SERVER.signIn();
		// A team message in pj-01 from another doctor, read by nobody, so the project counts as
		// unread for the signed-in doctor.
		JSONObject message = new JSONObject(true);
		message.put("id", "pc-unread");
		message.put("projectId", "pj-01");
		message.put("doctorId", "d-0005");
		message.put("type", "2");
		message.put("descriptorInfo", "请查看新版随访表。");
		message.put("consultTime", "2024-03-02 09:00:00");
		message.put("readBy", new JSONArray());
		SERVER.server().store().add("projectChats", message);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mainpage_rl_research).performClick();
		StubServerRule.waitFor(() -> main.findViewById(R.id.researchtab_lv_project) != null);
		ListView projects = main.findViewById(R.id.researchtab_lv_project);
		// The tab's first project row is pj-01, and it must show its unread dot once all three
		// rows are drawn.
		StubServerRule.waitFor(() -> projects.getChildCount() == 3
				&& projects.getChildAt(0).findViewById(R.id.iv_notred).getVisibility() == View.VISIBLE);
		projects.performItemClick(projects.getChildAt(0), 0, 0);
		ResearchProjectPatientActivity screen = open(shadowOf(main).getNextStartedActivity());
		// The project screen shows the same unread state on its chat entry.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_point).getVisibility());

		screen.findViewById(R.id.research_rl_project_log).performClick();
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("PROJECT_INFO", page.getStringExtra("KEY_FROM_SOURCE"));
		assertEquals("/project/info.html?pj-01", page.getStringExtra("KEY_URL"));
		assertEquals("pj-01", page.getStringExtra("KEY_ID"));
		// The info page is told that there is unread chat.
		assertTrue(page.getBooleanExtra("point", false));
		Robolectric.buildActivity(BrowserActivity.class, page).setup();

		// Opening the team chat hides the point straight away, and the chat screen gets the
		// project id.
		screen.findViewById(R.id.research_rl_project_tall).performClick();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_point).getVisibility());
		assertEquals("pj-01", shadowOf(screen).getNextStartedActivity().getStringExtra("KEY_PROJECT_ID"));
		// The tab's dot also goes once the read state reaches the server and the tab reloads.
		StubServerRule.waitFor(() -> projects.getChildAt(0).findViewById(R.id.iv_notred).getVisibility() == View.GONE);
	}

	/** The filter refuses half or reversed age ranges and a reversed join period. */
	@Test
	public void filterRefusesBadRanges() {
		SERVER.signIn();
		// Built straight from a project id, without the project screen, to check only the form.
		ResearchProjectSearchPatientActivity filter = Robolectric.buildActivity(ResearchProjectSearchPatientActivity.class,
				new Intent().putExtra("projectId", "pj-01")).setup().get();
		TextView min = filter.findViewById(R.id.search_tv_bigin);
		TextView max = filter.findViewById(R.id.search_tv_end);
		// Only a lower bound is set, which is refused as an incomplete age range.
		min.setText("60");
		filter.findViewById(R.id.search_bt_patient).performClick();
		assertEquals("请选择年龄范围", ShadowToast.getTextOfLatestToast());
		// An upper bound below the lower one (60 to 30) is refused.
		max.setText("30");
		filter.findViewById(R.id.search_bt_patient).performClick();
		assertEquals("请重新选择年龄范围", ShadowToast.getTextOfLatestToast());
		// With a valid age range, the reversed join period is what the third toast refuses.
		max.setText("70");
		((TextView) filter.findViewById(R.id.search_tv_rz_bigin)).setText("2024-03-01");
		((TextView) filter.findViewById(R.id.search_tv_rz_end)).setText("2024-02-01");
		filter.findViewById(R.id.search_bt_patient).performClick();
		assertEquals("请重新选择入组时间范围", ShadowToast.getTextOfLatestToast());
		// None of the refusals may finish the filter or return a result.
		assertFalse(filter.isFinishing());
	}

	/** The enrol screen wants a name, a valid mobile and a cohort; the list's dialog sends no SMS without a phone. */
	@Test
	public void enrolAndListChecks() {
		SERVER.signIn();
		// The row count taken before the form is used; after every refused submit it must be the
		// same.
		int enrolled = SERVER.server().store().table("projectPatients").size();
		ResearchReqPatientActivity enrol = Robolectric.buildActivity(ResearchReqPatientActivity.class,
				new Intent().putExtra("projectId", "pj-01").putExtra("ProjectOwnType", "")).setup().get();
		// The cohorts are loaded and their dialog is dismissed, so no cohort is chosen.
		cohorts(enrol, R.id.patient_rl_plan);
		ShadowDialog.getLatestDialog().dismiss();
		enrol.findViewById(R.id.patient_bt_patient).performClick();
		assertEquals("请输入患者名称", ShadowToast.getTextOfLatestToast());
		((EditText) enrol.findViewById(R.id.patient_et_name)).setText("吴刚");
		((EditText) enrol.findViewById(R.id.patient_et_tell)).setText("12345");
		enrol.findViewById(R.id.patient_bt_patient).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) enrol.findViewById(R.id.patient_et_tell)).setText("13900000299");
		enrol.findViewById(R.id.patient_bt_patient).performClick();
		// Name and phone pass; the baseline time is checked next, before the cohort.
		assertEquals("请选择基线时间", ShadowToast.getTextOfLatestToast());
		enrol.findViewById(R.id.patient_tv_jxsj).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		((EditText) enrol.findViewById(R.id.patient_et_hzbm)).setText("GXY-0299");
		enrol.findViewById(R.id.patient_bt_patient).performClick();
		assertEquals("请选择队列", ShadowToast.getTextOfLatestToast());
		// No refused submit may have saved a project patient.
		assertEquals(enrolled, SERVER.server().store().table("projectPatients").size());

		// a patient without a phone gets no SMS
		JSONObject patient = SERVER.server().store().find("patients", "patientId", "p-r02");
		// The phone is cleared in the shared store and restored in finally, so later tests see the
		// seeded value.
		String phone = patient.getString("cellphone");
		patient.put("cellphone", "");
		try {
			ResearchProjectPatientActivity screen = open(new Intent().putExtra("project", project()));
			ListView list = screen.findViewById(R.id.research_Pulldown);
			list.getOnItemLongClickListener().onItemLongClick(list, null, names(list).indexOf("赵建国") + 1, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_send).performClick();
			assertEquals("无电话号码,不能发送短信", ShadowToast.getTextOfLatestToast());
		} finally {
			patient.put("cellphone", phone);
		}
	}

	/** A locked project is not opened; a doctor without projects gets the help page from the empty list. */
	@Test
	public void lockedProjectAndEmptyListHelp() {
		SERVER.signIn();
		ResearchProjectListActivity list = Robolectric.buildActivity(ResearchProjectListActivity.class).setup().get();
		ListView projects = list.findViewById(R.id.research_pull);
		StubServerRule.waitFor(() -> ResearchPostsTest.count(projects) == 3);
		// Position 2 is the second project row, a project in its lock period, which must not open.
		projects.performItemClick(null, 2, 0);
		assertEquals("锁定期项目不允许操作", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		List<JSONObject> projectsOfDoctor = new ArrayList<JSONObject>();
		for (JSONObject project : SERVER.server().store().table("projects")) {
			// JSONArray.remove(Object) reports whether the id was there, so only the projects that
			// had the doctor are remembered and given back in finally.
			if (project.getJSONArray("doctorIds").remove("d-0001")) {
				projectsOfDoctor.add(project);
			}
		}
		try {
			ResearchProjectListActivity empty = Robolectric.buildActivity(ResearchProjectListActivity.class).setup().get();
			// With no projects left, the list shows its empty view, and tapping it opens the help
			// page.
			StubServerRule.waitFor(() -> empty.findViewById(R.id.no_resultId).getVisibility() == View.VISIBLE);
			empty.findViewById(R.id.no_resultId).performClick();
			Intent help = shadowOf(empty).getNextStartedActivity();
			assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
			assertEquals("PROJECT_HELP", help.getStringExtra("KEY_FROM_SOURCE"));
			assertEquals("/project/help_project.html", help.getStringExtra("KEY_URL"));
		} finally {
			for (JSONObject project : projectsOfDoctor) {
				project.getJSONArray("doctorIds").add("d-0001");
			}
		}
	}
}
