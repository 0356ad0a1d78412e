/*
 * Shows DatePickerDialog as a fragment in a FragmentActivity, changes the date on its DatePicker
 * and presses a button. The listener must hear the new date only on that press. The test reaches
 * into the dialog's view by child index: the picker is the root's first child and the buttons sit
 * in its second child.
 */
package com.fenvorio.doctor.view.datedialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

	private int[] picked;

	@Test
	public void pickedDateGoesToTheListenerOnOk() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
				// The listener copies its arguments into picked, which stays null until it runs.
				picked = new int[] {year, monthOfYear, dayOfMonth};
			}
		}, 2016, 2, 3, true);
		dialog.setYearRange(2015, 2028);
		dialog.setCloseOnSingleTapDay(false);
		dialog.show(activity.getSupportFragmentManager(), "dateDialog");
		shadowOf(Looper.getMainLooper()).idle();

		ViewGroup root = (ViewGroup) dialog.getView();
		DatePicker picker = (DatePicker) root.getChildAt(0);
		picker.updateDate(2020, 4, 17);
		// Changing the date alone does not call the listener.
		assertNull(picked);

		ViewGroup buttons = (ViewGroup) root.getChildAt(1);
		// The second child of the button row is the one that reports the date.
		buttons.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The values arrive unchanged; month 4 is DatePicker's zero-based month index.
		assertArrayEquals(new int[] {2020, 4, 17}, picked);
	}
}
