/*
 * Collects patient search criteria for one research project and hands them back to the calling
 * screen as Intent extras. onCreate reads the "projectId" extra, builds the views, then runs
 * CaseHistoryPlanMainAsyncTask, whose result fills planList for the plan-selection dialog. Age
 * bounds are picked from two popup lists that share one PopupWindow. Enrollment dates come from
 * two DatePickerDialogs whose year/month/day state lives in the mYear and endmYear field groups.
 * The search button validates the age and date ranges, then calls setResult(1, intent) and
 * finishes.
 */
package com.fenvorio.doctor.activity.research;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.adapter.ProjectPlanAdapter;
import com.fenvorio.doctor.adapter.SelectAdapter;
import com.fenvorio.doctor.asynctask.CaseHistoryPlanMainAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientNumber;
import com.fenvorio.doctor.bean.ProjectPlanBean;
import com.fenvorio.doctor.bean.ReqPatientSelect;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DateUtil;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ResearchProjectSearchPatientActivity extends BaseActivity {
    private TextView title;
    private ImageView back;
    /**
     * Text from these fields is copied into the result extras exactly as typed; none of it is
     * trimmed or checked.
     */
    private EditText search_et_zxbh, search_et_hzbh, search_et_blsjh, search_et_nameABC,
            search_et_addres, search_et_danwei, search_et_doctor, search_et_info, search_et_reqname;//真实姓名
    /**
     * search_tv_bigin and search_tv_end receive age values only from the popup lists. The rz
     * fields show yyyy-MM-dd strings from the date pickers. search_tv_duilie shows the chosen plan
     * name or the no-plan message.
     */
    private TextView search_tv_bigin, search_tv_end, search_tv_duilie, search_tv_rz_bigin, search_tv_rz_end;
    private RadioButton search_boy, search_girl;//性别
	/**
	 * Mapped to Status "1", "0" and "-1" when searching; if several were checked, the last one
	 * tested wins.
	 */
	private RadioButton search_ab_all,search_rb_tuoluo,search_rb_not_tl;//是否踏落筛选按钮
    private Button search_bt_patient;
    private LinearLayout search_rl_plan;

    /**
     * Each list holds 20 entries, "5" through "100" in steps of 5, built in initView.
     */
    private List<ReqPatientSelect> list_Bigin;
    private List<ReqPatientSelect> list_end;
    /**
     * Scratch reference reused while building both age lists; it holds no meaning afterwards.
     */
    private ReqPatientSelect select;
    private ListView listview_Bigin, listview_end;

    /**
     * 队列相关
     */
    List<ProjectPlanBean> planList = new ArrayList<ProjectPlanBean>();
    private ProjectPlanAdapter planAdapter;
    private View planDialogView;

    /**
     * A single popup serves both age lists. It is created on the first ShowPopWin call, and only
     * its content view changes afterwards.
     */
    private PopupWindow popWin;

    private ProjectPlanBean currentPlan;

    /**
     * Set only when a plan is tapped in the dialog; while it is empty, the search clears the plan
     * name so no plan filter is sent.
     */
    private String projectPlanMainId;

    private Dialog planSelectDialog;
    private ListView planListView;


    /**
     * Read by StartDateTime to seed the start picker; an empty value makes the picker default to
     * 1970-01-01.
     */
    private String StartDate;//例如：2015-05-21
    private DatePickerDialog dateDialog;//时间的控件,用于显示时间的对话框
    /**
     * Month is zero-based as in Calendar and DatePicker; updateDateDisplay adds one when
     * formatting.
     */
    private int mDay;//点击TextView控件的时候,保存当前TextView的天
    private int mMonth;//点击TextView控件的时候,保存当前TextView的月份
    private int mYear;//点击TextView控件的时候,保存当前TextView的年

    private String EndDate;//例如：2015-05-21
    private DatePickerDialog endateDialog;//时间的控件,用于显示时间的对话框
    private int endmDay;//点击TextView控件的时候,保存当前TextView的天
    private int endmMonth;//点击TextView控件的时候,保存当前TextView的月份
    private int endmYear;//点击TextView控件的时候,保存当前TextView的年


    protected String projectid;
    /**
     * Taken from the launching Intent and passed as is to the async task that loads the project's
     * plans.
     */
    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.research_reqpatient);
        projectId = getIntent().getStringExtra("projectId");
        initView();

        // The listener is attached before execute() so the completion callback is in place before
        // the task runs.
        CaseHistoryPlanMainAsyncTask asyncTask = new CaseHistoryPlanMainAsyncTask(this, projectId);

        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                // The cast assumes this task always delivers a PatientNumber bean.
                PatientNumber patientNumBer  = (PatientNumber) bean;
                // With no plans, the message text goes into search_tv_duilie. projectPlanMainId
                // stays empty, so the search step blanks the name instead of sending the message
                // as a filter.
                if(patientNumBer.getProjectPlanMainList()!=null && patientNumBer.getProjectPlanMainList().size()>0){
                    planList.addAll(patientNumBer.getProjectPlanMainList());
                    planAdapter.notifyDataSetChanged();
                }else{
                    search_tv_duilie.setText("该项目下暂无队列");
                }
            }
        });

        asyncTask.execute();


    }

    @Override
    public void changTatle() {

    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);

        title.setText(R.string.manage_patient_search);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);


        //组织编号
        search_et_zxbh = (EditText) findViewById(R.id.search_et_zxbh);
        //患者编号
        search_et_hzbh = (EditText) findViewById(R.id.search_et_hzbh);
        //队列
        search_tv_duilie = (TextView) findViewById(R.id.search_tv_duilie);
        //病历顺序号
        search_et_blsjh = (EditText) findViewById(R.id.search_et_blsjh);
        //姓名缩写
        search_et_nameABC = (EditText) findViewById(R.id.search_et_nameABC);
        //家庭住址
        search_et_addres = (EditText) findViewById(R.id.search_et_addres);
        //所属单位
        search_et_danwei = (EditText) findViewById(R.id.search_et_danwei);
        //负责医生
        search_et_doctor = (EditText) findViewById(R.id.search_et_doctor);
        //其他信息
        search_et_info = (EditText) findViewById(R.id.search_et_info);
        //真实姓名
        search_et_reqname = (EditText) findViewById(R.id.search_et_reqname);
        //年龄开始
        search_tv_bigin = (TextView) findViewById(R.id.search_tv_bigin);
        //年龄结束
        search_tv_end = (TextView) findViewById(R.id.search_tv_end);
        //纳入开始时间
        search_tv_rz_bigin = (TextView) findViewById(R.id.search_tv_rz_bigin);
        //纳入结束时间
        search_tv_rz_end = (TextView) findViewById(R.id.search_tv_rz_end);
        //性别
        search_boy = (RadioButton) findViewById(R.id.search_boy);
        //性别
        search_girl = (RadioButton) findViewById(R.id.search_girl);
        //搜索
        search_bt_patient = (Button) findViewById(R.id.search_bt_patient);

        // Tapping this row opens the plan dialog once plans have loaded.
        search_rl_plan = (LinearLayout) findViewById(R.id.search_rl_plan);

        //是否踏落相关查询
        search_ab_all = (RadioButton) findViewById(R.id.search_ab_all);
        search_rb_tuoluo = (RadioButton) findViewById(R.id.search_rb_tuoluo);
        search_rb_not_tl = (RadioButton) findViewById(R.id.search_rb_not_tl);

        search_bt_patient.setOnClickListener(clickListener);
        search_tv_bigin.setOnClickListener(clickListener);
        search_tv_end.setOnClickListener(clickListener);
        search_rl_plan.setOnClickListener(clickListener);
        search_tv_rz_bigin.setOnClickListener(clickListener);
        search_tv_rz_end.setOnClickListener(clickListener);

        list_Bigin = new ArrayList<ReqPatientSelect>();
        select = new ReqPatientSelect();
        // Keeps only multiples of 5 from 1 to 100. For example, i = 5 adds "5", and i = 7 is
        // skipped, giving 20 entries.
        for (int i = 1; i <= 100; i++) {
            if ((i % 5) == 0) {
                select = new ReqPatientSelect();
                select.setName("" + i);//设置name
                list_Bigin.add(select);
            }
        }
        listview_Bigin = new ListView(this);
        // Binds the list to a ListView whose item clicks write into search_tv_bigin.
        SelectPopWin(list_Bigin, search_tv_bigin, listview_Bigin);


        list_end = new ArrayList<ReqPatientSelect>();
        for (int i = 1; i <= 100; i++) {
            if ((i % 5) == 0) {
                select = new ReqPatientSelect();
                select.setName("" + i);
                list_end.add(select);
            }
        }
        // Each age field needs its own ListView because the item-click listener set in
        // SelectPopWin is tied to one target TextView.
        listview_end = new ListView(this);
        SelectPopWin(list_end, search_tv_end, listview_end);

        //创建队列数据Dialog
        createPlanDialog();
        // Leaves planAdapter pointing at the adapter attached to planListView, which is the one
        // onComplete notifies.
        planAdapter = new ProjectPlanAdapter(planList, this);
        planListView.setAdapter(planAdapter);

        // Seeds the start and end picker state before either date dialog can be opened.
        StartDateTime();
        EndDateTime();

    }


    /**
     * Inflates the plan list layout into a slide-up dialog. Picking an item stores the plan, shows
     * its name and closes the dialog.
     */
    private void createPlanDialog() {
        planDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_plan_select, null);
        planSelectDialog = EconDialogUtil.createSlideDownUpDialog(this, planDialogView);
        planListView = (ListView) planDialogView.findViewById(R.id.planListView);
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps directly to planList because the adapter is built over that same
                // list.
                currentPlan = planList.get(position);
                search_tv_duilie.setText(currentPlan.getPlanMainName());
                projectPlanMainId = currentPlan.getId();
                planSelectDialog.dismiss();
            }
        });

        planAdapter = new ProjectPlanAdapter(planList, this);
        planListView.setAdapter(planAdapter);
    }

    @Override
    protected void initSingleLogic() {

    }

    /**
     * One listener dispatches every click in this screen by comparing the clicked view with the
     * stored view fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            } else if (v == search_tv_bigin) {
                ShowPopWin(search_tv_bigin, listview_Bigin);
            } else if (v == search_tv_end) {
                ShowPopWin(search_tv_end, listview_end);
            } else if (v==search_rl_plan) {
                // While the list is empty (still loading or no plans), the tap does nothing. The
                // isShowing check stops a second show call on an open dialog.
                if (planList.size()>0) {
                    if (planSelectDialog !=null && !planSelectDialog.isShowing()) {
                        planSelectDialog.show();
                    }
                }
            } else if (v==search_tv_rz_bigin) {
                showDateDialog();
            }else if (v==search_tv_rz_end) {
                showEndDateDialog();
            } else if (v == search_bt_patient) {
                // All criteria are read as raw strings; empty fields stay empty strings in the
                // result.
                String groupNumber = search_et_zxbh.getText().toString();
                String patientNumber = search_et_hzbh.getText().toString();
                String projectPlanMainName = search_tv_duilie.getText().toString();
                String patientName = search_et_reqname.getText().toString();
                String minAge = search_tv_bigin.getText().toString();
                String maxAge = search_tv_end.getText().toString();

                String caseRandom = search_et_blsjh.getText().toString();
                String nameAbc = search_et_nameABC.getText().toString();
                String address = search_et_addres.getText().toString();
                String communityHospital = search_et_danwei.getText().toString();
                String doctorName = search_et_doctor.getText().toString();
                String typeName = search_et_info.getText().toString();

                String startDate = search_tv_rz_bigin.getText().toString();
                String endDate = search_tv_rz_end.getText().toString();

                // Empty when neither gender button is checked. If both report checked, the later
                // test overrides, so the girl button wins.
                String sex = "";
                if (search_boy.isChecked()) {
                    sex = "男";
                }
                if (search_girl.isChecked()) {
                    sex = "女";
                }
				// Defaults to "1", the same value as the all-records button, when none of the
				// three is checked.
				String Status="1";
				if(search_ab_all.isChecked())
				{
					Status="1";
				}
				if(search_rb_tuoluo.isChecked())
				{
					Status="0";
				}
				if(search_rb_not_tl.isChecked())
				{
					Status="-1";
				}
                // Without a chosen plan id, both name and id are sent as empty strings. This hides
                // any text such as the no-plan message.
                if(TextUtils.isEmpty(projectPlanMainId)){
                    projectPlanMainName="";
                    projectPlanMainId="";
                }
                //年龄判断
                if(TextUtils.isEmpty(minAge) && !TextUtils.isEmpty(maxAge)){
                    PromptManager.showToast(ResearchProjectSearchPatientActivity.this, "请选择年龄范围");
                }else if(!TextUtils.isEmpty(minAge) && TextUtils.isEmpty(maxAge)){
                    PromptManager.showToast(ResearchProjectSearchPatientActivity.this, "请选择年龄范围");
                }else if(!TextUtils.isEmpty(minAge) && !TextUtils.isEmpty(maxAge) && Integer.parseInt(minAge)>Integer.parseInt(maxAge)){
                    PromptManager.showToast(ResearchProjectSearchPatientActivity.this, "请重新选择年龄范围");
                }else{
                    //入组时间判断
                    long bigin = DateUtil.getDate(startDate);
                    long end = DateUtil.getDate(endDate);

                    if(bigin > end){
                        PromptManager.showToast(ResearchProjectSearchPatientActivity.this, "请重新选择入组时间范围");
                    }else {
                        // Each key below must match what the calling activity reads from the
                        // returned Intent.
                        Intent intent = new Intent();
                        intent.putExtra("groupNumber", groupNumber);
                        intent.putExtra("patientNumber", patientNumber);
                        intent.putExtra("projectPlanMainName", projectPlanMainName);
                        intent.putExtra("projectPlanMainId", projectPlanMainId);
                        intent.putExtra("patientName", patientName);
                        intent.putExtra("minAge", minAge);
                        intent.putExtra("maxAge", maxAge);
                        intent.putExtra("sex", sex);

                        intent.putExtra("caseRandom", caseRandom);
                        intent.putExtra("nameAbc", nameAbc);
                        intent.putExtra("address", address);
                        intent.putExtra("communityHospital", communityHospital);
                        intent.putExtra("doctorName", doctorName);
                        intent.putExtra("typeName", typeName);

                        intent.putExtra("startDate", startDate);
                        intent.putExtra("endDate", endDate);
						
						 //是否踏落查询
						intent.putExtra("Status", Status);
            

                        // The result code is always 1 on a successful search; pressing back
                        // returns without setting a result.
                        setResult(1, intent);
                        finish();
                    }
                }

            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * On first use the popup takes the width of whichever anchor opened it, and that width is kept
     * for later calls. The height is a fixed 300 pixels. Outside-touch and focus let a tap
     * elsewhere dismiss it.
     */
    private void ShowPopWin(TextView v, ListView listView) {
        if (popWin == null) {
            popWin = new PopupWindow(this);
            popWin.setWidth(v.getWidth());
            popWin.setHeight(300);
            popWin.setOutsideTouchable(true);
            popWin.setFocusable(true);
        }
        // Swaps in the list for the tapped field before anchoring the popup below that field.
        popWin.setContentView(listView);
        popWin.showAsDropDown(v, 0, 0);
    }

    /**
     * Styles the list and installs its adapter and click handler. A click copies the entry's name
     * into v and closes the shared popup. popWin is non-null by then because the list can only be
     * tapped after ShowPopWin has created it.
     */
    private void SelectPopWin(final List<ReqPatientSelect> list, final TextView v, ListView listView) {
        listView.setBackgroundResource(R.drawable.listview_background);
        listView.setDivider(null);
        listView.setSelector(getResources().getDrawable(R.drawable.list_selector));
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(new SelectAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                v.setText(list.get(position).getName());
                popWin.dismiss();
            }
        });

    }


    /**
     * With StartDate empty, the state becomes year 1970, month 0, day 1 and the text view is left
     * untouched. Otherwise StartDate is parsed as yyyy-MM-dd. On a ParseException, date keeps its
     * new Date() value, so the current day is used. Then the text is refreshed.
     */
    private void StartDateTime() {

        if (TextUtils.isEmpty(StartDate)) {
            mYear = 1970;
            mMonth = 0;
            mDay = 1;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            try {
                date = sdf.parse(StartDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            // 获取年月日
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);

            updateDateDisplay();
        }

    }

    private void updateDateDisplay() {
        // Formats the state as year-MM-dd with zero padding. For example, mMonth 4 and mDay 3
        // produce "-05-03" after the year, and mMonth 10 and mDay 25 produce "-11-25".
        search_tv_rz_bigin.setText(new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }


    /**
     * Builds the same padded string from the picked date and converts it with DateUtil.getDate. If
     * that value is later than the current time, a toast is shown and the previous date is kept.
     * Otherwise the picked values are stored and displayed.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            StringBuilder newbuilder = new StringBuilder().append(year).append("-").append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            long newdata = DateUtil.getDate(newbuilder.toString());
            Date date = new Date();
            long oldedata = date.getTime();
            if(newdata>oldedata){
                PromptManager.showToast(ResearchProjectSearchPatientActivity.this, "请选择大于当日的日期");
            }else {
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDateDisplay();
            }
        }
    };

    /**
     * The dialog is built once. updateDate runs on every open so the picker shows the last
     * accepted date, not the last one scrolled to.
     */
    private void showDateDialog() {
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }



    /**
     * Mirrors StartDateTime for the end date: it defaults to 1970-01-01 when EndDate is empty and
     * otherwise parses it, falling back to today.
     */
    private void EndDateTime() {

        if (TextUtils.isEmpty(EndDate)) {
            endmYear = 1970;
            endmMonth = 0;
            endmDay = 1;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            try {
                date = sdf.parse(EndDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(date);

            // 获取年月日
            endmYear = c.get(Calendar.YEAR);
            endmMonth = c.get(Calendar.MONTH);
            endmDay = c.get(Calendar.DAY_OF_MONTH);

            updateEndDateDisplay();
        }

    }

    /**
     * Same padding rule as updateDateDisplay, applied to the end-date state and search_tv_rz_end.
     */
    private void updateEndDateDisplay() {
        search_tv_rz_end.setText(new StringBuilder().append(endmYear).append("-").append((endmMonth + 1) < 10 ? "0" + (endmMonth + 1) : (endmMonth + 1)).append("-").append((endmDay < 10) ? "0" + endmDay : endmDay));
    }


    /**
     * Same rule as the start listener: a date later than now is refused with a toast, and
     * otherwise it replaces the end-date state.
     */
    private DatePickerDialog.OnDateSetListener EndmDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            StringBuilder newbuilder = new StringBuilder().append(year).append("-").append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)).append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth);
            long newdata = DateUtil.getDate(newbuilder.toString());
            Date date = new Date();
            long oldedata = date.getTime();
            if(newdata>oldedata){
                PromptManager.showToast(ResearchProjectSearchPatientActivity.this, "请选择大于当日的日期");
            }else {
                endmYear = year;
                endmMonth = monthOfYear;
                endmDay = dayOfMonth;
                updateEndDateDisplay();
            }
        }
    };

    /**
     * Built once like the start dialog, and resynced to the stored end date before each show.
     */
    private void showEndDateDialog() {
        if (endateDialog == null) {
            endateDialog = new DatePickerDialog(this, EndmDateSetListener, endmYear, endmMonth, endmDay);
        }
        endateDialog.updateDate(endmYear, endmMonth, endmDay);
        endateDialog.show();
    }


}
