/*
 * Binds DoctorForZZ search results to rows showing a name, a hospital and department line, an
 * optional entity line and a doctor picture loaded from the network. Rows are reused through a
 * ViewHolder stored in the view tag, and each bind sets every field it touches so a recycled row
 * shows only the current doctor. getItem hands back the bean at that position.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.util.List;

public class SearchDoctorAdapter extends BaseAdapter {
	private List<DoctorForZZ> lists;
	private Activity activity;
	private ListView listView;

	public SearchDoctorAdapter(Activity activity, List<DoctorForZZ> lists, ListView listView) {
		this.activity = activity;
		this.lists = lists;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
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
			convertView = View.inflate(activity, R.layout.list_item_doctor_serach, null);
			holder.iv_docicon = (ImageView) convertView.findViewById(R.id.iv_docicon);
			holder.iv_click = (ImageView) convertView.findViewById(R.id.iv_click);
			holder.tv_docname = (TextView) convertView.findViewById(R.id.tv_docname);
			holder.tv_docdept = (TextView) convertView.findViewById(R.id.tv_docdept);
			holder.tv_docentity = (TextView) convertView.findViewById(R.id.tv_docentity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DoctorForZZ doctor = lists.get(position);

		String docname = doctor.getFamilyname();
		String imgUrl = doctor.getLocalPic();
		String hospitalName = doctor.getHospitalName();
		String deptName = doctor.getDeptName();
		String docEntityName = doctor.getDocEntityName();

		holder.tv_docname.setText(docname);

		// The two parts are joined with a bar separator, e.g. hospital "A" and department "B" show
		// as "A | B".
		holder.tv_docdept.setText(hospitalName + " | " + deptName);
		
		// An empty or null entity name hides the line; otherwise the line is made visible again,
		// since a recycled row may have hidden it.
		if(TextUtils.isEmpty(docEntityName)){
			holder.tv_docentity.setVisibility(View.GONE);
		}else{
			holder.tv_docentity.setVisibility(View.VISIBLE);
			// ASCII commas become full-width commas, so "x,y" displays as "x，y".
			if(docEntityName.contains(",")){
				docEntityName=docEntityName.replace(",", "，");
			}
			holder.tv_docentity.setText(docEntityName);
		}

		// 医生头像
		if (!TextUtils.isEmpty(imgUrl)) {
			// A path without an http prefix is treated as relative and gets the fixed image host
			// prepended; default_doctor is the placeholder during the load and is set directly
			// when there is no path.
			if (!imgUrl.startsWith("http")) {
				imgUrl = "http://img.example" + imgUrl;
			}
			ImageLoaderUtil.displayImageFromNet(imgUrl, holder.iv_docicon, R.drawable.default_doctor);
		} else {
			holder.iv_docicon.setImageResource(R.drawable.default_doctor);
		}

		return convertView;
	}

	class ViewHolder {
		private ImageView iv_docicon;
		private TextView tv_docname;
		private TextView tv_docdept;
		private ImageView iv_click;
		private TextView tv_docentity;
	}
}
