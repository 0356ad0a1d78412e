/*
 * Drives the home tab of the main screen against the server that the class rule runs. The first
 * test signs in and adds a patient with the add-patient helper from MyManageFragmentTest. It
 * enrols that patient through two async tasks, each run to completion by run. It then checks the
 * day's follow-up list as the day is stepped and picked, the announcement list and its "more"
 * screen, and the tiles that start other screens. The second test sets the signed-in account's
 * type and checks the banner that sends the doctor to resubmit.
 */
package com.fenvorio.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.ApplyCopyOfActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.ManagePatientElvItemActivity;
import com.fenvorio.doctor.activity.econindex.OpenClassActivity;
import com.fenvorio.doctor.activity.econindex.ReferralActivity;
import com.fenvorio.doctor.activity.econindex.SingListActivity;
import com.fenvorio.doctor.asynctask.AsyncTaskBase;
import com.fenvorio.doctor.asynctask.CaseHistoryProjectSaveAsynckTask;
import com.fenvorio.doctor.asynctask.PlanQuestionUpdateTimeAsynckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ClinicServiceBean;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.bean.Singbean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyEconFragmentTest {
	/**
	 * One server serves every request the tests in this class make, and its store is also read
	 * directly to find ids the screens create.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The day's follow-ups (day before/after, date picker), announcements and "more", the tiles. */
	@Test
	public void followUpsOfTheDayAnnouncementsAndTiles() {
		SERVER.signIn();
		// A bare activity serves only as the context the async tasks need; it is not the screen
		// under test.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MyManageFragmentTest.addPatient(new Intent(), "王小明", "13800000201");
		// The server assigns the patient id, so the test looks it up in the store by the phone
		// number it just entered.
		String patientId = SERVER.server().store().find("patients", "cellphone", "13800000201").getString("patientId");
		// taken into a project from today, first follow-up moved to tomorrow, as the project screens do
		LocalDate today = LocalDate.now();
		// Enrols the patient in project pj-01 from today; run fails the test unless the server
		// answers with success "true".
		run(new CaseHistoryProjectSaveAsynckTask(host, patientId, "pj-01", "高血压社区随访研究", today.toString(), "", "",
				"", "", "001", "pm-01", "", ""));
		// Moving stage ps-02 to tomorrow leaves only the baseline visit due today and puts the
		// first follow-up on the next day.
		run(new PlanQuestionUpdateTimeAsynckTask(host, "pj-01", "ps-02", patientId, today.plusDays(1).toString(), ""));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView tasks = main.findViewById(R.id.clinic_lv_servicelist);
		TextView day = main.findViewById(R.id.clinic_tv_center);
		// The list fills asynchronously, so the test waits for its single row before reading it;
		// plans gives an empty list while the adapter is still unset.
		StubServerRule.waitFor(() -> plans(tasks).size() == 1);
		assertEquals("基线访视", plans(tasks).get(0));
		// The right arrow steps the shown day forward by one, and the header text then has to
		// match shown for tomorrow.
		main.findViewById(R.id.clinic_iv_right).performClick();
		StubServerRule.waitFor(() -> plans(tasks).contains("第1次随访"));
		assertEquals(shown(today.plusDays(1)), day.getText().toString());
		// Two left clicks go from tomorrow through today to yesterday, when nothing is due, so the
		// wait needs both an empty list and yesterday's header.
		main.findViewById(R.id.clinic_iv_left).performClick();
		main.findViewById(R.id.clinic_iv_left).performClick();
		StubServerRule.waitFor(() -> plans(tasks).isEmpty() && day.getText().toString().equals(shown(today.minusDays(1))));

		// The test expects the second follow-up to be listed 90 days after today.
		LocalDate later = today.plusDays(90);
		// Clicking the header opens a dialog fragment tagged "dateDialog". Its first child is the
		// picker, and the second child of its second child is the button that applies the date.
		day.performClick();
		StubServerRule.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("dateDialog") != null);
		ViewGroup dialog = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("dateDialog").getView();
		((DatePicker) dialog.getChildAt(0)).updateDate(later.getYear(), later.getMonthValue() - 1, later.getDayOfMonth());
		((ViewGroup) dialog.getChildAt(1)).getChildAt(1).performClick();
		StubServerRule.waitFor(() -> plans(tasks).contains("第2次随访"));
		assertEquals(shown(later), day.getText().toString());
		// Opening the first row starts the visit screen with the patient id and a Plan whose
		// project main id is ps-03, the stage due on that day.
		tasks.performItemClick(null, 0, 0);
		Intent visit = shadowOf(main).getNextStartedActivity();
		assertEquals(ManagePatientElvItemActivity.class.getName(), visit.getComponent().getClassName());
		assertEquals(patientId, visit.getStringExtra("PatientId"));
		assertEquals("ps-03", ((Plan) visit.getSerializableExtra("plan")).getProjectMainId());

		// The home list holds three announcements, and the first is the newest title the test
		// expects.
		ListView announcements = main.findViewById(R.id.lv_sing);
		assertEquals("随访功能上线", ((Singbean) announcements.getAdapter().getItem(0)).getTitle());
		assertEquals(3, announcements.getAdapter().getCount());
		main.findViewById(R.id.tv_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(SingListActivity.class.getName(), more.getComponent().getClassName());
		SingListActivity all = Robolectric.buildActivity(SingListActivity.class, more).setup().get();
		ListView allList = all.findViewById(R.id.lv_pulldown);
		// The "more" list wraps its adapter in a HeaderViewListAdapter, whose own count includes
		// header and footer views, so the wrapped adapter is counted instead: four announcements.
		StubServerRule.waitFor(() -> ((HeaderViewListAdapter) allList.getAdapter()).getWrappedAdapter().getCount() == 4);

		// Each tile must start exactly its screen; assertStarts fails, rather than throwing, when
		// nothing was started.
		assertStarts(main, R.id.main_rl_referral, ReferralActivity.class);
		assertStarts(main, R.id.main_rl_openclass, OpenClassActivity.class);
		// The patient tile switches tabs instead of starting a screen, so the test waits for the
		// "MyDepartments" fragment to exist and be visible.
		main.findViewById(R.id.main_rl_patient).performClick();
		StubServerRule.waitFor(() -> {
			Fragment tab = main.getSupportFragmentManager().findFragmentByTag("MyDepartments");
			return tab != null && tab.isVisible();
		});
	}

	/** A doctor whose papers were turned down is told so on the home tab and sent to resubmit them. */
	@Test
	public void rejectedDoctorSeesTheBanner() {
		// Setting type "4" on the signed-in account is what makes the home tab show the rejection
		// banner.
		SERVER.signIn().setType("4");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View banner = main.findViewById(R.id.main_ll_open);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("您提交的信息审核未通过,请重新提交",
				((TextView) main.findViewById(R.id.main_tv_openecon)).getText().toString());
		banner.performClick();
		Intent apply = shadowOf(main).getNextStartedActivity();
		assertEquals(ApplyCopyOfActivity.class.getName(), apply.getComponent().getClassName());
		assertEquals("registerDoctor", apply.getStringExtra("todo"));
	}

	/**
	 * Runs one async task and blocks until its listener fires. It then asserts that the answer's
	 * success is "true", using the server's content as the failure message. The list is a holder
	 * the anonymous listener can add to, because it can only capture effectively final locals.
	 */
	private static void run(AsyncTaskBase task) {
		List<BaseBean> answer = new ArrayList<BaseBean>();
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				answer.add(result);
			}
		});
		task.execute();
		StubServerRule.waitFor(() -> !answer.isEmpty());
		assertEquals(answer.get(0).getContent(), "true", answer.get(0).getSuccess());
	}

	/**
	 * Clicks a tile and checks the class of the next started activity; a null intent makes the
	 * assertion false instead of raising a NullPointerException.
	 */
	private static void assertStarts(MainActivity main, int tile, Class<?> screen) {
		main.findViewById(tile).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertTrue(started != null && screen.getName().equals(started.getComponent().getClassName()));
	}

	/** The plan names of the day's rows. */
	private static List<String> plans(ListView tasks) {
		// Before the first load the adapter is null, and the loop condition then yields an empty
		// list instead of failing.
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = tasks.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			names.add(((ClinicServiceBean) adapter.getItem(i)).getPlanName());
		}
		return names;
	}

	/**
	 * Formats a date the way the header shows it: year, then month and day zero-padded to two
	 * digits, each followed by its Chinese unit, so month 3 day 7 gives "03月07日".
	 */
	private static String shown(LocalDate date) {
		return String.format("%d年%02d月%02d日", date.getYear(), date.getMonthValue(), date.getDayOfMonth());
	}
}
