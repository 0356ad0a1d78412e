/*
 * Binds each SysAlbumPicBean to a grid cell with its picture and a check-mark image.
 * ImageLoaderUtil loads the picture from the bean's path, with default_information as the
 * placeholder. The mark follows isCheckd on each bind. Count and items read the caller's list
 * directly, so a toggled flag shows after a notify.
 */
package com.fenvorio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.util.List;

/**
 * Grid of the pictures of one album folder, each with a check mark while it is picked
 * (checkd). The screen toggles the flag on a tap and notifies the adapter.
 */
public class SysAlbumPicAdapter extends BaseAdapter {

	private List<SysAlbumPicBean> list;
	private Context context;
	private GridView gridView;

	public SysAlbumPicAdapter(List<SysAlbumPicBean> list, Context context, GridView gridView) {
		this.list = list;
		this.context = context;
		this.gridView = gridView;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		SimpleListItemHolder holder;
		// The picture and the mark views are found once per inflated cell and kept in the tag for
		// recycled cells.
		if (convertView == null) {
			holder = new SimpleListItemHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sys_album_pic_adapter, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.sysalbum_iv_pic);
			holder.check = (ImageView) convertView.findViewById(R.id.sysalbum_iv_check);
			convertView.setTag(holder);
		} else {
			holder = (SimpleListItemHolder) convertView.getTag();
		}
		SysAlbumPicBean bean = list.get(position);
		// The picture is read from local storage.
		ImageLoaderUtil.displayImageFromSDCard(bean.getPicPath(), holder.pic,
				R.drawable.default_information);
		// The mark is set both ways on every bind; setting it only when checked would leave a
		// recycled cell marked for a picture that is not picked.
		if (bean.isCheckd()) {
			holder.check.setVisibility(View.VISIBLE);
		} else {
			holder.check.setVisibility(View.GONE);
		}
		return convertView;
	}

	class SimpleListItemHolder {
		public ImageView pic;
		public ImageView check;
	}
}
