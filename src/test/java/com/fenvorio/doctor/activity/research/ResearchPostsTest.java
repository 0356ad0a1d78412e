/*
 * Walks from the main screen's research tab to the post list and into one post. The tests check
 * the post body, its comments and replies, sending a comment and a reply, opening a comment
 * writer's profile, refusing empty comments, and the parsers' answers to odd input. openFirstPost
 * is the shared path for three tests, and along the way it asserts the list's first two writers
 * and the id of the post opened. count and row read the wrapped adapter when the list has header
 * views, so their positions index data rows only. text reads any TextView's text by id inside a
 * given view.
 */
package com.fenvorio.doctor.activity.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.bean.ResearchDoctor;
import com.fenvorio.doctor.logic.ResearCommentListLogic;
import com.fenvorio.doctor.logic.ResearDoctorInfoLogic;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2, 3 and 15: research posts, their comments and the profiles of the doctors who wrote them. */
@RunWith(RobolectricTestRunner.class)
public class ResearchPostsTest {
	/**
	 * One server serves all tests of the class, so stored comments pile up. Tests therefore
	 * compare counts taken before and after rather than fixed totals.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The list's rows, drawn as the list draws them. */
	static int count(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A HeaderViewListAdapter also counts header and footer views. Asking the wrapped adapter
		// counts only data rows; for example, three posts plus one header still gives 3.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
				: adapter.getCount();
	}

