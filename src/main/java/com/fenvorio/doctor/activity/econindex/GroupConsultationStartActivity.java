/*
 * Builds and submits a group consultation request. Start-up fills in the applicant's name, phone
 * and today's date, and presets the first-visit date, consultation date and consultation time to
 * now. The doctor list, the adapter showing it, the running `price` total and the "￥" label are
 * kept in step in two places: `onActivityResult` replaces the whole selection and re-sums it, and
 * the swipe-menu delete path removes one doctor after the confirm dialog and subtracts that
 * doctor's price. Saving checks the two text fields and the doctor list, joins the doctors into
 * one string and runs `ReferralStartAsyncTask`. When the result's success flag is "true", the
 * activity returns `RESULT_OK` and closes.
 */
package com.fenvorio.doctor.activity.econindex;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.DoctorSearchActivity;
import com.fenvorio.doctor.adapter.GroupDoctorAdapter;
import com.fenvorio.doctor.asynctask.ReferralStartAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.view.MyListView;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenu;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuCreator;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuItem;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 申请界面
 */
@SuppressLint("SimpleDateFormat")
public class GroupConsultationStartActivity extends BaseActivity {
	
	/**
	 * Created once in `initView` and shared with `groupDoctorAdapterTop`. It is only ever changed
	 * in place (clear, addAll, remove), so `notifyDataSetChanged` keeps the adapter in step;
	 * reassigning it would detach the list on screen.
	 */
	private List<DoctorForZZ> doctors;
	private GroupDoctorAdapter groupDoctorAdapterTop;
	private SwipeMenuCreator creatorfile;
	/**
	 * Both fields are set by the swipe-menu click. `positions` is the index that the confirm
	 * dialog's `DialogOk` later removes.
	 */
	protected String ID;
	protected int positions;
	private DialogUtil dialogUtil;
	/**
	 * On/off state of the switch image. `iv_info_white_open` toggles it, `ChangButInfo` draws it,
	 * and the save path passes it to `ReferralStartAsyncTask`.
	 */
	private boolean changbutinfo = false;
	private RelativeLayout rl_referral_save;
	private LinearLayout ll_consultation_date;
	private TextView tv_apply_name, tv_apply_date, tv_phone, tv_first_date,
			tv_add_doctor,tv_consultation_date,tv_consultation_time,tv_prics;
	private EditText et_first_referral, et_first_referralID;
	private MyListView lv_add_doctors;
	private ImageView iv_info_open, iv_info_white_open;
	private ImageView back;
	private TextView title;
	private Button  bt_save;
	private StringBuffer doctorIds;
	/**
	 * Sum of `Integer.parseInt(getPrice())` over `doctors`. For example, doctors priced "100" and
	 * "50" give 150, and deleting the "50" one leaves 100. A non-numeric price throws
	 * `NumberFormatException`.
	 */
	private int price=0;
	
