/*
 * Exercises quick-reply templates: the list screen, its add and edit editor, the long-press
 * delete, and the refusal of a blank entry, checked against the stub server's "answerTemplates"
 * store. The helper write builds the editor from the intent the list started for a result, saves,
 * waits for it to finish, then pauses and resumes the list through its ActivityController instead
 * of passing a result back. row reads one row's text through the adapter.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetMouldActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static String row(ListView list, int position) {
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(R.id.mould_tv_message)).getText().toString();
	}

	/** Writes the text on the editor that the list started, saves, and comes back to the list, which reloads. */
	private static void write(ActivityController<SetMouldActivity> list, String text) {
		// Taking the started intent consumes it; the editor's result is never delivered to the
		// list.
		Intent started = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(SetMouldAddActivity.class, started).setup().get();
		((EditText) editor.findViewById(R.id.set_et_mouldadd)).setText(text);
		editor.findViewById(R.id.tv_title_right).performClick();
		StubServerRule.waitFor(editor::isFinishing);
		// Pausing and resuming is the only signal the list gets, so it is expected to reload on
		// resume.
		list.pause().resume();
	}

	/** A template is added, opened and changed, and deleted through its long-press cross. */
	@Test
	public void templatesAreAddedEditedAndDeleted() {
		String doctorId = SERVER.signIn().getId();
		ActivityController<SetMouldActivity> screen = Robolectric.buildActivity(SetMouldActivity.class).setup();
		ListView list = screen.get().findViewById(R.id.set_lv_mould);
		// The adapter is null until the first load finishes, so the test waits for it before
		// counting rows.
		StubServerRule.waitFor(() -> list.getAdapter() != null);

		screen.get().findViewById(R.id.set_iv_addmould).performClick();
		write(screen, "请按时服药，一周后复诊。");
		screen.get().findViewById(R.id.set_iv_addmould).performClick();
		write(screen, "检查结果正常。");
		StubServerRule.waitFor(() -> list.getAdapter().getCount() == 2);
		// The first template added is expected at row 0.
		assertEquals("请按时服药，一周后复诊。", row(list, 0));

		list.performItemClick(null, 0, 0);
		// peek leaves the intent queued, so write can still take it afterwards.
		StubServerRule.waitFor(() -> shadowOf(screen.get()).peekNextStartedActivityForResult() != null);
		Intent edit = shadowOf(screen.get()).peekNextStartedActivityForResult().intent;
		// The editor is opened with the row's text in the "content" extra.
		assertEquals("请按时服药，一周后复诊。", edit.getStringExtra("content"));
		write(screen, "请按时服药，两周后复诊。");
		StubServerRule.waitFor(() -> "请按时服药，两周后复诊。".equals(row(list, 0)));

		// Long-pressing row 1 is expected to reveal that row's delete cross.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		View cross = list.getAdapter().getView(1, null, list).findViewById(R.id.mould_iv_deldte);
		assertEquals(View.VISIBLE, cross.getVisibility());
		cross.performClick();
		StubServerRule.waitFor(() -> list.getAdapter().getCount() == 1);
		// One stored row holding the edited text proves the edit changed row 0 and the delete
		// removed row 1.
		assertEquals(1, SERVER.server().store().findAll("answerTemplates", "doctorId", doctorId).size());
		assertEquals("请按时服药，两周后复诊。",
				SERVER.server().store().findAll("answerTemplates", "doctorId", doctorId).get(0).getString("content"));
	}

	/** A blank template is refused with a dialog and nothing is sent. */
	@Test
	public void blankTemplateIsRefused() {
		// The doctor id is kept to check that nothing was stored for it.
		String doctorId = SERVER.signIn("13900000101", "pass101").getId();
		SetMouldAddActivity editor = Robolectric.buildActivity(SetMouldAddActivity.class).setup().get();
		((EditText) editor.findViewById(R.id.set_et_mouldadd)).setText(" ");
		editor.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入快捷回复内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The editor stays open, and the store count of zero shows that nothing was sent.
		assertFalse(editor.isFinishing());
		assertEquals(0, SERVER.server().store().findAll("answerTemplates", "doctorId", doctorId).size());
	}
}
