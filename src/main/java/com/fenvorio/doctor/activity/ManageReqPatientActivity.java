/*
 * A form screen for registering a new patient, which sends every field in one ReqPatientAsyncTask
 * request when the add button is tapped. Child screens (the system contact picker, LableActivity
 * and SetDocEntityNameActivity) return their picks through onActivityResult, and those values sit
 * in fields until submit. Expanding the "more" section fetches education, nationality, occupation
 * and marriage options. Those lists, plus a fixed local list of relations, are each bound to a
 * ListView and shown in one shared PopupWindow, and the chosen values land in the ID_* fields.
 * Four date pickers fill birthday (plus a derived age), diagnosis, admission and discharge dates,
 * and a shared TextWatcher keeps BMI current and trims height, weight and temperature to two
 * decimals. On success the screen returns result 1 and finishes. On a failure response that
 * carries an id, it loads that patient and opens ManageItemPatientActivity.
 */
package com.fenvorio.doctor.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.SelectAdapter;
import com.fenvorio.doctor.asynctask.ManagePantientAsyncTask;
import com.fenvorio.doctor.asynctask.ReqPatientAsyncTask;
import com.fenvorio.doctor.asynctask.ReqPatientSelectAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is kept in fields: views bound in initView, picks returned by child screens and
 * popups, and four year/month/day triples that seed the date dialogs and take back the accepted
 * dates.
 */
public class ManageReqPatientActivity extends BaseActivity {

    private RelativeLayout piceserver_TitleBar;
    private TextView title;
    private ImageView back;

    private ScrollView sllv_request_patient;// 滑动

    private LinearLayout patient_rl_lable;// 标签组
    private LinearLayout patient_rl_bingzhong;// 病种
    private LinearLayout managerpatient_rl_birsday;// 生日
    private LinearLayout ll_age, ll_manage;// 年龄
    private LinearLayout manage_ll_gengduo_info;// 更多
    private LinearLayout manager_rl_quezhen;// 确诊
    private EditText patient_et_tell;// 电话
    private EditText patient_cellPhone;//家属
    private EditText patient_et_name;// 名字
    private EditText et_age;// 年龄
    private TextView patient_tv_bmi;//bmi指数
    private TextView patient_tv_phonepeople;// 从通讯录选择
    private TextView patient_et_birthday;// 生日
    private TextView patient_tv_ZYDate;//住院日期
    private RadioButton boy, girl;
    private Button managerpatient_bt_patient;// 添加患者

    private TextView patient_tv_bingzhongitem;// 病种
    private TextView patient_tv_lablelist;// 标签列表
    private TextView patient_et_bingfazheng;// 病发症
    private TextView patient_tv_quezhen_time;// 确诊时间

    private ImageView iv_manage_open, iv_manage_white_open;// 开关

    private RelativeLayout manage_rl_genduo;// 更多信息
    private ImageView manage_iv_genduo;// 更多信息 箭头

    /**
     * Set on the first birthday tap, so the birthday triple is seeded and written to the field
     * only once; later taps reopen the dialog at the last accepted date.
     */
    private boolean isShowTime = false;// 生日日期是否已初始化
    /**
     * Flipped by the "more" row; true means the extra section is shown and the option lists have
     * been requested.
     */
    private boolean isShowGengduo = false;// 是否显示更多基本信息

    private EditText patient_et_BCyear, patient_et_BCmonth, patient_et_BCday;// 复查时间
    private EditText patient_et_SG, patient_et_TZ, patient_et_TW;// 身高 体重 体温
    private EditText patient_et_YX, patient_et_WXH, patient_et_QQH;// 邮箱 微信 QQ
    private EditText patient_et_LXR, patient_et_LXR_phone, patient_et_SFZ, patient_et_adress;// 联系人
    private EditText patient_et_DW, patient_et_doctorname, patient_et_MZH, patient_et_BZ, patient_et_ZYH, patient_et_BCH, patient_et_CYZD, patient_et_SSQ, patient_et_SXQ;
    private TextView manage_tv_LXR, manage_tv_XL, manage_tv_MZ, manage_tv_ZY, manage_tv_M, patient_tv_ZYtime, patient_tv_CYtime;// 下拉列表

    /**
     * One popup serves all five dropdowns. It is built on first show with that anchor's width and
     * a height of 250 pixels, and after that only its content view is swapped.
     */
    private PopupWindow popWin;
    /**
     * Each ListView is set up by SelectPopWin and handed to the popup as its content by
     * ShowPopWin; they stay null until the "more" section is first expanded and its data arrives.
     */
    private ListView LXRlistView, XLlistView, MZlistView, ZYlistView, MlistView;
    /**
     * The four server-backed lists are filled only while null, so later expands reuse the first
     * response; LXRList is built locally.
     */
    private List<ReqPatientSelect> LXRList, XLList, MZList, ZYList, MList;
    private Intent intent;

    /**
     * State of the public switch, flipped by the white knob; ChangBut redraws the switch from it
     * and the submit request sends it as is.
     */
    private boolean changbut = false;// 公开or不公开
    /**
     * Disease ids from SetDocEntityNameActivity (extra "tityid"). They are passed back to that
     * screen when it is reopened, and replaced by "" at submit when empty.
     */
    private java.lang.String Entityids;// 病种
    /**
     * Tag ids from LableActivity (extra "tasgID"). This stays null until that screen returns.
     * While it is null, the "".equals check in the click handler is false, so "tagids" is still
     * put, with a null value.
     */
    private java.lang.String req_tasgID;// 标签
    /**
     * Read from the diagnosis-date text only at submit; an empty text becomes "".
     */
    private java.lang.String sureTime;// 确认时间--确诊时间

