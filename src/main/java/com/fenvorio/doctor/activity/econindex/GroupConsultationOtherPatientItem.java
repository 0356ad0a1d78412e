/*
 * Shows the details of one group consultation and lets the doctor move on from it to related
 * screens. onCreate reads the consultation ID, receive status and meeting details from the Intent,
 * and initView builds the layout for the screen title and status. Then an async task loads a
 * PatientDiagnosis, and putData copies it into the views and into the fields that the click
 * handlers read later. A single click listener switches between the application tab and the
 * project-plan tab, loading the plan list in the background the first time it is shown. The same
 * listener opens the patient-info, update-opinion, doctor-list and plan-detail screens and joins
 * the video meeting. Fields filled by putData, such as patientId, projectId, projectPatientId,
 * applyId and HavePlanFlag, stay null until the load finishes, so clicks made earlier send null
 * extras.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.research.ResearchPatientOtherInfoActivity;
import com.fenvorio.doctor.adapter.ClassProjectChildAdapter;
import com.fenvorio.doctor.adapter.GroupDoctorAdapter;
import com.fenvorio.doctor.asynctask.ProjectChildAsyncTask;
import com.fenvorio.doctor.asynctask.ReferralItemAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.QuanShiUtil;
import com.fenvorio.doctor.view.MyListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Needs the Intent extras TITLE, ID, receiveStatus, startVideoMeetingStatus, meetingId, email,
 * password and code; any that are missing are read as null and handled by the null-tolerant equals
 * checks below.
 */
public class GroupConsultationOtherPatientItem extends BaseActivity {
    private ScrollView sll_apply;//会诊申请部分
    private TextView title;//标题
    private ImageView back;
    private RelativeLayout rl_patient;//患者信息
    private TextView tv_nick;
    private TextView tv_goodEntityName;
    private TextView tv_shuoming;
    private ImageView iv_icon;//患者头像
    private TextView tv_icon;//患者头像姓名
    private TextView tv_lift;//申请会诊
    private TextView tv_right;//会诊项目
    private TextView tv_first_referral;//初步诊断
    private TextView tv_first_referralID;//初步诊断建议
    private TextView tv_update_referral;//有更新
    private Button bt_update;//查看更新
    private Button bt_goto;//去往视频会诊
    private TextView tv_apply_name;//申请人姓名
    private TextView tv_apply_date;//申请日期
    private TextView tv_phone;//申请人电话
    private TextView tv_first_date;//初步诊断日期
    private ListView lv_case;//会诊项目
    private ClassProjectChildAdapter ChildAdapter;
    /**
     * Holds "1" or "0" from the loaded diagnosis and decides how infoId is built when a plan row
     * is clicked; it is null before putData runs.
     */
    private java.lang.String HavePlanFlag;//方案标记

    /**
     * Sent as the doctorid extra when the patient block is opened.
     */
    private java.lang.String applyId;//申请人ID

    private LinearLayout ll_apply;//申请会诊的申请人和申请日期

    private TextView tv_save;//保存
    private java.lang.String TITLE;
    private Drawable drawable;//画矢量的
    protected PatientDiagnosis diagnosis;
    private java.lang.String projectPatientId;
    private java.lang.String projectId;
    private java.lang.String patientId;
    private java.lang.String patientname;
    private MyListView lv_add_doctors;
    private GroupDoctorAdapter groupDoctorAdapterBottom;
    private List<DoctorForZZ> doctors;
    protected int positions;
    private java.lang.String receiveStatus;//接受状态
    private LinearLayout ll_add_doctors_time;//下面的说明时间
    private TextView tv_add_doctors_time;
    private LinearLayout ll_doctors_time;//申请会诊的说明时间
    private TextView tv_doctors_time;
    /**
     * Copied from the diagnosis and sent unchanged to the patient-info screen.
     */
    private boolean PublicCellphoneFlag;//好友状态
    private RelativeLayout rl_save;
    private TextView tv_title_doctor;//专家列表

    /**
     * Pixel widths of the two tab labels' text, used as the width of the underline drawable so it
     * matches the selected tab's text.
     */
    private float tv_lift_width;
    private float tv_right_width;
    private List<Plan> plans;
    private TextView tv_prics;
    /**
     * Set the first time the plan tab is opened so that the plan list is requested only once for
     * this activity instance.
     */
    private boolean isTouch = false;

