/*
 * Collects a new patient's details for a research project and sends them to the server as one
 * request. onCreate reads projectId and ProjectOwnType from the launching Intent, binds the form
 * in initView, then runs CaseHistoryPatientNumberAsyncTask to fetch the patient-code parts and the
 * list of plans for the cohort picker. The user fills the form through text fields, date pickers,
 * popup drop-down lists and three sub-activities (contact picker, labels, entity names), whose
 * results arrive in onActivityResult. Lists for the extra section load the first time it is
 * expanded. Pressing patient_bt_patient validates the fields in a fixed order, sends everything
 * through ReqPatientAsyncTask, and on a "true" success flag finishes with result code 1.
 */
package com.fenvorio.doctor.activity.research;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.LableActivity;
import com.fenvorio.doctor.activity.SetDocEntityNameActivity;
import com.fenvorio.doctor.adapter.ProjectPlanAdapter;
import com.fenvorio.doctor.adapter.SelectAdapter;
import com.fenvorio.doctor.asynctask.CaseHistoryPatientNumberAsyncTask;
import com.fenvorio.doctor.asynctask.ReqPatientAsyncTask;
import com.fenvorio.doctor.asynctask.ReqPatientSelectAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientNumber;
import com.fenvorio.doctor.bean.ProjectPlanBean;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 请求患者
 *
 */
public class ResearchReqPatientActivity extends BaseActivity {
    /**
     * 顶栏
     */
    private RelativeLayout piceserver_TitleBar;

    /**
     * 标题
     */
    private TextView title;

    /**
     * 返回
     */
    private ImageView back;
    /**
     * Scrolled by a fixed 500 pixels when the extra-information section is shown or hidden, so the
     * newly visible fields come into view.
     */
    private ScrollView sllv_request_patient;
    private LinearLayout patient_rl_plan,patient_rl_lable, patient_rl_bingzhong,
            patient_rl_birsday;
    private TextView patient_tv_phonepeople;
    private RelativeLayout patient_rl_genduo;

    private TextView patient_tv_M,patient_tv_duilie,patient_tv_jxsj;

    /**
     * 队列 view adapter
     */
    private ProjectPlanAdapter planAdapter;
    /**
     * Inflated once in createPlanDialog and reused every time the plan picker opens.
     */
    private View planDialogView;
    private Dialog planSelectDialog;
    private ListView planListView;

    /**
     * 基线时间的年月日
     */
    private int JXmYear;
    /**
     * Month is zero-based, as Calendar and DatePickerDialog use it; the display methods add one
     * before formatting.
     */
    private int JXmMonth;
    private int JXmDay;

    private ImageView iv_manage_open, iv_manage_white_open;
    /**
     * 日期选择控件
     */
    private DatePickerDialog dateDialog;
    /**
     * 基线时间的年月日
     */
    private DatePickerDialog JXdateDialog;
    /**
     * 疾病确诊时间的年月日
     */
    private DatePickerDialog QZdateDialog;
    /**
     * Seeded in initView by setQZDateTime but not shown until the user confirms a date, so
     * patient_tv_quezhen_time starts empty.
     */
    private int QZmYear;
    private int QZmMonth;
    private int QZmDay;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Becomes true on the first birthday click, so the default birthday and age are filled in only
     * once and later clicks keep the user's choice.
     */
    private boolean isShowTime = false;
    /**
     * Same one-shot guard for the JX date: the first click seeds it with today, later clicks
     * reopen on the last value.
     */
    private boolean isJXShowTime = false;
    //患者编码
    private EditText patient_et_hzbm,patient_et_blsjh, patient_et_nameABC;
    private EditText patient_et_drugCode;


    /**
     * The three parts below are concatenated into the patient code; they stay null when the server
     * reports project_flag as false.
     */
    protected String groupNumber;
    protected String projectcode;
    protected String patientNumber;

    protected String patientSerialNum;
    /**
     * When false, groupNumber is blanked so the patient code is built without it; the submit check
     * for a missing group number also needs this true.
     */
    protected boolean projectAuthorizeFlag;
    protected boolean project_flag;
    /**
     * Only set when project_flag is true; when true, the chosen plan's code is put between the
     * group number and the serial in the patient code, and submit requires a plan with a code.
     */
    protected boolean projectPlanMainFlag;

    private EditText patient_et_tell, patient_et_cellPhone, patient_et_name;
    private RadioButton boy, girl;
    private TextView patient_tv_birthday;
    private Button patient_bt_patient;
    private TextView patient_tv_bingzhongitem, patient_tv_lablelist;
    private TextView patient_et_bingfazheng;
    //病种实体名称编号组
    private String Entityids;
    private TextView patient_tv_quezhen_time;
    private EditText patient_et_BCyear, patient_et_BCmonth, patient_et_BCday;
    private EditText patient_et_SG, patient_et_TZ, patient_et_TW;
    private TextView patient_tv_bmi;
    private EditText patient_et_LXR, patient_et_LXR_phone, patient_et_SFZ,patient_et_SSQ,patient_et_SXQ,
            patient_et_adress, patient_et_DW, patient_et_doctorname,
            patient_et_MZH, patient_et_BZ, patient_et_ZYH,
            patient_et_BCH, patient_et_CYZD;
    private TextView patient_tv_LXR, patient_tv_XL, patient_tv_MZ,
            patient_tv_ZY, patient_tv_ZYtime, patient_tv_CYtime,patient_tv_ZYDate;
    private EditText et_age;
    private ImageView patient_iv_genduo;
    private LinearLayout patient_ll_gengduo_info;
    private LinearLayout patient_rl_quezhen;
    /**
     * 标签id
     */
    private String req_tasgID, sureTime;
    /**
     * Each ListView is created once (LXRlistView is recreated on every expansion) and passed to
     * the shared PopupWindow as its content when its TextView is tapped.
     */
    private ListView LXRlistView, XLlistView, MZlistView, ZYlistView, MlistView;
    /**
     * Null until the extra section is first expanded; the null check then fills each list only
     * once, so repeat expansions reuse the loaded items.
     */
    private List<ReqPatientSelect> LXRList, XLList, MZList, ZYList, MList;

    /**
     * One popup for all five drop-downs; only its content view changes between uses, and its width
     * is fixed by whichever anchor opened it first.
     */
    private PopupWindow popWin;
    /**
     * 患者入院时间和出院时间的年月日
     */
    private int ZYmYear;
    private int ZYmMonth;

    private int ZYmDay;
    private DatePickerDialog ZYdateDialog;

    private int CYmYear;
    private int CYmMonth;

    private int CYmDay;
    private DatePickerDialog CYdateDialog;

    /**
     * These are copied from the ID_ fields and the two hospital date TextViews just before the
     * request is built; the date listeners also overwrite the two hospital dates while picking.
     */
    private String linkRelation, degreeId, nationId, occupationId, marriageId,
            hospitalStartDate, hospitalEndDate, projectId;
    private String ProjectOwnType;


