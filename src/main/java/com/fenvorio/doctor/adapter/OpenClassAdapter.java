/*
 * Shows open class projects as rows with the project name, the promoter and an optional start
 * date, plus a status badge and an unread dot. The badge follows string flags in priority order:
 * IsSelf "1" wins, then ApplyFlag "1" or "3" picks one of two other badges, and anything else
 * hides the badge. Rows reuse their views through a holder tag.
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
import com.fenvorio.doctor.bean.OpenClassBean;

import java.util.List;

public class OpenClassAdapter extends BaseAdapter {
	private List<OpenClassBean> OpenClassList;
	private Activity activity;
	
	public OpenClassAdapter(Activity activity, List<OpenClassBean> OpenClassList) {
		super();
		this.activity = activity;
		this.OpenClassList = OpenClassList;
	}

	@Override
	public int getCount() {
		return OpenClassList.size();
	}

	@Override
	public Object getItem(int position) {
		return OpenClassList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_item_openclass, null);
			holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.tv_doctorinfo = (TextView) convertView.findViewById(R.id.tv_doctorinfo);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		OpenClassBean openClass = OpenClassList.get(position);
		String ProjectName=openClass.getProjectName();
		String Promoter=openClass.getPromoter();
		String StartDate=openClass.getStartDate();
		String IsSelf=openClass.getIsSelf();
		String ApplyFlag=openClass.getApplyFlag();
		Boolean read=openClass.getIsRead();
		// The separator is added only when a date exists. Promoter P with date D gives "发起人:P |
		// D"; without a date it gives "发起人:P".
		if (TextUtils.isEmpty(StartDate)) {
			StartDate="";
		}else {
			StartDate = " | "+StartDate;
		}
		holder.tv_nick.setText(ProjectName);
		holder.tv_doctorinfo.setText("发起人:"+Promoter+StartDate);
		// The badge is forced visible first, so a recycled row hidden by the last branch shows
		// again.
		holder.tv_status.setVisibility(View.VISIBLE);
		if("1".equals(IsSelf)){
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText("自有");
			holder.tv_status.setBackgroundResource(R.drawable.button_green_shape);
			// The badge width in ems is one more than the label's character count: 3 for the
			// two-character label, 4 for the three-character ones.
			holder.tv_status.setEms(3);
		}else if("1".equals(ApplyFlag)){
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText("审核中");
			holder.tv_status.setBackgroundResource(R.drawable.button_thin_blue);
			holder.tv_status.setEms(4);
		}else if("3".equals(ApplyFlag)){
			holder.tv_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText("已拒绝");
			holder.tv_status.setBackgroundResource(R.drawable.button_gray_shape);
			holder.tv_status.setEms(4);
		}else{
			holder.tv_status.setText("");
			holder.tv_status.setVisibility(View.GONE);
		}
		
		// read is a boxed Boolean, so a null from getIsRead throws on unboxing here.
		if(!read){
			holder.iv_point.setVisibility(View.VISIBLE);
		}else{
			holder.iv_point.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder {

        public TextView tv_nick, tv_doctorinfo,tv_status;
        public ImageView iv_point;
        
    }

}