    /**
     * Consultation ID that keys the detail request and is sent to the update-opinion screen.
     */
    private java.lang.String ID;
    /**
     * Together with email, password and code, kept only to be passed into the meeting join call.
     */
    private java.lang.String meetingId;
    private java.lang.String startVideoMeetingStatus;
    private java.lang.String email;
    private java.lang.String password;
    private java.lang.String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById call there depends on
        // it.
        setContentView(R.layout.activity_referral_item);
        // TITLE has to be read before initView, which both displays it and compares it with string
        // resources to pick the layout.
        TITLE = getIntent().getStringExtra("TITLE");
        ID = getIntent().getStringExtra("ID");
        receiveStatus = getIntent().getStringExtra("receiveStatus");
        startVideoMeetingStatus = getIntent().getStringExtra("startVideoMeetingStatus");
        meetingId = getIntent().getStringExtra("meetingId");
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        code = getIntent().getStringExtra("code");
        initView();
        // The load runs after initView so that putData always finds its views already bound.
        ReferralItemAsyncTask asyncTask = new ReferralItemAsyncTask(GroupConsultationOtherPatientItem.this, ID);
        asyncTask.setGototask(2);
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                // A null bean means putData is skipped and the views keep their layout defaults;
                // the base listener's completion step runs in both cases.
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
        tv_first_referral = (TextView) findViewById(R.id.tv_first_referral);
        tv_first_referralID = (TextView) findViewById(R.id.tv_first_referralID);
        tv_update_referral = (TextView) findViewById(R.id.tv_update_referral);
        tv_update_referral.setVisibility(View.GONE);
        bt_update = (Button) findViewById(R.id.bt_update);
        bt_goto = (Button) findViewById(R.id.bt_goto);
        tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
        tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_first_date = (TextView) findViewById(R.id.tv_first_date);
        ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
        ll_add_doctors_time = (LinearLayout) findViewById(R.id.ll_add_doctors_time);
        ll_doctors_time = (LinearLayout) findViewById(R.id.ll_doctors_time);
        tv_doctors_time = (TextView) findViewById(R.id.tv_doctors_time);
        tv_add_doctors_time = (TextView) findViewById(R.id.tv_add_doctors_time);
        rl_save = (RelativeLayout) findViewById(R.id.rl_save);
        tv_title_doctor = (TextView) findViewById(R.id.tv_title_doctor);
        tv_prics = (TextView) findViewById(R.id.tv_prics);
        tv_save = (TextView) findViewById(R.id.tv_save);
        lv_add_doctors = (MyListView) findViewById(R.id.lv_add_doctors);
        // Pull-to-refresh and load-more are turned off because the expert list is filled once,
        // from the diagnosis.
        lv_add_doctors.setPullLoadEnable(false);
        lv_add_doctors.setPullRefreshEnable(false);
        // This list object is shared with the adapter and later filled in place by putData, so
        // notifyDataSetChanged picks up the new rows.
        doctors = new ArrayList<DoctorForZZ>();
        groupDoctorAdapterBottom = new GroupDoctorAdapter(GroupConsultationOtherPatientItem.this, doctors);
        // The adapter receives mode 1 here, and that mode is replaced again by setShowID in the
        // status branch below.
        groupDoctorAdapterBottom.showId(1);//设置它是底下的赋值
        lv_add_doctors.setAdapter(groupDoctorAdapterBottom);
        tv_lift.setText("会诊申请");
        // For the my_consultation title the applicant block is hidden and the expert list and its
        // time row are shown. For other_consultation the applicant block and its time row are
        // shown. Any other title leaves the layout's own visibility unchanged.
        if(getResources().getString(R.string.my_consultation).equals(TITLE)){
            ll_apply.setVisibility(View.GONE);
            lv_add_doctors.setVisibility(View.VISIBLE);
            ll_add_doctors_time.setVisibility(View.VISIBLE);
        }else if(getResources().getString(R.string.other_consultation).equals(TITLE)){
            ll_apply.setVisibility(View.VISIBLE);
            ll_doctors_time.setVisibility(View.VISIBLE);
        }

