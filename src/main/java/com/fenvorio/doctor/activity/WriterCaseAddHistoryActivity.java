/*
 * Creates or edits one case-history record of a patient: either a hospital-stay record (title
 * "住院/出院" or "住院") with start and end dates and three number fields, or a dated visit record. In
 * ADD mode the record is saved first through CaseHistoryAddAsynckTask, and the ID it returns is
 * kept in casehistoryID and unlocks the add menu. In update mode the ID, questions and pictures
 * come from the HealthCaseHistoryBean extra instead. The add menu opens the album, camera,
 * text-input and question-picker screens. onActivityResult turns their results into picture
 * uploads, text saves or a full reload through WriterCaseAsyckTask, while the date pickers keep
 * year, month and day in int fields that the display methods format as yyyy-MM-dd.
 */
package com.fenvorio.doctor.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.WriterFileDCPicAddAdapter;
import com.fenvorio.doctor.adapter.WriterTableQuestionAdapter;
import com.fenvorio.doctor.asynctask.CaseHistoryAddAsynckTask;
import com.fenvorio.doctor.asynctask.CaseHistoryUpdateAsynckTask;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.HealthCaseHistoryDcItemAsyncTask;
import com.fenvorio.doctor.asynctask.QuestionDeleteAsyckTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyckTask;
import com.fenvorio.doctor.asynctask.WriterCaseTXTAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthCaseHistoryBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.MyGridView;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenu;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuCreator;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuItem;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 功能描述：就诊记录添加和修改
 */
public class WriterCaseAddHistoryActivity extends BaseActivity {
    //病例历史名称
    private TextView title;
    //返回按钮
    private ImageView back;
    //完成按钮
    private ImageView right;
    //住院的条目
    private LinearLayout ll_history;
    //门诊就诊内容展示
    private SwipeMenuListView lvc_history_table;
    //图片区域
    private MyGridView gv_history_image;
    //完成按钮
    private TextView tv_history_ok;
    //时间控件
    private TextView tv_history_time, patient_tv_ZYtime, patient_tv_CYtime;
    //弹出视图选择区域
    private View typedialogView;
    //dialog
    private Dialog sendTypeDialog;
    //跟多操作
    private ImageView iv_add_type, iv_pice, iv_tach_pice, iv_text, iv_table, iv_out;
    //选中图片的集合
    private List<SysAlbumPicBean> selectedDCPicList;
    /**
     * Pictures shown in gv_history_image. They come from historyBean, camera results, finished
     * uploads and reloads, and showDCBigImg reads them to build the gallery.
     */
    private ArrayList<HealthFileDCPicBean> dcBeans;
    /**
     * Adapter over dcBeans; every change to dcBeans in this class is followed by
     * notifyDataSetChanged on it.
     */
    private WriterFileDCPicAddAdapter FileAdapter;
    //dialog对象
    private Dialog progressDialog;
    //图片总数
    private int uploadPicTotalSize;
    //已经上传图片数量
    private int uploadedPicSize;
    /**
     * Counter views inside progressDialog. They are found once in createUploadPicDialogProgress
     * and rewritten by uploadDCPic as uploads finish.
     */
    private TextView uploadedSize;
    private TextView totalSize;
    //病例调查内容条目
    private ArrayList<QuestionBean> plans;
    //问题列表适配器
    private WriterTableQuestionAdapter adapter;
    //病例记录ID
    private String casehistoryID;
    //病人ID
    private String patientid;
    //医生病人ID
    private String doctorpatientID;
    //就诊时间
    private String time;
    //参数类型
    private String title_text;
    //点击的问题位置
    private int positions;

    /**
     * Year, month and day of the main date field. setDateTime and mDateSetListener write them;
     * showDateDialog and updateDateDisplay read them.
     */
    private int mYear;
    /**
     * Zero-based Calendar month, the form DatePickerDialog takes and returns; updateDateDisplay
     * adds one when formatting.
     */
    private int mMonth;
    private int mDay;
    /**
     * Last yyyy-MM-dd text built by updateDateDisplay; tv_history_ok sends it as the visit date.
     */
    private String dateinfo;
    // SWIPE功能
    private SwipeMenuCreator creator;
    //修改&&添加
    private String viewShowType;
    /**
     * Created on first use by showDateDialog and then reused, with its date reset before each
     * show.
     */
    private DatePickerDialog dateDialog;
    //住院就诊页面List列表的一个item
    private HealthCaseHistoryBean historyBean;
    /**
     * Picker for the second date field, patient_tv_CYtime. It works like the main date but through
     * setCYDateTime, updateCYDateDisplay and mDateSetCYListener.
     */
    private DatePickerDialog CYdateDialog;
    /**
     * CYtime holds the end date taken from historyBean; CYdateinfo is the last text written to
     * patient_tv_CYtime.
     */
    private String CYdateinfo, CYtime;
    private int CYmYear, CYmMonth, CYmDay;
    /**
     * Number fields read by the right button as hospitalDay, sickNum and bedNum, and locked after
     * a successful add.
     */
    private EditText patient_et_ZYTS, patient_et_ZYH, patient_et_BCH;

    /**
     * Shown for non-hospital titles and hidden for hospital ones, the opposite of ll_history.
     */
    private RelativeLayout rl_SFS;