	static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		// Unwrapped for the same reason, so position 0 is the first data row. A null convertView
		// makes each call draw a fresh row.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getView(position, null, list);
	}

	static String text(View view, int id) {
		// The cast is unchecked: the id must name a TextView or subclass inside view. A missing id
		// makes findViewById return null, and the call throws.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The post rs-01 opened from the research tab's "more" list. */
	private static ResearchInfoActivity openFirstPost() {
		// A fresh main screen is built on each call. The tab's "more" link is waited on because it
		// exists only after the research tab has loaded.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mainpage_rl_research).performClick();
		StubServerRule.waitFor(() -> main.findViewById(R.id.researchtab_tv_doctor_more) != null);
		main.findViewById(R.id.researchtab_tv_doctor_more).performClick();
		Intent more = shadowOf(main).getNextStartedActivity();
		assertEquals(ResearchDoctorListActivity.class.getName(), more.getComponent().getClassName());
		ResearchDoctorListActivity posts = Robolectric.buildActivity(ResearchDoctorListActivity.class, more).setup().get();
		ListView list = posts.findViewById(R.id.research_pull);
		// Three posts are expected. The first two rows' writer names pin the order, and position 2
		// must open post rs-01.
		StubServerRule.waitFor(() -> count(list) == 3);
		assertEquals("周明远", text(row(list, 0), R.id.research_tv_name));
		assertEquals("体验医生", text(row(list, 1), R.id.research_tv_name));
		list.performItemClick(null, 2, 0);
		Intent open = shadowOf(posts).getNextStartedActivity();
		assertEquals("rs-01", ((ResearchDoctor) open.getSerializableExtra("doctor")).getId());
		return Robolectric.buildActivity(ResearchInfoActivity.class, open).setup().get();
	}

	/** Job 1 and 2: every post, newest first; one opened with its comments, a reply in its own block. */
	@Test
	public void browsesPostsAndReadsOneWithItsComments() {
		SERVER.signIn();
		ResearchInfoActivity post = openFirstPost();
		assertEquals("高血压社区随访研究", text(post.getWindow().getDecorView(), R.id.research_tv_project));
		assertEquals("社区高血压患者按月随访，观察血压控制达标率。",
				((EditText) post.findViewById(R.id.research_et_project_content)).getText().toString());
		ListView comments = post.findViewById(R.id.research_pull_comment);
		// At least two comments are needed because the last two rows are checked.
		StubServerRule.waitFor(() -> count(comments) >= 2);
		// The second-to-last row must be a reply with its reply block shown. The last row must be
		// a plain comment with the block hidden and the writer badge visible.
		View reply = row(comments, count(comments) - 2);
		assertEquals("林晓燕", text(reply, R.id.commnet_tv_name));
		assertEquals(View.VISIBLE, reply.findViewById(R.id.comment_ll_reply).getVisibility());
		assertEquals("周明远", text(reply, R.id.comment_tv_replyname));
		assertEquals("收到，本周内完成补录。", text(reply, R.id.comment_tv_replyinfo));
		View comment = row(comments, count(comments) - 1);
		assertEquals(View.GONE, comment.findViewById(R.id.comment_ll_reply).getVisibility());
		assertEquals("随访表已更新，请各位按新表录入。", text(comment, R.id.comment_tv_content));
		assertEquals(View.VISIBLE, comment.findViewById(R.id.comment_iv_tongtong).getVisibility());
	}

	/** Job 3: a comment from the bottom box, then a reply through the editor that a comment opens. */
	@Test
	public void commentsOnThePostAndRepliesToAComment() {
		SERVER.signIn();
		ResearchInfoActivity post = openFirstPost();
		ListView comments = post.findViewById(R.id.research_pull_comment);
		StubServerRule.waitFor(() -> count(comments) >= 2);
		// The count is taken after the load, so the wait below expects exactly one added row.
		int before = count(comments);
		((EditText) post.findViewById(R.id.coment_et_input)).setText("本中心已入组两例。");
		post.findViewById(R.id.coment_tv_sendBtn).performClick();
		StubServerRule.waitFor(() -> count(comments) == before + 1);
		// The new comment must appear at row 0, and the input box must be cleared after sending.
		View mine = row(comments, 0);
		assertEquals("体验医生", text(mine, R.id.commnet_tv_name));
		assertEquals("本中心已入组两例。", text(mine, R.id.comment_tv_content));
		assertEquals("", ((EditText) post.findViewById(R.id.coment_et_input)).getText().toString());

		// the reply goes to the doctor who wrote the comment tapped
		row(comments, count(comments) - 1).findViewById(R.id.comment_tv_content).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(post).getNextStartedActivityForResult();
		assertEquals("回复周明远医生", edit.intent.getStringExtra("KEY_TITLE"));
		CommentInputEditActivity editor = Robolectric.buildActivity(CommentInputEditActivity.class, edit.intent).setup().get();
		assertEquals("回复周明远医生", text(editor.getWindow().getDecorView(), R.id.tv_cernn_text));
		((EditText) editor.findViewById(R.id.et_content)).setText("好的，已按新表录入。");
		editor.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(editor::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(post).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// The reply adds a second row, which also shows at row 0 with its reply block filled.
		StubServerRule.waitFor(() -> count(comments) == before + 2);
		View reply = row(comments, 0);
		assertEquals("体验医生", text(reply, R.id.commnet_tv_name));
		assertEquals("周明远", text(reply, R.id.comment_tv_replyname));
		assertEquals("好的，已按新表录入。", text(reply, R.id.comment_tv_replyinfo));
		// The stored reply is found by its text, and its commentDoctorId and commentUserId must
		// hold these two doctor ids.
		List<JSONObject> stored = SERVER.server().store().findAll("researchComments", "comment", "好的，已按新表录入。");
		assertEquals("d-0004", stored.get(0).getString("commentDoctorId"));
		assertEquals("d-0001", stored.get(0).getString("commentUserId"));
	}

	/** Job 15: a comment's avatar opens its writer's profile, with the badge of a certified doctor. */
	@Test
	public void opensTheProfileOfACommentsWriter() {
		SERVER.signIn();
		ResearchInfoActivity post = openFirstPost();
		ListView comments = post.findViewById(R.id.research_pull_comment);
		StubServerRule.waitFor(() -> count(comments) >= 2);
		// The last comment's avatar opens CommentDoctorInfoActivity with a plain start.
		row(comments, count(comments) - 1).findViewById(R.id.comment_iv_icon).performClick();
		Intent open = shadowOf(post).getNextStartedActivity();
		assertEquals(CommentDoctorInfoActivity.class.getName(), open.getComponent().getClassName());
		CommentDoctorInfoActivity profile = Robolectric.buildActivity(CommentDoctorInfoActivity.class, open).setup().get();
		TextView name = profile.findViewById(R.id.comment_doctor_tv_name);
		// The profile fields fill after a load, so the name is waited on before the other fields
		// are read off the window's decor view.
		StubServerRule.waitFor(() -> "周明远".equals(name.getText().toString()));
		assertEquals("北京市示范医院", text(profile.getWindow().getDecorView(), R.id.comment_doctor_tv_hospital));
		assertEquals("心内科", text(profile.getWindow().getDecorView(), R.id.comment_doctor_tv_deptName));
		assertEquals("高血压社区随访研究负责人，长期从事高血压防治。",
				text(profile.getWindow().getDecorView(), R.id.comment_doctor_info));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.comment_iv_tongtong).getVisibility());
	}

	/** An empty comment is refused on both screens and nothing is sent. */
	@Test
	public void refusesAnEmptyComment() {
		SERVER.signIn();
		// The table size is read first, so the final comparison catches any comment that was sent.
		int stored = SERVER.server().store().table("researchComments").size();
		ResearchDoctor doctor = new ResearchDoctor();
		doctor.setId("rs-02");
		// The post screen is opened directly with a bare ResearchDoctor that holds only id rs-02.
		ResearchInfoActivity post = Robolectric.buildActivity(ResearchInfoActivity.class,
				new Intent().putExtra("doctor", doctor)).setup().get();
		post.findViewById(R.id.coment_tv_sendBtn).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// The editor is built with only a title and a researchid, and its save is tapped with an
		// empty box.
		CommentInputEditActivity editor = Robolectric.buildActivity(CommentInputEditActivity.class,
				new Intent().putExtra("KEY_TITLE", "回复体验医生医生").putExtra("researchid", "rs-02")).setup().get();
		editor.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(stored, SERVER.server().store().table("researchComments").size());
		// A null result intent means the editor set no result.
		assertNull(shadowOf(editor).getResultIntent());
	}

	/** A page without "research" leaves an empty post; a body that is no JSON gives null. */
	@Test
	public void postAndCommentParsersOnOddAnswers() {
		// The parsers are called directly, without the server. A page whose success is the string
		// "false" still yields a ResearchDoctor, with no id. Text that is not JSON yields null
		// from both parsers.
		assertNull(((ResearchDoctor) new ResearDoctorInfoLogic().parserResponseData("{\"success\":\"false\"}")).getId());
		assertNull(new ResearDoctorInfoLogic().parserResponseData("no json"));
		assertNull(new ResearCommentListLogic().parserResponseData("no json"));
	}
}
