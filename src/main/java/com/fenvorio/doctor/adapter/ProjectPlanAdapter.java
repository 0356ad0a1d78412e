/*
 * Shows the main name of each ProjectPlanBean as a single text row from list_item_projectplan.
 * Recycled rows are reused through a holder kept in the view tag. The backing list can be swapped
 * with setDepartmentList, and a selected index is stored for callers to read and write.
 */
package com.fenvorio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.ProjectPlanBean;

import java.util.List;

public class ProjectPlanAdapter extends BaseAdapter {
	private List<ProjectPlanBean> planList;
	private int selectedIndex;
	private Context context;

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public ProjectPlanAdapter(List<ProjectPlanBean> planList, Context context) {
		super();
		this.planList = planList;
		this.context = context;
	}

	/**
	 * Only the list reference changes. The row count and contents follow the new list the next
	 * time the list view asks the adapter for data.
	 */
	public void setDepartmentList(List<ProjectPlanBean> cityList) {
		this.planList = cityList;
	}

	@Override
	public int getCount() {
		return planList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not a ProjectPlanBean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		SimpleListItemHolder holder;
		// The row is inflated and its text view cached only when no recycled row is passed in.
		if (convertView == null) {
			holder = new SimpleListItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_projectplan, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.itemContent);

			convertView.setTag(holder);
		} else {
			holder = (SimpleListItemHolder) convertView.getTag();
		}

		ProjectPlanBean plan = planList.get(index);

		holder.textView.setText(plan.getPlanMainName());

		return convertView;
	}

	class SimpleListItemHolder {
		public TextView textView = null;
	}

}