    /**
     * These five are copied from the ID_* popup picks at submit time and go straight into the
     * request.
     */
    private java.lang.String linkRelation;// 联系人 关系
    private java.lang.String degreeId;// 学历
    private java.lang.String nationId;// 民族
    private java.lang.String occupationId;// 职业
    private java.lang.String marriageId;// 婚姻状态
    /**
     * Admission and discharge texts. Each date listener reloads the opposite one from its text
     * view to compare against, and submit reloads both.
     */
    private java.lang.String hospitalStartDate;//住院/入院时间
    private java.lang.String hospitalEndDate;//出院时间

    /**
     * Each dialog is built on its first show and reused after that.
     */
    private DatePickerDialog dateDialog, QZdateDialog, ZYdateDialog, CYdateDialog;

    /**
     * Dropdown picks, starting as "" so submit sends empty strings for anything not chosen. ID_LXR
     * holds the relation name rather than an id, because the built-in relation entries carry only
     * names.
     */
    private java.lang.String ID_LXR = "", ID_XL = "", ID_MZ = "", ID_ZY = "", ID_M = "";// 接受选择数据

    /**
     * Birthday triple. The month is 0-based, as in Calendar and DatePicker, so display code adds
     * one.
     */
    private int mYear, mMonth, mDay;
    /**
     * Diagnosis, admission and discharge triples, all seeded in initView. Each changes only when a
     * picked date passes its listener's check.
     */
    private int QZmYear, QZmMonth, QZmDay, ZYmYear, ZYmMonth, ZYmDay, CYmYear, CYmMonth, CYmDay;

