/*
 * Loads one referral record by the ID extra, shows it in a form, and when the record is editable
 * lets the user change patient details and pictures and submit them again. onCreate picks the
 * request mode from the TITLE extra, and its callback hands the loaded PatientDiagnosis to
 * putData, which fills the views and makes the form either read-only or editable. One click
 * listener handles the title buttons, the picture sheet and the symptom row, and onActivityResult
 * takes back album, camera and symptom-picker results. PicList is shared by the grid adapter, the
 * gallery viewer, the uploads and the submit step. In editable mode its last entry is a
 * placeholder whose small image is "addSmallImage", and new pictures are always inserted just
 * before it.
 */
package com.fenvorio.doctor.activity.econindex;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.adapter.WriterFileDCPicAddAdapter;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.ReferralItemAddAsyncTask;
import com.fenvorio.doctor.asynctask.ReferralNewAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ListViewUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Screen that edits or views one referral; both the layout binding and the data request start from
 * onCreate, and everything else is driven by callbacks and clicks.
 */
public class ReferralMyAddPatientItem extends BaseActivity {
    private TextView title;
    private ImageView back, right;
    private View dialogView;
    private Button takePictureBtn, cancelBtn, albumSelectBtn;
    private TextView dialogtitle;
    private Dialog sendImgDialog;

    private TextView tv_apply_name;
    private TextView tv_apply_date;
    private TextView tv_phone;
    private EditText et_apply_age;
    private LinearLayout ll_bingzhong;
    private TextView tv_entity;
    private TextView tv_first_date;
    private EditText et_first_referral;
    private EditText et_first_referralID;
    private EditText et_first_referral_remak;
    private RadioButton boy;
    private RadioButton girl;
    private TextView tv_doctor_name;
    private TextView tv_date;
    private TextView tv_name_title;
    private GridView gv_image;
    /**
     * Title from the launching intent; it sets the header text and is compared with two string
     * resources to choose between the "my referral" and "other referral" modes.
     */
    private java.lang.String TITLE;
    private java.lang.String ID;
    /**
     * Ids of the selected main symptom, first taken from the loaded record and then replaced by
     * the picker result (request 130); submit refuses to send while it is empty.
     */
    private java.lang.String Entityids;
    /**
     * Record returned by the load task; putData reads it once.
     */
    private PatientDiagnosis diagnosis;
    /**
     * Pictures shown in the grid, including the placeholder tile. Code that inserts at size() - 1
     * or skips the last position relies on the placeholder being last.
     */
    private ArrayList<HealthFileDCPicBean> PicList;
    private WriterFileDCPicAddAdapter PicAdapter;
    private Dialog progressDialog;
    private TextView totalSize;
    private TextView uploadedSize;
    /**
     * Number of album pictures in the current upload batch, shown as the total in the progress
     * dialog.
     */
    private int uploadPicTotalSize;
    /**
     * Upload callbacks counted so far; the progress dialog closes once this reaches
     * uploadPicTotalSize.
     */
    private int uploadedPicSize;
    private TextView tv_referral_name;
    /**
     * Album pictures waiting for upload; it is cleared and refilled on each album result.
     */
    private List<SysAlbumPicBean> selectedDCPicList;

    /**
     * Request codes for the album and camera screens; the symptom picker uses the literal 130
     * instead.
     */
    private final int REQUEST_CODE_ALBUM = 100;
    private final int REQUEST_CODE_CAMERA = 101;
    /**
     * Patient name from the loaded record, sent back unchanged with the submit request.
     */
    private java.lang.String PatientName = "";

    /**
     * Date currently in the first-visit field. mMonth is zero-based like Calendar.MONTH, so it is
     * shifted by one when shown.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Date picker built on first use and reused afterwards.
     */
    private DatePickerDialog dateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and TITLE read before initView, because initView looks up views
        // and writes TITLE into the header.
        setContentView(R.layout.activity_referral_update_item);
        TITLE = getIntent().getStringExtra("TITLE");
        ID = getIntent().getStringExtra("ID");
        initView();
        //初始化异步任务，请求数据
        ReferralItemAddAsyncTask asyncTask = null;
        // The same task class is used in both modes; only the setGototask value differs (1 for my
        // referral, 0 for other referral).
        if (getResources().getString(R.string.my_referral).equals(TITLE)) {
            asyncTask = new ReferralItemAddAsyncTask(this, ID);
            asyncTask.setGototask(1);
        } else if (getResources().getString(R.string.other_referral).equals(TITLE)) {
            asyncTask = new ReferralItemAddAsyncTask(this, ID);
            asyncTask.setGototask(0);
        }
        asyncTask.setShowProgressDialog(true);
        // The form is filled only for a non-null result; otherwise the screen keeps its initial
        // state, with only the placeholder tile in the grid.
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

