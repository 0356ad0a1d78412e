/*
 * Binds each DeptBean in the shared list to one row of item_dept_adapter that shows only the
 * department name. getCount and getItem read the list on every call, so a change shows once the
 * adapter is notified. getItemId returns the position, so ids shift when the list changes.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.DeptBean;

import java.util.List;

/**
 * Lists departments by name. The list is held by reference, so callers change it and then notify
 * the adapter.
 */
public class DeptAdapter extends BaseAdapter {

	private Activity activity;
	private List<DeptBean> lists;

	public DeptAdapter(Activity activity, List<DeptBean> lists) {
		this.activity = activity;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is offered for reuse; its TextView is found once and
		// kept in the tag, so a recycled row skips the lookup.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_dept_adapter, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.dept_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(lists.get(position).getDeptName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
	}
}
