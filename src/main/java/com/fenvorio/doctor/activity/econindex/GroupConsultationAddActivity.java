/*
 * Builds a form for creating a group consultation: patient name, sex, age, discipline, first-visit
 * date, consultation date and time, diagnosis, opinion, remark, attached pictures and a list of
 * consulting doctors with a running price total. initView wires the views, and one shared click
 * listener dispatches each tap by comparing the clicked view with the stored fields. Child screens
 * hand data back through onActivityResult, keyed by request codes 120 (doctors), 100 (album), 101
 * (camera) and 130 (discipline). Album picks are uploaded in parallel tasks whose results are
 * inserted before the trailing add-placeholder in the picture grid. Saving checks the fields in a
 * fixed order, joins picture ids and doctor entries into comma strings, and sends everything
 * through ReferralNewAsyncTask, finishing with RESULT_OK when the server reports success.
 */
package com.fenvorio.doctor.activity.econindex;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.DoctorSearchActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.adapter.GroupDoctorAdapter;
import com.fenvorio.doctor.adapter.WriterFileDCPicAddAdapter;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.ReferralNewAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.EconDialogUtil;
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
import java.util.List;

/**
 *  新建转诊会诊
 */
@SuppressLint("SimpleDateFormat")
public class GroupConsultationAddActivity extends BaseActivity {

    private TextView title;
    private ImageView back;
    private Button bt_save;
    private LinearLayout ll_bingzhong;//病种
    private TextView tv_entity;

    private EditText et_apply_name;//会诊名称
    private RadioButton boy,girl;//性别
    private EditText et_apply_age;//年龄
    private TextView tv_first_date;//初诊日期
    private LinearLayout ll_consultation_date;//会诊日期
    private TextView tv_consultation_date;//会诊日期
    private TextView tv_consultation_time;//会诊时间
    private EditText et_first_referral;//初诊诊断
    private EditText et_first_referralID;//初诊意见
    private EditText et_first_referral_remak;//备注
    private RelativeLayout rl_referral_save;

    private MyListView lv_add_doctors;
    /**
     * Backs the doctor list adapter and is the only source for the price total and the doctor
     * string sent on save; it is replaced wholesale when the doctor search returns and shrinks by
     * one on each confirmed swipe delete.
     */
    private List<DoctorForZZ> doctors;

    private GroupDoctorAdapter groupDoctorAdapterTop;
    private DialogUtil dialogUtil;

    private TextView tv_add_doctor;
    private TextView tv_prics;
    /**
     * Running sum of Integer.parseInt of each doctor's price, shown as "￥" plus the number; it is
     * rebuilt from zero after a doctor search and reduced by the removed doctor's price on delete.
     */
    private int price = 0;
    /**
     * Set from the swiped doctor together with positions when the delete menu item is tapped.
     */
    protected  String ID;

    private DatePickerDialog dateDialog;//选择日期弹框
    /**
     * Last accepted first-visit date; the month is zero-based as in Calendar, so 0 means January
     * and is shown as "01".
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private DatePickerDialog dateDialogConsultation;//选择会诊日期弹框
    /**
     * Last accepted consultation date, kept separately from the first-visit date so each picker
     * reopens on its own value.
     */
    private int CYear;
    private int CMonth;
    private int CDay;
    /**
     * Starts empty, so a save without a discipline choice sends an empty id string; filled from
     * the "tityid" extra of request 130.
     */
    private  String  Entityids = "";

    /**
     * Current consultation time in 24-hour form, seeded from the clock by setHourTime and replaced
     * by each time picker choice.
     */
    private int hour_day;      // 时
    private int minute_day;    // 分
    private TimePickerDialog timedialog;//选择时间控件

    /**
     * Rebuilt from scratch on every save attempt, so repeated taps on save do not accumulate
     * entries.
     */
    private StringBuffer doctorIds;

