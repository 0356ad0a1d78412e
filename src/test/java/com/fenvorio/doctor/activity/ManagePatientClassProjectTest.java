/*
 * Robolectric tests that drive a patient's research-project screens against a stub server,
 * checking both what the screens show and what lands in the server's store. The stub server is set
 * up once for the whole class through the class rule, and each test uses its own patient name and
 * phone. Robolectric only records the activities a screen starts, so each test fetches the
 * recorded intent, builds the next screen itself, and hands results back up with receiveResult,
 * innermost screen first. The helpers stack: projects opens the project list, enrol walks the
 * picker, enrolment form and cohort dialog, and visitFromHome enrols and then opens today's visit
 * from the home tab.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.ClinicServiceBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test starts from a fresh screen built with setup, which drives the activity through create,
 * start and resume before any click.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagePatientClassProjectTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Formatted once when the class loads, in the form "2030-01-09", so it can be compared with
	 * the execute and join dates the screens and store hold.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Delegates to the shared helper; the type parameter lets each caller cast the rows to the
	 * bean it expects.
	 */
	private static <T> List<T> rows(ListView list) {
		return ManagePatientCaseHistoryTest.rows(list);
	}

	/**
	 * Casts the found view to TextView, so the id must name a TextView or a subclass such as
	 * EditText.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The patient's projects screen, opened from the patient's page. */
	private static ManagePatientClassProject projects(String name, String phone) {
		// The intent comes from the shared helper that opens the patient's page on the same stub
		// server; setup then brings the screen to the resumed state.
		Intent open = ManagePatientCaseHistoryTest.openCell(SERVER, 3, name, phone);
		return Robolectric.buildActivity(ManagePatientClassProject.class, open).setup().get();
	}

	/** Enrols the patient of the screen in the picker's first project, with its first cohort. */
	private static void enrol(ManagePatientClassProject projects) {
		// The add icon starts the picker for a result; Robolectric only records that start, so the
		// intent is popped here and the picker is built by hand.
		projects.findViewById(R.id.iv_add_project).performClick();
		Intent pick = shadowOf(projects).getNextStartedActivityForResult().intent;
		ManagePatientClassProjectAddActivity add = Robolectric.buildActivity(ManagePatientClassProjectAddActivity.class,
				pick).setup().get();
		ListView list = add.findViewById(R.id.patient_lv_project);
		// The project list is filled from the server, so the click waits until an adapter is set;
		// clicking earlier would hit an empty list.
		StubServerRule.waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
		CaseHistoryPatientProjectSave save = Robolectric.buildActivity(CaseHistoryPatientProjectSave.class, open).setup()
				.get();
		// A filled number field marks the enrolment form as loaded; the cohort dialog and save are
		// used only after that.
		StubServerRule.waitFor(() -> text(save, R.id.patient_ev_BHnumber).length() > 0);
		save.findViewById(R.id.selectPlanLayout).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.planListView)).performItemClick(null, 0, 0);
		save.findViewById(R.id.project_bt_save).performClick();
		// The form finishes only after the server answers the save, so its result code and intent
		// are read after this wait.
		StubServerRule.waitFor(save::isFinishing);
		// Results go back up in reverse order of opening: the form's result makes the picker
		// finish, and the picker's result reaches the project list.
		shadowOf(add).receiveResult(open, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		assertTrue(add.isFinishing());
		shadowOf(projects).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
	}

	/**
	 * The project list is expandable: each group is a project and its children are that project's
	 * visits.
	 */
	private static ExpandableListView groups(ManagePatientClassProject projects) {
		return projects.findViewById(R.id.patient_elv_project);
	}

	/** 11. A patient's project with its visits; a tap on it lists them, and a visit opens its forms. */
	@Test
	public void projectsAndPlans() {
		// A distinct name and phone keep this patient's enrolments apart from those of the other
		// tests.
		ManagePatientClassProject projects = projects("课题甲", "13600060001");
		assertEquals("课题项目", text(projects, R.id.tv_cernn_text));
		enrol(projects);
		ExpandableListView groups = groups(projects);
		// One group, the single project enrolled in above; its three children match the three
		// visits the child screen lists below.
		StubServerRule.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(3, groups.getExpandableListAdapter().getChildrenCount(0));

		// A tap on the group header starts the child screen with a plain start, not for a result,
		// so getNextStartedActivity is used.
		groups.performItemClick(null, 0, 0);
		Intent open = shadowOf(projects).getNextStartedActivity();
		ManagePatientClassProjectChild child = Robolectric.buildActivity(ManagePatientClassProjectChild.class, open)
				.setup().get();
		assertEquals("高血压社区随访研究", text(child, R.id.tv_cernn_text));
		ListView plans = child.findViewById(R.id.listview);
		// The visits arrive from the server; the wait ends once all three are in the adapter.
		StubServerRule.waitFor(() -> plans.getAdapter().getCount() == 3);
		assertEquals("第1次随访", ((Plan) plans.getAdapter().getItem(1)).getProjectName());
		// The add-form link stays hidden here, while the planless project in
		// formsOfAProjectWithoutPlan shows it.
		assertEquals(View.GONE, child.findViewById(R.id.tv_plan_add).getVisibility());
		// Tapping the first visit opens its forms screen and passes the visit as the serialized
		// "plan" extra, whose main id and execute date are checked below.
		plans.performItemClick(null, 0, 0);
		Intent visit = shadowOf(child).getNextStartedActivityForResult().intent;
		assertEquals(ManagePatientElvItemActivity.class.getName(), visit.getComponent().getClassName());
		assertEquals("ps-01", ((Plan) visit.getSerializableExtra("plan")).getProjectMainId());
		assertEquals(TODAY, ((Plan) visit.getSerializableExtra("plan")).getExecuteDate());
	}

	/** 12. Enrolment through the project picker and the enrolment form: number, cohort, stored. */
	@Test
	public void enrolInProject() {
		ManagePatientClassProject projects = projects("课题乙", "13600060002");
		projects.findViewById(R.id.iv_add_project).performClick();
		Intent pick = shadowOf(projects).getNextStartedActivityForResult().intent;
		ManagePatientClassProjectAddActivity add = Robolectric.buildActivity(ManagePatientClassProjectAddActivity.class,
				pick).setup().get();
		ListView list = add.findViewById(R.id.patient_lv_project);
		StubServerRule.waitFor(() -> list.getAdapter() != null);
		// The picker offers three projects; position 0 is pj-01, position 1 is the locked one
		// tried in enrolmentChecks and position 2 is pj-04.
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("pj-01", open.getStringExtra("projectid"));
		CaseHistoryPatientProjectSave save = Robolectric.buildActivity(CaseHistoryPatientProjectSave.class, open).setup()
				.get();
		// Read before saving, so the new row is not counted: with four stored rows for pj-01, the
		// count plus one is 5 and the expected number is "005".
		String number = String.format("%03d", SERVER.server().store().findAll("projectPatients", "projectId", "pj-01")
				.size() + 1);
		StubServerRule.waitFor(() -> text(save, R.id.patient_ev_BHnumber).length() > 0);
		assertEquals(number, text(save, R.id.patient_ev_BHnumber));
		((EditText) save.findViewById(R.id.patient_et_nameABC)).setText("KTY");
		save.findViewById(R.id.selectPlanLayout).performClick();
		ListView cohorts = ShadowDialog.getLatestDialog().findViewById(R.id.planListView);
		// Position 1 picks the second cohort; its label is shown on the form and its id pm-02 is
		// expected in the stored row.
		cohorts.performItemClick(null, 1, 0);
		assertEquals("对照组", text(save, R.id.projectPlanTV));
		save.findViewById(R.id.project_bt_save).performClick();
		StubServerRule.waitFor(save::isFinishing);
		// The toast is read only after the form has finished, so it is the one shown on a
		// successful save.
		assertEquals("入组成功", ShadowToast.getTextOfLatestToast());
		shadowOf(add).receiveResult(open, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		shadowOf(projects).receiveResult(pick, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ExpandableListView groups = groups(projects);
		StubServerRule.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
		// The row is found by the initials typed above, which no other test uses.
		JSONObject joined = SERVER.server().store().find("projectPatients", "nameAbc", "KTY");
		assertEquals("pm-02", joined.getString("projectPlanMainId"));
		assertEquals(number, joined.getString("patientNumber"));
		assertEquals(TODAY, joined.getString("joinProjectDate"));
	}

	/** The visit of today on the home tab's follow-up list, opened: its forms screen. */
	private static ManagePatientElvItemActivity visitFromHome(String name, String phone) {
		// Enrolment creates the visit dated today, which the home tab then lists as a follow-up
		// row for this patient.
		enrol(projects(name, phone));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView services = main.findViewById(R.id.clinic_lv_servicelist);
		// The home list loads from the server, so the wait checks both that an adapter exists and
		// that this patient's row is present; row returns -1 until then.
		StubServerRule.waitFor(() -> services.getAdapter() != null && row(services, name) >= 0);
		services.performItemClick(null, row(services, name), 0);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(ManagePatientElvItemActivity.class, open).setup().get();
	}

	/**
	 * Linear scan for the first row of type "question" whose patient name matches, or -1 when none
	 * does; each adapter item must be a ClinicServiceBean or the cast fails.
	 */
	private static int row(ListView services, String name) {
		ListAdapter adapter = services.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			ClinicServiceBean bean = (ClinicServiceBean) adapter.getItem(i);
			if ("question".equals(bean.getType()) && name.equals(bean.getPatientName())) {
				return i;
			}
		}
		return -1;
	}

	/** Adds the project's first form to the visit through ＋添加表单, not sent. */
	private static void addForm(Activity visit, int answer) {
		// The add link starts the form picker for a result, which is built by hand like the other
		// screens.
		visit.findViewById(R.id.tv_plan_add).performClick();
		Intent pick = shadowOf(visit).getNextStartedActivityForResult().intent;
		ProjectPlanQuestionActivity forms = Robolectric.buildActivity(ProjectPlanQuestionActivity.class, pick).setup()
				.get();
		ListView list = forms.findViewById(R.id.pll_questions);
		// The forms come from the server, so the click waits until the list has rows.
		StubServerRule.waitFor(() -> rows(list).size() > 0);
		// The item at position 1 is picked.
		list.performItemClick(null, 1, 0);
		// Only when the picker's "have" extra equals "0" is rb_plan_Fu checked before adding; any
		// other value leaves the radio buttons as the picker set them.
		if ("0".equals(pick.getStringExtra("have"))) {
			((RadioButton) forms.findViewById(R.id.rb_plan_Fu)).setChecked(true);
		}
		forms.findViewById(R.id.tv_question_add).performClick();
		// The caller chooses the dialog button: formsOfAVisit passes dialogCancel and
		// formsOfAProjectWithoutPlan passes dialogOk.
		ShadowDialog.getLatestDialog().findViewById(answer).performClick();
		// The picker finishes after the server answers, and its result is then handed back to the
		// calling screen.
		StubServerRule.waitFor(forms::isFinishing);
		shadowOf(visit).receiveResult(pick, shadowOf(forms).getResultCode(), shadowOf(forms).getResultIntent());
	}

	/** 13. The forms of a visit opened from the home tab: added, opened, sent and deleted by swiping. */
	@Test
	public void formsOfAVisit() {
		ManagePatientElvItemActivity visit = visitFromHome("课题丙", "13600060003");
		SwipeMenuListView forms = visit.findViewById(R.id.lvc_plan);
		assertEquals("＋添加表单", text(visit, R.id.tv_plan_add).trim());
		addForm(visit, R.id.dialogCancel);
		addForm(visit, R.id.dialogCancel);
		// Two adds with the cancel button leave two rows on the visit.
		StubServerRule.waitFor(() -> rows(forms).size() == 2);
		QuestionBean second = (QuestionBean) rows(forms).get(1);
		// The stored push behind the second row carries ps-01, the id of the visit's plan, as its
		// typeId.
		assertEquals("ps-01", SERVER.server().store().find("quessionPushes", "id", second.getId()).getString("typeId"));
		// A tap at position 1 is expected to open the form of the first row in rows, with
		// "&type=1" added to its URL.
		forms.performItemClick(null, 1, 0);
		Intent form = shadowOf(visit).getNextStartedActivityForResult().intent;
		assertEquals(((QuestionBean) rows(forms).get(0)).getUrl() + "&type=1", form.getStringExtra("KEY_URL"));
		// Coming back cancelled is expected to leave the first row flagged as new.
		shadowOf(visit).receiveResult(form, Activity.RESULT_CANCELED, new Intent());
		assertTrue(((QuestionBean) rows(forms).get(0)).isNewFlag());

		// The swipe-menu action on row 1 here sends the form: the row becomes visible-able and its
		// stored push is marked sent.
		ManagePatientCaseHistoryTest.swipe(forms, 1, 2);
		StubServerRule.waitFor(((QuestionBean) rows(forms).get(1))::isVisibleAble);
		assertTrue(SERVER.server().store().find("quessionPushes", "id", second.getId()).getBooleanValue("sent"));
		String first = ((QuestionBean) rows(forms).get(0)).getId();
		// The swipe-menu action on row 0 here deletes the form: its stored push disappears and
		// only the sent one stays.
		ManagePatientCaseHistoryTest.swipe(forms, 0, 1);
		StubServerRule.waitFor(() -> rows(forms).size() == 1);
		assertEquals(null, SERVER.server().store().find("quessionPushes", "id", first));
		assertEquals(second.getId(), ((QuestionBean) rows(forms).get(0)).getId());
	}

	/** 14. Attachments of a visit from the album and the camera, renamed and deleted by swiping. */
	@Test
	public void attachmentsOfAVisit() {
		ManagePatientElvItemActivity visit = visitFromHome("课题丁", "13600060004");
		// Camera and storage permissions are granted up front so the album and camera options are
		// not stopped by runtime permission checks.
		shadowOf(visit.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Switching to the attachments tab turns the same add link into the add-attachment link.
		visit.findViewById(R.id.tv_history_file).performClick();
		assertEquals("＋添加附件", text(visit, R.id.tv_plan_add).trim());
		visit.findViewById(R.id.tv_plan_add).performClick();
		// The album option starts a picker for a result; its answer is built here by hand as a
		// list holding one picture under "KEY_SYSALBUM".
		visit.findViewById(R.id.caseinfo_ll_xiangc).performClick();
		Intent album = shadowOf(visit).getNextStartedActivityForResult().intent;
		SysAlbumPicBean pic = new SysAlbumPicBean();
		pic.setPicPath(ManagePatientCaseHistoryTest.picture());
		SysAlbumPicListBean picked = new SysAlbumPicListBean();
		List<SysAlbumPicBean> pics = new ArrayList<SysAlbumPicBean>();
		pics.add(pic);
		picked.setAlbumPicList(pics);
		shadowOf(visit).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("KEY_SYSALBUM", picked));
		SwipeMenuListView files = visit.findViewById(R.id.lvc_file);
		StubServerRule.waitFor(() -> rows(files).size() == 1);

		visit.findViewById(R.id.tv_plan_add).performClick();
		visit.findViewById(R.id.caseinfo_ll_paiz).performClick();
		Intent camera = shadowOf(visit).getNextStartedActivityForResult().intent;
		// The camera screen is only created, not resumed, and the end of a shot is signalled by
		// calling onTakePictureEnd directly with a picture path.
		EconCameraActivity shots = Robolectric.buildActivity(EconCameraActivity.class, camera).create().get();
		shots.onTakePictureEnd(null, ManagePatientCaseHistoryTest.picture());
		// Pictures of this visit are stored under the project-patient id joined with "|ps-01"; two
		// means the album picture plus the camera shot.
		String infoId = visit.getIntent().getStringExtra("ProjectPatientId") + "|ps-01";
		StubServerRule.waitFor(() -> SERVER.server().store().findAll("pictures", "infoId", infoId).size() == 2);
		// The ok button is pressed only after the latest dialog has closed.
		StubServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shots.findViewById(R.id.tv_ok).performClick();
		shadowOf(visit).receiveResult(camera, shadowOf(shots).getResultCode(), shadowOf(shots).getResultIntent());
		StubServerRule.waitFor(() -> rows(files).size() == 2);

		// This swipe-menu action on row 1 opens the text editor for a result to rename the
		// picture.
		ManagePatientCaseHistoryTest.swipe(files, 1, 2);
		Intent rename = shadowOf(visit).getNextStartedActivityForResult().intent;
		InputEditActivity input = Robolectric.buildActivity(InputEditActivity.class, rename).setup().get();
		((EditText) input.findViewById(R.id.et_content)).setText("血常规");
		input.findViewById(R.id.iv_title_right).performClick();
		shadowOf(visit).receiveResult(rename, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		String second = ((HealthFileDCPicBean) rows(files).get(1)).getPicId();
		// The list shows the new remark only once the server has answered, so the wait polls the
		// row before the store is checked.
		StubServerRule.waitFor(() -> "血常规".equals(((HealthFileDCPicBean) rows(files).get(1)).getRemark()));
		assertEquals("血常规", SERVER.server().store().find("pictures", "id", second).getString("remark"));

		String first = ((HealthFileDCPicBean) rows(files).get(0)).getPicId();
		// This swipe-menu action on row 0 deletes the picture from the list and from the store.
		ManagePatientCaseHistoryTest.swipe(files, 0, 1);
		StubServerRule.waitFor(() -> rows(files).size() == 1);
		assertEquals(null, SERVER.server().store().find("pictures", "id", first));
	}

	/** 15. A visit's follow-up date, picked: shown and stored. */
	@Test
	public void followUpDateOfAVisit() {
		ManagePatientElvItemActivity visit = visitFromHome("课题戊", "13600060005");
		// The follow-up date starts at today, the date the visit was created for.
		assertEquals(TODAY, text(visit, R.id.tv_plan_ontiem));
		visit.findViewById(R.id.tv_plan_ontiem).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so (2030, 0, 9) is 9 January 2030, shown as
		// "2030-01-09".
		dialog.updateDate(2030, 0, 9);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StubServerRule.waitFor(() -> "2030-01-09".equals(text(visit, R.id.tv_plan_ontiem)));
		String projectPatientId = visit.getIntent().getStringExtra("ProjectPatientId");
		for (JSONObject plan : SERVER.server().store().findAll("projectPlans", "projectPatientId", projectPatientId)) {
			// Comparing the two booleans checks both ways: the plan with main id ps-01 has the new
			// date and every other plan of this patient does not.
			assertEquals("ps-01".equals(plan.getString("projectMainId")), "2030-01-09".equals(plan.getString("followUpDate")));
		}
	}

	/**
	 * 16. A project without a plan: forms added for a day and stage make a visit, whose screen lists
	 * them; a form added on that screen joins them.
	 */
	@Test
	public void formsOfAProjectWithoutPlan() {
		ManagePatientClassProject projects = projects("课题己", "13600060006");
		projects.findViewById(R.id.iv_add_project).performClick();
		ManagePatientClassProjectAddActivity add = Robolectric.buildActivity(ManagePatientClassProjectAddActivity.class,
				shadowOf(projects).getNextStartedActivityForResult().intent).setup().get();
		ListView projectList = add.findViewById(R.id.patient_lv_project);
		StubServerRule.waitFor(() -> projectList.getAdapter() != null);
		// Position 2 is pj-04, a project without a plan; saving without a cohort is accepted for
		// it, unlike pj-01 in enrolmentChecks.
		projectList.performItemClick(null, 2, 0);
		Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals("pj-04", open.getStringExtra("projectid"));
		CaseHistoryPatientProjectSave save = Robolectric.buildActivity(CaseHistoryPatientProjectSave.class, open).setup()
				.get();
		StubServerRule.waitFor(() -> text(save, R.id.patient_ev_BHnumber).length() > 0);
		save.findViewById(R.id.project_bt_save).performClick();
		StubServerRule.waitFor(save::isFinishing);
		// Instead of passing the results back, a new project screen is built from the same intent,
		// so it loads the enrolment afresh from the server.
		ManagePatientClassProject again = Robolectric.buildActivity(ManagePatientClassProject.class,
				projects.getIntent()).setup().get();
		ExpandableListView groups = groups(again);
		StubServerRule.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 1);
		groups.performItemClick(null, 0, 0);
		ManagePatientClassProjectChild child = Robolectric.buildActivity(ManagePatientClassProjectChild.class,
				shadowOf(again).getNextStartedActivity()).setup().get();
		// The add-form link is shown for a project without a plan.
		assertEquals(View.VISIBLE, child.findViewById(R.id.tv_plan_add).getVisibility());
		// Forms added on the child screen with the ok button make one visit, listed under the name
		// checked below.
		addForm(child, R.id.dialogOk);
		ListView plans = child.findViewById(R.id.listview);
		StubServerRule.waitFor(() -> plans.getAdapter().getCount() == 1);
		assertEquals("复诊", ((Plan) plans.getAdapter().getItem(0)).getProjectName());
		plans.performItemClick(null, 0, 0);
		Intent visit = shadowOf(child).getNextStartedActivityForResult().intent;
		ManagePatientElvItemProjectActivity forms = Robolectric.buildActivity(ManagePatientElvItemProjectActivity.class,
				visit).setup().get();
		ListView list = forms.findViewById(R.id.lvc_plan);
		// The visit's forms screen lists the one form added above, already visible-able.
		StubServerRule.waitFor(() -> rows(list).size() == 1);
		assertEquals("胸痛症状评估", ((QuestionBean) rows(list).get(0)).getQuesstionName());
		assertTrue(((QuestionBean) rows(list).get(0)).isVisibleAble());
		// A form added on this screen joins the existing one, giving two rows.
		addForm(forms, R.id.dialogOk);
		StubServerRule.waitFor(() -> rows(list).size() == 2);
	}

	/** 17. The patient search's project filter: the current one ticked, a tap returns the project. */
	@Test
	public void projectFilter() {
		// Signing in is needed here because the filter screen is opened directly, not through a
		// patient's page.
		SERVER.signIn();
		ClassProjectActivity filter = Robolectric.buildActivity(ClassProjectActivity.class,
				new Intent().putExtra("projectid", "pj-02")).setup().get();
		ListView list = filter.findViewById(R.id.project_lv);
		StubServerRule.waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(((ResearchProject) list.getAdapter().getItem(1)).isCheck());
		list.performItemClick(null, 0, 0);
		// The result code is 1, Activity.RESULT_FIRST_USER, not RESULT_OK, which is -1.
		assertEquals(1, shadowOf(filter).getResultCode());
		assertEquals("pj-01", shadowOf(filter).getResultIntent().getStringExtra("projectid"));
		assertEquals("高血压社区随访研究", shadowOf(filter).getResultIntent().getStringExtra("projectname"));
	}

	/** The enrolment checks: a locked project; no cohort chosen. */
	@Test
	public void enrolmentChecks() {
		ManagePatientClassProject projects = projects("课题庚", "13600060007");
		projects.findViewById(R.id.iv_add_project).performClick();
		Intent pick = shadowOf(projects).getNextStartedActivityForResult().intent;
		ManagePatientClassProjectAddActivity add = Robolectric.buildActivity(ManagePatientClassProjectAddActivity.class,
				pick).setup().get();
		ListView list = add.findViewById(R.id.patient_lv_project);
		StubServerRule.waitFor(() -> list.getAdapter() != null);
		// Position 1 is a locked project: only a toast is shown.
		list.performItemClick(null, 1, 0);
		assertEquals("项目已锁定", ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 0, 0);
		CaseHistoryPatientProjectSave save = Robolectric.buildActivity(CaseHistoryPatientProjectSave.class,
				shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
		StubServerRule.waitFor(() -> text(save, R.id.patient_ev_BHnumber).length() > 0);
		// Saving pj-01 without a cohort only shows a toast.
		save.findViewById(R.id.project_bt_save).performClick();
		assertEquals("请选择队列", ShadowToast.getTextOfLatestToast());
		// Running the main looper's pending tasks first means the form would already be finishing
		// if the save had gone through.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(false, save.isFinishing());
	}
}
