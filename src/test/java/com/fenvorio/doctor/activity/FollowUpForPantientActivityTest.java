/*
 * Robolectric tests drive the follow-up plan screens against a stub server, following a patient's
 * plan list, one of the doctor's own plans being put on a patient, and a department plan being
 * adopted as the doctor's own. Each test signs in, seeds data by posting to the server or writing
 * to its store, then builds screens in turn from the intent the previous screen started, since
 * Robolectric does not launch them by itself. Loading is asynchronous, so each check that depends
 * on a server reply first waits with StubServerRule.waitFor. The helpers read the plan detail's
 * expandable list as text and create the doctor's own copy of a department plan.
 */
package com.fenvorio.doctor.activity;

import static com.fenvorio.doctor.activity.QuestionMyselfActivityTest.patient;
import static com.fenvorio.doctor.activity.QuestionMyselfActivityTest.post;
import static com.fenvorio.doctor.activity.QuestionTypeSelectedActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A patient's follow-up plans, putting one of mine on him, and taking a department's plan as mine. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpForPantientActivityTest {
	/**
	 * One stub server serves every test in the class, so rows written by one test stay in the
	 * store for the tests after it.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The plan detail's stages, each as its header, then its items as "type name flag". */
	private static List<String> stages(FollowUpDataToMeActivity detail) {
		// Each group is rendered with a null convertView, so every header and item is inflated
		// fresh from the adapter rather than taken from what is on screen.
		ExpandableListView list = detail.findViewById(R.id.el_plan);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		List<String> lines = new ArrayList<String>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			lines.add(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.tv_name)).getText().toString());
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				View child = adapter.getChildView(g, c, false, null, list);
				TextView flag = child.findViewById(R.id.tv_flag);
				// The flag text is appended only while its view is VISIBLE, so an item with a
				// hidden flag reads as just "type name", as in the department plan's "表单 胸痛症状评估".
				lines.add(((TextView) child.findViewById(R.id.tv_type)).getText() + " "
						+ ((TextView) child.findViewById(R.id.tv_info)).getText()
						+ (flag.getVisibility() == View.VISIBLE ? " " + flag.getText() : ""));
			}
		}
		return lines;
	}

	/** The detail screen that this intent opens, loaded. */
	private static FollowUpDataToMeActivity detail(Intent intent) {
		FollowUpDataToMeActivity detail = Robolectric.buildActivity(FollowUpDataToMeActivity.class, intent).setup().get();
		// The detail fetches its stages asynchronously, so the screen is returned only once at
		// least one line has been read from the list.
		StubServerRule.waitFor(() -> !stages(detail).isEmpty());
		return detail;
	}

	/** The doctor's copy of a department plan, taken as his own through the server. */
	private static String adopted(String planId) {
		// Posts the adoption, then looks the copy up in the store by the department plan's id and
		// returns the first match, or null when the server stored none.
		post("/client/followUpPlan/save.do", "followUpPlanId", planId, "doctorId", "d-0001");
		for (JSONObject own : SERVER.server().store().findAll("myFollowUpPlans", "followUpPlanId", planId)) {
			return own.getString("id");
		}
		return null;
	}

	/** Job 29: the patient's plans, and one plan's schedule from his base date with its forms entered or not. */
	@Test
	public void showsAPatientsPlansAndTheirSchedule() {
		SERVER.signIn();
		String patientId = patient("蒋八", "15906000031", "");
		// The own copy of fp-03 goes on the patient with base date 2024-03-01, which is the entry
		// date the list row and the detail's base date are then expected to show.
		post("/client/followUpPlan/savePatient.do", "id", adopted("fp-03"), "patientId", patientId, "joinDate",
				"2024-03-01", "doctorId", "d-0001");
		JSONObject answer = new JSONObject();
		answer.put("patientId", patientId);
		answer.put("quesstionId", "sq-04");
		answer.put("answerDate", "2024-03-30 09:00:00");
		// An answer from this patient is stored directly, and the test then expects the form item
		// in the detail to carry the entered flag.
		SERVER.server().store().add("quessionAnswers", answer);

		FollowUpForPantientActivity plans = Robolectric.buildActivity(FollowUpForPantientActivity.class,
				new Intent().putExtra("patientId", patientId)).setup().get();
		ListView list = plans.findViewById(R.id.pull_down);
		StubServerRule.waitFor(() -> rows(list, R.id.followup_tv_name).size() == 1);
		assertEquals("糖尿病半年随访方案", rows(list, R.id.followup_tv_name).get(0));
		assertEquals("入组时间：2024-03-01", rows(list, R.id.followup_tv_info).get(0));
		// Position 0 is the list's pull header, so position 1 is the patient's first and only
		// plan.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(plans).getNextStartedActivity();
		assertEquals(FollowUpDataToMeActivity.class.getName(), open.getComponent().getClassName());
		FollowUpDataToMeActivity detail = detail(open);
		assertEquals("糖尿病半年随访方案", text(detail, R.id.tv_cernn_text));
		assertEquals("科室：内分泌科", text(detail, R.id.tv_dept));
		assertEquals("支持单位：上海市示范医院", text(detail, R.id.tv_address));
		assertEquals("基准日期：2024-03-01", text(detail, R.id.tv_info));
		assertEquals(Arrays.asList("2024-03-31 第一次随访", "表单 糖尿病饮食调查 已录"), stages(detail));
		// For a plan the patient already follows, the detail hides its adopt button but keeps its
		// space, which is why the expected state is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_goto).getVisibility());
	}

	/** Job 30: one of my plans, previewed from a picked base date, goes on the patient; his list reloads. */
	@Test
	public void putsOneOfMyPlansOnThePatient() {
		SERVER.signIn();
		// Adopting fp-01 first puts it in the doctor's own list, which is where the test later
		// finds it by name.
		adopted("fp-01");
		String patientId = patient("沈九", "15906000032", "");
		FollowUpForPantientActivity plans = Robolectric.buildActivity(FollowUpForPantientActivity.class,
				new Intent().putExtra("patientId", patientId)).setup().get();
		ListView patientPlans = plans.findViewById(R.id.pull_down);
		plans.findViewById(R.id.tv_goto).performClick();
		FollowUpActivity mine = Robolectric.buildActivity(FollowUpActivity.class,
				shadowOf(plans).getNextStartedActivity()).setup().get();
		ListView list = mine.findViewById(R.id.pull_down);
		// The row is found by name and its index is shifted by one for the header: index 0 becomes
		// position 1.
		StubServerRule.waitFor(() -> rows(list, R.id.followup_tv_name).contains("高血压三个月随访方案"));
		list.performItemClick(null, rows(list, R.id.followup_tv_name).indexOf("高血压三个月随访方案") + 1, 0);
		FollowUpItemActivity item = Robolectric.buildActivity(FollowUpItemActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		// The confirm button stays hidden until a base date has been picked and the schedule
		// preview has loaded.
		assertEquals(View.GONE, item.findViewById(R.id.tv_ok).getVisibility());
		item.findViewById(R.id.tv_settime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 4 is May; the base date is 2024-05-01, shown
		// as "2024 年 05 月  01 日".
		picker.updateDate(2024, 4, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView schedule = item.findViewById(R.id.lv_plan);
		StubServerRule.waitFor(() -> item.findViewById(R.id.tv_ok).getVisibility() == View.VISIBLE);
		assertEquals("2024 年 05 月  01 日", text(item, R.id.tv_settime));
		assertEquals(Arrays.asList("第一次随访", "第一次随访", "第二次随访"), rows(schedule, R.id.timeplan_tv_stage));
		assertEquals(Arrays.asList("2024-05-08", "2024-05-08", "2024-05-31"), rows(schedule, R.id.timeplan_tv_date));
		assertEquals("高血压自我管理问卷", rows(schedule, R.id.timeplan_tv_item).get(0));
		item.findViewById(R.id.tv_ok).performClick();
		// A successful save finishes the item screen, which is what this waits for before the
		// toast is read.
		StubServerRule.waitFor(item::isFinishing);
		assertEquals("方案已添加", ShadowToast.getTextOfLatestToast());
		// The patient's plan list, still built from earlier, reloads on its own after the save, so
		// the same ListView object is polled until it shows the new plan.
		StubServerRule.waitFor(() -> rows(patientPlans, R.id.followup_tv_name).equals(Arrays.asList("高血压三个月随访方案")));
		assertEquals("入组时间：2024-05-01", rows(patientPlans, R.id.followup_tv_info).get(0));
	}

	/** The same plan put on a patient twice: the server's message, and the screen stays. */
	@Test
	public void aPlanGoesOnAPatientOnce() {
		SERVER.signIn();
		String own = adopted("fp-03");
		String patientId = patient("韩十", "15906000033", "");
		// The plan is put on the patient by a direct post first, so the confirm on the screen
		// below is a second attempt at the same plan.
		post("/client/followUpPlan/savePatient.do", "id", own, "patientId", patientId, "joinDate", "2024-03-01",
				"doctorId", "d-0001");
		FollowUpItemActivity item = Robolectric.buildActivity(FollowUpItemActivity.class, new Intent()
				.putExtra("name", "糖尿病半年随访方案").putExtra("ID", own).putExtra("followUpPlanId", "fp-03")
				.putExtra("patientId", patientId)).setup().get();
		item.findViewById(R.id.tv_settime).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StubServerRule.waitFor(() -> item.findViewById(R.id.tv_ok).getVisibility() == View.VISIBLE);
		item.findViewById(R.id.tv_ok).performClick();
		StubServerRule.waitFor(() -> "该患者已有此方案".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(item.isFinishing());
		// The rejected attempt adds no row, so the patient still has only the plan from the direct
		// post.
		assertEquals(1, SERVER.server().store().findAll("patientFollowUpPlans", "patientId", patientId).size());
	}

	/** Job 31: through the departments, a department's plan becomes mine; my list reloads. */
	@Test
	public void adoptsADepartmentsPlan() {
		SERVER.signIn();
		FollowUpActivity mine = Robolectric.buildActivity(FollowUpActivity.class,
				new Intent().putExtra("patientId", "p-1")).setup().get();
		ListView myPlans = mine.findViewById(R.id.pull_down);
		mine.findViewById(R.id.rl_sfp).performClick();
		Intent open = shadowOf(mine).getNextStartedActivity();
		// The GOTO extra tells the department list which screen its row click should lead to, here
		// the department's plan list.
		assertEquals("SFPlanDataActivity", open.getStringExtra("GOTO"));
		DeptListActivity depts = Robolectric.buildActivity(DeptListActivity.class, open).setup().get();
		ListView deptList = depts.findViewById(R.id.lv_pulldown);
		StubServerRule.waitFor(() -> rows(deptList, R.id.dept_tv_name).contains("心内科"));
		deptList.performItemClick(null, rows(deptList, R.id.dept_tv_name).indexOf("心内科") + 1, 0);
		FollowUpDataActivity deptPlans = Robolectric.buildActivity(FollowUpDataActivity.class,
				shadowOf(depts).getNextStartedActivity()).setup().get();
		assertEquals("心内科", text(deptPlans, R.id.tv_cernn_text));
		ListView list = deptPlans.findViewById(R.id.lv_pulldown);
		StubServerRule.waitFor(() -> rows(list, R.id.followup_tv_name).size() == 2);
		assertEquals(Arrays.asList("高血压三个月随访方案", "冠心病术后随访方案"), rows(list, R.id.followup_tv_name));
		// Position 2 skips the header and the first plan, opening the second plan, "冠心病术后随访方案".
		list.performItemClick(null, 2, 0);
		FollowUpDataToMeActivity detail = detail(shadowOf(deptPlans).getNextStartedActivity());
		assertEquals(Arrays.asList("出院随访", "表单 胸痛症状评估"), stages(detail));
		// A department plan has no base date for this doctor, so the base-date line is removed
		// entirely.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_info).getVisibility());
		detail.findViewById(R.id.tv_goto).performClick();
		StubServerRule.waitFor(detail::isFinishing);
		assertEquals("已选为我的方案", ShadowToast.getTextOfLatestToast());
		StubServerRule.waitFor(() -> rows(myPlans, R.id.followup_tv_name).contains("冠心病术后随访方案"));

		// Back on the department's list, the plan is marked mine and its button does nothing.
		deptPlans = Robolectric.buildActivity(FollowUpDataActivity.class,
				new Intent().putExtra("ID", "dept-01").putExtra("deptname", "心内科")).setup().get();
		ListView again = deptPlans.findViewById(R.id.lv_pulldown);
		StubServerRule.waitFor(() -> rows(again, R.id.followup_tv_info).size() == 2);
		assertEquals("已选为我的方案", rows(again, R.id.followup_tv_info).get(1));
		again.performItemClick(null, 2, 0);
		detail = detail(shadowOf(deptPlans).getNextStartedActivity());
		assertEquals("已选为我的方案", text(detail, R.id.tv_goto));
		detail.findViewById(R.id.tv_goto).performClick();
		assertFalse(detail.isFinishing());
		// The second tap on the adopt button leaves the screen open and adds no copy, so fp-02
		// still has exactly one own copy.
		assertEquals(1, SERVER.server().store().findAll("myFollowUpPlans", "followUpPlanId", "fp-02").size());
	}
}
