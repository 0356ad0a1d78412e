/*
 * Shows one group-consultation record fetched by its ID. Depending on the inviteStatus extra, it
 * lets the user edit the patient fields, manage invited doctors and their prices, attach condition
 * photos, or join the video meeting. onCreate reads the launch extras, and initView binds the
 * views and picks the layout for the status. ReferralItemAddAsyncTask then loads a
 * PatientDiagnosis, which putData spreads into the form. A single clickListener dispatches every
 * button, and onActivityResult brings back chosen doctors, the selected entity and new photos.
 * PicList and doctors are adapter-backed lists shared by these callbacks, and positions carries
 * the chosen doctor row from a list gesture to the dialog that acts on it.
 */
package com.fenvorio.doctor.activity.econindex;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.DoctorSearchActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.adapter.GroupDoctorAdapter;
import com.fenvorio.doctor.adapter.WriterFileDCPicAddAdapter;
import com.fenvorio.doctor.asynctask.CominConsultationAsynckTask;
import com.fenvorio.doctor.asynctask.ConsultationAddDocAsynctask;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.DoctorUpdataPRAsynctask;
import com.fenvorio.doctor.asynctask.ReferralItemAddAsyncTask;
import com.fenvorio.doctor.asynctask.ReferralNewAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.QuanShiUtil;
import com.fenvorio.doctor.view.MyListView;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenu;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuCreator;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuItem;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends BaseActivity, overriding its initView, initSingleLogic and changTatle hooks and using
 * the inherited showToast and requestPermissions helpers.
 */
public class GroupConsultationMyAddPatientItem extends BaseActivity {

    private TextView title;
    private ImageView back;
    private ImageView right;

    private TextView tv_apply_name;
    private TextView tv_apply_date;
    private TextView tv_phone;
    private TextView tv_first_date;
    private EditText et_apply_age;
    private RadioButton boy;
    private RadioButton girl;
    private TextView tv_entity;
    private TextView tv_consultation_date;
    private TextView tv_consultation_time;
    private EditText et_first_referral;
    private EditText et_first_referralID;
    private EditText et_first_referral_remak;
    private TextView tv_add_doctor;
    private LinearLayout ll_consultation_date;
    private TextView tv_title_doctor;
    private TextView tv_prics;
    private MyListView lv_add_doctors;
    /**
     * Invited doctors backing groupDoctorAdapterBottom. It is refilled in place with clear then
     * addAll whenever the server returns a non-empty list, so the adapter keeps pointing at the
     * same list object.
     */
    private List<DoctorForZZ> doctors;
    private GroupDoctorAdapter groupDoctorAdapterBottom;
    private RelativeLayout rl_save;
    private TextView tv_save;
    private Button bt_update;//修改
    private Button bt_goto;//进入会议
    /**
     * Row index into doctors, shared by the swipe-delete menu, the row click and both dialogs. A
     * gesture must set it before DialogOk or the dialogOk branch reads it, and each new gesture
     * overwrites it.
     */
    protected int positions;
    private SwipeMenuCreator creatorfile;
    private java.lang.String ID;
    private java.lang.String TITLE;
    /**
     * Status string from the launching intent. "0" makes the form editable, and "1" or "2" shows a
     * read-only doctor list. Any other value, null included, shows the price total and the update
     * and meeting buttons.
     */
    private java.lang.String inviteStatus;
    /**
     * Only "1" matters here: in the non-editable states it hides the price total and the save
     * link.
     */
    private java.lang.String paystatus;
    private DialogUtil dialogUtil;
    private LinearLayout ll_bingzhong;
    private GridView gv_image;

    private java.lang.String meetingId;
    private java.lang.String email;
    private java.lang.String password;
    private java.lang.String code;
    private java.lang.String orderNum;

    private View dialogView;
    private Dialog dialog;
    private TextView dialogTitle;
    private TextView dialogContent;
    private EditText dialogPic;
    private EditText dialoginfo;
    private Button dialogOk;
    private Button dialogCancel;
    /**
     * Read by the bt_goto branch. "0" or "1" tries to join, "2" reports the meeting as over, and
     * any other value does nothing.
     */
    private java.lang.String startVideoMeetingStatus;

    //默认显示当前日期
    private int mYear;
    /**
     * mYear, mMonth and mDay hold the first-visit date shown in tv_first_date. mMonth is
     * zero-based like Calendar.MONTH, so the display adds one.
     */
    private int mMonth;
    private int mDay;
    //就诊
    private int CYear;
    /**
     * CYear, CMonth and CDay hold the appointment date shown in tv_consultation_date, with the
     * same zero-based month.
     */
    private int CMonth;
    private int CDay;

    private DatePickerDialog dateDialog;
    private DatePickerDialog dateDialogConsultation;
    private TimePickerDialog timedialog;
    /**
     * Appointment hour (0 to 23) and minute, seeded from the appointment string and overwritten by
     * the time picker. Both also give the next picker its starting value.
     */
    private int hour_day;
    private int minute_day;

    /**
     * Photos shown in gv_image. An entry whose smallImage is "addSmallImage" is the add tile and
     * is kept as the last element, so new photos are inserted at size() - 1. Every consumer skips
     * the tile by that marker.
     */
    private ArrayList<HealthFileDCPicBean> PicList;
    private WriterFileDCPicAddAdapter PicAdapter;



    private java.lang.String applyId;

    //拍照/相册选择
    private TextView dialogtitle;
    private Button albumSelectBtn;
    private Button takePictureBtn;
    private Button cancelBtn;
    private Dialog sendImgDialog;

    /**
     * Album picks waiting to upload. Each album result clears and refills it before uploadDCPic
     * runs.
     */
    private List<SysAlbumPicBean> selectedDCPicList;

