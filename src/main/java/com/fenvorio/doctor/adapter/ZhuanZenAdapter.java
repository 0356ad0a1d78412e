/*
 * Binds each ZhuanZen in the list to a row with two texts: the diagnosis after a fixed label, and
 * the case summary as it is. Views are found once per inflated row and kept in a ViewHolder tag,
 * and both texts are set on every bind, so a recycled row shows only the current case.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.ZhuanZen;

import java.util.List;

/**
 * Lists the cases referred in with a patient: per row the diagnosis and the case summary. A tap
 * opens the case.
 */
public class ZhuanZenAdapter extends BaseAdapter {

	private Activity activity;
	private List<ZhuanZen> zhuanZenList;

	public ZhuanZenAdapter(Activity activity, List<ZhuanZen> zhuanZenList) {
		this.activity = activity;
		this.zhuanZenList = zhuanZenList;
	}

	@Override
	public int getCount() {
		return zhuanZenList.size();
	}

	@Override
	public Object getItem(int position) {
		return zhuanZenList.get(position);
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
			convertView = View.inflate(activity, R.layout.item_zhuan_zen_adapter, null);
			holder.tv_diagnosis = (TextView) convertView.findViewById(R.id.zhuanzen_tv_diagnosis);
			holder.tv_caseinfo = (TextView) convertView.findViewById(R.id.zhuanzen_tv_caseinfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ZhuanZen bean = zhuanZenList.get(position);
		// String concatenation turns a null diagnosis into the literal text "null" after the
		// label, while a null summary below just leaves its view empty.
		holder.tv_diagnosis.setText("诊断：" + bean.getDiagnosis());
		holder.tv_caseinfo.setText(bean.getCaseInfo());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_diagnosis;
		public TextView tv_caseinfo;
	}
}
