/*
 * Shows follow-up plan stages as an expandable list: each FollowUPList is a group and its
 * getFollowUpPlanConsistList entries are the children. Two flags are read at draw time. showTime
 * puts the execute date in front of the group title, and showFalg hides the form status badge on
 * children. Group and child views are inflated fresh on every call, so no recycled state carries
 * over between rows.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.FollowUPBean;
import com.fenvorio.doctor.bean.FollowUPList;

import java.util.List;

/**
 * 随访计划的Adapter
 */
public class FollowUpExpandableAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private List<FollowUPList> PlanList;
	/**
	 * When true, tv_flag is hidden on every child regardless of its type.
	 */
	private boolean falg;
	/**
	 * When true, each group title is shown as execute date, a space, then stage name.
	 */
	private boolean Timefalg=false;
		
	public FollowUpExpandableAdapter(Activity activity,List<FollowUPList> PlanList) {
		this.activity=activity;
		this.PlanList=PlanList;
	}
	@Override
	public int getGroupCount() {
		return PlanList.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Must match the list that getChildView indexes, or childPosition goes out of range.
		int size= PlanList.get(groupPosition).getFollowUpPlanConsistList().size();
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View view =View.inflate(activity, R.layout.list_item_text_details, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		FollowUPList upList = PlanList.get(groupPosition);
		String name = upList.getStageName();
		String executedate = upList.getExecuteDate();
		//调整显示执行时间
		if(Timefalg){
			// For example, execute date "D" and stage name "S" give the title "D S".
			tv_name.setText(executedate+" "+name);
		}else{
			tv_name.setText(name);
		}
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view = View.inflate(activity, R.layout.elv_item_child_followup, null);
		TextView	tv_type=(TextView) view.findViewById(R.id.tv_type);
		TextView	tv_info=(TextView) view.findViewById(R.id.tv_info);
		TextView	tv_flag=(TextView) view.findViewById(R.id.tv_flag);
		FollowUPBean upBean= PlanList.get(groupPosition).getFollowUpPlanConsistList().get(childPosition);

		String type = upBean.getConsistType();
		String consistName = upBean.getConsistName();
		//falg为true时只显示tv_type,tv_info，否则表单类型还要显示tv_flag
		if(falg){
			tv_flag.setVisibility(View.GONE);
		}else if("表单".equals(type)){
			String newflag =upBean.getNewFlag();
			tv_flag.setVisibility(View.VISIBLE);
			if ("1".equals(newflag)) {
				tv_flag.setText("已录");
				tv_flag.setBackgroundResource(R.drawable.button_thin_blue);
			} else if ("0".equals(newflag)){
				tv_flag.setText("未录");
				tv_flag.setBackgroundResource(R.drawable.button_gray_shape);
			}
		}else{
			tv_flag.setVisibility(View.GONE);
		}
		tv_type.setText(type);
		tv_info.setText(consistName);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Sets falg, which is read the next time child views are drawn.
	 */
	public void showFalg(boolean flag){
		falg=flag;
	}
	/**
	 * Sets Timefalg, which is read the next time group views are drawn.
	 */
	public void showTime(boolean flag){
		Timefalg=flag;
	}
}
