/*
 * Binds each NewsSearchTypeBean in the caller's list to one cell of item_news_search_type_adapter,
 * with the bean's name as the cell's text. Count and items are read from the list on every call,
 * so the grid follows changes once notified, and the item id is the position.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.NewsSearchTypeBean;

import java.util.List;

/**
 * Grid of the suggested news search words, one name per cell.
 */
public class NewsSearchTypeAdapter extends BaseAdapter {

	private Activity activity;
	private List<NewsSearchTypeBean> beans;

	public NewsSearchTypeAdapter(Activity activity, List<NewsSearchTypeBean> beans) {
		this.activity = activity;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The cell is inflated and its TextView looked up only when none is offered for reuse; a
		// recycled cell keeps its holder in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_news_search_type_adapter, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.searchtype_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(beans.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
	}
}
