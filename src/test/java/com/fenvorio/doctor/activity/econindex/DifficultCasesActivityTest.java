/*
 * Robolectric tests of the difficult-case list screen and its tabs. The screen opens on the
 * department tab with 5 cases. The platform tab has 3 cases and can be sorted three ways,
 * searched, and limited to one subject picked on DeptListActivity. My tab starts empty. Other
 * tests cover a load that fails because the server does not answer. The helpers titles and
 * chooseFromMenu are also used by the other test classes in this package.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.DeptListActivity;
import com.fenvorio.doctor.bean.DifficultCasesBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DifficultCasesActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The cases a case list shows, in order. */
	static List<String> titles(ListView list) {
		// The list carries a header view, so its adapter is a HeaderViewListAdapter. Unwrapping it
		// yields only the cases, while click and getView positions still count the header.
		ListAdapter cases = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < cases.getCount(); i++) {
			titles.add(((DifficultCasesBean) cases.getItem(i)).getTitle());
		}
		return titles;
	}

	/** Clicks one entry of the menu that was opened last. */
	static void chooseFromMenu(int entry) {
		// This clicks in the application's latest popup window, so the menu must be opened just
		// before the call.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** The department tab, the platform tab sorted three ways, searched and kept to one subject, and my tab. */
	@Test
	public void browseTabsSearchSortsAndSubject() {
		SERVER.signIn();
		DifficultCasesActivity cases = Robolectric.buildActivity(DifficultCasesActivity.class).setup().get();
		ListView list = cases.findViewById(R.id.difficultCasesListView);
		StubServerRule.waitFor(() -> titles(list).size() == 5);
		assertEquals(Arrays.asList("反复胸痛待查", "难治性高血压一例", "高血压急症处理", "心衰合并肾功能不全", "甲状腺结节伴心悸"), titles(list));
		// Position 2 is the second case, "难治性高血压一例", because position 0 is the header. It is
		// tagged "科室" and has no comments.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("科室", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		assertEquals("评论：0", ((TextView) row.findViewById(R.id.reviewSize)).getText().toString());

		// tv_difficult switches to the platform tab, which holds 3 cases.
		cases.findViewById(R.id.tv_difficult).performClick();
		StubServerRule.waitFor(() -> titles(list).equals(Arrays.asList("反复胸痛待查", "高血压急症处理", "甲状腺结节伴心悸")));
		cases.findViewById(R.id.tv_desc).performClick();
		// The sort menu opens from tv_desc. Its second and third entries give the two orders
		// checked below, each different from the default order.
		chooseFromMenu(R.id.rl_managepatient_two);
		StubServerRule.waitFor(() -> titles(list).equals(Arrays.asList("高血压急症处理", "反复胸痛待查", "甲状腺结节伴心悸")));
		cases.findViewById(R.id.tv_desc).performClick();
		chooseFromMenu(R.id.rl_managepatient_thre);
		StubServerRule.waitFor(() -> titles(list).equals(Arrays.asList("反复胸痛待查", "甲状腺结节伴心悸", "高血压急症处理")));

		((EditText) cases.findViewById(R.id.et_searchname)).setText("高血压");
		// Searching "高血压" leaves one case. iv_clear removes the search before the subject filter
		// is tried.
		cases.findViewById(R.id.tv_gosearch).performClick();
		StubServerRule.waitFor(() -> titles(list).equals(Arrays.asList("高血压急症处理")));
		cases.findViewById(R.id.iv_clear).performClick();

		// The subject picker is started with the title "学科". Its list must load more than 6
		// entries before position 2 is clicked.
		cases.findViewById(R.id.ll_dept).performClick();
		Intent pick = shadowOf(cases).getNextStartedActivity();
		assertEquals("学科", pick.getStringExtra("TITLE"));
		DeptListActivity depts = Robolectric.buildActivity(DeptListActivity.class, pick).setup().get();
		ListView deptList = depts.findViewById(R.id.lv_pulldown);
		StubServerRule.waitFor(() -> deptList.getAdapter() != null && deptList.getAdapter().getCount() > 6);
		deptList.performItemClick(null, 2, 0);
		// Position 2 returns the id "dept-02", and the list shows the name "内分泌科". No case matches
		// that subject, and clearing the subject brings back all 3.
		assertEquals("dept-02", shadowOf(depts).getResultIntent().getStringExtra("ID"));
		shadowOf(cases).receiveResult(pick, Activity.RESULT_OK, shadowOf(depts).getResultIntent());
		assertEquals("内分泌科", ((TextView) cases.findViewById(R.id.tv_dept)).getText().toString());
		StubServerRule.waitFor(() -> titles(list).isEmpty());
		cases.findViewById(R.id.rl_dept_clear).performClick();
		StubServerRule.waitFor(() -> titles(list).size() == 3);

		cases.findViewById(R.id.tv_my_difficult).performClick();
		StubServerRule.waitFor(() -> titles(list).isEmpty());
		// My tab is empty, so position 0 is the header, and clicking it starts no screen.
		list.performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(cases).getNextStartedActivity());
	}

	/** My tab failing to load leaves the platform tab working. */
	@Test
	public void platformTabWorksAfterMyTabFailed() {
		SERVER.signIn();
		DifficultCasesActivity cases = Robolectric.buildActivity(DifficultCasesActivity.class).setup().get();
		ListView list = cases.findViewById(R.id.difficultCasesListView);
		StubServerRule.waitFor(() -> titles(list).size() == 5);
		// unreachable runs the block while the server does not answer. Failing to load my tab ends
		// in a toast.
		StubServerRule.unreachable(() -> {
			cases.findViewById(R.id.tv_my_difficult).performClick();
			StubServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		});
		// With the server answering again, the platform tab still loads its 3 cases.
		cases.findViewById(R.id.tv_difficult).performClick();
		StubServerRule.waitFor(() -> titles(list).size() == 3);
	}

	/** A list the server does not answer leaves the rows and says the network failed. */
	@Test
	public void unreachableServerIsTold() {
		SERVER.signIn();
		StubServerRule.unreachable(() -> {
			// The screen is built inside the block, so its first load fails. It shows the network
			// error string and no rows.
			DifficultCasesActivity cases = Robolectric.buildActivity(DifficultCasesActivity.class).setup().get();
			StubServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(cases.getString(R.string.netErrorMsgStr), ShadowToast.getTextOfLatestToast());
			assertEquals(0, titles(cases.findViewById(R.id.difficultCasesListView)).size());
		});
	}
}
