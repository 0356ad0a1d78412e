/*
 * Renders a searched doctor list from DoctorForZZ beans, with name, hospital and department,
 * specialty and avatar. Row views are reused through a ViewHolder. Every field is set on each
 * call, so recycled rows are fully overwritten.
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

public class HaveInDoctorAdapter extends BaseAdapter {
	private Activity activity;
	private List<DoctorForZZ> lists;
	private ListView listView;

	public HaveInDoctorAdapter(Activity activity, List<DoctorForZZ> lists,
			ListView listView) {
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
		ViewHolder holder; 
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.list_item_doctor_serach, null);
			holder.iv_docicon = (ImageView) convertView
					.findViewById(R.id.iv_docicon);
			holder.tv_docname = (TextView) convertView
					.findViewById(R.id.tv_docname);
			holder.tv_docdept = (TextView) convertView
					.findViewById(R.id.tv_docdept);
			holder.tv_docentity = (TextView) convertView
					.findViewById(R.id.tv_docentity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoctorForZZ doctor = lists.get(position);
		String docname = doctor.getFamilyname();
		String imgUrl = doctor.getPicUrl();
		String hospitalName = doctor.getHospitalName();
		String deptName = doctor.getDeptName();
		
		String docEntityName = doctor.getGoodEntityName();
		holder.tv_docname.setText(docname);
		// Hospital and department are joined as "hospital | dept" with no check for empty parts.
		holder.tv_docdept.setText(hospitalName + " | " + deptName);
		// An empty specialty hides its TextView. Otherwise ASCII commas are turned into full-width
		// ones, so "a,b" becomes "a，b".
		if (TextUtils.isEmpty(docEntityName)) {
			holder.tv_docentity.setVisibility(View.GONE);
		} else {
			holder.tv_docentity.setVisibility(View.VISIBLE);
			//把英文逗号转换成中文逗号
			if (docEntityName.contains(",")) {
				docEntityName = docEntityName.replace(",", "，");
			}
			holder.tv_docentity.setText(docEntityName);
		}

		// A path that does not start with "http" is treated as relative and prefixed with the
		// image host, so "/p.jpg" becomes host + "/p.jpg". Full URLs are used as they are.
		if (!TextUtils.isEmpty(imgUrl)) {
			// 当前pic不为空处理
			if (!imgUrl.startsWith("http")) {
				imgUrl = "http://img.doctorapp.example"+imgUrl;
			}
			ImageLoaderUtil.displayImageFromNet(imgUrl, holder.iv_docicon,
					R.drawable.default_doctor);

		}else{
			// With no URL the default avatar is set directly, which also clears any image left
			// from a recycled row.
			holder.iv_docicon.setImageResource(R.drawable.default_doctor);	
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_docicon;
		private TextView tv_docname, tv_docdept, tv_docentity;
	}
}
