package com.fenvorio.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

/**
 * A SwipeMenuListView that is as tall as all its rows, for lists inside a ScrollView.
 */
public class MyListView extends SwipeMenuListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size a spec holds makes the list measure every row
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
