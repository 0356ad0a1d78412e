/*
 * Checks the ways DeptListActivity ends after a department is picked. With no GOTO extra it
 * returns the department to its caller; otherwise GOTO chooses whether it starts the
 * teaching-material screen or the follow-up screen. search opens the picker with the given extras,
 * waits for the first load, narrows the list by name and taps the single match, so every case
 * begins from the same department.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.econindex.PatientTeachDataActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeptListActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The screen started with these extras, once it lists the departments named like 心内. */
	private static DeptListActivity search(Intent intent) {
		DeptListActivity pick = Robolectric.buildActivity(DeptListActivity.class, intent).setup().get();
		ListView list = pick.findViewById(R.id.lv_pulldown);
		// The list's count includes its header and footer views, so waiting for more than those
		// means at least one department row has arrived.
		StubServerRule.waitFor(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		((EditText) pick.findViewById(R.id.et_searchname)).setText("心内");
		pick.findViewById(R.id.tv_gosearch).performClick();
		// The search narrows the list to exactly one row; the tap at position 1 assumes one header
		// before it.
		StubServerRule.waitFor(() -> list.getCount() == 1 + list.getHeaderViewsCount() + list.getFooterViewsCount());
		list.performItemClick(null, 1, 0);
		return pick;
	}

	/** Picked for a caller, or handed on to the teaching items or the follow-up plans of that department. */
	@Test
	public void picksADepartmentOrHandsItOn() {
		SERVER.signIn();
		// Without GOTO, the pick finishes with RESULT_OK and returns the id and the name.
		DeptListActivity result = search(new Intent().putExtra("TITLE", "选择学科"));
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
		assertEquals("dept-01", shadowOf(result).getResultIntent().getStringExtra("ID"));
		assertEquals("心内科", shadowOf(result).getResultIntent().getStringExtra("deptname"));

		DeptListActivity teach = search(new Intent().putExtra("GOTO", "PatientTeachDataActivity")
				.putExtra("ComeActivity", "ManageSendMessageContextActivity"));
		// With a GOTO the pick starts another screen and passes ComeActivity on to it.
		Intent teachData = shadowOf(teach).getNextStartedActivity();
		assertEquals(PatientTeachDataActivity.class.getName(), teachData.getComponent().getClassName());
		assertEquals("dept-01", teachData.getStringExtra("ID"));
		assertEquals("ManageSendMessageContextActivity", teachData.getStringExtra("ComeActivity"));

		// The GOTO value SFPlanDataActivity opens FollowUpDataActivity, which gets the
		// department's name.
		DeptListActivity plans = search(new Intent().putExtra("GOTO", "SFPlanDataActivity"));
		Intent planData = shadowOf(plans).getNextStartedActivity();
		assertEquals(FollowUpDataActivity.class.getName(), planData.getComponent().getClassName());
		assertEquals("心内科", planData.getStringExtra("deptname"));
	}
}