    /**
     * Request codes for the album and camera screens. The doctor search and entity screens use the
     * literals 120 and 130, so a new code must differ from all four.
     */
    private final int REQUEST_CODE_ALBUM = 100;
    private final int REQUEST_CODE_CAMERA = 101;

    //上传进度
    private TextView uploadedSize;
    private TextView totalSize;
    private Dialog progressDialog;
    /**
     * Upload counters: the number of picks in the current batch and the number of callbacks
     * received so far. The progress dialog closes when they meet.
     */
    private int uploadPicTotalSize;
    private int uploadedPicSize;

    /**
     * Selected entity IDs, taken first from the diagnosis and later from the entity picker result.
     * The submit check refuses an empty value.
     */
    private java.lang.String Entityids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and initView run before super.onCreate, so every view field is already
        // bound when the parent's onCreate executes.
        setContentView(R.layout.activity_referral_update_item);
        TITLE = getIntent().getStringExtra("TITLE");
        ID = getIntent().getStringExtra("ID");
        inviteStatus = getIntent().getStringExtra("inviteStatus");
        paystatus = getIntent().getStringExtra("paystatus");
        startVideoMeetingStatus = getIntent().getStringExtra("startVideoMeetingStatus");

        meetingId = getIntent().getStringExtra("meetingId");
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        code = getIntent().getStringExtra("code");
        orderNum = getIntent().getStringExtra("orderNum");

        initView();
        // Fetches the record by ID with gototask 2 and casts the result to PatientDiagnosis. A
        // null result leaves the form as initView built it, with only the add tile in the photo
        // grid.
        ReferralItemAddAsyncTask asyncTask = new ReferralItemAddAsyncTask(GroupConsultationMyAddPatientItem.this, ID);
        asyncTask.setGototask(2);
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                if (bean != null) {
                    diagnosis = (PatientDiagnosis) bean;
                    putData();
                }

