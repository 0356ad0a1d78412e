/*
 * Lists QuestionBean entries with a name and two status labels, using the same row layout as the
 * question adapter. Unlike that adapter, it has a single view type, and the icon is only made
 * visible, never assigned per row. Rows are recycled through a holder kept in the view tag.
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

public class WriterTableUpdataQuestionAdapter extends BaseAdapter {

	private List<QuestionBean> questionBeans;
	private Activity activity;
	
	public WriterTableUpdataQuestionAdapter(Activity activity,List<QuestionBean> questionBeans){
		this.activity = activity;
		this.questionBeans=questionBeans;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_writer_question, null);
			holder.tv_planquestion_name=(TextView) convertView.findViewById(R.id.tv_planquestion_name);
			holder.tv_planquestion_flag=(TextView) convertView.findViewById(R.id.tv_planquestion_flag);
			holder.tv_planquestion_newflag=(TextView) convertView.findViewById(R.id.tv_planquestion_newflag);
			holder.case_iv_con=(ImageView) convertView.findViewById(R.id.case_iv_con);
			// Visibility is forced once per inflated row, and recycled rows keep it since nothing
			// else here changes it.
			holder.case_iv_con.setVisibility(View.VISIBLE);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		QuestionBean questionBean=questionBeans.get(position);
		String name =questionBean.getQuesstionName();
		boolean flag=questionBean.isNewFlag();
		holder.tv_planquestion_name.setText(name);
		
		boolean able=questionBean.isVisibleAble();
		
		// The first label's text and background follow isVisibleAble, and the second's follow
		// isNewFlag. Both are set on every bind, so recycled rows never show a previous row's
		// status.
		if(able){
			holder.tv_planquestion_flag.setText("已发送");
			holder.tv_planquestion_flag.setBackgroundResource(R.drawable.button_yellow);
		}else{
			holder.tv_planquestion_flag.setText("未发送");
			holder.tv_planquestion_flag.setBackgroundResource(R.drawable.button_gray_shape);
		}
		// Reapplied after the background because a background drawable with its own padding
		// replaces the view's padding.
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
	
	class ViewHolder {
		ImageView case_iv_con;
		TextView  tv_planquestion_name;
		TextView  tv_planquestion_flag;
		TextView  tv_planquestion_newflag;
	}
}