        sll_apply = (ScrollView) findViewById(R.id.sll_apply);
        lv_case = (ListView) findViewById(R.id.lv_case);
        plans = new ArrayList<Plan>();
        // This first adapter gets HavePlanFlag while it is still null; putData builds a new list
        // and adapter once the flag is known.
        ChildAdapter = new ClassProjectChildAdapter(GroupConsultationOtherPatientItem.this, plans,HavePlanFlag);
        lv_case.setAdapter(ChildAdapter);
        lv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The plans field is read at click time, so the click uses the list that putData
                // installed, not the one made here.
                Plan  plan = plans.get(position);
                java.lang.String name = plan.getProjectName();
                // Known visit-type names become short codes, so 复诊 becomes fz; other names, and
                // empty ones, pass through unchanged.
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

                // An empty date becomes "" and dashes are removed from a non-empty one, so
                // yyyy-MM-dd becomes yyyyMMdd.
                java.lang.String date = plan.getExecuteDate();
                if (TextUtils.isEmpty(date)) {
                    date = "";//日期
                } else {
                    date = date.replace("-", "");
                }
                Intent intent = new Intent(GroupConsultationOtherPatientItem.this, PatientCaseItemActivity.class);
                // With flag "1" infoId is just projectPatientId. With "0" it is joined as
                // id|code+date, for example "p7|fz" followed by the date digits. Any other value,
                // including null, adds no infoId extra.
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
        // Each width is measured from a string resource drawn with that tab's own text settings.
        tv_lift_width = CharUtil.getTextViewLength(tv_lift, getResources().getText(R.string.other_referral).toString());
        tv_right_width = CharUtil.getTextViewLength(tv_right, getResources().getText(R.string.my_referral).toString());
        drawable = getResources().getDrawable(R.drawable.type_bottom);
        // The bottom drawable is given the text width and its minimum height plus one pixel, so it
        // draws as an underline only under the selected tab; the application tab starts out
        // selected.
        drawable.setBounds(0, 0, Math.round(tv_lift_width), drawable.getMinimumHeight() + 1);//第一个是左边距，第2是上边距，3是右边距，4是下边距
        tv_lift.setCompoundDrawables(null, null, null, drawable);
        tv_right.setCompoundDrawables(null, null, null, null);

        // Scrolling movement lets long diagnosis and suggestion text scroll inside its own
        // TextView.
        tv_first_referral.setMovementMethod(ScrollingMovementMethod.getInstance());
        tv_first_referralID.setMovementMethod(ScrollingMovementMethod.getInstance());

        rl_patient.setOnClickListener(clickListener);

        tv_lift.setOnClickListener(clickListener);
        tv_right.setOnClickListener(clickListener);
        bt_update.setOnClickListener(clickListener);
        bt_goto.setOnClickListener(clickListener);
        tv_save.setOnClickListener(clickListener);