    /**
     * Each holds the id of the item chosen in its drop-down (for ID_LXR the item's name), and
     * stays "" if the user never picks, which is then what gets sent.
     */
    private String ID_LXR = "";
    private String ID_XL = "";
    private String ID_MZ = "";
    private String ID_ZY = "";
    private String ID_M = "";

    /**
     * Shared by reference with planAdapter; filling it and then calling notifyDataSetChanged is
     * what makes plans appear in the dialog.
     */
    private List<ProjectPlanBean> planList = new ArrayList<ProjectPlanBean>();

    /**
     * The plan last chosen, either picked in the dialog or set automatically when the server
     * returns exactly one plan.
     */
    private ProjectPlanBean currentPlan;

    /**
     * An empty projectPlanMainId means no plan has been chosen yet, which the submit checks reject
     * whenever plans exist.
     */
    private String projectPlanMainId = "",mainCode="";


    /**
     * Flipped on each tap of patient_rl_genduo; true shows the extra section and starts its list
     * loading.
     */
    private boolean isShowGengduo = false;

    /**
     * Order matters: initView must run before the async task is created, because its callback
     * writes into patient_et_hzbm, patient_tv_duilie and planAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_research_req_patient);


        // getStringExtra returns null when the caller did not supply the extra; the value is
        // passed on as is to both tasks.
        projectId = getIntent().getStringExtra("projectId");
        ProjectOwnType = getIntent().getStringExtra("ProjectOwnType");

        initView();

        CaseHistoryPatientNumberAsyncTask asyncTask = new CaseHistoryPatientNumberAsyncTask(
                this, projectId, ProjectOwnType);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                // A null bean leaves the patient code field empty and editable and the plan list
                // empty.
                if (bean != null) {
                    PatientNumber patientNumBer = (PatientNumber) bean;
                    project_flag = patientNumBer.isProjectFlag();

                    if(project_flag)
                    {
                        projectcode = patientNumBer.getProjectCode();
                        groupNumber = patientNumBer.getGroupNumber();
                        patientSerialNum = patientNumBer.getPatientSerialNum();

                        projectAuthorizeFlag = patientNumBer.isProjectAuthorizeFlag();

                        // A blanked part still takes part in the concatenation below, contributing
                        // nothing. For example code "P", group "01" and serial "007" give
                        // "P01007", or "P007" without authorisation.
                        if(!projectAuthorizeFlag)
                            groupNumber = "";

                        boolean ProjectEncodingFlag = patientNumBer.isProjectEncodingFlag();
                        if(!ProjectEncodingFlag)
                            projectcode = "";

                        projectPlanMainFlag = patientNumBer.isProjectPlanMainFlag();

                        // With project_flag true none of the parts is null here, so the string
                        // never contains "null".
                        patientNumber = projectcode + groupNumber + patientSerialNum;

                        if (!TextUtils.isEmpty(patientNumber)) {
                            patient_et_hzbm.setText(patientNumber);
                        }
                        // The code is generated rather than typed, so the field is locked whenever
                        // project_flag is true, even if the generated code is empty.
                        patient_et_hzbm.setFocusable(false);
                        patient_et_hzbm.setFocusableInTouchMode(false);
                    }



                    // Plans are appended to the list the adapter already holds; without
                    // notifyDataSetChanged the dialog would keep showing an empty list.
                    if (patientNumBer.getProjectPlanMainList() != null
                            && patientNumBer.getProjectPlanMainList().size() > 0) {

                        planList.addAll(patientNumBer.getProjectPlanMainList());
                        planAdapter.notifyDataSetChanged();

                        // With exactly one plan it is chosen automatically, so the user need not
                        // open the dialog and the submit check for a missing plan passes.
                        if (patientNumBer.getProjectPlanMainList().size() == 1) {
                            currentPlan = planList.get(0);

                            patient_tv_duilie
                                    .setText(currentPlan.getPlanMainName());
                            projectPlanMainId = currentPlan.getId();

                            mainCode = currentPlan.getPlanMainCode();

                            // Example: code "P", group "01", plan code "A", serial "007" give
                            // "P01A007"; without a plan code the earlier "P01007" is kept.
                            if(projectPlanMainFlag && !TextUtils.isEmpty(mainCode))
                            {
                                patientNumber = projectcode + groupNumber + mainCode + patientSerialNum;
                                patient_et_hzbm.setText(patientNumber);
                            }



                        }
                    } else {
                        // planList stays empty here, so the plan dialog never opens and the submit
                        // checks that require a plan are skipped.
                        patient_tv_duilie.setText("该项目下暂无队列");
                    }

                }
            }
        });
        asyncTask.execute();

    }

    @Override
    protected void initView() {
        // Binds every view by id and registers the single shared clickListener, which tells the
        // sources apart by reference.
        piceserver_TitleBar = (RelativeLayout) findViewById(R.id.TitleBar);
        piceserver_TitleBar.setVisibility(View.VISIBLE);
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);

        title.setText(R.string.request_patient);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);

        sllv_request_patient = (ScrollView) findViewById(R.id.sllv_request_patient);

        //队列
        patient_rl_plan = (LinearLayout) findViewById(R.id.patient_rl_plan);
        patient_tv_duilie = (TextView) findViewById(R.id.patient_tv_duilie);
        patient_tv_jxsj = (TextView) findViewById(R.id.patient_tv_jxsj);
        patient_et_hzbm = (EditText) findViewById(R.id.patient_et_hzbm);
        patient_et_blsjh = (EditText) findViewById(R.id.patient_et_blsjh);
        patient_et_nameABC = (EditText) findViewById(R.id.patient_et_nameABC);
        patient_et_drugCode = (EditText) findViewById(R.id.patient_et_drugCode);

        patient_rl_plan.setOnClickListener(clickListener);
        patient_tv_jxsj.setOnClickListener(clickListener);

        patient_rl_lable = (LinearLayout) findViewById(R.id.patient_rl_lable);

        patient_rl_bingzhong = (LinearLayout) findViewById(R.id.patient_rl_bingzhong);
        patient_rl_birsday = (LinearLayout) findViewById(R.id.patient_rl_birsday);
        patient_et_tell = (EditText) findViewById(R.id.patient_et_tell);
        patient_et_cellPhone = (EditText) findViewById(R.id.patient_et_cellPhone);
        patient_et_name = (EditText) findViewById(R.id.patient_et_name);
        patient_tv_phonepeople = (TextView) findViewById(R.id.patient_tv_phonepeople);

        boy = (RadioButton) findViewById(R.id.boy);
        girl = (RadioButton) findViewById(R.id.girl);
        patient_tv_birthday = (TextView) findViewById(R.id.patient_et_birthday);

        patient_bt_patient = (Button) findViewById(R.id.patient_bt_patient);
        patient_tv_bingzhongitem = (TextView) findViewById(R.id.patient_tv_bingzhongitem);
        patient_tv_lablelist = (TextView) findViewById(R.id.patient_tv_lablelist);
        patient_et_bingfazheng = (TextView) findViewById(R.id.patient_et_bingfazheng);
        patient_rl_genduo = (RelativeLayout) findViewById(R.id.patient_rl_genduo);
        patient_iv_genduo = (ImageView) findViewById(R.id.patient_iv_genduo);
        patient_ll_gengduo_info = (LinearLayout) findViewById(R.id.patient_ll_gengduo_info);
        patient_rl_quezhen = (LinearLayout) findViewById(R.id.patient_rl_quezhen);
        patient_tv_quezhen_time = (TextView) findViewById(R.id.patient_tv_quezhen_time);

        patient_et_BCyear = (EditText) findViewById(R.id.patient_et_BCyear);
        patient_et_BCmonth = (EditText) findViewById(R.id.patient_et_BCmonth);
        patient_et_BCday = (EditText) findViewById(R.id.patient_et_BCday);

        patient_et_SG = (EditText) findViewById(R.id.patient_et_SG);
        patient_et_TZ = (EditText) findViewById(R.id.patient_et_TZ);
        patient_et_TW = (EditText) findViewById(R.id.patient_et_TW);

        // One shared watcher serves all three fields; it uses the focused view to tell which field
        // changed, so the fields must be edited by the user while focused.
        patient_et_TZ.addTextChangedListener(textWatcher);
        patient_et_SG.addTextChangedListener(textWatcher);
        patient_et_TW.addTextChangedListener(textWatcher);
        patient_tv_bmi = (TextView) findViewById(R.id.patient_tv_bmi);

        patient_et_LXR = (EditText) findViewById(R.id.patient_et_LXR);
        patient_et_LXR_phone = (EditText) findViewById(R.id.patient_et_LXR_phone);
        patient_et_SFZ = (EditText) findViewById(R.id.patient_et_SFZ);
        patient_et_adress = (EditText) findViewById(R.id.patient_et_adress);


        patient_et_DW = (EditText) findViewById(R.id.patient_et_DW);
        patient_et_doctorname = (EditText) findViewById(R.id.patient_et_doctorname);
        patient_et_MZH = (EditText) findViewById(R.id.patient_et_MZH);
        patient_et_BZ = (EditText) findViewById(R.id.patient_et_BZ);
        patient_et_ZYH = (EditText) findViewById(R.id.patient_et_ZYH);
        patient_et_BCH = (EditText) findViewById(R.id.patient_et_BCH);

        patient_tv_ZYtime = (TextView) findViewById(R.id.patient_tv_ZYtime);
        patient_tv_CYtime = (TextView) findViewById(R.id.patient_tv_CYtime);
        patient_tv_ZYDate = (TextView) findViewById(R.id.patient_tv_ZYDate);
        patient_et_CYZD = (EditText) findViewById(R.id.patient_et_CYZD);

        patient_et_SSQ = (EditText) findViewById(R.id.patient_et_SSQ);
        patient_et_SXQ = (EditText) findViewById(R.id.patient_et_SXQ);
        patient_tv_LXR = (TextView) findViewById(R.id.patient_tv_LXR);
        patient_tv_XL = (TextView) findViewById(R.id.patient_tv_XL);
        patient_tv_MZ = (TextView) findViewById(R.id.patient_tv_MZ);
        patient_tv_ZY = (TextView) findViewById(R.id.patient_tv_ZY);
        patient_tv_M = (TextView) findViewById(R.id.manage_tv_M);
        et_age = (EditText) findViewById(R.id.et_age);

        iv_manage_open = (ImageView) findViewById(R.id.iv_manage_open);
        iv_manage_white_open = (ImageView) findViewById(R.id.iv_manage_white);

        patient_tv_CYtime.setOnClickListener(clickListener);
        patient_tv_ZYtime.setOnClickListener(clickListener);

        patient_bt_patient.setOnClickListener(clickListener);
        patient_tv_phonepeople.setOnClickListener(clickListener);
        patient_rl_lable.setOnClickListener(clickListener);
        patient_rl_birsday.setOnClickListener(clickListener);
        patient_rl_bingzhong.setOnClickListener(clickListener);
        patient_rl_genduo.setOnClickListener(clickListener);
        patient_rl_quezhen.setOnClickListener(clickListener);
        patient_tv_LXR.setOnClickListener(clickListener);
        patient_tv_XL.setOnClickListener(clickListener);
        patient_tv_MZ.setOnClickListener(clickListener);
        patient_tv_ZY.setOnClickListener(clickListener);
        patient_tv_M.setOnClickListener(clickListener);
        iv_manage_white_open.setOnClickListener(clickListener);

        // Seeds the QZ, ZY and CY pickers so their dialogs open on a valid date; unlike the
        // birthday, nothing is written to the screen yet.
        setQZDateTime();
        setZYDateTime();
        setCYDateTime();

        // createPlanDialog must run first because it assigns planListView; the adapter made here
        // replaces the one made there, both wrapping the same planList, and it is the one notified
        // in onCreate.
        createPlanDialog();
        planAdapter = new ProjectPlanAdapter(planList, this);
        planListView.setAdapter(planAdapter);

    }


    /**
     * 初始化队列列表dialog
     */
    private void createPlanDialog() {
        // Builds the plan picker dialog once; clickListener shows it and the item listener below
        // hides it after a choice.
        planDialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_plan_select, null);

