/*
 * Opens the research tab of the main screen against the class rule's server and checks its two
 * lists, projects and doctors' posts. A locked project shows a toast and starts nothing. An open
 * project and a post each start their detail screen with the chosen bean. A chat message added
 * straight to the server's store, followed by the static ResearchFragment.updateList, turns on the
 * first project's unread marker. Row text is read from the lists' laid-out child views, not from
 * their adapters.
 */
package com.fenvorio.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.research.ResearchInfoActivity;
import com.fenvorio.doctor.activity.research.ResearchProjectPatientActivity;
import com.fenvorio.doctor.bean.ResearchDoctor;
import com.fenvorio.doctor.bean.ResearchProject;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResearchFragmentTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static String text(ListView list, int row, int id) {
		// getChildAt counts only laid-out rows, so a row index is valid only while that row is on
		// screen.
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void listsProjectsAndPostsOpensThemAndReloads() {
		SERVER.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mainpage_rl_research).performClick();
		// The tab's views exist only once its fragment is attached, so the test waits until the
		// project list can be found.
		StubServerRule.waitFor(() -> main.findViewById(R.id.researchtab_lv_project) != null);
		ListView projects = (ListView) main.findViewById(R.id.researchtab_lv_project);
		ListView posts = (ListView) main.findViewById(R.id.researchtab_lv_doctor);
		// The test waits on child counts, not adapter counts, because text reads rows from the
		// laid-out children.
		StubServerRule.waitFor(() -> projects.getChildCount() == 3 && posts.getChildCount() == 2);
		assertEquals("高血压社区随访研究", text(projects, 0, R.id.project_tv_proname));
		assertEquals("冠心病二级预防研究", text(projects, 1, R.id.project_tv_proname));
		// Before any chat message arrives, the first project's unread marker is hidden.
		assertEquals(View.GONE, projects.getChildAt(0).findViewById(R.id.iv_notred).getVisibility());

		// a locked project is not opened
		projects.performItemClick(projects.getChildAt(1), 1, 1);
		assertEquals("锁定期项目不允许操作", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity returns null here, because the click started nothing.
		assertNull(shadowOf(main).getNextStartedActivity());

		projects.performItemClick(projects.getChildAt(0), 0, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ResearchProjectPatientActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("pj-01", ((ResearchProject) next.getSerializableExtra("project")).getId());

		posts.performItemClick(posts.getChildAt(0), 0, 0);
		next = shadowOf(main).getNextStartedActivity();
		assertEquals(ResearchInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("rs-01", ((ResearchDoctor) next.getSerializableExtra("doctor")).getId());

		// a colleague writes in the project's chat; updateList shows it unread
		JSONObject message = new JSONObject(true);
		message.put("projectId", "pj-01");
		message.put("doctorId", "d-0009");
		SERVER.server().store().add("projectChats", message);
		// updateList is static, so it reloads the tab without a reference to the fragment, and the
		// reload picks up the new message.
		ResearchFragment.updateList();
		StubServerRule.waitFor(() -> projects.getChildAt(0).findViewById(R.id.iv_notred).getVisibility() == View.VISIBLE);
	}
}
