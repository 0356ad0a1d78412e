package com.fenvorio.doctor.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items that a row of a SwipeMenuListView shows when it is swiped sideways. The list makes one
 * for each view type of its adapter and lets its SwipeMenuCreator fill it.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private final int mViewType;

	SwipeMenu(int viewType) {
		mViewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	/** The adapter's view type of the rows that show this menu. */
	public int getViewType() {
		return mViewType;
	}
}
