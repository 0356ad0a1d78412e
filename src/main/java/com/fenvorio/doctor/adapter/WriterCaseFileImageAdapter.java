/*
 * Shows case-file pictures, one row per HealthFileDCPicBean, each with a thumbnail fetched from
 * the network and an optional remark. Rows are recycled through a holder in the view tag. Every
 * bind therefore sets both the remark's visibility and the image, clearing whatever a previous
 * position left behind.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.io.Serializable;
import java.util.List;

public class WriterCaseFileImageAdapter extends BaseAdapter implements Serializable{
	
	private static final long serialVersionUID = 8835403213601488229L;
	private Activity activity;
	private List<HealthFileDCPicBean> dcBeans;
	
	public WriterCaseFileImageAdapter(Activity activity, List<HealthFileDCPicBean> dcBeans){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.listview_project_file_item, null);
			holder.iv_history = (ImageView)convertView.findViewById(R.id.case_iv_history);
			holder.case_tv_info = (TextView)convertView.findViewById(R.id.case_tv_info);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		HealthFileDCPicBean bean = dcBeans.get(position);
		String remark = bean.getRemark();
		// An empty or null remark hides the text view as GONE, so it takes no space. Otherwise the
		// view is shown and its text set. Both branches are needed because a recycled row may
		// carry the other state.
		if(TextUtils.isEmpty(remark))
		{
			holder.case_tv_info.setVisibility(View.GONE);
		}
		else
		{
			holder.case_tv_info.setVisibility(View.VISIBLE);
			holder.case_tv_info.setText(remark);
		}

		String url = bean.getSmallImage();
		// The bean holds a relative path that is appended to a fixed image host prefix; "/a/b.jpg"
		// becomes prefix + "/a/b.jpg". With no path, the placeholder is set directly so a recycled
		// row does not keep an old picture.
		if(!TextUtils.isEmpty(url)){
			url = "http://img.example"+url;
			ImageLoaderUtil.displayImageFromNet(url, holder.iv_history,R.drawable.default_information);
		}else{
			holder.iv_history.setImageResource(R.drawable.default_information);
		}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView iv_history;
		private TextView case_tv_info;
	}
}
