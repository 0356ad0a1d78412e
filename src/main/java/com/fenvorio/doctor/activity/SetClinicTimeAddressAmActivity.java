/*
 * Edits one morning clinic slot: a start time, an end time, a visiting place and a detailed
 * address. The values come from Intent extras or from defaults, and are sent to the server through
 * ClinicTimeAddressTODOAsyncTask. onCreate must read the extras before initView runs, because
 * initView and setHourTime fill the views and the hour and minute fields from them. The two time
 * pickers share those fields and the two time labels, and each checks a new value against the
 * other label before accepting it. In "update" mode a delete task also appears; it removes the
 * slot by id, and its success closes the screen.
 */
package com.fenvorio.doctor.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.asynctask.ClinicTimeAddressDeleteAsyncTask;
import com.fenvorio.doctor.asynctask.ClinicTimeAddressTODOAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SetClinicTimeAddressAmActivity extends BaseActivity {

    private TextView title;
    private ImageView back;
    /**
     * Hold zero-padded HH:mm text. The submit step sends this text, not the int fields, and each
     * picker compares a new time against the opposite label.
     */
    private TextView tv_begintime, tv_endtime;
    private TimePickerDialog bigindialog, enddialog;
    /**
     * Hour and minute each picker opens at. They change together with the matching label whenever
     * a picked time is accepted.
     */
    private int bigin_hour, bigin_minute, end_hour, end_minute;
    //医院地址
    private EditText tadress, tadeltal_adress;

    private Button bt_ta;
    private Button bt_dl;


    /**
     * Server id of the slot; only the delete task uses it.
     */
    private String id;
    private String ampm;
    private String time;
    private String adress;
    private String alladress;
    /**
     * Mode extra: "update" reveals the delete button, and the value is passed unchanged to the
     * submit task.
     */
    private String TODO;
    /**
     * Slot index from the Intent, 0 when the extra is absent; it is sent to the server as a
     * string.
     */
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_clinic_timeitem);
        // Any string extra that is missing is read as null; initView and setHourTime test these
        // with TextUtils.isEmpty, which treats null as empty.
        id = getIntent().getStringExtra("id");
        ampm = getIntent().getStringExtra("ampm");
        position = getIntent().getIntExtra("position", 0);
        time = getIntent().getStringExtra("time");
        adress = getIntent().getStringExtra("adress");
        alladress = getIntent().getStringExtra("alladress");
        TODO = getIntent().getStringExtra("TODO");
        initView();
    }


    @Override
    protected void initView() {

        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText(R.string.set_tv_clinic_time_item);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        tv_begintime = (TextView) findViewById(R.id.set_tv_begintime);
        tv_endtime = (TextView) findViewById(R.id.set_tv_endtime);
        tadress = (EditText) findViewById(R.id.clinic_et_TAadress);
        tadeltal_adress = (EditText) findViewById(R.id.clinic_et_TAdeltal_adress);
        bt_ta = (Button) findViewById(R.id.clinic_bt_TA);
        bt_dl = (Button) findViewById(R.id.clinic_bt_DL);
        // The delete button is made visible only in update mode; otherwise it keeps the visibility
        // the layout gives it.
        if ("update".equals(TODO)) {
            bt_dl.setVisibility(View.VISIBLE);
        }
        bt_ta.setOnClickListener(clickListener);
        bt_dl.setOnClickListener(clickListener);
        tv_begintime.setOnClickListener(clickListener);
        tv_endtime.setOnClickListener(clickListener);

        // An empty or missing address extra falls back to the hospital name of the doctor bean
        // held by the application.
        if (!TextUtils.isEmpty(adress)) {
            tadress.setText(adress);
        } else {
            tadress.setText(EconApplication.getInstance().getDoctorbean().getHospitalName());
        }
        if (!TextUtils.isEmpty(alladress)) {
            tadeltal_adress.setText(alladress);
        }
        setHourTime();
    }

    /**
     * 设置时间
     */
    private void setHourTime() {
        // With no time extra the slot defaults to 08:00 - 12:00. The ternaries zero-pad single
        // digits, so hour 8 becomes "08" and minute 0 becomes "00".
        if (TextUtils.isEmpty(time)) {
            bigin_hour = 8;
            bigin_minute = 00;
            end_hour = 12;
            end_minute = 00;
            StringBuilder besginbuilder = new StringBuilder()
                    .append((bigin_hour < 10) ? "0" + bigin_hour : bigin_hour)
                    .append(":")
                    .append((bigin_minute < 10) ? "0" + bigin_minute
                            : bigin_minute);
            StringBuilder endbuilder = new StringBuilder()
                    .append((end_hour < 10) ? "0" + end_hour : end_hour)
                    .append(":")
                    .append((end_minute < 10) ? "0" + end_minute
                            : end_minute);
            tv_begintime.setText(besginbuilder);
            tv_endtime.setText(endbuilder);

        } else {
            // A stored time such as "08:30 - 11:45" splits on '-' into "08:30 " and " 11:45".
            // Trimming drops the spaces that the submit step puts around the dash. If there is no
            // dash, the labels keep their layout text and the fields stay 0.
            if (time.contains("-")) {
                String[] times = time.split("-");
                String bigintime = times[0].trim();
                String endtime = times[1].trim();
                tv_begintime.setText(bigintime);
                tv_endtime.setText(endtime);

                // Each half is split on ':', so "08:30" gives hour 8 and minute 30 for the picker
                // to open at.
                String[] bigin = bigintime.split(":");
                String[] end = endtime.split(":");
                bigin_hour = Integer.parseInt(bigin[0]);
                bigin_minute = Integer.parseInt(bigin[1]);
                end_hour = Integer.parseInt(end[0]);
                end_minute = Integer.parseInt(end[1]);

            }
        }

    }

    @Override
    protected void initSingleLogic() {

    }

    @Override
    public void changTatle() {

    }

    /**
     * One listener serves the back icon, both time labels, delete and submit, and tells them apart
     * by view identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            } else if (v == tv_begintime) {// 选择开始时间
                showBiginTimePickerDialog();
            } else if (v == bt_dl) {//删除按钮
                // Deletes by the slot id. On success the screen closes; otherwise the server's
                // message is toasted and the screen stays open.
                ClinicTimeAddressDeleteAsyncTask asyncTask = new ClinicTimeAddressDeleteAsyncTask(
                        SetClinicTimeAddressAmActivity.this, id);
                asyncTask
                        .setCompleteListener(new AsyncTaskCompleteListener() {

                            @Override
                            public void onComplete(BaseBean result) {
                                if ("true".equals(result.getSuccess())) {
                                    finish();
                                } else {
                                    showToast(SetClinicTimeAddressAmActivity.this, result.getContent(), Toast.LENGTH_SHORT);
                                }
                            }
                        });
                asyncTask.execute();

            } else if (v == tv_endtime) {// 选择结束时间
                showEndTimePickerDialog();
            } else if (v == bt_ta) {//添加按钮


                // The labels are sent as they are, so the times always arrive in the HH:mm form
                // written by setHourTime or by the pickers.
                String begintimetext = tv_begintime.getText().toString();
                String endtimetext = tv_endtime.getText().toString();
                String addresstext = tadress.getText().toString();
                String detail_addresstext = tadeltal_adress.getText().toString();

                // Only the visiting place is required; an empty detailed address is sent as an
                // empty string.
                if (TextUtils.isEmpty(addresstext)) {
                    showToast(SetClinicTimeAddressAmActivity.this, "请填写出诊地点", Toast.LENGTH_SHORT);
                    return;
                }
                // Joins the times as "08:00 - 12:00", the form setHourTime splits when the screen
                // is opened again.
                String timetext = begintimetext + " - " + endtimetext;

                // The morning screen passes "0" in the argument where the afternoon screen passes
                // "1".
                ClinicTimeAddressTODOAsyncTask asyncTask = new ClinicTimeAddressTODOAsyncTask(
                        SetClinicTimeAddressAmActivity.this,
                        String.valueOf(position),
                        timetext,
                        addresstext,
                        detail_addresstext,
                        "0",
                        TODO);
                asyncTask
                        .setCompleteListener(new AsyncTaskCompleteListener() {

                            @Override
                            public void onComplete(BaseBean result) {

                                // The server message is toasted whether or not the save succeeded;
                                // on success the screen is also finished.
                                if ("true".equals(result.getSuccess())) {
                                    finish();
                                }
                                showToast(SetClinicTimeAddressAmActivity.this, result.getContent(), Toast.LENGTH_SHORT);
                            }
                        });
                asyncTask.execute();


            }
        }
    };

    /**
     * 设置开始时间
     */
    public void showBiginTimePickerDialog() {
        // Opens in 12-hour mode at the current start fields. A picked time is kept only if its
        // hour is not past 12 and it falls before the end label.
        bigindialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker arg0, int hour, int minute) {
                StringBuilder newbuilder = new StringBuilder()
                        .append((hour < 10) ? "0" + hour : hour)
                        .append(":")
                        .append((minute < 10) ? "0" + minute : minute);
                // Hours 13 to 23 are refused. Hour 12 itself passes, so 12:30 still goes on to the
                // ordering check.
                if (hour > 12) {
                    showToast(SetClinicTimeAddressAmActivity.this, "开始时间应小于12:00", Toast.LENGTH_SHORT);
                } else {
                    String consultEndTime = tv_endtime.getText().toString();
                    Date endtimedate;
                    Date begintimedate;
                    // Both texts go through the same pattern, so an earlier clock time gives a
                    // smaller getTime value. For example, 09:30 compares below 12:00 and is
                    // accepted as a start.
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    try {
                        endtimedate = sdf.parse(consultEndTime);
                        begintimedate = sdf.parse(newbuilder.toString());
                        // Equal times are refused too, so an accepted start is always strictly
                        // before the end.
                        if (begintimedate.getTime() >= endtimedate.getTime()) {
                            showToast(SetClinicTimeAddressAmActivity.this, "起始时间应小于结束时间", Toast.LENGTH_SHORT);
                        } else {
                            // The fields and the label change only together, so the next dialog
                            // opens at the accepted time.
                            bigin_hour = hour;
                            bigin_minute = minute;
                            tv_begintime.setText(newbuilder);
                        }
                    } catch (ParseException e) {
                        // A label that cannot be parsed is only logged; the picked time is dropped
                        // and nothing changes.
                        e.printStackTrace();
                    }

                }
            }
        }, bigin_hour, bigin_minute, false);

        bigindialog.updateTime(bigin_hour, bigin_minute);

        bigindialog.show();

    }

    public void showEndTimePickerDialog() {
        // Mirrors the start picker: it refuses hours past 12 and any end not later than the start
        // label. For example, an end of 11:00 against an 11:00 start is refused.
        enddialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker arg0, int hour, int minute) {
                StringBuilder newbuilder = new StringBuilder()
                        .append((hour < 10) ? "0" + hour : hour)
                        .append(":")
                        .append((minute < 10) ? "0" + minute : minute);
                if (hour > 12) {
                    showToast(SetClinicTimeAddressAmActivity.this, "结束时间应小于12:00", Toast.LENGTH_SHORT);

                } else {

                    String consultBeginTime = tv_begintime.getText().toString();
                    Date endtimedate;
                    Date begintimedate;
                    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                    try {
                        begintimedate = sdf.parse(consultBeginTime);
                        endtimedate = sdf.parse(newbuilder.toString());
                        if (endtimedate.getTime() <= begintimedate.getTime()) {
                            showToast(SetClinicTimeAddressAmActivity.this, "结束时间应大于起始时间", Toast.LENGTH_SHORT);
                        } else {
                            // An accepted end time updates the fields and the label together; the
                            // submit step reads the label.
                            end_hour = hour;
                            end_minute = minute;
                            tv_endtime.setText(newbuilder);
                        }
                    } catch (ParseException e) {
                        // A parse failure is only logged; the end label and fields keep their
                        // previous values.
                        e.printStackTrace();
                    }

                }
            }
        }, end_hour, end_minute, false);

        enddialog.updateTime(end_hour, end_minute);

        enddialog.show();

    }

}
