package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.HealthCaseHistoryBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of a case's history entries: the course type, its date and its pictures. The
 * hospital types show the hospital start date instead of the course time.
 */
public class HealthCaseHistoryAdapter extends BaseAdapter {

	private Activity activity;
	private List<HealthCaseHistoryBean> beans;

	public HealthCaseHistoryAdapter(Activity activity, List<HealthCaseHistoryBean> beans) {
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
			convertView = View.inflate(activity, R.layout.item_health_case_history_adapter, null);
			holder.tv_type = (TextView) convertView.findViewById(R.id.healthcase_tv_type);
			holder.tv_time = (TextView) convertView.findViewById(R.id.healthcase_tv_time);
			holder.gv_pic = (GridView) convertView.findViewById(R.id.healthcase_gv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HealthCaseHistoryBean bean = beans.get(position);
		String type = bean.getCourseDiseaseType();
		holder.tv_type.setText(type);
		if ("住院/出院".equals(type) || "住院".equals(type)) {
			holder.tv_time.setText(bean.getHospitalStartDateStr());
		} else {
			holder.tv_time.setText(bean.getCourseDiseaseTime());
		}

		// A copy per bind, so the grid of a recycled row shows this entry's pictures.
		List<HealthFileDCPicBean> pics = new ArrayList<HealthFileDCPicBean>();
		pics.addAll(bean.getImageMapList());
		if (pics.size() > 0) {
			holder.gv_pic.setVisibility(View.VISIBLE);
		} else {
			holder.gv_pic.setVisibility(View.GONE);
		}
		holder.gv_pic.setAdapter(new CaseHistoryAdapter(activity, pics));
		// One row of pictures, as wide as their count.
		ListViewUtil.setGridViewHorizontalWH(holder.gv_pic, pics.size(), activity);
		// The grid is only for display, so taps go to the list row.
		holder.gv_pic.setClickable(false);
		holder.gv_pic.setEnabled(false);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_type;
		public TextView tv_time;
		public GridView gv_pic;
	}
}