    /**
     * Request codes for the album and camera screens, matched in onActivityResult. The
     * question-detail, question-picker and text screens use 99, 100 and 150, written inline.
     */
    private final int REQUEST_CODE_ALBUM = 120;
    private final int REQUEST_CODE_CAMERA = 130;
    //修改问题ID
    protected String quesstionId;
    //出院时间是否需要初始化
    private boolean isCYtime = true;
    /**
     * Created with the thread that builds the activity. onActivityResult posts message 10 one
     * second after a text save succeeds, and this handler then reloads the record with a progress
     * dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 10) {
                //重新加载病例数据
                WriterCaseAsyckTask(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views. initView must run before
        // historyBean fills plans and dcBeans, because it creates those lists and their adapters.
        setContentView(R.layout.activity_writer_case_add_history);
        doctorpatientID = getIntent().getStringExtra("id");
        patientid = getIntent().getStringExtra("patientid");
        title_text = getIntent().getStringExtra("title");
        viewShowType = getIntent().getStringExtra("viewShowType");
        // Present when an existing record is opened; it supplies the record ID, dates, fields,
        // questions and pictures.
        historyBean = (HealthCaseHistoryBean) getIntent().getSerializableExtra("HealthCaseHistoryBean");
        initView();
        if (historyBean != null) {
            // The record's own type replaces the title extra, so the later hospital-title checks
            // follow the record; the header text was already set from the extra inside initView.
            title_text = historyBean.getCourseDiseaseType();
            casehistoryID = historyBean.getId();
            // Hospital records take their start date from getHospitalStartDateStr. The end date
            // and number fields are filled only where the bean has text, so blank values leave the
            // views empty.
            if ("住院/出院".equals(title_text) || "住院".equals(title_text)) {
                time = historyBean.getHospitalStartDateStr();
                String hospitalEndDate = historyBean.getHospitalEndDateStr();
                String hospitalDay = historyBean.getHospitalDay();
                String sickNum = historyBean.getSickNum();
                String bedNum = historyBean.getBedNum();
                if (!TextUtils.isEmpty(hospitalEndDate)) {
                    patient_tv_CYtime.setText(hospitalEndDate);
                    CYtime = hospitalEndDate;
                    // Parses CYtime into the CY year, month and day and clears isCYtime, so the
                    // first tap on patient_tv_CYtime keeps this date instead of reading CYtime
                    // again.
                    setCYDateTime();
                }
                if (!TextUtils.isEmpty(sickNum)) {
                    patient_et_ZYH.setText(sickNum);
                }
                if (!TextUtils.isEmpty(bedNum)) {
                    patient_et_BCH.setText(bedNum);
                }
                if (!TextUtils.isEmpty(hospitalDay)) {
                    patient_et_ZYTS.setText(hospitalDay);
                }
                // Formats time into patient_tv_ZYtime; in update mode it parses time, so it has to
                // follow the assignment above.
                setDateTime();
            } else {
                time = historyBean.getCourseDiseaseTime();
            }
            // Questions are appended to the empty list built in initView. The adapter is notified
            // and the list height is set even when nothing was added.
            if (historyBean.getMasterQuessionMapList() != null && historyBean.getMasterQuessionMapList().size() > 0) {
                plans.addAll(historyBean.getMasterQuessionMapList());
            }
            adapter.notifyDataSetChanged();
            ListViewUtil.setListViewHeight(lvc_history_table);
            if (historyBean.getImageMapList() != null && historyBean.getImageMapList().size() > 0) {
                dcBeans.addAll(historyBean.getImageMapList());
                FileAdapter.notifyDataSetChanged();
            }
        }

        // Runs for every entry. ADD mode takes today's date, while update mode parses time, which
        // only historyBean sets, so update mode expects that extra. The result goes to
        // patient_tv_ZYtime for hospital titles and to tv_history_time otherwise.
        setDateTime();
        // For hospital titles both modes show the hospital fields and the right button, and for
        // other titles the rl_SFS area. The modes differ only in iv_add_type: hidden in ADD mode
        // until a save returns an ID, and shown at once when updating.
        if ("ADD".equals(viewShowType)) {
            if ("住院/出院".equals(title_text) || "住院".equals(title_text)) {
                right.setVisibility(View.VISIBLE);
                ll_history.setVisibility(View.VISIBLE);
                rl_SFS.setVisibility(View.GONE);
            } else {
                right.setVisibility(View.GONE);
                ll_history.setVisibility(View.GONE);
                rl_SFS.setVisibility(View.VISIBLE);
            }
            iv_add_type.setVisibility(View.GONE);
        } else if ("update".equals(viewShowType)) {
            if ("住院/出院".equals(title_text) || "住院".equals(title_text)) {
                right.setVisibility(View.VISIBLE);
                ll_history.setVisibility(View.VISIBLE);
                rl_SFS.setVisibility(View.GONE);
            } else {
                right.setVisibility(View.GONE);
                ll_history.setVisibility(View.GONE);
                rl_SFS.setVisibility(View.VISIBLE);

            }

            iv_add_type.setVisibility(View.VISIBLE);
        }
        // BaseActivity's onCreate runs only after the views are built and filled.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        right = (ImageView) findViewById(R.id.iv_title_right);
        // right serves as the finish button for hospital records, and is handled in clickListener.
        right.setBackgroundResource(R.drawable.finish_selector);
        //设置界面内容
        title.setText(title_text);
        //监听
        right.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        //基本设置
        back.setVisibility(View.VISIBLE);
        rl_SFS = (RelativeLayout) findViewById(R.id.rl_SFS);
        //住院条目显示
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        //添加按钮
        iv_add_type = (ImageView) findViewById(R.id.iv_add_type);
        //添加按钮监听
        iv_add_type.setOnClickListener(clickListener);
        // 住院就诊项目设置
        patient_tv_ZYtime = (TextView) findViewById(R.id.patient_tv_ZYtime);
        patient_tv_CYtime = (TextView) findViewById(R.id.patient_tv_CYtime);
        patient_et_ZYTS = (EditText) findViewById(R.id.patient_et_ZYTS);
        patient_et_ZYH = (EditText) findViewById(R.id.patient_et_ZYH);
        patient_et_BCH = (EditText) findViewById(R.id.patient_et_BCH);
        patient_tv_ZYtime.setOnClickListener(clickListener);
        patient_tv_CYtime.setOnClickListener(clickListener);
        //完成按钮
        tv_history_ok = (TextView) findViewById(R.id.tv_history_ok);
        //时间按钮
        tv_history_time = (TextView) findViewById(R.id.tv_history_time);
        //病例调查展示
        lvc_history_table = (SwipeMenuListView) findViewById(R.id.lvc_history_table);
        // Pull loading and pull refresh are switched off, so the list only shows what is in plans.
        lvc_history_table.setPullLoadEnable(false); // 上拉加载
        lvc_history_table.setPullRefreshEnable(false); // 下拉刷新
        // plans and dcBeans are created once here and later cleared or appended in place, so the
        // adapters keep pointing at the same lists.
        plans = new ArrayList<QuestionBean>();
        adapter = new WriterTableQuestionAdapter(this, plans);
        lvc_history_table.setAdapter(adapter);
        //图片展示
        gv_history_image = (MyGridView) findViewById(R.id.gv_history_image);
        //图片适配器
        dcBeans = new ArrayList<HealthFileDCPicBean>();
        FileAdapter = new WriterFileDCPicAddAdapter(dcBeans, this);
        gv_history_image.setAdapter(FileAdapter);
        //DC点击事件
        gv_history_image.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a picture that is in delete state only takes it out of that state; any
                // other tap opens the gallery at that picture.
                HealthFileDCPicBean bean = dcBeans.get(position);
                if (bean.isShowDelete()) {
                    bean.setShowDelete(false);
                    FileAdapter.notifyDataSetChanged();
                } else {
                    showDCBigImg(bean);
                }
            }
        });
        //DC长点击事件
        gv_history_image.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long press toggles the delete state of that one picture and returns true to
                // consume the event, so no tap follows it.
                HealthFileDCPicBean bean = dcBeans.get(position);
                if (bean.isShowDelete()) {
                    bean.setShowDelete(false);
                } else {
                    bean.setShowDelete(true);
                }
                FileAdapter.notifyDataSetChanged();
                return true;
            }
        });
        //完成按钮监听
        tv_history_ok.setOnClickListener(clickListener);
        //时间选择区域监控
        tv_history_time.setOnClickListener(clickListener);
        //病例调查区域监听
        lvc_history_table.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Rows below index 1 are ignored, and the others are shifted down by one to find
                // their entry in plans. The result is kept in positions for the answer to request
                // 99.
                if (index >= 1) {
                    positions = index - 1;
                    QuestionBean bean = plans.get(positions);
                    // Kept so that text edited in InputEditActivity is saved under this question
                    // when request 150 returns.
                    quesstionId = bean.getQuesstionId();
                    String type = bean.getType();
                    // Type "1" entries are edited as text in InputEditActivity with type "update".
                    // Type "2" entries open BrowserQuestonActivity at the entry URL with "&type=1"
                    // appended, and other types do nothing.
                    if ("1".equals(type)) {
                        Intent intent = new Intent(WriterCaseAddHistoryActivity.this, InputEditActivity.class);
                        intent.putExtra("KEY_STRING", bean.getQuesstionName());
                        intent.putExtra("type", "update");
                        startActivityForResult(intent, 150);
                    } else if ("2".equals(type)) {
                        Intent intent = new Intent(WriterCaseAddHistoryActivity.this, BrowserQuestonActivity.class);
                        intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
                        intent.putExtra("KEY_URL", bean.getUrl() + "&type=1");
                        startActivityForResult(intent, 99);
                    }
                }
            }
        });
        // The upload dialog and the swipe menu are built once; creator must exist before
        // setMenuCreator is called.
        selectedDCPicList = new ArrayList<SysAlbumPicBean>();
        createUploadPicDialogProgress();
        createSwipeMenu();
        lvc_history_table.setMenuCreator(creator);

        // listener item click event
        lvc_history_table.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                // position indexes plans directly. The callbacks below capture it and remove that
                // entry once the server reports success.
                final QuestionBean bean = plans.get(position);
                final String questionid = bean.getQuesstionId();
                final String type = bean.getType();
                QuestionSendAsyckTask SendasyckTask;
                QuestionDeleteAsyckTask asyckTask;
                // The item count shows which layout createSwipeMenu built: two items (send,
                // delete) for view type 0, one item (delete) for view type 1. Index 0 therefore
                // means delete only when there is one item; on a two-item row index 0 sends and
                // index 1 deletes.
                int items = menu.getMenuItems().size();
                switch (index) {
                    case 0:
                        if (items == 1) {
                            asyckTask = null;
                            // On a one-item menu the delete request depends on the entry type.
                            // Type "1" uses the two-argument constructor with an empty first
                            // argument, and type "2" passes only the question ID.
                            if ("1".equals(type)) {
                                asyckTask = new QuestionDeleteAsyckTask("", questionid);
                            } else if ("2".equals(type)) {
                                asyckTask = new QuestionDeleteAsyckTask(questionid);
                            }
                            asyckTask.setShowProgressDialog(true);
                            asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                                @Override
                                public void onComplete(BaseBean basebean) {
                                    PromptManager.showToast(WriterCaseAddHistoryActivity.this, basebean.getContent());
                                    // The server message is shown either way; the row leaves plans
                                    // only when success is the text "true".
                                    if ("true".equals(basebean.getSuccess())) {
                                        plans.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                    super.onComplete(basebean);
                                }
                            });
                            asyckTask.execute();
                        } else {
                            // Sending uses patientid and the question ID. On success the entry is
                            // marked with setVisibleAble(true) and stays in the list.
                            SendasyckTask = new QuestionSendAsyckTask(patientid, questionid);
                            SendasyckTask.setShowProgressDialog(true);
                            SendasyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                                @Override
                                public void onComplete(BaseBean basebean) {
                                    PromptManager.showToast(WriterCaseAddHistoryActivity.this, basebean.getContent());
                                    if ("true".equals(basebean.getSuccess())) {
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
                        // The delete item of a two-item menu always uses the one-argument
                        // QuestionDeleteAsyckTask, whatever the entry type.
                        asyckTask = new QuestionDeleteAsyckTask(questionid);
                        asyckTask.setShowProgressDialog(true);
                        asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                            @Override
                            public void onComplete(BaseBean basebean) {
                                PromptManager.showToast(WriterCaseAddHistoryActivity.this, basebean.getContent());
                                if ("true".equals(basebean.getSuccess())) {
                                    plans.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                                super.onComplete(basebean);
                            }
                        });
                        asyckTask.execute();
                        break;
                }
                return false;
            }
        });
    }

    //创建对话框dialogPrograss
    private void createUploadPicDialogProgress() {
        // Progress dialog for picture uploads. Back presses and outside taps cannot cancel it, so
        // it stays until uploadDCPic counts every task as finished.
        progressDialog = new Dialog(this, R.style.econLittleProgressBar);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_prograss_upload_pic, null);
        progressDialog.setContentView(view);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The window size is set in pixels: screens with density 3.0 or more get 600 by 200,
        // others 400 by 120.
        float scale = getResources().getDisplayMetrics().density;
        if (scale >= 3.0) {
            window.setLayout(600, 200);
        } else {
            window.setLayout(400, 120);
        }
        uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
        totalSize = (TextView) view.findViewById(R.id.totalSize);
    }

    /**
     * 显示添加菜单
     */
    private void showDialog() {
        // 加载Dialog视图
        typedialogView = View.inflate(this, R.layout.dialog_add_type, null);
        // 加载创建Dialog
        sendTypeDialog = EconDialogUtil.createSlideDownUpDialog(this,
                typedialogView);
        // 图标
        iv_pice = (ImageView) typedialogView.findViewById(R.id.iv_one);
        // Each call builds a new menu view and dialog and rebinds the five icons to clickListener,
        // which matches them by identity, so the icon fields always point at the latest menu.
        iv_tach_pice = (ImageView) typedialogView.findViewById(R.id.iv_two);
        iv_text = (ImageView) typedialogView.findViewById(R.id.iv_thre);
        iv_table = (ImageView) typedialogView.findViewById(R.id.iv_four);
        iv_out = (ImageView) typedialogView.findViewById(R.id.iv_out);
        // 监听
        iv_pice.setOnClickListener(clickListener);
        iv_tach_pice.setOnClickListener(clickListener);
        iv_text.setOnClickListener(clickListener);
        iv_table.setOnClickListener(clickListener);
        iv_out.setOnClickListener(clickListener);
        // 显示Dialog
        sendTypeDialog.show();
    }

