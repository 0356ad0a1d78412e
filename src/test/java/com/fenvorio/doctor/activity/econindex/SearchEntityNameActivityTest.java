/*
 * Robolectric tests for the entity picker, which reads its entities from a dictionary that
 * loadDictionary first fetches from the stub server into the local database. pick runs the full
 * caller path: load the dictionary, build the picker from the caller's intent, tick names through
 * tick, then press the title-bar confirm so the test can read the result intent. The held ids come
 * in the "Entityids" extra, and "cheakOnly" set to false makes a pick add to the held ids rather
 * than replace them. Each test signs in to the stub server before the picker is built.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.asynctask.CommonDataAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchEntityNameActivityTest {
	/**
	 * Started once for the whole class, so every test here talks to the same stub server instance.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Fetches the dictionaries into the local database as the start screen does. */
	static void loadDictionary() {
		// A bare Activity taken through setup serves as the task's host, so no real start screen
		// has to run.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The listener adds its result here, and the list only becomes non-empty once the task has
		// completed; a null result still counts as completion.
		List<BaseBean> answer = new ArrayList<BaseBean>();
		CommonDataAsyncTask task = new CommonDataAsyncTask("", "", host);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				answer.add(result);
			}
		});
		// execute runs the task asynchronously, so without the wait below the picker could be
		// built before the dictionary reaches the database.
		task.execute();
		StubServerRule.waitFor(() -> !answer.isEmpty());
	}

	/** Ticks the named entities (every group open) on the picker. */
	private static void tick(SearchEntityNameActivity picker, String... names) {
		// Every group is expanded first so that each child has a row in the flat list for
		// performItemClick to target.
		ExpandableListView groups = picker.findViewById(R.id.set_el_entity_item);
		ExpandableListAdapter entities = groups.getExpandableListAdapter();
		for (int g = 0; g < entities.getGroupCount(); g++) {
			groups.expandGroup(g);
		}
		for (int g = 0; g < entities.getGroupCount(); g++) {
			for (int c = 0; c < entities.getChildrenCount(g); c++) {
				// getChildView with a null convertView inflates a detached row only to read the
				// entity's name; it is not the row shown in the list.
				TextView name = entities.getChildView(g, c, false, null, groups).findViewById(R.id.list_tv_setentity);
				// Names must match the row text exactly; a name that matches no row ticks nothing,
				// and one found in several groups is clicked once per occurrence.
				if (Arrays.asList(names).contains(name.getText().toString())) {
					// The packed group and child position is turned into a flat list position,
					// which is what the list's item-click handling expects.
					groups.performItemClick(null,
							groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
				}
			}
		}
	}

	/** Opens the picker as the caller starts it, ticks the named entities and confirms; returns it. */
	static SearchEntityNameActivity pick(Intent open, String... names) {
		// The dictionary has to be in the database before setup runs the picker's creation, which
		// reads it.
		loadDictionary();
		SearchEntityNameActivity picker = Robolectric.buildActivity(SearchEntityNameActivity.class, open).setup().get();
		tick(picker, names);
		picker.findViewById(R.id.tv_title_right).performClick();
		return picker;
	}

	/** One entity in place of the one held; several added to the held ones; a search narrows the groups. */
	@Test
	public void pickEntitiesFromTheLocalDictionary() {
		SERVER.signIn();
		// Single mode with e-01 held: ticking one entity returns only its id, so the held one is
		// replaced.
		SearchEntityNameActivity one = pick(new Intent().putExtra("Entityids", "e-01"), "冠心病");
		// No TITLE extra is given here, so this checks the text the picker shows by default.
		assertEquals("擅长病种", ((TextView) one.findViewById(R.id.tv_cernn_text)).getText().toString());
		assertEquals("e-02", shadowOf(one).getResultIntent().getStringExtra("tityid"));
		assertEquals("冠心病", shadowOf(one).getResultIntent().getStringExtra("entityname"));

		// Multiple mode with e-01 held: the result joins the held id and the new one with commas
		// (e-01,e-03), and joins the names the same way.
		SearchEntityNameActivity several = pick(new Intent().putExtra("Entityids", "e-01").putExtra("cheakOnly", false)
				.putExtra("TITLE", "学科"), "糖尿病");
		assertEquals("e-01,e-03", shadowOf(several).getResultIntent().getStringExtra("tityid"));
		assertEquals("高血压,糖尿病", shadowOf(several).getResultIntent().getStringExtra("entityname"));

		// The dictionary is already in the database from the picks above, so this picker is built
		// without loading it again.
		SearchEntityNameActivity search = Robolectric.buildActivity(SearchEntityNameActivity.class,
				new Intent().putExtra("Entityids", "e-01").putExtra("cheakOnly", false)).setup().get();
		((EditText) search.findViewById(R.id.et_searchname)).setText("甲状腺");
		search.findViewById(R.id.tv_gosearch).performClick();
		// The search narrows the list to a single group.
		assertEquals(1, ((ExpandableListView) search.findViewById(R.id.set_el_entity_item)).getExpandableListAdapter().getGroupCount());
		tick(search, "甲状腺结节");
		search.findViewById(R.id.tv_title_right).performClick();
		// The held e-01 is not among the narrowed results, and only the entity ticked after the
		// search is returned.
		assertEquals("e-04", shadowOf(search).getResultIntent().getStringExtra("tityid"));
	}

	/** An entity held before a search stays ticked among its results. */
	@Test
	public void searchKeepsTheTickedEntities() {
		SERVER.signIn();
		// No pick call here, so the dictionary is loaded directly.
		loadDictionary();
		SearchEntityNameActivity search = Robolectric.buildActivity(SearchEntityNameActivity.class,
				new Intent().putExtra("Entityids", "e-01").putExtra("cheakOnly", false)).setup().get();
		((EditText) search.findViewById(R.id.et_searchname)).setText("高血压");
		search.findViewById(R.id.tv_gosearch).performClick();
		// Confirmed without ticking anything: the held e-01 is among the search results and is
		// returned.
		search.findViewById(R.id.tv_title_right).performClick();
		assertEquals("e-01", shadowOf(search).getResultIntent().getStringExtra("tityid"));
	}

	/** An empty search, a search that finds nothing (the groups stay) and confirming with nothing ticked. */
	@Test
	public void searchAndConfirmChecks() {
		SERVER.signIn();
		loadDictionary();
		// No extras, so nothing is held and the picker runs in its default mode.
		SearchEntityNameActivity picker = Robolectric.buildActivity(SearchEntityNameActivity.class, new Intent()).setup().get();
		// Searching with an empty field only shows a toast.
		picker.findViewById(R.id.tv_gosearch).performClick();
		assertEquals("请输入主症名", ShadowToast.getTextOfLatestToast());
		((EditText) picker.findViewById(R.id.et_searchname)).setText("骨折");
		picker.findViewById(R.id.tv_gosearch).performClick();
		assertEquals("查无结果,请重新输入", ShadowToast.getTextOfLatestToast());
		// A search with no matches keeps all four groups rather than emptying the list.
		assertEquals(4, ((ExpandableListView) picker.findViewById(R.id.set_el_entity_item)).getExpandableListAdapter().getGroupCount());
		picker.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请选择主症", ShadowToast.getTextOfLatestToast());
		// Confirming with nothing ticked only shows a toast and leaves the picker open.
		assertFalse(picker.isFinishing());
	}
}
