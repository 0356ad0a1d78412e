/*
 * Builds a SwipeMenuListView of five rows, each with a two-item menu, and checks how taps on the
 * menu area reach the listener. Swiping a row left exposes its menu; a tap on the rightmost item
 * then reports the row's adapter position and the item index. The same tap on a row never swiped
 * reports nothing. Touches go straight to dispatchTouchEvent, and a second of fake time follows
 * each gesture so that delayed work has run.
 */
package com.fenvorio.doctor.view.swipemenulistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	/**
	 * Width of each menu item; the tap position is worked out from it.
	 */
	private static final int ITEM_WIDTH = 70;

	private SwipeMenuListView list;
	private int[] clicked;
	private SwipeMenu clickedMenu;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new SwipeMenuListView(activity);
		activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		list.setMenuCreator(new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Items are added in order, so index 0 is the first added and index 1 the second.
				menu.addMenuItem(item(activity, "发送"));
				menu.addMenuItem(item(activity, "删除"));
			}
		});
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicked = new int[] {position, index};
				clickedMenu = menu;
				return false;
			}
		});
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("甲", "乙", "丙", "丁", "戊")));
		idle();
	}

	private static SwipeMenuItem item(Activity activity, String title) {
		SwipeMenuItem item = new SwipeMenuItem(activity);
		item.setBackground(new ColorDrawable(Color.RED));
		item.setTitle(title);
		item.setTitleSize(13);
		item.setTitleColor(Color.WHITE);
		item.setWidth(ITEM_WIDTH);
		return item;
	}

	private void idle() {
		// Advances a full second of fake time so posted and delayed work, such as menu scrolling,
		// has run before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void touch(int action, long down, float x, float y) {
		// Each event gets the current uptime as its event time but keeps the gesture's shared down
		// time.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** The middle of the row that shows the adapter's position (the header comes first). */
	private float rowCenterY(int position) {
		// getChildAt counts visible children, headers included. With one header and nothing
		// scrolled, position 2 maps to child 3.
		View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		return row.getTop() + row.getHeight() / 2f;
	}

	@Test
	public void tapOnASwipedRowsMenuReportsPositionAndIndex() {
		float y = rowCenterY(2);
		// Starts 10 pixels in from the right edge, moves left 40 pixels five times and lifts 200
		// pixels left: a leftward swipe that opens the menu.
		float right = list.getWidth() - 10;
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, right, y);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, down, right - i * 40, y);
		}
		touch(MotionEvent.ACTION_UP, down, right - 200, y);
		idle();

		// the second item is the rightmost one
		float x = list.getWidth() - ITEM_WIDTH / 2f;
		down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		touch(MotionEvent.ACTION_UP, down, x, y);
		idle();

		// The position is the adapter's 2, not the child index. The menu passed along holds both
		// items and has view type 0.
		assertEquals(2, clicked[0]);
		assertEquals(1, clicked[1]);
		assertEquals(2, clickedMenu.getMenuItems().size());
		assertEquals(0, clickedMenu.getViewType());
	}

	@Test
	public void tapOnAClosedRowOpensNoMenu() {
		float y = rowCenterY(1);
		// Same tap spot but no swipe first, so the row's menu is closed and the listener must not
		// be called.
		float x = list.getWidth() - ITEM_WIDTH / 2f;
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, down, x, y);
		touch(MotionEvent.ACTION_UP, down, x, y);
		idle();

		assertNull(clicked);
	}
}
