/*
 * Feeds a GridView of a record's pictures, showing each thumbnail and, when the bean allows it, a
 * delete icon. Pressing delete runs DCPicDelAsyncTask with the picture id while a progress dialog
 * shows. Any non-null result has its server message toasted, and on success the item is dropped
 * from the shared list and the grid is redrawn.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.DCPicDelAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.util.List;

public class ResearchFileDCPicAddAdapter extends BaseAdapter {
	private List<HealthFileDCPicBean> list;
	private GridView view;
	private Activity context;

	public ResearchFileDCPicAddAdapter(List<HealthFileDCPicBean> list,
			Activity context, GridView view) {
		this.list = list;
		this.context = context;
		this.view = view;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the boxed position rather than the bean at that position.
	 */
	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup arg2) {
		SimpleListItemHolder holder;
		if (convertView == null) {
			holder = new SimpleListItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.girdview_item_research_file_pic, null);
			holder.dcPic = (ImageView) convertView.findViewById(R.id.dcPic);
			holder.deleteImg = (ImageView) convertView
					.findViewById(R.id.deleteImg);
			convertView.setTag(holder);
		} else {
			holder = (SimpleListItemHolder) convertView.getTag();
		}
		final HealthFileDCPicBean pic = list.get(index);
		String imgUrl = pic.getSmallImage();

		// The host prefix is added without checking for "http", so each bean must hold its small
		// image as a path relative to the image host.
		if (!TextUtils.isEmpty(imgUrl)) {
			imgUrl = "http://img.doctor-app.example" + imgUrl;
			ImageLoaderUtil.displayImageFromNet(imgUrl, holder.dcPic,
					R.drawable.default_information);
		} else {
			holder.dcPic.setImageResource(R.drawable.default_information);
		}

		boolean isShowDelete = pic.isShowDelete();
		// The icon and its handler are set only for deletable pictures; the else branch hides the
		// icon on reused cells.
		if (isShowDelete) {
			holder.deleteImg.setVisibility(View.VISIBLE);
			holder.deleteImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DCPicDelAsyncTask task = new DCPicDelAsyncTask(context,
							pic.getId());
					task.setShowProgressDialog(true);
					task.setCompleteListener(new AsyncTaskCompleteListener() {

						@Override
						public void onComplete(BaseBean bean) {
							// A null result leaves nothing to show, so no toast appears and
							// nothing is removed.
							if (bean != null) {
								PromptManager.showToast(context,
										bean.getContent());
								if ("true".equals(bean.getSuccess())) {
									// Removes the item at the position this cell was bound to,
									// then redraws the grid.
									list.remove(index);
									notifyDataSetChanged();
								}
							}
						}
					});
					task.execute();
				}
			});
		} else {
			holder.deleteImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	class SimpleListItemHolder {

		public ImageView dcPic;
		public ImageView deleteImg;
	}
}
