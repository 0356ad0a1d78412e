package com.fenvorio.doctor.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One item of a SwipeMenu: a titled cell of a given width and background.
 */
public class SwipeMenuItem {

	private String mTitle;
	private int mTitleSize = 14;
	private int mTitleColor = Color.WHITE;
	private Drawable mBackground;
	private int mWidth;

	public SwipeMenuItem(Context context) {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/** The title's size in sp. */
	public void setTitleSize(int titleSize) {
		mTitleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	/** The item's width in pixels. */
	public void setWidth(int width) {
		mWidth = width;
	}

	String getTitle() {
		return mTitle;
	}

	int getTitleSize() {
		return mTitleSize;
	}

	int getTitleColor() {
		return mTitleColor;
	}

	Drawable getBackground() {
		return mBackground;
	}

	int getWidth() {
		return mWidth;
	}
}