    //上传图片
    private GridView gv_image;
    /**
     * Keeps a placeholder bean whose small image is "addSmallImage" as its last element; every
     * insertion in this class goes at size() - 1 so that placeholder stays last and grid clicks
     * can find it by position.
     */
    private List<HealthFileDCPicBean> PicList;//文件内容
    private WriterFileDCPicAddAdapter PicAdapter;
    private View dialogView;
    private TextView dialogtitle;
    private Button albumSelectBtn;
    private Button takePictureBtn;
    private Button cancelBtn;
    private Dialog sendImgDialog;//相册弹框

    /**
     * Request codes for the album and camera screens; the album branch of onActivityResult
     * compares against the literal 100, which equals REQUEST_CODE_ALBUM.
     */
    private static final int REQUEST_CODE_ALBUM = 100;
    private static final int REQUEST_CODE_CAMERA = 101;

    /**
     * Pictures returned by the album screen; cleared and refilled on each return before
     * uploadDCPic reads it.
     */
    private List<SysAlbumPicBean> selectedDCPicList;
    private Dialog progressDialog;
    private TextView uploadedSize, totalSize;
    /**
     * Counts finished upload callbacks, successful or not, so the progress dialog can close once
     * it reaches uploadPicTotalSize.
     */
    private int uploadedPicSize;
    private int uploadPicTotalSize;
    private SwipeMenuCreator creatorfile;//右滑删除   医生
    /**
     * Index of the swiped doctor, written when the delete item is tapped and read later by
     * DialogOk, so the confirmation acts on the row that was swiped.
     */
    protected int positions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and setHourTime must run after
        // initView because it writes into tv_consultation_time.
        setContentView(R.layout.activity_referral_new);
        initView();
        setHourTime();

        dialogUtil =new DialogUtil(this);
        dialogUtil.setLinstionner(new DialogLinstionner() {
            @Override
            public void DialogOUT() {
            }

            @Override
            public void DialogOk() {
                // Runs only after the user confirms; it removes the row recorded in positions and
                // subtracts its price, e.g. doctors priced "200" and "150" total ￥350, and
                // deleting the second leaves ￥200.
                DoctorForZZ removed = doctors.remove(positions);
                groupDoctorAdapterTop.notifyDataSetChanged();
                ListViewUtil.setListViewHeight(lv_add_doctors);
                price -= Integer.parseInt(removed.getPrice());
                tv_prics.setText("￥"+price);
            }
        });

