package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.MoneyManager;

import java.util.List;

/**
 * Lists the income or expense records of the clinic account. A record holds no fields of its own
 * beyond BaseBean, so each row shows the record's content text.
 */
public class MyMoneyAdapter extends BaseAdapter {

	private Activity activity;
	private List<MoneyManager> managers;

	public MyMoneyAdapter(Activity activity, List<MoneyManager> managers) {
		this.activity = activity;
		this.managers = managers;
	}

	@Override
	public int getCount() {
		return managers.size();
	}

	@Override
	public Object getItem(int position) {
		return managers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_my_money_adapter, null);
			holder.tv_content = (TextView) convertView.findViewById(R.id.money_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_content.setText(managers.get(position).getContent());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_content;
	}
}
