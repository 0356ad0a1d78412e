/*
 * Shows one consultation's details to the doctor and lets them manage its doctors, opinion and
 * video meeting. onCreate reads the intent extras, builds the views in initView, then fetches the
 * details with ReferralItemAsyncTask; putData copies the result into the views and into the shared
 * fields (patientId, projectId, projectPatientId, HavePlanFlag, applyId, doctors) that later
 * clicks rely on. One shared clickListener handles every button, including the price dialog's OK
 * and Cancel. The inviteStatus extra picks one of four layouts, and only status "0" gets doctor
 * deletion and price editing. Returning from the add-doctor search reloads the details through the
 * same path.
 */
package com.fenvorio.doctor.activity.econindex;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.DoctorSearchActivity;
import com.fenvorio.doctor.activity.research.ResearchPatientOtherInfoActivity;
import com.fenvorio.doctor.adapter.ClassProjectChildAdapter;
import com.fenvorio.doctor.adapter.GroupDoctorAdapter;
import com.fenvorio.doctor.asynctask.CominConsultationAsynckTask;
import com.fenvorio.doctor.asynctask.ConsultationAddDocAsynctask;
import com.fenvorio.doctor.asynctask.DoctorUpdataPRAsynctask;
import com.fenvorio.doctor.asynctask.ProjectChildAsyncTask;
import com.fenvorio.doctor.asynctask.ReferralItemAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.QuanShiUtil;
import com.fenvorio.doctor.view.MyListView;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenu;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuCreator;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuItem;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**************************************************************************
 * 我的会诊 详情
 ***************************************************************************/
