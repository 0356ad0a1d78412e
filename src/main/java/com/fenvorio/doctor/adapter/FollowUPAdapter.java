package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.FollowUPBean;

import java.util.List;

/**
 * Lists follow-up plans by name. showadapter picks the second line: 1 for a patient's plans
 * (the date the patient joined), 2 for my plans (none); without a call, a department's plans
 * (whether the plan is already one of mine, from beUse).
 */
public class FollowUPAdapter extends BaseAdapter {

	private Activity activity;
	private List<FollowUPBean> FollowUPBeans;
	private int show = 0;

	public FollowUPAdapter(Activity activity, List<FollowUPBean> FollowUPBeans) {
		this.activity = activity;
		this.FollowUPBeans = FollowUPBeans;
	}

	/**
	 * Call before the list is shown, or notify the adapter afterwards.
	 */
	public void showadapter(int show) {
		this.show = show;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_follow_up_adapter, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.followup_tv_name);
			holder.tv_info = (TextView) convertView.findViewById(R.id.followup_tv_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FollowUPBean bean = FollowUPBeans.get(position);
		holder.tv_name.setText(bean.getName());
		String info = null;
		if (show == 1) {
			if (!TextUtils.isEmpty(bean.getJoinDate())) {
				info = "入组时间：" + bean.getJoinDate();
			}
		} else if (show != 2) {
			if ("1".equals(bean.getBeUse())) {
				info = "已选为我的方案";
			}
		}
		// Visibility is set both ways because a recycled row keeps the previous row's state.
		if (info == null) {
			holder.tv_info.setVisibility(View.GONE);
		} else {
			holder.tv_info.setVisibility(View.VISIBLE);
			holder.tv_info.setText(info);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_info;
	}
}