    /**
     * Binds the views, wires the click and touch handlers, seeds the grid with the placeholder
     * tile and builds the upload progress dialog ahead of time.
     */
    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        right = (ImageView) findViewById(R.id.iv_title_right);
        // The right header icon acts as the submit button; putData hides it for read-only records.
        right.setBackgroundResource(R.drawable.finish);
        title.setText(TITLE);
        back.setOnClickListener(clickListener);
        right.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        boy = (RadioButton) findViewById(R.id.boy);
        girl = (RadioButton) findViewById(R.id.girl);
        et_apply_age = (EditText) findViewById(R.id.et_apply_age);
        ll_bingzhong = (LinearLayout) findViewById(R.id.ll_bingzhong);
        tv_entity = (TextView) findViewById(R.id.tv_entity);
        tv_first_date = (TextView) findViewById(R.id.tv_first_date);
        et_first_referral = (EditText) findViewById(R.id.et_first_referral);
        et_first_referralID = (EditText) findViewById(R.id.et_first_referralID);
        et_first_referral_remak = (EditText) findViewById(R.id.et_first_referral_remak);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_name_title = (TextView) findViewById(R.id.tv_name_title);
        tv_referral_name = (TextView) findViewById(R.id.tv_name);
        tv_name_title.setText("转诊名称");
        gv_image = (GridView) findViewById(R.id.gv_image);
        // The grid starts with only the placeholder, so the add tile is visible before the record
        // arrives.
        PicList = new ArrayList<HealthFileDCPicBean>();
        HealthFileDCPicBean bean = new HealthFileDCPicBean();
        bean.setSmallImage("addSmallImage");
        PicList.add(bean);
        PicAdapter = new WriterFileDCPicAddAdapter(PicList, this);
        gv_image.setAdapter(PicAdapter);
        // Recomputes the grid height from its children; the code calls this again after every
        // change to PicList so the grid fits its content.
        ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
        et_first_referral.setMovementMethod(ScrollingMovementMethod.getInstance());
        et_first_referralID.setMovementMethod(ScrollingMovementMethod.getInstance());
        ll_bingzhong.setOnClickListener(clickListener);
        // Stops the parent view from intercepting the touch so this multi-line field can scroll
        // its own text. Returning false leaves normal handling of the event to the EditText.
        et_first_referral.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Same treatment for the first-visit opinion field, which also uses
        // ScrollingMovementMethod.
        et_first_referralID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Holder for album picks; it must exist before onActivityResult can fill it.
        selectedDCPicList = new ArrayList<>();
        createUploadPicDialogProgress();
    }

    @Override
    protected void initSingleLogic() {
    }

    /**
     * Builds the non-cancellable upload progress dialog once and keeps its two counter TextViews
     * for uploadDCPic.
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
        // Layout sizes are raw pixels chosen by density: at 3.0 or more the window is 600x200,
        // otherwise 400x120.
        if (scale >= 3) {
            // 高密度屏幕使用更大的弹窗尺寸
            window.setLayout(600, 200);
        } else {
            window.setLayout(400, 120);
        }
        uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
        totalSize = (TextView) view.findViewById(R.id.totalSize);
    }

    /**
     * 把网络请求来的数据填充到相应控件显示
     */
    private void putData() {
        //申请日期，医生姓名，电话
        java.lang.String applyDate = diagnosis.getApplyDate();
        // All values are read from the record first; the mode branches below then decide
        // editability before the views receive the text.
        java.lang.String doctorName = diagnosis.getDoctorName();
        java.lang.String cellphone = diagnosis.getCellphone();
        //初诊日期，初诊诊断，初诊意见
        java.lang.String newlyReferralDate = diagnosis.getNewlyReferralDate();
        java.lang.String initialReferral = diagnosis.getInitialReferral();
        java.lang.String initialSuggest = diagnosis.getInitialSuggest();
        //年龄，性别，主症id，主症名称，说明，图片列表
        java.lang.String age = diagnosis.getAge();
        java.lang.String Sex = diagnosis.getSex();
        Entityids = diagnosis.getGoodEntityIds();
        java.lang.String GoodEntityName = diagnosis.getGoodEntityName();
        java.lang.String Remark = diagnosis.getRemark();
        java.lang.String PicMap = diagnosis.getPicMap();
        java.lang.String flag = diagnosis.getReferralFlag();
        PatientName = diagnosis.getPatientName();
        // A non-empty PicMap is parsed as a JSON array of picture beans and replaces the whole
        // list, placeholder included. The add tile is put back only for an editable "my referral"
        // record (flag not "1"): two server pictures A and B give [A, B, add]. When PicMap is
        // empty the list keeps its initial placeholder.
        if (!TextUtils.isEmpty(PicMap)) {
            List<HealthFileDCPicBean> beans = JSON.parseArray(PicMap, HealthFileDCPicBean.class);
            PicList.clear();
            PicList.addAll(beans);
            if (getResources().getString(R.string.my_referral).equals(TITLE) && !"1".equals(flag)) {
                HealthFileDCPicBean bean = new HealthFileDCPicBean();
                bean.setSmallImage("addSmallImage");
                PicList.add(PicList.size(), bean);
            }
            PicAdapter.notifyDataSetChanged();
            ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
        }
        // Only the exact values "男" or "女" check a radio button; any other value leaves both
        // unchecked, and submit then stops at the sex check.
        if ("男".equals(Sex)) {
            boy.setChecked(true);
        } else if ("女".equals(Sex)) {
            girl.setChecked(true);
        }
        //转诊
        if (getResources().getString(R.string.my_referral).equals(TITLE)) {
            tv_doctor_name.setText("受邀医生");
            tv_date.setText("邀请日期");
            // Flag "1" makes a "my referral" record read-only: a tap only opens the gallery, the
            // submit icon is hidden, text fields lose focusability and hints, and the symptom row,
            // date field and sex buttons stop responding.
            if ("1".equals(flag)) {
                //转诊状态
                gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view,
                                            final int position, long id) {
                        HealthFileDCPicBean bean = PicList.get(position);
                        showDCBigImg(bean);
                    }
                });
                right.setVisibility(View.GONE);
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
                tv_first_date.setOnClickListener(null);
                boy.setEnabled(false);
                girl.setEnabled(false);
            } else {
                // In editable mode a tap on the placeholder opens the picture sheet. A tap on a
                // picture that shows its delete mark only hides the mark; any other tap opens the
                // gallery.
                gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, View view,
                                            final int position, long id) {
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
                // A long press toggles the delete mark on any position except the last one, which
                // is the placeholder. It returns true only when a mark was toggled, so the press
                // counts as handled.
                gv_image.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                        boolean flag = false;
                        if (position != PicList.size() - 1) {
                            HealthFileDCPicBean bean = PicList.get(position);
                            if (bean.isShowDelete()) {
                                bean.setShowDelete(false);
                            } else {
                                bean.setShowDelete(true);
                            }
                            PicAdapter.notifyDataSetChanged();
                            flag = true;
                        }
                        return flag;
                    }
                });
            }
        }
        //当点击"他人转出病人"条目的时候执行的代码。
        else if (getResources().getString(R.string.other_referral).equals(TITLE)) {
            tv_doctor_name.setText("申请人");
            tv_date.setText("申请日期");
            gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                    HealthFileDCPicBean bean = PicList.get(position);
                    showDCBigImg(bean);
                }
            });
            right.setVisibility(View.GONE);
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
            tv_first_date.setOnClickListener(null);
            boy.setEnabled(false);
            girl.setEnabled(false);
        }
        // Text is written in every mode after the listeners and locks are set up.
        et_apply_age.setText(age);
        tv_entity.setText(GoodEntityName);
        et_first_referral_remak.setText(Remark);
        tv_apply_name.setText(doctorName);
        tv_phone.setText(cellphone);
        tv_apply_date.setText(applyDate);
        tv_first_date.setText(newlyReferralDate);
        et_first_referral.setText(initialReferral);
        et_first_referralID.setText(initialSuggest);
        tv_referral_name.setText(PatientName);
        // Rewrites the first-visit date from the parsed value in zero-padded year-month-day form,
        // or uses today when the record has none.
        setDateTime(newlyReferralDate);
    }

	/*
     * *************************************** 这里是一些弹窗的代码
	 */
    /*
     * 初始化dialog布局的控件。
	 */
    private void showDialog() {
        // The bottom sheet is inflated once and then reused; its three buttons go through the
        // shared click listener.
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

    /**
     * 当点击图片时，显示大图
     *
     */
    private void showDCBigImg(HealthFileDCPicBean bean) {
        // Builds the gallery list from every non-placeholder picture and opens it at the tapped
        // one. With [A, B, add], tapping B gives list [A, B] and start index 1.
        GalleryBean gallery = new GalleryBean();
        java.util.List<BaseBean> list = new ArrayList<>();
        int currentImgIndex = 0;
        java.lang.String currentImgUrl = bean.getBigImage();
        if (PicList != null && PicList.size() > 0) {
            for (HealthFileDCPicBean picBean : PicList) {
                BaseBean imgBean = new BaseBean();
                imgBean.setId(picBean.getId());
                imgBean.setContent(picBean.getBigImage());
                if (!"addSmallImage".equals(picBean.getSmallImage())) {
                    list.add(imgBean);
                }
            }
            // The start index is the first entry whose big-image URL equals the tapped one; if
            // none matches it stays 0.
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    BaseBean img = list.get(i);
                    if (currentImgUrl.equals(img.getContent())) {
                        currentImgIndex = i;
                        break;
                    }
                }
            }
        }
        gallery.setImgList(list);
        gallery.setCurrentItemIndex(currentImgIndex);
        Intent intent = new Intent(this, EconConversationGalleryActivity.class);
        intent.putExtra("galleryBean", gallery);
        startActivity(intent);
    }

    //初诊日期
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // Formats the pick as year-month-day with a padded month and day (month index 2 becomes
        // "03", day 5 becomes "05") and compares it with the current time. Dates later than now
        // get a toast and leave the field unchanged; other dates are stored and shown.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            //点击后，用时间选择器返回的值进行显示。
            StringBuilder newbuilder = new StringBuilder().append(year).append("-")
                    .append((monthOfYear + 1 < 10) ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-")
                    .append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            long newdata = DateUtil.getDate(newbuilder.toString());
            Date date = new Date();
            long oldedata = date.getTime();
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

    //对初诊日期设置默认值
    private void setDateTime(java.lang.String newlyReferralDate) {
        // An empty value defaults the fields to today. A parse failure keeps the previous mYear,
        // mMonth and mDay, and updateDateDisplay still rewrites the text from them.
        if (TextUtils.isEmpty(newlyReferralDate)) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        } else {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(newlyReferralDate);
                final Calendar c = Calendar.getInstance();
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

    //日期弹出框
    private void showDateDialog() {
        // The dialog is created once. updateDate runs on every show so the dialog opens on the
        // date currently stored, not the one it was built with.
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }

    //日期显示
    private void updateDateDisplay() {
        // Adds one to the zero-based month and pads both month and day to two digits, so month
        // index 0 with day 7 shows as "01" and "07".
        tv_first_date.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
    }

    //点击事件接口
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //返回键
            if (v == back) {
                finish();
            } else if (v == tv_first_date) {
                showDateDialog();
            } else if (v == right) {
                // Submit path: values are gathered from the widgets, checked in a fixed order, and
                // the first empty one shows its toast and stops the submit.
                java.lang.String sex = "";
                if (boy.isChecked()) {
                    sex = "男";
                } else if (girl.isChecked()) {
                    sex = "女";
                }
                java.lang.String age = et_apply_age.getText().toString();
                java.lang.String first_date = tv_first_date.getText().toString();
                java.lang.String first_referral = et_first_referral.getText().toString();
                java.lang.String first_referralID = et_first_referralID.getText().toString();
                java.lang.String first_referral_remak = et_first_referral_remak.getText().toString();


                if (TextUtils.isEmpty(sex)) {
                    showToast(getApplicationContext(), "请选择性别", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(age)) {
                    showToast(getApplicationContext(), "请输入年龄", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(Entityids)) {
                    showToast(getApplicationContext(), "请选择主症", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(first_date)) {
                    showToast(getApplicationContext(), "请选择初诊日期", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(first_referral)) {
                    showToast(getApplicationContext(), "请输入初诊诊断", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(first_referralID)) {
                    showToast(getApplicationContext(), "请输入初诊意见", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(first_referral_remak)) {
                    showToast(getApplicationContext(), "请输入说明", Toast.LENGTH_SHORT);
                } else {
                    // Joins the ids of all real pictures with commas and removes the trailing
                    // comma, so ids 7 and 9 give "7,9" and no pictures give "".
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
                    // Sends the record ID with the edited fields, the picture ids and the
                    // unchanged patient name.
                    ReferralNewAsyncTask startAsyncTask = new ReferralNewAsyncTask(ReferralMyAddPatientItem.this,
                            ID, sex, age, Entityids, first_referral, first_referralID, first_referral_remak, files, PatientName);
                    startAsyncTask.setShowProgressDialog(true);
                    startAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            // The server message in the result is always shown; the screen closes
                            // only when success is the string "true".
                            showToast(getApplicationContext(), bean.getContent(), Toast.LENGTH_SHORT);
                            if ("true".equals(bean.getSuccess())) {
                                //提交成功后退出该界面。
                                finish();
                            }
                        }
                    });
                    startAsyncTask.execute();
                }
            } else if (v == ll_bingzhong) {
                // Opens the symptom picker with the current ids under request 130;
                // onActivityResult reads "tityid" and "entityname" back from it.
                Intent intent = new Intent(ReferralMyAddPatientItem.this,
                        SearchEntityNameActivity.class);
                intent.putExtra("Entityids", Entityids);
                intent.putExtra("cheakOnly", false);
                intent.putExtra("TITLE", "学科");
                startActivityForResult(intent, 130);
            } else if (v == albumSelectBtn) {
                // Album path: closes the sheet, then on API 23 and above asks for camera and
                // storage permissions before opening the album. Denial shows a toast and opens
                // nothing.
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    //SDK版本>=23
                    requestPermissions(ReferralMyAddPatientItem.this, new java.lang.String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            Intent intent = new Intent(ReferralMyAddPatientItem.this, SysAlbumShowActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_ALBUM);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ReferralMyAddPatientItem.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    //SDK没有版本>=23
                    Intent intent = new Intent(ReferralMyAddPatientItem.this, SysAlbumShowActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_ALBUM);
                }
            } else if (v == takePictureBtn) {
                // Camera path: same sheet and permission handling as the album, but opens the
                // in-app camera screen under REQUEST_CODE_CAMERA.
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    //SDK版本>=23
                    requestPermissions(ReferralMyAddPatientItem.this, new java.lang.String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            Intent intent = new Intent(ReferralMyAddPatientItem.this, EconCameraActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ReferralMyAddPatientItem.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    //SDK没有版本>=23
                    Intent intent = new Intent(ReferralMyAddPatientItem.this, EconCameraActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
            } else if (v == cancelBtn) {
                // Cancel only closes the picture sheet.
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album and symptom results are handled only with RESULT_OK and non-null data. An album
        // result replaces the pending selection and starts the upload at once.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_ALBUM) {
                SysAlbumPicListBean bean = (SysAlbumPicListBean) data.getSerializableExtra("KEY_SYSALBUM");
                if (bean != null) {
                    selectedDCPicList.clear();
                    selectedDCPicList.addAll(bean.getAlbumPicList());
                    uploadDCPic();
                }
            } else if (requestCode == 130) {
                Entityids = data.getStringExtra("tityid");
                java.lang.String entityname = data.getStringExtra("entityname");
                tv_entity.setText(entityname);
            }
        }
        // Camera pictures are inserted before the placeholder: [A, add] with one new picture N
        // becomes [A, N, add].
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            HealthFileDCBean dcBean = (HealthFileDCBean) data.getSerializableExtra("dcBean");
            PicList.addAll(PicList.size() - 1, dcBean.getDcPicList());
            PicAdapter.notifyDataSetChanged();
            ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //将添加的图片上传到服务端
    private void uploadDCPic() {
        // Closes any progress dialog still showing, then resets both counters for the new batch.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
            uploadPicTotalSize = selectedDCPicList.size();
            uploadedPicSize = 0;
            uploadedSize.setText(java.lang.String.valueOf(uploadedPicSize));
            totalSize.setText(java.lang.String.valueOf(uploadPicTotalSize));
            progressDialog.show();
            // One upload task is started per selected picture, and each task reports back through
            // its own listener.
            for (int i = 0; i < uploadPicTotalSize; i++) {
                SysAlbumPicBean bean = selectedDCPicList.get(i);
                //逐张上传图片
                DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath());
                task.setShowProgressDialog(false);
                //上传结束后，把返回的图片信息插入到添加按钮之前，用于显示在界面上。
                task.setCompleteListener(new AsyncTaskCompleteListener() {
                    @Override
                    public void onComplete(BaseBean bean) {
                        // A non-null result is inserted before the placeholder, and the grid
                        // scrolls to its last item and is resized. The counter goes up on every
                        // callback, null or not, so with three picks the dialog closes after the
                        // third callback.
                        HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) bean;
                        if (picUploadBean != null) {
                            HealthFileDCPicBean dcPicBean = picUploadBean.getPicBean();
                            // Copies the server id into picId, so the bean carries the same value
                            // in both fields.
                            dcPicBean.setPicId(dcPicBean.getId());
                            PicList.add(PicList.size()-1, picUploadBean.getPicBean());
                            PicAdapter.notifyDataSetChanged();
                            gv_image.setSelection(PicAdapter.getCount() - 1);
                            ListViewUtil.setGridViewHeightBasedOnChildren(gv_image);
                        }
                        uploadedPicSize += 1;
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

    /**
     * Empty override required by BaseActivity.
     */
    @Override
    public void changTatle() {
    }


}
