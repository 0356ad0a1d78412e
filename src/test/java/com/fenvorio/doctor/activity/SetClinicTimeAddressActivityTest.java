/*
 * Tests the weekly clinic schedule: a seven-row week list, the morning and afternoon editors it
 * starts for a result, the switch that shows the schedule to patients, and the editors' input
 * checks. The list is kept as an ActivityController so that saveAndReturn can pause and resume it,
 * which makes it reload after an editor saves. Results are checked on the redrawn rows and in the
 * server store's visitSettings and doctors records.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetClinicTimeAddressActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The row of a weekday (0 = Sunday) as the list draws it. */
	private static View row(SetClinicTimeAddressActivity screen, int day) {
		// Positions here are weekday indexes used directly with getView, and each row is built
		// fresh, so it reflects the latest load.
		ListView list = screen.findViewById(R.id.setclinic_lv_time);
		return list.getAdapter().getView(day, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a half-day cell of a weekday and opens the editor that it starts. */
	private static Activity open(ActivityController<SetClinicTimeAddressActivity> list, int day, int cell,
			Class<? extends Activity> editor) {
		// The tapped cell starts its editor for a result; the editor is built from that intent to
		// run as the list launched it.
		row(list.get(), day).findViewById(cell).performClick();
		Intent started = shadowOf(list.get()).getNextStartedActivityForResult().intent;
		// The list controller is passed in so the helper always reads the current activity
		// instance.
		return Robolectric.buildActivity(editor, started).setup().get();
	}

	/** Saves the editor, waits for it to close, and comes back to the list, which reloads. */
	private static void saveAndReturn(ActivityController<SetClinicTimeAddressActivity> list, Activity editor, int button) {
		editor.findViewById(button).performClick();
		// Saving or deleting is asynchronous, and the editor finishes once the server replies.
		StubServerRule.waitFor(editor::isFinishing);
		// Without this pause and resume the rows would keep the data from before the edit.
		list.pause().resume();
	}

	private static void pickTime(Activity editor, int field, int hour, int minute) {
		editor.findViewById(field).performClick();
		// The latest dialog is the time picker the field just opened.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime followed by the positive button commits the time the way a user would.
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A morning half-day is added, changed and deleted; an afternoon one added; each shows in the week. */
	@Test
	public void halfDaysAreAddedChangedAndDeleted() {
		// The doctor's id is what the store queries below filter on.
		String doctorId = SERVER.signIn().getId();
		ActivityController<SetClinicTimeAddressActivity> list = Robolectric.buildActivity(SetClinicTimeAddressActivity.class)
				.setup();
		ListView days = list.get().findViewById(R.id.setclinic_lv_time);
		// Seven rows, one per weekday with Sunday at 0, so row 1 is Monday.
		StubServerRule.waitFor(() -> days.getAdapter().getCount() == 7);
		assertEquals("星期一", text(row(list.get(), 1), R.id.clinic_tv_week));
		// morning_center is visible while no morning is set, and it shows again after the morning
		// is deleted.
		assertEquals(View.VISIBLE, row(list.get(), 1).findViewById(R.id.morning_center).getVisibility());

		Activity morning = open(list, 1, R.id.clinic_rl_morning, SetClinicTimeAddressAmActivity.class);
		// The morning editor opens with an address already filled in.
		assertEquals("北京市示范医院", ((EditText) morning.findViewById(R.id.clinic_et_TAadress)).getText().toString());
		((EditText) morning.findViewById(R.id.clinic_et_TAdeltal_adress)).setText("门诊楼三层");
		// Only the begin time is picked, so the end keeps its default and the row reads 09:30 -
		// 12:00.
		pickTime(morning, R.id.set_tv_begintime, 9, 30);
		saveAndReturn(list, morning, R.id.clinic_bt_TA);
		StubServerRule.waitFor(() -> "09:30 - 12:00".equals(text(row(list.get(), 1), R.id.morning_time)));
		assertEquals("门诊楼三层", text(row(list.get(), 1), R.id.morning_detail_address));

		morning = open(list, 1, R.id.clinic_rl_morning, SetClinicTimeAddressAmActivity.class);
		// Reopened, the editor shows the saved begin time; it is read through the decor view, and
		// the same field is also the tap target.
		assertEquals("09:30", text(morning.getWindow().getDecorView(), R.id.set_tv_begintime));
		((EditText) morning.findViewById(R.id.clinic_et_TAadress)).setText("北京市第二示范医院");
		// Changing the address of an existing half-day updates it rather than adding a new one, as
		// the count of two below shows.
		saveAndReturn(list, morning, R.id.clinic_bt_TA);
		StubServerRule.waitFor(() -> "北京市第二示范医院".equals(text(row(list.get(), 1), R.id.morning_address)));

		Activity afternoon = open(list, 3, R.id.clinic_rl_afternoon, SetClinicTimeAddressPmActivity.class);
		// Saving an untouched afternoon editor stores its defaults, 12:00 to 20:00.
		saveAndReturn(list, afternoon, R.id.clinic_bt_TA);
		StubServerRule.waitFor(() -> "12:00 - 20:00".equals(text(row(list.get(), 3), R.id.afternoon_time)));
		List<JSONObject> stored = SERVER.server().store().findAll("visitSettings", "doctorId", doctorId);
		// Two records: Monday morning and Wednesday afternoon.
		assertEquals(2, stored.size());

		morning = open(list, 1, R.id.clinic_rl_morning, SetClinicTimeAddressAmActivity.class);
		// For an existing half-day the editor shows a delete button.
		assertEquals(View.VISIBLE, morning.findViewById(R.id.clinic_bt_DL).getVisibility());
		saveAndReturn(list, morning, R.id.clinic_bt_DL);
		StubServerRule.waitFor(() -> row(list.get(), 1).findViewById(R.id.morning_center).getVisibility() == View.VISIBLE);
		// After the delete, the one record left is Wednesday's, which has visitDay "3".
		assertEquals("3", SERVER.server().store().findAll("visitSettings", "doctorId", doctorId).get(0).getString("visitDay"));
	}

	/** The schedule is shown to patients or not, and the list says which on its next load. */
	@Test
	public void scheduleShownToPatientsOrNot() {
		String doctorId = SERVER.signIn().getId();
		ActivityController<SetClinicTimeAddressActivity> list = Robolectric.buildActivity(SetClinicTimeAddressActivity.class)
				.setup();
		CheckBox show = list.get().findViewById(R.id.setclinic_cb_selector);
		ListView days = list.get().findViewById(R.id.setclinic_lv_time);
		StubServerRule.waitFor(() -> days.getAdapter().getCount() == 7);
		// The switch starts unchecked for a doctor who has never shown the schedule.
		assertFalse(show.isChecked());
		show.performClick();
		StubServerRule.waitFor(() -> "出诊时间已对患者显示".equals(ShadowToast.getTextOfLatestToast()));
		// The toggle is saved on the doctor record as visitSettingFlag.
		assertTrue(SERVER.server().store().find("doctors", "id", doctorId).getBooleanValue("visitSettingFlag"));

		// A fresh instance reads the flag back from the server, so its checked state proves the
		// flag round-trips.
		SetClinicTimeAddressActivity again = Robolectric.buildActivity(SetClinicTimeAddressActivity.class).setup().get();
		CheckBox shown = again.findViewById(R.id.setclinic_cb_selector);
		StubServerRule.waitFor(shown::isChecked);
		shown.performClick();
		StubServerRule.waitFor(() -> "出诊时间已对患者隐藏".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(SERVER.server().store().find("doctors", "id", doctorId).getBooleanValue("visitSettingFlag"));
	}

	/** A place is required; morning hours end by 12, afternoon ones start at 12, and begin precedes end. */
	@Test
	public void halfDayChecks() {
		SERVER.signIn();
		// The intent a new Tuesday morning would get, with position 2 and every text empty, in
		// save mode.
		Intent am = new Intent().putExtra("ampm", "am").putExtra("position", 2).putExtra("time", "")
				.putExtra("adress", "").putExtra("alladress", "").putExtra("TODO", "save");
		Activity morning = Robolectric.buildActivity(SetClinicTimeAddressAmActivity.class, am).setup().get();
		((EditText) morning.findViewById(R.id.clinic_et_TAadress)).setText("");
		// Saving with an empty place is refused with a toast before anything is sent.
		morning.findViewById(R.id.clinic_bt_TA).performClick();
		assertEquals("请填写出诊地点", ShadowToast.getTextOfLatestToast());
		// 13:00 is refused as a morning start.
		pickTime(morning, R.id.set_tv_begintime, 13, 0);
		assertEquals("开始时间应小于12:00", ShadowToast.getTextOfLatestToast());
		// 07:00 is refused as an end because it is before the begin time.
		pickTime(morning, R.id.set_tv_endtime, 7, 0);
		assertEquals("结束时间应大于起始时间", ShadowToast.getTextOfLatestToast());
		// Refused picks leave the fields at their defaults, 08:00 and 12:00.
		assertEquals("08:00", text(morning.getWindow().getDecorView(), R.id.set_tv_begintime));
		assertEquals("12:00", text(morning.getWindow().getDecorView(), R.id.set_tv_endtime));

		// The same extras are copied, with only ampm switched to pm.
		Activity afternoon = Robolectric.buildActivity(SetClinicTimeAddressPmActivity.class,
				new Intent(am).putExtra("ampm", "pm")).setup().get();
		// 11:00 is refused as an afternoon start.
		pickTime(afternoon, R.id.set_tv_begintime, 11, 0);
		assertEquals("开始时间应大于12:00", ShadowToast.getTextOfLatestToast());
		// 20:00 equals the default end, so a begin that does not come before the end is refused
		// too.
		pickTime(afternoon, R.id.set_tv_begintime, 20, 0);
		assertEquals("起始时间应小于结束时间", ShadowToast.getTextOfLatestToast());
		// No save passed its checks, so the morning editor never finished.
		assertFalse(morning.isFinishing());
	}
}
