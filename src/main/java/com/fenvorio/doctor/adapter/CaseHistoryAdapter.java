/*
 * Binds a list of HealthFileDCPicBean to grid cells. getView reuses a cell through its ViewHolder,
 * loads the small image from the image host or shows the default picture, and shows the delete
 * marker by each bean's flag. Because the list is held by reference, changes the caller makes to
 * it appear at the next redraw.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.AsyncTaskInterface;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.util.List;

/**
 * Picture grid of one course record: each cell shows a picture's small image, with the delete
 * marker while the picture's showDelete flag is set. The list is held by reference.
 */
public class CaseHistoryAdapter extends BaseAdapter {

	private Activity activity;
	private List<HealthFileDCPicBean> dcBeans;

	public CaseHistoryAdapter(Activity activity, List<HealthFileDCPicBean> dcBeans) {
		this.activity = activity;
		this.dcBeans = dcBeans;
	}

	@Override
	public int getCount() {
		return dcBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return dcBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes when items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new cell is inflated and its two image views cached in a ViewHolder tag; a recycled
		// cell reuses them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_case_history_adapter, null);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.case_iv_pic);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.case_iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HealthFileDCPicBean bean = dcBeans.get(position);
		String url = bean.getSmallImage();
		// Image paths are relative to the image host.
		if (!TextUtils.isEmpty(url)) {
			ImageLoaderUtil.displayImageFromNet(AsyncTaskInterface.BASIC_URL_IMG + url,
					holder.iv_pic, R.drawable.default_information);
		} else {
			// Set explicitly so a recycled cell never keeps a previous bean's picture.
			holder.iv_pic.setImageResource(R.drawable.default_information);
		}
		// Both branches set visibility, because a recycled cell may still show the previous bean's
		// marker.
		if (bean.isShowDelete()) {
			holder.iv_delete.setVisibility(View.VISIBLE);
		} else {
			holder.iv_delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_pic;
		public ImageView iv_delete;
	}
}
