/*
 * Lists questions and forms from QuestionBean entries; each row shows an icon for its kind, its
 * name and two status labels. Two view types let the list keep recycled rows apart by status.
 * getView inflates the same layout for both types and sets the shown fields on each bind.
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

public class WriterTableQuestionAdapter extends BaseAdapter {

	private List<QuestionBean> questionBeans;
	private Activity activity;
	
	public WriterTableQuestionAdapter(Activity activity,List<QuestionBean> questionBeans){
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
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which here is 0 or 1.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type "1" always maps to 1. Type "2" maps to 1 when isNewFlag or isVisibleAble is true,
		// and to 0 when both are false. Any other type, including null, maps to 0. For example, a
		// type "2" item with isNewFlag false and isVisibleAble true maps to 1.
		if("1".equals(questionBeans.get(position).getType()))//问题
			return 1;
		else if("2".equals(questionBeans.get(position).getType()))//表单
		{
			if(questionBeans.get(position).isNewFlag()||questionBeans.get(position).isVisibleAble())
					return 1;
			else
			return 0;
		}
		return 0;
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
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		QuestionBean questionBean=questionBeans.get(position);
		String name =questionBean.getQuesstionName();
		boolean flag=questionBean.isNewFlag();
		holder.tv_planquestion_name.setText(name);
		
		boolean able=questionBean.isVisibleAble();
		String type=questionBeans.get(position).getType();
		
		// Type "1" hides both labels and shows the text icon, while type "2" shows the labels with
		// the table icon. Any other type changes neither, so a recycled row keeps the label
		// visibility and icon it showed before.
		if("1".equals(type)){
			holder.tv_planquestion_flag.setVisibility(View.GONE);
			holder.tv_planquestion_newflag.setVisibility(View.GONE);
			holder.case_iv_con.setBackgroundResource(R.drawable.case_text);
		}else if("2".equals(type)){
			holder.tv_planquestion_flag.setVisibility(View.VISIBLE);
			holder.tv_planquestion_newflag.setVisibility(View.VISIBLE);
			holder.case_iv_con.setBackgroundResource(R.drawable.case_table);
		}
		
		// The first label follows isVisibleAble and the second follows isNewFlag; each picks its
		// text and background together.
		if(able){
			holder.tv_planquestion_flag.setText("已发送");
			holder.tv_planquestion_flag.setBackgroundResource(R.drawable.button_yellow);
		}else{
			holder.tv_planquestion_flag.setText("未发送");
			holder.tv_planquestion_flag.setBackgroundResource(R.drawable.button_gray_shape);
		}
		// Padding is set again after the background because a background drawable with its own
		// padding replaces the view's padding.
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
