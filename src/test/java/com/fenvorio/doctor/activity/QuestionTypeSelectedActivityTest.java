/*
 * Drives the question-type picker, the questionnaire library, the library search and the
 * questionnaire preview under Robolectric, against one server that StubServerRule keeps for the
 * whole class. Each test signs in, builds an activity from an intent shaped like one its caller
 * would send, and waits with waitFor for the asynchronous replies. It then checks the next started
 * intent, the activity result or the last broadcast. The helpers rows and rowView read adapter
 * rows with any header left out. picker and library return an activity only after its list holds
 * the expected count. Any test that turns on experience login relies on signOut to clear the
 * static flag afterwards.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.QuestionTypeBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing a questionnaire category, picking from the library, searching it and previewing one. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypeSelectedActivityTest {
	/**
	 * Static, so one server serves every test in the class and its state is shared, which is why
	 * each test signs in first.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * The action the library's broadcast carries when a questionnaire is handed to a chat rather
	 * than to a group message.
	 */
	private static final String CHAT_ACTION = "com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY";

	/**
	 * The flag is a static on the application class, so without this reset a test that sets it
	 * would change the tests that run after it.
	 */
	@After
	public void signOut() {
		EconApplication.isFeelinglogin = false;
	}

	/** The texts of the view of that id in each row of the list (header and footer left out). */
	static List<String> rows(ListView list, int id) {
		// A list with a header or footer reports a HeaderViewListAdapter, whose positions include
		// those extra views.
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// Unwrapping makes index 0 the first data row, so the positions match what the bean
			// lists hold.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> texts = new ArrayList<String>();
		// Each row is built fresh with a null convert view, so the texts follow the adapter's
		// current data; the view at id must be a TextView or the cast fails.
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	/** The row's view of that id, as the list shows it (header left out). */
	static View rowView(ListView list, int row, int id) {
		// Unlike rows, this casts without checking, so it only suits lists that carry a header or
		// footer; the row index counts data rows only.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getView(row, null, list).findViewById(id);
	}

	/** The picker as the caller starts it, with its catalogue loaded. */
	private static QuestionTypeSelectedActivity picker(Intent intent) {
		// setup runs create, start and resume and makes the window visible, which is what sends
		// the catalogue request.
		QuestionTypeSelectedActivity picker = Robolectric.buildActivity(QuestionTypeSelectedActivity.class, intent)
				.setup().get();
		ListView groups = picker.findViewById(R.id.questionTypeParent);
		// Three is the number of group entries the first test asserts; returning earlier would
		// hand back an empty adapter.
		StubServerRule.waitFor(() -> groups.getAdapter().getCount() == 3);
		return picker;
	}

	/** Taps the group, then the type, on the picker. */
	private static void choose(QuestionTypeSelectedActivity picker, int group, int type) {
		((ListView) picker.findViewById(R.id.questionTypeParent)).performItemClick(null, group, 0);
		((ListView) picker.findViewById(R.id.questionType)).performItemClick(null, type, 0);
	}

	/** The library as the picker opened it, with its rows loaded. */
	private static QuestionLibraryActivity library(Intent intent, int count) {
		QuestionLibraryActivity library = Robolectric.buildActivity(QuestionLibraryActivity.class, intent).setup().get();
		ListView list = library.findViewById(R.id.questionLibraryListView);
		// Waiting on the row texts rather than the raw adapter count keeps any header out of the
		// count; count is the number of questionnaires the chosen category should show.
		StubServerRule.waitFor(() -> rows(list, R.id.questionTitle).size() == count);
		return library;
	}

	private static Intent lastBroadcast(Activity activity) {
		// Robolectric records every broadcast sent through the application, in order.
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The newest entry is the one the last click sent; null means nothing was sent at all.
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	/** Job 19: the groups and their types, and where a type goes in each mode its callers use. */
	@Test
	public void choosesACategoryInEachMode() {
		// The catalogue request needs a signed-in doctor on the shared server.
		SERVER.signIn();
		Intent chat = new Intent().putExtra("Activity", "EconConversationActivity").putExtra("patientId", "p-1")
				.putExtra("TODO", "EconConvers");
		QuestionTypeSelectedActivity picker = picker(chat);
		// Before any group is chosen, the group list and the type list show the same three
		// entries.
		assertEquals(Arrays.asList("全部目录", "心血管", "内分泌"),
				rows(picker.findViewById(R.id.questionTypeParent), R.id.itemContent));
		assertEquals(Arrays.asList("全部目录", "心血管", "内分泌"),
				rows(picker.findViewById(R.id.questionType), R.id.questiontype_tv_name));
		// Tapping group 1 refills the type list with that group's types, whole-group entry first;
		// tapping type 1 then starts the library.
		choose(picker, 1, 1);
		assertEquals(Arrays.asList("心血管全部目录", "高血压", "冠心病"),
				rows(picker.findViewById(R.id.questionType), R.id.questiontype_tv_name));
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(QuestionLibraryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("EconConversationActivity", next.getStringExtra("Activity"));
		assertEquals("p-1", next.getStringExtra("patientId"));
		// In chat mode the handed-on type carries its own id and no tag id.
		QuestionTypeBean type = (QuestionTypeBean) next.getSerializableExtra("KEY_QUESTION_TYPE");
		assertEquals("qy-01", type.getId());
		assertNull(type.getQuessionTagId());

		// In send-message mode, type 1 of group 0 is handed on with its tag id filled in.
		picker = picker(new Intent().putExtra("Activity", "ManageSendMessageContextActivity").putExtra("TODO",
				"SendMessage"));
		choose(picker, 0, 1);
		next = shadowOf(picker).getNextStartedActivity();
		assertEquals("ManageSendMessageContextActivity", next.getStringExtra("Activity"));
		assertEquals("qt-01", ((QuestionTypeBean) next.getSerializableExtra("KEY_QUESTION_TYPE")).getQuessionTagId());

		// WriterCase mode goes to WriterCaseQuestionActivity instead of the library, and passes
		// BCid through.
		picker = picker(new Intent().putExtra("TODO", "WriterCase").putExtra("BCid", "bc-1").putExtra("patientid", "p-1"));
		choose(picker, 2, 0);
		next = shadowOf(picker).getNextStartedActivity();
		assertEquals(WriterCaseQuestionActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("bc-1", next.getStringExtra("BCid"));
		assertEquals("qt-02", ((QuestionTypeBean) next.getSerializableExtra("KEY_QUESTION_TYPE")).getQuessionTagId());

		// With no extras, the picker returns the chosen type as its result and finishes instead of
		// starting anything.
		picker = picker(new Intent());
		choose(picker, 2, 1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("糖尿病", ((QuestionTypeBean) shadowOf(picker).getResultIntent()
				.getSerializableExtra("KEY_QUESTION_TYPE")).getQuestionTypeName());
	}

	/** Job 20: the library lists a group's questionnaires; the add icon hands one to the group message or the chat. */
	@Test
	public void picksALibraryQuestionnaireForAGroupMessageOrAChat() {
		SERVER.signIn();
		// Group 1, type 0 is the whole-group entry, so the library it opens loads all three
		// questionnaires of that group.
		QuestionTypeSelectedActivity picker = picker(new Intent().putExtra("Activity", "ManageSendMessageContextActivity")
				.putExtra("TODO", "SendMessage"));
		choose(picker, 1, 0);
		QuestionLibraryActivity library = library(shadowOf(picker).getNextStartedActivity(), 3);
		ListView list = library.findViewById(R.id.questionLibraryListView);
		assertEquals(Arrays.asList("高血压自我管理问卷", "家庭血压记录表", "胸痛症状评估"), rows(list, R.id.questionTitle));
		// The second text of each row shows how many times the questionnaire has been used, for
		// example 12 for the first row.
		assertEquals("12次使用", rows(list, R.id.questionDate).get(0));
		assertEquals("心血管全部目录", ((TextView) library.findViewById(R.id.questionType)).getText().toString());
		// The add icon on row 1 broadcasts that row's title and id, plus a detail URL built from
		// the id with type=1, and then finishes the library.
		rowView(list, 1, R.id.questionAdd).performClick();
		Intent picked = lastBroadcast(library);
		assertEquals("ACTION_UPDATE_PATIENT_SENDMANAGE_LIST", picked.getAction());
		assertEquals("家庭血压记录表", picked.getStringExtra("title"));
		assertEquals("sq-02", picked.getStringExtra("id"));
		assertEquals("/quession/quessionPage/quessionDetail4App.html?id=sq-02&type=1", picked.getStringExtra("url"));
		assertTrue(library.isFinishing());

		// In chat mode, type 2 of group 1 holds a single questionnaire.
		picker = picker(new Intent().putExtra("Activity", "EconConversationActivity").putExtra("patientId", "p-1")
				.putExtra("TODO", "EconConvers"));
		choose(picker, 1, 2);
		library = library(shadowOf(picker).getNextStartedActivity(), 1);
		rowView(library.findViewById(R.id.questionLibraryListView), 0, R.id.questionAdd).performClick();
		picked = lastBroadcast(library);
		assertEquals(CHAT_ACTION, picked.getAction());
		assertEquals("question", picked.getStringExtra("TODO"));
		assertEquals("胸痛症状评估", picked.getStringExtra("title"));
		// The patientId extra given to the picker comes back out under the KEY_PATIENT_ID key.
		assertEquals("p-1", picked.getStringExtra("KEY_PATIENT_ID"));
	}

	/** Job 21: the search icon opens the search, whose text finds questionnaires across the library. */
	@Test
	public void searchesTheLibraryByText() {
		SERVER.signIn();
		// A type bean with nothing set makes the library list all four questionnaires, and the
		// search then runs across them.
		QuestionLibraryActivity library = library(new Intent().putExtra("Activity", "ManageSendMessageContextActivity")
				.putExtra("KEY_QUESTION_TYPE", new QuestionTypeBean()), 4);
		// The right icon in the title bar starts the search activity, whose intent is replayed
		// below.
		library.findViewById(R.id.iv_title_right).performClick();
		QuestionLibrarySearchActivity search = Robolectric.buildActivity(QuestionLibrarySearchActivity.class,
				shadowOf(library).getNextStartedActivity()).setup().get();
		ListView list = search.findViewById(R.id.questionLibraryListView);
		((EditText) search.findViewById(R.id.question_et_search)).setText("血压");
		// The query runs only when the search icon is tapped, not as the text changes; for this
		// text two of the four titles come back.
		search.findViewById(R.id.question_iv_search).performClick();
		StubServerRule.waitFor(() -> rows(list, R.id.questionTitle).size() == 2);
		assertEquals(Arrays.asList("高血压自我管理问卷", "家庭血压记录表"), rows(list, R.id.questionTitle));
		// Search rows reuse the library's row layout and its add icon, so the same send-message
		// broadcast fires.
		rowView(list, 0, R.id.questionAdd).performClick();
		Intent picked = lastBroadcast(search);
		assertEquals("ACTION_UPDATE_PATIENT_SENDMANAGE_LIST", picked.getAction());
		assertEquals("sq-01", picked.getStringExtra("id"));

		((EditText) search.findViewById(R.id.question_et_search)).setText("饮食");
		search.findViewById(R.id.question_iv_search).performClick();
		StubServerRule.waitFor(() -> rows(list, R.id.questionTitle).equals(Arrays.asList("糖尿病饮食调查")));
	}

	/** Job 22: a row opens its page; the page's "1" closes the preview with OK, another value asks to retry. */
	@Test
	public void previewsAQuestionnaire() {
		SERVER.signIn();
		// With no extras the library shows all four questionnaires.
		QuestionLibraryActivity library = library(new Intent(), 4);
		((ListView) library.findViewById(R.id.questionLibraryListView)).performItemClick(null, 4, 0);
		Intent open = shadowOf(library).getNextStartedActivity();
		assertEquals(BrowserQuestonActivity.class.getName(), open.getComponent().getClassName());
		BrowserQuestonActivity preview = Robolectric.buildActivity(BrowserQuestonActivity.class, open).setup().get();
		WebView page = preview.findViewById(R.id.mWebView);
		// The preview loads the same detail path that the add broadcast carries, built from the
		// questionnaire id.
		assertTrue(shadowOf(page).getLastLoadedUrl()
				.endsWith("/quession/quessionPage/quessionDetail4App.html?id=sq-04&type=1"));
		// The page reports back through the object registered as questionnaireListener; calling it
		// directly does what the page's script would do.
		BrowserQuestonActivity.JavascriptInterfaces js =
				(BrowserQuestonActivity.JavascriptInterfaces) shadowOf(page).getJavascriptInterface("questionnaireListener");
		// Any value other than "1" shows a retry toast and leaves the preview open.
		js.onHandleResult("0");
		assertEquals("提交失败,请重试", ShadowToast.getTextOfLatestToast());
		// "1" finishes the preview with RESULT_OK.
		js.onHandleResult("1");
		assertTrue(preview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
	}

	/** Experience login: the add icon asks to sign in and hands nothing on; a preview opened from a push goes home on back. */
	@Test
	public void experienceLoginAndThePushPreview() {
		SERVER.signIn();
		// Setting the flag after signing in puts the app into experience login; signOut clears it
		// again.
		EconApplication.isFeelinglogin = true;
		QuestionLibraryActivity library = library(new Intent().putExtra("Activity", "EconConversationActivity"), 4);
		// The broadcast count is taken first, so the assertion after the click proves that the
		// click sent nothing.
		int sent = shadowOf(library.getApplication()).getBroadcastIntents().size();
		rowView(library.findViewById(R.id.questionLibraryListView), 0, R.id.questionAdd).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals(sent, shadowOf(library.getApplication()).getBroadcastIntents().size());
		// Confirming the dialog sends the user to the login screen.
		dialog.findViewById(R.id.dialogOk).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());

		// Opened as if from a push list item with back_main set, the preview handles the back key
		// by starting MainActivity as well as finishing.
		BrowserQuestonActivity preview = Robolectric.buildActivity(BrowserQuestonActivity.class, new Intent()
				.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM").putExtra("KEY_URL", "/q.html?pushId=1&type=1")
				.putExtra("back_main", true)).setup().get();
		// onKeyDown is called directly because no window dispatches key events here.
		preview.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
		assertTrue(preview.isFinishing());
	}
}
