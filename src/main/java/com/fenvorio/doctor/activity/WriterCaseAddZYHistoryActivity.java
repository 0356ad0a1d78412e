/*
 * Lets a doctor create an inpatient course record for a patient, then attach questionnaires and
 * record files to it. The confirm button checks the admission and discharge dates and sends the
 * form through CaseHistoryAddAsynckTask. On success it keeps the returned record ID in
 * casehistoryID, locks the form, and reveals the tab bars, the attachment type row and the two
 * swipe lists. Every later list request and every child screen opened from the type row uses that
 * ID, so nothing below the form is reachable before the save succeeds. Child screens report back
 * through onActivityResult, which reloads the matching list from page 0, while a floating copy of
 * the tab bar is repositioned on every scroll and layout pass.
 */
package com.fenvorio.doctor.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.WriterCaseFileAdapter;
import com.fenvorio.doctor.adapter.WriterTableQuestionAdapter;
import com.fenvorio.doctor.asynctask.CaseHistoryAddAsynckTask;
import com.fenvorio.doctor.asynctask.HealthFileDcListAsyncTask;
import com.fenvorio.doctor.asynctask.QuestionDeleteAsyckTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyckTask;
import com.fenvorio.doctor.asynctask.WriterCaseTableAsyckTask;
import com.fenvorio.doctor.asynctask.WriterFileDeleteAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCListBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.MyScrollView;
import com.fenvorio.doctor.view.PulldownListView;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenu;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuCreator;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuItem;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 医师  住院病历编辑界面
 */
