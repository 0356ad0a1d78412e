/*
 * Robolectric tests of the case details screen, which loads the case's page into a WebView and
 * registers a JavaScript bridge named "difficultListener". pageCalls invokes the bridge's
 * onHandleResult by reflection, as the page itself would. A success makes the screen open the
 * photo dialog, and after upload it answers through a javascript: URL that the tests read back. A
 * comment is posted straight to the server's comment endpoint, as the page's form would post it.
 * Then the list's comment count and the share action are checked.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.DifficultCasesBean;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DifficultCasesDetailsActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** What the case's page calls on the bridge the screen gives it. */
	private static void pageCalls(WebView page, String success, String maxPictures) throws Exception {
		// The bridge is fetched from the shadow under the name the screen registered.
		// onHandleResult may not be public, so it is made accessible before the call.
		Object bridge = shadowOf(page).getJavascriptInterface("difficultListener");
		Method onHandleResult = bridge.getClass().getDeclaredMethod("onHandleResult", String.class, String.class);
		onHandleResult.setAccessible(true);
		onHandleResult.invoke(bridge, success, maxPictures);
	}

	/** Another doctor's case opened from the platform tab: its page, a picture for a comment through the bridge, the comment, sharing. */
	@Test
	public void readCaseCommentWithPictureAndShare() throws Exception {
		SERVER.signIn();
		DifficultCasesActivity cases = Robolectric.buildActivity(DifficultCasesActivity.class).setup().get();
		ListView list = cases.findViewById(R.id.difficultCasesListView);
		cases.findViewById(R.id.tv_difficult).performClick();
		StubServerRule.waitFor(() -> DifficultCasesActivityTest.titles(list).size() == 3);
		// Position 1 is the first platform case, "反复胸痛待查", because the header sits at position 0.
		list.performItemClick(null, 1, 0);
		Intent read = shadowOf(cases).getNextStartedActivity();
		// "all" marks a case opened from the platform tab. The edit and file views stay hidden for
		// another doctor's case.
		assertEquals("all", read.getStringExtra("checkdifficult"));
		DifficultCasesDetailsActivity details = Robolectric.buildActivity(DifficultCasesDetailsActivity.class, read).setup().get();
		assertEquals(View.GONE, details.findViewById(R.id.tv_title_right).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.casesFileLayout).getVisibility());
		WebView page = details.findViewById(R.id.detailsWeb);
		String url = shadowOf(page).getLastLoadedUrl();
		// The page URL carries the case id ic-01 and the signed-in doctor's id d-0001.
		assertTrue(url, url.endsWith("/intractableCase/detail.html?id=ic-01&uid=d-0001"));
		// Fetching the page with an empty POST returns its HTML, which holds the title and an
		// existing comment.
		String html = EconHttpUtil.post(url, new ArrayList<NameValuePair>());
		assertTrue(html.contains("反复胸痛待查") && html.contains("建议完善冠脉痉挛激发试验"));

		// Here "1" means the page call succeeded and "9" is passed as the maximum number of
		// pictures. Together they make the screen open the photo dialog.
		pageCalls(page, "1", "9");
		DifficultAddCasesActivityTest.addPictureFromAlbum(details, () -> StubServerRule.waitFor(
				() -> ShadowDialog.getLatestDialog() != null), "comment.png");
		// After upload, the screen loads javascript:hello_android('...'). Splitting on the quote
		// mark gives the picture id at index 1.
		StubServerRule.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:hello_android('"));
		String pictureId = shadowOf(page).getLastLoadedUrl().split("'")[1];
		JSONObject picture = SERVER.server().store().find("pictures", "id", pictureId);
		// The same URL also carries the picture's small image path.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains(picture.getString("smallImage")));
		// the PNG goes up re-encoded as JPEG, and is kept and served as one
		assertEquals("image/jpeg", new URL(SERVER.server().url() + picture.getString("bigImage")).openConnection().getContentType());

		// the page's own form sends the comment with the picture's id
		List<NameValuePair> comment = new ArrayList<NameValuePair>();
		comment.add(new BasicNameValuePair("intractableCaseId", "ic-01"));
		comment.add(new BasicNameValuePair("doctorId", "d-0001"));
		comment.add(new BasicNameValuePair("anonymous", "0"));
		comment.add(new BasicNameValuePair("cotents", "同意，加做心脏核磁。"));
		comment.add(new BasicNameValuePair("images", pictureId));
		// replaceAll swaps the page path for the comment save endpoint on the same host. The field
		// name "cotents" is kept exactly as the endpoint takes it.
		assertTrue(EconHttpUtil.post(url.replaceAll("/intractableCase/.*", "/client/intractableCaseComment/save.do"), comment)
				.contains("\"success\":\"true\""));
		assertTrue(EconHttpUtil.post(url, new ArrayList<NameValuePair>()).contains("同意，加做心脏核磁。"));
		cases.findViewById(R.id.tv_difficult).performClick();
		// Reloading the platform tab must show the first case with 3 comments. getItem(1) is that
		// case because of the header.
		StubServerRule.waitFor(() -> DifficultCasesActivityTest.titles(list).size() == 3
				&& "3".equals(((DifficultCasesBean) list.getAdapter().getItem(1)).getCommentsNum()));

		details.findViewById(R.id.tv_title_fenxiang).performClick();
		// Sharing starts no new screen.
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}

	/** The page telling the bridge it failed gets no photo dialog, only a toast. */
	@Test
	public void failedPageCallIsTold() throws Exception {
		SERVER.signIn();
		// A case bean is built by hand with only an id and a page path, and it is opened in "dept"
		// mode.
		DifficultCasesBean theCase = new DifficultCasesBean();
		theCase.setId("ic-02");
		theCase.setDetailUrl("/intractableCase/detail.html?id=ic-02");
		DifficultCasesDetailsActivity details = Robolectric.buildActivity(DifficultCasesDetailsActivity.class,
				new Intent().putExtra("KEY_DIFFICULT_CASES", theCase).putExtra("checkdifficult", "dept")).setup().get();
		// The page reports failure with "0". The screen then shows the retry toast instead of the
		// photo dialog.
		pageCalls(details.findViewById(R.id.detailsWeb), "0", "9");
		assertEquals("提交失败,请重试", ShadowToast.getTextOfLatestToast());
	}
}
