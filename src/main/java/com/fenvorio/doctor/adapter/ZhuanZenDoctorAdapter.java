/*
 * Lists doctor entries. Each row shows a request sentence built around the family name, a
 * "hospital | department" line, an entity label and an avatar. Rows are recycled through a holder
 * in the view tag. Each bind resets every field, including the label background and the avatar, so
 * a reused row keeps nothing from its previous position.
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
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.util.ImageLoaderUtil;

import java.util.List;

/**请求转诊医生列表适配器*/
public class ZhuanZenDoctorAdapter extends BaseAdapter {

	private List<DoctorForZZ> lists;
	private Activity activity;
	private ListView listView;
	
	public ZhuanZenDoctorAdapter(Activity activity,List<DoctorForZZ> lists, ListView listView){
	    this.activity = activity;
	    this.lists = lists;
	    this.listView = listView;
	}
	
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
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
			convertView = View.inflate(activity, R.layout.list_item_doctor_zhuanzen, null);
			holder.iv_docicon = (ImageView)convertView.findViewById(R.id.iv_docicon);
			holder.tv_docname = (TextView)convertView.findViewById(R.id.tv_doc_name);
			holder.tv_docdept = (TextView)convertView.findViewById(R.id.tv_doc_dept);
			holder.tv_docentity = (TextView)convertView.findViewById(R.id.tv_docentity);
			convertView.setTag(holder);
		}else{ 
			holder = (ViewHolder)convertView.getTag();  
		}

        DoctorForZZ doctor = lists.get(position);
		String docname = doctor.getFamilyname();
		String imgUrl = doctor.getPicUrl();
		String hospitalName = doctor.getHospitalName();
		String deptName = doctor.getDeptName();
		String docEntityName = doctor.getDocEntityName();
		// String concatenation turns a null name into the text "null". The same holds for a null
		// hospital or department on the next line, giving for example "H | null".
		holder.tv_docname.setText("医生"+docname+"向您申请转诊");
		holder.tv_docdept.setText(hospitalName+" | "+deptName);
		// With no entity name the label gets a plain background, and its text is cleared in this
		// branch.
		if(TextUtils.isEmpty(docEntityName)){
			holder.tv_docentity.setBackgroundColor(activity.getResources().getColor(R.color.witer));
			holder.tv_docentity.setText("");
		}else{
			holder.tv_docentity.setBackgroundResource(R.drawable.button_gray_shape);
			holder.tv_docentity.setText(docEntityName);
		}
		
		if(!TextUtils.isEmpty(imgUrl)){
			if(!imgUrl.startsWith("http"))
				imgUrl = "http://img.example"+imgUrl;
			ImageLoaderUtil.displayImageFromNet(imgUrl, holder.iv_docicon, R.drawable.default_doctor);
		}else{
			holder.iv_docicon.setImageResource(R.drawable.default_doctor);
		}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView iv_docicon;
		private TextView tv_docname;
		private TextView tv_docdept;
		private TextView tv_docentity;
	}

}
