/*
 * Fills the picture grid of a case course shown in ManagePatientCaseHistoryInfoActivity, one cell
 * per HealthFileDCPicBean. Each cell loads the bean's small image from the image host. When the
 * bean asks for it, the cell shows a delete icon that calls the activity's deleteDCPic with the
 * cell's index.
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
import com.fenvorio.doctor.activity.ManagePatientCaseHistoryInfoActivity;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.util.List;

/**
 * 病例病程图片Adapter
 */
public class HealthFileDCPicAdapter extends BaseAdapter {

	private List<HealthFileDCPicBean>  list;
	private ManagePatientCaseHistoryInfoActivity context;
	private GridView view;//GridView
	public HealthFileDCPicAdapter(List<HealthFileDCPicBean>  list, ManagePatientCaseHistoryInfoActivity context,GridView view) {
		super();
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
		// Returns the position as an Integer, not the bean; the bean has to be read from the list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		SimpleListItemHolder holder;
		if (convertView == null) {
			holder = new SimpleListItemHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.girdview_item_healthfile_dc_pic, null);
			holder.dcPic = (ImageView) convertView.findViewById(R.id.dcPic);
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.deleteImg);
			convertView.setTag(holder);

		} else {
			holder = (SimpleListItemHolder) convertView.getTag();
		}
		HealthFileDCPicBean pic = list.get(index);
		String imgUrl = pic.getSmallImage();
		// The small-image path is always prefixed with the host, with no "http" check, so "/s.jpg"
		// becomes host + "/s.jpg".
		if (!TextUtils.isEmpty(imgUrl)) {
			// 当前pic不为空处理
				imgUrl = "http://img.doctorapp.example"+imgUrl;
				ImageLoaderUtil.displayImageFromNet(imgUrl, holder.dcPic,
						R.drawable.default_doctor);
		}else{
			// An empty path shows default_information, while the network load is given
			// default_doctor.
			holder.dcPic.setImageResource(R.drawable.default_information);	
		}
		boolean isShowDelete = pic.isShowDelete();
		// The listener is set again on each bind so that it captures this call's index, since a
		// recycled cell may have held another position.
		if(isShowDelete){
			holder.deleteImg.setVisibility(View.VISIBLE);
			holder.deleteImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					context.deleteDCPic(index);					
				}
			});
		}else{
			holder.deleteImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Caches the picture and delete views so a reused cell skips findViewById.
	 */
	class SimpleListItemHolder {
		public ImageView dcPic;
		public ImageView deleteImg;
	}
}