    /**
     * 按钮点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are told apart by comparing the view with the stored fields; the menu icons
            // can only match after showDialog has assigned them.
            if (view == back) {
                //退回按钮
                finish();
            } else if (view == right) {
                //住院就诊完成按钮
                //获取数据
                final String hospitalStartDateStr = patient_tv_ZYtime.getText().toString();
                final String hospitalEndDateStr = patient_tv_CYtime.getText().toString();
                final String sickNum = patient_et_ZYH.getText().toString();
                final String bedNum = patient_et_BCH.getText().toString();
                final String hospitalDay = patient_et_ZYTS.getText().toString();
                // The hospital save reads the dates back from the text views the pickers wrote.
                // ADD mode validates and then creates the record, and any other mode sends an
                // update.
                if ("ADD".equals(viewShowType)) {
                    // A start date is required; when both dates are present they are compared
                    // before anything is sent.
                    if (TextUtils.isEmpty(hospitalStartDateStr)) {
                        showToast(WriterCaseAddHistoryActivity.this, "请选择住院时间", 0);
                        return;
                    } else if (!TextUtils.isEmpty(hospitalStartDateStr) && !TextUtils.isEmpty(hospitalEndDateStr)) {
                        // Removing the dashes turns yyyy-MM-dd into the eight-digit number
                        // yyyyMMdd, so comparing the numbers orders the dates. An end date in an
                        // earlier month gives a smaller number and stops the save; equal dates
                        // pass.
                        if (Integer.parseInt(hospitalStartDateStr.replace("-", "")) > Integer.parseInt(hospitalEndDateStr.replace("-", ""))) {
                            PromptManager.showToast(WriterCaseAddHistoryActivity.this, "出院时间应大于住院时间！");
                            return;
                        }
                    }
                    String hospitalEndDateStr1 = "";
                    if (!TextUtils.isEmpty(hospitalEndDateStr)) {
                        hospitalEndDateStr1 = hospitalEndDateStr;
                    }
                    String sickNum1 = "";
                    if (!TextUtils.isEmpty(sickNum)) {
                        sickNum1 = sickNum;
                    }
                    String bedNum1 = "";
                    if (!TextUtils.isEmpty(bedNum)) {
                        bedNum1 = bedNum;
                    }
                    String hospitalDay1 = "";
                    if (!TextUtils.isEmpty(hospitalDay)) {
                        hospitalDay1 = hospitalDay;
                    }
                    // The add call sends the hospital title, number fields and both dates, and
                    // leaves the visit date and two other arguments empty.
                    CaseHistoryAddAsynckTask addAsynckTask = new CaseHistoryAddAsynckTask(
                            WriterCaseAddHistoryActivity.this, doctorpatientID, "", title_text, sickNum1, bedNum1, hospitalDay1, "", "", hospitalStartDateStr, hospitalEndDateStr1);
                    addAsynckTask.setShowProgressDialog(true);
                    addAsynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            showToast(WriterCaseAddHistoryActivity.this, bean.getContent(), 0);
                            if ("true".equals(bean.getSuccess())) {
                                // The returned ID becomes casehistoryID, which the camera, upload,
                                // text and question steps need. The form is then locked: the
                                // finish button hides, the date views stop taking clicks, the
                                // number fields lose their cursor and get InputType.TYPE_NULL, and
                                // the add-menu button appears.
                                casehistoryID = bean.getId();
                                right.setVisibility(View.GONE);
                                patient_tv_ZYtime.setClickable(false);
                                patient_tv_CYtime.setClickable(false);
                                patient_et_ZYH.setCursorVisible(false);//隐藏光标
                                patient_et_ZYH.setInputType(InputType.TYPE_NULL);
                                patient_et_BCH.setCursorVisible(false);//隐藏光标
                                patient_et_BCH.setInputType(InputType.TYPE_NULL);
                                patient_et_ZYTS.setCursorVisible(false);//隐藏光标
                                patient_et_ZYTS.setInputType(InputType.TYPE_NULL);
                                iv_add_type.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    addAsynckTask.execute();
                } else {
                    // Update mode sends the current form under the existing casehistoryID.
                    CaseHistoryUpdateAsynckTask AsynckTask = new CaseHistoryUpdateAsynckTask(WriterCaseAddHistoryActivity.this,
                            doctorpatientID, casehistoryID, "", title_text, sickNum, bedNum, hospitalDay, "", "", hospitalStartDateStr, hospitalEndDateStr);
                    AsynckTask.setShowProgressDialog(true);
                    AsynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            showToast(WriterCaseAddHistoryActivity.this, bean.getContent(), 0);
                            // time follows the sent start date whatever the server answers, so the
                            // next setDateTime call parses it.
                            time = hospitalStartDateStr;
                        }
                    });
                    AsynckTask.execute();
                }
            } else if (view == iv_add_type) {
                //显示添加区域
                showDialog();
            } else if (view == tv_history_ok) {
                // The visit save needs a date on screen, but the request itself sends dateinfo,
                // the last formatted date.
                String tv_time = tv_history_time.getText().toString();
                if (TextUtils.isEmpty(tv_time)) {
                    showToast(WriterCaseAddHistoryActivity.this, "请选择时间", 0);
                    return;
                }
                if ("ADD".equals(viewShowType)) {
                    CaseHistoryAddAsynckTask addAsynckTask = new CaseHistoryAddAsynckTask(
                            WriterCaseAddHistoryActivity.this, doctorpatientID, dateinfo, title_text, "", "", "", "", "", "", "");
                    addAsynckTask.setShowProgressDialog(true);
                    addAsynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            showToast(WriterCaseAddHistoryActivity.this, bean.getContent(), 0);
                            if ("true".equals(bean.getSuccess())) {
                                // On success the new record ID is stored, this button hides and
                                // the add menu appears, so a second add cannot be sent from this
                                // screen.
                                casehistoryID = bean.getId();
                                tv_history_ok.setVisibility(View.GONE);
                                iv_add_type.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    addAsynckTask.execute();
                } else if ("update".equals(viewShowType)) {
                    CaseHistoryUpdateAsynckTask AsynckTask = new CaseHistoryUpdateAsynckTask(WriterCaseAddHistoryActivity.this,
                            doctorpatientID, casehistoryID, dateinfo, title_text, "", "", "", "", "", "", "");
                    AsynckTask.setShowProgressDialog(true);
                    AsynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            showToast(WriterCaseAddHistoryActivity.this, bean.getContent(), 0);
                            // time takes the sent date whatever the server answers.
                            time = dateinfo;
                        }
                    });
                    AsynckTask.execute();
                }
            } else if (view == tv_history_time) {
                showDateDialog();
            } else
                //添加图片
                if (view == iv_pice) {
                    // Each add-menu action first closes the menu dialog, if one exists.
                    if (sendTypeDialog != null) {
                        sendTypeDialog.dismiss();
                    }
                    // From API 23 on, storage access goes through BaseActivity's
                    // requestPermissions callback; on older versions the album opens directly,
                    // because permissions are granted at install there.
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(WriterCaseAddHistoryActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                            @Override
                            public void granted() {
                                Intent intent = new Intent(WriterCaseAddHistoryActivity.this, SysAlbumShowActivity.class);
                                startActivityForResult(intent, REQUEST_CODE_ALBUM);
                            }

                            @Override
                            public void denied() {
                                Toast.makeText(WriterCaseAddHistoryActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Intent intent = new Intent(WriterCaseAddHistoryActivity.this, SysAlbumShowActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ALBUM);
                    }
                } else
                    //拍摄图片
                    if (view == iv_tach_pice) {
                        if (sendTypeDialog != null) {
                            sendTypeDialog.dismiss();
                        }
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(WriterCaseAddHistoryActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                                @Override
                                public void granted() {
                                    Intent intent = new Intent(WriterCaseAddHistoryActivity.this, EconCameraActivity.class);
                                    intent.putExtra("todo", "haveInfoid");
                                    intent.putExtra("infoId", casehistoryID);
                                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                                }

                                @Override
                                public void denied() {
                                    Toast.makeText(WriterCaseAddHistoryActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            Intent intent = new Intent(WriterCaseAddHistoryActivity.this, EconCameraActivity.class);
                            intent.putExtra("todo", "haveInfoid");
                            intent.putExtra("infoId", casehistoryID);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }

                    } else
                        //输入文本
                        if (view == iv_text) {
                            if (sendTypeDialog != null) {
                                sendTypeDialog.dismiss();
                            }
                            // Type "save" marks new text; onActivityResult clears quesstionId for
                            // it so the text is not stored under the last tapped question.
                            Intent intent = new Intent(WriterCaseAddHistoryActivity.this, InputEditActivity.class);
                            intent.putExtra("type", "save");
                            startActivityForResult(intent, 150);
                        } else
                            //选择表格问题
                            if (view == iv_table) {
                                if (sendTypeDialog != null) {
                                    sendTypeDialog.dismiss();
                                }
                                // The question picker gets the record ID as BCid, the title as
                                // type and the shown date as gatherDate. Its result, request 100,
                                // triggers a reload whatever the result code.
                                Intent intent = new Intent(WriterCaseAddHistoryActivity.this, QuestionTypeSelectedActivity.class);
                                String history_time = tv_history_time.getText().toString();
                                intent.putExtra("BCid", casehistoryID);
                                intent.putExtra("type", title_text);
                                intent.putExtra("gatherDate", history_time);
                                intent.putExtra("patientid", patientid);
                                intent.putExtra("TODO", "WriterCase");
                                startActivityForResult(intent, 100);
                            } else
                                //取消选择
                                if (view == iv_out) {
                                    if (sendTypeDialog != null) {
                                        sendTypeDialog.dismiss();
                                    }
                                } else if (view == patient_tv_ZYtime) {
                                    showDateDialog();
                                } else if (view == patient_tv_CYtime) {
                                    // The first tap sets the end date from CYtime, or from today
                                    // when CYtime is empty, unless onCreate already did so; later
                                    // taps keep the last chosen date.
                                    if (isCYtime) {
                                        setCYDateTime();
                                    }
                                    showDateCYDialog();
                                }
        }
    };

    private void WriterCaseAsyckTask(boolean todo) {
        HealthCaseHistoryDcItemAsyncTask asyckTask = new HealthCaseHistoryDcItemAsyncTask(
                this, casehistoryID, patientid);
        asyckTask.setShowProgressDialog(todo);
        asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                // A non-empty question or picture list replaces the one shown. An empty or absent
                // list leaves the current items in place, so a reload never clears them.
                HealthCaseHistoryBean listResultBean = (HealthCaseHistoryBean) bean;
                if (listResultBean != null) {
                    if (listResultBean.getMasterQuessionMapList() != null && listResultBean.getMasterQuessionMapList().size() > 0) {
                        plans.clear();
                        plans.addAll(listResultBean.getMasterQuessionMapList());
                    }
                    adapter.notifyDataSetChanged();
                    ListViewUtil.setListViewHeight(lvc_history_table);
                    if (listResultBean.getImageMapList() != null && listResultBean.getImageMapList().size() > 0) {
                        dcBeans.clear();
                        dcBeans.addAll(listResultBean.getImageMapList());
                        FileAdapter.notifyDataSetChanged();
                    }
                }
                super.onComplete(bean);
            }
        });
        asyckTask.execute();
    }

    /**
     * 显示时间Dialog
     */
    private void showDateDialog() {
        // Built once with the current fields; updateDate then moves it to mYear, mMonth and mDay
        // before each show, so it opens at the shown date.
        if (dateDialog == null) {
            dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
                    mMonth, mDay);
        }
        dateDialog.updateDate(mYear, mMonth, mDay);
        dateDialog.show();
    }

    /**
     * 获取系统时间
     */
    private void setDateTime() {
        // ADD mode starts from today. Update mode parses time as yyyy-MM-dd and keeps today if
        // parsing fails, and any other mode string also keeps today.
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        if ("ADD".equals(viewShowType)) {
            c.setTime(date);
        } else if ("update".equals(viewShowType)) {
            // 解析就诊日期
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                date = sdf.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            c.setTime(date);
        }

        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        updateDateDisplay();

    }

    /**
     * 更新TextView
     */
    private void updateDateDisplay() {
        // The zero-based month gets one added, and a month or day below 10 gets a leading zero;
        // for example, mMonth 8 and mDay 7 give the tail -09-07 after the year.
        dateinfo = new StringBuilder()
                .append(mYear)
                .append("-")
                .append(((mMonth + 1) < 10) ? "0" + (mMonth + 1)
                        : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay).toString();
        // Hospital titles show the date in patient_tv_ZYtime and other titles in tv_history_time;
        // dateinfo is updated in both cases.
        if ("住院/出院".equals(title_text) || "住院".equals(title_text)) {
            patient_tv_ZYtime.setText(dateinfo);
        } else {
            tv_history_time.setText(dateinfo);
        }


    }

    /**
     * 获取出院时间
     */
    private void setCYDateTime() {
        // Cleared first, so even a failed parse counts as set and later taps keep the date chosen
        // in the picker.
        isCYtime = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        try {
            // An empty CYtime or a parse failure falls back to today's date.
            if (!TextUtils.isEmpty(CYtime)) {
                date = sdf.parse(CYtime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        CYmYear = c.get(Calendar.YEAR);
        CYmMonth = c.get(Calendar.MONTH);
        CYmDay = c.get(Calendar.DAY_OF_MONTH);

        updateCYDateDisplay();

    }

    /**
     * 更新TextView
     */
    private void updateCYDateDisplay() {
        // Same padding as updateDateDisplay, but the result goes only to patient_tv_CYtime.
        CYdateinfo = new StringBuilder()
                .append(CYmYear)
                .append("-")
                .append(((CYmMonth + 1) < 10) ? "0" + (CYmMonth + 1)
                        : (CYmMonth + 1)).append("-")
                .append((CYmDay < 10) ? "0" + CYmDay : CYmDay).toString();
        patient_tv_CYtime.setText(CYdateinfo);
    }

    /**
     * 显示时间Dialog
     */
    private void showDateCYDialog() {
        // Built once, then moved to the CY fields before each show.
        if (CYdateDialog == null) {
            CYdateDialog = new DatePickerDialog(this, mDateSetCYListener, CYmYear,
                    CYmMonth, CYmDay);
        }
        CYdateDialog.updateDate(CYmYear, CYmMonth, CYmDay);
        CYdateDialog.show();
    }

    // -----------时间设置监听
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // The picker returns a zero-based month, the same form mMonth keeps; nothing is sent
            // until a save button is pressed.
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };
    // -----------出院时间设置监听
    private DatePickerDialog.OnDateSetListener mDateSetCYListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Stores the chosen end date and rewrites patient_tv_CYtime; the right button reads it
            // back from that view.
            CYmYear = year;
            CYmMonth = monthOfYear;
            CYmDay = dayOfMonth;
            updateCYDateDisplay();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Requests 99 and 100 are handled whatever the result code: 99 flags the entry at
        // positions, saved by the row click, as new, and 100 reloads the record. The checks below
        // form a separate chain that needs RESULT_OK and a non-null intent.
        if (requestCode == 99) {
            QuestionBean bean = plans.get(positions);
            bean.setNewFlag(true);
            adapter.notifyDataSetChanged();
        } else if (requestCode == 100) {
            WriterCaseAsyckTask(true);
        }
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK
                && intent != null) { // 相册
            SysAlbumPicListBean bean = (SysAlbumPicListBean) intent
                    .getSerializableExtra("KEY_SYSALBUM");
            // The chosen pictures replace the previous selection and are uploaded at once.
            if (bean != null) {
                selectedDCPicList.clear();
                selectedDCPicList.addAll(bean.getAlbumPicList());
                uploadDCPic();
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && intent != null
                && resultCode == RESULT_OK) { // 拍摄
            // Pictures from the camera screen are appended directly, without a reload.
            HealthFileDCBean dcBean = (HealthFileDCBean) intent.getSerializableExtra("dcBean");
            dcBeans.addAll(dcBean.getDcPicList());
            FileAdapter.notifyDataSetChanged();
        } else if (requestCode == 150 && intent != null
                && resultCode == RESULT_OK) { // 文本
            //上传文本信息
            String contentStr = intent.getStringExtra("KEY_STRING");
            // A "save" result means new text, so quesstionId is cleared. Otherwise it still holds
            // the ID from the last row tap, and the text updates that question.
            if ("save".equals(intent.getStringExtra("type"))) {
                quesstionId = "";
            }
            WriterCaseTXTAsyckTask asyckTask = new WriterCaseTXTAsyckTask(
                    this, casehistoryID, quesstionId, contentStr);
            // No dialog is shown while saving; after a successful save, message 10 makes handler
            // reload the record one second later.
            asyckTask.setShowProgressDialog(false);
            asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
                @Override
                public void onComplete(BaseBean bean) {
                    String sucees = bean.getSuccess();
                    showToast(WriterCaseAddHistoryActivity.this, bean.getContent(), 0);
                    if ("true".equals(sucees)) {
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessageDelayed(msg, 1000);
                    }
                    super.onComplete(bean);
                }

            });
            asyckTask.execute();
        }
    }

    /**
     * 上传图片
     */
    private void uploadDCPic() {
        // A dialog left over from an earlier batch is closed before the counters are reset.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
            uploadPicTotalSize = selectedDCPicList.size();
            uploadedPicSize = 0;
            uploadedSize.setText(String.valueOf(uploadedPicSize));
            totalSize.setText(String.valueOf(uploadPicTotalSize));
            progressDialog.show();
            // One upload task starts per picture, all without waiting for each other. Each finish
            // appends the returned picture, scrolls to the end and adds one to the count; with 3
            // pictures the dialog reads 0, then 1, 2 and 3, and closes at 3.
            for (int i = 0; i < uploadPicTotalSize; i++) {
                SysAlbumPicBean bean = selectedDCPicList.get(i);
                // Each picture is uploaded by its local path under casehistoryID.
                DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath(), casehistoryID, "");
                task.setShowProgressDialog(false);
                task.setCompleteListener(new AsyncTaskCompleteListener() {
                    @Override
                    public void onComplete(BaseBean bean) {
                        HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) bean;
                        if (picUploadBean != null) {
                            dcBeans.add(picUploadBean.getPicBean());
                            FileAdapter.notifyDataSetChanged();
                            gv_history_image.setSelection(FileAdapter.getCount() - 1);
                        }
                        // Counted even when no picture bean came back, so the dialog still closes
                        // once every task has finished.
                        uploadedPicSize++;
                        uploadedSize.setText(String.valueOf(uploadedPicSize));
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
     * Left empty; the header text is set in initView.
     */
    @Override
    public void changTatle() {

    }

    @Override
    protected void initSingleLogic() {
    }

    /**
     * Row layouts come from menu.getViewType(): view type 0 gets send then delete, view type 1
     * gets delete only. The menu click listener relies on this order and count.
     */
    private void createSwipeMenu() {
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                switch (menu.getViewType()) {
                    case 0:
                        //发送
                        SwipeMenuItem sendopenItem = new SwipeMenuItem(getApplicationContext());
                        sendopenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.title_color)));
                        // Item widths pass 70 through DataTools.dip2px, and the title size is 13.
                        sendopenItem.setWidth(DataTools.dip2px(WriterCaseAddHistoryActivity.this, 70));
                        sendopenItem.setTitle("发送");
                        sendopenItem.setTitleSize(13);
                        sendopenItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(sendopenItem);
                        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                        deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                        deleteItem.setTitle("删除");
                        deleteItem.setWidth(DataTools.dip2px(WriterCaseAddHistoryActivity.this, 70));
                        deleteItem.setTitleSize(13);
                        deleteItem.setTitleColor(Color.WHITE);
                        menu.addMenuItem(deleteItem);
                        break;
                    case 1:
                        SwipeMenuItem deleteItem2 = new SwipeMenuItem(getApplicationContext());
                        deleteItem2.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
                        deleteItem2.setTitle("删除");
                        deleteItem2.setWidth(DataTools.dip2px(WriterCaseAddHistoryActivity.this, 70));
                        deleteItem2.setTitleSize(13);
                        deleteItem2.setTitleColor(Color.WHITE);
                        menu.addMenuItem(deleteItem2);
                        break;

                }
            }
        };
    }

    /**
     * 显示大图
     */
    private void showDCBigImg(HealthFileDCPicBean bean) {
        // Builds the gallery from each picture's ID and big-image URL, in dcBeans order.
        GalleryBean gallery = new GalleryBean();
        List<BaseBean> list = new ArrayList<BaseBean>();
        int currentImgIndex = 0;
        String currentImgUrl = bean.getBigImage();

        if (dcBeans != null && dcBeans.size() > 0) {
            for (HealthFileDCPicBean picBean : dcBeans) {
                BaseBean imgBean = new BaseBean();
                imgBean.setId(picBean.getId());
                imgBean.setContent(picBean.getBigImage());
                list.add(imgBean);
            }
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    BaseBean img = list.get(i);
                    // The start index is the first picture whose big-image URL equals the tapped
                    // one, or 0 if none matches; tapping the third of three pictures with distinct
                    // URLs gives index 2.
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

    @Override
    protected void onPause() {
        // Drawables loaded from the same resource share their state, so without mutate() this
        // color change also reaches other views that use button_yellow.
        GradientDrawable myGrad = (GradientDrawable)getResources().getDrawable(R.drawable.button_yellow);
        myGrad.setColor(getResources().getColor(R.color.round_button));
        super.onPause();
    }
}