                super.onComplete(bean);
            }
        });
        asyncTask.execute();


        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initSingleLogic() {

    }


    @Override
    public void changTatle() {

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        right = (ImageView) findViewById(R.id.iv_title_right);
        right.setBackgroundResource(R.drawable.finish);

        title.setText(TITLE);
        back.setOnClickListener(clickListener);
        right.setOnClickListener(clickListener);

        back.setVisibility(View.VISIBLE);
        tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_first_date = (TextView) findViewById(R.id.tv_first_date);
        boy = (RadioButton) findViewById(R.id.boy);
        girl = (RadioButton) findViewById(R.id.girl);
        et_apply_age = (EditText) findViewById(R.id.et_apply_age);
        ll_bingzhong = (LinearLayout) findViewById(R.id.ll_bingzhong);
        tv_entity = (TextView) findViewById(R.id.tv_entity);
        tv_consultation_date = (TextView) findViewById(R.id.tv_consultation_date);
        tv_consultation_time = (TextView) findViewById(R.id.tv_consultation_time);
        et_first_referral = (EditText) findViewById(R.id.et_first_referral);
        et_first_referralID = (EditText) findViewById(R.id.et_first_referralID);
        et_first_referral_remak = (EditText) findViewById(R.id.et_first_referral_remak);
        tv_add_doctor = (TextView) findViewById(R.id.tv_add_doctor);
        ll_consultation_date = (LinearLayout) findViewById(R.id.ll_consultation_date);
        ll_consultation_date.setVisibility(View.VISIBLE);
        tv_title_doctor = (TextView) findViewById(R.id.tv_title_doctor);

        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        tv_consultation_name = (TextView) findViewById(R.id.tv_name);

        gv_image = (GridView) findViewById(R.id.gv_image);
        // Starts the grid with only the add tile, so photos can be attached even before any server
        // data arrives.
        PicList = new ArrayList<HealthFileDCPicBean>();
        HealthFileDCPicBean bean = new HealthFileDCPicBean();
        bean.setSmallImage("addSmallImage");
        PicList.add(bean);
        PicAdapter = new WriterFileDCPicAddAdapter(PicList, GroupConsultationMyAddPatientItem.this);
        gv_image.setAdapter(PicAdapter);
        // The grid height is recalculated from its children here and again after every later
        // change to PicList.
        ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);


        bt_update = (Button) findViewById(R.id.bt_update);
        bt_goto = (Button) findViewById(R.id.bt_goto);

        tv_prics = (TextView) findViewById(R.id.tv_prics);
        tv_save = (TextView) findViewById(R.id.tv_save);
        lv_add_doctors = (MyListView) findViewById(R.id.lv_add_doctors);
        lv_add_doctors.setPullLoadEnable(false);
        lv_add_doctors.setPullRefreshEnable(false);

        doctors = new ArrayList<DoctorForZZ>();
        groupDoctorAdapterBottom = new GroupDoctorAdapter(GroupConsultationMyAddPatientItem.this, doctors);
        lv_add_doctors.setAdapter(groupDoctorAdapterBottom);

        //标题为“我的会诊”时显示添加医生和医生列表
        if (getResources().getString(R.string.my_consultation).equals(TITLE)) {
            tv_add_doctor.setVisibility(View.VISIBLE);
            lv_add_doctors.setVisibility(View.VISIBLE);
        }

        // 将TextView设置成ScrollingMovementMethod.getInstance()
        et_first_referral.setMovementMethod(ScrollingMovementMethod.getInstance());
        et_first_referralID.setMovementMethod(ScrollingMovementMethod.getInstance());

        tv_add_doctor.setOnClickListener(clickListener);
        bt_update.setOnClickListener(clickListener);
        bt_goto.setOnClickListener(clickListener);
        tv_save.setOnClickListener(clickListener);
        ll_bingzhong.setOnClickListener(clickListener);

        et_first_referral.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event to the EditText's normal touch handling; only
                // the parent's interception is switched off.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        et_first_referralID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Status "0" is the editable state. The finish icon submits edits, doctors can be added,
        // swiped away or repriced, and the update and meeting buttons stay hidden.
        if ("0".equals(inviteStatus)) {
            right.setVisibility(View.VISIBLE);
            groupDoctorAdapterBottom.setShowID(0);
            tv_add_doctor.setVisibility(View.VISIBLE);

            createSwipeMenuFile();
            lv_add_doctors.setMenuCreator(creatorfile);
            lv_add_doctors.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Swipe menu positions index doctors directly, while the row click below
                    // subtracts one. Both store the index in positions for the dialog callbacks.
                    DoctorForZZ doctor = doctors.get(position);
                    positions = position;
                    switch (index) {
                        // Index 0 is the only item createSwipeMenuFile adds, so the swipe action
                        // always asks to confirm a deletion.
                        case 0:  //删除
                            dialogUtil.ShowDialog("是否删除" + doctor.getDoctorName() + "医生? ");
                            break;

                        default:
                            break;
                    }

                    return false;
                }
            });


            lv_add_doctors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter position is shifted down by one before indexing doctors, so
                    // tapping position 1 opens the dialog for doctors.get(0).
                    positions = position - 1;
                    DoctorForZZ forZZ = doctors.get(positions);
                    java.lang.String pric = forZZ.getPrice();
                    java.lang.String remark = forZZ.getRemark();
                    java.lang.String name = forZZ.getDoctorName();
                    // Prefills the dialog with the doctor's current price and remark. dialogPic is
                    // already bound when this runs, because DialogUtil() is called at the end of
                    // this branch, before any tap can arrive.
                    dialogPic.setText(pric);
                    dialoginfo.setText(remark);
                    if (dialog != null) {
                        dialogContent.setText("确认修改" + name
                                + "价格和备注？");
                        dialog.show();
                    }

                }
            });

            dialogUtil = new DialogUtil(GroupConsultationMyAddPatientItem.this);
            dialogUtil.setLinstionner(new DialogLinstionner() {
                @Override
                public void DialogOk() {
                    // Deletes the doctor at positions on the server. The row is removed from
                    // doctors only when success is "true", so a failed call leaves it in place.
                    ConsultationAddDocAsynctask asynctask = new ConsultationAddDocAsynctask(GroupConsultationMyAddPatientItem.this, doctors.get(positions).getId());
                    asynctask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {

                            super.onComplete(bean);
                            showToast(GroupConsultationMyAddPatientItem.this, bean.getContent(), Toast.LENGTH_SHORT);
                            if ("true".equals(bean.getSuccess())) {
                                doctors.remove(positions);
                                groupDoctorAdapterBottom.notifyDataSetChanged();
                            }

                        }
                    });
                    asynctask.execute();
                }


                @Override
                public void DialogOUT() {

                }
            });
            bt_update.setVisibility(View.GONE);
            bt_goto.setVisibility(View.GONE);

            // Builds the price and remark dialog. Only this status branch creates it, so dialog
            // stays null in every other state.
            DialogUtil();
        } else if ("1".equals(inviteStatus) || "2".equals(inviteStatus)) {
            groupDoctorAdapterBottom.setShowID(0);
            tv_add_doctor.setVisibility(View.GONE);
            rl_save.setVisibility(View.VISIBLE);
            tv_title_doctor.setVisibility(View.VISIBLE);
            tv_prics.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            bt_update.setVisibility(View.GONE);
            bt_goto.setVisibility(View.GONE);

        } else {
            // Statuses "3" and "4" and the nested else below set up the same layout. Every status
            // other than "0", "1" and "2" therefore gets the detail view with the update and
            // meeting buttons.
            if ("3".equals(inviteStatus) || "4".equals(inviteStatus)) {
                groupDoctorAdapterBottom.setShowID(1);
                tv_add_doctor.setVisibility(View.GONE);
                rl_save.setVisibility(View.VISIBLE);
                tv_title_doctor.setVisibility(View.VISIBLE);
                // Paystatus "1" hides the total and the save link; any other value shows both.
                if ("1".equals(paystatus)) {
                    tv_prics.setVisibility(View.GONE);
                    tv_save.setVisibility(View.GONE);
                } else {
                    tv_prics.setVisibility(View.VISIBLE);
                    tv_save.setVisibility(View.VISIBLE);

                }

                bt_update.setVisibility(View.VISIBLE);
                bt_goto.setVisibility(View.VISIBLE);
            } else {
                groupDoctorAdapterBottom.setShowID(1);
                tv_add_doctor.setVisibility(View.GONE);
                rl_save.setVisibility(View.VISIBLE);
                tv_title_doctor.setVisibility(View.VISIBLE);
                if ("1".equals(paystatus)) {
                    tv_prics.setVisibility(View.GONE);
                    tv_save.setVisibility(View.GONE);
                } else {
                    tv_prics.setVisibility(View.VISIBLE);
                    tv_save.setVisibility(View.VISIBLE);

                }
                bt_update.setVisibility(View.VISIBLE);
                bt_goto.setVisibility(View.VISIBLE);
            }

        }
        // The selection list and the upload progress dialog are created for every status, since
        // uploadDCPic needs both.
        selectedDCPicList = new ArrayList<SysAlbumPicBean>();
        createUploadPicDialogProgress();

    }

    /**
     * Builds the upload progress dialog once. It cannot be cancelled by touch or by back, so it
     * stays up until uploadDCPic has counted every callback of the batch.
     */
    private void createUploadPicDialogProgress() {
        progressDialog = new Dialog(this, R.style.econLittleProgressBar);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_prograss_upload_pic, null);
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        Window window = progressDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        float scale = getResources().getDisplayMetrics().density;
        // Window size is chosen by screen density, in raw pixels: density 3.0 or more gets
        // 600x200, and anything lower gets 400x120.
        if (scale >= 3.0) {
            window.setLayout(600, 200);
        } else {
            window.setLayout(400, 120);
        }

        uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
        totalSize = (TextView) view.findViewById(R.id.totalSize);
    }

    protected PatientDiagnosis diagnosis;
    private TextView tv_consultation_name;

    /**
     * Copies the loaded diagnosis into the form and the lists. For any status but "0" it also
     * locks the inputs. onCreate calls it once per successful fetch.
     */
    private void putData() {
        applyId = diagnosis.getApplyId();
        java.lang.String applyDate = diagnosis.getApplyDate();//申请时间
        java.lang.String doctorName = diagnosis.getApplyName();//申请人
        java.lang.String cellphone = diagnosis.getApplyCellphone();//申请人的号码
        java.lang.String initialReferral = diagnosis.getInitialReferral();//初诊诊断
        java.lang.String initialSuggest = diagnosis.getInitialSuggest();//初诊意见
        java.lang.String appointDateStr = diagnosis.getAppointDateStr();//预约就诊时间
        java.lang.String sex = diagnosis.getSex();//性别
        java.lang.String age = diagnosis.getAge();//年龄
        java.lang.String goodEntityName = diagnosis.getGoodEntityName();//会诊科室
        Entityids = diagnosis.getGoodEntityIds();//会诊科室ID
        java.lang.String Remark = diagnosis.getRemark();//病情简介
        java.lang.String PicMap = diagnosis.getPicMap(); //病情照片
        java.lang.String newlyReferralDate = diagnosis.getNewlyReferralDate();//首次初诊时间
        java.lang.String PatientName = diagnosis.getPatientName();//就诊人姓名

        // The photo list is replaced only when PicMap holds a JSON array. In the editable state
        // the add tile is appended again; otherwise the grid shows only the server photos.
        if (!TextUtils.isEmpty(PicMap)) {
            List<HealthFileDCPicBean> beans = JSON.parseArray(PicMap, HealthFileDCPicBean.class);
            PicList.clear();
            PicList.addAll(beans);
            if ("0".equals(inviteStatus)) {
                HealthFileDCPicBean bean = new HealthFileDCPicBean();
                bean.setSmallImage("addSmallImage");
                PicList.add(PicList.size(), bean);
            }
            PicAdapter.notifyDataSetChanged();
            ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
        }

        // A sex string other than these two leaves both radio buttons unchecked, and the submit
        // check then stops at "请选择性别".
        if ("男".equals(sex)) {
            boy.setChecked(true);
        } else if ("女".equals(sex)) {
            girl.setChecked(true);
        }

        if ("0".equals(inviteStatus)) {
            // Editable grid: tapping the add tile opens the photo source sheet. Tapping a photo
            // hides its delete mark if one is shown, otherwise it opens the gallery.
            gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    java.lang.String imgUrl = PicList.get(position).getSmallImage();
                    if ("addSmallImage".equals(imgUrl)) {
                        showDialog();
                    } else {
                        HealthFileDCPicBean bean = PicList.get(position);
                        if (bean.isShowDelete()) {
                            bean.setShowDelete(false);
                            PicAdapter.notifyDataSetChanged();
                        } else {
                            showDCBigImg(bean);
                        }
                    }

                }

            });
            gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    boolean z = false;
                    // The last position is the add tile, so a long press there is not consumed. On
                    // any other tile the press toggles the delete mark and returns true.
                    if (!(position == PicList.size() - 1)) {
                        HealthFileDCPicBean bean = PicList.get(position);
                        if (bean.isShowDelete()) {
                            bean.setShowDelete(false);
                        } else {
                            bean.setShowDelete(true);
                        }
                        PicAdapter.notifyDataSetChanged();
                        z = true;

                    }
                    return z;
                }

            });
        } else {
            // Read-only grid: every tap opens the gallery at that photo.
            gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    HealthFileDCPicBean bean = PicList.get(position);
                    showDCBigImg(bean);
                }

            });

            // Inputs are made non-focusable and their hints cleared so they read as plain text.
            // The click listeners are removed and the radio buttons disabled to match.
            et_apply_age.setFocusable(false);
            et_apply_age.setHint("");
            et_apply_age.setFocusableInTouchMode(false);

            et_first_referral.setFocusable(false);
            et_first_referral.setHint("");
            et_first_referral.setFocusableInTouchMode(false);

            et_first_referralID.setFocusable(false);
            et_first_referralID.setHint("");
            et_first_referralID.setFocusableInTouchMode(false);

            et_first_referral_remak.setFocusable(false);
            et_first_referral_remak.setHint("");
            et_first_referral_remak.setFocusableInTouchMode(false);

            ll_bingzhong.setOnClickListener(null);
            tv_consultation_date.setOnClickListener(null);
            tv_consultation_time.setOnClickListener(null);
            tv_add_doctor.setOnClickListener(null);
            boy.setEnabled(false);
            girl.setEnabled(false);
        }
        // Seeds the picker fields and labels from the server strings. The appointment string is
        // parsed twice, once for its date and once for its time.
        setDateTime(newlyReferralDate);
        setConsultationDateTime(appointDateStr);
        setHourTime(appointDateStr);

        tv_apply_name.setText(doctorName);
        tv_phone.setText(cellphone);
        tv_apply_date.setText(applyDate);

        et_apply_age.setText(age);
        tv_entity.setText(goodEntityName);
        et_first_referral_remak.setText(Remark);

        tv_apply_name.setText(doctorName);
        tv_phone.setText(cellphone);
        tv_apply_date.setText(applyDate);
        tv_first_date.setText(newlyReferralDate);
        et_first_referral.setText(initialReferral);
        et_first_referralID.setText(initialSuggest);
        tv_consultation_name.setText(PatientName);

        // A null or empty doctor list from the server leaves doctors and the total label
        // unchanged.
        List<DoctorForZZ> forZZs = diagnosis.getForZZs();
        if (forZZs != null && forZZs.size() > 0) {
            doctors.clear();
            doctors.addAll(forZZs);
            int price = 0;
            for (DoctorForZZ forZZ : doctors) {
                forZZ.setCleckflag(true);
                // Each price is parsed as a whole number and summed, so prices "200" and "150"
                // give the label 合计:￥350. A non-numeric price throws NumberFormatException here.
                price += Integer.parseInt(forZZ.getPrice());
            }

            tv_prics.setText("合计:￥" + price);

            groupDoctorAdapterBottom.notifyDataSetChanged();
            ListViewUtil.setListViewHeight(lv_add_doctors);

        }


    }

    //删除
    private void createSwipeMenuFile() {
        // The menu has a single red delete item, 70dp wide, with white title text of size 13. Its
        // index 0 is what the swipe listener matches.
        creatorfile = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                // set item title
                deleteItem.setTitle("删除");
                // set item width
                deleteItem.setWidth(DataTools.dip2px(GroupConsultationMyAddPatientItem.this, 70));
                // set item title fontsize
                deleteItem.setTitleSize(13);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);

                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
    }

    //按预约时间刷新就诊时刻
    private void setHourTime(java.lang.String appointDateStr) {
        // Parses the appointment as yyyy-MM-dd HH:mm. An empty string or a parse failure leaves
        // time at the current moment, so the label then shows the current time.
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date time = new Date();
        if (TextUtils.isEmpty(appointDateStr)) {
            time = new Date();
        } else {
            try {
                time = timeFormat.parse(appointDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        hour_day = c.get(Calendar.HOUR_OF_DAY);
        minute_day = c.get(Calendar.MINUTE);

        StringBuilder newbuilder = new StringBuilder();
        // Zero-pads hour and minute, so hour 9 and minute 5 become 09:05.
        newbuilder.append((hour_day < 10) ? "0" + hour_day : hour_day);
        newbuilder.append(":");
        newbuilder.append((minute_day < 10) ? "0" + minute_day : minute_day);
        tv_consultation_time.setText(newbuilder);
    }

    //选择时间
    public void showTimePickerDialog() {
        // Builds a new 24-hour picker on each call, starting at hour_day and minute_day. The
        // chosen time overwrites both fields and the label.
        timedialog = new TimePickerDialog(GroupConsultationMyAddPatientItem.this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker arg0, int hour, int minute) {
                hour_day = hour;
                minute_day = minute;

                StringBuilder newbuilder = new StringBuilder();
                newbuilder.append((hour_day < 10) ? "0" + hour_day : hour_day);
                newbuilder.append(":");
                newbuilder.append((minute_day < 10) ? "0" + minute_day : minute_day);
                tv_consultation_time.setText(newbuilder);
            }
        }, hour_day, minute_day, true);

        timedialog.updateTime(hour_day, minute_day);
        timedialog.show();
    }

    //刷新最新的日期选择时间
    private void setDateTime(java.lang.String newlyReferralDate) {
        // Empty input uses today. A parse failure only prints the stack trace, so mYear, mMonth
        // and mDay keep their previous values, which are all zero before any successful set.
        if (TextUtils.isEmpty(newlyReferralDate)) {
            Date date = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            mYear = c.get(Calendar.YEAR); //获取当前年份
            mMonth = c.get(Calendar.MONTH);//获取当前月份
            mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
        } else {
            try {
                // DateFormat.parse reads from the start of the string and ignores trailing text,
                // so a value that carries a time after the date still yields its date.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(newlyReferralDate);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        updateDateDisplay();
    }

    //显示日期选择dialog
    private void showDateDialog() {
        // The dialog is built once and then moved to the current fields with updateDate on each
        // call, so it opens on the last accepted date.
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(GroupConsultationMyAddPatientItem.this, mDateSetListener, mYear, mMonth, mDay);
        }
        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }

    //完成日期或时间得选择，刷新应用
    private void updateDateDisplay() {
        // The month is zero-based, so mMonth 2 shows as 03, and a single-digit day gets a leading
        // zero, so 5 becomes 05.
        tv_first_date.setText(
                new StringBuilder().append(mYear).append("-")
                        .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay));


    }

    //日期选择dialog，日期改变时刷新列表
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    StringBuilder newbuilder = new StringBuilder();
                    newbuilder.append(year).append("-")
                            .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                            .append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                    // Rebuilds the pick as a yyyy-MM-dd string, which DateUtil.getDate turns into
                    // a value compared with the current epoch milliseconds. A pick later than now
                    // is refused with a toast, and the fields stay as they were.
                    long newdata = DateUtil.getDate(newbuilder.toString());
                    Date date = new Date();
                    long oldedata = date.getTime();
                    if (newdata > oldedata) {
                        showToast(getApplicationContext(), "请选择今日之前的日期", Toast.LENGTH_LONG);
                    } else {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        updateDateDisplay();
                    }
                }
            };


    //刷新最新的日期选择时间
    private void setConsultationDateTime(java.lang.String appointDateStr) {
        // Uses only the yyyy-MM-dd part of the appointment string. Empty input or a parse failure
        // falls back to today.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        if (TextUtils.isEmpty(appointDateStr)) {
            date = new Date();
        } else {
            try {
                date = dateFormat.parse(appointDateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        CYear = c.get(Calendar.YEAR);
        CMonth = c.get(Calendar.MONTH);
        CDay = c.get(Calendar.DAY_OF_MONTH);

        updateConsultationDateDisplay();
    }

    //显示日期选择dialog
    private void showConsultationDateDialog() {
        // Built once like dateDialog and reset to CYear, CMonth and CDay before each show.
        if (dateDialogConsultation == null) {
            dateDialogConsultation = new DatePickerDialog(GroupConsultationMyAddPatientItem.this, ConsultationDateSetListener, CYear, CMonth, CDay);
        }
        dateDialogConsultation.updateDate(CYear, CMonth, CDay);
        dateDialogConsultation.show();
    }

    //完成日期或时间得选择，刷新应用
    private void updateConsultationDateDisplay() {
        // Same padding as updateDateDisplay, so CMonth 0 and CDay 9 show as 01 and 09.
        tv_consultation_date.setText(
                new StringBuilder().append(CYear).append("-")
                        .append((CMonth + 1) < 10 ? "0" + (CMonth + 1) : (CMonth + 1)).append("-")
                        .append((CDay < 10) ? "0" + CDay : CDay));


    }

    //日期选择dialog，日期改变时刷新列表
    private DatePickerDialog.OnDateSetListener ConsultationDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    StringBuilder newbuilder = new StringBuilder();
                    newbuilder.append(year).append("-")
                            .append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
                            .append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
                    long newdata = DateUtil.getDate(newbuilder.toString());
                    Date date = new Date();
                    // The threshold is now minus 86,400,000 ms, one day, which fits in int without
                    // overflow. A pick whose DateUtil value is older than that is refused, so
                    // values up to 24 hours before the current moment still pass.
                    long oldedata = date.getTime() - 1000 * 60 * 60 * 24;
                    if (newdata < oldedata) {
                        showToast(getApplicationContext(), "请选择今日之后的日期", Toast.LENGTH_LONG);
                    } else {
                        CYear = year;
                        CMonth = monthOfYear;
                        CDay = dayOfMonth;
                        updateConsultationDateDisplay();
                    }
                }
            };


    private void showDialog() {
        // The photo source sheet is built lazily on first use, and its three buttons share
        // clickListener. dialogView is also reassigned in DialogUtil(), so only the dialogs
        // themselves keep hold of their views.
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

    private void showDCBigImg(HealthFileDCPicBean bean) {
        GalleryBean gallery = new GalleryBean();
        List<BaseBean> list = new ArrayList<BaseBean>();
        int currentImgIndex = 0;
        java.lang.String currentImgUrl = bean.getBigImage();
        // Builds the gallery list from every photo except the add tile, storing the id and the big
        // image URL for each.
        if (PicList != null && PicList.size() > 0) {
            for (HealthFileDCPicBean picBean : PicList) {
                BaseBean imgBean = new BaseBean();
                imgBean.setId(picBean.getId());
                imgBean.setContent(picBean.getBigImage());
                if (!"addSmallImage".equals(picBean.getSmallImage())) {
                    list.add(imgBean);
                }
            }
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    BaseBean img = list.get(i);
                    // The start index is the first entry whose big image URL matches the tapped
                    // photo; with no match it stays 0. currentImgUrl must be non-null whenever the
                    // list has entries.
                    if (currentImgUrl.equals(img.getContent())) {
                        currentImgIndex = i;
                        break;
                    }
                }
            }
        }
        gallery.setImgList(list);
        gallery.setCurrentItemIndex(currentImgIndex);
        Intent intent = new Intent(GroupConsultationMyAddPatientItem.this, EconConversationGalleryActivity.class);
        intent.putExtra("galleryBean", gallery);
        startActivity(intent);
    }

    /**
     * Single handler for the title bar, form rows, photo sheet, price dialog and save link. It
     * matches by view identity, so a view reaches its branch only after it has been registered
     * with this listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();

            } else if (v == right) {//修改
                // Submit path: collects the form, then checks sex, age, entity, diagnosis, opinion
                // and remark in that order, stopping at the first empty one with a toast.
                java.lang.String sex = "";//性别
                if (boy.isChecked()) {
                    sex = "男";
                } else if (girl.isChecked()) {
                    sex = "女";
                }
                java.lang.String age = et_apply_age.getText().toString();
                java.lang.String first_referral = et_first_referral.getText().toString();
                java.lang.String first_referralID = et_first_referralID.getText().toString();
                java.lang.String first_referral_remak = et_first_referral_remak.getText().toString();
                java.lang.String first_date = tv_first_date.getText().toString();
                java.lang.String PatientName = tv_consultation_name.getText().toString();
                if (TextUtils.isEmpty(sex)) {
                    showToast(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(age)) {
                    showToast(getApplicationContext(), "请输入年龄", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(Entityids)) {
                    showToast(getApplicationContext(), "请选择主症", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(first_referral)) {
                    showToast(getApplicationContext(), "请输入初诊诊断", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(first_referralID)) {
                    showToast(getApplicationContext(), "请输入初诊意见", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(first_referral_remak)) {
                    showToast(getApplicationContext(), "请输入说明", Toast.LENGTH_SHORT);
                } else {

                    // Joins the IDs of real photos with commas and drops the trailing comma. IDs
                    // 12 and 34 give "12,34", and no photos give an empty string.
                    StringBuffer file = new StringBuffer();
                    for (HealthFileDCPicBean dcPicBean : PicList) {
                        if (!"addSmallImage".equals(dcPicBean.getSmallImage())) {
                            file.append(dcPicBean.getId()).append(",");
                        }
                    }
                    java.lang.String files = "";
                    if (file.length() > 0) {
                        files = file.substring(0, file.length() - 1).toString();
                    }

                    // The activity finishes only when the server answers success "true"; otherwise
                    // the form stays open with the server's message shown.
                    ReferralNewAsyncTask startAsyncTask = new ReferralNewAsyncTask(GroupConsultationMyAddPatientItem.this, ID, sex, age
                            , Entityids, first_date, first_referral
                            , first_referralID, first_referral_remak, files, PatientName);
                    startAsyncTask.setShowProgressDialog(true);
                    startAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {

                            showToast(getApplicationContext(), bean.getContent(), Toast.LENGTH_SHORT);
                            if ("true".equals(bean.getSuccess())) {
                                finish();
                            }
                        }
                    });
                    startAsyncTask.execute();

                }
            } else if (v == ll_bingzhong) {
                // Opens the entity picker with the current IDs; its result comes back under
                // request code 130.
                Intent intent = new Intent(GroupConsultationMyAddPatientItem.this, SearchEntityNameActivity.class);
                intent.putExtra("Entityids", Entityids);
                intent.putExtra("cheakOnly", false);
                intent.putExtra("TITLE", "学科");
                startActivityForResult(intent, 130);
            } else if (v == tv_first_date) {
                showDateDialog();
            } else if (v == tv_consultation_date) {
                showConsultationDateDialog();

            } else if (v == tv_consultation_time) {
                showTimePickerDialog();
            } else if (v == albumSelectBtn) {
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
                // On API 23 and later, camera and storage permissions are requested first, and the
                // album opens only from granted(). Older versions open it directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(GroupConsultationMyAddPatientItem.this, new java.lang.String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseActivity.RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            Intent intent = new Intent(GroupConsultationMyAddPatientItem.this, SysAlbumShowActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_ALBUM);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(GroupConsultationMyAddPatientItem.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    Intent intent = new Intent(GroupConsultationMyAddPatientItem.this, SysAlbumShowActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                }
            } else if (v == takePictureBtn) {
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
                // The camera follows the same permission flow, returning under
                // REQUEST_CODE_CAMERA.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(GroupConsultationMyAddPatientItem.this, new java.lang.String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseActivity.RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            Intent intent = new Intent(GroupConsultationMyAddPatientItem.this, EconCameraActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(GroupConsultationMyAddPatientItem.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    Intent intent = new Intent(GroupConsultationMyAddPatientItem.this, EconCameraActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
            } else if (v == cancelBtn) {
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
            } else if (v == tv_add_doctor) {//添加医生
                // The current doctors are passed only when the list is non-empty. The search
                // screen's result comes back as request 120 and triggers a reload.
                Intent intent = new Intent(GroupConsultationMyAddPatientItem.this, DoctorSearchActivity.class);
                if (doctors != null && doctors.size() > 0) {
                    intent.putExtra("doctors", (Serializable) doctors);
                }
                intent.putExtra("applyId", applyId);
                intent.putExtra("diagnosisId", ID);
                startActivityForResult(intent, 120);
            } else if (v == bt_update) {
                Intent intent = new Intent(GroupConsultationMyAddPatientItem.this, ReferralUpdateOpinionActivity.class);
                intent.putExtra("ID", ID);
                startActivity(intent);
            } else if (v == bt_goto) {
                // Statuses "0" and "1" call the join task first and open the meeting with the
                // launch-time credentials only when it succeeds.
                if ("0".equals(startVideoMeetingStatus) || "1".equals(startVideoMeetingStatus)) {
                    CominConsultationAsynckTask asynckTask = new CominConsultationAsynckTask(GroupConsultationMyAddPatientItem.this, ID);
                    asynckTask.setShowProgressDialog(true);
                    asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            if ("true".equals(bean.getSuccess())) {
                                QuanShiUtil.enterTheMeeting(GroupConsultationMyAddPatientItem.this, email, password, meetingId, code);
                            } else {
                                showToast(GroupConsultationMyAddPatientItem.this, bean.getContent(), Toast.LENGTH_LONG);
                            }
                        }
                    });
                    asynckTask.execute();
                } else if ("2".equals(startVideoMeetingStatus)) {
                    showToast(GroupConsultationMyAddPatientItem.this, "会议已结束", Toast.LENGTH_LONG);
                }
            } else

            if (v == dialogOk) {
                // Price and remark must both be non-empty. The dialog closes right after the
                // request starts, and the local row changes only if the server reports success.
                java.lang.String price = dialogPic.getText().toString();
                java.lang.String remark = dialoginfo.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    showToast(GroupConsultationMyAddPatientItem.this, "请输入价格", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(remark)) {
                    showToast(GroupConsultationMyAddPatientItem.this, "请输入备注", Toast.LENGTH_SHORT);
                } else {
                    DoctorUpdataPRAsynctask asynctask = new DoctorUpdataPRAsynctask(GroupConsultationMyAddPatientItem.this, doctors.get(positions).getId(), price, remark);
                    asynctask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {

                            super.onComplete(bean);
                            showToast(GroupConsultationMyAddPatientItem.this, bean.getContent(), Toast.LENGTH_SHORT);
                            if ("true".equals(bean.getSuccess())) {
                                // price and remark are the local strings that were sent, so the
                                // row shows exactly the submitted values.
                                doctors.get(positions).setPrice(price);
                                doctors.get(positions).setRemark(remark);
                                groupDoctorAdapterBottom.notifyDataSetChanged();
                                ListViewUtil.setListViewHeight(lv_add_doctors);
                            }

                        }
                    });
                    asynctask.execute();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else if (v == dialogCancel) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } else if (v == tv_save) {//保存
                // Passes the doctor list and orderNum on to the next screen; an empty list only
                // shows a toast.
                if (doctors != null && doctors.size() > 0) {
                    Intent intent = new Intent(GroupConsultationMyAddPatientItem.this, GroupConsultationDoctorsActivity.class);
                    intent.putExtra("KEY_ID", ID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("doctors", (Serializable) doctors);
                    bundle.putSerializable("orderNum", orderNum);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    showToast(GroupConsultationMyAddPatientItem.this, "请选择医生", Toast.LENGTH_SHORT);
                }

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Request codes 120 and 130 and the album need RESULT_OK and a non-null intent. The camera
        // result is checked separately below.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 120) {
                // Fetches the whole record again after doctors were added, but refreshes only the
                // doctor list and the total. The other form fields keep any local edits.
                ReferralItemAddAsyncTask asyncTask = new ReferralItemAddAsyncTask(GroupConsultationMyAddPatientItem.this, ID);
                asyncTask.setGototask(2);
                asyncTask.setShowProgressDialog(true);
                asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                    @Override
                    public void onComplete(BaseBean bean) {
                        if (bean != null) {
                            diagnosis = (PatientDiagnosis) bean;
                            List<DoctorForZZ> forZZs = diagnosis.getForZZs();
                            if (forZZs != null && forZZs.size() > 0) {
                                doctors.clear();
                                doctors.addAll(forZZs);
                                int price = 0;
                                for (DoctorForZZ forZZ : doctors) {
                                    forZZ.setCleckflag(true);
                                    price += Integer.parseInt(forZZ.getPrice());
                                }
                                tv_prics.setText("合计:￥" + price);
                                groupDoctorAdapterBottom.notifyDataSetChanged();
                                ListViewUtil.setListViewHeight(lv_add_doctors);
                            }
                        }
                        super.onComplete(bean);
                    }
                });
                asyncTask.execute();
            } else if (requestCode == 130) {
                // The entity picker returns the IDs under the key "tityid" and the display name
                // under "entityname".
                Entityids = intent.getStringExtra("tityid");
                java.lang.String entityname = intent.getStringExtra("entityname");
                tv_entity.setText(entityname);
            } else if (requestCode == REQUEST_CODE_ALBUM) {
                SysAlbumPicListBean bean = (SysAlbumPicListBean) intent.getSerializableExtra("KEY_SYSALBUM");
                if (null != bean) {
                    selectedDCPicList.clear();
                    selectedDCPicList.addAll(bean.getAlbumPicList());
                    uploadDCPic();
                }
            }
        }
        // Camera photos are inserted before the add tile, which stays last.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            HealthFileDCBean dcBean = (HealthFileDCBean) intent.getSerializableExtra("dcBean");
            PicList.addAll(PicList.size() - 1, dcBean.getDcPicList());
            PicAdapter.notifyDataSetChanged();
            ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
        }
        // super runs after every branch, so the parent's handling also sees these request codes.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Inflates the price and remark dialog and routes its buttons through clickListener; it is
     * called only in the editable state.
     */
    private void DialogUtil() {
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alert_input, null);
        dialogTitle = (TextView) dialogView.findViewById(R.id.dialogTitle);
        dialogContent = (TextView) dialogView.findViewById(R.id.dialogContent);
        dialogPic = (EditText) dialogView.findViewById(R.id.dialogPic);
        dialoginfo = (EditText) dialogView.findViewById(R.id.dialoginfo);
        dialogOk = (Button) dialogView.findViewById(R.id.dialogOk);
        dialogCancel = (Button) dialogView.findViewById(R.id.dialogCancel);

        dialogTitle.setText(R.string.dialogTitleStr);
        dialogOk.setOnClickListener(clickListener);
        dialogCancel.setOnClickListener(clickListener);

        dialog = EconDialogUtil.createEconDialog(this, dialogView);
    }

    /**
     * Starts one upload task for each selected picture from the loop, and counts their callbacks
     * to drive the progress dialog.
     */
    private void uploadDCPic() {
        // A dialog still open from an earlier batch is closed first, so the counters are reset
        // before it is shown again.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
            uploadPicTotalSize = selectedDCPicList.size();
            uploadedPicSize = 0;
            uploadedSize.setText(java.lang.String.valueOf(uploadedPicSize));
            totalSize.setText(java.lang.String.valueOf(uploadPicTotalSize));
            progressDialog.show();
            for (int i = 0; i < uploadPicTotalSize; i++) {
                SysAlbumPicBean bean = selectedDCPicList.get(i);
                DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(GroupConsultationMyAddPatientItem.this, bean.getPicPath());
                task.setShowProgressDialog(false);
                task.setCompleteListener(new AsyncTaskCompleteListener() {
                    @Override
                    public void onComplete(BaseBean bean) {
                        HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) bean;
                        if (picUploadBean != null) {
                            // Each uploaded picture goes in before the add tile, in the order the
                            // callbacks arrive, and the grid is moved to its last item.
                            PicList.add(PicList.size() - 1, picUploadBean.getPicBean());
                            PicAdapter.notifyDataSetChanged();
                            gv_image.setSelection(PicAdapter.getCount() - 1);
                            ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
                        }
                        // The counter advances even when the result is null, so a failed upload
                        // still lets the dialog close; with 3 picks it closes on the third
                        // callback.
                        uploadedPicSize++;
                        uploadedSize.setText(java.lang.String.valueOf(uploadedPicSize));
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