public class WriterCaseAddZYHistoryActivity extends BaseActivity implements MyScrollView.OnScrollViewListener {
    /**
     * The tv_history_* tabs belong to the inline bar and the tv_history_top_* tabs to its floating
     * copy. Every handler that changes the selected tab updates all four, so the two bars always
     * show the same selection.
     */
    private TextView title, right,tv_history_table,tv_history_file,tv_history_top_table,tv_history_top_file,
            tv_type_biaodan,tv_type_yizhu,tv_type_chufang,tv_type_huayan,tv_type_yingxiang;
    private ImageView back;
    private LinearLayout by_writer_case,by_writer_case_top,ll_type;
    private String title_text;
    private SwipeMenuListView lvc_history_table,lvc_history_file;//问诊表、病历文件
    private MyScrollView myScrollView;
    /**
     * Shared underline drawable marking the selected tab. setCompoundDrawables draws with whatever
     * bounds the drawable already has, so setBounds is called before each use.
     */
    private Drawable drawable;
    /**
     * id comes from the intent and is the first argument of the save request. casehistoryID stays
     * null until that save succeeds; it is then the key for both list requests and for every child
     * screen opened from the type row.
     */
    private String id,patientid,casehistoryID;
    private TextView patient_tv_ZYtime,patient_tv_CYtime;
    /**
     * Each date dialog is created on first use and kept for later taps.
     */
    private DatePickerDialog dateDialog,CYdateDialog;
    /**
     * dateinfo always mirrors the admission date text and is forwarded as gatherDate to the
     * questionnaire picker; CYdateinfo mirrors the discharge date text.
     */
    private String dateinfo,CYdateinfo;
    /**
     * Each flag is true until its date field is first tapped. That first tap seeds the date with
     * today; later taps reopen the picker at the last chosen date.
     */
    private boolean isZY=true,isCY=true;
    /**
     * Months are stored zero-based, as Calendar and DatePicker give them, so 0 means January; the
     * display methods add one.
     */
    private int mYear,mMonth,mDay,CYmYear,CYmMonth,CYmDay;
    private EditText patient_et_ZYTS,patient_et_ZYH,patient_et_BCH,patient_et_CYZD;
    private RadioButton patient_rb_QZ,patient_rb_LCZD;
    private WriterTableQuestionAdapter adapter;
    private ArrayList<QuestionBean> plans;
    private SwipeMenuCreator creator,creatorfile;
    /**
     * Refresh chooses between replacing and appending in updateView: true replaces plans with the
     * response, and false appends a load-more page. PantientConsultIsRefresh plays the same role
     * for the file list in updateDCDataView.
     */
    private boolean Refresh = true;
    /**
     * page and currentPage are overwritten with the page number each response reports and are sent
     * with the next request for the same list; a reload after a child screen resets them to 0.
     */
    private int page = 0;
    private final int PAGE_SIZE = 10;
    /**
     * Index into plans of the question last opened in the browser screen. It is read back when
     * request code 99 returns, to set that question's new flag.
     */
    private int positions;
    private WriterCaseFileAdapter FileAdapter;
    private ArrayList<HealthFileDCBean> dcBeans;
    private boolean PantientConsultIsRefresh = true;
    private int currentPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_writer_case_add_hospital);
        title_text=getIntent().getStringExtra("title");
        id=getIntent().getStringExtra("id");
        patientid=getIntent().getStringExtra("patientid");
        initView();
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the title bar, the attachment type row, the form fields and both swipe lists, and
     * attaches the shared clickListener to every tappable view. It ends by hiding the whole
     * attachment area, so only the form and the confirm button can be used until the record is
     * saved.
     */
    @Override
    protected void initView() {
        /////////////////title////////////////
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back=(ImageView) findViewById(R.id.iv_title_back) ;
        right=(TextView) findViewById(R.id.tv_title_right) ;
        right.setText("确认");
        right.setOnClickListener(clickListener);
        right.setVisibility(View.VISIBLE);
        title.setText(title_text);
        back.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        ////////////////menu///////////////////
        ll_type=(LinearLayout)findViewById(R.id.ll_type);
        ll_type.setVisibility(View.VISIBLE);
        tv_type_biaodan=(TextView) findViewById(R.id.tv_type_biaodan);
        tv_type_biaodan.setOnClickListener(clickListener);
        tv_type_yizhu=(TextView) findViewById(R.id.tv_type_yizhu);
        tv_type_yizhu.setOnClickListener(clickListener);
        tv_type_chufang=(TextView) findViewById(R.id.tv_type_chufang);
        tv_type_chufang.setOnClickListener(clickListener);
        tv_type_huayan=(TextView) findViewById(R.id.tv_type_huayan);
        tv_type_huayan.setOnClickListener(clickListener);
        tv_type_yingxiang=(TextView) findViewById(R.id.tv_type_yingxiang);
        tv_type_yingxiang.setOnClickListener(clickListener);

        //////////////////body/////////////
        myScrollView = (MyScrollView) findViewById(R.id.scrollView);
        by_writer_case = (LinearLayout) findViewById(R.id.by_writer_case);
        by_writer_case_top = (LinearLayout) findViewById(R.id.by_writer_case_top);
        tv_history_table = (TextView) by_writer_case.findViewById(R.id.tv_history_table);
        tv_history_file = (TextView) by_writer_case.findViewById(R.id.tv_history_file);
        ll_type=(LinearLayout)findViewById(R.id.ll_type);
        tv_history_top_table = (TextView) by_writer_case_top.findViewById(R.id.tv_history_table);
        tv_history_top_file = (TextView) by_writer_case_top.findViewById(R.id.tv_history_file);
        patient_tv_ZYtime = (TextView) findViewById(R.id.patient_tv_ZYtime);
        patient_tv_CYtime = (TextView) findViewById(R.id.patient_tv_CYtime);
        patient_et_ZYTS = (EditText) findViewById(R.id.patient_et_ZYTS);
        patient_et_ZYH = (EditText) findViewById(R.id.patient_et_ZYH);
        patient_et_BCH = (EditText) findViewById(R.id.patient_et_BCH);
        patient_et_CYZD = (EditText) findViewById(R.id.patient_et_CYZD);
        patient_rb_QZ = (RadioButton) findViewById(R.id.patient_rb_QZ);
        patient_rb_LCZD = (RadioButton) findViewById(R.id.patient_rb_LCZD);
        //问诊表
        lvc_history_table = (SwipeMenuListView) findViewById(R.id.lvc_history_table);
        // Paging starts disabled on both lists. It is switched on once the save succeeds; after
        // that, each refresh response decides it from the record count.
        lvc_history_table.setPullLoadEnable(false);
        lvc_history_table.setPullRefreshEnable(false);
        plans = new ArrayList<QuestionBean>();
        adapter = new WriterTableQuestionAdapter(this,plans);
        lvc_history_table.setAdapter(adapter);
        createSwipeMenu();
        lvc_history_table.setMenuCreator(creator);
        // Rows of view type 0 get two menu items (send, delete) and rows of view type 1 get one
        // (delete), so the handler uses the item count to tell them apart. Index 0 means send when
        // there are two items and delete when there is one; index 1 is always delete.
        lvc_history_table.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // bean and position are final so that the completion callbacks, which run after
                // the request returns, act on the row that was swiped.
                final QuestionBean bean = plans.get(position);
                String questionid = bean.getId();
                int i = menu.getMenuItems().size();
                switch (index) {
                    case 0:
                        if (i == 1) {
                            QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
                            asyckTask.setShowProgressDialog(true);
                            asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                                @Override
                                public void onComplete(BaseBean basebean) {
                                    PromptManager.showToast(WriterCaseAddZYHistoryActivity.this, basebean.getContent());
                                    // Comparing with "true".equals treats a missing success value
                                    // as failure. The server message is shown either way, but only
                                    // a confirmed delete removes the row locally.
                                    if("true".equals(basebean.getSuccess())){
                                        plans.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                    super.onComplete(basebean);
                                }
                            });
                            asyckTask.execute();
                        } else {
                            QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(patientid, questionid);
                            SendasyckTask.setShowProgressDialog(true);
                            SendasyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                                @Override
                                public void onComplete(BaseBean basebean) {
                                    PromptManager.showToast(WriterCaseAddZYHistoryActivity.this, basebean.getContent());
                                    if("true".equals(basebean.getSuccess())){
                                        // A successful send only sets the row's visible flag and
                                        // redraws; the row stays in the list.
                                        bean.setVisibleAble(true);
                                        adapter.notifyDataSetChanged();
                                    }
                                    super.onComplete(basebean);
                                }
                            });
                            SendasyckTask.execute();
                        }
                        break;
                    case 1:
                        QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
                        asyckTask.setShowProgressDialog(true);
                        asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                            @Override
                            public void onComplete(BaseBean basebean) {
                                PromptManager.showToast(WriterCaseAddZYHistoryActivity.this, basebean.getContent());
                                if ("true".equals(basebean.getSuccess())) {
                                    plans.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                                super.onComplete(basebean);
                            }
                        });
                        asyckTask.execute();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        //病历文件
        lvc_history_file = (SwipeMenuListView) findViewById(R.id.lvc_history_file);
        lvc_history_file.setPullLoadEnable(false);
        lvc_history_file.setPullRefreshEnable(false);
        dcBeans = new ArrayList<HealthFileDCBean>();
        FileAdapter = new WriterCaseFileAdapter(this,dcBeans);
        lvc_history_file.setAdapter(FileAdapter);
        createSwipeMenuFile();
        lvc_history_file.setMenuCreator(creatorfile);
        // File rows get a single delete item from creatorfile, so index 0 is the only action
        // handled.
        lvc_history_file.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                final HealthFileDCBean bean =  dcBeans.get(position);
                String fileid = bean.getId();

                switch (index) {
                    case 0:
                        WriterFileDeleteAsyckTask asyckTask = new WriterFileDeleteAsyckTask(fileid);
                        asyckTask.setShowProgressDialog(true);
                        asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                                @Override
                                public void onComplete(BaseBean basebean) {
                                    PromptManager.showToast(WriterCaseAddZYHistoryActivity.this, basebean.getContent());
                                    // As with questions, the row is removed locally only after the
                                    // server reports success.
                                    if ("true".equals(basebean.getSuccess())) {
                                        dcBeans.remove(position);
                                        FileAdapter.notifyDataSetChanged();
                                    }
                                    super.onComplete(basebean);
                                }
                            });
                          asyckTask.execute();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        tv_history_table.setOnClickListener(clickListener);
        tv_history_file.setOnClickListener(clickListener);
        tv_history_top_table.setOnClickListener(clickListener);
        tv_history_top_file.setOnClickListener(clickListener);
        patient_tv_ZYtime.setOnClickListener(clickListener);
        patient_tv_CYtime.setOnClickListener(clickListener);
        // Pull-to-refresh is disabled on both lists, so only load-more does anything. It switches
        // the list to append mode and requests the page number the server last reported.
        lvc_history_table.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                Refresh = false;
                WriterCaseAsyckTask(false);
            }
        });
        lvc_history_file.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                PantientConsultIsRefresh = false;
                WriterCaseFileAsyckTask(false);
            }
        });
        // Positions below 1 are ignored and the rest are shifted down by one before indexing
        // plans, so row 1 maps to plans[0].
        lvc_history_table.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1) {
                    positions = position-1;
                    QuestionBean bean = plans.get(positions);
                    Intent intent = new Intent(WriterCaseAddZYHistoryActivity.this, BrowserQuestonActivity.class);
                    intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
                    // The type parameter is appended with "&", which assumes the question URL
                    // already carries a query part.
                    intent.putExtra("KEY_URL", bean.getUrl() + "&type=1");
                    // positions is stored before launching, so that request code 99 can mark this
                    // same question as new when the browser screen returns.
                    startActivityForResult(intent, 99);
                }
            }
        });
        lvc_history_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 1) {
                    HealthFileDCBean dcBean = dcBeans.get(position - 1);
                    Intent intent = new Intent(WriterCaseAddZYHistoryActivity.this, ManagePatientCaseHistoryUpdataInfoActivity.class);
                    // The whole HealthFileDCBean travels in the intent. Request code 102 makes
                    // onActivityResult reload the file list on return.
                    intent.putExtra("KEY_HEALTHFILE_DC", dcBean);
                    startActivityForResult(intent, 102);
                }
            }
        });


        myScrollView.setOnScrollViewListener(this);
        // A layout pass puts children back at their laid-out positions, which would undo the
        // manual placement of the floating bar. onScrollView is therefore re-run after every
        // global layout, as well as on scroll.
        findViewById(R.id.ll_writer_case_hospital).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollView(myScrollView.getScrollY());
                    }
                });
        //初始化：隐藏列表区域，默认选中病历文件标签
        by_writer_case.setVisibility(View.GONE);
        ll_type.setVisibility(View.GONE);
        by_writer_case_top.setVisibility(View.GONE);
        drawable = getResources().getDrawable(R.drawable.type_bottom);
        // Bounds are the drawable's minimum size with one extra pixel of height; each tab switch
        // below repeats this before reusing the drawable.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()+1);
        tv_history_file.setCompoundDrawables(null, null, null, drawable);
        tv_history_table.setCompoundDrawables(null, null, null, null);
        tv_history_top_file.setCompoundDrawables(null, null, null, drawable);
        tv_history_top_table.setCompoundDrawables(null, null, null, null);
    }
    //问诊表get请求
    private void WriterCaseAsyckTask(boolean todo){
        // Requests the questionnaire list for the saved record with page, casehistoryID and
        // patientid. The result is cast to QuestionListResultBean and passed to updateView, which
        // reads Refresh to decide between replacing and appending.
        WriterCaseTableAsyckTask asyckTask = new WriterCaseTableAsyckTask(WriterCaseAddZYHistoryActivity.this, page, casehistoryID,patientid,"");
        asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                QuestionListResultBean listResultBean = (QuestionListResultBean) bean;
                updateView(listResultBean);
                super.onComplete(bean);
            }
        });
        asyckTask.execute();
    }
    //病历档案get请求
    private void WriterCaseFileAsyckTask(boolean todo){
        // Shows a progress dialog while loading the file list for casehistoryID at currentPage,
        // and skips updateDCDataView when the result is null. casehistoryID must already have been
        // set by a successful save.
        HealthFileDcListAsyncTask dcListTask = new HealthFileDcListAsyncTask(currentPage, casehistoryID, WriterCaseAddZYHistoryActivity.this);
        dcListTask.setShowProgressDialog(true);
        dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                if (bean != null) {
                    HealthFileDCListBean dcList = (HealthFileDCListBean) bean;
                    updateDCDataView(dcList);
                }
            }
        });
        dcListTask.execute();
    }
    private void updateView(QuestionListResultBean listBean) {
        // Both loading indicators are stopped first, so the list leaves its loading state whatever
        // the response contains.
        lvc_history_table.stopLoadMore();
        lvc_history_table.stopRefresh();
        if (Refresh) {
            plans.clear();
            plans.addAll(listBean.getQuestionList());
            adapter.notifyDataSetChanged();
            // records and page arrive as strings, and Integer.valueOf throws NumberFormatException
            // if either is not a number. Load-more is enabled only when the total exceeds
            // PAGE_SIZE: 25 records turn it on, and 10 or fewer turn it off.
            int records = Integer.valueOf(listBean.getRecords());
            page = Integer.valueOf(listBean.getPage());
            if (records > PAGE_SIZE) {
                lvc_history_table.setPullLoadEnable(true);
            } else {
                lvc_history_table.setPullLoadEnable(false);
            }
        } else {
            // An appended page only updates the list and page; the load-more switch keeps the
            // value set by the last refresh.
            plans.addAll(listBean.getQuestionList());
            adapter.notifyDataSetChanged();
            page = Integer.valueOf(listBean.getPage());

        }
        // The height is recalculated after the adapter has been notified, so it is based on the
        // new row count.
        ListViewUtil.setListViewHeight(lvc_history_table);
    }

    private void updateDCDataView(HealthFileDCListBean bean) {
        // Same flow as updateView, for the file list: dcBeans, currentPage and
        // PantientConsultIsRefresh take the places of plans, page and Refresh.
        lvc_history_file.stopLoadMore();
        lvc_history_file.stopRefresh();
        if (PantientConsultIsRefresh) {
            dcBeans.clear();
            dcBeans.addAll(bean.getDcList());
            FileAdapter.notifyDataSetChanged();
            int records = Integer.valueOf(bean.getRecords());
            currentPage = Integer.valueOf(bean.getPage());

            if (records > PAGE_SIZE) {
                lvc_history_file.setPullLoadEnable(true);
            } else {
                lvc_history_file.setPullLoadEnable(false);
            }
        } else {
            dcBeans.addAll(bean.getDcList());
            FileAdapter.notifyDataSetChanged();
            currentPage = Integer.valueOf(bean.getPage());
        }
        ListViewUtil.setListViewHeight(lvc_history_file);
    }

    @Override
    protected void initSingleLogic() {
    }
    /**
     * One listener serves every tappable view and picks its branch by comparing object identity
     * with the stored view fields.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v==back){
                finish();
            }else if (v==right){
                // The dates are read back from the text views, and only the date pickers fill
                // those, always in zero-padded yyyy-MM-dd form.
                String hospitalStartDateStr = patient_tv_ZYtime.getText().toString();
                String hospitalEndDateStr = patient_tv_CYtime.getText().toString();
                String sickNum = patient_et_ZYH.getText().toString();
                String bedNum = patient_et_BCH.getText().toString();
                String hospitalDay = patient_et_ZYTS.getText().toString();

                // Only the admission date is required; the discharge date may be left blank.
                if (TextUtils.isEmpty(hospitalStartDateStr)){
                    showToast(WriterCaseAddZYHistoryActivity.this, "请选择住院时间", Toast.LENGTH_SHORT);
                }else if (!TextUtils.isEmpty(hospitalStartDateStr)&&!TextUtils.isEmpty(hospitalEndDateStr)&&(Integer.parseInt(hospitalStartDateStr.replace("-", ""))>Integer.parseInt(hospitalEndDateStr.replace("-", "")))){
                    PromptManager.showToast(WriterCaseAddZYHistoryActivity.this,"出院时间应大于住院时间！");
                }else{
                    // TextUtils.isEmpty is true for both null and "", so each optional value is
                    // sent as an empty string when it is blank.
                    if (TextUtils.isEmpty(hospitalEndDateStr)){
                        hospitalEndDateStr="";
                    }
                    if (TextUtils.isEmpty(sickNum)){
                        sickNum="";
                    }
                    if (TextUtils.isEmpty(bedNum)){
                        bedNum="";
                    }
                    if (TextUtils.isEmpty(hospitalDay)){
                        hospitalDay="";
                    }
                    // The course type is "住院" only when the screen was opened with the title
                    // "住院/出院"; any other title sends an empty type.
                    String courseDiseaseType="";
                    if("住院/出院".equals(title_text)){
                        courseDiseaseType="住院";
                    }

                    // Argument order matters: id, an empty string, the course type, sickNum,
                    // bedNum, hospitalDay, two empty strings, then the start and end dates.
                    CaseHistoryAddAsynckTask addAsynckTask = new CaseHistoryAddAsynckTask(WriterCaseAddZYHistoryActivity.this,
                            id, "", courseDiseaseType, sickNum, bedNum, hospitalDay,
                            "", "",hospitalStartDateStr,hospitalEndDateStr);
                    addAsynckTask.setShowProgressDialog(true);
                    addAsynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            // The server message is shown whether or not the save succeeded.
                            showToast(WriterCaseAddZYHistoryActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
                            if ("true".equals(bean.getSuccess())){
                                // The returned ID becomes casehistoryID, which every list request
                                // and child screen depends on. Hiding the confirm button removes
                                // the way to submit the same form again.
                                casehistoryID=bean.getId();
                                right.setVisibility(View.GONE);
                                by_writer_case.setVisibility(View.VISIBLE);
                                ll_type.setVisibility(View.VISIBLE);
                                by_writer_case_top.setVisibility(View.VISIBLE);
                                // The date fields stop responding to taps. The text fields get
                                // InputType.TYPE_NULL and a hidden cursor, so they still show the
                                // saved values but no keyboard opens for them. The radio buttons
                                // become unclickable too.
                                patient_tv_ZYtime.setClickable(false);
                                patient_tv_CYtime.setClickable(false);
                                patient_et_ZYH.setCursorVisible(false);
                                patient_et_ZYH.setInputType(InputType.TYPE_NULL);
                                patient_et_BCH.setCursorVisible(false);
                                patient_et_BCH.setInputType(InputType.TYPE_NULL);
                                patient_et_ZYTS.setCursorVisible(false);
                                patient_et_ZYTS.setInputType(InputType.TYPE_NULL);
                                patient_et_CYZD.setCursorVisible(false);
                                patient_et_CYZD.setInputType(InputType.TYPE_NULL);
                                patient_et_CYZD.setCursorVisible(false);
                                patient_et_CYZD.setInputType(InputType.TYPE_NULL);
                                patient_rb_QZ.setClickable(false);
                                patient_rb_LCZD.setClickable(false);
                                // Paging is switched on for both lists now that a record exists to
                                // load against.
                                lvc_history_file.setPullLoadEnable(true);
                                lvc_history_table.setPullLoadEnable(true);

                            }
                        }
                    });
                    addAsynckTask.execute();
                }


            }else if (v==tv_history_table){
                // Both table tabs (inline and floating) show the table list, hide the file list
                // and move the underline to the table tab in both bars; the two file tabs do the
                // reverse.
                lvc_history_table.setVisibility(View.VISIBLE);
                lvc_history_file.setVisibility(View.GONE);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()+1);
                tv_history_table.setCompoundDrawables(null, null, null, drawable);
                tv_history_file.setCompoundDrawables(null, null, null, null);
                tv_history_top_table.setCompoundDrawables(null, null, null, drawable);
                tv_history_top_file.setCompoundDrawables(null, null, null, null);
                lvc_history_table.setVisibility(View.VISIBLE);
                lvc_history_file.setVisibility(View.GONE);
            }else if (v==tv_history_file){
                lvc_history_table.setVisibility(View.GONE);
                lvc_history_file.setVisibility(View.VISIBLE);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()+1);
                tv_history_file.setCompoundDrawables(null, null, null, drawable);
                tv_history_table.setCompoundDrawables(null, null, null, null);
                tv_history_top_file.setCompoundDrawables(null, null, null, drawable);
                tv_history_top_table.setCompoundDrawables(null, null, null, null);
                lvc_history_table.setVisibility(View.GONE);
                lvc_history_file.setVisibility(View.VISIBLE);
            }else if (v==tv_history_top_table){
                lvc_history_table.setVisibility(View.VISIBLE);
                lvc_history_file.setVisibility(View.GONE);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()+1);
                tv_history_table.setCompoundDrawables(null, null, null, drawable);
                tv_history_file.setCompoundDrawables(null, null, null, null);
                tv_history_top_table.setCompoundDrawables(null, null, null, drawable);
                tv_history_top_file.setCompoundDrawables(null, null, null, null);
                lvc_history_table.setVisibility(View.VISIBLE);
                lvc_history_file.setVisibility(View.GONE);
            }else if (v==tv_history_top_file){
                lvc_history_table.setVisibility(View.GONE);
                lvc_history_file.setVisibility(View.VISIBLE);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()+1);
                tv_history_file.setCompoundDrawables(null, null, null, drawable);
                tv_history_table.setCompoundDrawables(null, null, null, null);
                tv_history_top_file.setCompoundDrawables(null, null, null, drawable);
                tv_history_top_table.setCompoundDrawables(null, null, null, null);
                lvc_history_table.setVisibility(View.GONE);
                lvc_history_file.setVisibility(View.VISIBLE);
            }else if (v==tv_type_biaodan){
                // The questionnaire picker receives the record ID, the screen title as the type,
                // the admission date string and the patient. Request code 100 reloads the table
                // list when the picker returns, even without result data.
                Intent intent=new Intent(WriterCaseAddZYHistoryActivity.this,QuestionTypeSelectedActivity.class);
                intent.putExtra("BCid",casehistoryID);
                intent.putExtra("type",title_text);
                intent.putExtra("gatherDate",dateinfo);
                intent.putExtra("patientid",patientid);
                intent.putExtra("TODO","WriterCase");
                startActivityForResult(intent, 100);
            }else if (v==tv_type_yizhu){
                // All four attachment buttons open the same add-file screen, passing relationId
                // and a type label. Each uses request code 102, so returning reloads the file
                // list.
                Intent intent= new Intent(WriterCaseAddZYHistoryActivity.this,WriterCaseHistoryAddFileInfoActivity.class);
                intent.putExtra("relationId",casehistoryID);
                intent.putExtra("type","医嘱");
                startActivityForResult(intent,102);
            }else if (v==tv_type_chufang){
                Intent intent= new Intent(WriterCaseAddZYHistoryActivity.this,WriterCaseHistoryAddFileInfoActivity.class);
                intent.putExtra("relationId",casehistoryID);
                intent.putExtra("type","处方");
                startActivityForResult(intent, 102);
            }else if (v==tv_type_huayan){
                Intent intent= new Intent(WriterCaseAddZYHistoryActivity.this,WriterCaseHistoryAddFileInfoActivity.class);
                intent.putExtra("relationId",casehistoryID);
                intent.putExtra("type","化验");
                startActivityForResult(intent, 102);
            }else if (v==tv_type_yingxiang){
                Intent intent= new Intent(WriterCaseAddZYHistoryActivity.this,WriterCaseHistoryAddFileInfoActivity.class);
                intent.putExtra("relationId",casehistoryID);
                intent.putExtra("type","影像");
                startActivityForResult(intent, 102);
            }else if (v==patient_tv_ZYtime){
                // The first tap seeds mYear, mMonth and mDay with today and also writes that date
                // into the field. As a result, the required admission date is filled even if the
                // dialog is then dismissed. Later taps keep the last picked date.
                if (isZY){
                    setDateTime();
                    isZY=false;
                }
                showDateDialog();
            }else if (v==patient_tv_CYtime){
                // Same first-tap seeding for the discharge date, using the CY fields and dialog.
                if (isCY){
                    setCYDateTime();
                    isCY=false;
                }
                showDateCYDialog();
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode,int arg1, Intent intent) {
        super.onActivityResult(requestCode,arg1, intent);
        if (intent!=null) {
            // A questionnaire was picked: switch to the table tab, reset to page 0 in replace mode
            // and reload the list.
            if (requestCode == 100) {
                lvc_history_table.setVisibility(View.VISIBLE);
                lvc_history_file.setVisibility(View.GONE);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
                tv_history_table.setCompoundDrawables(null, null, null, drawable);
                tv_history_file.setCompoundDrawables(null, null, null, null);
                tv_history_top_table.setCompoundDrawables(null, null, null, drawable);
                tv_history_top_file.setCompoundDrawables(null, null, null, null);
                Refresh = true;
                page = 0;
                WriterCaseAsyckTask(true);
            }else if(requestCode==99){
                // Returning from the question browser marks the question at positions as new, so
                // its row redraws with that flag.
                QuestionBean bean = plans.get(positions);
                bean.setNewFlag(true);
                adapter.notifyDataSetChanged();
            }else if (requestCode==102){
                // A file was added or edited: switch to the file tab, reset currentPage to 0 in
                // replace mode and reload the file list.
                lvc_history_table.setVisibility(View.GONE);
                lvc_history_file.setVisibility(View.VISIBLE);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
                tv_history_file.setCompoundDrawables(null, null, null, drawable);
                tv_history_table.setCompoundDrawables(null, null, null, null);
                tv_history_top_file.setCompoundDrawables(null, null, null, drawable);
                tv_history_top_table.setCompoundDrawables(null, null, null, null);
                currentPage = 0;
                PantientConsultIsRefresh = true;
                WriterCaseFileAsyckTask(true);
            }
        }else{
            // Without result data, only request 100 reloads its list; returns for 99 and 102
            // without data change nothing.
            if (requestCode == 100) {
                lvc_history_table.setVisibility(View.VISIBLE);
                lvc_history_file.setVisibility(View.GONE);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
                tv_history_table.setCompoundDrawables(null, null, null, drawable);
                tv_history_file.setCompoundDrawables(null, null, null, null);
                tv_history_top_table.setCompoundDrawables(null, null, null, drawable);
                tv_history_top_file.setCompoundDrawables(null, null, null, null);
                Refresh = true;
                page = 0;
                WriterCaseAsyckTask(true);
            }
        }
    }

    @Override
    public void changTatle() {

    }
    /*日期选择*/
    private void showDateDialog() {
        // The dialog is built only once. updateDate before each show moves it to the stored date,
        // because the constructor values apply only to that first build.
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }

        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }
    private void setDateTime() {
        // Reads today's year, zero-based month and day from the default Calendar, stores them, and
        // shows them in the admission field.
        final Date date = new Date();
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        updateDateDisplay();
    }
    private void updateDateDisplay() {
        // The month is shifted from zero-based to 1–12, and month and day get a leading zero below
        // 10. For example, month index 2 and day 7 become "03" and "07", which keeps the
        // dash-stripped comparison in the confirm handler in calendar order.
        dateinfo = new StringBuilder().append(mYear).append("-").append((mMonth + 1 < 10) ? "0" + (mMonth + 1) : (mMonth + 1)).append(
                "-").append((mDay < 10) ? "0" + mDay : mDay).toString();
        patient_tv_ZYtime.setText(dateinfo);
    }
    // 日期监听
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picked values replace the stored ones, so the next showDateDialog opens at them
            // and dateinfo follows the field text.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };
    /*出院时间选择*/
    private void showDateCYDialog() {
        // Same lazy build and updateDate step as the admission dialog, using the discharge fields.
        if (CYdateDialog == null) {
            CYdateDialog = new DatePickerDialog(this, mDateSetCYListener, CYmYear, CYmMonth, CYmDay);
        }

        CYdateDialog.updateDate(CYmYear, CYmMonth, CYmDay);
        CYdateDialog.show();
    }
    private void setCYDateTime() {
        final Date date = new Date();
        final Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Seeds the discharge date with today, exactly as setDateTime does for admission.
        CYmYear = c.get(Calendar.YEAR);
        CYmMonth = c.get(Calendar.MONTH);
        CYmDay = c.get(Calendar.DAY_OF_MONTH);
        updateCYDateDisplay();
    }
    private void updateCYDateDisplay() {
        // Same zero-padded yyyy-MM-dd formatting, so both dates can be compared as yyyyMMdd
        // integers.
        CYdateinfo = new StringBuilder().append(CYmYear).append("-").append((CYmMonth + 1 < 10) ? "0" + (CYmMonth + 1) : (CYmMonth + 1)).append(
                "-").append((CYmDay < 10) ? "0" + CYmDay : CYmDay).toString();
        patient_tv_CYtime.setText(CYdateinfo);
    }
    // 日期监听
    private DatePickerDialog.OnDateSetListener mDateSetCYListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picked discharge values replace the stored ones, and the field text is
            // rewritten.
            CYmYear = year;
            CYmMonth = monthOfYear;
            CYmDay = dayOfMonth;
            updateCYDateDisplay();
        }
    };
    private void createSwipeMenu() {
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Items depend on the view type the menu reports for the row: type 0 gets send
                // then delete, type 1 gets only delete, and any other type gets an empty menu. The
                // order in which items are added sets the index that onMenuItemClick receives.
                switch (menu.getViewType()) {
                    case 0:
                        SwipeMenuItem sendopenItem = new SwipeMenuItem(
                                getApplicationContext());
                        sendopenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.title_color)));
                        // Both items are 70 units wide after DataTools.dip2px, with 13-size white
                        // titles on a colour resource background.
                        sendopenItem.setWidth(DataTools.dip2px(WriterCaseAddZYHistoryActivity.this, 70));
                        sendopenItem.setTitle("发送");
                        sendopenItem.setTitleSize(13);
                        sendopenItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(sendopenItem);

                        SwipeMenuItem deleteItem = new SwipeMenuItem(
                                getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                        // set item title
                        deleteItem.setTitle("删除");
                        // set item width
                        deleteItem.setWidth(DataTools.dip2px(WriterCaseAddZYHistoryActivity.this, 70));
                        // set item title fontsize
                        deleteItem.setTitleSize(13);
                        // set item title font color
                        deleteItem.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(deleteItem);
                        break;
                    case 1:
                        SwipeMenuItem deleteItem1 = new SwipeMenuItem(
                                getApplicationContext());
                        deleteItem1.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                        // set item title
                        deleteItem1.setTitle("删除");
                        // set item width
                        deleteItem1.setWidth(DataTools.dip2px(WriterCaseAddZYHistoryActivity.this, 70));
                        // set item title fontsize
                        deleteItem1.setTitleSize(13);
                        // set item title font color
                        deleteItem1.setTitleColor(Color.WHITE);
                        // add to menu
                        menu.addMenuItem(deleteItem1);

                        break;
                }
            }
        };
    }
    private void createSwipeMenuFile() {
        creatorfile = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Every file row gets the same single delete item, matching the lone index 0
                // branch in the file list handler.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                // set item title
                deleteItem.setTitle("删除");
                // set item width
                deleteItem.setWidth(DataTools.dip2px(WriterCaseAddZYHistoryActivity.this, 70));
                // set item title fontsize
                deleteItem.setTitleSize(13);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
    }
    @Override
    public void onScrollView(int scrollY) {
        // The floating bar is placed at the larger of the scroll offset and the inline bar's top.
        // For example, with the inline bar at 600: a scroll of 200 places the overlay at 600,
        // right over the inline bar, and a scroll of 900 places it at 900, so it follows the
        // scroll once the inline bar has passed.
        final int mBuyLayout2ParentTop = Math.max(scrollY, by_writer_case.getTop());
        by_writer_case_top.layout(0, mBuyLayout2ParentTop, by_writer_case_top.getWidth(), mBuyLayout2ParentTop
                + by_writer_case_top.getHeight());
    }

    @Override
    public void scrollBottom(boolean todo) {

    }

    @Override
    protected void onPause() {
        // The drawable is fetched from resources without mutate(), so setting its colour changes
        // the constant state it shares with other drawables loaded from the same resource.
        GradientDrawable myGrad = (GradientDrawable) getResources().getDrawable(R.drawable.button_yellow);
        myGrad.setColor(getResources().getColor(R.color.round_button));
        super.onPause();
    }
}
