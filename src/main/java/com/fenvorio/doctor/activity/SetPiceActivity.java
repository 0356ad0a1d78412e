/*
 * Lets a doctor switch paid consultation on or off, pick a price from a server-supplied list, set
 * a daily count and a daily time window, and submit them. initView reads the current settings from
 * the doctor bean held by the application singleton, then fills the time labels, the price spinner
 * and the switch state from that snapshot. The changbut flag is shared by the switch, the submit
 * handler and the completion callback, and price is kept current by the spinner listener. On
 * submit an async task sends the values, and on success they are written back to the doctor bean
 * and the screen closes.
 */
package com.fenvorio.doctor.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.ServicePicSetAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.PromptManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务价格
 *
 */
public class SetPiceActivity extends BaseActivity implements OnClickListener {

	private TextView title;
	private ImageView back;
	private ImageView setpice_iv_right;
	private ImageView setpice_iv_liettle_white;
	private EditText setpice_et_max;
	private TextView begintime, endtime;
	private TimePickerDialog bigindialog, enddialog;
	/**
	 * Last accepted begin and end times; they seed both time pickers and change only when a picked
	 * time passes the order check.
	 */
	private int bigin_hour, bigin_minute, end_hour, end_minute;
	private Spinner spinner;
	private Button setpice_bt_patient;
	/**
	 * True when paid consultation is on; it decides whether the inputs are enabled and which
	 * values are submitted.
	 */
	private boolean changbut = false;
	/**
	 * Snapshot of the doctor bean taken in initView; ChangBut may replace an empty consultTotal
	 * with a default.
	 */
	private java.lang.String consultPrice, consultTotal, consultBeginTime, consultEndTime, consulRangetPrice;
	/**
	 * Price sent on submit; it starts as "0" and follows the spinner selection.
	 */
	private java.lang.String price = "0";
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				SetPiceActivity.this.finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_pice);
		initView();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.set_pic_manage);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		setpice_iv_right=(ImageView) findViewById(R.id.setpice_iv_right);
		setpice_iv_liettle_white=(ImageView) findViewById(R.id.setpice_iv_liettle_white);
		setpice_et_max=(EditText) findViewById(R.id.setpice_et_max);
		begintime=(TextView) findViewById(R.id.setpice_tv_begintime);
		endtime=(TextView) findViewById(R.id.setpice_tv_endtime);
		spinner=(Spinner) findViewById(R.id.setpic_spinner);
		setpice_bt_patient=(Button) findViewById(R.id.setpice_bt_patient);
		setpice_iv_right.setOnClickListener(this);
		setpice_iv_liettle_white.setOnClickListener(this);
		setpice_bt_patient.setOnClickListener(this);
		begintime.setOnClickListener(this);
		endtime.setOnClickListener(this);
		// These reads must come before setHourTime, PutSpinner and ChangBut, which all work from
		// the copied fields.
		changbut = EconApplication.getInstance().getDoctorbean().isConsultFlag();
		consultPrice = EconApplication.getInstance().getDoctorbean().getConsultPrice();
		consultTotal = EconApplication.getInstance().getDoctorbean().getConsultTotal();
		consultBeginTime = EconApplication.getInstance().getDoctorbean().getConsultBeginTime();
		consultEndTime = EconApplication.getInstance().getDoctorbean().getConsultEndTime();
		consulRangetPrice = EconApplication.getInstance().getDoctorbean().getRangeConsultPrice();

		setHourTime();
		PutSpinner();
		ChangBut();
	}

	/**
	 * 设置时间
	 */
	private void setHourTime() {

		// An empty stored begin time falls back to 08:00–20:00; the ternaries pad single digits,
		// so hour 8 shows as "08".
		if (TextUtils.isEmpty(consultBeginTime)) {
			bigin_hour = 8;
			bigin_minute = 00;
			end_hour = 20;
			end_minute = 00;
			StringBuilder biginbuilder = new StringBuilder().append((bigin_hour < 10) ? "0" + bigin_hour : bigin_hour)
					.append(":").append((bigin_minute < 10) ? "0" + bigin_minute : bigin_minute);
			StringBuilder endbuilder = new StringBuilder().append((end_hour < 10) ? "0" + end_hour : end_hour)
					.append(":").append((end_minute < 10) ? "0" + end_minute : end_minute);
			begintime.setText(biginbuilder);
			endtime.setText(endbuilder);
		} else {
			// Expects both stored times in "H:M" form; the end time is assumed present whenever
			// the begin time is, and a missing part or a non-number throws here.
			java.lang.String[] bigin = consultBeginTime.split(":");
			java.lang.String[] end = consultEndTime.split(":");
			bigin_hour = Integer.parseInt(bigin[0]);
			bigin_minute = Integer.parseInt(bigin[1]);
			end_hour = Integer.parseInt(end[0]);
			end_minute = Integer.parseInt(end[1]);
			begintime.setText(consultBeginTime);
			endtime.setText(consultEndTime);

		}

	}

	/**
	 * 设置价格下拉框
	 */
	private void PutSpinner() {
		ArrayAdapter<java.lang.String> adapter = new ArrayAdapter<java.lang.String>(this, R.layout.spinner_item_text);
		adapter.setDropDownViewResource(R.layout.spinner_dropdownview);
		int position = 0;

		// 定义Spinner数据源
		if (TextUtils.isEmpty(consulRangetPrice)) {
			adapter.add("0");
			price = "0";
		} else {
			// The range is a comma list, e.g. "20,50,100" with stored price "50" gives three
			// items, position 1 and price "50"; with duplicates the last match wins.
			java.lang.String[] rangetprice = consulRangetPrice.split(",");
			for (int i = 0; i < rangetprice.length; i++) {
				adapter.add(rangetprice[i]);
				if (rangetprice[i].equals(EconApplication.getInstance().getDoctorbean().getConsultPrice())) {
					position = i;
					price = rangetprice[i];
				}

			}
		}

		spinner.setAdapter(adapter);
		// If nothing matched the stored price, the first item is selected while price keeps its
		// earlier value until the listener fires.
		spinner.setSelection(position, true);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// Keeps price equal to the visible selection so the submit handler can read it
				// without querying the spinner.
				price = (java.lang.String) adapterView.getItemAtPosition(position);

			}

			@Override
			public void onNothingSelected(AdapterView<?> view) {

			}

		});
	}

	public void showBiginTimePickerDialog() {
		bigindialog = new TimePickerDialog(SetPiceActivity.this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int minute) {
				StringBuilder newbuilder = new StringBuilder().append((hour < 10) ? "0" + hour : hour).append(":")
						.append((minute < 10) ? "0" + minute : minute);
				java.lang.String consultEndTime = endtime.getText().toString();
				// "mm:ss" reads "HH:MM" text as minutes and seconds, which keeps the order because
				// hours stay below 24 and minutes below 60; e.g. "08:00" parses before "20:00".
				SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
				Date endtimedate;
				try {
					endtimedate = sdf.parse(consultEndTime);
					Date begintimedate = sdf.parse(newbuilder.toString());
					// An equal time is rejected too, so the window always has nonzero length; on
					// rejection the fields and label keep their old values.
					if (begintimedate.getTime() >= endtimedate.getTime()) {
						SetPiceActivity.this.showToast(SetPiceActivity.this, "起始时间应小于结束时间", Toast.LENGTH_SHORT);

					} else {
						bigin_hour = hour;
						bigin_minute = minute;
						begintime.setText(newbuilder);
					}
				} catch (ParseException e) {
					// A parse failure is only logged, and the label stays unchanged.
					e.printStackTrace();
				}

			}
		}, bigin_hour, bigin_minute, true);
		// The dialog opens at the last accepted begin time rather than the current clock time.
		bigindialog.updateTime(bigin_hour, bigin_minute);
		bigindialog.show();
	}

	public void showEndTimePickerDialog() {
		enddialog = new TimePickerDialog(SetPiceActivity.this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker timePicker, int hour, int minute) {
				StringBuilder newbuilder = new StringBuilder().append((hour < 10) ? "0" + hour : hour).append(":")
						.append((minute < 10) ? "0" + minute : minute);
				java.lang.String consultBeginTime = begintime.getText().toString();
				SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
				Date bigintimedate;
				try {
					bigintimedate = sdf.parse(consultBeginTime);
					Date endtimedate = sdf.parse(newbuilder.toString());
					// Mirror of the begin check: the end must be strictly later than the begin
					// shown in its label.
					if (endtimedate.getTime() <= bigintimedate.getTime()) {
						SetPiceActivity.this.showToast(SetPiceActivity.this, "结束时间应大于起始时间", Toast.LENGTH_SHORT);

					} else {
						end_hour = hour;
						end_minute = minute;
						endtime.setText(newbuilder);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}, end_hour, end_minute, true);
		// The dialog opens at the last accepted end time.
		enddialog.updateTime(end_hour, end_minute);
		enddialog.show();
	}

	@Override
	public void changTatle() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setpice_bt_patient:
			// 提交服务包参数
			java.lang.String consultTotal = setpice_et_max.getText().toString();
			java.lang.String consultBeginTime = begintime.getText().toString();
			java.lang.String consultEndTime = endtime.getText().toString();
			java.lang.String consultFlag;
			// A count is required only while the switch is on; with an empty count no request is
			// sent.
			if (changbut && TextUtils.isEmpty(consultTotal)) {
				PromptManager.showToast(getApplicationContext(), "请输入咨询次数");
			} else {
				if (changbut) {
					consultFlag = "true";// 如果是false 价格传0, consultTotal,
											// consultBeginTime, consultEndTime
											// 这三个参数传空
				} else {
					consultFlag = "false";
					// With the switch off, price is forced to "0" and the count and times go out
					// empty, whatever the screen shows.
					price = "0";
					consultTotal = "";
					consultBeginTime = "";
					consultEndTime = "";
				}
				ServicePicAsynTask(price, consultTotal, consultBeginTime, consultEndTime, consultFlag);
			}

			break;
		case R.id.setpice_iv_liettle_white:// 切换按钮
			// Only the white slider toggles the switch; ChangBut then redraws it and enables or
			// disables the inputs.
			changbut = !changbut;
			ChangBut();
			break;
		case R.id.setpice_tv_begintime:
			showBiginTimePickerDialog();
			break;
		case R.id.setpice_tv_endtime:
			showEndTimePickerDialog();
			break;
		}
	}

	/**
	 * 提交服务包
	 * 
	 * @param price
	 * @param consultTotal
	 * @param consultBeginTime
	 * @param consultEndTime
	 * @param consultFlag
	 */
	private void ServicePicAsynTask(final java.lang.String price, final java.lang.String consultTotal,
			final java.lang.String consultBeginTime, final java.lang.String consultEndTime,
			final java.lang.String consultFlag) {
		ServicePicSetAsyncTask asyncTask = new ServicePicSetAsyncTask(SetPiceActivity.this, consultFlag, price,
				consultTotal, consultBeginTime, consultEndTime);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				super.onComplete(bean);
				// The submitted values are copied into the shared doctor bean so the next opening
				// of this screen starts from them; the flag comes from changbut as it stands when
				// the reply arrives.
				if ("true".equals(bean.getSuccess())) {
					EconApplication.getInstance().getDoctorbean().setConsultFlag(changbut);
					EconApplication.getInstance().getDoctorbean().setConsultPrice(price);
					EconApplication.getInstance().getDoctorbean().setConsultTotal(consultTotal);
					EconApplication.getInstance().getDoctorbean().setConsultBeginTime(consultBeginTime);
					EconApplication.getInstance().getDoctorbean().setConsultEndTime(consultEndTime);
					SetPiceActivity.this.finish();
				} else {
					// On failure the screen stays open and shows the server's content text.
					SetPiceActivity.this.showToast(SetPiceActivity.this, bean.getContent(), Toast.LENGTH_SHORT);

				}
			}
		});
		asyncTask.execute();
	}

	/**
	 * 判断按钮的切换
	 */
	private void ChangBut() {
		if (changbut) {
			setpice_iv_right.setBackgroundResource(R.drawable.switch_bg_green);
			RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			/*
			 * 白色滑块与开关背景的右边和顶部对齐
			 */
			imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.setpice_iv_right);
			imageViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.setpice_iv_right);
			setpice_iv_liettle_white.setLayoutParams(imageViewParams);
			CheckEdtextTrue(setpice_et_max);
			// An empty stored count is shown as "10" when the switch turns on, and it is kept in
			// the field for later toggles.
			if (TextUtils.isEmpty(consultTotal)) {
				consultTotal = "10";
			}
			setpice_et_max.setText(consultTotal);
			spinner.setClickable(true);
			begintime.setClickable(true);
			endtime.setClickable(true);
		} else {
			setpice_iv_right.setBackgroundResource(R.drawable.switch_bg_gray);
			RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			/*
			 * 白色滑块与开关背景的左边和顶部对齐
			 */
			imageViewParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.setpice_iv_right);
			imageViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.setpice_iv_right);
			setpice_iv_liettle_white.setLayoutParams(imageViewParams);
			// Turning off clears the count; the spinner and time labels are made unclickable.
			setpice_et_max.setText("");
			CheckEdtext(setpice_et_max);
			spinner.setClickable(false);
			begintime.setClickable(false);
			endtime.setClickable(false);
		}
	}

	private void CheckEdtext(EditText et) {
		et.setCursorVisible(false);// 设置输入框中的光标不可见
		et.clearFocus();// 无焦点
		// TYPE_NULL stops text entry while off; CheckEdtextTrue restores numeric-only input and
		// focus.
		et.setInputType(InputType.TYPE_NULL);
	}

	private void CheckEdtextTrue(EditText et) {
		et.setCursorVisible(true);// 设置输入框中的光标可见
		et.requestFocus();// 获取焦点
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
	}
}