        planSelectDialog = EconDialogUtil.createSlideDownUpDialog(this,
                planDialogView);

        planListView = (ListView) planDialogView
                .findViewById(R.id.planListView);

        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes planList directly, which holds because the adapter shows
                // planList in its own order.
                currentPlan = planList.get(position);
                patient_tv_duilie.setText(currentPlan.getPlanMainName());

                mainCode = currentPlan.getPlanMainCode();

                projectPlanMainId = currentPlan.getId();

                // projectPlanMainFlag can only be true after the server set project_flag, so the
                // code parts used here have been assigned. A plan with an empty code leaves the
                // previous patient code in the field.
                if (projectPlanMainFlag && !TextUtils.isEmpty(mainCode)) {
                    patientNumber = projectcode + groupNumber + mainCode
                            + patientSerialNum;
                    patient_et_hzbm.setText(patientNumber);
                }

                planSelectDialog.dismiss();
            }
        });
        planAdapter = new ProjectPlanAdapter(planList, this);
        planListView.setAdapter(planAdapter);
    }

    //下拉列表
    private void SelectPopWin(final List<ReqPatientSelect> list,
                              final TextView v, ListView listView) {

        // Prepares a drop-down: styles the ListView, fills it with the given items and links each
        // tap back to the TextView v. It shows nothing; ShowPopWin does that later.
        listView.setBackgroundResource(R.drawable.listview_background);
        listView.setDivider(null);

        listView.setSelector(getResources().getDrawable(R.drawable.list_selector));
        listView.setVerticalScrollBarEnabled(false);

        listView.setAdapter(new SelectAdapter(this, list));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                v.setText(list.get(position).getName());
                String ID = list.get(position).getId();
                // The TextView passed in decides which ID_ field gets the tap. The relation list
                // keeps the name, because its items are built locally with only a name set.
                if(v == patient_tv_LXR)
                    ID_LXR = list.get(position).getName();
                else if(v == patient_tv_XL)
                    ID_XL = ID;
                else if(v == patient_tv_MZ)
                    ID_MZ = ID;
                else if(v == patient_tv_ZY)
                    ID_ZY = ID;
                else if(v == patient_tv_M)
                    ID_M = ID;

                // popWin exists here, because items can only be tapped after ShowPopWin has
                // created and shown it.
                popWin.dismiss();
            }

        });
    }

    //显示下拉列表
    private void ShowPopWin(TextView v, ListView listView) {
        // Created on first use only, so width comes from the first anchor tapped and the height is
        // a fixed 300 pixels for every list.
        if (popWin == null) {
            popWin = new PopupWindow(this);
            popWin.setWidth(v.getWidth());
            popWin.setHeight(300);
            popWin.setOutsideTouchable(true);
            popWin.setFocusable(true);
        }
        // Swapping the content view lets one popup serve all five lists; it appears just below the
        // tapped TextView.
        popWin.setContentView(listView);
        popWin.showAsDropDown(v, 0, 0);
    }

    //默认初始时间
    private void setDateTime() {
        // Default birthday is year 1970, month index 0, day 1; updateDateDisplay writes it out and
        // fills the age field at the same time.
        mYear = 1970;
        mMonth = 0;
        mDay = 1;
        updateDateDisplay();
    }

    private void setJXDateTime()
    {
        // JX defaults to the current device date instead of the fixed 1970 default used by the
        // other pickers.
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        JXmYear = c.get(Calendar.YEAR);
        JXmMonth = c.get(Calendar.MONTH);
        JXmDay = c.get(Calendar.DATE);
        updateJXDateDisplay();
    }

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

    //选择出生日期
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Builds a zero-padded yyyy-MM-dd string so DateUtil.getDate can parse it; monthOfYear
            // 2 and day 5 give the suffix "-03-05".
            StringBuilder newbuilder = new StringBuilder().append(year)
                    .append("-").append(
                            (monthOfYear + 1) < 10 ? "0"
                                    + (monthOfYear + 1) : (monthOfYear + 1))
                    .append("-").append(
                            (dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);

            long newdata = DateUtil.getDate(newbuilder.toString());

            Date date = new Date();
            long oldedata = date.getTime();

            // A birthday later than the current moment is refused with a toast and the previous
            // value kept; today itself is accepted because its parsed time is not after now.
            if (newdata > oldedata) {
                showToast(getApplicationContext(), "请选择大于当日的日期", Toast.LENGTH_SHORT);

            } else {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDateDisplay();
            }
        }

    };

    //基线时间选择监听
    private DatePickerDialog.OnDateSetListener JXmDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The JX date has no range check, so past and future dates are both accepted.
            JXmYear = year;
            JXmMonth = monthOfYear;
            JXmDay = dayOfMonth;
            updateJXDateDisplay();
        }

    };

    //疾病确诊时间选择监听
    private DatePickerDialog.OnDateSetListener QZmDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Same future-date rule as the birthday: a QZ date later than now only shows a toast
            // and keeps the earlier value.
            StringBuilder newbuilder = new StringBuilder().append(year)
                    .append("-").append(
                            (monthOfYear + 1) < 10 ? "0"
                                    + (monthOfYear + 1) : (monthOfYear + 1))
                    .append("-").append(
                            (dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);

            long newdata = DateUtil.getDate(newbuilder.toString());

            Date date = new Date();
            long oldedata = date.getTime();

            if (newdata > oldedata) {
                PromptManager.showToast(ResearchReqPatientActivity.this,
                        "请选择大于当日的日期");
            } else {
                QZmYear = year;
                QZmMonth = monthOfYear;
                QZmDay = dayOfMonth;
                updateQZDateDisplay();
            }

        }

    };

    //入院时间选择监听
    private DatePickerDialog.OnDateSetListener ZYmDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Reads the CY date from its TextView, so the check below compares against whatever is
            // currently shown, or an empty string if none was picked.
            hospitalEndDate = patient_tv_CYtime.getText().toString();
            StringBuilder newbuilder = new StringBuilder().append(year)
                    .append("-").append(
                            (monthOfYear + 1) < 10 ? "0"
                                    + (monthOfYear + 1) : (monthOfYear + 1))
                    .append("-").append(
                            (dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            // Both strings are parsed before the empty check; the result for the empty CY string
            // is only used when CY text exists.
            long zydata = DateUtil.getDate(newbuilder.toString());
            long cydata = DateUtil.getDate(hospitalEndDate.toString());
            // With no CY date there is nothing to compare against, so any ZY date is accepted and
            // the day count is left unchanged.
            if (TextUtils.isEmpty(hospitalEndDate)) {
                hospitalEndDate = "";
                ZYmYear = year;
                ZYmMonth = monthOfYear;
                ZYmDay = dayOfMonth;
                updateZYDateDisplay();
            } else if (zydata > cydata) {

                // A ZY date after the shown CY date is refused; equal dates pass and give a day
                // count from getDaysBetween.
                PromptManager.showToast(ResearchReqPatientActivity.this,
                        "出院时间应大于住院时间！");
            } else


            {
                // Accepted ZY date: store it, show it, then recompute patient_tv_ZYDate as the
                // days from the new ZY date to the shown CY date.
                ZYmYear = year;
                ZYmMonth = monthOfYear;
                ZYmDay = dayOfMonth;
                updateZYDateDisplay();

                try {
                    // Parsing failures are printed and patient_tv_ZYDate keeps its previous text.
                    long day = DateUtil.getDaysBetween(newbuilder.toString(),hospitalEndDate.toString());
                    patient_tv_ZYDate.setText(""+day);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * 出院时间CYmDateSetListener
     */
    private DatePickerDialog.OnDateSetListener CYmDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Mirror of the ZY listener with the roles swapped: the new date is the CY end,
            // compared against the ZY date shown on screen.
            StringBuilder newbuilder = new StringBuilder().append(year)
                    .append("-").append(
                            (monthOfYear + 1) < 10 ? "0"
                                    + (monthOfYear + 1) : (monthOfYear + 1))
                    .append("-").append(
                            (dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            hospitalStartDate = patient_tv_ZYtime.getText().toString();
            long cydata = DateUtil.getDate(newbuilder.toString());
            long zydata = DateUtil.getDate(hospitalStartDate.toString());

            // With no ZY date chosen yet, any CY date is accepted and no day count is computed.
            if (TextUtils.isEmpty(hospitalStartDate)) {
                hospitalStartDate = "";
                CYmYear = year;
                CYmMonth = monthOfYear;
                CYmDay = dayOfMonth;
                updateCYDateDisplay();
            } else if (zydata > cydata) {

                // Rejects a CY date earlier than the shown ZY date; the same date on both sides is
                // allowed.
                PromptManager.showToast(ResearchReqPatientActivity.this,
                        "出院时间应大于住院时间！");
            } else {
                CYmYear = year;
                CYmMonth = monthOfYear;
                CYmDay = dayOfMonth;
                updateCYDateDisplay();

                try {
                    // Argument order is ZY first, CY second, matching the ZY listener, so both
                    // listeners compute the count in the same direction.
                    long day = DateUtil.getDaysBetween(hospitalStartDate.toString(),newbuilder.toString());
                    patient_tv_ZYDate.setText(""+day);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //文本框监听
    private TextWatcher textWatcher = new TextWatcher() {

        // Only afterTextChanged does work; the other two callbacks must exist to satisfy the
        // interface.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // The focused view tells which of the three fields fired, since s does not identify
            // its source field.
            int currentID = getCurrentFocus().getId();

            int TZID = patient_et_TZ.getId();
            int SGID = patient_et_SG.getId();

            int TWID = patient_et_TW.getId();

            // All three values are re-read from the fields, so BMI always uses the current height
            // and weight regardless of which one changed.
            String sg = patient_et_SG.getText().toString();
            String tz = patient_et_TZ.getText().toString();
            String tw = patient_et_TW.getText().toString();

            // Empty inputs become "0" so parseDouble does not throw; a weight of 0 gives a BMI of
            // 0, and a height of 0 hides the BMI.
            if (TextUtils.isEmpty(sg))
                sg = "0";
            if (TextUtils.isEmpty(tz))
                tz = "0";

            // "#.##" drops trailing zeros, so a rounded 22.50 shows as "22.5".
            DecimalFormat df = new DecimalFormat("#.##");
            if (currentID == TZID) {
                double hight = Double.parseDouble(sg);
                double width = Double.parseDouble(tz);
                // Height is entered in centimetres and weight in kilograms: 170 and 65 give 65 /
                // (1.7 × 1.7) = 22.4913..., rounded to 2249 hundredths, shown as "22.49".
                double bmi = width / ((hight / 100) * (hight / 100));

                long round = Math.round(bmi * 100);
                bmi = round / 100.00;

                // A zero height makes bmi infinite, which is why the text is only filled when
                // hight is positive.
                patient_tv_bmi.setText(hight > 0 ? "" + df.format(bmi) : "");

                // Keeps at most two decimals. For "12.345" posDot is 2 and three digits follow, so
                // the character at index 5 is deleted, leaving "12.34". The delete fires this
                // watcher again, which repeats until two decimals remain.
                String temp = tz.toString();
                int posDot = (temp).indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {

                        // Only one character is removed per pass; deleting from s changes the
                        // field and fires the watcher again, so longer pasted tails are trimmed
                        // one digit at a time.
                        s.delete(posDot + 3, posDot + 4);

                    }
                }

            } else if (currentID == SGID) {
                // tz was already defaulted to "0" above, so this branch recomputes BMI on each
                // height change.
                if (!TextUtils.isEmpty(tz)) {
                    double hight = Double.parseDouble(sg);
                    double width = Double.parseDouble(tz);
                    double bmi = width / ((hight / 100) * (hight / 100));

                    long round = Math.round(bmi * 100);
                    bmi = round / 100.00;

                    patient_tv_bmi.setText(hight > 0 ? "" + df.format(bmi) : "");
                }

                // Same two-decimal trim as for weight; posDot > 0 means a value that starts with
                // the dot, such as ".123", is not trimmed.
                String temp = sg.toString();
                int posDot = (temp).indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {

                        s.delete(posDot + 3, posDot + 4);

                    }
                }
            } else if (currentID == TWID) {
                // Temperature only gets the decimal trim; it takes no part in BMI and is not
                // defaulted, so an empty value stays empty.
                String temp = tw.toString();
                int posDot = (temp).indexOf(".");
                if (posDot > 0) {
                    if (temp.length() - posDot - 1 > 2) {

                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        }
    };

    //更新出生日期
    private void updateDateDisplay() {
        // Writes the birthday as zero-padded yyyy-MM-dd from the stored zero-based month, then
        // derives the age shown in et_age.
        patient_tv_birthday.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay));

        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // The age uses the device's current date, so it is recomputed each time a birthday is
        // confirmed.
        int mY_ear = c.get(Calendar.YEAR);

        // The years are subtracted, and one is taken off when this year's birthday has not yet
        // been reached.
        int age = mY_ear - mYear;
        // Example: with mMonth index 5 and current month index 3, the birthday is still ahead this
        // year, so a year difference of 40 becomes 39. Same month with an earlier current day also
        // subtracts one.
        if (c.get(Calendar.MONTH) < mMonth
                || (c.get(Calendar.MONTH) == mMonth && c.get(Calendar.DAY_OF_MONTH) < mDay)) {
            age--;
        }

        // The age field stays editable, so the user can overwrite the computed value before
        // submitting.
        et_age.setText(""+age);
    }

    //更新基线时间
    private void updateJXDateDisplay()
    {
        // The JX text is what submit checks for and sends as jxsj, so the baseline date is
        // required only through this view.
        patient_tv_jxsj.setText(new StringBuilder().append(JXmYear).append("-")
                .append((JXmMonth + 1) < 10 ? "0" + (JXmMonth + 1) : (JXmMonth + 1))
                .append("-").append((JXmDay < 10) ? "0" + JXmDay : JXmDay));
    }

    //更新疾病确诊时间
    private void updateQZDateDisplay() {
        // Same zero-padded formatting; this text is read back as sureTime at submit.
        patient_tv_quezhen_time
                .setText(new StringBuilder().append(QZmYear).append("-")
                        .append((QZmMonth + 1) < 10 ? "0" + (QZmMonth + 1)
                                : (QZmMonth + 1))
                        .append("-")
                        .append((QZmDay < 10) ? "0" + QZmDay : QZmDay));
    }

    //跟新入院时间
    private void updateZYDateDisplay() {
        // Besides display, this text is what the CY listener and submit read, so the shown text
        // acts as the stored ZY date.
        patient_tv_ZYtime.setText(new StringBuilder().append(ZYmYear).append("-")
                .append((ZYmMonth + 1) < 10 ? "0" + (ZYmMonth + 1)
                        : (ZYmMonth + 1))
                .append("-").append((ZYmDay < 10) ? "0" + ZYmDay : ZYmDay));
    }

    // 更新出院时间
    private void updateCYDateDisplay() {
        // Read back by the ZY listener for its range check and by submit as hospitalEndDate.
        patient_tv_CYtime.setText(new StringBuilder().append(CYmYear).append("-")
                .append((CYmMonth + 1) < 10 ? "0" + (CYmMonth + 1)
                        : (CYmMonth + 1))
                .append("-").append((CYmDay < 10) ? "0" + CYmDay : CYmDay));
    }

    //显示日期框
    private void showDateDialog() {
        // The dialog is built lazily once; updateDate on every show makes it reopen on the stored
        // birthday, not the last wheel position.
        if(dateDialog == null) {
            dateDialog = new DatePickerDialog(this, mDateSetListener,
                    mYear, mMonth, mDay);
        }
        // mYear is seeded by setDateTime before the first call, since clickListener runs that on
        // the first click.
        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }

    //基线时间
    private void showJXDateDialog()
    {
        // Lazily created; updateDate reopens it on the current JX value, which defaults to today
        // on the first click.
        if(JXdateDialog == null) {
            JXdateDialog = new DatePickerDialog(this, JXmDateSetListener,
                    JXmYear, JXmMonth, JXmDay);
        }
        JXdateDialog.updateDate(JXmYear, JXmMonth, JXmDay);
        JXdateDialog.show();
    }

    //显示疾病确诊
    private void showQZDateDialog() {
        // Built on first use from the QZ date seeded in initView, then synced to the stored value
        // on every show.
        if (QZdateDialog == null) {

            QZdateDialog = new DatePickerDialog(this, QZmDateSetListener, QZmYear,
                    QZmMonth, QZmDay);
        }
        QZdateDialog.updateDate(QZmYear, QZmMonth, QZmDay);
        QZdateDialog.show();
    }

    //显示入院时间
    private void showZYDateDialog() {
        // Reopens on the last accepted ZY date; a refused pick does not change the stored fields.
        if (ZYdateDialog == null) {
            ZYdateDialog = new DatePickerDialog(this, ZYmDateSetListener, ZYmYear,
                    ZYmMonth, ZYmDay);
        }

        ZYdateDialog.updateDate(ZYmYear, ZYmMonth, ZYmDay);
        ZYdateDialog.show();
    }

    /**
     * 显示出院时间dialog
     */
    private void showCYDateDialog() {
        // Reopens on the last accepted CY date, or the seeded default if none was accepted.
        if (CYdateDialog == null) {
            CYdateDialog = new DatePickerDialog(this, CYmDateSetListener, CYmYear,
                    CYmMonth, CYmDay);
        }

        CYdateDialog.updateDate(CYmYear, CYmMonth, CYmDay);
        CYdateDialog.show();
    }

    //btn点击监听
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener for every clickable view; it branches on object identity, so each new
            // clickable view needs its own branch here.
            if (v == back) {
                finish();
            }else if(v == patient_rl_plan)
            {
                // The dialog only opens once plans have loaded, and a second tap while it is open
                // does nothing.
                if(planList.size()>0 && planSelectDialog != null && !planSelectDialog.isShowing()){
                    planSelectDialog.show();
                }
            }else if(v == patient_tv_jxsj)
            {
                // The first click seeds today's date and writes it into patient_tv_jxsj before the
                // dialog opens, so even cancelling leaves a JX date.
                if(!isJXShowTime)
                {
                    isJXShowTime = true;
                    setJXDateTime();
                }
                showJXDateDialog();
            }
            else if (v == patient_tv_phonepeople) {

                // Opens the system contact picker; the chosen contact comes back in
                // onActivityResult under request 2001.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 2001);
            } else if (v == patient_rl_lable) {
                // Label selection returns under request 120 with the chosen ids and names.
                Intent intent = new Intent(ResearchReqPatientActivity.this,
                        LableActivity.class);
                intent.putExtra("activity", "ManageReqPatientActivity");
                // The extra is added whenever req_tasgID is not the empty string, including before
                // any result, when it is still null.
                if (!"".equals(req_tasgID)) {
                    intent.putExtra("tagids", req_tasgID);
                }
                startActivityForResult(intent, 120);
            } else if (v == patient_rl_birsday) {
                // Cancelling the first dialog still leaves the default birthday and its age in the
                // form, since setDateTime writes them before the dialog shows.
                if (!isShowTime) {
                    isShowTime = true;
                    setDateTime();
                }
                showDateDialog();
            } else if (v == iv_manage_white_open) {
                // Flips the switch state sent with the request and redraws the knob position.
                changbut = !changbut;
                ChangBut();
            } else if (v == patient_rl_bingzhong) {
                // Entity selection returns under request 130 with new ids and display names.
                Intent intent = new Intent(ResearchReqPatientActivity.this,
                        SetDocEntityNameActivity.class);
                intent.putExtra("Entityids", Entityids);
                intent.putExtra("forresult", "SetDocEntityNameActivity");
                startActivityForResult(intent, 130);
            } else if (v == patient_rl_genduo) {
                // Expanding shows the extra fields, starts loading the server lists and prepares
                // the relation list; collapsing only hides and scrolls back.
                isShowGengduo = !isShowGengduo;
                if (isShowGengduo) {

                    patient_iv_genduo.setBackgroundResource(R.drawable.up_yerlow);
                    patient_ll_gengduo_info.setVisibility(View.VISIBLE);
                    // Scrolls by 500 pixels over 500 milliseconds to bring the revealed section
                    // into view.
                    sllv_request_patient.smoothScrollBy(500, 500);

                    // Loads the XL, MZ, ZY and M lists without a progress dialog; until it
                    // completes, their views are null and tapping those fields passes null to
                    // ShowPopWin.
                    ReqPatientSelectAsyncTask selectAsyncTask = new ReqPatientSelectAsyncTask(ResearchReqPatientActivity.this);
                    selectAsyncTask.setShowProgressDialog(false);
                    selectAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            super.onComplete(bean);
                            ReqPatientList patientList = (ReqPatientList) bean;
                            // Each list is filled only when still null, so later expansions rerun
                            // the request but keep the items loaded the first time.
                            if (XLList == null) {
                                XLList = new ArrayList<ReqPatientSelect>();
                                XLList.addAll(patientList.getEducationalLis());
                            }
                            if (XLlistView == null)
                                XLlistView = new ListView(ResearchReqPatientActivity.this);
                            SelectPopWin(XLList, patient_tv_XL, XLlistView);

                            if (MZList == null) {
                                MZList = new ArrayList<ReqPatientSelect>();
                                MZList.addAll(patientList.getNationlList());
                            }
                            if (MZlistView == null)
                                MZlistView = new ListView(ResearchReqPatientActivity.this);
                            SelectPopWin(MZList, patient_tv_MZ, MZlistView);

                            if (ZYList == null) {
                                ZYList = new ArrayList<ReqPatientSelect>();
                                ZYList.addAll(patientList.getOccupationList());
                            }
                            if (ZYlistView == null)
                                ZYlistView = new ListView(ResearchReqPatientActivity.this);
                            SelectPopWin(ZYList, patient_tv_ZY, ZYlistView);

                            if (MList == null) {
                                MList = new ArrayList<ReqPatientSelect>();
                                MList.addAll(patientList.getMarriageList());
                            }
                            if (MlistView == null)
                                MlistView = new ListView(ResearchReqPatientActivity.this);
                            SelectPopWin(MList, patient_tv_M, MlistView);
                        }
                    });
                    selectAsyncTask.execute();


                    // 联系人关系选项只在首次展开时填充
                    if (LXRList == null) {
                        // The six relation items get only a name and no id, which is why the LXR
                        // branch of SelectPopWin stores the name.
                        LXRList = new ArrayList<ReqPatientSelect>();
                        ReqPatientSelect reqPatientSelect = new ReqPatientSelect();
                        reqPatientSelect.setName("夫妻");
                        LXRList.add(reqPatientSelect);

                        ReqPatientSelect reqPatientSelect1 = new ReqPatientSelect();
                        reqPatientSelect1.setName("父子");
                        LXRList.add(reqPatientSelect1);

                        ReqPatientSelect reqPatientSelect2 = new ReqPatientSelect();
                        reqPatientSelect2.setName("父女");
                        LXRList.add(reqPatientSelect2);

                        ReqPatientSelect reqPatientSelect3 = new ReqPatientSelect();
                        reqPatientSelect3.setName("母子");
                        LXRList.add(reqPatientSelect3);

                        ReqPatientSelect reqPatientSelect4 = new ReqPatientSelect();
                        reqPatientSelect4.setName("母女");
                        LXRList.add(reqPatientSelect4);

                        ReqPatientSelect reqPatientSelect5 = new ReqPatientSelect();
                        reqPatientSelect5.setName("其他");
                        LXRList.add(reqPatientSelect5);
                    }
                    // A new ListView is made on each expansion and given the same list; the popup
                    // uses whichever one was made last.
                    LXRlistView = new ListView(ResearchReqPatientActivity.this);
                    SelectPopWin(LXRList, patient_tv_LXR, LXRlistView);
                } else {
                    patient_iv_genduo
                            .setBackgroundResource(R.drawable.down_yerlow);
                    patient_ll_gengduo_info.setVisibility(View.GONE);
                    // Collapsing scrolls back up by the same 500 pixels.
                    sllv_request_patient.smoothScrollBy(-500, 0);
                }
            } else if (v == patient_rl_quezhen) {
                showQZDateDialog();
            } else if (v == patient_tv_LXR) {
                // Each drop-down tap shows the shared popup with the matching ListView under its
                // TextView.
                ShowPopWin(patient_tv_LXR, LXRlistView);
            } else if (v == patient_tv_XL) {
                ShowPopWin(patient_tv_XL, XLlistView);
            } else if (v == patient_tv_MZ) {
                ShowPopWin(patient_tv_MZ, MZlistView);
            } else if (v == patient_tv_ZY) {
                ShowPopWin(patient_tv_ZY, ZYlistView);
            } else if (v == patient_tv_M) {
                ShowPopWin(patient_tv_M, MlistView);
            } else if (v == patient_tv_ZYtime) {
                showZYDateDialog();
            } else if (v == patient_tv_CYtime) {
                showCYDateDialog();
            } else if (v == patient_bt_patient) {
                // Reads the form, checks it in this order: name, phone format, JX date, patient
                // code, plan, group number. The first failure shows a toast and returns without
                // sending.
                String tell = patient_et_tell.getText().toString();
                String cellPhone = patient_et_cellPhone.getText().toString();
                String name = patient_et_name.getText().toString();
                String birthday = patient_tv_birthday.getText().toString();
                String bingfazheng = patient_et_bingfazheng.getText()
                        .toString();
                String hospitalDay = patient_tv_ZYDate.getText().toString();

                if (TextUtils.isEmpty(et_age.getText().toString())) {
                }

                // Stays empty when neither radio button is checked, and that empty value is sent.
                String sex = "";

                if (TextUtils.isEmpty(name)) {
                    PromptManager.showToast(ResearchReqPatientActivity.this, "请输入患者名称");

                    return;
                } else {
                    // patient_et_tell is optional, but if filled it must pass CharUtil.isMobileNO;
                    // patient_et_cellPhone is sent without any check.
                    if (!TextUtils.isEmpty(tell)) {
                        if (!CharUtil.isMobileNO(tell)) {
                            PromptManager.showToast(ResearchReqPatientActivity.this,
                                    "请输入正确的手机号");
                            return;
                        }
                    }

                    String jxsj = patient_tv_jxsj.getText().toString();
                    String hzbm = patient_et_hzbm.getText().toString();
                    String blsjh = patient_et_blsjh.getText().toString();
                    String nameABC = patient_et_nameABC.getText().toString();
                    String drugCode = patient_et_drugCode.getText().toString();
                    // The JX date is required; it is only set through the JX dialog, which fills
                    // the view on the first click.
                    if(TextUtils.isEmpty(jxsj))
                    {
                        PromptManager.showToast(ResearchReqPatientActivity.this,
                                "请选择基线时间");
                        return;
                    }else if(TextUtils.isEmpty(hzbm))
                    {
                        PromptManager.showToast(ResearchReqPatientActivity.this,
                                "请输入患者编码");
                        return;
                    }else
                    {
                        // With plan codes in use, a plan must be picked and, for projects with
                        // project_flag, must carry a code. Both checks apply only when plans
                        // exist, so projects without plans pass.
                        if(projectPlanMainFlag)
                        {
                            if(planList != null && planList.size()>0)
                            {
                                if(TextUtils.isEmpty(projectPlanMainId))
                                {
                                    PromptManager.showToast(ResearchReqPatientActivity.this,
                                            "请选择队列");
                                    return;
                                }else  if(TextUtils.isEmpty(mainCode) && project_flag)
                                {
                                    PromptManager.showToast(ResearchReqPatientActivity.this,
                                            "未设置队列编码");
                                    return;
                                }
                            }
                        }else
                        {
                            // Without plan codes, picking a plan is still required whenever plans
                            // exist.
                            if(planList != null && planList.size()>0 && TextUtils.isEmpty(projectPlanMainId))
                            {
                                PromptManager.showToast(ResearchReqPatientActivity.this,
                                        "请选择队列");
                                return;
                            }
                        }

                        // An authorised project with project_flag cannot proceed without a group
                        // number, since the patient code would lack its group part.
                        if(TextUtils.isEmpty(groupNumber) && projectAuthorizeFlag && project_flag)
                        {
                            showToast(ResearchReqPatientActivity.this,
                                    "未设置中心编码", Toast.LENGTH_SHORT);
                            return ;
                        }else
                        {
                            // girl is checked after boy, so if both were checked the value sent
                            // would be the second one.
                            if (boy.isChecked()) {
                                sex = "男";
                            }

                            if (girl.isChecked()) {
                                sex = "女";
                            }

                            // Optional text values that may still be null are turned into ""
                            // before they go into the request.
                            if (TextUtils.isEmpty(req_tasgID))
                                req_tasgID = "";
                            if (TextUtils.isEmpty(Entityids))
                                Entityids = "";
                            // The QZ text is read here and not from the QZ fields, so only a date
                            // the user confirmed is sent.
                            sureTime = patient_tv_quezhen_time.getText().toString();
                            if (TextUtils.isEmpty(sureTime))
                                sureTime = "";

                            String courseTimeYear = patient_et_BCyear.getText().toString();
                            String courseTimeMonth = patient_et_BCmonth.getText().toString();
                            String courseTimeDay = patient_et_BCday.getText().toString();

                            String hight = patient_et_SG.getText().toString();
                            String width = patient_et_TZ.getText().toString();
                            String temperature = patient_et_TW.getText().toString();
                            String linkName = patient_et_LXR.getText().toString();
                            String linkCellPhone = patient_et_LXR_phone.getText()
                                    .toString();
                            String idCardNum = patient_et_SFZ.getText().toString();
                            String address = patient_et_adress.getText().toString();


                            String communityHospital = patient_et_DW.getText()
                                    .toString();
                            String doctorName = patient_et_doctorname.getText()
                                    .toString();
                            String clinicNum = patient_et_MZH.getText().toString();
                            String typeName = patient_et_BZ.getText().toString();

                            String sickNum = patient_et_ZYH.getText().toString();
                            String bedNum = patient_et_BCH.getText().toString();

                            String outHospitalDiagnostic = patient_et_CYZD
                                    .getText().toString();

                            String province = patient_et_SSQ.getText().toString();
                            String city = patient_et_SXQ.getText().toString();

                            // BMI is sent as the text the watcher last wrote, possibly "", not
                            // recomputed here.
                            String BMI = patient_tv_bmi.getText().toString();

                            // Drop-down choices are copied into the request fields here; any list
                            // never used sends its "" default.
                            linkRelation = ID_LXR;
                            degreeId = ID_XL;
                            nationId = ID_MZ;
                            occupationId = ID_ZY;
                            marriageId = ID_M;
                            // The hospital dates are re-read from the screen, replacing anything
                            // the date listeners stored in these fields.
                            hospitalStartDate = patient_tv_ZYtime.getText()
                                    .toString();
                            hospitalEndDate = patient_tv_CYtime.getText()
                                    .toString();

                            // Arguments are positional, so their order must match the
                            // ReqPatientAsyncTask constructor exactly; changbut carries the switch
                            // state and one position is passed as "".
                            ReqPatientAsyncTask asyncTask = new ReqPatientAsyncTask(
                                    ResearchReqPatientActivity.this, req_tasgID,
                                    name, tell, cellPhone, Entityids, sex, birthday,
                                    bingfazheng, sureTime, courseTimeYear,
                                    courseTimeMonth, courseTimeDay, hight, width,
                                    BMI, temperature, linkName, linkCellPhone,
                                    linkRelation, idCardNum, degreeId, nationId,
                                    occupationId, marriageId, province, city,
                                    communityHospital, doctorName, clinicNum,
                                    sickNum, bedNum, hospitalDay,
                                    outHospitalDiagnostic, "", typeName,
                                    hospitalStartDate, hospitalEndDate, address,
                                    projectId, jxsj, hzbm, projectPlanMainId,
                                    blsjh, nameABC, ProjectOwnType,patientSerialNum,changbut,drugCode);
                            asyncTask.setShowProgressDialog(true);
                            asyncTask
                                    .setCompleteListener(new AsyncTaskCompleteListener() {
                                        @Override
                                        public void onComplete(BaseBean resultBean) {
                                            super.onComplete(resultBean);
                                            // The server's content text is shown as a toast
                                            // whether or not the request succeeded.
                                            String finis = resultBean.getSuccess();
                                            PromptManager.showToast(
                                                    ResearchReqPatientActivity.this,
                                                    resultBean.getContent());
                                            // Only a success value of exactly "true" closes the
                                            // form, returning result code 1 to the caller;
                                            // otherwise the user stays and can correct the form.
                                            if ("true".equals(finis)) {
                                                Intent intent = new Intent();

                                                setResult(1, intent);
                                                finish();
                                            }
                                        }
                                    });
                            asyncTask.execute();

                        }

                    }

                }
            }
        }
    };

    /**
     * Switch state toggled by iv_manage_white_open; starts off and is sent with the request.
     */
    private boolean changbut = false;

    /**
     * Redraws the switch: the background shows the state, and the knob view is re-anchored to the
     * track's right edge when on or left edge when off.
     */
    private void ChangBut() {
        if (changbut) {
            iv_manage_open.setBackgroundResource(R.drawable.switch_bg_green);
            // Fresh layout params are built on each toggle because the rules differ between states
            // and RelativeLayout keeps rules once added.
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageViewParams.addRule(RelativeLayout.ALIGN_RIGHT,
                    R.id.iv_manage_open);
            imageViewParams.addRule(RelativeLayout.ALIGN_TOP,
                    R.id.iv_manage_open);

            iv_manage_white_open.setLayoutParams(imageViewParams);
        } else {
            // Off state: gray background and the knob aligned to the left edge of the same track.
            iv_manage_open.setBackgroundResource(R.drawable.switch_bg_gray);
            RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            imageViewParams.addRule(RelativeLayout.ALIGN_LEFT,
                    R.id.iv_manage_open);
            imageViewParams.addRule(RelativeLayout.ALIGN_TOP,
                    R.id.iv_manage_open);
            iv_manage_white_open.setLayoutParams(imageViewParams);
        }
    }

    /**
     * 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result is handled only when data is present, so a cancelled sub-activity returning
        // no Intent leaves the form as it was.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Only the contact pick checks RESULT_OK; the label and entity results are used
            // whenever they carry data.
            if (2001 == requestCode && RESULT_OK == resultCode) {
                Uri contactData = data.getData();
                // The returned Uri points at one contact row; the cursor is moved to that row
                // before getContactPhone reads from it.
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                cursor.moveToFirst();

                getContactPhone(cursor);
                cursor.close();

            } else if (requestCode == 120) {
                // The returned ids replace the earlier ones and are sent back next time
                // LableActivity opens.
                req_tasgID = data.getStringExtra("tasgID");
                String lablename = data.getStringExtra("lableName");
                if (!TextUtils.isEmpty(lablename)) {

                    // ASCII commas in the label names are shown as full-width commas; only the
                    // display changes, the ids stay as returned.
                    if (lablename.contains(",")) {
                        lablename = lablename.replace(",", "，");
                    }
                    patient_tv_lablelist.setText(lablename);
                } else {
                    patient_tv_lablelist.setText("");
                }
            } else if (requestCode == 130) {
                // The ids are stored for the request and for the next launch; the names are only
                // displayed.
                Entityids = data.getStringExtra("tityid");
                String entityname = data.getStringExtra("entityname");
                patient_tv_bingzhongitem.setText(entityname);
            }
        }

    }

    //手机联系人电话
    private void getContactPhone(Cursor cursor) {

        // HAS_PHONE_NUMBER is greater than zero only for contacts with at least one number;
        // otherwise the method leaves the form unchanged.
        int phoneColumn = cursor
                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);

        int phoneNum = cursor.getInt(phoneColumn);
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人的电话号码列表
            Cursor phone = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                            + contactId, null, null);

            // Only the first phone row is used, so for a contact with several numbers whichever
            // the provider lists first is taken.
            if (phone != null && phone.moveToFirst()) {
                int index = phone
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int nameFieldColumnIndex = phone
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                String tell = phone.getString(index);
                String name = phone.getString(nameFieldColumnIndex);

                // Whitespace and hyphens are stripped so the number can pass CharUtil.isMobileNO
                // at submit; for example "138 0000-0000" becomes "13800000000".
                if (tell.contains(" ")) {
                    tell = tell.replaceAll("\\s*", "");
                }

                if (tell.contains("-")) {
                    tell = tell.replaceAll("-", "");
                }

                // Both fields are cleared before being set, so the picked contact replaces any
                // name and phone already typed.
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
     * Required by BaseActivity; this screen needs no extra logic here.
     */
    @Override
    protected void initSingleLogic() {

    }

    /**
     * Required by BaseActivity; the title is set once in initView instead.
     */
    @Override
    public void changTatle() {

    }
}
