/*
 * Tests keeping one plan visit of a project patient: forms added, sent and deleted, pictures
 * added, renamed and deleted, and the follow-up day moved. The authorized flag is also shown to
 * block changes. keepVisit builds the visit's intent by first opening the patient's course, so the
 * visit carries a real Plan loaded from the stub server. tapMenu drives the swipe menu of a row
 * through its view tree. Every change is checked both on screen and in the stub server's store.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.InputEditActivity;
import com.fenvorio.doctor.activity.ProjectPlanQuestionActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.Patient;

import java.time.LocalDate;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatientCaseItemActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Taps the item of that title in the swipe menu of a row. */
	private static void tapMenu(ListView list, int row, String title) {
		// The row view's second child is taken as its swipe menu. Items are matched by their
		// displayed title, and an AssertionError is thrown when no title matches.
		ViewGroup swipeRow = (ViewGroup) PatientCaseActivityTest.rows(list).getView(row, null, list);
		ViewGroup menu = (ViewGroup) swipeRow.getChildAt(1);
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (title.equals(((TextView) menu.getChildAt(i)).getText().toString())) {
				menu.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no " + title);
	}

	/** A visit of the project patient as his project page opens it for keeping (Actions 1). */
	private static Intent keepVisit(JSONObject projectPatient, boolean authorized) {
		// The Patient is marked as having a plan so that the course screen lists its three visits,
		// and the first visit is taken. Actions "1" opens the visit for keeping. The authorized
		// argument is passed as isAuthorizePatiengFlag and decides whether changes are refused.
		Patient patient = new Patient();
		patient.setId(projectPatient.getString("patientId"));
		patient.setProjectPatientId(projectPatient.getString("id"));
		patient.setHavePlanFlag("1");
		PatientCaseActivity course = Robolectric.buildActivity(PatientCaseActivity.class,
				new Intent().putExtra("projectId", "pj-01").putExtra("patient", patient)).setup().get();
		Plan plan = PatientCaseActivityTest.visits(course.findViewById(R.id.listview), 3).get(0);
		return new Intent().putExtra("infoId", projectPatient.getString("id")).putExtra("followUpDate", true)
				.putExtra("projectId", "pj-01").putExtra("patientname", "秦四")
				.putExtra("PatientId", projectPatient.getString("patientId")).putExtra("have", "1")
				.putExtra("isAuthorizePatiengFlag", authorized).putExtra("Actions", "1").putExtra("plan", plan);
	}

	/** A form added, sent and deleted; a picture added from the album, renamed and deleted; the follow-up day moved. */
	@Test
	public void keepPlanVisitRecord() throws Exception {
		SERVER.signIn();
		JSONObject patient = DifficultCaseStartActivityTest.projectPatient(SERVER, "秦四", "15908000004");
		String patientId = patient.getString("patientId");
		PatientCaseItemActivity visit = Robolectric.buildActivity(PatientCaseItemActivity.class, keepVisit(patient, false))
				.setup().get();
		assertEquals("秦四的病历", ((TextView) visit.findViewById(R.id.tv_cernn_text)).getText().toString());
		TextView add = visit.findViewById(R.id.tv_plan_add);
		// The add button's label follows the current tab: form while the forms tab is shown,
		// attachment after switching to files.
		assertEquals("＋添加表单", add.getText().toString());
		add.performClick();
		Intent pick = shadowOf(visit).getNextStartedActivity();
		assertEquals(ProjectPlanQuestionActivity.class.getName(), pick.getComponent().getClassName());
		ProjectPlanQuestionActivity forms = Robolectric.buildActivity(ProjectPlanQuestionActivity.class, pick).setup().get();
		ListView formList = forms.findViewById(R.id.pll_questions);
		// Two forms are offered, and position 1 picks row 0 past the header.
		StubServerRule.waitFor(() -> PatientCaseActivityTest.rows(formList).getCount() == 2);
		formList.performItemClick(null, 1, 0);
		forms.findViewById(R.id.tv_question_add).performClick();
		// Cancelling the dialog still adds the form and closes the picker. The form stays unsent
		// until the swipe menu sends it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancel).performClick();
		StubServerRule.waitFor(forms::isFinishing);
		shadowOf(visit).receiveResult(pick, Activity.RESULT_OK, shadowOf(forms).getResultIntent());
		ListView planForms = visit.findViewById(R.id.lvc_plan);
		StubServerRule.waitFor(() -> PatientCaseActivityTest.rows(planForms).getCount() == 1);
		QuestionBean form = (QuestionBean) PatientCaseActivityTest.rows(planForms).getItem(0);
		// The stored push is tied to the visit through typeId ps-01.
		assertEquals("ps-01", SERVER.server().store().find("quessionPushes", "id", form.getId()).getString("typeId"));
		tapMenu(planForms, 0, "发送");
		// Polls the same bean instance shown in the row, which the send updates in place.
		StubServerRule.waitFor(form::isVisibleAble);
		assertEquals("true", SERVER.server().store().find("quessionPushes", "id", form.getId()).getString("visibleAble"));
		tapMenu(planForms, 0, "删除");
		StubServerRule.waitFor(() -> PatientCaseActivityTest.rows(planForms).getCount() == 0);
		assertEquals(null, SERVER.server().store().find("quessionPushes", "id", form.getId()));

		visit.findViewById(R.id.tv_history_file).performClick();
		assertEquals("＋添加附件", add.getText().toString());
		add.performClick();
		// Adding an attachment first shows the picture-source panel. Permissions are granted
		// before the album entry is tapped.
		assertEquals(View.VISIBLE, visit.findViewById(R.id.casehistory_ll_price).getVisibility());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		visit.findViewById(R.id.caseinfo_ll_xiangc).performClick();
		Intent album = shadowOf(visit).getNextStartedActivity();
		assertEquals(SysAlbumShowActivity.class.getName(), album.getComponent().getClassName());
		shadowOf(visit).receiveResult(album, Activity.RESULT_OK, DifficultAddCasesActivityTest.albumPicked("ecg.png"));
		ListView files = visit.findViewById(R.id.lvc_file);
		StubServerRule.waitFor(() -> PatientCaseActivityTest.rows(files).getCount() == 1);
		HealthFileDCPicBean picture = (HealthFileDCPicBean) PatientCaseActivityTest.rows(files).getItem(0);
		// The stored picture's infoId joins the project patient id and the visit id with "|".
		assertEquals(patient.getString("id") + "|ps-01",
				SERVER.server().store().find("pictures", "id", picture.getPicId()).getString("infoId"));
		tapMenu(files, 0, "重命名");
		Intent rename = shadowOf(visit).getNextStartedActivity();
		assertEquals(InputEditActivity.class.getName(), rename.getComponent().getClassName());
		InputEditActivity input = Robolectric.buildActivity(InputEditActivity.class, rename).setup().get();
		((EditText) input.findViewById(R.id.et_content)).setText("心电图");
		input.findViewById(R.id.iv_title_right).performClick();
		// Returning the rename result updates both the row bean's remark and the stored remark.
		shadowOf(visit).receiveResult(rename, Activity.RESULT_OK, shadowOf(input).getResultIntent());
		StubServerRule.waitFor(() -> "心电图".equals(picture.getRemark()));
		assertEquals("心电图", SERVER.server().store().find("pictures", "id", picture.getPicId()).getString("remark"));
		tapMenu(files, 0, "删除");
		StubServerRule.waitFor(() -> PatientCaseActivityTest.rows(files).getCount() == 0);
		assertEquals(null, SERVER.server().store().find("pictures", "id", picture.getPicId()));

		TextView followUp = visit.findViewById(R.id.tv_plan_ontiem);
		assertEquals(View.VISIBLE, visit.findViewById(R.id.ll_plan_ontiem).getVisibility());
		// The follow-up row is shown because the intent sets followUpDate, and it starts at
		// today's date.
		assertEquals(LocalDate.now().toString(), followUp.getText().toString());
		LocalDate later = LocalDate.now().plusDays(3);
		followUp.performClick();
		DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0 while LocalDate months start at 1, so May (5) is passed as
		// 4.
		day.updateDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth());
		day.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		StubServerRule.waitFor(() -> later.toString().equals(followUp.getText().toString()));
		for (JSONObject plan : SERVER.server().store().findAll("projectPlans", "patientId", patientId)) {
			// Only plans whose projectMainId is ps-01 must carry the new date. Any other plan
			// satisfies the check whatever its date.
			assertTrue(!"ps-01".equals(plan.getString("projectMainId")) || later.toString().equals(plan.getString("followUpDate")));
		}
	}

	/** A patient another doctor authorized keeps his record read only. */
	@Test
	public void authorizedPatientCannotBeChanged() {
		SERVER.signIn();
		JSONObject patient = DifficultCaseStartActivityTest.projectPatient(SERVER, "尤五", "15908000005");
		PatientCaseItemActivity visit = Robolectric.buildActivity(PatientCaseItemActivity.class, keepVisit(patient, true))
				.setup().get();
		// With the authorized flag set, the add button only shows a toast and starts nothing.
		visit.findViewById(R.id.tv_plan_add).performClick();
		assertEquals("只能修改本人添加的患者信息", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(visit).getNextStartedActivity());
	}
}