        super.onCreate(savedInstanceState);
    }

    // 设置系统时间
    private void setHourTime() {

        // Seeds the consultation time from the clock, zero-padding each part, so 9 hours and 5
        // minutes display as "09:05".
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        hour_day = c.get(Calendar.HOUR_OF_DAY);
        minute_day = c.get(Calendar.MINUTE);

        StringBuilder newbuilder = new StringBuilder();
        // 时间
        newbuilder.append(hour_day < 10 ? ("0" + hour_day) : hour_day).append(":")
                .append(minute_day < 10 ? ("0" + minute_day) : minute_day);
        tv_consultation_time.setText(newbuilder);
    }

    // 选择时间控件
    public void showTimePickerDialog() {
        // The final true puts the picker in 24-hour mode, and updateTime reopens it on the last
        // chosen hour and minute.
        timedialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        hour_day = hour;
                        minute_day = minute;

                        StringBuilder newbuilder = new StringBuilder();
                        // 时间
                        newbuilder.append(hour_day < 10 ? ("0" + hour_day) : hour_day).append(":")
                                .append(minute_day < 10 ? ("0" + minute_day) : minute_day);
                        tv_consultation_time.setText(newbuilder);
                    }
                }, hour_day, minute_day, true);
        timedialog.updateTime(hour_day, minute_day);
        timedialog.show();

    }

    @Override
    protected void initSingleLogic() {

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);

        title.setText(R.string.consultation_new);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        
        tv_prics = (TextView) findViewById(R.id.tv_prics);
        bt_save= (Button) findViewById(R.id.bt_save);
        bt_save.setOnClickListener(clickListener);
        
        //会诊名称
        et_apply_name = (EditText) findViewById(R.id.et_apply_name);
        boy = (RadioButton) findViewById(R.id.boy);
        girl = (RadioButton) findViewById(R.id.girl);

        et_apply_age = (EditText) findViewById(R.id.et_apply_age);//年龄
        ll_bingzhong = (LinearLayout) findViewById(R.id.ll_bingzhong);//病种
        tv_entity = (TextView) findViewById(R.id.tv_entity);

        tv_first_date = (TextView) findViewById(R.id.tv_first_date);//初诊日期
        ll_consultation_date = (LinearLayout) findViewById(R.id.ll_consultation_date);//会诊日期\时间
        ll_consultation_date.setVisibility(View.VISIBLE);//默认显示
        tv_consultation_date = (TextView) findViewById(R.id.tv_consultation_date);//会诊日期
        tv_consultation_time = (TextView) findViewById(R.id.tv_consultation_time);//会诊时间

        et_first_referral = (EditText) findViewById(R.id.et_first_referral);
        et_first_referralID = (EditText) findViewById(R.id.et_first_referralID);
        et_first_referral_remak = (EditText) findViewById(R.id.et_first_referral_remak);
        rl_referral_save = (RelativeLayout) findViewById(R.id.rl_referral_save);//保存按钮

        //医生列表
        lv_add_doctors = (MyListView) findViewById(R.id.lv_add_doctors);
        // The list is a fixed, short selection, so pull-to-refresh and load-more are switched off.
        lv_add_doctors.setPullLoadEnable(false);
        lv_add_doctors.setPullRefreshEnable(false);

        doctors = new ArrayList<>();
        groupDoctorAdapterTop = new GroupDoctorAdapter(this,doctors);
        groupDoctorAdapterTop.setShowID(0);
        lv_add_doctors.setAdapter(groupDoctorAdapterTop);

        createSwipeMenuFile();
        lv_add_doctors.setMenuCreator(creatorfile);
        // step 2. listener item click event
        lv_add_doctors.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Tapping the swipe menu only records the row and asks for confirmation; the
                // actual removal happens in the dialog's DialogOk callback.
                final DoctorForZZ doctor = doctors.get(position);
                positions = position;
                ID = doctor.getId();
                switch (index) {
                    case 0:
                        // Index 0 is the single delete item built in createSwipeMenuFile.
                        dialogUtil.ShowDialog("是否删除"+doctor.getDoctorName()+"医生? " );
                        break;
                }
                return false;
            }
        });

        tv_add_doctor = (TextView) findViewById(R.id.tv_add_doctor);
        ll_consultation_date = (LinearLayout) findViewById(R.id.ll_consultation_date);
        ll_consultation_date.setVisibility(View.VISIBLE);
        
        tv_add_doctor.setVisibility(View.VISIBLE);
        lv_add_doctors.setVisibility(View.VISIBLE);
        rl_referral_save.setVisibility(View.VISIBLE);
        
        tv_first_date.setOnClickListener(clickListener);
        tv_add_doctor.setOnClickListener(clickListener);
        tv_consultation_date.setOnClickListener(clickListener);
        tv_consultation_time.setOnClickListener(clickListener);

        ll_bingzhong.setOnClickListener(clickListener);
        
        //更新系统时间
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // This text is written again by setConsultationDateTime a few lines below in the same
        // yyyy-MM-dd form.
        tv_consultation_date.setText("" + format.format(new Date()));

        // Both date pickers start on today, so the first-visit date is filled in and never empty
        // unless the view is cleared elsewhere.
        setDateTime();
        setConsultationDateTime();
        //文件内容   GriIview
        gv_image = (GridView) findViewById(R.id.gv_image);
        PicList = new ArrayList<HealthFileDCPicBean>();
        // The placeholder bean is recognised by its small image text "addSmallImage", both here
        // and when building the file id string on save.
        HealthFileDCPicBean bean = new HealthFileDCPicBean();
        bean.setSmallImage("addSmallImage");
        PicList.add(bean);
        PicAdapter = new WriterFileDCPicAddAdapter(PicList, this);
        gv_image.setAdapter(PicAdapter);
        // The grid height is recomputed after each change to PicList so every row stays visible.
        ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the add placeholder and opens the photo source dialog; tapping
                // a real picture only hides its delete mark if it is shown.
                if (position == PicList.size() - 1) {
                    showDialog();
                } else {
                    HealthFileDCPicBean bean = PicList.get(position);
                    if (bean.isShowDelete()) {
                        bean.setShowDelete(false);
                        PicAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long press toggles the delete mark on real pictures and returns true to consume
                // the event; on the placeholder it returns false and does nothing.
                boolean res = false;
                if (position != PicList.size() - 1) {
                    HealthFileDCPicBean bean = PicList.get(position);
                    if (bean.isShowDelete()) {
                        bean.setShowDelete(false);
                    } else {
                        bean.setShowDelete(true);
                    }
                    PicAdapter.notifyDataSetChanged();
                    res = true;
                }
                return res;
            }
        });

        selectedDCPicList = new ArrayList<SysAlbumPicBean>();
        createUploadPicDialogProgress();
    }

    /**
     * 上传图片进度弹框
     */
    private void createUploadPicDialogProgress() {
        // The dialog cannot be cancelled by touch or back, so it stays up until the upload counter
        // reaches the total.
        progressDialog = new Dialog(this, R.style.econLittleProgressBar);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_prograss_upload_pic, null);
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        window.setGravity(Gravity.CENTER);

        float density = getResources().getDisplayMetrics().density;
        // Screens with a density of 3.0 or more get a 600 by 200 pixel window; others get 400 by
        // 120, because the layout is set in raw pixels.
        if (density >= 3.0) {
            window.setLayout(600, 200);
        } else {
            window.setLayout(400, 120);
        }

        uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
        totalSize = (TextView) view.findViewById(R.id.totalSize);
    }

    // 右滑删除 医生
    private void createSwipeMenuFile() {
        // step 1. create a MenuCreator
        creatorfile = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.red)));
                // set item title
                deleteItem.setTitle("删除");
                // set item width
                deleteItem.setWidth(DataTools.dip2px(GroupConsultationAddActivity.this, 70));
                // set item title fontsize
                deleteItem.setTitleSize(13);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);

            }
        };
    }
    // 选择照片弹框
    private void showDialog() {
        // The dialog and its buttons are built once on first use; later calls only show it again,
        // and the buttons share clickListener.
        if (sendImgDialog == null) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_conversation_image_select, null);
            sendImgDialog = EconDialogUtil.createSlideDownUpDialog(this, dialogView);
            dialogtitle = (TextView) dialogView.findViewById(R.id.titleText);
            dialogtitle.setText("选择照片");
            albumSelectBtn = (Button) dialogView.findViewById(R.id.albumSelectBtn);
            takePictureBtn = (Button) dialogView.findViewById(R.id.takePictureBtn);
            cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);

            albumSelectBtn.setOnClickListener(clickListener);
            takePictureBtn.setOnClickListener(clickListener);
            cancelBtn.setOnClickListener(clickListener);
        }
        sendImgDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Doctor, album and discipline results are handled only when the result is OK and an
        // intent came back.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 120) {
                // The search screen returns the full selection, so the old list and total are
                // discarded rather than merged.
                doctors.clear();

                price = 0;
                List<DoctorForZZ> doctor = (List<DoctorForZZ>) intent.getSerializableExtra("doctors");
                doctors.addAll(doctor);
                groupDoctorAdapterTop.notifyDataSetChanged();
                ListViewUtil.setListViewHeight(lv_add_doctors);

                for (DoctorForZZ doctorForZZ : doctors) {
                    // Each price string is parsed as an int and summed, e.g. "100", "250" and "50"
                    // give ￥400.
                    price +=Integer.parseInt(doctorForZZ.getPrice());
                }
                tv_prics.setText("￥"+price);
            }else if (requestCode==100){
                // The album screen returns its selection under "KEY_SYSALBUM"; the pictures are
                // uploaded at once and appear in the grid as each upload finishes.
                SysAlbumPicListBean  bean = (SysAlbumPicListBean) intent.getSerializableExtra("KEY_SYSALBUM");
                if (bean != null) {
                    selectedDCPicList.clear();
                    selectedDCPicList.addAll(bean.getAlbumPicList());
                    uploadDCPic();
                }
            }else if(requestCode==130){
                // The discipline screen returns the chosen ids under "tityid" and the display name
                // under "entityname".
                Entityids = intent.getStringExtra("tityid");
                String entityname = intent.getStringExtra("entityname");
                tv_entity.setText(entityname);
            }
        }
        // Camera pictures come back already as bean objects, so they go straight into the grid
        // before the placeholder with no upload step.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            HealthFileDCBean dcBean = (HealthFileDCBean) intent.getSerializableExtra("dcBean");
            PicList.addAll(PicList.size() - 1, dcBean.getDcPicList());// 添加最新的

            PicAdapter.notifyDataSetChanged();
            ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void changTatle() {

    }

    // 设置系统时间
    private void setDateTime() {

        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Fills the first-visit date fields from today's date before they are displayed.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        updateDateDisplay();
    }

    // 选择日期弹框
    private void showDateDialog() {
        // The dialog is created once and then resynced with updateDate, so it reopens on the last
        // accepted date even after a rejected choice.
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }
    // 选择日期
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

            // Builds the chosen date as yyyy-MM-dd, adding one to the zero-based month, so March 7
            // becomes the year followed by "-03-07".
            StringBuilder newbuilder = new StringBuilder();
            // 日期
            newbuilder
                    .append(year)
                    .append("-")
                    .append((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1))
                    .append("-")
                    .append((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);

             long newdata = DateUtil.getDate(newbuilder.toString());
             Date date = new Date();
             long oldedata = date.getTime();

            // A first-visit date whose value is later than the current instant is rejected with a
            // toast and leaves the stored date unchanged.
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

    // 显示结果
    private void updateDateDisplay() {
        // Formats the stored first-visit date with zero-padded month and day, e.g. month 8 and day
        // 3 display as "-09-03".
        tv_first_date.setText(new StringBuilder()
                .append(mYear)
                .append("-")
                .append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? ("0" + mDay) : mDay));
    }



    // 设置会诊日期 系统时间
    private void setConsultationDateTime() {

        // Fills the consultation date fields from today's date before they are displayed.
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        CYear = c.get(Calendar.YEAR);
        CMonth = c.get(Calendar.MONTH);
        CDay = c.get(Calendar.DAY_OF_MONTH);

        updateConsultationDateDisplay();
    }

    // 选择会诊日期弹框
    private void showConsultationDateDialog() {
        // Created once and resynced on each open, like the first-visit date dialog.
        if (dateDialogConsultation == null) {
            dateDialogConsultation = new DatePickerDialog(this, ConsultationDateSetListener, CYear, CMonth, CDay);
        }
        dateDialogConsultation.updateDate(CYear, CMonth, CDay);
        dateDialogConsultation.show();
    }

    // 选择会诊日期
    private DatePickerDialog.OnDateSetListener ConsultationDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            StringBuilder newbuilder = new StringBuilder();
            // 日期
            newbuilder.append(year).append("-").append((monthOfYear + 1) < 10 ? ("0" + (monthOfYear + 1)) : (monthOfYear + 1))
                    .append("-").append((dayOfMonth < 10) ? ("0" + dayOfMonth) : dayOfMonth);

            long newdata = DateUtil.getDate(newbuilder.toString());
            Date date = new Date();
            // The lower bound is moved back one day (24*60*60*1000 = 86,400,000 ms), so a chosen
            // value up to one day earlier than the current instant still passes.
            long oldedata = date.getTime()-24*60*60*1000;

            // Anything earlier than that bound is rejected with a toast and leaves the stored
            // consultation date as it was.
            if (newdata <oldedata) {
                showToast(getApplicationContext(), "请选择今日之后的日期", 1);
            } else {
                CYear = year;
                CMonth = monthOfYear;
                CDay = dayOfMonth;
                updateConsultationDateDisplay();
            }
        }
    };

    // 显示结果
    private void updateConsultationDateDisplay() {
        // Uses the same zero-padded yyyy-MM-dd format as the first-visit date.
        tv_consultation_date.setText(new StringBuilder().append(CYear).append("-").append((CMonth + 1) < 10 ? ("0" + (CMonth + 1)) : (CMonth + 1)).append("-")
                .append((CDay < 10) ? ("0" + CDay) : CDay));
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // One listener serves the title bar, the form fields and the photo dialog buttons,
            // telling them apart by identity comparison with the stored views.
            if (v==back){
                GroupConsultationAddActivity.this.finish();
            }else  if (v==bt_save){
                String name = et_apply_name.getText().toString();
                // Sex stays empty when neither radio button is checked, which the check below
                // turns into a prompt.
                String sex = "";
                if (boy.isChecked()){
                    sex = "男";
                }else  if (girl.isChecked()){
                    sex = "女";
                }
                String age = et_apply_age.getText().toString();
                String first_date = tv_first_date.getText().toString();
                String consultation_date = tv_consultation_date.getText().toString();
                String consultation_time = tv_consultation_time.getText().toString();
                // Combines the consultation date and time with a space, e.g. "yyyy-MM-dd" text
                // followed by "14:30".
                String appointDateStr = consultation_date+" "+consultation_time;
                
                String first_referral = et_first_referral.getText().toString();
                String first_referralID = et_first_referralID.getText().toString();
                String first_referral_remak = et_first_referral_remak.getText().toString();
                
                // Checks run in a fixed order and stop at the first empty field with a toast; the
                // discipline and remark are not required.
                if (TextUtils.isEmpty(name)) {
                    showToast(getApplicationContext(), "请输入会诊名称", Toast.LENGTH_SHORT);
                    return;
                }
               
                if (TextUtils.isEmpty(sex)) {
                    showToast(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT);
                    return;
                }
                if (TextUtils.isEmpty(age)) {
                    showToast(getApplicationContext(), "请输入年龄",Toast.LENGTH_SHORT);
                    return;
                }
               
                if (TextUtils.isEmpty(first_date)) {
                    showToast(getApplicationContext(), "请选择初诊日期", Toast.LENGTH_SHORT);
                    return;
                }
               
                if (TextUtils.isEmpty(first_referral)) {
                    showToast(getApplicationContext(), "请输入初诊诊断", Toast.LENGTH_SHORT);
                    return;
                }

                if (TextUtils.isEmpty(first_referralID)) {
                    showToast(getApplicationContext(), "请输入初诊意见", Toast.LENGTH_SHORT);
                    return;
                }

                // Joins the ids of real pictures with commas and drops the last comma, so ids 5
                // and 8 give "5,8"; with no pictures it stays empty.
                StringBuffer file = new StringBuffer();
                for (HealthFileDCPicBean dcPicBean : PicList) {
                    if (!"addSmallImage".equals(dcPicBean.getSmallImage())){
                        file.append(dcPicBean.getId()).append(",");
                    }
                }
                String files = "";
                if (file.length()>0){
                    files = file.substring(0, file.length() - 1).toString();
                }

                // Each doctor becomes doctorId_price_remark followed by a comma, with a missing
                // remark written as empty, e.g. "12_200_,34_150_," for two doctors.
                doctorIds = new StringBuffer();
                for (DoctorForZZ doctorForZZ : doctors) {
                    String remark = doctorForZZ.getRemark();
                    if (TextUtils.isEmpty(remark))remark="";
                    doctorIds.append(doctorForZZ.getDoctorId()).append("_").append(doctorForZZ.getPrice()).append("_").append(remark).append(",");
                }

                // Every entry adds at least two underscores and a comma, so the string is empty
                // only when no doctor is selected.
                if (TextUtils.isEmpty(doctorIds.toString())) {
                    showToast(getApplicationContext(), "请选择医生", Toast.LENGTH_SHORT);
                    return;
                }

                // The task receives every field as text plus the doctor StringBuffer itself, and
                // shows its own progress dialog while it runs.
                ReferralNewAsyncTask startAsyncTask = new ReferralNewAsyncTask(GroupConsultationAddActivity.this, name,
                        sex,age,Entityids,first_date,appointDateStr,first_referral,first_referralID,first_referral_remak,files,doctorIds);
                startAsyncTask.setShowProgressDialog(true);
                startAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                    @Override
                    public void onComplete(BaseBean baseBean) {
                        showToast(getApplicationContext(),baseBean.getContent(),Toast.LENGTH_SHORT);
                        // The server message is always toasted, but the screen closes with
                        // RESULT_OK only when success equals the text "true".
                        if ("true".equals(baseBean.getSuccess())){
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
                startAsyncTask.execute();
                
            }else  if (v==tv_add_doctor){
                Intent intent = new Intent(GroupConsultationAddActivity.this,DoctorSearchActivity.class);
                // The current selection is passed only when non-empty, so the search screen can
                // start from it; "isTask" is always sent as "NO".
                if (doctors !=null&& doctors.size()>0){
                    intent.putExtra("doctors", (Serializable) doctors);
                }
                intent.putExtra("isTask","NO");
                startActivityForResult(intent, 120);
            }else if (v==tv_first_date){
                showDateDialog();
            }else  if (v==tv_consultation_date){
                showConsultationDateDialog();
            }else  if (v==tv_consultation_time){
                showTimePickerDialog();
            }else if (v == albumSelectBtn) {
                // The photo dialog is closed before leaving, so it is not showing on return.
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
                // From API 23 the camera and storage permissions are requested at run time, and
                // the album opens only in granted; older versions open it directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(GroupConsultationAddActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            Intent intent = new Intent(GroupConsultationAddActivity.this, SysAlbumShowActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_ALBUM);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(GroupConsultationAddActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    Intent intent = new Intent(GroupConsultationAddActivity.this, SysAlbumShowActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                }
            } else if (v == takePictureBtn) {
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
                // Same permission flow as the album button, but the granted callback opens the
                // camera screen under REQUEST_CODE_CAMERA.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(GroupConsultationAddActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            Intent intent = new Intent(GroupConsultationAddActivity.this, EconCameraActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(GroupConsultationAddActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                }else{
                    Intent intent = new Intent(GroupConsultationAddActivity.this, EconCameraActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
            } else if (v == cancelBtn) {
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
            }else if (v==ll_bingzhong){
                // Opens the discipline picker with the current ids and the title "学科"; the choice
                // comes back as request 130.
                Intent intent  = new Intent(GroupConsultationAddActivity.this, SearchEntityNameActivity.class);
                intent.putExtra("Entityids", Entityids);
                intent.putExtra("cheakOnly", false);
                intent.putExtra("TITLE", "学科");
                startActivityForResult(intent, 130);
            }
        }
    };

    /**
     * 上传图片
     */
    private void uploadDCPic() {
        // A progress dialog left showing from an earlier batch is closed before the counters are
        // reset.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
            uploadPicTotalSize = selectedDCPicList.size();
            uploadedPicSize = 0;
            uploadedSize.setText(String.valueOf(uploadedPicSize));
            totalSize.setText(String.valueOf(uploadPicTotalSize));
            progressDialog.show();

            // All uploads start in the same loop without waiting, so they can finish in any order
            // and pictures enter the grid in completion order.
            for (int i = 0; i < uploadPicTotalSize; i++) {
                SysAlbumPicBean bean = selectedDCPicList.get(i);
                DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(GroupConsultationAddActivity.this, bean.getPicPath());
                task.setShowProgressDialog(false);
                task.setCompleteListener(new AsyncTaskCompleteListener() {
                    @Override
                    public void onComplete(BaseBean baseBean) {
                        // A null result still advances the counter, so a failed upload does not
                        // leave the non-cancelable dialog open.
                        HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) baseBean;
                        if (picUploadBean != null) {
                            PicList.add(PicList.size() - 1, picUploadBean.getPicBean());
                            PicAdapter.notifyDataSetChanged();
                            gv_image.setSelection(PicAdapter.getCount() - 1);
                            ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
                        }
                        uploadedPicSize++;
                        uploadedSize.setText(String.valueOf(uploadedPicSize));
                        // With 3 pictures the counter shows 1, 2 and 3 as callbacks arrive, and
                        // the dialog closes on the third.
                        if (uploadedPicSize >= uploadPicTotalSize) {
                            progressDialog.dismiss();
                        }
                    }
                });
                task.execute();
            }
        }
    }
}