	/** 有需要的时候传递 */
	private String projectId;
	/** 有需要的时候传递 */
	private String patientId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before `initView`, because every `findViewById` there depends on
		// it.
		setContentView(R.layout.activity_referral_start);
		patientId = getIntent().getStringExtra("patientId");
		projectId = getIntent().getStringExtra("projectId");
		initView();
		// Must run after `initView`, since it writes to `tv_consultation_time`, which `initView`
		// looks up.
		setHourTime();
		dialogUtil = new DialogUtil(this);
		dialogUtil.setLinstionner(new DialogLinstionner() {
			@Override
			public void DialogOUT() {

			}
			@Override
			public void DialogOk() {
				// Removes the doctor whose swipe menu was used, then subtracts that doctor's
				// price, so the list and the total stay consistent.
				DoctorForZZ removed = doctors.remove(positions);
				price = price - Integer.parseInt(removed.getPrice());
				tv_prics.setText("￥"+price);
				groupDoctorAdapterTop.notifyDataSetChanged();
				ListViewUtil.setListViewHeight(lv_add_doctors);
			}
		});
		super.onCreate(savedInstanceState);
	}

	/**
	 * Seeds `hour_day` and `minute_day` with the current time and shows it padded to two digits,
	 * e.g. 9:05 becomes "09:05". These fields also set the time picker's starting value.
	 */
	private void setHourTime() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		hour_day = c.get(Calendar.HOUR_OF_DAY);
		minute_day = c.get(Calendar.MINUTE);
		StringBuilder newbuilder = new StringBuilder()
				.append(hour_day < 10 ? "0" + hour_day : hour_day).append(":")
				.append(minute_day < 10 ? "0" + minute_day : minute_day);
		tv_consultation_time.setText(newbuilder);
	}

	/* 记录时间 */
	private int hour_day, minute_day;
	private TimePickerDialog timedialog;
	
	/**
	 * Builds a new 24-hour dialog on each call, opened at the last chosen time. A confirmed choice
	 * overwrites `hour_day` and `minute_day` and the label, with the same padding as
	 * `setHourTime`.
	 */
	public void showTimePickerDialog() {
		timedialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker arg0,int hour, int minute) {
						hour_day = hour;
						minute_day = minute;
						StringBuilder newbuilder = new StringBuilder()
								.append(hour_day < 10 ? "0" + hour_day : hour_day)
								.append(":")
								.append(minute_day < 10 ? "0" + minute_day : minute_day);
						tv_consultation_time.setText(newbuilder);
					}
				}, hour_day, minute_day, true);
		timedialog.updateTime(hour_day, minute_day);
		timedialog.show();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.consultation_start);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		
		tv_prics = (TextView) findViewById(R.id.tv_prics);
		
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_save.setOnClickListener(clickListener);

		tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
		tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_first_date = (TextView) findViewById(R.id.tv_first_date);
		et_first_referral = (EditText) findViewById(R.id.et_first_referral);

		et_first_referralID = (EditText) findViewById(R.id.et_first_referralID);
		rl_referral_save = (RelativeLayout) findViewById(R.id.rl_referral_save);
		
		lv_add_doctors = (MyListView) findViewById(R.id.lv_add_doctors);
		lv_add_doctors.setPullLoadEnable(false);
		lv_add_doctors.setPullRefreshEnable(false);
		doctors = new ArrayList<DoctorForZZ>();
		groupDoctorAdapterTop = new GroupDoctorAdapter(this, doctors);
		groupDoctorAdapterTop.setShowID(0);
		lv_add_doctors.setAdapter(groupDoctorAdapterTop);
		
		createSwipeMenuFile();
		lv_add_doctors.setMenuCreator(creatorfile);
		lv_add_doctors
		.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				DoctorForZZ doctor = doctors.get(position);
				positions = position;
				ID = doctor.getId();
				switch (index) {
				case 0:	
					dialogUtil.ShowDialog("是否删除"
							+ doctor.getDoctorName() + "医生? ");
					break;
				}
				return false;
			}
		});
		
		tv_add_doctor = (TextView) findViewById(R.id.tv_add_doctor);
		
		ll_consultation_date = (LinearLayout) findViewById(R.id.ll_consultation_date);
		tv_consultation_date = (TextView) findViewById(R.id.tv_consultation_date);
		tv_consultation_time = (TextView) findViewById(R.id.tv_consultation_time);
		ll_consultation_date.setVisibility(View.VISIBLE);
		tv_add_doctor.setVisibility(View.VISIBLE);
		lv_add_doctors.setVisibility(View.VISIBLE);
		rl_referral_save.setVisibility(View.VISIBLE);

		iv_info_open = (ImageView) findViewById(R.id.iv_info_open);
		iv_info_white_open = (ImageView) findViewById(R.id.iv_info_white_open);

		tv_first_date.setOnClickListener(clickListener);
		tv_add_doctor.setOnClickListener(clickListener);
		iv_info_white_open.setOnClickListener(clickListener);
		tv_consultation_date.setOnClickListener(clickListener);
		tv_consultation_time.setOnClickListener(clickListener);

		// Name and phone come from the doctor bean held by `EconApplication`; the apply date is
		// today in yyyy-MM-dd form.
		tv_apply_name.setText(EconApplication.getInstance().getDoctorbean().getFamilyname());
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		tv_apply_date.setText(""+format.format(new Date()));
		// This text is written again by `setConsultationDateTime` below, in the same yyyy-MM-dd
		// form.
		tv_consultation_date.setText(""+format.format(new Date()));
		tv_phone.setText(EconApplication.getInstance().getDoctorbean().getContactway());

		// Sets the year, month and day fields that seed the two date dialogs, and writes both date
		// labels.
		setDateTime();
		setConsultationDateTime();
	}

	private void createSwipeMenuFile() {
		creatorfile = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				
				// Red item, 70 dp wide. It is the menu's only item, so it arrives at the click
				// listener as index 0.
				SwipeMenuItem deleteItem = new SwipeMenuItem(	getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().	getColor(R.color.red)));
				deleteItem.setTitle("删除");
				deleteItem.setWidth(DataTools.dip2px(GroupConsultationStartActivity.this, 70));
				deleteItem.setTitleSize(13);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	/**
	 * Draws the switch from `changbutinfo`. When true, the white knob is aligned to the right edge
	 * of `iv_info_open` on a green background; when false, it is aligned to the left edge on a
	 * gray one. Both cases align the tops.
	 */
	private void ChangButInfo() {
		if (changbutinfo) {
			iv_info_open.setBackgroundResource(R.drawable.switch_bg_green);
			RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT,
					R.id.iv_info_open);
			imageViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_info_open);
			iv_info_white_open.setLayoutParams(imageViewParams);
		} else {
			iv_info_open.setBackgroundResource(R.drawable.switch_bg_gray);
			RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageViewParams
					.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_info_open);
			imageViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_info_open);
			iv_info_white_open.setLayoutParams(imageViewParams);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				// 100 is the request code used when opening `DoctorSearchActivity`. The returned
				// list replaces the current selection entirely, so `price` is reset to 0 and
				// summed again over every returned doctor.
				if (requestCode == 100) {
					doctors.clear();
					price=0;
					@SuppressWarnings("unchecked")
					List<DoctorForZZ> doctor = (List<DoctorForZZ>) intent
							.getSerializableExtra("doctors");
					doctors.addAll(doctor);
					groupDoctorAdapterTop.notifyDataSetChanged();
					ListViewUtil.setListViewHeight(lv_add_doctors);
					
					for (Iterator<DoctorForZZ> iterator = doctors.iterator(); iterator
							.hasNext();) {
						DoctorForZZ doctorForZZ = iterator.next();
						price=price+Integer.parseInt(doctorForZZ.getPrice());
					}
					tv_prics.setText("￥"+price);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/** 记录时间 */
	private int mYear, mMonth, mDay;
	private DatePickerDialog dateDialog;

	/**
	 * Uses `Calendar` month numbering, which starts at 0; the display adds 1.
	 */
	private void setDateTime() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void showDateDialog() {
		// The dialog is built once and reused. `updateDate` resets it to the last accepted date,
		// so a rejected choice is not shown when it opens again.
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	/**
	 * Pads month and day to two digits, e.g. year 2020, `mMonth` 2, `mDay` 7 gives "2020-03-07".
	 */
	private void updateDateDisplay() {
		tv_first_date.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == bt_save) {
				
				String apply_date = tv_apply_date.getText().toString();
				String first_date = tv_first_date.getText().toString();
				String consultation_date = tv_consultation_date.getText().toString();
				String consultation_time = tv_consultation_time.getText().toString();
				String appointDateStr = consultation_date+" "+consultation_time;
				
				String first_referral = et_first_referral.getText().toString();
				String first_referralID = et_first_referralID.getText()	.toString();
			
				if (TextUtils.isEmpty(first_referral)) {
					showToast(getApplicationContext(), "请输入初诊诊断", 0);
				} else if (TextUtils.isEmpty(first_referralID)) {
					showToast(getApplicationContext(), "请输入初诊意见", 0);
				} else {
					// Rebuilt on each save as "doctorId_price_remark," per doctor, with a null or
					// empty remark written as "". For example, doctor 12 priced 100 with no remark
					// gives "12_100_,".
					doctorIds = new StringBuffer();
					for (Iterator<DoctorForZZ> iterator = doctors.iterator(); iterator.hasNext();) {
						DoctorForZZ doctorForZZ = iterator.next();
						String remark = doctorForZZ.getRemark();
						if (TextUtils.isEmpty(remark)) {
							remark = "";
						}
						
						doctorIds.append(doctorForZZ.getDoctorId()).append("_").append(doctorForZZ.getPrice()).append("_").append(remark).append(",");
					}
					
					// Each doctor adds at least the separators, so the string is empty only when
					// no doctor is selected.
					if(TextUtils.isEmpty(doctorIds.toString())){
						showToast(getApplicationContext(), "请选择医生", 0);
					}else{
						ReferralStartAsyncTask startAsyncTask = new ReferralStartAsyncTask(
								GroupConsultationStartActivity.this, apply_date,
								first_date, appointDateStr, first_referral,
								first_referralID, changbutinfo,
								doctorIds,patientId, projectId);
						startAsyncTask.setShowProgressDialog(true);
						startAsyncTask
								.setCompleteListener(new AsyncTaskCompleteListener() {
									@Override
									public void onComplete(BaseBean bean) {
										showToast(getApplicationContext(), bean.getContent(),0);
										// Success is compared as the string "true". On any other
										// value the activity stays open, and the message from
										// `getContent` has already been shown.
										if ("true".equals(bean.getSuccess())) {
											setResult(RESULT_OK, new Intent());
											finish();
										}
									}
								});
						startAsyncTask.execute();
					}
				}
			} else if (v == iv_info_white_open) {
				changbutinfo = !changbutinfo;
				ChangButInfo();
			} else if (v == tv_add_doctor) {
				Intent intent = new Intent(GroupConsultationStartActivity.this,
						DoctorSearchActivity.class);
				// The current selection is passed along only when it is non-empty. The result
				// comes back to `onActivityResult` under code 100.
				if(doctors!=null&&doctors.size()>0){
					intent.putExtra("doctors",(Serializable) doctors);
				}
				intent.putExtra("isTask", "NO");
				startActivityForResult(intent, 100);
			} else if (v == tv_first_date) {
				showDateDialog();
			} else if (v == tv_consultation_date) {
				showConsultationDateDialog();
			} else if(v==tv_consultation_time){
				showTimePickerDialog();
			}

		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			StringBuilder newbuilder = new StringBuilder().append(year)
					.append("-")
					.append((monthOfYear + 1) < 10 ? "0"	+ (monthOfYear + 1) : (monthOfYear + 1))
					.append("-")
					.append((dayOfMonth < 10) ? "0" + dayOfMonth	: dayOfMonth);
			// The picked date is rebuilt as "yyyy-MM-dd", turned into a time value by
			// `DateUtil.getDate`, and compared with the current moment.
			long newdata = DateUtil.getDate(newbuilder.toString());
			Date date = new Date();
			long oldedata = date.getTime();
			// A date later than now is rejected with a toast, and the stored fields and label stay
			// unchanged.
			if (newdata > oldedata) {
				showToast(getApplicationContext(), "请选择今日之前的日期", 1);
			} else {
				mYear = year;
				mMonth = monthOfYear;
				mDay = dayOfMonth;
				updateDateDisplay();
			}
		}
	};
	
	/* 记录时间 */
	private int CYear, CMonth, CDay;
	private DatePickerDialog dateDialogConsultation;
	
	/**
	 * Same setup as `setDateTime`, but it fills the `C*` fields used for the consultation date.
	 */
	private void setConsultationDateTime() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);

		CYear = c.get(Calendar.YEAR);
		CMonth = c.get(Calendar.MONTH);
		CDay = c.get(Calendar.DAY_OF_MONTH);
		updateConsultationDateDisplay();
	}
	
	/**
	 * Reused in the same way as `dateDialog`, with `updateDate` reopening it at the last accepted
	 * consultation date.
	 */
	private void showConsultationDateDialog() {
		if (dateDialogConsultation == null) {
			dateDialogConsultation = new DatePickerDialog(this, ConsultationDateSetListener, CYear,
					CMonth, CDay);
		}
		dateDialogConsultation.updateDate(CYear, CMonth, CDay);
		dateDialogConsultation.show();
	}
	
	private void updateConsultationDateDisplay() {
		tv_consultation_date.setText(new StringBuilder().append(CYear).append("-")
				.append((CMonth + 1) < 10 ? "0" + (CMonth + 1) : (CMonth + 1))
				.append("-").append((CDay < 10) ? "0" + CDay : CDay));
	}
	
	private DatePickerDialog.OnDateSetListener ConsultationDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			StringBuilder newbuilder = new StringBuilder().append(year)
					.append("-")
					.append((monthOfYear + 1) < 10 ? "0"	+ (monthOfYear + 1) : (monthOfYear + 1))
					.append("-")
					.append((dayOfMonth < 10) ? "0" + dayOfMonth	: dayOfMonth);
			long newdata = DateUtil.getDate(newbuilder.toString());
			Date date = new Date();
			// The limit is now minus 86,400,000 ms (24*60*60*1000). For example, at 10:00 on the
			// 5th the limit is 10:00 on the 4th, and only a parsed date value earlier than that is
			// rejected.
			long oldedata = date.getTime()-(24*60*60*1000);
			if (newdata < oldedata) {
				showToast(getApplicationContext(), "请选择今日之后的日期", 1);
			} else {
				CYear = year;
				CMonth = monthOfYear;
				CDay = dayOfMonth;
				updateConsultationDateDisplay();
			}
		}
	};

	/**
	 * Both hooks from `BaseActivity` are left empty here.
	 */
	@Override
	public void changTatle() {}
	@Override
	protected void initSingleLogic() {}
}
