/*
 * Binds diagnosis-course records to list rows, each showing a date, an optional type, an optional
 * remark and a grid of pictures. Each bind copies the record's picture list into a new
 * CaseHistoryAdapter for that row's grid. The grid is disabled and made non-clickable, so its
 * pictures are for display only.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;

import java.util.ArrayList;
import java.util.List;

public class ManagePatientFileAdapter extends BaseAdapter{

	private Activity activity;
	private List<HealthFileDCBean> dcBeans;

	public ManagePatientFileAdapter(Activity activity,
			List<HealthFileDCBean> dcBeans) {
		this.activity = activity;
		this.dcBeans = dcBeans;
	}

	@Override
	public int getCount() {
		return dcBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return dcBeans.get(position);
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
			convertView = View.inflate(activity, R.layout.list_item_cast_history, null);
			holder.gv_case = (GridView) convertView.findViewById(R.id.pantient_gv_case);
			holder.tv_time = (TextView) convertView.findViewById(R.id.case_tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.case_tv_content);
			holder.tv_remark = (TextView) convertView.findViewById(R.id.case_tv_remark);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		HealthFileDCBean bean =  dcBeans.get(position);
		String time = bean.getCourseDiseaseTime();
		String type = bean.getCourseDiseaseType();
		String remark = bean.getRemark();
		// The record's picture list is copied into a new list, so the grid adapter does not hold
		// the bean's own list.
		List<HealthFileDCPicBean> beans = new ArrayList<HealthFileDCPicBean>();
		beans.addAll(bean.getDcPicList());
		
		holder.tv_time.setText(time);
		// An empty remark is GONE, which collapses its space. An empty type, further down, is only
		// INVISIBLE, so the row keeps its height and alignment.
		if(TextUtils.isEmpty(remark)){
			holder.tv_remark.setVisibility(View.GONE);
		}else{
			holder.tv_remark.setVisibility(View.VISIBLE);
			holder.tv_remark.setText(remark);
		}
		
		if(TextUtils.isEmpty(type)){
			holder.tv_content.setVisibility(View.INVISIBLE);
		}else{
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(type);
		}
		
		// A new adapter is created on every bind, so a recycled row never keeps the pictures of
		// the record it showed before.
		CaseHistoryAdapter casehistoryadapter = new CaseHistoryAdapter(activity, beans);
		holder.gv_case.setAdapter(casehistoryadapter);
		// Turning off both clickable and enabled stops the grid from reacting to taps on its
		// pictures.
		holder.gv_case.setClickable(false);
		holder.gv_case.setEnabled(false);
		casehistoryadapter.notifyDataSetChanged();
		
		return convertView;
	}

	class ViewHolder{
		public GridView gv_case;
		public TextView tv_time;
		public TextView tv_content;
		public TextView tv_remark;
	}
}
