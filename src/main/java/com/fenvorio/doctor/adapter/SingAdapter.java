/*
 * Binds Singbean items to rows showing a title, a day string and a flag icon that marks unread
 * items, with rows reused through a ViewHolder in the view tag. showHight sets a mode that, when
 * it equals 1, gives each row extra padding as it is bound.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.Singbean;

import java.util.List;

public class SingAdapter extends BaseAdapter {
	private Activity activity;
	private List<Singbean> beans;
	private int show;

	public SingAdapter(Activity activity, List<Singbean> beans) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_sing, null);
			holder.tv_sing = (TextView) convertView.findViewById(R.id.tv_sing);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.iv_sing_falg = (ImageView) convertView.findViewById(R.id.iv_sing_falg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Singbean bean = beans.get(position);

		String name = bean.getTitle();
		boolean flag = bean.getIsRead();
		String time = bean.getDay();
		holder.tv_sing.setText(name);
		holder.tv_time.setText(time);
		
		// Read items hide the flag with INVISIBLE, so it keeps its space and the text does not
		// shift between read and unread rows.
		if(flag){
			holder.iv_sing_falg.setVisibility(View.INVISIBLE);
		}else{
			holder.iv_sing_falg.setVisibility(View.VISIBLE);
		}
		
		
		// With show equal to 1 the row gets 15 pixels of padding on the left and 25 on the top and
		// bottom; any other value leaves the padding the row already has.
		if(show==1){
			convertView.setPadding(15, 25, 0, 25);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_sing;
		private TextView tv_time;
		private ImageView iv_sing_falg;
	}
	
	/**
	 * Takes effect only for rows bound after the call, because the adapter does not refresh
	 * itself.
	 */
	public void showHight(int show){
		this.show=show;
		
	}
}
