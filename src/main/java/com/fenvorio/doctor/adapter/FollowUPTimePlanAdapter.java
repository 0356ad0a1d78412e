/*
 * Binds each FollowUPBean in the list to one row with three texts: the stage name, the execute
 * date and the execute type name, copied with no formatting. The list is held by reference, so the
 * count and rows follow the caller's changes after a notify, and getItemId is just the position.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.FollowUPBean;

import java.util.List;

/**
 * Preview of a follow-up plan's schedule for a chosen base date: per row the stage, its date and
 * the item to carry out.
 */
public class FollowUPTimePlanAdapter extends BaseAdapter {

	private Activity activity;
	private List<FollowUPBean> FollowUPBeans;

	public FollowUPTimePlanAdapter(Activity activity, List<FollowUPBean> FollowUPBeans) {
		this.activity = activity;
		this.FollowUPBeans = FollowUPBeans;
	}

	@Override
	public int getCount() {
		return FollowUPBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return FollowUPBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three TextViews are looked up once per inflated row and cached in a ViewHolder tag;
		// a recycled row reuses them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_follow_up_time_plan_adapter, null);
			holder.tv_stage = (TextView) convertView.findViewById(R.id.timeplan_tv_stage);
			holder.tv_date = (TextView) convertView.findViewById(R.id.timeplan_tv_date);
			holder.tv_item = (TextView) convertView.findViewById(R.id.timeplan_tv_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three texts are set on every bind, so no text from a recycled row's earlier bean
		// survives; a null value leaves its TextView empty.
		FollowUPBean bean = FollowUPBeans.get(position);
		holder.tv_stage.setText(bean.getStageName());
		holder.tv_date.setText(bean.getExecuteDate());
		holder.tv_item.setText(bean.getExecuteTypeName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_stage;
		public TextView tv_date;
		public TextView tv_item;
	}
}
