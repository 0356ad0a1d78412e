/*
 * Checks the article page in its two ways of opening: by an id in "newsID", which makes it fetch
 * the article from the stub server, and by the extras a search row passes. loaded reads the last
 * URL recorded by the WebView's shadow, which stays null until a page is loaded. The tests also
 * cover the video and PDF launches, sharing, the back button when "back_main" is set, and the
 * error toast for an unknown id.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsInfoDetailsBrowserActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static String loaded(NewsInfoDetailsBrowserActivity article) {
		// Under Robolectric the WebView only records the URL it is asked to load and does not
		// render the page.
		return shadowOf((WebView) article.findViewById(R.id.mWebView)).getLastLoadedUrl();
	}

	/** Job 19 by id (a push, the start): the article is fetched, its video plays, it is shared. */
	@Test
	public void anArticleByIdLoadsItsPagePlaysItsVideoAndIsShared() {
		SERVER.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsInfoDetailsBrowserActivity.class)
				.putExtra("newsID", "ar-03").putExtra("back_main", true);
		NewsInfoDetailsBrowserActivity article = Robolectric.buildActivity(NewsInfoDetailsBrowserActivity.class, intent)
				.setup().get();
		// The article is fetched asynchronously, so the test polls until a page URL has been
		// handed to the WebView.
		StubServerRule.waitFor(() -> loaded(article) != null);
		assertEquals("http://s.doctor-app.example/news/ar-03.html", loaded(article));
		// Opening by id raised the stored view count of ar-03 to "1".
		assertEquals("1", SERVER.server().store().find("articles", "id", "ar-03").getString("viewNum"));
		// This record has a video and no PDF, so only the video layout shows.
		assertEquals(View.VISIBLE, article.findViewById(R.id.videoLayout).getVisibility());
		assertEquals(View.GONE, article.findViewById(R.id.pdfLayout).getVisibility());

		article.findViewById(R.id.videoImg).performClick();
		Intent video = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals(SERVER.server().url() + "/video/ar-03.mp4", video.getDataString());
		assertEquals("video/*", video.getType());

		article.findViewById(R.id.iv_title_right).performClick();
		// The shared text is the page URL itself.
		assertEquals("http://s.doctor-app.example/news/ar-03.html", BrowserActivityTest.shared());

		article.findViewById(R.id.iv_title_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
		assertTrue(article.isFinishing());
	}

	/** Job 19 by extras (a row of the search): the page, and its PDF opened in the browser. */
	@Test
	public void anArticleByExtrasLoadsItsPageAndOpensItsPdf() {
		SERVER.signIn();
		NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
		StubServerRule.waitFor(() -> search.findViewById(R.id.searchKeyGridView) != null
				&& ((GridView) search.findViewById(R.id.searchKeyGridView)).getAdapter() != null);
		((EditText) search.findViewById(R.id.searchKey)).setText("糖尿病足");
		search.findViewById(R.id.search_tv_sendBtn).performClick();
		ListView list = search.findViewById(R.id.searchDoctorlistViewId);
		// The wait needs at least one article row beyond the header and footer views.
		StubServerRule.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position 1 is the first article, past the list's header.
		list.performItemClick(null, 1, 0);
		NewsInfoDetailsBrowserActivity article = Robolectric.buildActivity(NewsInfoDetailsBrowserActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		// When opened from the search's extras, the page URL is available right after setup, with
		// no fetch to wait for.
		assertEquals("http://s.doctor-app.example/news/ar-02.html", loaded(article));
		assertEquals(View.GONE, article.findViewById(R.id.videoLayout).getVisibility());
		// The PDF label shows the file name alone.
		assertEquals("diabetes-foot.pdf", ((TextView) article.findViewById(R.id.pdfDesc)).getText().toString());
		article.findViewById(R.id.pdfLayout).performClick();
		assertEquals(SERVER.server().url() + "/files/diabetes-foot.pdf", shadowOf(article).getNextStartedActivity().getDataString());
	}

	/** An id the server does not know shows the error and loads no page. */
	@Test
	public void anUnknownIdLoadsNothing() {
		SERVER.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsInfoDetailsBrowserActivity.class)
				.putExtra("newsID", "ar-99");
		NewsInfoDetailsBrowserActivity article = Robolectric.buildActivity(NewsInfoDetailsBrowserActivity.class, intent)
				.setup().get();
		// A failed fetch is signalled only by a toast, so any toast ends the wait.
		StubServerRule.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(article.getString(R.string.netErrorMsgStr), ShadowToast.getTextOfLatestToast());
		// null means the WebView was never given a URL.
		assertEquals(null, loaded(article));
	}
}
