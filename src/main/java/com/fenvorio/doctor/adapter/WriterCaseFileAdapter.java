/*
 * Lists case-file entries, each row holding a grid of that entry's pictures filled by
 * CaseHistoryAdapter. Rows are recycled through a holder in the view tag, but the grid's adapter
 * is replaced on every bind, so a reused row shows the pictures of its new position. The grid is
 * made non-clickable and disabled so it does not react to presses on its cells.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.HealthFileDCBean;

import java.io.Serializable;
import java.util.List;

public class WriterCaseFileAdapter extends BaseAdapter implements Serializable{
	
	private static final long serialVersionUID = 8835403213601488229L;
	private Activity activity;
	private List<HealthFileDCBean> dcBeans;
	
	public WriterCaseFileAdapter(Activity activity, List<HealthFileDCBean> dcBeans){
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
			// Inflated with a null parent, so the layout params of the row's root element are not
			// resolved against the list.
			convertView = View.inflate(activity, R.layout.list_item_writer_cast_file, null);
			holder.gv_case = (GridView)convertView.findViewById(R.id.pantient_gv_case);
			holder.tv_content=(TextView)convertView.findViewById(R.id.case_tv_content);
			holder.tv_remark=(TextView)convertView.findViewById(R.id.case_tv_remark);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Each bind builds a new grid adapter over the pictures of this row's entry.
		CaseHistoryAdapter casehistoryadapter=new CaseHistoryAdapter(activity, dcBeans.get(position).getDcPicList());
		holder.gv_case.setAdapter(casehistoryadapter);
		// Clearing clickable and enabled together keeps taps inside the embedded grid from being
		// handled as grid item presses.
		holder.gv_case.setClickable(false);
		holder.gv_case.setEnabled(false);
		casehistoryadapter.notifyDataSetChanged();
		return convertView;
	}
	
	class ViewHolder{
		public GridView gv_case;
		public TextView tv_content;
		public TextView tv_remark;
	}
}
