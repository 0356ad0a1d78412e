/*
 * Covers the screen that adds a project's forms to a patient's follow-up plan. forms() opens it
 * with the extras the patient's project page passes, then waits until the list shows the expected
 * number of forms and the add button's clickability matches whether there are any. Patients are
 * created through QuestionMyselfActivityTest.patient, and results are read from the stub store's
 * "quessionPushes" table.
 */
package com.fenvorio.doctor.activity;

import static com.fenvorio.doctor.activity.QuestionMyselfActivityTest.patient;
import static com.fenvorio.doctor.activity.QuestionTypeSelectedActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a project's forms to a patient's plan. */
@RunWith(RobolectricTestRunner.class)
public class ProjectPlanQuestionActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The screen as the patient's project page opens it ("＋添加表单"), with the project's forms loaded. */
	private static ProjectPlanQuestionActivity forms(String patientId, String projectId, int count) {
		// ProjectMainId "jczl" and have "0" are passed as the project page passes them.
		ProjectPlanQuestionActivity forms = Robolectric.buildActivity(ProjectPlanQuestionActivity.class, new Intent()
				.putExtra("PatientId", patientId).putExtra("ProjectMainId", "jczl").putExtra("projectId", projectId)
				.putExtra("have", "0")).setup().get();
		ListView list = forms.findViewById(R.id.pll_questions);
		// The second condition reads: not clickable exactly when the count is 0. With 2 forms the
		// wait therefore also needs the add button enabled, and with 0 it needs the button greyed.
		StubServerRule.waitFor(() -> rows(list, R.id.question_tv_name).size() == count
				&& !((TextView) forms.findViewById(R.id.tv_question_add)).isClickable() == (count == 0));
		return forms;
	}

	/** Job 28: the ticked forms go on the patient's plan at the chosen stage and date, sent to him. */
	@Test
	public void addsProjectFormsToAPatientsPlan() {
		SERVER.signIn();
		String patientId = patient("褚六", "15906000021", "");
		ProjectPlanQuestionActivity forms = forms(patientId, "pj-01", 2);
		ListView list = forms.findViewById(R.id.pll_questions);
		assertEquals(Arrays.asList("高血压自我管理问卷", "家庭血压记录表"), rows(list, R.id.question_tv_name));
		list.performItemClick(null, 2, 0);
		((RadioButton) forms.findViewById(R.id.rb_plan_Fu)).setChecked(true);
		// The date is read from the screen's default, so the assertion holds whatever day the test
		// runs.
		String date = ((TextView) forms.findViewById(R.id.tv_plan_SFtime)).getText().toString();
		forms.findViewById(R.id.tv_question_add).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("发送给患者？", ((TextView) ask.findViewById(R.id.dialogContent)).getText().toString());
		// Confirming the dialog sends the forms, which is why the push is stored with visibleAble
		// "true".
		ask.findViewById(R.id.dialogOk).performClick();
		StubServerRule.waitFor(forms::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(forms).getResultCode());
		List<JSONObject> pushes = SERVER.server().store().findAll("quessionPushes", "patientId", patientId);
		// Only the ticked form produced a push.
		assertEquals(1, pushes.size());
		JSONObject push = pushes.get(0);
		// typeId carries the project id, and pushType is "1" for this path.
		assertEquals(Arrays.asList("sq-02", "复诊", date, "pj-01", "true", "1"),
				Arrays.asList(push.getString("quesstionId"), push.getString("executeStage"), push.getString("gatherDate"),
						push.getString("typeId"), push.getString("visibleAble"), push.getString("pushType")));
	}

	/** Nothing ticked asks for a form; a project without forms greys out the add button. */
	@Test
	public void formChecks() {
		SERVER.signIn();
		String patientId = patient("卫七", "15906000022", "");
		ProjectPlanQuestionActivity forms = forms(patientId, "pj-01", 2);
		forms.findViewById(R.id.tv_question_add).performClick();
		// Nothing is ticked, so the add is refused with a toast and the screen stays open.
		assertEquals("请选择表单", ShadowToast.getTextOfLatestToast());
		assertFalse(forms.isFinishing());

		// Project pj-03 has no forms, so the helper waits until the add button is greyed.
		forms = forms(patientId, "pj-03", 0);
		assertFalse(forms.findViewById(R.id.tv_question_add).isClickable());
		// Neither attempt stored a push for this patient.
		assertTrue(SERVER.server().store().findAll("quessionPushes", "patientId", patientId).isEmpty());
	}
}
