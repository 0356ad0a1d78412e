/*
 * Lists patient teaching items by name with an action icon; tapping the icon sends a broadcast for
 * that item and finishes the hosting activity. ComeActivity picks both the icon and the broadcast.
 * The send-manage screen gets a plain broadcast with type, title, url and id. Every other caller
 * gets a package-restricted, permission-guarded new-message broadcast that also carries the
 * current consult id and the content.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.PatientTeach;
import com.fenvorio.doctor.util.EconBroadcastContent;

import java.util.List;

public class PatientTeachAdapter extends BaseAdapter {
	private List<PatientTeach> beans;
	private Activity activity;
	/**
	 * Name of the calling screen, compared with one fixed string to switch the icon and the
	 * broadcast.
	 */
	private String ComeActivity;

	public PatientTeachAdapter(Activity activity, List<PatientTeach> beans, String ComeActivity) {
		this.activity = activity;
		this.beans = beans;
		this.ComeActivity = ComeActivity;
	}
	
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read beans from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_research_project, null);
			holder.tv_proname = (TextView) convertView.findViewById(R.id.project_tv_proname);
			holder.iv_details = (ImageView) convertView.findViewById(R.id.iv_details);
			// The icon is chosen only at inflation; this holds because ComeActivity does not
			// change after construction.
			if("ManageSendMessageContextActivity".equals(ComeActivity)){
				holder.iv_details.setBackgroundResource(R.drawable.tianjia);
			} else {
				holder.iv_details.setBackgroundResource(R.drawable.btn_add_selector);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final PatientTeach pt = beans.get(position);
		String name = pt.getName();
		holder.tv_proname.setText(name);
		
		// The listener is reset on every bind, so a recycled row's click uses the current pt
		// rather than the item the row first showed.
		holder.iv_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("ManageSendMessageContextActivity".equals(ComeActivity)){
					Intent intentMessage = new Intent("ACTION_UPDATE_PATIENT_SENDMANAGE_LIST");
					intentMessage.putExtra("type", "patientteach");
					intentMessage.putExtra("title", pt.getName());
					intentMessage.putExtra("url", pt.getUrl());
					intentMessage.putExtra("id", pt.getId());
					activity.sendBroadcast(intentMessage);
					activity.finish();
				}else{
					// Restricting the intent to this package limits delivery to this app, and the
					// permission passed at send time narrows receivers further.
					Intent intentNewMsg = new Intent("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY");
					intentNewMsg.setPackage(activity.getPackageName());
					// The consult id is read from application-wide state when the click happens,
					// not when the row is bound.
					intentNewMsg.putExtra("KEY_CONSULT_ID", EconApplication.currentMasterConsultId);
					intentNewMsg.putExtra("KEY_CONSULT_WAY", "chat");
					
					intentNewMsg.putExtra("TODO", "patientteach");
					intentNewMsg.putExtra("title", pt.getName());
					intentNewMsg.putExtra("content", pt.getContent());
					intentNewMsg.putExtra("url", pt.getUrl());
					intentNewMsg.putExtra("id", pt.getId());
					activity.sendBroadcast(intentNewMsg, EconBroadcastContent.PERMISSION_NEW_MSG);
					activity.finish();
				}
				
			}
		});
		
		return convertView;
	}
	
	class ViewHolder {
        private TextView tv_proname;
        private ImageView iv_details;
    }

}
