/*
 * Exercises the article search screen against a stub server through its tag grid, keyword box,
 * result list and opening of an article. rows and titleAt read the list through its adapter and
 * skip header and footer views, so their indexes count articles only. Both tests wait for the tag
 * grid's adapter before acting, because the tags load asynchronously.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewSearchActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static int rows(ListView list) {
		// A ListView with header or footer views counts them in its adapter, so they are
		// subtracted. For example, 1 header, 2 articles and 1 footer give an adapter count of 4
		// and a result of 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String titleAt(ListView list, int row) {
		// A null convertView makes the adapter build a fresh row. Adding the header count maps row
		// 0 to the first article.
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(R.id.newsTitle)).getText().toString();
	}

	/** Job 18 (no screen starts the search): a tag fills the box, the search lists, a row opens the article. */
	@Test
	public void aTagFillsTheBoxTheSearchListsAndARowOpensTheArticle() {
		SERVER.signIn();
		NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
		StubServerRule.waitFor(() -> search.findViewById(R.id.searchKeyGridView) != null
				&& ((GridView) search.findViewById(R.id.searchKeyGridView)).getAdapter() != null);
		GridView tags = search.findViewById(R.id.searchKeyGridView);
		assertEquals(4, tags.getAdapter().getCount());
		// The grid has no header, so position 0 is the first tag.
		tags.performItemClick(null, 0, 0);
		EditText box = search.findViewById(R.id.searchKey);
		assertEquals("高血压", box.getText().toString());

		search.findViewById(R.id.search_tv_sendBtn).performClick();
		ListView list = search.findViewById(R.id.searchDoctorlistViewId);
		// The search answers asynchronously, so the test waits for exactly two articles.
		StubServerRule.waitFor(() -> rows(list) == 2);
		assertEquals("高血压患者的家庭血压监测", titleAt(list, 0));
		assertEquals("社区慢病随访的经验分享", titleAt(list, 1));
		assertEquals(View.GONE, search.findViewById(R.id.keyWorldLayoutId).getVisibility());

		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(NewsInfoDetailsBrowserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("/news/ar-01.html", open.getStringExtra("KEY_URL"));
		assertEquals("高血压患者的家庭血压监测", open.getStringExtra("key_title"));
		assertEquals("规范测量家庭血压，记录早晚两次读数。", open.getStringExtra("key_info"));
	}

	/** An empty keyword asks for one and sends nothing; a word no article holds empties the list. */
	@Test
	public void anEmptyKeywordIsRefusedAndAnUnknownOneFindsNothing() {
		SERVER.signIn();
		NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
		StubServerRule.waitFor(() -> search.findViewById(R.id.searchKeyGridView) != null
				&& ((GridView) search.findViewById(R.id.searchKeyGridView)).getAdapter() != null);
		search.findViewById(R.id.search_tv_sendBtn).performClick();
		// An empty keyword is refused before any request, and the keyword layout stays visible.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, search.findViewById(R.id.keyWorldLayoutId).getVisibility());

		((EditText) search.findViewById(R.id.searchKey)).setText("骨折");
		search.findViewById(R.id.search_tv_sendBtn).performClick();
		// The test waits on the keyword layout rather than on the row count, because the count is
		// 0 both before and after the search.
		StubServerRule.waitFor(() -> search.findViewById(R.id.keyWorldLayoutId).getVisibility() == View.GONE);
		assertEquals(0, rows((ListView) search.findViewById(R.id.searchDoctorlistViewId)));
	}
}
