package com.fenvorio.doctor.view.swipemenulistview;

/**
 * Fills the SwipeMenu of a view type (menu.getViewType()) with its items.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
