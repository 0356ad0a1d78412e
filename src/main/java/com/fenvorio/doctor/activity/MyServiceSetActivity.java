/*
 * Doctor service-settings screen: onCreate binds the rows and fills three text fields from the
 * doctor bean held in EconApplication. Each row click opens a sub-screen. The self-info,
 * entity-type and signature screens are started for a result, and on return the matching text is
 * re-read from that shared bean. onResume refetches the doctor from the server and stores it back
 * into EconApplication without touching the views. The pricing row is gated on the bean's type and
 * registerType values.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.SetingAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DialogUtil;

/**
 * 医生服务设置界面
 * 
 */
public class MyServiceSetActivity extends BaseActivity {

	/**
	 * Clickable rows, each routed through the single clickListener by identity comparison.
	 */
	private RelativeLayout pic, myselfinfo, entitytype, response, time, bank;
	/**
	 * Display fields, filled by PutData and refreshed in onActivityResult.
	 */
	private TextView tv_myselfinfo, tv_entitytype,tv_sign;

	private RelativeLayout sign ;

	/**
	 * Reused for every navigation; each click overwrites the previous value.
	 */
	private Intent intent;
	private ImageView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mythreeserviceset);
		initView();
		PutData();
	}

	/**
	 * The refreshed bean is only stored, so the visible text changes only in PutData or
	 * onActivityResult.
	 */
	protected void onResume() {
		getDocterInfo();
		super.onResume();
	};

	/**
	 * Does nothing when no doctor is cached, because the request needs its id. The progress dialog
	 * is off, so the refresh runs silently, and a null result keeps the previous bean in place.
	 */
	public void getDocterInfo() {
		if (EconApplication.getInstance().getDoctorbean() != null) {
			SetingAsyncTask asyncTask = new SetingAsyncTask(this, EconApplication.getInstance().getDoctorbean().getId());
			asyncTask.setShowProgressDialog(false);
			asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
				public void onComplete(BaseBean bean) {
					if (bean != null) {
						DoctorBean doctorBean = (DoctorBean) bean;
						EconApplication.getInstance().setDoctorbean(doctorBean);
					}
				}

			});
			asyncTask.execute();
		}
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.setService);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		pic = (RelativeLayout) findViewById(R.id.set_rl_pic);
		myselfinfo = (RelativeLayout) findViewById(R.id.set_rl_myselfinfo);
		entitytype = (RelativeLayout) findViewById(R.id.set_rl_entitytype);
		response = (RelativeLayout) findViewById(R.id.set_rl_response);
		sign = (RelativeLayout) findViewById(R.id.set_rl_myself_sign);

		
		time = (RelativeLayout) findViewById(R.id.set_rl_clinic_time);
		bank = (RelativeLayout) findViewById(R.id.set_rl_bank);

		tv_myselfinfo = (TextView) findViewById(R.id.set_tv_myselfinfo);
		tv_entitytype = (TextView) findViewById(R.id.set_tv_entitytype);
		tv_sign = (TextView) findViewById(R.id.set_tv_sign);

		pic.setOnClickListener(clickListener);
		myselfinfo.setOnClickListener(clickListener);
		entitytype.setOnClickListener(clickListener);
		response.setOnClickListener(clickListener);
		sign.setOnClickListener(clickListener);
		time.setOnClickListener(clickListener);
		bank.setOnClickListener(clickListener);
	}

	@Override
	protected void initSingleLogic() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Type and registerType are read on every click, including back, so a doctor bean must
			// already be cached.
			String type = EconApplication.getInstance().getDoctorbean().getType();
			String registerType = EconApplication.getInstance().getDoctorbean().getRegisterType();
			if (v == back) {
				finish();
			} else if (v == myselfinfo) {
				intent = new Intent(MyServiceSetActivity.this, SetMyselfActivity.class);
				startActivityForResult(intent, 1);
			} else if (v == entitytype) {
				intent = new Intent(MyServiceSetActivity.this, SetDocEntityNameActivity.class);
				// Passes the current entity ids plus a caller tag to the entity-name screen.
				intent.putExtra("Entityids", EconApplication.getInstance().getDoctorbean().getGoodEntityIds());
				intent.putExtra("titlename", "MyServiceSetActivity");
				startActivityForResult(intent, 2);
			} 
			else if (v == sign) {
				intent = new Intent(MyServiceSetActivity.this, SetDocSignActivity.class);
				startActivityForResult(intent, 3);
			}else if (v == pic) {

				// Pricing gate: type "3" with registerType "1" shows the under-review toast, and
				// type "3" otherwise offers the submit dialog. Type "4" shows the rejected toast,
				// and any other type (null included, since equals is called on the literal) opens
				// SetPiceActivity.
				if ("3".equals(type)) {

					if ("1".equals(registerType)) {
						showToast(MyServiceSetActivity.this, "您的资料已成功提交,后台审核中", Toast.LENGTH_SHORT);
					} else {
						CheckMyEconSystemDialog();
					}

				}else

				if ("4".equals(type)) {
					
					showToast(MyServiceSetActivity.this, "实名认证审核未通过，请到首页重新提交资料", Toast.LENGTH_SHORT);
				}else {
					intent = new Intent(MyServiceSetActivity.this, SetPiceActivity.class);
					startActivity(intent);
				}
			} else if (v == response) {
				intent = new Intent(MyServiceSetActivity.this, SetMouldActivity.class);
				startActivity(intent);
			} else if (v == time) {
				intent = new Intent(MyServiceSetActivity.this, SetClinicTimeAddressActivity.class);
				startActivity(intent);
			} else if (v == bank) {
				intent = new Intent(MyServiceSetActivity.this, SetDoctorBankActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	public void changTatle() {

	}

	/**
	 * Requires a non-null bean and entity name. Converts ASCII commas to full-width ones for
	 * display, e.g. "A,B" becomes "A，B".
	 */
	private void PutData() {
		DoctorBean doctorBean = EconApplication.getInstance().getDoctorbean();
		String entityname = doctorBean.getDocEntityName();
		if (entityname.contains(",")) {
			entityname = entityname.replace(",", "，");
		}
		tv_myselfinfo.setText(doctorBean.getSelfInfo());
		tv_entitytype.setText(entityname);
		tv_sign.setText(doctorBean.getSign());
	}

	/**
	 * Request codes 1–3 match the three startActivityForResult calls. resultCode and data are
	 * ignored, so the text is re-read from the shared bean even after a cancel.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			tv_myselfinfo.setText(EconApplication.getInstance().getDoctorbean().getSelfInfo());
		} else if (requestCode == 2) {
			// Same comma conversion as PutData, applied to the entity name after the entity screen
			// returns.
			String entityname = EconApplication.getInstance().getDoctorbean().getDocEntityName();
			if (entityname.contains(",")) {
				entityname = entityname.replace(",", "，");
			}
			tv_entitytype.setText(entityname);
		} else if (requestCode == 3) {
			tv_sign.setText(EconApplication.getInstance().getDoctorbean().getSign());
		}
	};

	/**
	 * 未提交我的E诊室资料，提示用户进行提交
	 */
	private void CheckMyEconSystemDialog() {
		// Declared final so the anonymous listener can dismiss this same dialog after starting
		// ApplyCopyOfActivity.
		final DialogUtil dialogUtil = new DialogUtil(this);
		dialogUtil.ShowDialog(getResources().getString(R.string.set_system_title));
		dialogUtil.setLinstionner(new DialogLinstionner() {
			public void DialogOk() {
				Intent intent = new Intent(MyServiceSetActivity.this, ApplyCopyOfActivity.class);
				startActivity(intent);
				dialogUtil.DialogDismiss();
			}

			public void DialogOUT() {

			}
		});
	}
}
