package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.KeyValueBean;

import java.util.List;

/**
 * Lists attachments by file name. Each bean holds the file name as its name and the file path as
 * its value; the screen opens the path when a row is tapped.
 */
public class FileAdapter extends BaseAdapter {

	private Activity activity;
	private List<KeyValueBean> KeyValueList;

	public FileAdapter(Activity activity, List<KeyValueBean> KeyValueList) {
		this.activity = activity;
		this.KeyValueList = KeyValueList;
	}

	@Override
	public int getCount() {
		return KeyValueList.size();
	}

	@Override
	public Object getItem(int position) {
		return KeyValueList.get(position);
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
			convertView = View.inflate(activity, R.layout.item_file_adapter, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.file_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(KeyValueList.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
	}
}
