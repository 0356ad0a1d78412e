package com.fenvorio.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its OnScrollViewListener where it has scrolled to, and when it reaches
 * or leaves its bottom.
 */
public class MyScrollView extends ScrollView {

	private OnScrollViewListener mListener;
	private boolean mAtBottom = false;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollViewListener(OnScrollViewListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener == null) {
			return;
		}
		mListener.onScrollView(t);
		boolean atBottom = getChildCount() > 0
				&& t + getHeight() - getPaddingTop() - getPaddingBottom() >= getChildAt(0).getHeight();
		if (atBottom != mAtBottom) {
			mAtBottom = atBottom;
			mListener.scrollBottom(atBottom);
		}
	}

	/** Told of the scroll position; scrollBottom(true) when the bottom is reached, false when left. */
	public interface OnScrollViewListener {
		void onScrollView(int scrollY);

		void scrollBottom(boolean atBottom);
	}
}
