package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.QuestionBean;

import java.util.List;

/**
 * Forms to pick for a patient: the form's name, with a check mark while its onclick flag is set.
 * The screen toggles the flag on a tap and reads it when adding.
 */
public class ProjectQuestionsAdapter extends BaseAdapter {

	private Activity activity;
	private List<QuestionBean> questions;

	public ProjectQuestionsAdapter(Activity activity, List<QuestionBean> questions) {
		this.activity = activity;
		this.questions = questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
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
			convertView = View.inflate(activity, R.layout.item_project_questions_adapter, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.question_tv_name);
			holder.tv_check = (TextView) convertView.findViewById(R.id.question_tv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionBean bean = questions.get(position);
		holder.tv_name.setText(bean.getQuesstionName());
		// Set both ways, because a recycled row keeps the previous row's mark.
		if (bean.isOnclick()) {
			holder.tv_check.setVisibility(View.VISIBLE);
		} else {
			holder.tv_check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		public TextView tv_name;
		public TextView tv_check;
	}
}
