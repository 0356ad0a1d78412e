/*
 * Feeds an expandable list whose groups are entity categories and whose children are the entities
 * in each category, showing each child's name with a checked or unchecked marker taken from its
 * isCheck flag. Group headers show the category name in bold with an arrow. The arrow of the group
 * last passed to setOpen follows the stored open flag, while every other group's arrow follows its
 * expanded state, so callers set the flag and group through setOpen before the list redraws.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.EntityBean;
import com.fenvorio.doctor.bean.EntityTypeBean;

import java.util.List;

public class EntityAdapter extends
		BaseExpandableListAdapter {
	
	/**
	 * The group index and open flag come from the last setOpen call and set that group's arrow;
	 * other groups' arrows follow their expanded state. postion starts at 0.
	 */
	private int postion ;
	private boolean open = true;

	private List<EntityTypeBean> typeBeans;
	private Activity activity;
	public EntityAdapter(Activity activity, List<EntityTypeBean> typeBeans) {
		this.activity = activity;
		this.typeBeans = typeBeans;
	}
	
	@Override
	public int getGroupCount() {
		// Groups and children are read directly from the list given to the constructor.
		return typeBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each category's entity list must be non-null, since its size is read directly.
		int count = typeBeans.get(groupPosition).getEntitynames().size();
		return count;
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
		return 0;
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		RelativeLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (RelativeLayout) inflater.inflate(R.layout.header_item, null);
		} else {
			layout = (RelativeLayout) convertView;
		}
		TextView view = (TextView) layout.findViewById(R.id.textItem);
		ImageView iv_updown = (ImageView) layout.findViewById(R.id.iv_updown);
		// Before any setOpen call this branch applies to group 0, whose arrow points down because
		// open starts true.
		if (postion == groupPosition){//当前操作的分组
			if(open){
				iv_updown.setImageResource(R.drawable.project_down);
			}else{
				iv_updown.setImageResource(R.drawable.project_up);
			}
		} else {
			iv_updown.setImageResource(isExpanded ? R.drawable.project_down : R.drawable.project_up);
		}
		view.setText(typeBeans.get(groupPosition).getParamName());
		view.getPaint().setFakeBoldText(true);
		return layout;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class SimpleListItemHolder {
		public TextView textView;
		public CheckBox checkBox;
	}

	
	  @Override
	  public View getChildView(int groupPosition, int childPosition,
	    boolean isLastChild, View convertView, ViewGroup parent) {
		  // A fresh row is inflated on every call and convertView is not reused, so each child row
		  // gets new views.
		  View view = View.inflate(activity, R.layout.list_item_setentity, null);
		//子项
		  TextView list_tv_setentity = (TextView) view.findViewById(R.id.list_tv_setentity);
		  ImageView list_iv_setentity = (ImageView) view.findViewById(R.id.list_iv_setentity);
		  EntityBean entitybean = typeBeans.get(groupPosition).getEntitynames().get(childPosition);
		  
		  list_tv_setentity.setText(entitybean.getName());
		  boolean isshow = entitybean.isCheck();
		  if (isshow) {
			  list_iv_setentity.setImageResource(R.drawable.circle_checked);
		} else {
			  list_iv_setentity.setImageResource(R.drawable.radio);
		}
	     
	    return view;
	  }

	
	  public boolean isOpen() {
		  return open;
	  }

	  /**
	   * Stores the flag and the group together; the arrow changes only when the list next draws
	   * that header.
	   */
	  public void setOpen(boolean open,int postion) {
		  this.open = open;
		  this.postion = postion;
	  }

	
	  
}
