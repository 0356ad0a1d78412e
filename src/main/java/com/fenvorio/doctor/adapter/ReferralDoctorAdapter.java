/*
 * Shows referral doctors as rows holding a name and an optional modification date, reusing the
 * research-project row layout. ShowId is 0 by default and is set through setShowId; the value 1
 * switches rows into a second style. getItem returns null, so callers take the DoctorForZZ from
 * their own list.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.DoctorForZZ;

import java.util.List;

public class ReferralDoctorAdapter extends BaseAdapter {
	private Activity activity;
	private List<DoctorForZZ> beans;
	private int ShowId;

	public ReferralDoctorAdapter(Activity activity, List<DoctorForZZ> beans) {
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
			holder.iv_details = (ImageView) convertView.findViewById(R.id.iv_details);
			holder.iv_details = (ImageView) convertView.findViewById(R.id.iv_details);
			// The details background is set once at inflation and stays on recycled rows.
			holder.iv_details.setBackgroundResource(R.drawable.details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoctorForZZ model = beans.get(position);
		String name = model.getDoctorName();
		String modifyDate = model.getModifyDate();
		// With ShowId 1, name "A" and date D give "A | D", and an empty date gives just "A". The
		// image drawable is cleared, leaving the details background, and the text turns bg_gray.
		// With any other ShowId, the date is appended with no separator.
		if (ShowId == 1) {
			if(TextUtils.isEmpty(modifyDate)){
				modifyDate = "";
			}else{
				modifyDate = " | "+modifyDate;
			}
			holder.iv_details.setImageDrawable(null);
			holder.tv_proname.setTextColor(activity.getResources().getColor(R.color.bg_gray));
		}
		holder.tv_proname.setText(name + modifyDate);
		return convertView;
	}

	public void setShowId(int showId) {
		this.ShowId = showId;
	}

	class ViewHolder {
		private TextView tv_proname;
		private ImageView iv_details;
	}

}
