/*
 * Base for ProvinceAdapter and LesionAdapter, which add nothing to it. Each ReqPatientSelect in
 * the list becomes one row of item_select_adapter that shows its name. Count and items come
 * straight from the list, so changes show after a notify, and the item id is the position, which a
 * click handler maps back with getItem.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.ReqPatientSelect;

import java.util.List;

/**
 * Lists choices (ReqPatientSelect) by name, for drop-down pickers and choice screens. The list is
 * held by reference.
 */
public class SelectAdapter extends BaseAdapter {

	private Activity activity;
	private List<ReqPatientSelect> list;

	public SelectAdapter(Activity activity, List<ReqPatientSelect> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when none is offered for reuse; otherwise the cached holder in
		// the tag gives the TextView.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_select_adapter, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.select_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
	}
}
