package com.fenvorio.doctor.view.datedialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.fenvorio.doctor.R;

import java.util.Calendar;

/**
 * A dialog in which a date is picked from a calendar within a range of years. The picked date goes
 * to the OnDateSetListener: at once when a day is tapped if the dialog closes on a single tap,
 * else when 确定 is pressed. Months are counted from 0, as in Calendar.
 */
public class DatePickerDialog extends DialogFragment {

	private OnDateSetListener mListener;
	private int mYear;
	private int mMonth;
	private int mDay;
	private boolean mVibrate = true;
	private boolean mCloseOnSingleTapDay = true;
	private int mMinYear = 1900;
	private int mMaxYear = 2100;

	private DatePicker mPicker;

	public DatePickerDialog() {
	}

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day,
			boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.initialize(listener, year, month, day, vibrate);
		return dialog;
	}

	/** The listener and the date that the dialog shows first when it is next shown. */
	public void initialize(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
		mListener = listener;
		mYear = year;
		mMonth = month;
		mDay = day;
		mVibrate = vibrate;
	}

	/** Whether picking a day gives a short vibration. */
	public void setVibrate(boolean vibrate) {
		mVibrate = vibrate;
	}

	/** The first and the last year that can be picked. */
	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	/** Whether a tap on a day picks it and closes the dialog, without 确定. */
	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		mPicker = new DatePicker(getActivity());
		Calendar min = Calendar.getInstance();
		min.clear();
		min.set(mMinYear, Calendar.JANUARY, 1);
		Calendar max = Calendar.getInstance();
		max.clear();
		max.set(mMaxYear, Calendar.DECEMBER, 31);
		mPicker.setMinDate(min.getTimeInMillis());
		mPicker.setMaxDate(max.getTimeInMillis());
		mPicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (mVibrate) {
					view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
				if (mCloseOnSingleTapDay) {
					deliver();
				}
			}
		});
		root.addView(mPicker, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(getActivity());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(getActivity());
		cancel.setText(R.string.datepicker_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(getActivity());
		ok.setText(R.string.datepicker_ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deliver();
			}
		});
		buttons.addView(cancel);
		buttons.addView(ok);
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** Hands the picker's date to the listener and closes the dialog. */
	private void deliver() {
		mYear = mPicker.getYear();
		mMonth = mPicker.getMonth();
		mDay = mPicker.getDayOfMonth();
		if (mListener != null) {
			mListener.onDateSet(this, mYear, mMonth, mDay);
		}
		dismiss();
	}

	/** Told of the picked date; monthOfYear counts from 0. */
	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
	}
}
