/*
 * Lays out one row per ClinicTimeAddressBean, each a weekday with a morning and an afternoon
 * clinic slot, and opens an editor activity when a slot is tapped. getView inflates a fresh row on
 * every call rather than reusing convertView, so each row starts from the layout's defaults and
 * gets new click listeners bound to its own bean. A tap starts SetClinicTimeAddressAmActivity or
 * SetClinicTimeAddressPmActivity for a result with request code 0, passing the slot's current
 * values and whether that screen should save a new entry or update the existing one.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.SetClinicTimeAddressAmActivity;
import com.fenvorio.doctor.activity.SetClinicTimeAddressPmActivity;
import com.fenvorio.doctor.bean.ClinicTimeAddressBean;

import java.util.List;

public class SetClinicTimeAdapter extends BaseAdapter {
	private Activity activity;
	private List<ClinicTimeAddressBean> list;

	public SetClinicTimeAdapter(Activity activity,List<ClinicTimeAddressBean> list){
		this.activity = activity;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is overwritten, so nothing from a recycled row carries over, at the cost of
		// inflating a row on every bind.
		convertView = View.inflate(activity, R.layout.list_item_clinictime, null);
		
		RelativeLayout rl_morning = (RelativeLayout) convertView.findViewById(R.id.clinic_rl_morning);
		RelativeLayout rl_afternoon = (RelativeLayout) convertView.findViewById(R.id.clinic_rl_afternoon);
		RelativeLayout rl_content_morning=(RelativeLayout) convertView.findViewById(R.id.rl_morning);
		RelativeLayout rl_content_afternoon=(RelativeLayout) convertView.findViewById(R.id.rl_afternoon);
		
		final TextView tv_week = (TextView) convertView.findViewById(R.id.clinic_tv_week);
		TextView tv_morning_center=(TextView) convertView.findViewById(R.id.morning_center);
		final TextView tv_morning_time = (TextView) convertView.findViewById(R.id.morning_time);
		final TextView tv_morning_address = (TextView) convertView.findViewById(R.id.morning_address);
		final TextView tv_morning_detail_address  = (TextView) convertView.findViewById(R.id.morning_detail_address);
		
		TextView tv_afternoon_center=(TextView) convertView.findViewById(R.id.afternoon_center);
		final TextView  tv_afternoon_time=(TextView) convertView.findViewById(R.id.afternoon_time);
		final TextView tv_afternoon_address = (TextView) convertView.findViewById(R.id.afternoon_address);
		final TextView tv_afternoon_deiatl_address = (TextView) convertView.findViewById(R.id.afternoon_deiatl_address);
		
		// Values are copied into final locals because the click listeners below read them after
		// getView returns.
		final ClinicTimeAddressBean bean = list.get(position);
		
		final String amid=bean.getAmid();
		final String pmid=bean.getPmid();
		String weeknumber = bean.getWeek();
		final String morning=bean.getMorning();
		final String afternoon=bean.getAfternoon();
		final String morning_time=bean.getMorning_time();
		final String morning_address = bean.getMorning_address();
		final String morning_detail_address = bean.getMorning_detail_address();
		final String afternoon_time=bean.getAfternoon_time();
		final String afternoon_address = bean.getAfternoon_address();
		final String afternoon_detail_address = bean.getAfternoon_detail_address();

		// The week strings "0" through "6" map to weekday labels, with "0" as Sunday and "6" as
		// Saturday; any other value leaves the label from the layout.
		if(TextUtils.equals("0", weeknumber)){
			tv_week.setText("星期日");
		}else if(TextUtils.equals("1", weeknumber)){
			tv_week.setText("星期一");
		}else if(TextUtils.equals("2", weeknumber)){
			tv_week.setText("星期二");
		}else if(TextUtils.equals("3", weeknumber)){
			tv_week.setText("星期三");
		}else if(TextUtils.equals("4", weeknumber)){
			tv_week.setText("星期四");
		}else if(TextUtils.equals("5", weeknumber)){
			tv_week.setText("星期五");
		}else if(TextUtils.equals("6", weeknumber)){
			tv_week.setText("星期六");
		}	
		
		// The morning slot is filled only when the bean marks it "am". A slot with neither time
		// nor address counts as empty: its centre text shows, the content block is hidden but
		// keeps its space, and the background turns grey; if either is set, the time and both
		// address lines show on white.
		if("am".equals(morning)){
			if(TextUtils.isEmpty(morning_time) && TextUtils.isEmpty(morning_address)){
				tv_morning_center.setVisibility(View.VISIBLE);
				rl_content_morning.setVisibility(View.INVISIBLE);
				rl_morning.setBackgroundResource(R.color.view_check_gray);
			}else{
				rl_morning.setBackgroundResource(R.color.witer);
				tv_morning_center.setVisibility(View.INVISIBLE);
				rl_content_morning.setVisibility(View.VISIBLE);
				tv_morning_time.setText(morning_time);
				tv_morning_address.setText(morning_address);
				tv_morning_detail_address.setText(morning_detail_address);
			}
		}
		// Same rules for the afternoon slot, keyed on "pm".
		if("pm".equals(afternoon)){
			if(TextUtils.isEmpty(afternoon_time) && TextUtils.isEmpty(afternoon_address)){
				tv_afternoon_center.setVisibility(View.VISIBLE);
				rl_content_afternoon.setVisibility(View.INVISIBLE);
				rl_afternoon.setBackgroundResource(R.color.view_check_gray);
			}else{
				rl_afternoon.setBackgroundResource(R.color.witer);
				tv_afternoon_center.setVisibility(View.INVISIBLE);
				rl_content_afternoon.setVisibility(View.VISIBLE);
				tv_afternoon_time.setText(afternoon_time);
				tv_afternoon_address.setText(afternoon_address);
				tv_afternoon_deiatl_address.setText(afternoon_detail_address);
			}
		}
		
		// The listener is attached whatever the morning value is, so tapping this slot always
		// opens the morning editor.
		rl_morning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SetClinicTimeAddressAmActivity.class);
				intent.putExtra("ampm", "am");
				// The row position travels as an extra alongside "ampm"; both keys are set before
				// the branch so every request carries them.
				intent.putExtra("position", position);
				// Emptiness is judged by the same test as the display above, so a grey slot opens
				// in "save" mode with blank fields, and a filled slot opens in "update" mode with
				// its id and current values.
				if(TextUtils.isEmpty(morning_time) && TextUtils.isEmpty(morning_address)){
					intent.putExtra("time", "");
					intent.putExtra("adress", "");
					intent.putExtra("alladress", "");
					intent.putExtra("TODO", "save");
					activity.startActivityForResult(intent, 0);
				}else{
					intent.putExtra("id", amid);
					intent.putExtra("time", morning_time);
					intent.putExtra("adress", morning_address);
					intent.putExtra("alladress", morning_detail_address);
					intent.putExtra("TODO", "update");
					activity.startActivityForResult(intent, 0);
				}
			}
		});
		
		// Mirror of the morning handler, using the afternoon values, pmid and the afternoon
		// editor.
		rl_afternoon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, SetClinicTimeAddressPmActivity.class);
				intent.putExtra("ampm", "pm");
				intent.putExtra("position", position);
				if(TextUtils.isEmpty(afternoon_time) && TextUtils.isEmpty(afternoon_address)){
					intent.putExtra("time", "");
					intent.putExtra("adress", "");
					intent.putExtra("alladress", "");
					intent.putExtra("TODO", "save");
					activity.startActivityForResult(intent, 0);
				}else{
					intent.putExtra("id", pmid);
					intent.putExtra("time", afternoon_time);
					intent.putExtra("adress", afternoon_address);
					intent.putExtra("alladress", afternoon_detail_address);
					intent.putExtra("TODO", "update");
					activity.startActivityForResult(intent, 0);
				}
			}
		});
		return convertView;
	}

}
