/*
 * Lists research projects, showing for each one the creator's avatar and name, the hospital and
 * the project name. getView reuses rows through ViewHolder and fills them from the ResearchDoctor
 * at that position; this adapter adds no click handling to the rows.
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
import com.fenvorio.doctor.bean.ResearchDoctor;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.util.List;

public class ResearchDoctorAdapter extends BaseAdapter {
	private Activity activity;
	private List<ResearchDoctor> beans;
	private ListView listView;

	public ResearchDoctorAdapter(Activity activity, List<ResearchDoctor> beans,
			ListView listView) {
		this.activity = activity;
		this.beans = beans;
		this.listView = listView;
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.list_item_research_doctor, null);
			holder.tv_hospt = (TextView) convertView
					.findViewById(R.id.research_tv_hospt);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.research_tv_name);
			holder.tv_info = (TextView) convertView
					.findViewById(R.id.research_tv_info);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.research_iv_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResearchDoctor bean = beans.get(position);

		bean.getCreateUserId();
		String imgUrl = bean.getDoctorPic();

		// Relative picture paths get the image host prefix, and values starting with "http" are
		// kept as they are. An empty value falls back to the default doctor picture, which also
		// replaces a reused row's earlier image.
		if (!TextUtils.isEmpty(imgUrl)) {
			if (!imgUrl.startsWith("http")) {
				imgUrl = "http://img.doctor-app.example" + imgUrl;
			}
			ImageLoaderUtil.displayImageFromNet(imgUrl, holder.iv_icon,
					R.drawable.default_doctor);
		} else {
			holder.iv_icon.setImageResource(R.drawable.default_doctor);
		}

		String name = bean.getCreateUserName();
		String projectname = bean.getProjectName();
		String hosptialname = bean.getHosptialName();

		// All three texts are set on every bind, so a reused row never keeps another project's
		// data.
		holder.tv_name.setText(name);
		holder.tv_hospt.setText(hosptialname);
		holder.tv_info.setText(projectname);

		return convertView;
	}

	class ViewHolder {
		private TextView tv_name;
		private TextView tv_hospt;
		private TextView tv_info;
		private ImageView iv_icon;
	}

}
