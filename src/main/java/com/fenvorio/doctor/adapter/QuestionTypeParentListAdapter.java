/*
 * Renders question category names as a list of text rows, one of which is marked as selected.
 * getView compares each position with selectedIndex. The matching row gets a white background and
 * a visible indicator, and every other row gets gray with a hidden indicator. setSelectedIndex
 * only stores the value, so rows change look the next time getView runs for them.
 */
package com.fenvorio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.QuestionTypeParentBean;

import java.util.List;

public class QuestionTypeParentListAdapter extends BaseAdapter {
	private List<QuestionTypeParentBean> questionTypeParentList;
	/**
	 * Starts at 0, so the first category is drawn as selected until a caller sets another index. A
	 * value outside 0 to size-1 leaves every row unselected.
	 */
	private int selectedIndex;
	private Context context;
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public QuestionTypeParentListAdapter(
			List<QuestionTypeParentBean> questionTypeParentList, Context context) {
		super();
		this.questionTypeParentList = questionTypeParentList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return questionTypeParentList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the bean.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		SimpleListItemHolder holder;
		if (convertView == null) {
			holder = new SimpleListItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_text, null);
			holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.rootLayout);
			holder.textView = (TextView) convertView
					.findViewById(R.id.itemContent);
			holder.selectedView = convertView
			.findViewById(R.id.selectedView);
			convertView.setTag(holder);
		} else {
			holder = (SimpleListItemHolder) convertView.getTag();
		}

		QuestionTypeParentBean questionTypeParent = questionTypeParentList.get(index);

		holder.textView.setText(questionTypeParent.getQuestionTypeParentName());
		// Both branches set the background and the indicator, because a recycled row may come from
		// the selected position and would otherwise keep its look. INVISIBLE keeps the indicator's
		// layout space, unlike GONE.
		if(index == selectedIndex){
			holder.rootLayout.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			holder.selectedView.setVisibility(View.VISIBLE);
		}else{
			holder.selectedView.setVisibility(View.INVISIBLE);
			holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
			
		}
		return convertView;
	}

	class SimpleListItemHolder {
		private LinearLayout rootLayout;
		public TextView textView ;
		private View selectedView ;
	}

}