public class GroupConsultationMyPatientItem extends BaseActivity {
    /**
     * Views bound in initView; putData later fills the applicant, time and patient views from the
     * loaded details.
     */
    private TextView title, // 标题文字
            tv_shuoming, // 年龄、性别等
            tv_apply_name, // 申请人姓名
            tv_phone, // 联系方式
            tv_apply_date, // 申请时间
            tv_first_date, // 转诊时间
            tv_goodEntityName,
            tv_lift, // 会诊申请
            tv_right, // 会诊方案
            tv_nick,// 患者昵称
            tv_first_referral,// 初步转诊意见
            tv_first_referralID,// 转诊意见
            tv_update_referral,
            tv_icon,// 头像内容
            tv_add_doctor,// 添加医生
            tv_doctors_time,// 选中医生时间
            tv_add_doctors_time,// 添加医生时间
            tv_prics,// 合计
            tv_title_doctor,//右侧医生
            tv_save;//右侧保存按钮
    /**
     * ll_apply and the two time rows are shown or hidden by the TITLE check in initView.
     */
    private LinearLayout ll_apply, // 上侧转诊申请信息
            ll_add_doctors_time, // 添加医生时间
            ll_doctors_time;// 选择医生时间
    private ImageView back, iv_icon;// 返回监听
    private ScrollView sll_apply;// 会诊申请内容
    private ListView lv_case;//患者病例界面
    private MyListView lv_add_doctors;//添加的医生列表
    private RelativeLayout rl_patient,rl_save;
    /**
     * TITLE, ID and the meeting fields come from the intent extras in onCreate; HavePlanFlag is
     * only known after the details load, so it is null until putData runs.
     */
    private String TITLE, // 标题信息
            ID, // 会诊ID
            HavePlanFlag,// 决定病例详情的 infoId 格式
            meetingId,// 视频会议ID
            email, // 视频会议账号
            password,// 视频会议密码
            code;// 视频会议会控码
    /**
     * One underline drawable is shared by both tabs; each tab switch resizes its bounds to the
     * chosen tab's text width and moves it under that tab.
     */
    private Drawable drawable;
    private float tv_lift_width, tv_right_width;
    /**
     * isTouch stays false until the plan list is requested, so the plan tab fetches once per
     * detail load; putData sets it back to false. PublicCellphoneFlag is copied from the details
     * and passed on to the patient info screen.
     */
    private boolean isTouch = false, PublicCellphoneFlag;// 是否已加载会诊方案
    protected PatientDiagnosis diagnosis;
    private String projectId;// 项目ID
    private String projectPatientId;// 入组 项目 ID
    private String patientId;// 此转诊诊断患者ID
    /**
     * Backing list of ClassProjectChildAdapter; putData swaps in a new list, and the plan item
     * click reads this field at click time.
     */
    private List<Plan> plans;
    private ClassProjectChildAdapter ChildAdapter;
    private String inviteStatus;// 邀请状态
    private String paystatus;// 支付状态，1-已支付
    /**
     * Consultation doctors shown in lv_add_doctors; it is one list object for the whole screen,
     * cleared and refilled in place so the adapter built in initView keeps seeing it.
     */
    private List<DoctorForZZ> doctors;
    private SwipeMenuCreator creatorfile;
    private DialogUtil dialogUtil;
    /**
     * Index into doctors chosen by the last swipe or row click; the delete and price-update tasks
     * read it when they run.
     */
    protected int positions;
    private String patientname;
    private View dialogView;
    private Dialog dialog;
    private TextView dialogTitle, dialogContent;
    private EditText dialogPic, dialoginfo;
    private Button dialogOk, dialogCancel,bt_update,bt_goto;
    private GroupDoctorAdapter groupDoctorAdapterBottom;
    /**
     * Read from the intent; bt_goto acts only on "0", "1" or "2" and does nothing for any other
     * value.
     */
    private String startVideoMeetingStatus;// 0、1-可加入会议，2-会议已结束
    /**
     * Set from the details in putData and sent to the doctor search and patient info screens; it
     * is null until the details arrive.
     */
    private String applyId;//申请人ID
    private String orderNum;// 订单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_referral_item);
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
        // initView runs before the details request so every view exists when putData fills them in
        // the callback.
        initView();
        // Gototask 2 selects the "my consultation" request; the same setup is repeated in
        // onActivityResult to reload after adding doctors.
        ReferralItemAsyncTask asyncTask = new ReferralItemAsyncTask(this, ID);
        asyncTask.setGototask(2);// 我的会诊
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                // A null result leaves the views empty and the shared ids unset.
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
    public void changTatle() {
    }

