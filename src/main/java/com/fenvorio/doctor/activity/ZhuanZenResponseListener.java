/*
 * Replaces the transferred-case list of ManageItemCaseActivity with the blzens of a loaded
 * ZhuanZenTwoList; a null result changes nothing.
 */
package com.fenvorio.doctor.activity;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ZhuanZenTwoList;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ListViewUtil;

/**
 * Puts the transfers that ZhuanZenListTask loaded into the patient's list of transferred cases.
 */
public class ZhuanZenResponseListener extends AsyncTaskCompleteListener {

	private ManageItemCaseActivity activity;

	public ZhuanZenResponseListener(ManageItemCaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(BaseBean baseBean) {
		if (baseBean != null) {
			ZhuanZenTwoList twoList = (ZhuanZenTwoList) baseBean;
			// Cleared first so each load replaces the old entries instead of appending.
			activity.zhuanZenList.clear();
			activity.zhuanZenList.addAll(twoList.getBlzens());
			// The list view is found by id and its adapter notified.
			// ListViewUtil.setListViewHeight is then called, so it works from the new row count.
			ListView listView = (ListView) activity.findViewById(R.id.manage_lv_zhuanzen);
			((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
			ListViewUtil.setListViewHeight(listView);
		}
	}
}
