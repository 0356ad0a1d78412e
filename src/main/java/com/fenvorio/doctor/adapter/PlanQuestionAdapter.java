/*
 * Lists questionnaire entries with the name, data date, update date and two status badges. One
 * badge shows sent or unsent from isVisibleAble; the other shows entered or not entered from
 * isNewFlag. Rows reuse a holder stored as the tag. getViewTypeCount and getItemViewType split
 * rows into two recycling pools, so a view is reused only between rows of the same kind.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.QuestionBean;

import java.util.List;

public class PlanQuestionAdapter extends BaseAdapter {
	private Activity activity;
	private List<QuestionBean> questionBeans;
	
	public PlanQuestionAdapter(Activity activity,
			List<QuestionBean> questionBeans) {
		super();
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type is 0 only when the entry is neither entered nor sent; any other combination
		// gives 1. For example, newFlag false with visible true gives 1.
		return (!questionBeans.get(position).isNewFlag() && !questionBeans.get(position).isVisibleAble()) ? 0 : 1;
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
			convertView = View.inflate(activity, R.layout.list_item_planquestion, null);
			holder.tv_planquestion_name = (TextView) convertView.findViewById(R.id.tv_planquestion_name);
			holder.tv_planquestion_datetime = (TextView) convertView
					.findViewById(R.id.tv_planquestion_datetime);
			holder.tv_planquestion_flag = (TextView) convertView.findViewById(R.id.tv_planquestion_flag);
			holder.tv_planquestion_newflag = (TextView) convertView.findViewById(R.id.tv_planquestion_newflag);
			holder.tv_planquestion_endtime = (TextView) convertView.findViewById(R.id.tv_planquestion_endtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionBean bean = questionBeans.get(position);
		String name = bean.getQuesstionName();
		String datetime = bean.getCreateDateStr();
		String endtime = bean.getModifyDateStr();
		boolean flag = bean.isNewFlag();
		holder.tv_planquestion_name.setText(name);
		// Concatenation turns a null date into the literal text "null" after the label.
		holder.tv_planquestion_datetime.setText("数据日期:"+datetime);
		holder.tv_planquestion_endtime.setText("更新日期:"+endtime);

		boolean able = bean.isVisibleAble();
		if(able){
			holder.tv_planquestion_flag.setText("已发送");
			holder.tv_planquestion_flag.setBackgroundResource(R.drawable.button_yellow);
		}else{
			holder.tv_planquestion_flag.setText("未发送");
			holder.tv_planquestion_flag.setBackgroundResource(R.drawable.button_gray_shape);
		}
		// The padding is reapplied after setBackgroundResource, because a background drawable can
		// replace the view's padding with its own.
		holder.tv_planquestion_flag.setPadding(5, 3, 5, 3);
		
		if(flag){
			holder.tv_planquestion_newflag.setText("已录入");
			holder.tv_planquestion_newflag.setBackgroundResource(R.drawable.button_thin_blue);
		}else{
			holder.tv_planquestion_newflag.setText("未录入");
			holder.tv_planquestion_newflag.setBackgroundResource(R.drawable.button_gray_shape);
		}
		holder.tv_planquestion_newflag.setPadding(5, 3, 5, 3);
		return convertView;
	}
	
	/**
	 * Holder for the five text views of one row.
	 */
	class ViewHolder {
        TextView tv_planquestion_name,tv_planquestion_datetime,tv_planquestion_flag,tv_planquestion_newflag,tv_planquestion_endtime;
    }

}
