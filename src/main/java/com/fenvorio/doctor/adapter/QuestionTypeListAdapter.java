/*
 * Binds each QuestionTypeBean to one row of item_question_type_list_adapter that shows its type
 * name. Unlike the Activity-based adapters here, it takes any Context and inflates through
 * LayoutInflater with no parent, so the row's root layout params from the XML are not applied.
 */
package com.fenvorio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.QuestionTypeBean;

import java.util.List;

/**
 * Lists the question types of the chosen group by name. The list is held by reference; the screen
 * refills it and notifies the adapter when another group is chosen.
 */
public class QuestionTypeListAdapter extends BaseAdapter {

	/**
	 * This is the list object the screen refills. The field has no setter, so a new list given to
	 * the screen would not reach this adapter.
	 */
	private List<QuestionTypeBean> questionTypeList;
	private Context context;

	public QuestionTypeListAdapter(List<QuestionTypeBean> questionTypeList, Context context) {
		this.questionTypeList = questionTypeList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return questionTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleListItemHolder holder;
		// New rows are inflated and their TextView is cached in the holder; a recycled row gets
		// the holder back from its tag.
		if (convertView == null) {
			holder = new SimpleListItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_question_type_list_adapter, null);
			holder.textView = (TextView) convertView.findViewById(R.id.questiontype_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (SimpleListItemHolder) convertView.getTag();
		}
		holder.textView.setText(questionTypeList.get(position).getQuestionTypeName());
		return convertView;
	}

	class SimpleListItemHolder {
		public TextView textView;
	}
}
