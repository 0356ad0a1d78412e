/*
 * Binds a list of ResearchProject beans to list rows that show the project name and an unread
 * marker. Rows are reused through a ViewHolder kept in each row's tag: getView inflates
 * list_item_research_project only when no recycled row is offered, and otherwise rebinds the
 * stored views.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.ResearchProject;

import java.util.List;

public class ResearchProjectAdapter extends BaseAdapter {
	private Activity activity;
	private List<ResearchProject> beans;

	public ResearchProjectAdapter(Activity activity, List<ResearchProject> beans) {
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
		// Row ids are the positions themselves, so an id does not stay tied to a project once the
		// list changes.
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
			holder.iv_details = (ImageView) convertView.findViewById(R.id.iv_details);
			// Set once at inflation because every row shows the same details icon, and recycled
			// rows keep it.
			holder.iv_details.setBackgroundResource(R.drawable.details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ResearchProject project = beans.get(position);

		String projetname = project.getProjectName();
		int notred = project.getUnReadNum();
		project.getFlag();
		// Both branches set visibility, so a recycled row never keeps the marker of the project it
		// showed before; e.g. 3 unread shows it, while 0 or a negative count hides it.
		if (notred > 0) {
			holder.iv_notred.setVisibility(View.VISIBLE);
		} else {
			holder.iv_notred.setVisibility(View.GONE);
		}

		holder.tv_proname.setText(projetname);

		return convertView;
	}

	class ViewHolder {
		private TextView tv_proname;
		private ImageView iv_notred;
		private ImageView iv_details;
	}
}
