/*
 * Lets the user pick a base date for a chosen follow-up plan, preview the resulting schedule and
 * confirm it for a patient. The date fields start at today. Each date set in the picker writes the
 * date to tv_settime and to plantime as zero-padded year-month-day, then requests a preview with
 * FollowUpToPatientAsyncTask using the plan id and plantime. tv_ok, made visible by the preview
 * callback, sends a second FollowUpToPatientAsyncTask with ID, patientId and plantime. On success
 * it broadcasts ACTION_UPDATE_PATIENT_FOLLOWUP_LIST, which the patient plan list reloads on, and
 * finishes. Tapping tv_info opens the plan details without a patient.
 */
package com.fenvorio.doctor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.FollowUPTimePlanAdapter;
import com.fenvorio.doctor.asynctask.FollowUpToPatientAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.FollowUPBean;
import com.fenvorio.doctor.bean.FollowUPList;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 此类描述的是：设置时间
 * 
 */
public class FollowUpItemActivity extends BaseActivity {
	private ImageView back, no_resultId;
	private TextView title, tv_info, tv_settime, tv_ok;
	/**
	 * followUpPlanId drives the preview and the details screen, while ID is what the confirm
	 * request sends.
	 */
	private java.lang.String followUpPlanId, ID;
	private ArrayList<FollowUPBean> FollowUPBeans;
	private ListView lv_plan;
	/**
	 * plantime stays null until the first date is set in the picker.
	 */
	private java.lang.String patientId, name, plantime;
	private FollowUPTimePlanAdapter ptadapter;
	/**
	 * mMonth is zero-based, as Calendar and DatePicker supply it; both displays add 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private DatePickerDialog dateDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sfplan_tomy);
		followUpPlanId = getIntent().getStringExtra("followUpPlanId");
		ID = getIntent().getStringExtra("ID");
		name = getIntent().getStringExtra("name");
		patientId = getIntent().getStringExtra("patientId");
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.sfp_set_time);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_settime = (TextView) findViewById(R.id.tv_settime);
		lv_plan = (ListView) findViewById(R.id.lv_plan);
		no_resultId = (ImageView) findViewById(R.id.no_resultId);
		tv_ok.setOnClickListener(clickListener);
		// The plan name is inserted into HTML inside a blue font tag. A null name is concatenated
		// as "null".
		tv_info.setText(Html
				.fromHtml("根据您选的<font color=blue>"
						+ name
						+ "</font>"
						+ "方案"
						+ ","
						+ "您需要选定患者的基准日期系统将根据您设定的日期自动发送提醒。"));
		tv_settime.setOnClickListener(clickListener);
		tv_info.setOnClickListener(clickListener);
		// Only seeds the date fields. No preview is requested until the user sets a date.
		setDateTime();
	}

	/**
	 * 功能：当选择时间后加载数据更新页面的方法
	 */
	private void FollowUpAsyncTask() {
		FollowUpToPatientAsyncTask followUpToPatientAsyncTask = new FollowUpToPatientAsyncTask(
				FollowUpItemActivity.this, followUpPlanId, plantime);
		followUpToPatientAsyncTask.setShowProgressDialog(true);
		followUpToPatientAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean result) {
				// Each reply builds a new list and adapter, replacing the previous preview rather
				// than adding to it.
				if (result != null) {
					FollowUPList followUPList = (FollowUPList) result;
					tv_ok.setVisibility(View.VISIBLE);
					 // The empty view is attached here, so it only takes effect once a preview has
					 // arrived.
					 lv_plan.setEmptyView(no_resultId);
					FollowUPBeans = new ArrayList<FollowUPBean>();
					FollowUPBeans.addAll(followUPList.getFollowUpPlanConsistList());
					ptadapter = new FollowUPTimePlanAdapter(FollowUpItemActivity.this,FollowUPBeans);
					lv_plan.setAdapter(ptadapter);
				}
			}
		});
		followUpToPatientAsyncTask.execute();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				
				finish();
			} else if (v == tv_settime) {
				showDateDialog();
			} else if (v == tv_ok) {
				// 随访方案添加
				FollowUpToPatientAsyncTask followUpSaveAsyncTask = new FollowUpToPatientAsyncTask(
						FollowUpItemActivity.this, ID, patientId, plantime);
				followUpSaveAsyncTask.setShowProgressDialog(true);
				followUpSaveAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						if (result != null) {
							showToast(FollowUpItemActivity.this, result.getContent(),Toast.LENGTH_SHORT);
							// The toast above is shown for any non-null reply. Success is the
							// string "true", and only then does the list broadcast go out and the
							// screen close.
							if ("true".equals(result.getSuccess())) {
								// 发广播
								Intent intent = new Intent("ACTION_UPDATE_PATIENT_FOLLOWUP_LIST");
								sendBroadcast(intent);
								finish();
							}
						}
					}
				});
				followUpSaveAsyncTask.execute();
			} else if (v == tv_info) {
				Intent intent = new Intent(FollowUpItemActivity.this,FollowUpDataToMeActivity.class);
				intent.putExtra("key_title", name);
				intent.putExtra("followUpPlanId", followUpPlanId);
				// An empty patient id makes the details screen hide the base date and times, and
				// `show` false hides its choose button.
				intent.putExtra("patientId", "");
				intent.putExtra("show", false);
				startActivity(intent);
			}
		}
	};

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stores the picked values, with the month still zero-based, then redraws and
			// refetches.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};
	
	/**
	 * Uses the default time zone's calendar to seed today's year, zero-based month and day.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Updates the time we display in the TextView
	 */
	private void updateDateDisplay() {
		// Month and day are padded to two digits. For example, mMonth 2 and mDay 5 give "03" and
		// "05", while mMonth 10 gives "11".
		tv_settime.setText(new StringBuilder().append(mYear).append(" 年 ")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append(" 月  ").append(mDay < 10 ? "0" + mDay : mDay)
				.append(" 日"));
		plantime = new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append(mDay < 10 ? "0" + mDay : mDay).toString();
		// Every date change sends a new preview request, so the list always matches the date
		// shown.
		FollowUpAsyncTask();
	}

	private void showDateDialog() {
		// The dialog is created once; updateDate then resets it to the last chosen date on every
		// later open.
		if (dateDialog == null)
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	@Override
	public void changTatle() {
	}

	@Override
	protected void initSingleLogic() {
	}

}
