/*
 * Lists case-file entries, showing one thumbnail and the entry's remark per row. Unlike the
 * picture adapter, it shows only the first picture of each HealthFileDCBean, using the same row
 * layout and the same fixed host prefix. Rows are recycled through a holder kept in the view tag.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.io.Serializable;
import java.util.List;

public class WriterCaseResearchFileAdapter extends BaseAdapter implements Serializable{
	
	private static final long serialVersionUID = 8835403213601488229L;
	private Activity activity;
	private List<HealthFileDCBean> dcBeans;
	private ListView lv_case;
	
	public WriterCaseResearchFileAdapter(Activity activity, List<HealthFileDCBean> dcBeans,ListView lv_case){
		this.activity = activity;
		this.dcBeans = dcBeans;
		this.lv_case = lv_case;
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
			holder.tv_info = (TextView)convertView.findViewById(R.id.case_tv_info);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		HealthFileDCBean bean = dcBeans.get(position);
		// Each entry must have at least one picture. An empty picture list throws
		// IndexOutOfBoundsException here, and a null one throws NullPointerException.
		HealthFileDCPicBean dcPicBean = bean.getDcPicList().get(0);
		String url = dcPicBean.getSmallImage();
		
		String remark = bean.getRemark();
		// The remark is set even when null or empty, so the view stays visible. TextView shows a
		// null text as empty.
		holder.tv_info.setText(remark);
		
		// The relative path is joined to the host prefix. Without a path, the placeholder is set
		// directly so a reused row drops its previous image.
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
		private TextView tv_info;
	}
}
