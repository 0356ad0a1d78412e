/*
 * Renders doctor rows for a referral request from DoctorForZZ beans, reusing row views through a
 * ViewHolder. Three settings change what getView shows. setShowID sets ID, which decides whether
 * accept and pay badges appear. setShowClick toggles the selection image. showId sets ShowID,
 * which limits the price to the logged-in doctor's own row. The settings only affect rows drawn
 * after they are set, and the logged-in doctor's id is read from EconApplication on every row.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.DoctorForZZ;

import java.util.List;

/**
 * 转诊申请
 */
public class GroupDoctorAdapter extends BaseAdapter {
	private Activity activity;
	private List<DoctorForZZ> doctors;
	/**
	 * 0 hides both status badges and 1 fills them in; any other value leaves them exactly as the
	 * recycled row had them.
	 */
	private int ID;
	protected int positions;
	/**
	 * When 1, the price shows only on the row whose doctor id equals the logged-in doctor's id.
	 */
	private int ShowID;
	private boolean ShowClick=false;
	public GroupDoctorAdapter(Activity activity, List<DoctorForZZ> doctor) {
		super();
		this.activity = activity;
		this.doctors = doctor;
	}

	@Override
	public int getCount() {
		return doctors.size();
	}

	@Override
	public Object getItem(int position) {
		return doctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.list_item_doctor, null);
			holder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_addres = (TextView) convertView
					.findViewById(R.id.tv_addres);
			holder.tv_moneny = (TextView) convertView
					.findViewById(R.id.tv_moneny);
			holder.tv_zhifu = (TextView) convertView.findViewById(R.id.tv_zhifu);
			holder.tv_jieshou = (TextView) convertView.findViewById(R.id.tv_jieshou);
			holder.tv_remarks = (TextView) convertView.findViewById(R.id.tv_remarks);
			holder.v_lin=convertView.findViewById(R.id.v_lin);
			holder.iv_chick=(ImageView) convertView.findViewById(R.id.iv_chick);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoctorForZZ doctor = doctors.get(position);
		String docID = doctor.getDoctorId();
		// Read per row from the application singleton and compared with the row's doctor id when
		// ShowID is 1.
		String EconDocId= EconApplication.getInstance().getDoctorbean().getId();
		String deptName = doctor.getDeptName();
		String EntityName = doctor.getGoodEntityName();
		String payflag = doctor.getPayFlag();
		String acceptFlag = doctor.getAcceptFlag();
		String remark = doctor.getRemark();
		boolean click = doctor.isCleckflag();
		String price = doctor.getPrice();
		
		
		//点击事件
		if(ShowClick){
			holder.iv_chick.setVisibility(View.VISIBLE);
		}else{
			holder.iv_chick.setVisibility(View.GONE);
		}
		// Both images are set explicitly so that a recycled row drops the previous item's checked
		// state.
		if(click){
			holder.iv_chick.setImageResource(R.drawable.circle_checked);
		}else{
			holder.iv_chick.setImageResource(R.drawable.radio);
		}
		//显示专长,部分为空处理
		String info ="";
		if(!TextUtils.isEmpty(deptName)&&!TextUtils.isEmpty(EntityName)){
			info = deptName + " | " + EntityName;
		}
		if(TextUtils.isEmpty(deptName)&&!TextUtils.isEmpty(EntityName)){
			info = EntityName;
		}
		if(TextUtils.isEmpty(EntityName)&&!TextUtils.isEmpty(deptName)){
			info = deptName;
		}
		// An empty price becomes "0", so the row shows "￥0" instead of a bare symbol.
		if(TextUtils.isEmpty(price)){
			price="0";
		}
		holder.tv_message.setText(doctor.getDoctorName());
		holder.tv_info.setText(info);
		// Province and hospital are joined by "|" with no spaces.
		holder.tv_addres.setText(doctor.getProvince()+"|"+doctor.getHospitalName());
		// In the else branch only the text is set, so the row keeps whatever visibility it had
		// before.
		if(ShowID==1){//根据传过来的ShowID显示价格
			if(EconDocId.equals(docID)){
				holder.tv_moneny.setText("￥" + price);
				holder.tv_moneny.setVisibility(View.VISIBLE);
			}else{
				holder.tv_moneny.setVisibility(View.GONE);
			}
		}else{
			holder.tv_moneny.setText("￥" + price);
		}
		// The divider v_lin is shown and hidden together with the remark text.
		if(TextUtils.isEmpty(remark)){
			holder.v_lin.setVisibility(View.GONE);
			holder.tv_remarks.setVisibility(View.GONE);
		}else{
			holder.tv_remarks.setText(doctor.getRemark());
			holder.tv_remarks.setVisibility(View.VISIBLE);
			holder.v_lin.setVisibility(View.VISIBLE);
		}
		if(ID==0){
			holder.tv_jieshou.setVisibility(View.GONE);
			holder.tv_zhifu.setVisibility(View.GONE);
		}else if(ID==1){
			// An accept flag outside 0, 1 and 2 leaves the previous text and background in place.
			if ("0".equals(acceptFlag)) {
				holder.tv_jieshou.setText("未接受");
				holder.tv_jieshou.setBackgroundResource(R.drawable.button_gray_shape);
			} else if ("1".equals(acceptFlag)) {
				holder.tv_jieshou.setText("已接受");
				holder.tv_jieshou.setBackgroundResource(R.drawable.button_yellow);
			} else if("2".equals(acceptFlag)){
				holder.tv_jieshou.setText("已拒绝");
				holder.tv_jieshou.setBackgroundResource(R.drawable.button_gray_shape);
			}
			// 是否支付处理。0：未支付；1：已支付；2：支付失败
			if(TextUtils.isEmpty(payflag)){
				payflag="0";
			}
			if ("0".equals(payflag)) {
				holder.tv_zhifu.setText("未支付");
				holder.tv_zhifu.setBackgroundResource(R.drawable.button_gray_shape);
			} else if ("1".equals(payflag)) {
				holder.tv_zhifu.setText("已支付");
				holder.tv_zhifu.setBackgroundResource(R.drawable.button_thin_blue);
			} else if("2".equals(payflag)){
				holder.tv_zhifu.setText("支付失败");
				holder.tv_zhifu.setBackgroundResource(R.drawable.button_gray_shape);
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_message;
		TextView tv_info;
		TextView tv_addres;
		TextView tv_moneny;
		TextView tv_zhifu;
		TextView tv_jieshou;
		TextView tv_remarks;
		View v_lin;
		ImageView iv_chick;
	}
	/**
	 * Stores the badge mode read by getView as ID.
	 */
	public void setShowID(int id){
		this.ID=id;
	}
	/**
	 * Stores whether the selection image is visible on each row.
	 */
	public void setShowClick(boolean flag){
		this.ShowClick=flag;
		
	}
	//控制组显示
	public void showId(int id){
		// Stores the price mode read by getView as ShowID.
		ShowID=id;
	}
}
