/*
 * Drives PulldownListView with synthetic touch drags under Robolectric and counts how often its
 * listener asks to refresh or to load more. Each test fills the list with rows, then drags. A long
 * pull down fires one refresh, a short one fires none, and a pull up over three rows fires one
 * load. Disabling both features silences both callbacks.
 */
package com.fenvorio.doctor.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PulldownListViewTest {

	/**
	 * JUnit makes a new instance for each test, so both counters start at 0.
	 */
	private PulldownListView list;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PulldownListView(activity);
		activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		list.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
	}

	private void showRows(int count) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			rows.add("第" + i + "行");
		}
		list.setAdapter(new ArrayAdapter<String>(list.getContext(), android.R.layout.simple_list_item_1, rows));
		// Idling after setAdapter lets the list lay out its rows before a drag is sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger put down at fromY, moved in steps to toY and lifted. */
	private void drag(float fromY, float toY) {
		// Every event carries the same down time, as one gesture must. Moves come 20 ms apart and
		// the lift 120 ms after the press.
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			// Five even steps: drag(20, 320) moves through 80, 140, 200, 260 and 320.
			float y = fromY + (toY - fromY) * i / 5;
			list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 100, toY, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pullPastTheHeaderRefreshes() {
		showRows(20);
		// A 300-pixel pull is enough to refresh; the 40-pixel pull in the next test is not.
		drag(20, 320);
		assertEquals(1, refreshes);
		assertEquals(0, loads);
	}

	@Test
	public void shortPullDoesNotRefresh() {
		showRows(20);
		drag(20, 60);
		assertEquals(0, refreshes);
	}

	@Test
	public void pullAtTheFooterLoadsMore() {
		// Load-more is enabled before the rows are set, and the upward drag of 250 pixels then
		// loads once.
		list.setPullLoadEnable(true);
		showRows(3);
		drag(300, 50);
		assertEquals(1, loads);
		assertEquals(0, refreshes);
	}

	@Test
	public void disabledListCallsNothing() {
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(false);
		showRows(3);
		drag(20, 320);
		drag(300, 50);
		assertEquals(0, refreshes);
		assertEquals(0, loads);
	}
}
