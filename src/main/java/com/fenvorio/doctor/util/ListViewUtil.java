package com.fenvorio.doctor.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes lists and grids to their rows, for lists that sit inside a scrolling page.
 */
public class ListViewUtil {

	/** width of one column of a one-row (horizontal) grid, in dp */
	private static final int HORIZONTAL_COLUMN_WIDTH_DP = 80;

	/** space between the columns of a one-row grid, in dp */
	private static final int HORIZONTAL_SPACING_DP = 2;

	/**
	 * Sets the ListView's height to the sum of its rows, dividers and padding.
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = widthSpec(listView);
		int totalHeight = 0;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 1) {
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
		setHeight(listView, totalHeight);
	}

	/**
	 * Sets the GridView's height to the sum of its rows (the tallest cell of each), the spacing
	 * between them and padding.
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = gridView.getNumColumns();
		if (columns <= 0) {
			columns = 1;
		}
		int count = adapter.getCount();
		int rows = (count + columns - 1) / columns;
		int cellWidth = gridView.getColumnWidth();
		int widthSpec = cellWidth > 0
				? View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int row = 0; row < rows; row++) {
			int rowHeight = 0;
			for (int col = 0; col < columns; col++) {
				int position = row * columns + col;
				if (position >= count) {
					break;
				}
				View item = adapter.getView(position, null, gridView);
				item.measure(widthSpec, heightSpec);
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
		}
		if (rows > 1) {
			totalHeight += gridView.getVerticalSpacing() * (rows - 1);
		}
		totalHeight += gridView.getPaddingTop() + gridView.getPaddingBottom();
		setHeight(gridView, totalHeight);
	}

	/**
	 * Sets the ExpandableListView's height to the sum of its groups and the children of the
	 * expanded groups, with dividers and padding.
	 */
	public static void setExpandableListViewHeight(ExpandableListView listView) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter == null) {
			return;
		}
		int widthSpec = widthSpec(listView);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int rows = 0;
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			boolean expanded = listView.isGroupExpanded(i);
			View group = adapter.getGroupView(i, expanded, null, listView);
			group.measure(widthSpec, heightSpec);
			totalHeight += group.getMeasuredHeight();
			rows++;
			if (expanded) {
				int childCount = adapter.getChildrenCount(i);
				for (int j = 0; j < childCount; j++) {
					View child = adapter.getChildView(i, j, j == childCount - 1, null, listView);
					child.measure(widthSpec, heightSpec);
					totalHeight += child.getMeasuredHeight();
					rows++;
				}
			}
		}
		if (rows > 1) {
			totalHeight += listView.getDividerHeight() * (rows - 1);
		}
		totalHeight += listView.getPaddingTop() + listView.getPaddingBottom();
		setHeight(listView, totalHeight);
	}

	/**
	 * Lays the grid out as one row of size columns, as wide as those columns, so that it scrolls
	 * sideways inside its parent.
	 */
	public static void setGridViewHorizontalWH(GridView gridView, int size, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int columnWidth = (int) (HORIZONTAL_COLUMN_WIDTH_DP * density);
		int spacing = (int) (HORIZONTAL_SPACING_DP * density);
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.width = size * columnWidth + Math.max(size - 1, 0) * spacing;
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(columnWidth);
		gridView.setHorizontalSpacing(spacing);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
	}

	/**
	 * Rows are measured at the list's width once it is laid out, so wrapped text counts.
	 */
	private static int widthSpec(View listView) {
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		if (width > 0) {
			return View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
		}
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}

	private static void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = height;
		view.setLayoutParams(params);
	}
}