    /**
     * Left empty; this screen does all its setup in initView.
     */
    @Override
    protected void initSingleLogic() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since initView finds every view by id in it.
        setContentView(R.layout.fragment_managereqpatient);
        initView();
    }

    /**
     * Binds every view, sends all taps to the single clickListener and hooks textWatcher to
     * height, weight and temperature. It also seeds three of the four date triples; the birthday
     * triple is seeded lazily on the first tap.
     */
    @Override
    protected void initView() {
        piceserver_TitleBar = (RelativeLayout) this.findViewById(R.id.piceserver_TitleBar);
        piceserver_TitleBar.setVisibility(View.VISIBLE);

        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText(R.string.request_patient);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);

        sllv_request_patient = (ScrollView) findViewById(R.id.sllv_request_patient);
        patient_rl_lable = (LinearLayout) findViewById(R.id.patient_rl_lable);
        patient_rl_bingzhong = (LinearLayout) findViewById(R.id.patient_rl_bingzhong);
        managerpatient_rl_birsday = (LinearLayout) findViewById(R.id.managerpatient_rl_birsday);

        patient_et_tell = (EditText) findViewById(R.id.patient_et_tell);
        patient_cellPhone=(EditText) findViewById(R.id.patient_cellPhone);
        patient_et_name = (EditText) findViewById(R.id.patient_et_name);
        patient_tv_phonepeople = (TextView) findViewById(R.id.patient_tv_phonepeople);
        boy = (RadioButton) findViewById(R.id.boy);
        girl = (RadioButton) findViewById(R.id.girl);
        patient_et_birthday = (TextView) findViewById(R.id.patient_et_birthday);
        managerpatient_bt_patient = (Button) findViewById(R.id.managerpatient_bt_patient);
        patient_tv_bingzhongitem = (TextView) findViewById(R.id.patient_tv_bingzhongitem);
        patient_tv_lablelist = (TextView) findViewById(R.id.patient_tv_lablelist);
        patient_et_bingfazheng = (TextView) findViewById(R.id.patient_et_bingfazheng);
        ll_manage = (LinearLayout) findViewById(R.id.ll_manage);
        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        ll_manage.setVisibility(View.VISIBLE);
        ll_age.setVisibility(View.VISIBLE);
        et_age = (EditText) findViewById(R.id.et_age);

        iv_manage_open = (ImageView) findViewById(R.id.iv_manage_open);
        iv_manage_white_open = (ImageView) findViewById(R.id.iv_manage_white);

        manage_rl_genduo = (RelativeLayout) findViewById(R.id.manage_rl_genduo);
        manage_iv_genduo = (ImageView) findViewById(R.id.manage_iv_genduo);
        manage_ll_gengduo_info = (LinearLayout) findViewById(R.id.manage_ll_gengduo_info);
        manager_rl_quezhen = (LinearLayout) findViewById(R.id.manager_rl_quezhen);
        patient_tv_quezhen_time = (TextView) findViewById(R.id.patient_tv_quezhen_time);
        patient_et_BCyear = (EditText) findViewById(R.id.patient_et_BCyear);
        patient_et_BCmonth = (EditText) findViewById(R.id.patient_et_BCmonth);
        patient_et_BCday = (EditText) findViewById(R.id.patient_et_BCday);
        patient_et_SG = (EditText) findViewById(R.id.patient_et_SG);
        patient_et_TZ = (EditText) findViewById(R.id.patient_et_TZ);
        patient_et_TW = (EditText) findViewById(R.id.patient_et_TW);
        // One watcher instance serves all three fields, so afterTextChanged tells them apart by
        // which view has focus.
        patient_et_TZ.addTextChangedListener(textWatcher);
        patient_et_SG.addTextChangedListener(textWatcher);
        patient_et_TW.addTextChangedListener(textWatcher);
        patient_tv_bmi = (TextView) findViewById(R.id.patient_tv_bmi);
        patient_et_YX = (EditText) findViewById(R.id.patient_et_YX);
        patient_et_WXH = (EditText) findViewById(R.id.patient_et_WXH);
        patient_et_QQH = (EditText) findViewById(R.id.patient_et_QQH);

        patient_et_LXR = (EditText) findViewById(R.id.patient_et_LXR);
        patient_et_LXR_phone = (EditText) findViewById(R.id.patient_et_LXR_phone);
        patient_et_SFZ = (EditText) findViewById(R.id.patient_et_SFZ);
        patient_et_adress = (EditText) findViewById(R.id.patient_et_adress);//地址

        patient_et_DW = (EditText) findViewById(R.id.patient_et_DW);
        patient_et_doctorname = (EditText) findViewById(R.id.patient_et_doctorname);
        patient_et_MZH = (EditText) findViewById(R.id.patient_et_MZH);
        patient_et_BZ = (EditText) findViewById(R.id.patient_et_BZ);
        patient_et_ZYH = (EditText) findViewById(R.id.patient_et_ZYH);
        patient_et_BCH = (EditText) findViewById(R.id.patient_et_BCH);
        patient_tv_ZYtime = (TextView) findViewById(R.id.patient_tv_ZYtime);//入院时间
        patient_tv_CYtime = (TextView) findViewById(R.id.patient_tv_CYtime);//出院时间

        patient_tv_ZYDate = (TextView) findViewById(R.id.patient_tv_ZYDate);//住院日期
        patient_et_CYZD = (EditText) findViewById(R.id.patient_et_CYZD);
        patient_et_SSQ = (EditText) findViewById(R.id.patient_et_SSQ);
        patient_et_SXQ = (EditText) findViewById(R.id.patient_et_SXQ);

        manage_tv_LXR = (TextView) findViewById(R.id.manage_tv_LXR);
        manage_tv_XL = (TextView) findViewById(R.id.manage_tv_XL);
        manage_tv_MZ = (TextView) findViewById(R.id.manage_tv_MZ);
        manage_tv_ZY = (TextView) findViewById(R.id.manage_tv_ZY);
        manage_tv_M = (TextView) findViewById(R.id.manage_tv_M);

        // Every tappable view shares clickListener, which branches by comparing the tapped view
        // with these fields by reference.
        patient_tv_CYtime.setOnClickListener(clickListener);
        patient_tv_ZYtime.setOnClickListener(clickListener);
        managerpatient_bt_patient.setOnClickListener(clickListener);
        patient_tv_phonepeople.setOnClickListener(clickListener);
        patient_rl_lable.setOnClickListener(clickListener);
        managerpatient_rl_birsday.setOnClickListener(clickListener);
        patient_rl_bingzhong.setOnClickListener(clickListener);
        manage_rl_genduo.setOnClickListener(clickListener);
        manager_rl_quezhen.setOnClickListener(clickListener);
        manage_tv_LXR.setOnClickListener(clickListener);
        manage_tv_XL.setOnClickListener(clickListener);
        manage_tv_MZ.setOnClickListener(clickListener);
        manage_tv_ZY.setOnClickListener(clickListener);
        manage_tv_M.setOnClickListener(clickListener);
        iv_manage_white_open.setOnClickListener(clickListener);

        // Seeding the triples here means the first diagnosis, admission or discharge dialog opens
        // at 1970-01-01. Their text views stay empty until a date is accepted.
        setQZDateTime();
        setZYDateTime();
        setCYDateTime();

    }

    /**
     * Prepares listView as a dropdown over list, but does not show it; ShowPopWin does that later.
     * On a tap, the item's name goes into v, the pick is stored in the ID_* field that matches v,
     * and the shared popup is dismissed. Items are only reachable inside the popup, so popWin
     * already exists when the tap handler runs.
     */
    private void SelectPopWin(final List<ReqPatientSelect> list, final TextView v, final ListView listView) {
        // 自定义Adapter
        listView.setBackgroundResource(R.drawable.listview_background);
        listView.setDivider(null);
        listView.setSelector(getResources().getDrawable(R.drawable.list_selector));
        listView.setVerticalScrollBarEnabled(false);
        // Binding a new adapter on every call means a re-expand redraws the same list objects
        // without duplicating items.
        listView.setAdapter(new SelectAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                v.setText(list.get(position).getName());
                java.lang.String ID = list.get(position).getId();
                // Matched by reference against the five dropdown views; for any other view, only
                // the text is set.
                if (v == manage_tv_LXR) {
                    // The relation entries have no id set, so the name itself is kept as the pick.
                    ID_LXR = list.get(position).getName();
                } else if (v == manage_tv_XL) {
                    ID_XL = ID;
                } else if (v == manage_tv_MZ) {
                    ID_MZ = ID;
                } else if (v == manage_tv_ZY) {
                    ID_ZY = ID;
                } else if (v == manage_tv_M) {
                    ID_M = ID;
                }
                popWin.dismiss();
            }
        });
    }

    /**
     * Shows listView under v with no offset. The width is taken from v only when the popup is
     * first built, so later anchors reuse that first width.
     */
    private void ShowPopWin(TextView v, ListView listView) {
        if (popWin == null) {
            popWin = new PopupWindow(ManageReqPatientActivity.this);
            popWin.setWidth(v.getWidth());
            popWin.setHeight(250);
            // Being outside-touchable and focusable lets a tap outside the popup close it instead
            // of reaching the form behind.
            popWin.setOutsideTouchable(true);
            popWin.setFocusable(true);
        }
        popWin.setContentView(listView);
        popWin.showAsDropDown(v, 0, 0);
    }

    @Override
    public void changTatle() {
    }

    /**
     * One handler for every tappable view, chosen through an identity chain; only the first
     * matching branch runs.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            } else if (v == patient_tv_phonepeople) {// 联系人
                // From API 23 on, the contact picker opens only from granted() after
                // BaseActivity's runtime permission request. Below 23, permissions are granted at
                // install, so the picker opens at once. In both cases the result comes back under
                // request code 2001.
                if (Build.VERSION.SDK_INT >= 23) {
                    requestPermissions(ManageReqPatientActivity.this, new java.lang.String[]{
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,

                    }, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            startActivityForResult(intent, 2001);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ManageReqPatientActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, 2001);
                }
            } else if (v == patient_rl_lable) {// 标签
                // The "activity" extra tells LableActivity which screen opened it; the result
                // returns under request code 120.
                intent = new Intent(ManageReqPatientActivity.this, LableActivity.class);
                intent.putExtra("activity", "ManageReqPatientActivity");
                if (!"".equals(req_tasgID)) {
                    intent.putExtra("tagids", req_tasgID);
                }
                startActivityForResult(intent, 120);
            } else if (v == iv_manage_white_open) {// 开关
                // The flag is flipped before ChangBut runs, because ChangBut draws from its
                // current value.
                changbut = !changbut;
                ChangBut();
            } else if (v == managerpatient_rl_birsday) {// 生日
                // The first tap seeds the birthday and already writes the birthday and age fields,
                // even if the dialog is then cancelled.
                if (!isShowTime) {
                    isShowTime = true;
                    setDateTime();
                }
                showDateDialog();
            } else if (v == patient_rl_bingzhong) {// 病种
                // Current disease ids are passed so the picker can start from them; the result
                // returns under request code 130.
                intent = new Intent(ManageReqPatientActivity.this, SetDocEntityNameActivity.class);
                intent.putExtra("Entityids", Entityids);
                intent.putExtra("forresult", "SetDocEntityNameActivity");
                startActivityForResult(intent, 130);
            } else if (v == manage_rl_genduo) {// 更多
                isShowGengduo = !isShowGengduo;
                if (isShowGengduo) {
                    manage_iv_genduo.setBackgroundResource(R.drawable.up_yerlow);
                    manage_ll_gengduo_info.setVisibility(View.VISIBLE);
                    // ScrollView scrolls only vertically, so this moves the form down 500 pixels
                    // to bring the opened section into view.
                    sllv_request_patient.smoothScrollBy(500, 500);
                    //学历--文化程度
                    ReqPatientSelectAsyncTask asyncTask = new ReqPatientSelectAsyncTask(ManageReqPatientActivity.this);
                    asyncTask.setShowProgressDialog(false);
                    asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean result) {
                            super.onComplete(result);
                            ReqPatientList patientList = (ReqPatientList) result;

                            /* 学历 */
                            if (XLList == null) {
                                XLList = new ArrayList<>();
                                XLList.addAll(patientList.getEducationalLis());
                            }
                            // Each ListView is created once and rebound on every expand.
                            if (XLlistView == null) {
                                XLlistView = new ListView(ManageReqPatientActivity.this);
                            }
                            SelectPopWin(XLList, manage_tv_XL, XLlistView);

                            /* 民族 */
                            if (MZList == null) {
                                MZList = new ArrayList<>();
                                MZList.addAll(patientList.getNationlList());
                            }
                            if (MZlistView == null) {
                                MZlistView = new ListView(ManageReqPatientActivity.this);
                            }
                            SelectPopWin(MZList, manage_tv_MZ, MZlistView);

                            /* 职业 */
                            if (ZYList == null) {
                                ZYList = new ArrayList<>();
                                ZYList.addAll(patientList.getOccupationList());
                            }
                            if (ZYlistView == null) {
                                ZYlistView = new ListView(ManageReqPatientActivity.this);
                            }
                            SelectPopWin(ZYList, manage_tv_ZY, ZYlistView);

                            /* 婚姻状态 */
                            if (MList == null) {
                                MList = new ArrayList<>();
                                MList.addAll(patientList.getMarriageList());
                            }
                            if (MlistView == null) {
                                MlistView = new ListView(ManageReqPatientActivity.this);
                            }
                            SelectPopWin(MList, manage_tv_M, MlistView);
                        }
                    });
                    asyncTask.execute();

                    /* 联系人关系 */
                    if (LXRList == null) {
                        LXRList = new ArrayList<>();
                        ReqPatientSelect patientSelect = new ReqPatientSelect();
                        patientSelect.setName("夫妻");
                        LXRList.add(patientSelect);

                        ReqPatientSelect patientSelect1 = new ReqPatientSelect();
                        patientSelect1.setName("父子");
                        LXRList.add(patientSelect1);

                        ReqPatientSelect patientSelect2 = new ReqPatientSelect();
                        patientSelect2.setName("父女");
                        LXRList.add(patientSelect2);

                        ReqPatientSelect patientSelect3 = new ReqPatientSelect();
                        patientSelect3.setName("母子");
                        LXRList.add(patientSelect3);

                        ReqPatientSelect patientSelect4 = new ReqPatientSelect();
                        patientSelect4.setName("母女");
                        LXRList.add(patientSelect4);

                        ReqPatientSelect patientSelect5 = new ReqPatientSelect();
                        patientSelect5.setName("其他");
                        LXRList.add(patientSelect5);
                    }

                    // Unlike the other four, the relation ListView is made fresh on each expand
                    // and bound to the same list.
                    LXRlistView = new ListView(ManageReqPatientActivity.this);
                    SelectPopWin(LXRList, manage_tv_LXR, LXRlistView);


                } else {
                    // Collapsing only hides the section and swaps the arrow; the loaded lists and
                    // picks are kept for the next expand.
                    manage_iv_genduo.setBackgroundResource(R.drawable.down_yerlow);
                    manage_ll_gengduo_info.setVisibility(View.GONE);
                    sllv_request_patient.smoothScrollBy(-500, 0);
                }
            } else if (v == manager_rl_quezhen) {
                // Diagnosis-date dialog; its listener rejects future dates.
                showQZDateDialog();
            } else if (v == manage_tv_LXR) {// 联系人
                // These dropdowns show whatever ListView SelectPopWin last prepared for that
                // field.
                ShowPopWin(manage_tv_LXR, LXRlistView);
            } else if (v == manage_tv_XL) {// 学历--文化程度
                ShowPopWin(manage_tv_XL, XLlistView);
            } else if (v == manage_tv_MZ) {// 民族
                ShowPopWin(manage_tv_MZ, MZlistView);
            } else if (v == manage_tv_ZY) {// 职业
                ShowPopWin(manage_tv_ZY, ZYlistView);
            } else if (v == manage_tv_M) {// 婚姻状况
                ShowPopWin(manage_tv_M, MlistView);
            } else if (v == patient_tv_ZYtime) {
                showZYDateDialog();
            } else if (v == patient_tv_CYtime) {
                showCYDateDialog();
            } else if (v == managerpatient_bt_patient) {// 添加患者

                // Submit reads every field, then checks in order: name present, phone present,
                // phone format via CharUtil.isMobileNO, and email format if given. Only the first
                // failing check shows a toast, and nothing is sent until all of them pass.
                java.lang.String tell = patient_et_tell.getText().toString();// 手机号
                java.lang.String cellPhone=patient_cellPhone.getText().toString();//家属电话
                java.lang.String name = patient_et_name.getText().toString();// 患者名称
                java.lang.String birthday = patient_et_birthday.getText().toString();// 生日
                java.lang.String bingfazheng = patient_et_bingfazheng.getText().toString();// 病发症
                java.lang.String age = et_age.getText().toString();//年龄
                java.lang.String hospitalDay=patient_tv_ZYDate.getText().toString();//住院日期
                // An empty age is sent as "0".
                if (TextUtils.isEmpty(age)) {
                    age = "0";
                }

                /* 患者性别 */
                java.lang.String sex = "";
                if (TextUtils.isEmpty(name)) {
                    PromptManager.showToast(ManageReqPatientActivity.this, "请输入患者名称");
                } else if (TextUtils.isEmpty(tell)) {
                    PromptManager.showToast(ManageReqPatientActivity.this, "请输入手机号");
                } else if (!CharUtil.isMobileNO(tell)) {
                    PromptManager.showToast(ManageReqPatientActivity.this, "请输入正确的手机号");
                } else {
                    if (boy.isChecked()) {
                        sex = "男";
                    }
                    if (girl.isChecked()) {
                        sex = "女";
                    }

                    // Null or empty ids become "" so the request carries empty strings here, not
                    // nulls.
                    if (TextUtils.isEmpty(req_tasgID)) {
                        req_tasgID = "";
                    }
                    if (TextUtils.isEmpty(Entityids)) {
                        Entityids = "";
                    }
                    sureTime = patient_tv_quezhen_time.getText().toString();
                    if (TextUtils.isEmpty(sureTime)) {
                        sureTime = "";
                    }

                    /* 复查日期*/
                    java.lang.String courseTimeYear = patient_et_BCyear.getText().toString();// 年
                    java.lang.String courseTimeMonth = patient_et_BCmonth.getText().toString();// 月
                    java.lang.String courseTimeDay = patient_et_BCday.getText().toString();// 日

                    // 身高 体重 BMI 体温
                    java.lang.String height = patient_et_SG.getText().toString();
                    java.lang.String weight = patient_et_TZ.getText().toString();
                    // The BMI text is sent as displayed by the watcher, which is blank while the
                    // height is 0.
                    java.lang.String bmi = patient_tv_bmi.getText().toString();
                    java.lang.String temperature = patient_et_TW.getText().toString();

                    // 邮箱 微信 QQ
                    java.lang.String YX = patient_et_YX.getText().toString();
                    java.lang.String WXH = patient_et_WXH.getText().toString();
                    java.lang.String QQH = patient_et_QQH.getText().toString();

                    // Email is optional and is validated only when something was typed.
                    if (!TextUtils.isEmpty(YX) && !CharUtil.checkEmail(YX)) {
                        PromptManager.showToast(ManageReqPatientActivity.this, "请输入正确的邮箱地址");
                    } else {

                        // 联系人及就诊信息
                        java.lang.String linkName = patient_et_LXR.getText().toString();
                        java.lang.String linkCellPhone = patient_et_LXR_phone.getText().toString();
                        java.lang.String idCardNum = patient_et_SFZ.getText().toString();
                        java.lang.String address = patient_et_adress.getText().toString();
                        java.lang.String communityHospital = patient_et_DW.getText().toString();
                        java.lang.String doctorName = patient_et_doctorname.getText().toString();
                        java.lang.String clinicNum = patient_et_MZH.getText().toString();
                        java.lang.String typeName = patient_et_BZ.getText().toString();
                        java.lang.String sickNum = patient_et_ZYH.getText().toString();
                        java.lang.String bedNum = patient_et_BCH.getText().toString();
                        java.lang.String outHospitalDiagnostic = patient_et_CYZD.getText().toString();
                        java.lang.String province = patient_et_SSQ.getText().toString();
                        java.lang.String city = patient_et_SXQ.getText().toString();

                        // 联系人关系 学历 民族 职业 婚姻状态
                        linkRelation = ID_LXR;
                        degreeId = ID_XL;
                        nationId = ID_MZ;
                        occupationId = ID_ZY;
                        marriageId = ID_M;
                        hospitalStartDate = patient_tv_ZYtime.getText().toString();//住院时间
                        hospitalEndDate = patient_tv_CYtime.getText().toString();//出院时间

                        // Almost every argument is a String, so the compiler cannot catch swapped
                        // positions. This order, including the literal "" before typeName, must
                        // match ReqPatientAsyncTask's constructor.
                        ReqPatientAsyncTask asyncTask = new ReqPatientAsyncTask(ManageReqPatientActivity.this, req_tasgID, name, tell,cellPhone, changbut, Entityids, sex, birthday, age, bingfazheng, sureTime, courseTimeYear,
                                courseTimeMonth, courseTimeDay, height, weight, bmi, temperature, linkName, linkCellPhone, linkRelation, idCardNum, degreeId, nationId, occupationId,
                                province, city, marriageId, communityHospital, doctorName, clinicNum, sickNum, bedNum, hospitalDay, outHospitalDiagnostic, "", typeName, hospitalStartDate, hospitalEndDate, address,
                                YX, WXH, QQH);

                        // The progress dialog is shown for the add request, unlike the option and
                        // lookup requests.
                        asyncTask.setShowProgressDialog(true);
                        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                            @Override
                            public void onComplete(BaseBean resultBean) {
                                super.onComplete(resultBean);
                                // Success is a text flag compared with "true"; any other value, or
                                // null, takes the else branch.
                                java.lang.String finis = resultBean.getSuccess();
                                java.lang.String message = resultBean.getContent();
                                // The server's message is shown whatever the outcome.
                                PromptManager.showToast(ManageReqPatientActivity.this, message);

                                if ("true".equals(finis)) {// 请求成功
                                    Intent data = new Intent();
                                    // Result code 1 with an empty intent tells the caller a
                                    // patient was added.
                                    setResult(1, data);
                                    finish();
                                } else {
                                    // On a failure response with a non-empty id, that patient is
                                    // fetched and opened in ManageItemPatientActivity with
                                    // isAuthority false. Without an id, only the toast remains and
                                    // the form stays open.
                                    final java.lang.String patientid = resultBean.getId();
                                    if (!TextUtils.isEmpty(patientid)) {
                                        ManagePantientAsyncTask asyncTask = new ManagePantientAsyncTask(ManageReqPatientActivity.this, "", "", patientid);
                                        asyncTask.setShowProgressDialog(false);
                                        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                                            @Override
                                            public void onComplete(BaseBean result) {
                                                super.onComplete(result);
                                                final Patient patien = (Patient) result;
                                                // Before opening the detail screen, an analytics
                                                // event is logged with the patient's name and the
                                                // current doctor's family name.
                                                if (patien != null) {
                                                    Map<java.lang.String, java.lang.String> map = new HashMap<java.lang.String, java.lang.String>();
                                                    map.put("huanzhexingming", patien.getPatientName());
                                                    map.put("yisheng", EconApplication.getInstance().getDoctorbean().getFamilyname());
                                                    MobclickAgent.onEvent(ManageReqPatientActivity.this, "huanzheguanli", map);

                                                    Intent intent = new Intent(ManageReqPatientActivity.this, ManageItemPatientActivity.class);
                                                    intent.putExtra("patient", patien);
                                                    intent.putExtra("isAuthority", false);
                                                    // Opened with request code 1, which onActivityResult
                                                    // here does not handle.
                                                    startActivityForResult(intent, 1);
                                                }
                                            }
                                        });
                                        asyncTask.execute();
                                    }
                                }
                            }
                        });
                        asyncTask.execute();

                    }
                }

            }
        }
    };

    /**
     * Seeds the birthday to 1970-01-01 and writes it out at once, with the age derived from it.
     */
    private void setDateTime() {
        mYear = 1970;
        mMonth = 0;
        mDay = 1;
        updateDateDisplay();
    }

    /**
     * Only seeds the triple; the text view is left blank until a date passes the listener.
     */
    private void setQZDateTime() {
        QZmYear = 1970;
        QZmMonth = 0;
        QZmDay = 1;
    }

    private void setZYDateTime() {
        ZYmYear = 1970;
        ZYmMonth = 0;
        ZYmDay = 1;
    }

    private void setCYDateTime() {
        CYmYear = 1970;
        CYmMonth = 0;
        CYmDay = 1;
    }

    // 日期监听事件
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            StringBuilder newbuilder = new StringBuilder().append(year).append("-").append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            long newdata = DateUtil.getDate(newbuilder.toString());
            Date date = new Date();
            long oldedata = date.getTime();
            if (newdata > oldedata) {
                showToast(getApplicationContext(), "请选择大于当日的日期", 0);
            } else {
                // Only accepted picks reach the triple, so the next showDateDialog reopens at this
                // date.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDateDisplay();
            }
        }
    };

    // 确诊日期监听
    private DatePickerDialog.OnDateSetListener QZmDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            StringBuilder newbuilder = new StringBuilder().append(year).append("-").append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            long newdata = DateUtil.getDate(newbuilder.toString());
            Date date = new Date();
            long oldedata = date.getTime();
            if (newdata > oldedata) {
                PromptManager.showToast(ManageReqPatientActivity.this, "请选择大于当日的日期");
            } else {
                QZmYear = year;
                QZmMonth = monthOfYear;
                QZmDay = dayOfMonth;
                updateQZDateDisplay();
            }
        }
    };

    //住院日期监听
    private DatePickerDialog.OnDateSetListener ZYmDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Reloaded from the text view so the check uses the discharge date as currently
            // displayed.
            hospitalEndDate = patient_tv_CYtime.getText().toString();

            StringBuilder newbuilder = new StringBuilder().append(year).append("-").append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            long zydata = DateUtil.getDate(newbuilder.toString());
            long cydata = DateUtil.getDate(hospitalEndDate.toString());

            // With no discharge date yet, the day count field is left untouched.
            if (TextUtils.isEmpty(hospitalEndDate)) {
                hospitalEndDate = "";
                ZYmYear = year;
                ZYmMonth = monthOfYear;
                ZYmDay = dayOfMonth;
                updateZYDateDisplay();
            } else {
                if (zydata > cydata) {
                    PromptManager.showToast(ManageReqPatientActivity.this, "出院时间应大于住院时间！");
                } else {
                    ZYmYear = year;
                    ZYmMonth = monthOfYear;
                    ZYmDay = dayOfMonth;
                    updateZYDateDisplay();
                    //住院天数
                    try {
                        // Days are counted from admission to discharge. If DateUtil throws, the
                        // trace is printed and the day count keeps its old text.
                        long day = DateUtil.getDaysBetween(newbuilder.toString(), hospitalEndDate.toString());
                        patient_tv_ZYDate.setText("" + day);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    //出院日期监听
    private DatePickerDialog.OnDateSetListener CYmDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            StringBuilder newbuilder = new StringBuilder().append(year).append("-").append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            hospitalStartDate = patient_tv_ZYtime.getText().toString();

            long cydata = DateUtil.getDate(newbuilder.toString());
            long zydata = DateUtil.getDate(hospitalStartDate.toString());

            // With no admission date yet, the pick is taken as is and no day count is computed.
            if (TextUtils.isEmpty(hospitalStartDate)) {
                hospitalStartDate = "";
                CYmYear = year;
                CYmMonth = monthOfYear;
                CYmDay = dayOfMonth;
                updateCYDateDisplay();
            } else {
                if (zydata > cydata) {
                    PromptManager.showToast(ManageReqPatientActivity.this, "出院时间应大于住院时间！");
                } else {
                    CYmYear = year;
                    CYmMonth = monthOfYear;
                    CYmDay = dayOfMonth;
                    updateCYDateDisplay();
                    //住院天数
                    try {
                        long day = DateUtil.getDaysBetween(hospitalStartDate.toString(), newbuilder.toString());
                        patient_tv_ZYDate.setText("" + day);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    //设置显示日期
    private void updateDateDisplay() {
        patient_et_birthday.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
        //年龄
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int currentYear = c.get(Calendar.YEAR);
        // The years are subtracted, and one is taken off when this year's birthday has not yet
        // been reached.
        int age = currentYear - mYear;
        // Both months are 0-based, so they compare directly. For example, with the current year 30
        // above the birth year, a birth month index of 7 and a current index of 2, the age is 30 -
        // 1 = 29.
        if (c.get(Calendar.MONTH) < mMonth
                || (c.get(Calendar.MONTH) == mMonth && c.get(Calendar.DAY_OF_MONTH) < mDay)) {
            age--;
        }
        // This overwrites any age typed by hand each time a birthday is accepted.
        et_age.setText("" + age);
    }

    // 日期选择器
    private void showDateDialog() {
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(ManageReqPatientActivity.this, mDateSetListener, mYear, mMonth, mDay);
        }
        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }

    // 确诊日期 选择器
    private void showQZDateDialog() {
        // Same build-once and reset-before-show pattern for the diagnosis date.
        if (QZdateDialog == null) {
            QZdateDialog = new DatePickerDialog(ManageReqPatientActivity.this, QZmDateSetListener, QZmYear, QZmMonth, QZmDay);
        }
        QZdateDialog.updateDate(QZmYear, QZmMonth, QZmDay);
        QZdateDialog.show();
    }

    //住院时间 选择器
    private void showZYDateDialog() {
        // Same pattern for the admission date, starting at 1970-01-01 until a pick is accepted.
        if (ZYdateDialog == null) {
            ZYdateDialog = new DatePickerDialog(ManageReqPatientActivity.this, ZYmDateSetListener, ZYmYear, ZYmMonth, ZYmDay);
        }
        ZYdateDialog.updateDate(ZYmYear, ZYmMonth, ZYmDay);
        ZYdateDialog.show();
    }

    //设置住院时间
    private void updateZYDateDisplay() {
        // Same zero-padded format as the other date fields, so DateUtil can parse it again in the
        // listeners.
        patient_tv_ZYtime.setText(new StringBuilder().append(ZYmYear).append("-").append((ZYmMonth + 1) < 10 ? "0" + (ZYmMonth + 1) : (ZYmMonth + 1)).append("-").append((ZYmDay < 10) ? "0" + ZYmDay : ZYmDay));
    }

    //出院时间 选择器
    private void showCYDateDialog() {
        // Same pattern for the discharge date.
        if (CYdateDialog == null) {
            CYdateDialog = new DatePickerDialog(ManageReqPatientActivity.this, CYmDateSetListener, CYmYear, CYmMonth, CYmDay);
        }
        CYdateDialog.updateDate(CYmYear, CYmMonth, CYmDay);
        CYdateDialog.show();
    }

    //设置出院时间
    private void updateCYDateDisplay() {
        // The admission listener reads this text back for its comparison.
        patient_tv_CYtime.setText(new StringBuilder().append(CYmYear).append("-").append((CYmMonth + 1) < 10 ? "0" + (CYmMonth + 1) : (CYmMonth + 1)).append("-").append((CYmDay < 10) ? "0" + CYmDay : CYmDay));
    }

    // 设置确诊日期
    private void updateQZDateDisplay() {
        // Submit reads this text as sureTime.
        patient_tv_quezhen_time.setText(new StringBuilder().append(QZmYear).append("-").append((QZmMonth + 1) < 10 ? "0" + (QZmMonth + 1) : (QZmMonth + 1)).append("-").append((QZmDay < 10) ? "0" + QZmDay : QZmDay));
    }

    // 读取所选联系人的姓名和电话
    private void getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            java.lang.String contactId = cursor.getString(idColumn);

            // 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new java.lang.String[]{contactId}, null);
            if (phone != null && phone.moveToFirst()) {
                int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameFieldColumnIndex = phone.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                java.lang.String tell = phone.getString(index);
                java.lang.String name = phone.getString(nameFieldColumnIndex);

                // "\\s*" removes every whitespace run, and the second replace removes hyphens, so
                // a number written in groups becomes one unbroken string for CharUtil.isMobileNO
                // at submit.
                if (tell.contains(" ")) {
                    tell = tell.replaceAll("\\s*", "");
                }
                if (tell.contains("-")) {
                    tell = tell.replaceAll("-", "");
                }

                patient_et_name.setText("");
                patient_et_tell.setText("");
                patient_et_name.setText(name);
                patient_et_tell.setText(tell);

                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
    }

    /**
     * Shared by height, weight and temperature. Only afterTextChanged does work.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable edt) {

            //获取当前的ID
            int currentID = getCurrentFocus().getId();
            int TZID = patient_et_TZ.getId();
            int SGID = patient_et_SG.getId();
            int TWID = patient_et_TW.getId();

            java.lang.String sg = patient_et_SG.getText().toString();
            java.lang.String tz = patient_et_TZ.getText().toString();
            java.lang.String tw = patient_et_TW.getText().toString();

            // Empty height or weight, or a lone dot, counts as "0" so parseDouble gets a number.
            if (TextUtils.isEmpty(tz) || ".".equals(tz)) {
                tz = "0";
            }
            if (TextUtils.isEmpty(sg) || ".".equals(sg)) {
                sg = "0";
            }

            // "#.##" drops trailing zeros, so 22.50 shows as 22.5 and 22.00 as 22.
            DecimalFormat df = new DecimalFormat("#.##");
            //体重
            if (currentID == TZID) {
                double hight = Double.parseDouble(sg);
                double width = Double.parseDouble(tz);
                // Height is entered in centimetres and divided by 100 to get metres. For weight 70
                // and height 175: 70 / (1.75 × 1.75) = 22.857, then Math.round(2285.7) = 2286 and
                // 2286 / 100.0 = 22.86. No BMI is shown while the height is 0.
                double bmi = width / ((hight / 100.0) * (hight / 100.0));
                long round = Math.round(100 * bmi);
                double value = round / 100.0;
                patient_tv_bmi.setText(hight > 0 ? "" + df.format(value) : "");
                //设置体重最多输入到小数点后两位
                java.lang.String temp = tz.toString();
                // Keeps at most two decimals. For "65.123", the dot is at 2 and three digits
                // follow, so the character at index 5 is deleted, giving "65.12". The delete fires
                // this watcher again with the shorter text. A leading dot (posDot 0) is not
                // trimmed.
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }
            } else if (currentID == SGID) {
                //身高
                if (!TextUtils.isEmpty(tz)) {
                    double hight = Double.parseDouble(sg);
                    double width = Double.parseDouble(tz);
                    // Same BMI formula as the weight branch, recomputed here when the height
                    // changes.
                    double bmi = width / ((hight / 100.0) * (hight / 100.0));
                    long round = Math.round(100 * bmi);
                    double value = round / 100.0;
                    patient_tv_bmi.setText(hight > 0 ? "" + df.format(value) : "");
                }
                //设置身高最多输入到小数点后两位
                java.lang.String temp = sg.toString();
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }

            } else if (currentID == TWID) {
                //设置体温最多输入到小数点后两位
                java.lang.String temp = tw.toString();
                int posDot = temp.indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {
                        edt.delete(posDot + 3, posDot + 4);
                    }
                }

            }
        }
    };


    /**
     * Draws the switch from changbut: a green track with the knob aligned right when on, and a
     * gray track with the knob aligned left when off. Fresh LayoutParams each time stop the left
     * and right rules from piling up on the knob.
     */
    private void ChangBut() {
        if (changbut) {
            iv_manage_open.setBackgroundResource(R.drawable.switch_bg_green);
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.iv_manage_open);
            imageViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_manage_open);
            iv_manage_white_open.setLayoutParams(imageViewParams);
        } else {
            iv_manage_open.setBackgroundResource(R.drawable.switch_bg_gray);
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageViewParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.iv_manage_open);
            imageViewParams.addRule(RelativeLayout.ALIGN_TOP, R.id.iv_manage_open);
            iv_manage_white_open.setLayoutParams(imageViewParams);
        }
    }

    /**
     * Results with null data are ignored. Code 2001 is handled only on RESULT_OK, while 120 and
     * 130 are read whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (2001 == requestCode && resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                // The cursor is moved to its first row before getContactPhone, which reads columns
                // straight from the current row.
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                cursor.moveToFirst();
                getContactPhone(cursor);
                cursor.close();
            } else if (requestCode == 120) {// 修改标签
                // Replaced even when the extra is absent, in which case getStringExtra gives null
                // and the tag ids become null.
                req_tasgID = data.getStringExtra("tasgID");
                java.lang.String lablename = data.getStringExtra("lableName");
                if (!TextUtils.isEmpty(lablename)) {
                    if (lablename.contains(",")) {
                        // ASCII commas become full-width commas for display only; req_tasgID keeps
                        // its own text.
                        lablename = lablename.replace(",", "，");
                    }
                    patient_tv_lablelist.setText(lablename);
                } else {
                    patient_tv_lablelist.setText("");
                }
            } else if (requestCode == 130) {// 修改病种
                // Both the ids and the shown name come from the disease picker; submit sends the
                // ids.
                Entityids = data.getStringExtra("tityid");
                java.lang.String entityname = data.getStringExtra("entityname");
                patient_tv_bingzhongitem.setText(entityname);
            }
        }
    }
}
