/*
 * Binds ServiceImageBean consultation records to rows showing the patient's name, description,
 * consult date, an unread marker and an avatar. The avatar is a network image when the bean has a
 * picture path, and otherwise a text badge holding the first character of the patient name; a
 * failed load switches the row to that same badge through an ImageLoadingListener. Rows are reused
 * through a ServiceListItemHolder kept in the view tag. setServiceImageList swaps the backing
 * list, after which the caller has to notify the adapter for the list to redraw.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.ServiceImageBean;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.view.PulldownListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ServiceImageAdapter extends BaseAdapter {
	private List<ServiceImageBean> serviceImageList = null;
	private Activity context;
	private PulldownListView listview;

	public ServiceImageAdapter(List<ServiceImageBean> serviceList, Activity context) {
		this.serviceImageList = serviceList;
		this.context = context;
	}

	/**
	 * Same as the two-argument constructor but also keeps the PulldownListView; the other
	 * constructor leaves listview null.
	 */
	public ServiceImageAdapter(List<ServiceImageBean> serviceList, Activity context, PulldownListView listView) {
		this.listview = listView;
		this.serviceImageList = serviceList;
		this.context = context;
	}

	public List<ServiceImageBean> getServiceImageList() {
		return serviceImageList;
	}

	public void setServiceImageList(List<ServiceImageBean> serviceImageList) {
		this.serviceImageList = serviceImageList;
	}

	@Override
	public int getCount() {
		return serviceImageList.size();
	}

	@Override
	public Object getItem(int prostion) {
		return serviceImageList.get(prostion);
	}

	@Override
	public long getItemId(int prostion) {
		return prostion;
	}

	@Override
	public View getView(int prostion, View convertView, ViewGroup parent) {
		ServiceListItemHolder holder;

		if (convertView == null) {
			holder = new ServiceListItemHolder();
			convertView = View.inflate(context, R.layout.list_item_service, null);
			holder.tv_manage_icon=(TextView) convertView.findViewById(R.id.tv_manage_icon);
			holder.imageservice_iv_clear=(ImageView) convertView.findViewById(R.id.imageservice_iv_clear);
			// These lookups run only for a freshly inflated row; recycled rows get all their views
			// back from the holder.
			ImageView unReadedMsgIcon = (ImageView) convertView.findViewById(R.id.unReadedMsgIcon);
			ImageView imageservice_iv_Icon = (ImageView) convertView.findViewById(R.id.imageservice_iv_Icon);
			TextView serviceTitle = (TextView) convertView.findViewById(R.id.serviceTitle);
			TextView serviceContent = (TextView) convertView.findViewById(R.id.serviceContent);
			TextView serviceTime = (TextView) convertView.findViewById(R.id.serviceTime);
			TextView service_tv_struts=(TextView) convertView.findViewById(R.id.service_tv_struts);
			ImageView service_shouquan =  (ImageView) convertView.findViewById(R.id.service_shouquan);

			holder.imageservice_iv_Icon = imageservice_iv_Icon;
			holder.unReadedMsgIcon = unReadedMsgIcon;
			holder.serviceTitle = serviceTitle;
			holder.serviceContent = serviceContent;
			holder.serviceTime = serviceTime;
			holder.serviceResult=service_tv_struts;
			holder.service_shouquan=service_shouquan;

			convertView.setTag(holder);
		} else {
			holder = (ServiceListItemHolder) convertView.getTag();
		}

		ServiceImageBean ImageBean = serviceImageList.get(prostion);
		
		String patientname=ImageBean.getPatientName();
		// A null or empty name falls back to a one-character placeholder, which keeps the
		// substring below from failing on an empty string; e.g. a name "Wang" gives the badge "W".
		if(TextUtils.isEmpty(patientname)){
			patientname="患";
		}
		final String subname=patientname.substring(0,1);
		
		
		holder.serviceTitle.setText(patientname);
		holder.serviceContent.setText(ImageBean.getDescriptorInfo());
		holder.serviceTime.setText(DateUtil.getDateYMD(ImageBean.getConsultDate()));
		String PatientFlag=ImageBean.getNewFlag();
		// Only "1" shows and "0" hides the unread marker; any other value, including null, leaves
		// the visibility the row already had.
		if("1".equals(PatientFlag)){
			holder.unReadedMsgIcon.setVisibility(View.VISIBLE);
		}else if("0".equals(PatientFlag)){
			holder.unReadedMsgIcon.setVisibility(View.GONE);
		}
		
		String imgUrl=ImageBean.getPatientImg();
		// With a picture path the image views are shown and the text badge hidden before loading
		// starts; a path without an http prefix gets the fixed image host prepended.
		if(!TextUtils.isEmpty(imgUrl)){
			holder.imageservice_iv_Icon.setVisibility(View.VISIBLE);
			holder.imageservice_iv_clear.setVisibility(View.VISIBLE);
			holder.tv_manage_icon.setVisibility(View.GONE);
			if(!imgUrl.startsWith("http")){
				imgUrl="http://img.example"+imgUrl;
			}
			
			// The anonymous listener can only capture final locals, so the row's views and badge
			// text are copied into these before it is built.
			final ImageView sendIcon=holder.imageservice_iv_Icon;
			final TextView manageIcon=holder.tv_manage_icon;
			final String nameTep=subname;
			
			ImageLoadingListener loadingListener = new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// A default image shows while the download is in progress.
					sendIcon.setImageResource(R.drawable.default_information);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure the row falls back to the text badge, the same look it has when
					// there is no picture path.
					sendIcon.setVisibility(View.GONE);
					manageIcon.setVisibility(View.VISIBLE);
			   		manageIcon.setText(nameTep);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			};
			
			ImageLoaderUtil.diaplayImageFromNet(imgUrl, holder.imageservice_iv_Icon, loadingListener);
		}else{
			// No picture path: hide the image and show the first-character badge instead.
			holder.imageservice_iv_Icon.setVisibility(View.GONE);
			holder.tv_manage_icon.setVisibility(View.VISIBLE);
			holder.tv_manage_icon.setText(subname);
		}
		
		
		return convertView;
	}

	class ServiceListItemHolder {
		public TextView tv_manage_icon;
		public ImageView unReadedMsgIcon;
		public TextView serviceTitle;
		public TextView serviceContent;
		public TextView serviceTime;
		public ImageView imageservice_iv_Icon;
		public ImageView imageservice_iv_clear;
		public TextView serviceResult;
		public ImageView service_shouquan;
	}

}
