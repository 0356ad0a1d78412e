/*
 * Binds a list of picture beans to the cells of a thumbnail grid. Each cell shows the bean's small
 * image, loaded from the network, or a default drawable. When the bean's delete flag is set, the
 * cell also shows a delete icon, and tapping it passes the cell's index back to the owning
 * activity's deleteDCPic, so the activity decides what to remove.
 */
package com.fenvorio.doctor.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.ManagePatientCaseHistoryUpdataInfoActivity;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.util.List;

public class HealthFileDCPicUPAdapter extends BaseAdapter{
	private List<HealthFileDCPicBean> list;
	/**
	 * Typed as the concrete activity because the delete click calls its deleteDCPic method.
	 */
	private ManagePatientCaseHistoryUpdataInfoActivity context;
	private GridView view;
	
	public HealthFileDCPicUPAdapter(List<HealthFileDCPicBean> list,ManagePatientCaseHistoryUpdataInfoActivity context,GridView view) {
		this.list = list;
		this.context = context;
		this.view = view;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class SimpleListItemHolder{
		public ImageView dcPic;
		public ImageView deleteImg;
	}
	
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		SimpleListItemHolder holder = null;
		// A fresh cell is inflated and its two image views are cached in a holder on the view's
		// tag. Recycled cells reuse the holder instead of calling findViewById again.
		if(convertView == null){
			holder = new SimpleListItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.girdview_item_healthfile_dc_pic, null);
			
			holder.dcPic = (ImageView) convertView.findViewById(R.id.dcPic);
			holder.deleteImg=(ImageView) convertView.findViewById(R.id.deleteImg);
			convertView.setTag(holder);
		}else{
			holder = (SimpleListItemHolder) convertView.getTag();
		}
		HealthFileDCPicBean pic = list.get(index);
		String imgUrl = pic.getSmallImage();
		// A path that is null or empty skips the network load. Setting the default drawable in
		// that branch keeps a recycled cell from showing its previous picture.
		if(!TextUtils.isEmpty(imgUrl)){
			 // The bean holds a relative path, which is appended to a fixed image host to make the
			 // full URL.
			 imgUrl = "http://img.host.example" + imgUrl;
			ImageLoaderUtil.displayImageFromNet(imgUrl, holder.dcPic, R.drawable.default_information);
		}else{
			holder.dcPic.setImageResource(R.drawable.default_information);
		}
		
		boolean isShowDelete = pic.isShowDelete();
		if(isShowDelete){
			holder.deleteImg.setVisibility(View.VISIBLE);
			// The listener is set again on every bind so that a recycled cell reports the index it
			// now shows, not the one it was created for.
			holder.deleteImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.deleteDCPic(index);
				}
			});
		}else{
			// GONE hides the icon so it cannot be tapped, even though a listener from an earlier
			// bind may still be attached.
			holder.deleteImg.setVisibility(View.GONE);
		}
		return convertView;
	}

	
	
}
