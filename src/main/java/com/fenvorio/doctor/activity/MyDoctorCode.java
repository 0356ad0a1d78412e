/*
 * Shows the signed-in doctor's card (name with rank, hospital and department, and avatar) together
 * with a QR code that patients scan to add the doctor, and lets the user switch between two codes.
 * initView reads the doctor bean from the application singleton, fills the text views and passes
 * the avatar and QR URLs to two static loaders, which write into the static image views. The click
 * listener switches between the server-supplied QR image and one generated on the device. The
 * share button passes the doctor's name, picture and an invitation path to ShareUtil. onDestroy
 * clears the static views only when they belong to this instance.
 */
package com.fenvorio.doctor.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.ShareUtil;
import com.fenvorio.doctor.util.zxing.EncodingHandler;
import com.fenvorio.doctor.view.CircleImageView;

public class MyDoctorCode extends BaseActivity {
	private ImageView back, right, iv_r_bottom, iv_e_bottom, iv_E;
	private TextView title, tv_codeinfo, tv_doctor_name, tv_doctor_dept, tv_R_WM, tv_E_WM;
	/**
	 * Static so the static helpers ImageSet and DocterImageSet can write to them; they point at
	 * the views of the most recently created instance until that instance is destroyed.
	 */
	private static ImageView iv_R;
	private static CircleImageView iv_doctor;
	//二维码扫描生成
	public static final String DOCTOR_WEIXIN = "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=YOUR_QR_TICKET";
	/**
	 * Prefix for the QR code generated on the device; the doctor's id is appended, so a doctor
	 * with id 42 is encoded as this prefix followed by "42".
	 */
	private String DOCTOR_E_WEIXIN = "ttdoc_econDoctor:";
	// 点击事件
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Each branch compares the clicked view by identity against fields assigned in
			// initView, so the listener only matches once initView has run.
			if (v == back) {
				finish();
			} else if (v == right) {
				// 分享
				ShareUtil.openShare(MyDoctorCode.this,
						"全面关爱 嗵嗵健康",
						"您好，"+EconApplication.getInstance().getDoctorbean().getFamilyname()+"医生邀请您加入患者管理，敬请关注。",
						EconApplication.getInstance().getDoctorbean()
								.getPicUrl(), "/m/d.html?t="
								+ EconApplication.getInstance().getDoctorbean()
										.getOrderIndex() + "&type=1", 1);
			} else if (v == tv_R_WM) {
				// 微信扫码
				tv_codeinfo.setText("让患者使用微信扫一扫加我");
				// Switches back to the server-supplied code: the generated image and its bottom
				// marker are hidden, and iv_R and its marker are shown.
				iv_E.setVisibility(View.GONE);
				iv_R.setVisibility(View.VISIBLE);
				iv_r_bottom.setVisibility(View.VISIBLE);
				iv_e_bottom.setVisibility(View.GONE);
			} else if (v == tv_E_WM) {
				tv_codeinfo.setText("让患者使用嗵嗵健康APP的\n“扫一扫”的功能扫描加我");
				try {
					// The code is generated again at 300 pixels on every tap. If encoding throws,
					// the catch only logs, so the caption has already changed while the previous
					// image and markers stay visible.
					Bitmap mBitmap = EncodingHandler.createQRCode(DOCTOR_E_WEIXIN + EconApplication.getInstance().getDoctorbean().getId(), 300);
					iv_E.setImageBitmap(mBitmap);
					iv_E.setVisibility(View.VISIBLE);
					iv_R.setVisibility(View.GONE);
					iv_r_bottom.setVisibility(View.GONE);
					iv_e_bottom.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mydoctorcode);
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void changTatle() {

	}

	/**
	 * Must run after setContentView, because every lookup depends on the inflated layout. The
	 * static iv_R and iv_doctor must be assigned before ImageSet and DocterImageSet are called at
	 * the end.
	 */
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setVisibility(View.VISIBLE);
		right.setImageResource(R.drawable.share);
		title.setText(R.string.mydoctorcode);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		iv_doctor = (CircleImageView) findViewById(R.id.iv_civ_doctor);
		tv_codeinfo = (TextView) findViewById(R.id.tv_codeinfo);
		tv_codeinfo.setText("让患者使用微信扫一扫加我");
		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_doctor_dept = (TextView) findViewById(R.id.tv_doctor_dept);
		tv_R_WM = (TextView) findViewById(R.id.tv_R_WM);
		tv_E_WM = (TextView) findViewById(R.id.tv_E_WM);
		iv_r_bottom = (ImageView) findViewById(R.id.iv_r_bottom);
		iv_e_bottom = (ImageView) findViewById(R.id.iv_e_bottom);	
		iv_R = (ImageView) findViewById(R.id.iv_R);
		iv_E = (ImageView) findViewById(R.id.iv_E);
		tv_R_WM.setOnClickListener(clickListener);
		tv_E_WM.setOnClickListener(clickListener);
		// The screen starts in the same state as the tv_R_WM branch, with the server-supplied code
		// visible.
		iv_R.setVisibility(View.VISIBLE);
		iv_r_bottom.setVisibility(View.VISIBLE);

		DoctorBean doctorBean = EconApplication.getInstance().getDoctorbean();
		String nick = doctorBean.getFamilyname();
		String hospitalname = doctorBean.getHospitalName();
		String deptname=doctorBean.getDeptName();
		String ranksname = doctorBean.getProfessionalRanksName();
		// String concatenation turns a null field into the text "null", for example "Li null" when
		// the rank is missing.
		tv_doctor_name.setText(nick + " " + ranksname);
		tv_doctor_dept.setText(hospitalname + " | " + deptname);
		DocterImageSet(doctorBean.getPicUrl());
		ImageSet(doctorBean.getQrUrl());
	}

	/**
	 * default_information serves both as the loader's placeholder and as the image shown when the
	 * URL is null or empty.
	 */
	private synchronized static void ImageSet(final String picurl) {
		if (!TextUtils.isEmpty(picurl)) {
			ImageLoaderUtil.displayImageFromNet(picurl, iv_R,R.drawable.default_information);
		}else{
			iv_R.setImageResource(R.drawable.default_information);
		}
	}

	/**
	 * The argument only decides which branch runs. The loaded address is built again from the
	 * bean's picture path, appended to a fixed image host.
	 */
	private synchronized static void DocterImageSet(final String picurl) {
		if(!TextUtils.isEmpty(picurl)){
			ImageLoaderUtil.displayImageFromNet("http://img.doctor-app.example"
					+ EconApplication.getInstance()
							.getDoctorbean()
							.getPicUrl(),iv_doctor,R.drawable.default_doctor);
		}else{
			iv_doctor.setImageResource(R.drawable.default_doctor);
		}
	}

	@Override
	public void onDestroy() {
		// The context check leaves the static views alone if a newer instance has already
		// reassigned them, and drops only the references that belong to this activity.
		if (iv_R != null && iv_R.getContext() == this) {
			iv_R = null;
		}
		if (iv_doctor != null && iv_doctor.getContext() == this) {
			iv_doctor = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initSingleLogic() {

	}
}