        tv_first_referral.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        tv_first_referralID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        //接收状态，0=》待接收，1 =》会诊中,2=》已通过，3=》'专家已拒绝
        if ("0".equals(receiveStatus)){//待接受
            // Status "0" (pending) hides the update and meeting buttons, while statuses 1 to 3
            // show them. In both branches the expert header is shown and the save text and price
            // are hidden. Any other status leaves the layout defaults.
            groupDoctorAdapterBottom.setShowID(0);
            rl_save.setVisibility(View.VISIBLE);
            tv_title_doctor.setVisibility(View.VISIBLE);
            tv_prics.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            bt_update.setVisibility(View.GONE);
            bt_goto.setVisibility(View.GONE);
        }else if ("1".equals(receiveStatus) || "2".equals(receiveStatus) || "3".equals(receiveStatus)){//会诊中   已通过   已拒绝
            groupDoctorAdapterBottom.setShowID(1);
            rl_save.setVisibility(View.VISIBLE);
            tv_title_doctor.setVisibility(View.VISIBLE);
            tv_prics.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
            bt_update.setVisibility(View.VISIBLE);
            bt_goto.setVisibility(View.VISIBLE);
        }
    }
    private void putData() {
        // Kept in a field because only the patient-info click uses it; the other applicant values
        // are only displayed.
        applyId = diagnosis.getApplyId();
        java.lang.String applyDate = diagnosis.getApplyDate();
        java.lang.String doctorName = diagnosis.getApplyName();
        java.lang.String cellphone = diagnosis.getApplyCellphone();

        java.lang.String newlyReferralDate = diagnosis.getNewlyReferralDate();
        java.lang.String initialReferral = diagnosis.getInitialReferral();
        java.lang.String initialSuggest = diagnosis.getInitialSuggest();
        java.lang.String appointDateStr = diagnosis.getAppointDateStr();

        // Set before the adapter is rebuilt below, so the plan adapter and the row clicks both see
        // the loaded flag.
        HavePlanFlag = diagnosis.getHavePlanFlag();
        tv_apply_name.setText(doctorName);
        tv_phone.setText(cellphone);
        tv_apply_date.setText(applyDate);
        tv_first_date.setText(newlyReferralDate);
        tv_first_referral.setText(initialReferral);
        tv_first_referralID.setText(initialSuggest);
        tv_doctors_time.setText(appointDateStr);
        tv_add_doctors_time.setText(appointDateStr);

        patientId = diagnosis.getPatientId();
        projectId = diagnosis.getProjectId();
        projectPatientId = diagnosis.getProjectPatientId();
        PublicCellphoneFlag = diagnosis.isPublicCellphoneFlag();
        patientname = diagnosis.getPatientName();
        java.lang.String subname;
        // The first character of the patient name is used as the text avatar, falling back to 患
        // when the name is empty; substring takes one UTF-16 unit.
        if (TextUtils.isEmpty(patientname)) {
            subname = "患";
        } else {
            subname = patientname.substring(0, 1);
        }
        java.lang.String imgUrl = diagnosis.getLocalPic();
        java.lang.String sex = diagnosis.getSex();//性别
        java.lang.String age = diagnosis.getAge();//年龄
        java.lang.String goodEntityName = diagnosis.getGoodEntityName();//疾病

        // Empty sex and age become "" so the line never shows "null". Age gets the 岁 suffix, so
        // sex 男 and age 45 give "男 45岁", and two empty values give a single space.
        if (TextUtils.isEmpty(sex)){
            sex ="";
        }
        if (TextUtils.isEmpty(age)){
            age ="";
        }else {
            age = age+"岁";
        }

        tv_nick.setText(patientname);
        tv_goodEntityName.setText(goodEntityName);
        tv_shuoming.setText(sex+" "+age);

        // A non-empty picture path hides the text avatar; a path that does not start with http
        // gets the fixed image host put in front of it.
        if (!TextUtils.isEmpty(imgUrl)) {
            iv_icon.setVisibility(View.VISIBLE);
            tv_icon.setVisibility(View.GONE);
            if (!imgUrl.startsWith("http")) {
                imgUrl = "http://img.doctorapp.example" + imgUrl;
            }
            // A final copy is needed so the anonymous listener can use the avatar text.
            final java.lang.String iconText = subname;
            ImageLoadingListener loadingListener = new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(java.lang.String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(java.lang.String imageUri, View view, FailReason failReason) {
                    // If the image fails to load, the view falls back to the same text avatar used
                    // when there is no picture.
                    iv_icon.setVisibility(View.GONE);
                    tv_icon.setVisibility(View.VISIBLE);
                    tv_icon.setText(iconText);
                }

                @Override
                public void onLoadingComplete(java.lang.String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(java.lang.String imageUri, View view) {

                }
            };
            ImageLoaderUtil.diaplayImageFromNet(imgUrl, iv_icon, loadingListener);
        } else {
            iv_icon.setVisibility(View.GONE);
            tv_icon.setVisibility(View.VISIBLE);
            tv_icon.setText(subname);
        }

        // A new list and adapter are made so the adapter gets the loaded HavePlanFlag. The field
        // now points to the new list, which the row click and the plan-task callback then use.
        plans = new ArrayList<Plan>();
        ChildAdapter = new ClassProjectChildAdapter(GroupConsultationOtherPatientItem.this, plans,HavePlanFlag);
        lv_case.setAdapter(ChildAdapter);
        List<DoctorForZZ> forZZs = diagnosis.getForZZs();
        // A null or empty expert list leaves the current rows in place. Otherwise the rows are
        // replaced, the list height is recalculated for the nested layout, and the adapter is told
        // to redraw.
        if (forZZs != null && forZZs.size() > 0) {
            doctors.clear();
            doctors.addAll(forZZs);
            ListViewUtil.setListViewHeight(lv_add_doctors);
            groupDoctorAdapterBottom.notifyDataSetChanged();
        }

    }

    @Override
    public void changTatle() {

    }

    @Override
    protected void initSingleLogic() {

    }

    /**
     * One listener serves every clickable view and picks the action by comparing the clicked view
     * with the bound fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            } else if (v == bt_update) {
                Intent intent = new Intent(GroupConsultationOtherPatientItem.this, ReferralUpdateOpinionActivity.class);
                intent.putExtra("ID", ID);
                startActivity(intent);
            } else if (v == bt_goto){
                // Only status "1" joins the meeting; "0" and "2" show a toast, and any other value
                // does nothing.
                if("0".equals(startVideoMeetingStatus)){//0=》会议未开始  1=》进入会议  2=》会议已结束
                    showToast(GroupConsultationOtherPatientItem.this,"会议未开始",Toast.LENGTH_LONG);
                }else if("1".equals(startVideoMeetingStatus)){
                    // Joins with the credentials and code taken from the launching Intent, not
                    // from the loaded diagnosis.
                    QuanShiUtil.enterTheMeeting(GroupConsultationOtherPatientItem.this,email,password,meetingId,code);
                }else if("2".equals(startVideoMeetingStatus)){
                    showToast(GroupConsultationOtherPatientItem.this,"会议已结束",Toast.LENGTH_LONG);
                }

            } else if (v == tv_lift) {//申请人
                // This selects the application tab: the underline is resized to that tab's text,
                // moved under it, and the application scroll view is shown in place of the plan
                // list.
                drawable.setBounds(0, 0, Math.round(tv_lift_width), drawable.getMinimumHeight() + 1);//第一个是左边距，第2是上边距，3是右边距，4是下边距
                tv_lift.setCompoundDrawables(null, null, null, drawable);
                tv_right.setCompoundDrawables(null, null, null, null);

                sll_apply.setVisibility(View.VISIBLE);
                lv_case.setVisibility(View.GONE);
            } else if (v == tv_right) {//会议项目
                drawable.setBounds(0, 0, Math.round(tv_right_width), drawable.getMinimumHeight() + 1);//第一个是左边距，第2是上边距，3是右边距，4是下边距
                tv_lift.setCompoundDrawables(null, null, null, null);
                tv_right.setCompoundDrawables(null, null, null, drawable);
                sll_apply.setVisibility(View.GONE);
                lv_case.setVisibility(View.VISIBLE);

                // isTouch is set as soon as the task starts, not when it completes, so an empty or
                // failed response is not requested again while this activity lives.
                if (!isTouch) {
                    // The IDs come from putData, so opening this tab before the diagnosis has
                    // loaded sends null IDs.
                    ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(GroupConsultationOtherPatientItem.this, patientId, projectId, projectPatientId);
                    ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            // The list is filled in place so the adapter created in putData
                            // refreshes; a null bean leaves the list unchanged.
                            if (bean != null) {
                                PatientPlan plan = (PatientPlan) bean;
                                plans.clear();
                                plans.addAll(plan.getPlans());
                                ChildAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    ChildAsyncTask.execute();
                    isTouch = true;
                }
            } else if (v == rl_patient) {//患者信息
                // Opens the patient's info in authorized mode, passing the patient,
                // project-patient, phone-visibility flag and applicant IDs from putData.
                Intent intent = new Intent(GroupConsultationOtherPatientItem.this, ResearchPatientOtherInfoActivity.class);
                intent.putExtra("isAuthorizePatiengFlag", true);
                intent.putExtra("projectPatientId", projectPatientId);
                intent.putExtra("patientId", patientId);
                intent.putExtra("PublicCellphoneFlag", PublicCellphoneFlag);
                intent.putExtra("doctorid", applyId);
                startActivity(intent);
            } else if (v == tv_save) {
                Intent intent = new Intent(GroupConsultationOtherPatientItem.this, GroupConsultationDoctorsActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because doctors is created as an ArrayList in initView; the
                // screen gets the experts loaded so far.
                bundle.putSerializable("doctors", (Serializable) doctors);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };
}
