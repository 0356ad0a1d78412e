/*
 * Robolectric tests that drive the group consultation list screen and its two application forms
 * against a stub server, with each test signing in first. Static helpers read list rows through
 * the list's header wrapper, click entries of the latest popup menu and post records the way
 * another screen would. One helper walks the project picker, then the patient picker, to the start
 * form, and later hands the form's result back down that chain. Tests check tab contents, sorting,
 * search, the extras a tapped row sends, the order of form checks, and the records the server's
 * store holds after a save. GroupConsultationPatientItemTest reuses several of these helpers.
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
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.DoctorSearchActivity;
import com.fenvorio.doctor.activity.DoctorSearchActivityTest;
import com.fenvorio.doctor.activity.research.ResearchProjectListActivity;
import com.fenvorio.doctor.activity.research.ResearchProjectPatientActivity;
import com.fenvorio.doctor.activity.research.ResearchProjectPatientActivityTest;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.io.IOException;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GroupConsultationActivityTest {
	/**
	 * As a JUnit class rule, one server is set up for the whole class rather than once per test.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The rows a consultation or referral list shows. */
	static List<PatientDiagnosis> rows(ListView list) {
		// The list carries header views, so clicks elsewhere add one to a row's index. Unwrapping
		// leaves only the data rows. A list whose adapter is not a HeaderViewListAdapter throws
		// ClassCastException here.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<PatientDiagnosis> found = new ArrayList<PatientDiagnosis>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows keep adapter order, so an index from names(list), plus one for the header, is
			// the position that performItemClick needs.
			found.add((PatientDiagnosis) rows.getItem(i));
		}
		return found;
	}

	/** The patients' names of a list's rows. */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (PatientDiagnosis row : rows(list)) {
			names.add(row.getPatientName());
		}
		return names;
	}

	/** The project and patient pickers that a screen started for result, followed to the form that they open. */
	static final class ProjectPick {
		/**
		 * Each IntentForResult keeps the request intent that handBack later routes a result
		 * through.
		 */
		final ShadowActivity.IntentForResult pickProject;
		final ResearchProjectListActivity projects;
		final ShadowActivity.IntentForResult pickPatient;
		final ResearchProjectPatientActivity patients;
		final ShadowActivity.IntentForResult start;

		/** Picks the first project, then the patient of that name, in the pickers that the screen just started. */
		ProjectPick(Activity screen, String patientName) {
			// Consumes the screen's most recent start-for-result, so the constructor must run
			// right after the click that opened the project picker.
			pickProject = shadowOf(screen).getNextStartedActivityForResult();
			projects = Robolectric.buildActivity(ResearchProjectListActivity.class, pickProject.intent).setup().get();
			ListView projectList = projects.findViewById(R.id.research_pull);
			// The count includes the header, so a count above two means the list has loaded.
			// Position 1 is then the first project.
			StubServerRule.waitFor(() -> projectList.getAdapter().getCount() > 2);
			projectList.performItemClick(null, 1, 0);
			pickPatient = shadowOf(projects).getNextStartedActivityForResult();
			patients = Robolectric.buildActivity(ResearchProjectPatientActivity.class, pickPatient.intent).setup().get();
			ListView patientList = patients.findViewById(R.id.research_Pulldown);
			StubServerRule.waitFor(() -> ResearchProjectPatientActivityTest.names(patientList).contains(patientName));
			// Adds one to skip the header row.
			patientList.performItemClick(null, ResearchProjectPatientActivityTest.names(patientList).indexOf(patientName) + 1, 0);
			start = shadowOf(patients).getNextStartedActivityForResult();
		}

		/** Hands the form's result back through the patient and project pickers to the screen. */
		void handBack(Activity form, Activity screen) {
			// Results travel back in reverse order: form to patients, patients to projects,
			// projects to screen. Each step reads the result that the previous receiveResult made
			// the receiver set, so changing the order would pass on an empty result.
			shadowOf(patients).receiveResult(start.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
			shadowOf(projects).receiveResult(pickPatient.intent, shadowOf(patients).getResultCode(),
					shadowOf(patients).getResultIntent());
			shadowOf(screen).receiveResult(pickProject.intent, shadowOf(projects).getResultCode(),
					shadowOf(projects).getResultIntent());
		}
	}

	/** Clicks one entry of the menu that was opened last. */
	static void choose(int entry) {
		// Throws NullPointerException if no popup window was shown before this call.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** What another screen of the app posts: a patient of mine, taken into project pj-01; returns its id. */
	static String projectPatient(String name, String phone) {
		// Saves the patient under doctor d-0001 and reads the new id from the response's "map"
		// object. The patient then joins project pj-01, which the project picker and the start
		// form use.
		JSONObject saved = JSON.parseObject(post("/client/patient/saveByDoctor.do", "doctorId", "d-0001",
				"patientName", name, "cellphone", phone, "sex", "女", "age", "56"));
		String patientId = saved.getJSONObject("map").getString("patientId");
		post("/client/projectPatient/save.do", "projectId", "pj-01", "patientIds", patientId, "doctorId", "d-0001",
				"joinProjectDateTmp", "2026-12-01");
		return patientId;
	}

	private static String post(String path, String... pairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Arguments alternate key and value. For example ("a","1","b","2") gives a=1 and b=2. An
		// odd count throws ArrayIndexOutOfBoundsException at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return EconHttpUtil.post("http://s.clinic.example" + path, params);
	}

	/** Picks an expert on a screen's add-doctor button, with his price. */
	static void addExpert(Activity screen, String name, String price) {
		screen.findViewById(R.id.tv_add_doctor).performClick();
		// Checks that the button really started the doctor search, then returns the chosen doctor
		// with remark "请会诊". createConsultationByHand later finds that remark in the stored expert
		// row.
		ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(DoctorSearchActivity.class.getName(), search.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK,
				DoctorSearchActivityTest.pickDoctor(search.intent, name, price, "请会诊"));
	}

	/** Fills the hand-made consultation form up to its expert. */
	static void fill(GroupConsultationAddActivity add, String name) {
		((EditText) add.findViewById(R.id.et_apply_name)).setText(name);
		((RadioButton) add.findViewById(R.id.girl)).setChecked(true);
		((EditText) add.findViewById(R.id.et_apply_age)).setText("61");
		((EditText) add.findViewById(R.id.et_first_referral)).setText("心房颤动");
		((EditText) add.findViewById(R.id.et_first_referralID)).setText("请评估抗凝方案");
	}

	/** Creates a consultation by hand on its screen, with one expert at 300; returns the closed screen. */
	static GroupConsultationAddActivity addConsultation(Intent open, String name) {
		// The form reads whatever extras the given intent carries. A bare Intent opens it with
		// none.
		GroupConsultationAddActivity add = Robolectric.buildActivity(GroupConsultationAddActivity.class, open).setup().get();
		fill(add, name);
		addExpert(add, "韩振华", "300");
		add.findViewById(R.id.bt_save).performClick();
		// The save runs against the server asynchronously, so the test waits until the form
		// finishes instead of checking at once.
		StubServerRule.waitFor(add::isFinishing);
		return add;
	}

	/** Both tabs, sorted by name and by time, searched; a tap opens the detail with the row's keys. */
	@Test
	public void browseBothTabsSortAndSearch() {
		// Signing in has to come first because the screen loads its lists during setup.
		SERVER.signIn();
		GroupConsultationActivity screen = Robolectric.buildActivity(GroupConsultationActivity.class).setup().get();
		ListView other = screen.findViewById(R.id.other_consultation_Pulldown);
		// The other tab starts with exactly two consultations.
		StubServerRule.waitFor(() -> names(other).size() == 2);
		assertEquals(Arrays.asList("周建国", "吴秀兰"), names(other));
		// With one header, adapter position 2 is the second data row. Its status and applicant
		// line are read from the rendered view.
		View row = other.getAdapter().getView(2, null, other);
		assertEquals("进行中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("申请医生:韩振华 | 13900000002", ((TextView) row.findViewById(R.id.tv_doctorinfo)).getText().toString());

		// tv_desc opens the sort menu. Entry thre moves the second patient to the top, and entry
		// two moves the first back to the top.
		screen.findViewById(R.id.tv_desc).performClick();
		choose(R.id.rl_managepatient_thre);
		StubServerRule.waitFor(() -> "吴秀兰".equals(names(other).get(0)));
		screen.findViewById(R.id.tv_desc).performClick();
		choose(R.id.rl_managepatient_two);
		StubServerRule.waitFor(() -> "周建国".equals(names(other).get(0)));
		((EditText) screen.findViewById(R.id.et_searchname)).setText("吴");
		// Searching for one character narrows the other tab to the single matching row.
		screen.findViewById(R.id.tv_gosearch).performClick();
		StubServerRule.waitFor(() -> names(other).size() == 1);
		// Position 1 is that single row. The detail screen receives the row's diagnosis id,
		// receive status and meeting id.
		other.performItemClick(null, 1, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(GroupConsultationOtherAddPatientItem.class.getName(), open.getComponent().getClassName());
		assertEquals("dg-seed-01", open.getStringExtra("ID"));
		assertEquals("1", open.getStringExtra("receiveStatus"));
		assertEquals("mt-0001", open.getStringExtra("meetingId"));

		// Clears the search text and searches again before switching to my tab.
		screen.findViewById(R.id.iv_clear).performClick();
		screen.findViewById(R.id.tv_gosearch).performClick();
		screen.findViewById(R.id.tv_my_consultation).performClick();
		ListView mine = screen.findViewById(R.id.my_consultation_Pulldown);
		StubServerRule.waitFor(() -> names(mine).contains("孙立群"));
		// Plus one for the header, as with every position passed to getView or performItemClick.
		int position = names(mine).indexOf("孙立群") + 1;
		assertEquals("预约成功", ((TextView) mine.getAdapter().getView(position, null, mine).findViewById(R.id.tv_status)).getText().toString());
		assertEquals("未支付", ((TextView) mine.getAdapter().getView(position, null, mine).findViewById(R.id.tv_consult_status)).getText().toString());
		mine.performItemClick(null, position, 0);
		open = shadowOf(screen).getNextStartedActivity();
		assertEquals(GroupConsultationMyAddPatientItem.class.getName(), open.getComponent().getClassName());
		assertEquals("我的会诊", open.getStringExtra("TITLE"));
		// My tab opens a different detail class, which gets the invite status, pay status "0" and
		// order number instead of the meeting id.
		assertEquals("3", open.getStringExtra("inviteStatus"));
		assertEquals("0", open.getStringExtra("paystatus"));
		assertEquals("ORD-0003", open.getStringExtra("orderNum"));
	}

	/** A consultation by hand with a subject, a picture and an expert; the list shows it on my tab. */
	@Test
	public void createConsultationByHand() throws IOException {
		SERVER.signIn();
		GroupConsultationActivity screen = Robolectric.buildActivity(GroupConsultationActivity.class).setup().get();
		// The title's right icon opens the add menu. Entry One starts the hand-made form for
		// result with request code 100.
		screen.findViewById(R.id.iv_title_right).performClick();
		choose(R.id.rl_managepatient_One);
		ShadowActivity.IntentForResult open = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(100, open.requestCode);
		GroupConsultationAddActivity add = Robolectric.buildActivity(GroupConsultationAddActivity.class, open.intent)
				.setup().get();
		fill(add, "冯淑珍");
		add.findViewById(R.id.ll_bingzhong).performClick();
		// The subject picker is a plain start. Its result is built by
		// SearchEntityNameActivityTest.pick and fed back by hand.
		Intent subject = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(subject, Activity.RESULT_OK,
				shadowOf(SearchEntityNameActivityTest.pick(subject, "高血压")).getResultIntent());
		GridView pictures = add.findViewById(R.id.gv_image);
		// Clicking the first grid cell opens the album picker. The wait for two cells confirms
		// that the picture has joined the grid.
		DifficultAddCasesActivityTest.addPictureFromAlbum(add, () -> pictures.performItemClick(null, 0, 0), "ecg.png");
		StubServerRule.waitFor(() -> pictures.getAdapter().getCount() == 2);
		addExpert(add, "韩振华", "300");
		// The price line shows the expert's price with a ￥ prefix, so 300 becomes "￥300".
		assertEquals("￥300", ((TextView) add.findViewById(R.id.tv_prics)).getText().toString());
		add.findViewById(R.id.bt_save).performClick();
		StubServerRule.waitFor(add::isFinishing);
		assertEquals("会诊申请已提交", ShadowToast.getTextOfLatestToast());

		// Returning the form's result under the original request intent makes the list reload and
		// show my tab.
		shadowOf(screen).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		ListView mine = screen.findViewById(R.id.my_consultation_Pulldown);
		StubServerRule.waitFor(() -> names(mine).contains("冯淑珍"));
		assertEquals(View.VISIBLE, mine.getVisibility());
		JSONObject stored = SERVER.server().store().find("diagnoses", "patientName", "冯淑珍");
		assertEquals("高血压", stored.getString("goodEntityName"));
		// Hand-made consultations are stored with sourceFlag "1". The project path in
		// applyForProjectPatient yields "0".
		assertEquals("1", stored.getString("sourceFlag"));
		assertFalse(stored.getString("picIdString").isEmpty());
		JSONObject expert = SERVER.server().store().find("consultDoctors", "diagnosisId", stored.getString("id"));
		assertEquals("d-0002", expert.getString("doctorId"));
		assertEquals("300", expert.getString("price"));
		assertEquals("请会诊", expert.getString("remark"));
	}

	/** The form's checks come in order; an empty form sends nothing. */
	@Test
	public void createByHandChecks() {
		SERVER.signIn();
		// Opened with no extras at all.
		GroupConsultationAddActivity add = Robolectric.buildActivity(GroupConsultationAddActivity.class).setup().get();
		// Each save shows only the first failed check, in this order: name, sex, age, first
		// diagnosis, first opinion, expert.
		add.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入会诊名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_apply_name)).setText("冯淑珍");
		add.findViewById(R.id.bt_save).performClick();
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		((RadioButton) add.findViewById(R.id.boy)).setChecked(true);
		add.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_apply_age)).setText("61");
		add.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入初诊诊断", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_first_referral)).setText("心房颤动");
		add.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入初诊意见", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_first_referralID)).setText("请评估");
		add.findViewById(R.id.bt_save).performClick();
		assertEquals("请选择医生", ShadowToast.getTextOfLatestToast());
		// The last check fails for lack of an expert, so nothing is sent and the form stays open.
		assertFalse(add.isFinishing());
	}

	/** A consultation for a project patient, through the project and patient pickers; the list learns of it. */
	@Test
	public void applyForProjectPatient() {
		SERVER.signIn();
		// The patient is created before the screen opens, so the patient picker's list already
		// holds them.
		String patientId = projectPatient("蒋玉梅", "13800000301");
		GroupConsultationActivity screen = Robolectric.buildActivity(GroupConsultationActivity.class).setup().get();
		screen.findViewById(R.id.iv_title_right).performClick();
		// Entry two of the add menu goes through the project picker, not the hand-made form.
		choose(R.id.rl_managepatient_two);
		ProjectPick pick = new ProjectPick(screen, "蒋玉梅");
		assertEquals(ResearchProjectListActivity.class.getName(), pick.pickProject.intent.getComponent().getClassName());
		// The "ADD" extra tells the shared project picker which flow started it.
		assertEquals("GroupConsultation", pick.pickProject.intent.getStringExtra("ADD"));
		assertEquals(GroupConsultationStartActivity.class.getName(), pick.start.intent.getComponent().getClassName());
		// The start form receives the id of the patient picked in ProjectPick.
		assertEquals(patientId, pick.start.intent.getStringExtra("patientId"));

		GroupConsultationStartActivity apply = Robolectric.buildActivity(GroupConsultationStartActivity.class,
				pick.start.intent).setup().get();
		((EditText) apply.findViewById(R.id.et_first_referral)).setText("高血压2级");
		((EditText) apply.findViewById(R.id.et_first_referralID)).setText("请调整降压方案");
		apply.findViewById(R.id.iv_info_white_open).performClick();
		addExpert(apply, "韩振华", "200");
		apply.findViewById(R.id.bt_save).performClick();
		StubServerRule.waitFor(apply::isFinishing);

		// After the chain returns, both pickers finish and the list reloads.
		pick.handBack(apply, screen);
		assertTrue(pick.patients.isFinishing());
		assertTrue(pick.projects.isFinishing());
		ListView mine = screen.findViewById(R.id.my_consultation_Pulldown);
		StubServerRule.waitFor(() -> names(mine).contains("蒋玉梅"));
		PatientDiagnosis row = rows(mine).get(names(mine).indexOf("蒋玉梅"));
		// The row made through the project path carries sourceFlag "0".
		assertEquals("0", row.getSourceFlag());
		JSONObject stored = SERVER.server().store().find("diagnoses", "id", row.getId());
		assertEquals("pj-01", stored.getString("projectId"));
		// The stored diagnosis keeps the project id and has publicCellphoneFlag set to true.
		assertEquals(Boolean.TRUE, stored.getBoolean("publicCellphoneFlag"));
	}

	/** A project patient's consultation needs a diagnosis, an opinion and an expert. */
	@Test
	public void applyChecks() {
		SERVER.signIn();
		// Opened directly with the extras the patient picker would pass, skipping the pickers. The
		// patient id is not looked up before the checks below.
		GroupConsultationStartActivity apply = Robolectric.buildActivity(GroupConsultationStartActivity.class,
				new Intent().putExtra("patientId", "p-x").putExtra("projectId", "pj-01")).setup().get();
		// Only three checks apply here, in order: first diagnosis, first opinion, expert.
		apply.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入初诊诊断", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.et_first_referral)).setText("高血压2级");
		apply.findViewById(R.id.bt_save).performClick();
		assertEquals("请输入初诊意见", ShadowToast.getTextOfLatestToast());
		((EditText) apply.findViewById(R.id.et_first_referralID)).setText("请调整");
		apply.findViewById(R.id.bt_save).performClick();
		assertEquals("请选择医生", ShadowToast.getTextOfLatestToast());
		// The expert check fails, so the form stays open.
		assertFalse(apply.isFinishing());
	}
}
