/*
 * Supplies a fixed grid of seven patient actions, pairing each label with the drawable at the same
 * index. getView inflates a new cell on every call and ignores convertView.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;

public class Patient_GV_Adapter extends BaseAdapter {
	/**
	 * Parallel to item_goto_iv: getCount uses this array's length and getView indexes both arrays
	 * with the same position, so they must keep the same length and order.
	 */
	String[] item_goto_text = new String[] { "基本信息","病程管理", "随访方案", "课题项目", "在线交流", "免费通话","发送短信" };
	int[] item_goto_iv = new int[] { R.drawable.item_info,R.drawable.item_bingcheng,
			R.drawable.item_sfjh, R.drawable.item_keti,
			R.drawable.item_service_image, R.drawable.item_call_phone,
			R.drawable.item_duanxin };
	private Activity activity;

	public Patient_GV_Adapter(Activity activity) {

		this.activity = activity;
	}

	@Override
	public int getCount() {
		return item_goto_text.length;
	}

	@Override
	public Object getItem(int position) {
		return item_goto_text[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(activity, R.layout.gridview_item_patientgoto, null);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_patient_goto);
		TextView name = (TextView) view.findViewById(R.id.tv_patient_goto);
		icon.setImageResource(item_goto_iv[position]);
		name.setText(item_goto_text[position]);
		
		return view;
	}

}
