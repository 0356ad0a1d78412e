/*
 * Doctor's clinic time and address screen, showing one row per schedule entry from the server and
 * a checkbox for a visit-setting flag. The rows are reloaded in onResume, and each click on the
 * checkbox sends its new state to the server. onActivityResult writes a morning or afternoon time
 * and address, returned by another screen, into the row at the given position.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.SetClinicTimeAdapter;
import com.fenvorio.doctor.asynctask.ClinicTimeAddressAsyncTask;
import com.fenvorio.doctor.asynctask.ClinicTimeAddressSeeAsynTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ClinicTimeAddressBean;
import com.fenvorio.doctor.bean.ClinicTimeAddressListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊时间地址页面(医生端)
 */
public class SetClinicTimeAddressActivity extends BaseActivity {

	private TextView title;
	private ImageView title_bar_left;
	private ListView setime_lv;
	private CheckBox selector;
	/**
	 * Backing list shared with the adapter. It is only cleared and refilled, never replaced, so
	 * the adapter keeps seeing the same list.
	 */
	private List<ClinicTimeAddressBean> list;
	private SetClinicTimeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_clinic_time);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume refreshes the rows each time the screen becomes visible again,
		// including after returning from a screen started for a result.
		putdata();
	}

	private void putdata() {
		ClinicTimeAddressAsyncTask asyncTask = new ClinicTimeAddressAsyncTask(
				this);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				super.onComplete(result);
				ClinicTimeAddressListBean bean = (ClinicTimeAddressListBean) result;
				if (bean != null) {
					boolean isshow = bean.isVisitSettingFlag();
					selector.setChecked(isshow);
					List<ClinicTimeAddressBean> item = bean.getList();
					// An empty or missing list from the server keeps the rows already shown rather
					// than clearing them.
					if(item != null && item.size()>0){
						list.clear();
						list.addAll(item);
					}
					adapter.notifyDataSetChanged();
					selector.setChecked(bean.isVisitSettingFlag());
				}
			}
		});
		asyncTask.execute();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		title.setText(getString(R.string.set_tv_clinic_time));
		title_bar_left = (ImageView) findViewById(R.id.iv_title_back);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setOnClickListener(clickListener);
		selector = (CheckBox) findViewById(R.id.setclinic_cb_selector);
		setime_lv = (ListView) findViewById(R.id.setclinic_lv_time);
		selector.setOnClickListener(clickListener);
		list = new ArrayList<>();
		adapter = new SetClinicTimeAdapter(this, list);
		setime_lv.setAdapter(adapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == title_bar_left) {
				finish();
			} else if (v == selector) {
				// A CheckBox toggles before its click listener runs, so isChecked already holds
				// the new state, which is sent as "true" or "false".
				final boolean check = selector.isChecked();
				ClinicTimeAddressSeeAsynTask asynTask = new ClinicTimeAddressSeeAsynTask(
						SetClinicTimeAddressActivity.this, java.lang.String.valueOf(check));
				asynTask.setShowProgressDialog(false);
				asynTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						// After a failed update the checkbox returns to its previous state and
						// keeps accepting clicks.
						if ("true".equals(result.getSuccess())) {
							selector.setClickable(true);
						} else {
							selector.setChecked(!check);
						}
						showToast(SetClinicTimeAddressActivity.this,
								result.getContent(), Toast.LENGTH_SHORT);
					}
				});
				asynTask.execute();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only result code 1 is handled. The row comes from the "position" extra, which defaults
		// to 0, so the list must hold that index. "am" fills the morning time and addresses and
		// "pm" the afternoon ones; any other value changes nothing but still refreshes the list.
		// Android calls this before onResume, so the edit shows until the reload started there
		// replaces the rows.
		if (resultCode == 1) {
			java.lang.String ampm = intent.getStringExtra("ampm");
			int position = intent.getIntExtra("position", 0);
			java.lang.String time = intent.getStringExtra("time");
			java.lang.String adress = intent.getStringExtra("adress");
			java.lang.String alladress = intent.getStringExtra("alladress");
			ClinicTimeAddressBean bean = list.get(position);
			if ("am".equals(ampm)) {
				bean.setMorning("am");
				bean.setAfternoon("pm");
				bean.setMorning_time(time);
				bean.setMorning_address(adress);
				bean.setMorning_detail_address(alladress);
			} else if ("pm".equals(ampm)) {
				bean.setMorning("am");
				bean.setAfternoon("pm");
				bean.setAfternoon_time(time);
				bean.setAfternoon_address(adress);
				bean.setAfternoon_detail_address(alladress);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}

}
