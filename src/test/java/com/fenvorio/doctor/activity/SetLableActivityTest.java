/*
 * Drives the label settings screen against a stub server that a class rule holds, and checks both
 * the label grid and the server's "labels" store. The helper write runs a tap, builds the editor
 * activity from the intent the screen started for a result, types a name, saves, waits for the
 * editor to finish and hands its result back to the screen; add is write bound to the "+" button.
 * labels reads each cell's text through the grid adapter. The second test makes a label from the
 * patient form's label picker, gives it a patient, then checks that the label cannot be deleted.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetLableActivityTest {
	/**
	 * A JUnit class rule is set up once for the class, so whatever the first test stores on the
	 * server is still there when the second runs.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The texts of the labels that the grid shows. */
	private static List<String> labels(SetLableActivity screen) {
		// Cells are inflated fresh through getView with no recycled view, so the texts come from
		// the adapter's current data rather than from what the grid has laid out.
		GridView grid = screen.findViewById(R.id.setlist_gv_lable);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) cell.findViewById(R.id.setlableitem_tv_number)).getText().toString());
		}
		return names;
	}

	/** Taps "+" or a label, writes the name on the screen it opens, saves, and hands the result back. */
	private static void write(SetLableActivity screen, Runnable tap, Class<? extends Activity> editor, String name) {
		tap.run();
		// getNextStartedActivityForResult takes the intent off Robolectric's queue, so each call
		// to write consumes exactly the activity its own tap started.
		ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
		// The editor is built from the started intent so it receives every extra the screen put on
		// it.
		Activity edit = Robolectric.buildActivity(editor, started.intent).setup().get();
		((EditText) edit.findViewById(R.id.set_et_mouldadd)).setText(name);
		edit.findViewById(R.id.tv_title_right).performClick();
		// The save is not finished when the click returns; polling until the editor finishes
		// ensures its result code and intent are set before they are read.
		StubServerRule.waitFor(edit::isFinishing);
		// The screen learns of the save only through this result, and the later waits on the grid
		// count rely on it.
		shadowOf(screen).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	private static void add(SetLableActivity screen, String name) {
		write(screen, () -> screen.findViewById(R.id.set_iv_addlable).performClick(), SetLableAddActivity.class, name);
	}

	/** Labels are added and renamed; an empty one is deleted through its long-press cross. */
	@Test
	public void labelsAreAddedRenamedAndDeleted() {
		// The doctor id is kept so the store's labels can be queried directly at the end.
		String doctorId = SERVER.signIn().getId();
		SetLableActivity screen = Robolectric.buildActivity(SetLableActivity.class).setup().get();
		GridView grid = screen.findViewById(R.id.setlist_gv_lable);
		add(screen, "复诊");
		// Each add is waited on before the next, so the first label sits at position 0 and the
		// second at position 1.
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 1);
		add(screen, "随访");
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 2);

		// Clicking position 0 opens the rename screen for the first label.
		write(screen, () -> grid.performItemClick(null, 0, 0), SetLableUpdateActivity.class, "定期复诊");
		StubServerRule.waitFor(() -> labels(screen).get(0).equals("定期复诊"));

		// The long-press listener is called directly for position 1; that label has no patients,
		// so its cross is expected to show rather than a refusal toast.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		View cross = grid.getAdapter().getView(1, null, grid).findViewById(R.id.setlableitem_iv_icon);
		assertEquals(View.VISIBLE, cross.getVisibility());
		cross.performClick();
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("标签删除成功", ShadowToast.getTextOfLatestToast());
		// One row left with the new text proves the delete removed position 1 and the rename
		// changed a row instead of adding one.
		assertEquals(1, SERVER.server().store().findAll("labels", "doctorId", doctorId).size());
		assertEquals("定期复诊", SERVER.server().store().findAll("labels", "doctorId", doctorId).get(0).getString("labelName"));
	}

	/** A blank name is refused; a label that a patient carries shows the count and is not deleted. */
	@Test
	public void blankLabelsAndLabelsWithPatientsAreRefused() {
		SERVER.signIn("13900000101", "pass101");
		// The add editor is built without an intent; a name of only spaces is refused with an
		// alert dialog.
		SetLableAddActivity blank = Robolectric.buildActivity(SetLableAddActivity.class).setup().get();
		((EditText) blank.findViewById(R.id.set_et_mouldadd)).setText("  ");
		blank.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请输入标签内容", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// the patient form's label picker leads to the label settings, where the label is made
		ManageReqPatientActivity form = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		form.findViewById(R.id.patient_rl_lable).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		LableActivity picker = Robolectric.buildActivity(LableActivity.class, pick.intent).setup().get();
		// In the picker, the title's right button starts the label settings for a result.
		picker.findViewById(R.id.tv_title_right).performClick();
		ShadowActivity.IntentForResult settings = shadowOf(picker).getNextStartedActivityForResult();
		SetLableActivity screen = Robolectric.buildActivity(SetLableActivity.class, settings.intent).setup().get();
		add(screen, "高危");
		// Back finishes the settings screen; only its result code is handed on, with no data, and
		// the picker is then expected to offer the new label.
		screen.findViewById(R.id.iv_title_back).performClick();
		shadowOf(picker).receiveResult(settings.intent, shadowOf(screen).getResultCode(), null);
		GridView offered = picker.findViewById(R.id.lable_lv_item);
		StubServerRule.waitFor(() -> offered.getAdapter().getCount() == 1);
		// Ticking the only label and pressing finish returns it to the patient form, whose save
		// then gives the label one patient.
		offered.performItemClick(null, 0, 0);
		picker.findViewById(R.id.lable_bt_finish).performClick();
		shadowOf(form).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		((EditText) form.findViewById(R.id.patient_et_name)).setText("周五");
		((EditText) form.findViewById(R.id.patient_et_tell)).setText("13800000501");
		form.findViewById(R.id.managerpatient_bt_patient).performClick();
		StubServerRule.waitFor(form::isFinishing);

		// A fresh settings screen loads the labels with their patient counts, so one patient turns
		// the cell into "高危(1人)".
		SetLableActivity held = Robolectric.buildActivity(SetLableActivity.class).setup().get();
		GridView grid = held.findViewById(R.id.setlist_gv_lable);
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("高危(1人)", labels(held).get(0));
		// Long-pressing a label that has a patient shows a refusal toast, and the cross at
		// position 0 stays GONE.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		assertEquals("此标签中已有患者，不能删除", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.setlableitem_iv_icon).getVisibility());
	}
}
