/*
 * Lists a research project's patients, and each row shows the name, a status badge, four optional
 * numbers and an avatar. getView reuses rows through ViewHolder. When a picture path exists, it
 * loads the image from the network; if loading fails, the image is swapped for a text avatar
 * holding the first character of the name. Rows with no picture show that text avatar directly.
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
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ResearchPatientAdapter extends BaseAdapter {
	private Activity activity;
	private List<Patient> patients;

	public ResearchPatientAdapter(Activity activity, List<Patient> patients) {
		this.activity = activity;
		this.patients = patients;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity,
					R.layout.list_item_clinic_patient, null);
			holder.tv_clinic_icon = (TextView) convertView
					.findViewById(R.id.tv_clinic_icon);

			holder.iv_clinic_icon = (ImageView) convertView
					.findViewById(R.id.iv_clinic_icon);

			holder.tv_clinic_nick = (TextView) convertView
					.findViewById(R.id.tv_clinic_nick);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);

			holder.clinic_tv_zx = (TextView) convertView
					.findViewById(R.id.clinic_tv_zx);
			holder.clinic_tv_dl = (TextView) convertView
					.findViewById(R.id.clinic_tv_dl);
			holder.clinic_tv_bl = (TextView) convertView
					.findViewById(R.id.clinic_tv_bl);
			holder.clinic_tv_hz = (TextView) convertView
					.findViewById(R.id.clinic_tv_hz);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Patient patient = patients.get(position);
		String status = patient.getFinishStatus();
		String nick = patient.getPatientName();
		String groupNumber = patient.getGroupNumber();
		String projectPlanMainId = patient.getProjectPlanMainName();
		String caseRandom = patient.getCaseRandom();
		String patientNumber = patient.getPatientNumber();

		// 无头像时显示姓名首字
		String nameTep;
		// An empty name gives the placeholder 患; otherwise the first character is used, so a name
		// starting with 李 gives 李.
		if (TextUtils.isEmpty(patient.getPatientName())) {
			nameTep = "患";
		} else {
			nameTep = nick.subSequence(0, 1).toString();
		}

		holder.tv_clinic_nick.setText(nick);
		// The badge shows only while the finish status is "0"; any other value, null included,
		// hides it.
		if ("0".equals(status)) {
			holder.tv_type.setVisibility(View.VISIBLE);
		} else {
			holder.tv_type.setVisibility(View.GONE);
		}

		// The four number fields use INVISIBLE rather than GONE, so they keep their space and the
		// columns stay aligned across rows; each one shows only when its value is non-empty.
		if (TextUtils.isEmpty(groupNumber)) {
			holder.clinic_tv_zx.setVisibility(View.INVISIBLE);
		} else {
			holder.clinic_tv_zx.setVisibility(View.VISIBLE);
			holder.clinic_tv_zx.setText(groupNumber);
		}

		if (TextUtils.isEmpty(projectPlanMainId)) {
			holder.clinic_tv_dl.setVisibility(View.INVISIBLE);
		} else {
			holder.clinic_tv_dl.setVisibility(View.VISIBLE);
			holder.clinic_tv_dl.setText(projectPlanMainId);
		}

		if (TextUtils.isEmpty(caseRandom)) {
			holder.clinic_tv_bl.setVisibility(View.INVISIBLE);
		} else {
			holder.clinic_tv_bl.setVisibility(View.VISIBLE);
			holder.clinic_tv_bl.setText(caseRandom);
		}

		if (TextUtils.isEmpty(patientNumber)) {
			holder.clinic_tv_hz.setVisibility(View.INVISIBLE);
		} else {
			holder.clinic_tv_hz.setVisibility(View.VISIBLE);
			holder.clinic_tv_hz.setText(patientNumber);
		}

		String imgUrl = patient.getLocalPic();
		// When a picture path exists, the image is shown and the text avatar hidden before
		// loading; the failure listener may reverse this later.
		if (!TextUtils.isEmpty(imgUrl)) {
			holder.iv_clinic_icon.setVisibility(View.VISIBLE);
			holder.tv_clinic_icon.setVisibility(View.GONE);
			// Relative paths get the image host prefix, while "http" and "https" values pass
			// through unchanged.
			if (!imgUrl.startsWith("http")) {
				imgUrl = "http://img.doctor-app.example" + imgUrl;
			}
			// These final copies let the anonymous listener reach this row's views and initial.
			final ImageView sendIcon = holder.iv_clinic_icon;
			final TextView manageIcon = holder.tv_clinic_icon;
			final String nameTep1 = nameTep;
			ImageLoadingListener loadingListener = new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {
					// On failure the row falls back to the same text avatar used when no picture
					// is set.
					sendIcon.setVisibility(View.GONE);
					manageIcon.setVisibility(View.VISIBLE);
					manageIcon.setText(nameTep1);
				}

				// Success needs no change, because the image view was already made visible before
				// loading began.
				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap arg2) {

				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			};
			ImageLoaderUtil.diaplayImageFromNet(imgUrl,
					holder.iv_clinic_icon, loadingListener);
		} else {
			holder.iv_clinic_icon.setVisibility(View.GONE);
			holder.tv_clinic_icon.setVisibility(View.VISIBLE);
			holder.tv_clinic_icon.setText(nameTep);
		}

		return convertView;
	}

	class ViewHolder {
		public TextView tv_clinic_icon;
		public ImageView iv_clinic_icon;
		public TextView tv_clinic_nick;
		public TextView tv_type;
		public TextView clinic_tv_zx;
		public TextView clinic_tv_dl;
		public TextView clinic_tv_bl;
		public TextView clinic_tv_hz;
	}
}