    /**
     * Binds the views, chooses visibility by TITLE and then by inviteStatus, and wires every click
     * into clickListener; the inviteStatus branch runs last, so it can override what the TITLE
     * branch showed, for example hiding tv_add_doctor.
     */
    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText(TITLE);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);

        rl_patient = (RelativeLayout) findViewById(R.id.rl_patient);
        tv_icon = (TextView) findViewById(R.id.tv_icon);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_nick = (TextView) findViewById(R.id.tv_nick);
        tv_goodEntityName = (TextView) findViewById(R.id.tv_goodEntityName);
        tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);

        tv_lift = (TextView) findViewById(R.id.tv_lift);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // 上部分申请信息
        tv_first_referral = (TextView) findViewById(R.id.tv_first_referral);
        tv_first_referralID = (TextView) findViewById(R.id.tv_first_referralID);
        tv_update_referral = (TextView) findViewById(R.id.tv_update_referral);
        // The update-opinion text is always hidden here; bt_update is what opens the opinion
        // screen.
        tv_update_referral.setVisibility(View.GONE);
        bt_update = (Button) findViewById(R.id.bt_update);
        bt_goto = (Button) findViewById(R.id.bt_goto);
        tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_first_date = (TextView) findViewById(R.id.tv_first_date);
        ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
        // 上部分添加医生
        ll_add_doctors_time = (LinearLayout) findViewById(R.id.ll_add_doctors_time);
        ll_doctors_time = (LinearLayout) findViewById(R.id.ll_doctors_time);
        tv_doctors_time = (TextView) findViewById(R.id.tv_doctors_time);
        tv_add_doctors_time = (TextView) findViewById(R.id.tv_add_doctors_time);
        tv_add_doctor = (TextView) findViewById(R.id.tv_add_doctor);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        tv_title_doctor = (TextView) findViewById(R.id.tv_title_doctor);
        tv_prics = (TextView) findViewById(R.id.tv_prics);
        tv_save = (TextView) findViewById(R.id.tv_save);

        lv_add_doctors = (MyListView) findViewById(R.id.lv_add_doctors);
        // Pull to load and pull to refresh are both turned off, so the doctor list changes only
        // through putData or local edits.
        lv_add_doctors.setPullLoadEnable(false);
        lv_add_doctors.setPullRefreshEnable(false);
        // Empty until putData copies in the server list; the adapter keeps this same list
        // reference.
        doctors = new ArrayList<DoctorForZZ>();
        groupDoctorAdapterBottom = new GroupDoctorAdapter(this, doctors);
        lv_add_doctors.setAdapter(groupDoctorAdapterBottom);

        tv_lift.setText("会诊申请");
        // 初始加载 我的会诊 样式
        if (getResources().getString(R.string.my_consultation).equals(TITLE)) {
            // For the "my consultation" title the applicant block is hidden and the add-doctor
            // controls shown; for the "other consultation" title the applicant block and
            // chosen-doctor time are shown; any other title keeps the layout defaults.
            ll_apply.setVisibility(View.GONE);
            tv_add_doctor.setVisibility(View.VISIBLE);
            lv_add_doctors.setVisibility(View.VISIBLE);
            ll_add_doctors_time.setVisibility(View.VISIBLE);
        } else if (getResources().getString(R.string.other_consultation).equals(TITLE)) {
            ll_apply.setVisibility(View.VISIBLE);
            ll_doctors_time.setVisibility(View.VISIBLE);
        }

        sll_apply = (ScrollView) findViewById(R.id.sll_apply);
        lv_case = (ListView) findViewById(R.id.lv_case);
        plans = new ArrayList<Plan>();
        // HavePlanFlag is still null here; putData replaces this adapter once the flag is known.
        ChildAdapter = new ClassProjectChildAdapter(this, plans, HavePlanFlag);
        lv_case.setAdapter(ChildAdapter);
        lv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the infoId for the case screen from the plan's project name and date; the
                // name is replaced by a short code only for the four known names, otherwise it is
                // used as is.
                Plan plan = plans.get(position);
                String name = plan.getProjectName();
                if (!TextUtils.isEmpty(name)) {
                    if ("首诊".equals(name)) {
                        name = "sz";
                    } else if ("复诊".equals(name)) {
                        name = "fz";
                    } else if ("随访".equals(name)) {
                        name = "sf";
                    } else if ("住院".equals(name)) {
                        name = "zy";
                    }
                }
                // The date loses its dashes, so yyyy-MM-dd becomes yyyyMMdd; an empty or null date
                // becomes "".
                String date = plan.getExecuteDate();
                if (TextUtils.isEmpty(date)) {
                    date = "";
                } else {
                    date = date.replace("-", "");
                }
                Intent intent = new Intent(GroupConsultationMyPatientItem.this, PatientCaseItemActivity.class);
                // With HavePlanFlag "1" infoId is just projectPatientId; with "0" it is
                // projectPatientId, "|", the name code and the date, e.g. "|sz" plus the digits;
                // any other flag sends no infoId.
                if ("1".equals(HavePlanFlag)) {
                    intent.putExtra("infoId", projectPatientId);
                } else if ("0".equals(HavePlanFlag)) {
                    intent.putExtra("infoId", projectPatientId + "|" + name + date);
                }
                intent.putExtra("projectId", projectId);
                intent.putExtra("patientname", patientname);
                intent.putExtra("PatientId", patientId);
                intent.putExtra("have", HavePlanFlag);
                intent.putExtra("Actions", "0");
                Bundle bundle = new Bundle();
                bundle.putSerializable("plan", plan);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The underline widths are measured from the referral label strings, not from the tab
        // texts themselves.
        tv_lift_width = CharUtil.getTextViewLength(tv_lift, getResources().getText(R.string.other_referral).toString());
        tv_right_width = CharUtil.getTextViewLength(tv_right, getResources().getText(R.string.my_referral).toString());
        drawable = getResources().getDrawable(R.drawable.type_bottom);
        // Bounds are as wide as the measured text and one pixel taller than the drawable's minimum
        // height; the application tab starts underlined.
        drawable.setBounds(0, 0, Math.round(tv_lift_width), (drawable.getMinimumHeight() + 1));

        tv_lift.setCompoundDrawables(null, null, null, drawable);
        tv_right.setCompoundDrawables(null, null, null, null);

        // Both opinion texts scroll inside their own view, which the touch listeners below need.
        tv_first_referral.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_first_referralID.setMovementMethod(ScrollingMovementMethod.getInstance());

        tv_add_doctor.setOnClickListener(clickListener);
        rl_patient.setOnClickListener(clickListener);
        tv_lift.setOnClickListener(clickListener);
        tv_right.setOnClickListener(clickListener);
        bt_update.setOnClickListener(clickListener);
        bt_goto.setOnClickListener(clickListener);
        tv_save.setOnClickListener(clickListener);
        tv_first_referral.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the enclosing scroll view from taking over the gesture so the text can
                // scroll itself; returning false lets the view still handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        tv_first_referralID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // Status "0": the list is editable; rows swipe to show a delete item and a row click opens
        // the price and remark dialog.
        if ("0".equals(inviteStatus)) {
            groupDoctorAdapterBottom.setShowID(0);
            tv_add_doctor.setVisibility(View.VISIBLE);
            createSwipeMenuFile();
            lv_add_doctors.setMenuCreator(creatorfile);
            lv_add_doctors.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // The swipe menu has one item, so index 0 is delete; positions is stored so
                    // DialogOk removes the same doctor.
                    DoctorForZZ doctor = doctors.get(position);
                    positions = position;
                    switch (index) {
                        case 0:
                            dialogUtil.ShowDialog("是否删除" + doctor.getDoctorName() + "医生? ");
                            break;
                    }
                    // Returning false lets the swipe list close the menu after the click.
                    return false;
                }
            });
            lv_add_doctors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is shifted down by one before indexing doctors, so row 1
                    // maps to doctors[0].
                    positions = position-1;
                    DoctorForZZ forZZ = doctors.get(positions);
                    String pric = forZZ.getPrice();
                    String remark = forZZ.getRemark();
                    String name = forZZ.getDoctorName();
                    // dialogPic and dialoginfo exist because DialogUtil() runs later in this same
                    // branch, before any click can arrive.
                    dialogPic.setText(pric);
                    dialoginfo.setText(remark);
                    if (dialog != null) {
                        dialogContent.setText("确认修改" + name + "价格和备注？");
                        dialog.show();
                    }

                }
            });
            // Built after the swipe listener is set, which is fine because that listener reads
            // dialogUtil only when a menu item is clicked.
            dialogUtil = new DialogUtil(this);
            dialogUtil.setLinstionner(new DialogLinstionner() {
                @Override
                public void DialogOk() {
                    // Sends the selected doctor's id to the server; the row is removed from the
                    // local list only when the reply says "true".
                    ConsultationAddDocAsynctask asynctask = new ConsultationAddDocAsynctask(
                            GroupConsultationMyPatientItem.this, doctors.get(positions).getId());
                    asynctask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            super.onComplete(bean);
                            showToast(GroupConsultationMyPatientItem.this, bean.getContent(), 0);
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
            // Opinion and meeting buttons are hidden in this status; DialogUtil() builds the price
            // dialog only here, so dialog stays null for every other status.
            bt_update.setVisibility(View.GONE);
            bt_goto.setVisibility(View.GONE);
            DialogUtil();

        } else if ("1".equals(inviteStatus) || "2".equals(inviteStatus)) {
            // Statuses "1" and "2": read-only list with no add, price, save, opinion or meeting
            // controls.
            groupDoctorAdapterBottom.setShowID(0);
            tv_add_doctor.setVisibility(View.GONE);
            rl_save.setVisibility(View.VISIBLE);
            tv_title_doctor.setVisibility(View.VISIBLE);
            tv_prics.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            bt_update.setVisibility(View.GONE);
            bt_goto.setVisibility(View.GONE);

        } else  if ("3".equals(inviteStatus) || "4".equals(inviteStatus)){
            // Status "3" or "4", and any other value including null in the else branch, show the
            // adapter's mode 1 plus the opinion and meeting buttons; the total and save are shown
            // unless paystatus is "1".
            groupDoctorAdapterBottom.setShowID(1);
            tv_add_doctor.setVisibility(View.GONE);
            rl_save.setVisibility(View.VISIBLE);
            tv_title_doctor.setVisibility(View.VISIBLE);
            if("1".equals(paystatus)){//已支付
                tv_prics.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
            }else {
                tv_prics.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.VISIBLE);
            }
            bt_update.setVisibility(View.VISIBLE);
            bt_goto.setVisibility(View.VISIBLE);
        } else  {
            groupDoctorAdapterBottom.setShowID(1);
            tv_add_doctor.setVisibility(View.GONE);
            rl_save.setVisibility(View.VISIBLE);
            tv_title_doctor.setVisibility(View.VISIBLE);
            if("1".equals(paystatus)){//已支付
                tv_prics.setVisibility(View.GONE);
                tv_save.setVisibility(View.GONE);
            }else {
                tv_prics.setVisibility(View.VISIBLE);
                tv_save.setVisibility(View.VISIBLE);
            }
            bt_update.setVisibility(View.VISIBLE);
            bt_goto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initSingleLogic() {
    }

    /**
     * Single handler for every clickable view; it compares the clicked view with the fields by
     * identity, so dialogOk and dialogCancel only match once DialogUtil() has assigned them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back) {
                GroupConsultationMyPatientItem.this.finish();
            } else if (v == tv_add_doctor) {
                // 添加医生，返回后在 onActivityResult 中刷新
                Intent intent = new Intent(GroupConsultationMyPatientItem.this, DoctorSearchActivity.class);
                // The current doctors are passed only when there are any, so the search screen can
                // know who is already added; request code 100 is matched in onActivityResult.
                if (doctors != null && doctors.size() > 0) {
                    intent.putExtra("doctors", (Serializable) doctors);
                }
                intent.putExtra("applyId",applyId);
                intent.putExtra("diagnosisId",ID);
                startActivityForResult(intent, 100);
            } else if (v == bt_update) {
                Intent intent = new Intent(GroupConsultationMyPatientItem.this, ReferralUpdateOpinionActivity.class);
                intent.putExtra("ID",ID);
                startActivity(intent);
            } else if (v == bt_goto) {//跳转会议
                // "0" and "1" first ask the server to join by ID, then enter the meeting with the
                // intent's account, password, meeting id and code; "2" only shows the
                // meeting-ended toast.
                if("0".equals(startVideoMeetingStatus) || "1".equals(startVideoMeetingStatus)){
                    CominConsultationAsynckTask asynckTask = new CominConsultationAsynckTask(GroupConsultationMyPatientItem.this, ID);
                    asynckTask.setShowProgressDialog(true);
                    asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            // On failure the server message is shown and no meeting is entered.
                            if ("true".equals(bean.getSuccess())) {
                                QuanShiUtil.enterTheMeeting(GroupConsultationMyPatientItem.this,
                                        email,password,meetingId,code);
                            }else {
                               showToast(GroupConsultationMyPatientItem.this,bean.getContent(),1);
                            }
                        }
                    });
                    asynckTask.execute();
                }else if("2".equals(startVideoMeetingStatus)){
                    showToast(GroupConsultationMyPatientItem.this,"会议已结束",1);
                }
            } else if (v == tv_lift) {// 切换 会诊申请
                // Moves the underline back to the application tab and shows the application scroll
                // view instead of the plan list.
                drawable.setBounds(0, 0, Math.round(tv_lift_width), (drawable.getMinimumHeight() + 1));
                tv_lift.setCompoundDrawables(null, null, null, drawable);
                tv_right.setCompoundDrawables(null, null, null, null);
                sll_apply.setVisibility(View.VISIBLE);
                lv_case.setVisibility(View.GONE);
            } else if (v == tv_right) {// 切换 会诊方案
                // Moves the underline to the plan tab and shows the plan list; the plan request
                // below is sent only if it has not been sent since the last detail load.
                drawable.setBounds(0, 0, Math.round(tv_right_width), (drawable.getMinimumHeight() + 1));
                tv_lift.setCompoundDrawables(null, null, null, null);
                tv_right.setCompoundDrawables(null, null, null, drawable);
                sll_apply.setVisibility(View.GONE);
                lv_case.setVisibility(View.VISIBLE);
                // 进行数据请求
                if (!isTouch) {
                    // Uses patientId, projectId and projectPatientId from putData, so before the
                    // details load these are still null.
                    ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(GroupConsultationMyPatientItem.this,
                            patientId, projectId, projectPatientId);
                    ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        public void onComplete(BaseBean bean) {
                            if (bean != null) {
                                PatientPlan plan = (PatientPlan) bean;
                                // The list is refilled in place so ChildAdapter, which holds this
                                // same list, sees the new plans.
                                plans.clear();
                                plans.addAll(plan.getPlans());
                                ChildAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    ChildAsyncTask.execute();
                    // Set as soon as the task starts, not when it completes, so rapid taps do not
                    // send a second request; a null result still leaves it true.
                    isTouch = true;
                }
            } else if (v == rl_patient) {//患者信息
                // Opens the patient info screen with the ids from the details and the applicant id
                // as the doctor id.
                Intent intent = new Intent(GroupConsultationMyPatientItem.this, ResearchPatientOtherInfoActivity.class);
                intent.putExtra("isAuthorizePatiengFlag", true);
                intent.putExtra("projectPatientId", projectPatientId);// 入组项目ID
                intent.putExtra("patientId", patientId);// 患者ID
                intent.putExtra("PublicCellphoneFlag", PublicCellphoneFlag);
                intent.putExtra("doctorid", applyId );// 申请人ID
                startActivity(intent);
            } else if (v == dialogOk) {//修改金额
                // Price and remark are both required; either being empty shows a toast and keeps
                // the dialog open.
                final String price = dialogPic.getText().toString();
                final String remark = dialoginfo.getText().toString();
                if (TextUtils.isEmpty(price)) {
                    showToast(GroupConsultationMyPatientItem.this, "请输入价格", 0);
                } else if (TextUtils.isEmpty(remark)) {
                    showToast(GroupConsultationMyPatientItem.this, "请输入备注", 0);
                } else {
                    // Updates the doctor at positions; the local row changes only after a "true"
                    // reply, and the list height is recomputed after the refresh.
                    DoctorUpdataPRAsynctask asynctask = new DoctorUpdataPRAsynctask(GroupConsultationMyPatientItem.this,
                            doctors.get(positions).getId(), price, remark);
                    asynctask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            super.onComplete(bean);
                            showToast(GroupConsultationMyPatientItem.this, bean.getContent(), 0);
                            if ("true".equals(bean.getSuccess())) {//本地修改好刷新界面
                                doctors.get(positions).setPrice(price);
                                doctors.get(positions).setRemark(remark);
                                groupDoctorAdapterBottom.notifyDataSetChanged();
                                ListViewUtil.setListViewHeight(lv_add_doctors);
                            }
                        }
                    });
                    asynctask.execute();
                    // The dialog closes as soon as the request is sent, before the reply arrives.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            } else if (v == dialogCancel) {
                // Cancel only closes the dialog; the edited text stays in the fields until the
                // next row click overwrites it.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else if(v == tv_save){// 跳转会诊医生页面
                // Needs at least one doctor; the doctors list and orderNum are passed on with the
                // consultation ID.
                if (doctors != null && doctors.size() > 0) {
                    Intent intent = new Intent(GroupConsultationMyPatientItem.this, GroupConsultationDoctorsActivity.class);
                    intent.putExtra("KEY_ID", ID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("doctors", (Serializable) doctors);
                    bundle.putSerializable("orderNum",orderNum);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    showToast(GroupConsultationMyPatientItem.this,"请选择医生",0);
                }
            }
        }
    };

    private void putData() {
        // 申请信息
        applyId = diagnosis.getApplyId();
        // 申请时间
        String applyDate = diagnosis.getApplyDate();
        // 申请人姓名
        String doctorName = diagnosis.getApplyName();
        // 申请人的联系方式
        String cellphone = diagnosis.getApplyCellphone();
        // 转诊时间
        String newlyReferralDate = diagnosis.getNewlyReferralDate();
        // 初步转诊意见
        String initialReferral = diagnosis.getInitialReferral();
        // 具体转诊意见
        String initialSuggest = diagnosis.getInitialSuggest();
        // The appointment string fills both time rows; which row is visible was decided by TITLE
        // in initView.
        String appointDateStr = diagnosis.getAppointDateStr();
        // Drives the plan adapter and the infoId format used when a plan row is clicked.
        HavePlanFlag = diagnosis.getHavePlanFlag();
        // 更新头一部分的赋值

        tv_apply_name.setText(doctorName);
        tv_phone.setText(cellphone);
        tv_apply_date.setText(applyDate);
        tv_first_date.setText(newlyReferralDate);
        tv_first_referral.setText(initialReferral);
        tv_first_referralID.setText(initialSuggest);
        tv_doctors_time.setText(appointDateStr);
        tv_add_doctors_time.setText(appointDateStr);
        // These ids are saved in fields because the plan request and the patient info click need
        // them later.
        patientId = diagnosis.getPatientId();
        projectId = diagnosis.getProjectId();
        projectPatientId = diagnosis.getProjectPatientId();
        PublicCellphoneFlag = diagnosis.isPublicCellphoneFlag();

        // 患者信息
        patientname = diagnosis.getPatientName();
        // Fallback avatar text: the first character of the patient name, or "患" when the name is
        // empty.
        String subname ;
        if (TextUtils.isEmpty(patientname)) {
            subname = "患";
        } else {
            subname = patientname.substring(0, 1);
        }
        // Sex and age are joined with a space and "岁" is added to a non-empty age, so "男" and "30"
        // become "男 30岁"; both empty give a single space.
        String imgUrl = diagnosis.getLocalPic();
        String sex = diagnosis.getSex();
        String age = diagnosis.getAge();
        String goodEntityName = diagnosis.getGoodEntityName();

        if (TextUtils.isEmpty(sex)) {
            sex = "";
        }
        if (TextUtils.isEmpty(age)) {
            age = "";
        } else {
            age += "岁";
        }
        tv_nick.setText(patientname);
        tv_goodEntityName.setText(goodEntityName);
        StringBuilder shuoming = new StringBuilder().append(sex).append(" ").append(age);
        tv_shuoming.setText(shuoming.toString());
        // ImageLoader 注意 一定要有http
        if (!TextUtils.isEmpty(imgUrl)) {
            // With an image path the picture view is shown; a failed load switches back to the
            // text avatar.
            iv_icon.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.GONE);
            // A path without the "http" prefix is treated as relative and prefixed with the image
            // host base.
            if (!imgUrl.startsWith("http")) {
                imgUrl = "http://img.clinic.example" + imgUrl;
            }
            ImageLoadingListener loadingListener = new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                    // Runs only on failure; the other callbacks leave the picture view as it is.
                    iv_icon.setVisibility(View.GONE);
                    tv_icon.setVisibility(View.VISIBLE);
                    tv_icon.setText(subname);
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            };
            ImageLoaderUtil.diaplayImageFromNet(imgUrl, iv_icon, loadingListener);
        } else {
            // Without an image path the text avatar is used directly.
            iv_icon.setVisibility(View.GONE);
            tv_icon.setVisibility(View.VISIBLE);
            tv_icon.setText(subname);
        }


        // 恢复为默认的初始化界面
        plans = new ArrayList<Plan>();
        // The list and adapter are rebuilt with the HavePlanFlag just read from the details. The
        // item click handler reads the plans field when clicked, so it always indexes this new
        // list. isTouch is reset so the plan list is fetched again, at once when the plan tab is
        // showing.
        ChildAdapter = new ClassProjectChildAdapter(this, plans, HavePlanFlag);
        lv_case.setAdapter(ChildAdapter);
        // If the plan tab is already visible, calling the handler for tv_right fetches the plans
        // right away; otherwise the fetch waits for the next tab tap.
        isTouch = false;
        if (lv_case.getVisibility() == View.VISIBLE) {
            clickListener.onClick(tv_right);
        }
        // 会诊医生信息
        List<DoctorForZZ> forZZs = diagnosis.getForZZs();
        // An empty or null server list leaves the previous doctors in place.
        if (forZZs != null && forZZs.size() > 0) {
            doctors.clear();
            doctors.addAll(forZZs);
            // Each doctor is marked as checked and its price added as an integer, so "100" and
            // "250" show "合计:￥350"; each price must be a whole-number string for parseInt.
            int price = 0;
            for (DoctorForZZ forZZ : doctors) {
                forZZ.setCleckflag(true);
                price +=Integer.parseInt(forZZ.getPrice());
            }
            // The height is recomputed after the refresh so the list's height follows the new row
            // count.
            tv_prics.setText("合计:￥"+price);
            groupDoctorAdapterBottom.notifyDataSetChanged();
            ListViewUtil.setListViewHeight(lv_add_doctors);
        }
    }
    /**
     * Builds the swipe menu creator used only for status "0"; the one delete item is what makes
     * index 0 the delete action.
     */
    private void createSwipeMenuFile() {
        creatorfile = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // Red background, 70dp width converted to pixels, white 13-size title.
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                deleteItem.setTitle("删除");
                deleteItem.setWidth(DataTools.dip2px(GroupConsultationMyPatientItem.this, 70));
                deleteItem.setTitleSize(13);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
    }

    /**
     * Builds the price and remark input dialog once; OK and Cancel go through clickListener, and
     * the row click fills the inputs before showing it.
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

        // The dialog is only created here; callers check for null because this runs only in the
        // status "0" branch.
        dialog = EconDialogUtil.createEconDialog(this, dialogView);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a RESULT_OK return from the doctor search (request 100) with a non-null intent
        // reloads the details; any other result changes nothing.
        if (resultCode == RESULT_OK) {
            if (intent != null && requestCode == 100) {
                // Same request as onCreate; putData then refills the doctors, total and plan state
                // from the fresh details.
                ReferralItemAsyncTask asyncTask = new ReferralItemAsyncTask(this, ID);
                asyncTask.setGototask(2);// 我的会诊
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
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
