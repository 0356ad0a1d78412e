/*
 * Binds Plan beans to rows of the research project list layout, showing each plan's name and a
 * checked or unchecked circle, with rows reused through a ViewHolder in the view tag. The unread
 * marker from that layout is hidden once at inflation and never shown again here.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.Plan;

import java.util.List;

public class ResearchProjectPlanAdapter extends BaseAdapter {
	private Activity activity;
	private List<Plan> beans;

	public ResearchProjectPlanAdapter(Activity activity, List<Plan> beans) {
		this.activity = activity;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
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
			convertView = View.inflate(activity, R.layout.list_item_research_project, null);
			holder.tv_proname = (TextView) convertView.findViewById(R.id.project_tv_proname);
			holder.iv_notred = (ImageView) convertView.findViewById(R.id.iv_notred);
			holder.iv_notred.setVisibility(View.GONE);
			holder.iv_details = (ImageView) convertView.findViewById(R.id.iv_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Plan Plan = beans.get(position);

		String projetname = Plan.getPlanName();
		boolean checked = Plan.isCheck();

		holder.tv_proname.setText(projetname);
		
		// The check drawable is set on every bind, not at inflation, because a recycled row may
		// have shown a plan in the other state; isCheck true gives circle_checked, false gives
		// radio.
		if(checked){
			holder.iv_details.setBackgroundResource(R.drawable.circle_checked);
		}else{
			holder.iv_details.setBackgroundResource(R.drawable.radio);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView tv_proname;
		private ImageView iv_notred;
		private ImageView iv_details;
	}
}
