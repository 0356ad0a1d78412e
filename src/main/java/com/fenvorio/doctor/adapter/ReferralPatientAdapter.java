/*
 * Binds referral records to list rows for one of two screens, chosen by myORother: 1 lists
 * referrals other doctors sent to this user, and 2 lists referrals this user sent. getView reuses
 * rows through ViewHolder, formats the patient and doctor text, and uses the referral flag to
 * decide which controls show. The accept and refuse buttons each start a ZhuanZenNotOROKAsynctask
 * for the row's patient id. Accept asks the hosting ReferralActivity to reload, while refuse
 * removes the patient from the shared list and redraws.
 */
package com.fenvorio.doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.econindex.ReferralActivity;
import com.fenvorio.doctor.asynctask.ZhuanZenNotOROKAsynctask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.PromptManager;

import java.util.List;

public class ReferralPatientAdapter extends BaseAdapter {

	private Activity activity;
	private List<PatientDiagnosis> patients;
	/**
	 * 1 means incoming referrals and 2 means outgoing; any other value leaves the doctor line and
	 * buttons as the inflated or reused row had them.
	 */
	private int myORother;

	public ReferralPatientAdapter(Activity activity,
			List<PatientDiagnosis> PatientDiagnosisList, int myORother) {
		this.activity = activity;
		// The caller's list is kept by reference, so removing a patient after a refusal also
		// changes the list the caller holds.
		patients = PatientDiagnosisList;
		this.myORother = myORother;
	}

	@Override
	public int getCount() {

		return patients.size();
	}

	@Override
	public Object getItem(int position) {

		return patients.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(activity, R.layout.list_item_referral_patient,
							null);
			// 找孩子
			holder.tv_nick = (TextView) convertView.findViewById(R.id.tv_nick);
			holder.tv_patientinfo = (TextView) convertView
					.findViewById(R.id.tv_patientinfo);
			holder.tv_doctorinfo = (TextView) convertView
					.findViewById(R.id.tv_doctorinfo);
			holder.tv_ok = (TextView) convertView.findViewById(R.id.tv_ok);
			holder.tv_out = (TextView) convertView.findViewById(R.id.tv_out);
			holder.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
			// 给view设置一个标签
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PatientDiagnosis patient = patients.get(position);
		String nick = patient.getPatientName();
		String Age = patient.getAge();
		String Sex = patient.getSex();
		String Doctorname = patient.getDoctorName();
		String Cellphone = patient.getCellphone();
		String entityname = patient.getGoodEntityName();
		String flag = patient.getReferralFlag();
		// An empty age shows nothing; otherwise the unit is appended, so "35" becomes "35岁".
		if (TextUtils.isEmpty(Age)) {
			Age = "";
		} else {
			Age = Age + "岁";
		}

		// The separator is added only when a phone exists, so the doctor line reads either as name
		// | phone or as the name alone.
		if (TextUtils.isEmpty(Cellphone)) {
			Cellphone = "";
		} else {
			Cellphone = " | " + Cellphone;
		}

		if (TextUtils.isEmpty(entityname)) {
			entityname = "";
		}

		// 设置内容
		holder.tv_nick.setText(nick);

		// Example: sex 男, age "35" and an empty entity name give "男 35岁 ".
		holder.tv_patientinfo.setText(Sex + " " + Age + " " + entityname);
		// 1: 他人向我发起的转诊, 2: 我发起的转诊
		if (myORother == 1) {
			holder.tv_doctorinfo.setText("申请医生" + ":" + Doctorname
					+ Cellphone);

			// Incoming rows show accept and refuse only while the flag is "0", and "1" hides both.
			if("0".equals(flag)){
				holder.tv_ok.setVisibility(View.VISIBLE);
				holder.tv_out.setVisibility(View.VISIBLE);
			}else if("1".equals(flag)){
				holder.tv_ok.setVisibility(View.GONE);
				holder.tv_out.setVisibility(View.GONE);
			}
		} else if (myORother == 2) {
			holder.tv_doctorinfo.setText("受邀医生" + ":" + Doctorname
					+ Cellphone);
			// Outgoing rows never offer the buttons; instead the tag spells out the flag as not
			// accepted, accepted or refused, with the yellow background only for accepted.
			holder.tv_ok.setVisibility(View.GONE);
			holder.tv_out.setVisibility(View.GONE);
			holder.tv_flag.setVisibility(View.VISIBLE);
			
			if ("0".equals(flag)) {
				holder.tv_flag.setText("未接受");
				holder.tv_flag.setBackgroundResource(R.drawable.button_gray_shape);
			} else if ("1".equals(flag)) {
				holder.tv_flag.setText("已接受");
				holder.tv_flag.setBackgroundResource(R.drawable.button_yellow);
			} else if ("2".equals(flag)) {
				holder.tv_flag.setText("已拒绝");
				holder.tv_flag.setBackgroundResource(R.drawable.button_gray_shape);
			}
			// Fixes the tag width at four ems so the tags line up from row to row.
			holder.tv_flag.setEms(4);
		}

		// Handlers are set on every bind, which replaces those left from the row's previous
		// position; each captures this row's patient through the final local.
		holder.tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes 1 for acceptance; with the progress dialog off, the toast is the only
				// feedback.
				ZhuanZenNotOROKAsynctask orokAsynctask = new ZhuanZenNotOROKAsynctask(
						activity, patient.getId(), 1);
				orokAsynctask.setShowProgressDialog(false);
				orokAsynctask.setCompleteListener(new AsyncTaskCompleteListener() {
					
					@Override
					public void onComplete(BaseBean bean) {
						PromptManager.showToast(activity, bean.getContent());
						if ("true".equals(bean.getSuccess())) {
							// The reload goes through the activity, so the adapter must be built
							// with a ReferralActivity; any other Activity throws
							// ClassCastException here.
							ReferralActivity ReferralActivity = (ReferralActivity) activity;
							ReferralActivity.RefreshList();
						}
						super.onComplete(bean);
					}
				});
				orokAsynctask.execute();
			}
		});

		holder.tv_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes 0 for refusal.
				ZhuanZenNotOROKAsynctask orokAsynctask = new ZhuanZenNotOROKAsynctask(
						activity, patient.getId(), 0);
				orokAsynctask.setShowProgressDialog(false);
				orokAsynctask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean bean) {

						PromptManager.showToast(activity, bean.getContent());

						if ("true".equals(bean.getSuccess())) {
							// Removes the patient by object rather than by position, then redraws
							// so the refused row disappears without a reload.
							patients.remove(patient);
							ReferralPatientAdapter.this.notifyDataSetChanged();
						}

						super.onComplete(bean);
					}
				});
				orokAsynctask.execute();
			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView tv_nick;
		public TextView tv_patientinfo;
		public TextView tv_doctorinfo;
		public TextView tv_ok;
		public TextView tv_out;
		public TextView tv_flag;
	}

}
