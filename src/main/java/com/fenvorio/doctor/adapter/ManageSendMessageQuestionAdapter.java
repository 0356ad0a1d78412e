/*
 * Shows the items chosen for a message, each with its name, a type icon and a clear button.
 * Pressing the clear button removes the item from the caller's list and refreshes the list view.
 * The adapter edits that list in place, so the owning screen sees the removal without any
 * callback.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.QuestionBean;

import java.util.List;

public class ManageSendMessageQuestionAdapter extends BaseAdapter {

	private Activity activity;
	private List<QuestionBean> questionBeans;

	public ManageSendMessageQuestionAdapter(Activity activity, List<QuestionBean> questionBeans) {
		this.activity = activity;
		this.questionBeans = questionBeans;
	
	}

	@Override
	public int getCount() {
		return questionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return questionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_sendmanage_question, null);
			holder.tv_planquestion_name = (TextView) convertView.findViewById(R.id.tv_planquestion_name);
			holder.case_iv_con = (ImageView) convertView.findViewById(R.id.case_iv_con);
			holder.iv_clear = (ImageView) convertView.findViewById(R.id.iv_clear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionBean bean = questionBeans.get(position);
		String name = bean.getQuesstionName();
		String type = bean.getType();
		holder.tv_planquestion_name.setText(name);
		// The type string picks the icon: "question" gives icon_table and "patientteach" gives
		// icon_slplan. Other types set no background here.
		if ("question".equals(type)) {
			holder.case_iv_con.setBackgroundResource(R.drawable.icon_table);
		} else if ("patientteach".equals(type)) {
			holder.case_iv_con.setBackgroundResource(R.drawable.icon_slplan);
		}
		// A new listener is attached on every bind, so it captures the position the row has now.
		// After a removal, notifyDataSetChanged rebinds the rows. For example, removing index 1 of
		// three items moves the old index 2 to index 1, and its button then removes index 1.
		holder.iv_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This removes the item by index from the shared list, so the caller's list
				// shrinks as well.
				questionBeans.remove(position);	
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView tv_planquestion_name;
		ImageView case_iv_con;
		ImageView iv_clear;
	}

}
