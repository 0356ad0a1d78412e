/*
 * Builds and submits a referral request for a patient. On start it shows the logged-in doctor's
 * name and phone, today's date as the apply date, and today as the default first-visit date. The
 * user enters the first-visit diagnosis and opinion, sets two on/off switches, and picks a doctor
 * through DoctorSearchActivity. Submitting sends all of this, together with patientId and
 * projectId from the launching intent, through ReferralStartAsyncTask. mYear/mMonth/mDay hold the
 * chosen first-visit date and drive both its text and the picker. changbutinfo and changbut hold
 * the switch states that are drawn on screen and sent with the request.
 */
package com.fenvorio.doctor.activity.econindex;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.DoctorSearchActivity;
import com.fenvorio.doctor.asynctask.ReferralStartAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*****
 * 模块名：转诊/开始转诊界面<br>
 */
@SuppressLint("SimpleDateFormat")
public class ReferralStartActivity extends BaseActivity {
	private DatePickerDialog dateDialog;// 日期选择器
	private TextView tv_apply_name, tv_apply_date, tv_phone, tv_first_date;// 顶部几项
	private EditText et_first_referral, et_first_referralID;// 初诊情况，初诊处理意见
	private TextView tv_referral_docname;// 选择医生
	private ImageView iv_info_open,iv_info_white_open,iv_manage_open,iv_manage_white_open;//管理开关
	private LinearLayout ll_manage;//管理开关linaear
	/**
	 * Both switches start on; each flag is drawn by ChangButInfo or ChangBut and sent as-is with
	 * the request.
	 */
	private boolean changbutinfo=true,changbut=true;
	private LinearLayout referral_doctor;//选择医生
	private ImageView back, right;// 右上角返回和提交键
	private TextView title;// 头
	/**
	 * doctorIds stays null until a doctor comes back from the search screen, and submit is refused
	 * while it is empty.
	 */
	private java.lang.String doctorIds,patientId,projectId;
	private int mYear;// 年
	private int mMonth;// 月
	private int mDay;// 日

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because every findViewById there depends on it;
		// the superclass onCreate runs only after views are bound and the extras are read.
		setContentView(R.layout.activity_referral_start);
		// If the extras are absent these stay null and are passed to the task unchanged.
		patientId = getIntent().getStringExtra("patientId");//病人ID
		projectId = getIntent().getStringExtra("projectId");//项目ID
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setBackgroundResource(R.drawable.finish);
		title.setText(R.string.referral_start);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
		tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_first_date = (TextView) findViewById(R.id.tv_first_date);
		et_first_referral = (EditText) findViewById(R.id.et_first_referral);
		et_first_referralID = (EditText) findViewById(R.id.et_first_referralID);
		tv_referral_docname= (TextView) findViewById(R.id.tv_referral_docname);
		referral_doctor = (LinearLayout) findViewById(R.id.ll_add_referral_doctor);
		referral_doctor.setVisibility(View.VISIBLE);
		iv_info_open=  (ImageView) findViewById(R.id.iv_info_open);
		iv_info_white_open=  (ImageView) findViewById(R.id.iv_info_white_open);
		ll_manage= (LinearLayout) findViewById(R.id.ll_manage);
		ll_manage.setVisibility(View.VISIBLE);
		iv_manage_open=  (ImageView) findViewById(R.id.iv_manage_open);
		iv_manage_white_open=  (ImageView) findViewById(R.id.iv_manage_white);
		tv_first_date.setOnClickListener(clickListener);
		iv_info_white_open.setOnClickListener(clickListener);
		iv_manage_white_open.setOnClickListener(clickListener);
		referral_doctor.setOnClickListener(clickListener);
		// Expects EconApplication to already hold the current doctor's bean; name and phone are
		// read from it once, here.
		tv_apply_name.setText(EconApplication.getInstance().getDoctorbean()
				.getFamilyname());
		// The apply date is fixed to today's date when the screen opens and read back as text at
		// submit time.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		tv_apply_date.setText((format.format(new Date()))+"");
		tv_phone.setText(EconApplication.getInstance().getDoctorbean()
				.getContactway());
		// setDateTime fills the date fields and the first-date text; the two switch calls then
		// draw the switches in their initial on state.
		setDateTime();
		ChangButInfo();
		ChangBut();
	}

	@Override
	protected void initSingleLogic() {

	}

	/***** 设置日期 ***/
	private void setDateTime() {
		final Date date = new Date();
		final Calendar c = Calendar.getInstance();
		c.setTime(date);
		mYear = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so mMonth runs 0 to 11 and is shifted by one only for
		// display.
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	/********* 显示设置日期的窗口 ********/
	private void showDateDialog() {
		// The dialog is created once and reused; updateDate then resets it to the last accepted
		// date, because a rejected pick leaves the dialog showing the rejected values.
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	private void updateDateDisplay() {
		// Pads month and day to two digits, so month index 2 and day 7 become "03" and "07",
		// giving the same yyyy-MM-dd shape as the apply date.
		tv_first_date.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Rebuilds the picked date in the same padded yyyy-MM-dd form so DateUtil can parse
			// it, and then compares it with the current time from Date.getTime().
			StringBuilder newbuilder= new StringBuilder().append(year).append("-")
					.append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1)
							: (monthOfYear + 1)).append("-").
							append(dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
			long newdata=DateUtil.getDate(newbuilder.toString());
			Date date = new Date();
			long oldedata=date.getTime();//系统今天时间
			// A later date is refused with a toast, and mYear/mMonth/mDay and the shown text keep
			// their previous values.
			if(newdata>oldedata){
				showToast(getApplicationContext(), "请选择今日之前的日期", 1);
			}else{//不晚于当前时间的日期
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDateDisplay();
			}
		}
	};
	// 点击事件监听
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each view is matched by identity against the fields bound in initView.
			if (v == back) {
				ReferralStartActivity.this.finish();
			} else if (v == right) {
				// 申请时间
				java.lang.String apply_date = tv_apply_date.getText().toString();
				// 首诊时间
				java.lang.String first_date = tv_first_date.getText().toString();
				// 首诊情况
				java.lang.String first_referral = et_first_referral.getText().toString();
				// 首诊处理意见
				java.lang.String first_referralID = et_first_referralID.getText()
						.toString();
				// Checks run in order (diagnosis, opinion, then doctor), and only the first
				// missing item is reported. The first-visit date is never empty because
				// setDateTime always fills it.
				if (TextUtils.isEmpty(first_referral)) {
					showToast(getApplicationContext(), "请输入初诊诊断", 0);
				}else if(TextUtils.isEmpty(first_referralID)){
					showToast(getApplicationContext(), "请输入初诊意见", 0);
				}else if(TextUtils.isEmpty(doctorIds)){
					showToast(getApplicationContext(), "请选择医生", 0);
				}else {
					// The two switch flags are passed as they stand at the moment of the tap.
					ReferralStartAsyncTask asyncTask = new ReferralStartAsyncTask(
							ReferralStartActivity.this, apply_date, first_date,
							first_referral, first_referralID, changbut, changbutinfo, doctorIds, patientId, projectId);
					asyncTask.setShowProgressDialog(true);
					asyncTask
							.setCompleteListener(new AsyncTaskCompleteListener() {
								@Override
								public void onComplete(BaseBean bean) {
									showToast(getApplicationContext(),
											bean.getContent(), 0);
									// Only a success value of exactly "true" returns RESULT_OK and
									// closes the screen; otherwise the server message is shown and
									// the form stays open for another try.
									if ("true".equals(bean.getSuccess())) {
										setResult(RESULT_OK, new Intent());
										finish();
									}
								}
							});
					asyncTask.execute();
				}

			} else if (v == iv_info_white_open) {
				// Flips the flag and then redraws, so what is shown always matches the value that
				// will be sent.
				changbutinfo = changbutinfo == true ? false : true;
				ChangButInfo();
			} else if (v == iv_manage_white_open) {
				changbut = changbut == true ? false : true;
				ChangBut();
			}else if(v == referral_doctor){
				Intent mIntent = new Intent();
				mIntent.setClass(ReferralStartActivity.this,
						DoctorSearchActivity.class);
				// Request code 100 is the only case handled in onActivityResult.
				mIntent.putExtra("dialog_show", "util");
				startActivityForResult(mIntent, 100);
			}else if(v == tv_first_date){
				showDateDialog();
			}
		}
	};

	/**
	 * Draws the info switch. When on, the track is green and the white knob is aligned to the
	 * track's right edge; when off, the track is gray and the knob is aligned to its left edge. A
	 * fresh LayoutParams is built each time, so rules left from the previous state are dropped.
	 * These params are RelativeLayout ones, so the code relies on both views sharing a
	 * RelativeLayout parent.
	 */
	private void ChangButInfo() {
		if (changbutinfo) {
			iv_info_open
					.setBackgroundResource(R.drawable.switch_bg_green);
			android.widget.RelativeLayout.LayoutParams imageViewParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT,
					R.id.iv_info_open);
			imageViewParams.addRule(RelativeLayout.ALIGN_TOP,
					R.id.iv_info_open);
			iv_info_white_open.setLayoutParams(imageViewParams);
		} else {
			iv_info_open.setBackgroundResource(R.drawable.switch_bg_gray);
			android.widget.RelativeLayout.LayoutParams imageViewParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageViewParams.addRule(RelativeLayout.ALIGN_LEFT,
					R.id.iv_info_open);
			imageViewParams
					.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_info_open);
			iv_info_white_open.setLayoutParams(imageViewParams);
		}
	}

	/**
	 * Draws the management switch with the same green-right / gray-left scheme as ChangButInfo.
	 */
	private void ChangBut() {
		if (changbut) {
			iv_manage_open
					.setBackgroundResource(R.drawable.switch_bg_green);
			android.widget.RelativeLayout.LayoutParams imageViewParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT,
					R.id.iv_manage_open);
			imageViewParams.addRule(RelativeLayout.ALIGN_TOP,
					R.id.iv_manage_open);
			iv_manage_white_open.setLayoutParams(imageViewParams);
		} else {
			iv_manage_open.setBackgroundResource(R.drawable.switch_bg_gray);
			android.widget.RelativeLayout.LayoutParams imageViewParams = new android.widget.RelativeLayout.LayoutParams(
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
					android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageViewParams.addRule(RelativeLayout.ALIGN_LEFT,
					R.id.iv_manage_open);
			imageViewParams
					.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_manage_open);
			iv_manage_white_open.setLayoutParams(imageViewParams);
		}
	}

	
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancel result or a null intent leaves the current doctor selection unchanged.
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				switch (requestCode) {
				case 100:
					@SuppressWarnings("rawtypes")
					List listDoc = (List) intent.getSerializableExtra("doctors");
					// The list may hold several doctors, but only the first one is used; a null or
					// empty list keeps the earlier choice.
					if (listDoc != null && listDoc.size() > 0) {
						doctorIds = ((DoctorForZZ)listDoc.get(0)).getDoctorId();
						java.lang.String doctorNames = ((DoctorForZZ)listDoc.get(0)).getDoctorName();
						tv_referral_docname.setText(doctorNames);
					}
					break;
				}
			}
		}
		// The superclass handler runs for every result, whether or not it was handled here.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
	@Override
	public void changTatle() {

	}
}
