/*
 * Renders the extended questionnaire list, one row per QuestionBean, reusing row views through a
 * ViewHolder stored as the view's tag. For each row, getView picks an icon from the bean's type
 * id, a replied/unreplied label, a reminder dot and a formatted date. The caller owns the list,
 * and getExtendedQuestions hands back that same list.
 */
package com.fenvorio.doctor.adapter;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.List;

/**
 * 扩展问卷的Adapter
 */
public class ExtendQuestionAdapter extends  BaseAdapter{
	private FragmentActivity activity;
	/**
	 * The constructor keeps the caller's list reference, so getCount and getView always read the
	 * caller's current contents.
	 */
	private List<QuestionBean> extendedQuestions;
	private PulldownListView pulldownListView;
	public ExtendQuestionAdapter(FragmentActivity activity,List<QuestionBean> extendedQuestions,PulldownListView pulldownListView) {
		this.activity = activity;
		this.extendedQuestions = extendedQuestions;
		this.pulldownListView = pulldownListView;
	}
	public List<QuestionBean> getExtendedQuestions() {
		return extendedQuestions;
	}
	@Override
	public int getCount() {
		return extendedQuestions.size();
	}

	@Override
	public Object getItem(int position) {
		return extendedQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views are cached in a holder only when the list has
		// no recycled view; otherwise the cached holder is reused.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(activity, R.layout.quertion_extend_item, null);
			holder.quesetioncheck=(ImageView) convertView.findViewById(R.id.question_iv_quesetioncheck);
			holder.question_tv_title=(TextView) convertView.findViewById(R.id.question_tv_title);
			holder.question_tv_name=(TextView) convertView.findViewById(R.id.question_tv_name);
			holder.question_tv_time=(TextView) convertView.findViewById(R.id.question_tv_time);
			holder.question_iv_point=(ImageView) convertView.findViewById(R.id.question_iv_point);
			holder.question_tv_start=(TextView) convertView.findViewById(R.id.question_tv_start);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//设置logo类型
		QuestionBean bean=extendedQuestions.get(position);
		String questionname = bean.getQuesstionName();
		String patientname = bean.getPatientName();
		String instruction = bean.getInstruction();
		String time = bean.getModifyDate();
		String typeid = bean.getTypeId();
		boolean newflag = bean.isNewFlag();
		boolean doctorenable = bean.isDoctorreadEnable();
		// Type "0" gets the pc icon, and "1", null or any other value gets the mine icon; calling
		// equals on the literal keeps a null type id from throwing.
		if("0".equals(typeid)){//pc
			holder.quesetioncheck.setBackgroundResource(R.drawable.questionaire_pc);
		}else if("1".equals(typeid)){//mine
			holder.quesetioncheck.setBackgroundResource(R.drawable.questionaire_mine);
		}else{
			holder.quesetioncheck.setBackgroundResource(R.drawable.questionaire_mine);
		}
		//设置是否已回答
		if(newflag == true){
			holder.question_tv_start.setText("已答复");
			holder.question_tv_start.setTextColor(activity.getResources().getColor(R.color.title_color));
		}else{
			holder.question_tv_start.setText("未答复");
			holder.question_tv_start.setTextColor(Color.BLACK);
		}
		//设置是否提醒
		if(doctorenable == true){
			holder.question_iv_point.setVisibility(View.VISIBLE);	
		}else{
			holder.question_iv_point.setVisibility(View.GONE);
		}
		holder.question_tv_title.setText(questionname);
		holder.question_tv_name.setText(patientname);
		// The modify date string is shown through DateUtil.getDateYMD rather than raw.
		holder.question_tv_time.setText(DateUtil.getDateYMD(time));
		return convertView;
	}
	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		private ImageView quesetioncheck,question_iv_point;  
		private TextView question_tv_title,question_tv_name,question_tv_time,question_tv_start;
	}

}
