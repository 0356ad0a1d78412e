/*
 * Binds a list of ResearchProject entries to the rows of a project picker. getView inflates
 * list_item_projectselect only when there is no row to reuse and keeps the row's three views in a
 * ViewHolder stored as its tag. On every call it fills those views from the project at that
 * position, so the caller's list sets both the row count and the row order.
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
import com.fenvorio.doctor.bean.ResearchProject;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
		private Activity activity;
		private List<ResearchProject> projects;

		public ProjectAdapter(Activity activity, List<ResearchProject> projects) {
			this.activity = activity;
			this.projects = projects;
		}

		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no recycled row, so one is inflated and its child
			// views are looked up once. Later calls read the holder from the tag and skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity,
						R.layout.list_item_projectselect, null);
				holder.project_tv_name = (TextView) convertView
						.findViewById(R.id.project_tv_name);
				holder.project_tv_other = (TextView) convertView
						.findViewById(R.id.project_tv_other);
				holder.project_iv_check = (ImageView) convertView
						.findViewById(R.id.project_iv_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ResearchProject model = projects.get(position);
			String projectname = model.getProjectName();
			boolean check = model.isCheck();
			String projectOwnType = model.getProjectOwnType();
			// Null or empty shows as "自由". "authorizeinfo" shows as "共享", "assist" shows as "助手",
			// and any other value is shown as it is.
			if(TextUtils.isEmpty(projectOwnType)){
				projectOwnType="自由";
			}else{
				if("authorizeinfo".equals(projectOwnType)){
					projectOwnType="共享";
				}else if("assist".equals(projectOwnType)){
					projectOwnType="助手";
				}
			}
			String shareUserName = model.getShareUserName();
			String start_date=model.getStart_date();
			
			holder.project_tv_name.setText(projectname);
			// Example: start date S, owner type "assist" and share user U give the line "S | 助手 |
			// U".
			holder.project_tv_other.setText(start_date+" | "+projectOwnType+" | "+shareUserName);
			// Both branches set visibility, so a recycled row never keeps the check mark of the
			// project it showed before.
			if (check) {
				holder.project_iv_check.setVisibility(View.VISIBLE);
			} else {
				holder.project_iv_check.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			private TextView project_tv_name;
			private TextView project_tv_other;
			private ImageView project_iv_check;
		}
	}
