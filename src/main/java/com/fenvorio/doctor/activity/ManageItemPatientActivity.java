/*
 * Shows one patient's detail page for the signed-in doctor, with a header (name, sex and age,
 * tags, avatar), a seven-item action grid, and a pop-up menu from the title bar for viewing
 * referral doctors, blocking or unblocking, and adding to or removing from management. onCreate
 * builds the views, then runs a patient query whose callback fills the shared fields through
 * GetPatientData and, when the patient has an id, a referral query that sets orgid.
 * ShowPopupWindow then rebuilds the menu from those fields. The grid, menu and dialog handlers
 * read the same fields, and onActivityResult writes back label and info edits.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.Patient_GV_Adapter;
import com.fenvorio.doctor.asynctask.ManagePGZAsyncTask;
import com.fenvorio.doctor.asynctask.ManagePantientAsyncTask;
import com.fenvorio.doctor.asynctask.PatientAddOrDellAsyncTask;
import com.fenvorio.doctor.asynctask.ZhuanZenAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Demographic;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.SingerDoctorPatient;
import com.fenvorio.doctor.bean.ZhuanZenTwoList;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.ImageCanvasText;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

@SuppressWarnings("deprecation")
public class ManageItemPatientActivity extends BaseActivity
{
    
    protected static final String TAG = null;
    
    private TextView tv_manageitem_nick;
    
    private TextView tv_manageitem_selectlable;
    
    private ImageView iv_manageitem_icon;
    
    private RelativeLayout rl_manageitem_patientinfo;
    
    private GridView gv_patient;
    
    private Patient_GV_Adapter gv_adapter;
    
    private TextView title, patent_tv_age;
    
    private ImageView back, right;
    
    private View titleView;
    
    private ImageView iv_thre, iv_four;
    
    private View v_one, v_two, v_thre;
    
    private RelativeLayout One, two, thre, four;
    
    private TextView tv_One, tv_two, tv_thre, tv_four;
    
    private String patientid;
    
    private String userid;
    
    private String tags;
    
    private String tasgId;
    
    private String blockflag;
    
    private String subname;
    
    private String transferId;
    
    private View popupView;
    
    private PopupWindow popupWindow;
    
    private int popY;
    
    /**
     * patient is the fresh record loaded in onCreate and is read by nearly every handler;
     * doctor_patient is the record passed in the intent and is used only to build that first
     * query.
     */
    private Patient patient, doctor_patient;
    
    /**
     * Referral organisation id, set only by the referral query; while empty, the "referred
     * doctors" menu row stays hidden.
     */
    protected String orgid;
    
    /**
     * isrequest is true when the loaded patient's flag is "1", meaning the patient is under this
     * doctor's management, and it gates most edit actions; isAuthority comes from the intent and
     * is only forwarded to the conversation screen.
     */
    private boolean isrequest, issend, isAuthority;
    
    /**
     * Confirmation dialog shared by the add and remove menu actions; its OK handler picks the
     * action from isrequest at the moment it is pressed.
     */
    private DialogUtil dialogUtil;
    
    /**
     * Raw management flag from the patient record; only "1" and "0" change isrequest.
     */
    private String flag;
    
    /**
     * Label text returned by the label screen, kept after its commas are converted.
     */
    private String lableName;
    
    private String nickname;
    
    /**
     * Age text, replaced by "" when missing so the header never shows "null".
     */
    private String age;
    
    private String sex;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout must be set before initView, which looks up views in it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manageitem_patient);
        // The patient passed in by the caller; its name, tags and patient id are only used as
        // query parameters, and the page is then filled from the query result.
        doctor_patient = (Patient)getIntent().getSerializableExtra("patient");
        // Vertical offset for the pop-up menu: 50 dp converted to pixels plus the status bar
        // height, so the menu opens below that distance from the top of the screen.
        popY = DataTools.dip2px(ManageItemPatientActivity.this, 50)
                + DataTools.getStatusHeight(ManageItemPatientActivity.this);
        isAuthority = getIntent().getBooleanExtra("isAuthority", false);
        // initView runs before the query is started because the query callbacks write into the
        // views it finds.
        initView();
        
        // 查询患者
        ManagePantientAsyncTask asyncTask = new ManagePantientAsyncTask(ManageItemPatientActivity.this,
                doctor_patient.getPatientName(), doctor_patient.getTags(), doctor_patient.getPatientId());
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener()
        {
            
            @Override
            public void onComplete(final BaseBean result)
            {
                super.onComplete(result);
                // The result is cast straight to Patient; a null result leaves the page empty and
                // skips the referral query.
                patient = (Patient)result;
                if (patient != null)
                {
                    patient.setBlockFlag(patient.getBlockFlag());
                    patient.setDoctorFlag(patient.getDoctorFlag());
                    patient.setTransferFlag(patient.getTransferFlag());
                    patient.setTransferId(patient.getTransferId());
                    // GetPatientData must run before the referral query is built, because it sets
                    // the transferId that query uses.
                    GetPatientData();
                    // Without a record id there is nothing to look up referrals for, so the menu
                    // is rebuilt at once with orgid still empty and the referral row hidden.
                    if (TextUtils.isEmpty(patient.getId()))
                    {
                        ShowPopupWindow();
                    }
                    else
                    {// 查询转诊信息
                        // Looks up the referral for this record and transfer id; its callback sets
                        // orgid and then rebuilds the menu so the referral row can appear.
                        ZhuanZenAsyncTask zenAsyncTask = new ZhuanZenAsyncTask(ManageItemPatientActivity.this,
                                patient.getId(), transferId);
                        zenAsyncTask.setShowProgressDialog(false);
                        zenAsyncTask.setCompleteListener(new AsyncTaskCompleteListener()
                        {
                            
                            @Override
                            public void onComplete(final BaseBean result)
                            {
                                super.onComplete(result);
                                ZhuanZenTwoList twolist = (ZhuanZenTwoList)result;
                                if (twolist != null)
                                {
                                    orgid = twolist.getOrgId();
                                }
                                // The menu is rebuilt even when the referral result is null, so
                                // the block label and management row still reflect the loaded
                                // patient.
                                ShowPopupWindow();
                            }
                        });
                        zenAsyncTask.execute();
                    }
                }
            }
        });
        // Runs asynchronously; until its callback fires the fields are empty and the menu built in
        // initView shows the empty-data state.
        asyncTask.execute();
    }
    
    /**
     * Copies the loaded patient into the activity's fields and fills the header; it needs patient
     * to be non-null and initView to have run already.
     */
    private void GetPatientData()
    {
        patientid = patient.getPatientId();
        nickname = patient.getPatientName();
        userid = patient.getUserId();
        blockflag = patient.getBlockFlag();
        if (TextUtils.isEmpty(nickname))
        {
            // Fallback name so the first-character avatar below always has one character to draw.
            nickname = "患";
        }
        // First character of the name, used as the text avatar when no picture can be shown, e.g.
        // a name of 张三 gives 张.
        subname = nickname.substring(0, 1);
        tags = patient.getTags();
        age = patient.getAge();
        sex = patient.getSex();
        issend = patient.isSendMessageFlag();
        transferId = patient.getTransferId();
        if (TextUtils.isEmpty(age))
        {
            age = "";
        }
        if (TextUtils.isEmpty(tags))
        {
            tags = "";
        }
        else
        {
            // ASCII commas in the tag list become full-width commas for display, e.g. "a,b" shows
            // as "a，b".
            if (tags.contains(","))
            {
                tags = tags.replace(",", "，");
            }
        }
        flag = patient.getFlag();
        // Any flag other than "1" or "0" leaves isrequest at its previous value, which is false on
        // the first load.
        if ("1".equals(flag))
        {
            isrequest = true;
        }
        else if ("0".equals(flag))
        {
            isrequest = false;
        }
        
        tv_manageitem_nick.setText(nickname);
        // Shows sex and age separated by three spaces with the age unit appended, e.g. 男   30岁.
        patent_tv_age.setText(sex + "   " + age + "岁");
        tv_manageitem_selectlable.setText(tags);
        changPatientimage();
    }
    
    @Override
    protected void initSingleLogic()
    {
        
    }
    
    @Override
    protected void initView()
    {
        title = (TextView)findViewById(R.id.tv_cernn_text);
        right = (ImageView)findViewById(R.id.iv_title_right);
        // The right-hand title button opens the pop-up menu; both title buttons share
        // clickListener, which tells them apart by view identity.
        right.setBackgroundResource(R.drawable.tool);
        back = (ImageView)findViewById(R.id.iv_title_back);
        title.setText("患者详情");
        right.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        
        titleView = findViewById(R.id.MainActivity_TitleBar);
        tv_manageitem_selectlable = (TextView)findViewById(R.id.tv_manageitem_selectlable);
        rl_manageitem_patientinfo = (RelativeLayout)findViewById(R.id.rl_manageitem_patientinfo);
        tv_manageitem_selectlable.setOnClickListener(clickListener);
        rl_manageitem_patientinfo.setOnClickListener(clickListener);
        
        iv_manageitem_icon = (ImageView)findViewById(R.id.iv_manageitem_icon);// 头像
        patent_tv_age = (TextView)findViewById(R.id.patent_tv_age);
        tv_manageitem_nick = (TextView)findViewById(R.id.tv_manageitem_nick);// 名字
        
        gv_patient = (GridView)findViewById(R.id.gv_item_patient);
        gv_adapter = new Patient_GV_Adapter(ManageItemPatientActivity.this);
        gv_patient.setAdapter(gv_adapter);
        // Sets the grid's height from its children so the whole grid shows without its own
        // scrolling.
        ListViewUtil.setGridViewHeightBasedOnChildren(gv_patient);
        gv_patient.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Grid positions map to fixed actions: 0 details, 1 course of illness, 2
                // follow-ups, 3 research projects, 4 consultation, 5 phone call, 6 text message.
                // Positions 0, 1 and 3 need the patient under management and open their page
                // through ManagePantientTask.
                if (position == 0)// 详细信息
                {
                    if (isrequest)
                    {
                        ManagePantientTask("ManagePatientInfoActivity");
                    }
                    else
                    {
                        showToast(ManageItemPatientActivity.this, "将患者加入管理后,可修改患者备注信息", 0);
                    }
                }
                else if (position == 1)// 病程
                {
                    if (isrequest)
                    {
                        ManagePantientTask("ManagePatientCaseHistory");
                    }
                    else
                    {
                        showToast(ManageItemPatientActivity.this, "将患者加入管理后,可修改患者病程", 0);
                    }
                }
                else if (position == 2)// 随访信息
                {
                    // Follow-up records open for any patient, managed or not.
                    Intent intent = new Intent(ManageItemPatientActivity.this, FollowUpForPantientActivity.class);
                    intent.putExtra("patientId", patientid);
                    startActivity(intent);
                }
                else if (position == 3)// 课题项目
                {
                    if (isrequest)
                    {
                        ManagePantientTask("ManagePatientClassProject");
                    }
                    else
                    {
                        showToast(ManageItemPatientActivity.this, "将患者加入管理后,可修改课题项目", 0);
                    }
                }
                else if (position == 4)// 咨询
                {
                    if (isrequest)
                    {
                        // A managed patient can be consulted only when blockflag is "0"; when it
                        // is "1" the doctor is told to unblock first, and any other value does
                        // nothing.
                        if ("0".equals(blockflag))
                        {
                            Intent intent = new Intent(ManageItemPatientActivity.this,
                                    EconConversationActivity.class);
                            intent.putExtra("KEY_CONSULT_ID", "patient");
                            intent.putExtra("KEY_PATIENT_ID", patientid);
                            intent.putExtra("KEY_PATIENT_NAME", patient.getPatientName());
                            startActivity(intent);
                        }
                        else if ("1".equals(blockflag))
                        {
                            showToast(ManageItemPatientActivity.this, "您已屏蔽该患者，请取消屏蔽", 0);
                        }
                    }
                    else
                    {
                        // An unmanaged patient opens the conversation with more extras (activity,
                        // consulttype, isAuthority) than a managed one.
                        Intent intent = new Intent(ManageItemPatientActivity.this, EconConversationActivity.class);
                        intent.putExtra("activity", "ManageItemActivity");
                        intent.putExtra("KEY_CONSULT_ID", "patient");
                        intent.putExtra("KEY_PATIENT_ID", patientid);
                        intent.putExtra("consulttype", "1");
                        intent.putExtra("isAuthority", isAuthority);
                        intent.putExtra("userid", patient.getUserId());
                        startActivity(intent);
                    }
                }
                else if (position == 5)// 拨打电话
                {
                    // Phone call and text message both need a stored cell phone number and show a
                    // toast instead when it is empty.
                    if (TextUtils.isEmpty(patient.getCellphone()))
                    {
                        showToast(ManageItemPatientActivity.this, "无电话号码,不能拨打电话", 0);
                    }
                    else
                    {
                        Intent intent = new Intent(ManageItemPatientActivity.this, ManageGoToPhoneActivity.class);
                        // The calling screen receives the local picture path, ids, name and phone
                        // number of the loaded patient.
                        intent.putExtra("picurl", patient.getLocalPic());
                        intent.putExtra("userid", patient.getUserId());
                        intent.putExtra("pantientid", patient.getPatientId());
                        intent.putExtra("pantientname", patient.getPatientName());
                        intent.putExtra("phone", patient.getCellphone());
                        startActivity(intent);
                    }
                }
                else if (position == 6)// 发送信息
                {
                    if (TextUtils.isEmpty(patient.getCellphone()))
                    {
                        showToast(ManageItemPatientActivity.this, "无电话号码,不能发送短信", 0);
                    }
                    else
                    {
                        Intent intent = new Intent(ManageItemPatientActivity.this, ManageSendPatientActivity.class);
                        intent.putExtra("patientid", patientid);
                        intent.putExtra("cellphone", patient.getCellphone());
                        startActivity(intent);
                    }
                }
            }
        });
        
        dialogUtil = new DialogUtil(ManageItemPatientActivity.this);
        dialogUtil.setLinstionner(new DialogLinstionner()
        {
            
            @Override
            public void DialogOUT()
            {
                
            }
            
            @Override
            public void DialogOk()
            {
                // OK removes the patient from management when isrequest is true, otherwise adds
                // the patient through AddMessageSyck; either call closes this page on success.
                if (isrequest)
                {
                    ManagePGZTask("remove");
                }
                else
                {
                    AddMessageSyck(1);
                }
            }
        });
        
        // Builds the menu once here so the title button has a PopupWindow to show before the
        // queries finish; the query callbacks replace it with one built from the loaded data.
        ShowPopupWindow();
    }
    
    /**
     * Inflates a fresh menu view and creates a new PopupWindow on each call, replacing the earlier
     * one, so every call reflects orgid, userid, isrequest and blockflag as they stand at that
     * moment.
     */
    private void ShowPopupWindow()
    {
        LayoutInflater inflater = (LayoutInflater)getApplication().getSystemService("layout_inflater");
        popupView = inflater.inflate(R.layout.popup_menu_layout, null);
        One = (RelativeLayout)popupView.findViewById(R.id.rl_managepatient_One);
        two = (RelativeLayout)popupView.findViewById(R.id.rl_managepatient_two);
        thre = (RelativeLayout)popupView.findViewById(R.id.rl_managepatient_thre);
        four = (RelativeLayout)popupView.findViewById(R.id.rl_managepatient_four);
        
        tv_One = (TextView)popupView.findViewById(R.id.tv_managepatient_One);
        tv_two = (TextView)popupView.findViewById(R.id.tv_managepatient_two);
        tv_thre = (TextView)popupView.findViewById(R.id.tv_managepatient_thre);
        tv_four = (TextView)popupView.findViewById(R.id.tv_managepatient_four);
        
        v_one = popupView.findViewById(R.id.v_one);
        v_two = popupView.findViewById(R.id.v_two);
        v_thre = popupView.findViewById(R.id.v_thre);
        
        iv_thre = (ImageView)popupView.findViewById(R.id.iv_managepatient_thre);
        iv_four = (ImageView)popupView.findViewById(R.id.iv_managepatient_four);
        
        // The referred-doctors row and its divider show only once orgid is set.
        if (TextUtils.isEmpty(orgid))
        {
            two.setVisibility(View.GONE);
            v_two.setVisibility(View.GONE);
        }
        else
        {
            two.setVisibility(View.VISIBLE);
            v_two.setVisibility(View.VISIBLE);
        }
        
        // The block row needs a user id; it is hidden again further down for unmanaged patients.
        if (TextUtils.isEmpty(userid))
        {
            thre.setVisibility(View.GONE);
            v_thre.setVisibility(View.GONE);
        }
        else
        {
            thre.setVisibility(View.VISIBLE);
            v_thre.setVisibility(View.VISIBLE);
        }
        
        // Managed patients get the "remove from management" text and icon on the fourth row;
        // unmanaged ones get "add to management" and lose the block row.
        if (isrequest)
        {
            One.setVisibility(View.VISIBLE);
            v_one.setVisibility(View.VISIBLE);
            tv_four.setText(R.string.title_tv_delrightmanage);
            iv_four.setBackgroundResource(R.drawable.manage_delete);
        }
        else
        {
            One.setVisibility(View.GONE);
            v_one.setVisibility(View.GONE);
            tv_four.setText(R.string.title_tv_addrightmanage);
            iv_four.setBackgroundResource(R.drawable.manage_add);
            thre.setVisibility(View.GONE);
            v_thre.setVisibility(View.GONE);
        }
        
        tv_One.setText("转诊");
        tv_two.setText("已转诊医生");
        tv_thre.setText("屏蔽");
        // The referral row and its divider end up hidden in both branches above, and no click
        // listener is attached to it here.
        One.setVisibility(View.GONE);
        v_one.setVisibility(View.GONE);
        two.setOnClickListener(clickListener);
        thre.setOnClickListener(clickListener);
        four.setOnClickListener(clickListener);
        // The block row's icon and text follow blockflag: "0" offers to block, "1" offers to
        // unblock; other values keep the default text set above.
        if ("0".equals(blockflag))
        {
            iv_thre.setBackgroundResource(R.drawable.manage_cloder);
            tv_thre.setText("屏蔽");
        }
        else if ("1".equals(blockflag))
        {
            iv_thre.setBackgroundResource(R.drawable.manage_open);
            tv_thre.setText("取消屏蔽");
        }
        // Fixed width of 150 dp, height wrapping its rows; passing true makes the window
        // focusable.
        popupWindow = new PopupWindow(popupView, DataTools.dip2px(ManageItemPatientActivity.this, 150),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupView.setOnTouchListener(new View.OnTouchListener()
        {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Compares the touch position, given relative to the menu view, with the view's
                // left and bottom edges from its parent layout; an ACTION_UP left of the left edge
                // or below the bottom closes the menu.
                final int x = v.getLeft();
                final int y = v.getBottom();
                final int ex = (int)event.getX();
                final int ey = (int)event.getY();
                
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_UP:
                        // 点击弹窗外部时关闭
                        if (ex < x || ey > y)
                        {
                            popupWindow.dismiss();
                        }
                        return false;
                }
                // Returns true for every action other than ACTION_UP, so the menu view consumes
                // those events.
                return true;
            }
        });
        // A background drawable is set so the window can react to outside touches and close.
        ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        // Restores full window brightness whenever the menu closes, however it was closed.
        popupWindow.setOnDismissListener(new poponDismissListener());
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            // The title button toggles the menu; opening it dims the page to 0.7 alpha, and
            // poponDismissListener undoes that on close.
            if (v == right)
            {
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
                else
                {
                    // Anchored to the title bar at the top right, 20 pixels in from the right edge
                    // and popY down.
                    popupWindow.showAtLocation(titleView, Gravity.RIGHT | Gravity.TOP, 20, popY);
                    backgroundAlpha(0.7f);
                }
            }
            else if (v == back)
            {
                finish();
            }
            else if (v == tv_manageitem_selectlable)
            {
                if (isrequest)
                {
                    Intent intent = new Intent(getApplicationContext(), LableActivity.class);
                    intent.putExtra("activity", "ManageItemActivity");
                    intent.putExtra("patientId", patientid);
                    // Once the label screen has returned tag ids, those are sent back to it;
                    // before that the ids from the loaded patient are used.
                    if (TextUtils.isEmpty(tasgId))
                    {
                        intent.putExtra("tagids", patient.getTagIds());// 将tagid传给标签
                    }
                    else
                    {
                        intent.putExtra("tagids", tasgId);// 将tagid传给标签
                    }
                    // Request code 0 marks a label edit in onActivityResult.
                    startActivityForResult(intent, 0);
                }
                else
                {
                    PromptManager.showToast(getApplicationContext(), "将患者加入管理后，可以设置标签");
                }
            }
            else if (v == rl_manageitem_patientinfo)
            {
                if (isrequest)
                {
                    ManagePantientTask("ManagePatientInfoActivity");
                }
                else
                {
                    showToast(ManageItemPatientActivity.this, "将患者加入管理后,可修改患者备注信息", 0);
                }
            }
            else if (v == One)// 转诊
            {
                Intent intent = new Intent(ManageItemPatientActivity.this, DoctorSearchActivity.class);
                intent.putExtra("doctorPatientId", patient.getId());
                intent.putExtra("Patientname", patient.getPatientName());
                startActivity(intent);
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
            }
            else if (v == two)// 已转诊医生
            {
                Intent intent = new Intent(ManageItemPatientActivity.this, ManageHaveInDoctorActivity.class);
                intent.putExtra("orgId", orgid);
                startActivity(intent);
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
            }
            else if (v == thre)// 屏蔽
            {
                // Chooses block or unblock from the current blockflag; ManagePGZTask flips the
                // flag and row label only after the server reports success.
                if ("0".equals(blockflag))
                {
                    ManagePGZTask("block");
                }
                else if ("1".equals(blockflag))
                {
                    ManagePGZTask("cancelblock");
                }
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
            }
            else if (v == four)// 加入或移出管理
            {
                // Shows the remove or add confirmation to match isrequest; the actual request runs
                // from the dialog's OK handler.
                if (isrequest)
                {
                    dialogUtil.ShowDialog(getString(R.string.delPatitentCompStr));
                }
                else
                {
                    dialogUtil.ShowDialog(getString(R.string.addPatitentCompStr));
                }
                if (popupWindow.isShowing())
                {
                    popupWindow.dismiss();
                }
            }
        }
    };
    
    /**
     * Loads the doctor-patient record for the current patient and signed-in doctor, then opens the
     * page named by gotopage with that record. Unknown page names load the record and open
     * nothing; a null patient inside the result also opens nothing.
     */
    public void ManagePantientTask(final String gotopage)
    {
        ManagePantientAsyncTask asyncTask = new ManagePantientAsyncTask(3, ManageItemPatientActivity.this,
                patient.getPatientId(), EconApplication.getInstance().getDoctorbean().getId());
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener()
        {
            
            @Override
            public void onComplete(final BaseBean result)
            {
                super.onComplete(result);
                SingerDoctorPatient DoctorPatient = (SingerDoctorPatient)result;
                // Assumes the result is a non-null SingerDoctorPatient; the casts and calls here
                // have no null check on the result itself.
                Patient patientbean = DoctorPatient.getPatient();
                if (patientbean != null)
                {
                    // The detail record is given the picture URL of the already loaded patient
                    // before it is passed on.
                    String url = patient.getPicUrl();
                    patientbean.setPicUrl(url);
                    if ("ManagePatientCaseHistory".equals(gotopage))
                    {// 病程
                        Intent intent = new Intent(ManageItemPatientActivity.this, ManagePatientCaseHistory.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("patient", patientbean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    // The page names are distinct, so at most one of these three branches runs
                    // even though the first one is a separate if.
                    if ("ManagePatientClassProject".equals(gotopage))
                    {// 课题项目
                        Intent intent = new Intent(ManageItemPatientActivity.this, ManagePatientClassProject.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("patient", patientbean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    else if ("ManagePatientInfoActivity".equals(gotopage))
                    {
                        Intent intent = new Intent(ManageItemPatientActivity.this,
                                ManagePatientInfoUpdataActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("patient", patientbean);
                        Demographic demographic = DoctorPatient.getDemographic();
                        // The info editor also receives the demographic part of the result and
                        // opens with request code 1, so the header can be reloaded when it
                        // returns.
                        bundle.putSerializable("demographic", demographic);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
        asyncTask.execute();
    }
    
    /**
     * Sends one management operation ("remove", "block" or "cancelblock") for the patient record
     * id, always shows the server's message, and applies local changes only when success is the
     * string "true".
     */
    private void ManagePGZTask(final String operate)
    {
        ManagePGZAsyncTask asyncTask = new ManagePGZAsyncTask(ManageItemPatientActivity.this, operate,
                patient.getId(), "");
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener()
        {
            
            @Override
            public void onComplete(final BaseBean result)
            {
                super.onComplete(result);
                PromptManager.showToast(ManageItemPatientActivity.this, result.getContent());
                String isfin = result.getSuccess();
                if ("true".equals(isfin))
                {
                    if ("remove".equals(operate))
                    {
                        Intent intent = new Intent();
                        // Result code 100 tells the caller the patient was removed from management
                        // before this page closes.
                        setResult(100, intent);
                        finish();
                    }
                    else if ("block".equals(operate))
                    {
                        // Updates blockflag and the menu row in place so the next menu tap and the
                        // consultation check see the new state without rebuilding the menu.
                        blockflag = "1";
                        iv_thre.setBackgroundResource(R.drawable.manage_open);
                        tv_thre.setText("取消屏蔽");
                    }
                    else if ("cancelblock".equals(operate))
                    {
                        blockflag = "0";
                        iv_thre.setBackgroundResource(R.drawable.manage_cloder);
                        tv_thre.setText("屏蔽");
                    }
                }
            }
        });
        asyncTask.execute();
    }
    
    /**
     * Loads the avatar from the patient's picture URL; when the URL is empty or loading fails, the
     * first character of the name is drawn on the icon instead.
     */
    private void changPatientimage()
    {
        String patienturl = patient.getPicUrl();
        if (!TextUtils.isEmpty(patienturl))
        {
            // Paths that do not start with "http" are treated as relative and prefixed with a
            // fixed image host.
            if (!patienturl.startsWith("http"))
            {
                patienturl = "http://img.example" + patienturl;
            }
            ImageLoadingListener loadingListener = new ImageLoadingListener()
            {
                
                @Override
                public void onLoadingStarted(String imageUri, View view)
                {
                    
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                {
                    ImageCanvasText.makeMessageOnImage(ManageItemPatientActivity.this, iv_manageitem_icon, subname);
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view)
                {
                    
                }
            };
            ImageLoaderUtil.diaplayImageFromNet(patienturl, iv_manageitem_icon, loadingListener);
        }
        else
        {
            ImageCanvasText.makeMessageOnImage(ManageItemPatientActivity.this, iv_manageitem_icon, subname);
        }
    }
    
    /**
     * Sends the add-or-delete request for this patient id with the given id value, and on success
     * closes the page with result code 101; a failure leaves the page open with no message.
     */
    protected void AddMessageSyck(int id)
    {
        PatientAddOrDellAsyncTask asyncTask = new PatientAddOrDellAsyncTask(ManageItemPatientActivity.this, patientid,
                id);
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener()
        {
            
            @Override
            public void onComplete(final BaseBean result)
            {
                super.onComplete(result);
                String isfin = result.getSuccess();
                if ("true".equals(isfin))
                {
                    Intent intent = new Intent();
                    setResult(101, intent);
                    finish();
                }
            }
        });
        asyncTask.execute();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handled request codes need a returned intent; a result without data is ignored.
        if (data != null)
        {
            if (requestCode == 1)
            {
                // After the info editor returns, the record is reloaded only for a managed patient
                // and its contact, name, sex, age and tag fields are copied into patient so later
                // actions use the edited values.
                if (isrequest)
                {
                    ManagePantientAsyncTask asyncTask = new ManagePantientAsyncTask(3,
                            ManageItemPatientActivity.this, patient.getPatientId(), EconApplication.getInstance()
                                    .getDoctorbean().getId());
                    asyncTask.setShowProgressDialog(true);
                    asyncTask.setCompleteListener(new AsyncTaskCompleteListener()
                    {
                        
                        @Override
                        public void onComplete(final BaseBean result)
                        {
                            super.onComplete(result);
                            SingerDoctorPatient DoctorPatient = (SingerDoctorPatient)result;
                            Patient patientbean = DoctorPatient.getPatient();
                            if (patientbean != null)
                            {
                                patient.setCellphone(patientbean.getCellphone());
                                patient.setPatientName(patientbean.getPatientName());
                                patient.setSex(patientbean.getSex());
                                patient.setAge(patientbean.getAge());
                                patient.setTags(patientbean.getTags());
                                patient.setTagIds(patientbean.getTagIds());
                                tv_manageitem_nick.setText(patientbean.getPatientName());
                                // Uses the same sex, three-space, age format as GetPatientData.
                                patent_tv_age.setText(patientbean.getSex() + "   " + patientbean.getAge() + "岁");
                                tv_manageitem_selectlable.setText(patient.getTags());
                            }
                        }
                    });
                    asyncTask.execute();
                }
            }
            else if (requestCode == 0)
            {
                // The returned tag ids are kept in tasgId so the next label launch passes them
                // instead of the patient's original ids.
                tasgId = data.getStringExtra("tasgID");
                lableName = data.getStringExtra("lableName");
                if (!TextUtils.isEmpty(lableName))
                {
                    // The returned label names get the same comma conversion as the loaded tags,
                    // e.g. "a,b" becomes "a，b", and replace the patient's tags.
                    if (lableName.contains(","))
                    {
                        lableName = lableName.replace(",", "，");
                    }
                    patient.setTags(lableName);
                    tv_manageitem_selectlable.setText(lableName);
                }
            }
        }
    }
    
    /**
     * Dismiss listener that undoes the dimming applied when the menu opens.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener
    {
        public void onDismiss()
        {
            backgroundAlpha(1f);
        }
    }
    
    /**
     * Sets the whole window's alpha, 0.7 while the menu is open and 1 after it closes, and adds
     * the dim-behind flag each time.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    
    @Override
    public void changTatle()
    {
        
    }
}
