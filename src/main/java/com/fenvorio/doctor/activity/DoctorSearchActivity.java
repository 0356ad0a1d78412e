/*
 * Lets the user pick a doctor to add to a consultation or referral, then returns the chosen
 * doctors to the calling screen. onCreate reads the intent extras and builds the views and one of
 * two confirmation dialogs. Searches (button, pull-to-refresh, load-more, advanced search result)
 * run SearchDoctorAsyncTask and feed its reply into updateDCDataView, which fills the shared
 * `lists` backing the adapter. A row tap checks the choice against the logged-in doctor and the
 * already chosen `beans`, then opens a dialog whose confirmation appends a DoctorForZZ to `beans`
 * and sends it back with setResult. When a named search finds nothing, an invite panel lets the
 * user send an invitation to a phone number instead.
 */
package com.fenvorio.doctor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.econindex.DoctorSearchConditionActivity;
import com.fenvorio.doctor.adapter.SearchDoctorAdapter;
import com.fenvorio.doctor.asynctask.ConsultationAddDocAsynctask;
import com.fenvorio.doctor.asynctask.SearchDoctorAsyncTask;
import com.fenvorio.doctor.asynctask.ZhuanZenDoctorYaoAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.DoctorListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 转诊页面、会诊页面添加时选择医生
 */
public class DoctorSearchActivity extends BaseActivity {
    private TextView title, right;
    private ImageView back;
    private EditText et_search;
    private ImageView iv_search;
    private PulldownListView pull_doctors;
    private SearchDoctorAdapter doctorAdapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter sees
     * each change after notifyDataSetChanged.
     */
    private List<DoctorForZZ> lists ;
    /**
     * Page value from the last reply, via bean.getPage(). It is passed to the load-more task and
     * reset to 0 for each fresh search.
     */
    private int page = 0;
    /**
     * Compared with the total record count after a refresh. For example, 25 records is more than
     * 10, so load-more is enabled, while 8 records disables it.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Tells updateDCDataView to replace the list (true) or append to it (false). Each task sets it
     * before starting, so the reply is handled in the mode of the latest request.
     */
    private boolean DoctorRefresh = true;
    /**
     * Search criteria shared by every search task. doctorName comes from the text box or the
     * advanced search, and the rest come only from the advanced search result. All start as empty
     * strings.
     */
    private String doctorName = "", deptName = "", hospitalName = "", province = "", Entityids = "", professionalRanksName = "";
    /**
     * Doctors already chosen, received under the "doctors" extra. It is used for the duplicate
     * check and returned with the new doctor appended. It is null when the extra is absent until a
     * row tap creates it.
     */
    private List<DoctorForZZ> beans;
    protected DoctorForZZ doctor;
    /**
     * Index into `lists` of the last tapped row: the list view position minus one, since position
     * 0 is never treated as a doctor row.
     */
    protected int positions;
    /**
     * Id, name and phone of the tapped doctor, captured at tap time so the dialog handlers can
     * build the returned DoctorForZZ later.
     */
    protected String search_doctorid;
    protected String search_doctorname;
    private LinearLayout ll_otherdoctor;
    private TextView tv_otherdoctor;
    private TextView et_phone;
    private TextView tv_QX, tv_YQ;
    /**
     * Empty selects the price/remark input dialog; any other value selects the simple DialogUtil
     * confirmation.
     */
    private String dialog_show;
    protected String cellphone;
    private ImageView resultId;
    private Dialog dialog;
    private Button dialogCancel;
    private TextView dialogContent;
    private Button dialogOk;
    private EditText dialogPic;
    private TextView dialogTitle;
    private DialogUtil dialogUtil;
    private View dialogView;
    private EditText dialoginfo;
    private String applyId;
    private String diagnosisId;
    /**
     * "YES" means a consultation request (the server call happens here) and "NO" a referral
     * request (only a result is returned). Missing values default to "YES".
     */
    private String isTask;

    @Override
    public void changTatle() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanzen_doctor);
        dialog_show = getIntent().getStringExtra("dialog_show");//判断是什么样弹框
        applyId = getIntent().getStringExtra("applyId");// 会诊申请表id
        diagnosisId = getIntent().getStringExtra("diagnosisId");
        isTask = getIntent().getStringExtra("isTask");//判断从哪里跳转过来的  YES = 会诊申请掉过来的  NO = 转诊申请掉过来的
        if (TextUtils.isEmpty(isTask)) {
            isTask = "YES";
        }
        // May be null; the row click handler replaces null with a new list before any dialog can
        // append to it.
        beans = (List<DoctorForZZ>) getIntent().getSerializableExtra("doctors");
        initView();
        // Runs after dialog_show is read, because that value decides which dialog gets built.
        DialogUtil();
    }

    /**
     * Builds exactly one dialog. With no dialog_show it inflates the input layout, whose OK and
     * Cancel buttons go to the shared clickListener. Otherwise it wires a DialogUtil whose OK
     * returns the doctor immediately.
     */
    private void DialogUtil() {
        //创建个性化的dialog
        if (TextUtils.isEmpty(dialog_show)) {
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
        } else {
            dialogUtil = new DialogUtil(this);
            dialogUtil.setLinstionner(new DialogLinstionner() {

                @Override
                public void DialogOk() {
                    // Confirmation path: appends the tapped doctor without price or remark and
                    // closes. `beans` is non-null here because the row tap creates it before this
                    // dialog is shown.
                    Intent intent= new Intent();
                    DoctorForZZ doctor= new DoctorForZZ();
                    doctor.setDoctorId(search_doctorid);
                    doctor.setDoctorName(search_doctorname);
                    doctor.setCellphone(cellphone);
                    beans.add(doctor);
                    intent.putExtra("doctors", (Serializable) beans);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void DialogOUT() {

                }
            });
        }
    }

    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        back = (ImageView) findViewById(R.id.iv_title_back);
        right = (TextView) findViewById(R.id.tv_title_right);
        title.setText(R.string.manage_title_search_doctor);
        right.setText("高级搜索");
        back.setOnClickListener(clickListener);
        right.setOnClickListener(clickListener);
        back.setVisibility(View.VISIBLE);
        right.setVisibility(View.VISIBLE);
        et_search = (EditText) findViewById(R.id.doctor_et_search);
        et_search.addTextChangedListener(watcher);
        iv_search = (ImageView) findViewById(R.id.doctor_iv_search);
        pull_doctors = (PulldownListView) findViewById(R.id.doctor_lv_doctors);
        resultId = (ImageView) findViewById(R.id.no_fragment_resultId);
        // resultId is shown by the list whenever the adapter has no rows.
        pull_doctors.setEmptyView(resultId);
        pull_doctors.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 0 in replace mode with the current criteria
                // and no progress dialog.
                DoctorRefresh = true;
                page = 0;
                SearchDoctorAsyncTask asyncTask = new SearchDoctorAsyncTask(DoctorSearchActivity.this, doctorName, deptName, hospitalName, province, Entityids, professionalRanksName, page);
                asyncTask.setShowProgressDialog(false);
                asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

                    @Override
                    public void onComplete(BaseBean bean) {
                        if (bean != null) {
                            DoctorListBean listBean = (DoctorListBean) bean;
                            updateDCDataView(listBean);
                        }

                        super.onComplete(bean);
                    }
                });
                asyncTask.execute();
            }

            @Override
            public void onLoadMore() {
                // Load-more switches to append mode and requests with the page stored from the
                // previous reply.
                DoctorRefresh = false;
                SearchDoctorAsyncTask asyncTask = new SearchDoctorAsyncTask(DoctorSearchActivity.this, doctorName, deptName, hospitalName, province, Entityids, professionalRanksName, page);
                asyncTask.setShowProgressDialog(false);
                asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

                    @Override
                    public void onComplete(BaseBean bean) {
                        DoctorListBean listBean = (DoctorListBean) bean;
                        if (listBean != null) {
                            updateDCDataView(listBean);
                        }

                        super.onComplete(bean);
                    }
                });
                asyncTask.execute();

            }
        });

        ll_otherdoctor = (LinearLayout) findViewById(R.id.ll_doc_otherdoctor);
        tv_otherdoctor = (TextView) findViewById(R.id.tv_doc_otherdoctor);
        et_phone = (TextView) findViewById(R.id.et_doc_phone);
        tv_QX = (TextView) findViewById(R.id.tv_doc_QX);
        tv_YQ = (TextView) findViewById(R.id.tv_doc_YQ);

        iv_search.setOnClickListener(clickListener);
        tv_QX.setOnClickListener(clickListener);
        tv_YQ.setOnClickListener(clickListener);
        lists = new ArrayList<>();
        doctorAdapter = new SearchDoctorAdapter(DoctorSearchActivity.this, lists, pull_doctors);
        pull_doctors.setAdapter(doctorAdapter);
        pull_doctors.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below 1 are ignored; the rest are shifted down by one to index
                // `lists`.
                if (position >= 1) {
                    positions = position - 1;
                    // A tap on the logged-in doctor's own entry is rejected with a toast.
                    String doctorid = EconApplication.getInstance().getDoctorbean().getId();
                    search_doctorid = lists.get(positions).getDoctorId();
                    search_doctorname = lists.get(positions).getFamilyname();
                    cellphone = lists.get(positions).getCellphone();
                    if (doctorid.equals(search_doctorid)) {
                        DoctorSearchActivity.this.showToast(DoctorSearchActivity.this, "请选择其他医生", Toast.LENGTH_LONG);
                        return;
                    } else {
                        // Duplicate check by doctor id against the already chosen doctors; a match
                        // stops the selection.
                        if (beans != null && beans.size() > 0) {
                            for (DoctorForZZ bean : beans) {
                                if (search_doctorid.equals(bean.getDoctorId())) {
                                    showToast(DoctorSearchActivity.this, "已经选择该医生", Toast.LENGTH_LONG);
                                    return;
                                }
                            }
                        } else {
                            // No earlier choices, so start a list the dialog handlers can append
                            // to.
                            beans = new ArrayList<>();
                        }
                    }
                    // The dialog shown depends on the choice made in DialogUtil().
                    if (TextUtils.isEmpty(dialog_show)) {
                        if (dialog != null) {
                            dialogContent.setText("请填写会诊费用及会诊申请");
                            dialog.show();
                        }
                    } else {
                        dialogUtil.ShowDialog("确认转诊" + search_doctorname + "医生吗?");
                    }
                }
            }
        });
    }

    /**
     * A single listener for every clickable view, dispatched by comparing the clicked view with
     * each stored field. dialogOk and dialogCancel only match when the input dialog was built.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            } else if (v == right) {
                Intent intent = new Intent(DoctorSearchActivity.this, DoctorSearchConditionActivity.class);
                // Request code 99 is the one onActivityResult checks for the advanced-search
                // criteria.
                startActivityForResult(intent, 99);
            } else if (v == iv_search) {
                // Hides the empty-result image before a new search.
                resultId.setVisibility(View.GONE);
                doctorName = et_search.getText().toString();
                // An empty name blocks the search and hides the invite panel.
                if (TextUtils.isEmpty(doctorName)) {
                    showToast(DoctorSearchActivity.this, "请填写医生名字", Toast.LENGTH_SHORT);
                    ll_otherdoctor.setVisibility(View.GONE);
                    return;
                }
                SearchAsyncTask();
            } else if (v == tv_QX) {
                finish();
            } else if (v == tv_YQ) {
                // Invite flow: the phone must be non-empty and pass CharUtil.isMobileNO. The
                // server's message is toasted either way, and the screen closes only when success
                // is "true".
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast(DoctorSearchActivity.this, "请输入手机号", Toast.LENGTH_SHORT);
                } else {
                    boolean isphone = CharUtil.isMobileNO(phone);
                    if (!isphone) {
                        showToast(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT);
                    } else {
                        ZhuanZenDoctorYaoAsyncTask asyncTask = new ZhuanZenDoctorYaoAsyncTask(DoctorSearchActivity.this, phone);
                        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

                            @Override
                            public void onComplete(BaseBean bean) {
                                DoctorSearchActivity.this.showToast(DoctorSearchActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
                                if ("true".equals(bean.getSuccess())) {
                                    finish();
                                }
                            }
                        });
                        asyncTask.execute();
                    }
                }
            } else if (v == dialogOk) {
                // A price is required; the remark may be empty.
                String Price = dialogPic.getText().toString();
                final String remark = dialoginfo.getText().toString();
                if (TextUtils.isEmpty(Price)) {
                    showToast(DoctorSearchActivity.this, "请输入价格", Toast.LENGTH_SHORT);
                } else {
                    // 拼接 医生id_价格_备注
                    if ("YES".equals(isTask)) {
                        DoctorForZZ forZZ = lists.get(positions);
                        StringBuffer doctorIds = new StringBuffer();
                        doctorIds.append(forZZ.getDoctorId()).append("_").append(Price).append("_").append(remark).append(",");
                        ConsultationAddDocAsynctask asynctask = new ConsultationAddDocAsynctask(DoctorSearchActivity.this,
                                applyId, diagnosisId, doctorIds.substring(0, doctorIds.length() - 1));
                        asynctask.setCompleteListener(new AsyncTaskCompleteListener() {

                            @Override
                            public void onComplete(BaseBean bean) {
                                super.onComplete(bean);
                                showToast(DoctorSearchActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
                                // The doctor is appended and returned only after the server
                                // reports success; otherwise the screen stays open showing the
                                // toast.
                                if ("true".equals(bean.getSuccess())) {//添加成功后返回上一页
                                    Intent intent = new Intent();
                                    DoctorForZZ doctor = new DoctorForZZ();
                                    doctor.setDoctorId(search_doctorid);
                                    doctor.setDoctorName(search_doctorname);
                                    doctor.setCellphone(cellphone);
                                    doctor.setPrice(Price);
                                    if (TextUtils.isEmpty(remark)) {
                                        doctor.setRemark("");
                                    } else {
                                        doctor.setRemark(remark);
                                    }
                                    beans.add(doctor);
                                    intent.putExtra("doctors", (Serializable) beans);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                        asynctask.execute();
                    } else if ("NO".equals(isTask)) {
                        Intent intent = new Intent();
                        DoctorForZZ doctor = new DoctorForZZ();
                        doctor.setDoctorId(search_doctorid);
                        doctor.setDoctorName(search_doctorname);
                        doctor.setPrice(Price);
                        if (TextUtils.isEmpty(remark)) {
                            doctor.setRemark("");
                        } else {
                            doctor.setRemark(remark);
                        }
                        doctor.setHospitalName(lists.get(positions).getHospitalName());
                        doctor.setDeptName(lists.get(positions).getDeptName());
                        doctor.setDocEntityName(lists.get(positions).getDocEntityName());
                        doctor.setProvince(lists.get(positions).getProvince());
                        beans.add(doctor);
                        intent.putExtra("doctors", (Serializable) beans);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    // In the YES path this closes the input dialog right after the add task
                    // starts, before the server replies.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                }
            } else if (v == dialogCancel) {//弹框取消按钮
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

    };

    /**
     * First-page search with a progress dialog, started from the search button. The invite panel
     * replaces the list when a named search returns an empty list or no reply.
     */
    private void SearchAsyncTask() {
        DoctorRefresh = true;
        page = 0;
        SearchDoctorAsyncTask asyncTask = new SearchDoctorAsyncTask(DoctorSearchActivity.this, doctorName, deptName, hospitalName,
                province, Entityids, professionalRanksName, 0);
        asyncTask.setShowProgressDialog(true);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

            @Override
            public void onComplete(BaseBean bean) {
                super.onComplete(bean);
                DoctorListBean listBean = (DoctorListBean) bean;
                if (listBean != null) {
                    if (listBean.getList().size() == 0) {
                        // Clearing here empties the visible list even when the panel is not shown.
                        lists.clear();
                        if (!TextUtils.isEmpty(doctorName)) {
                            pull_doctors.setVisibility(View.GONE);
                            ll_otherdoctor.setVisibility(View.VISIBLE);
                            tv_otherdoctor.setText(doctorName + "医生尚未在系统中注册,现在去邀请 ?");
                        }
                    } else {
                        pull_doctors.setVisibility(View.VISIBLE);
                        ll_otherdoctor.setVisibility(View.GONE);
                    }
                    // Still called for an empty reply, so the pull indicators stop and load-more
                    // is re-evaluated.
                    updateDCDataView(listBean);
                } else {
                    if (!TextUtils.isEmpty(doctorName)) {
                        pull_doctors.setVisibility(View.GONE);
                        ll_otherdoctor.setVisibility(View.VISIBLE);
                        tv_otherdoctor.setText(doctorName + "医生尚未在系统中注册,现在去邀请 ?");
                    }
                }
            }
        });
        asyncTask.execute();
    }

    /**
     * Single sink for every search reply. It stops both pull indicators, then replaces or appends
     * rows according to DoctorRefresh and stores the reply's page. Load-more is toggled only on a
     * replace; appends leave it as it was.
     */
    private void updateDCDataView(DoctorListBean bean) {
        pull_doctors.stopLoadMore();
        pull_doctors.stopRefresh();
        if (DoctorRefresh) {
            lists.clear();
            lists.addAll(bean.getList());
            doctorAdapter.notifyDataSetChanged();
            if (bean.getRecords() > PAGE_SIZE) {
                pull_doctors.setPullLoadEnable(true);
            } else {
                pull_doctors.setPullLoadEnable(false);
            }
            page = bean.getPage();
        } else {
            lists.addAll(bean.getList());
            doctorAdapter.notifyDataSetChanged();
            page = bean.getPage();
        }

    }

    /**
     * Applies the criteria returned by the advanced search and runs a fresh first-page search with
     * them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 99 && resultCode == RESULT_OK) {
                // Clearing the box first fires the watcher, which blanks doctorName. The next line
                // then overwrites it with the advanced-search value, so this order keeps the
                // returned name.
                et_search.setText("");
                doctorName = data.getStringExtra("doctorName");
                deptName = data.getStringExtra("deptName");
                hospitalName = data.getStringExtra("hospitalName");
                province = data.getStringExtra("province");
                Entityids = data.getStringExtra("docEntityids");
                professionalRanksName = data.getStringExtra("professionalRanksName");
                DoctorRefresh = true;
                page = 0;
                SearchDoctorAsyncTask asyncTask = new SearchDoctorAsyncTask(DoctorSearchActivity.this, doctorName, deptName, hospitalName,
                        province, Entityids, professionalRanksName, 0);
                asyncTask.setShowProgressDialog(true);
                asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

                    @Override
                    public void onComplete(BaseBean bean) {
                        super.onComplete(bean);
                        DoctorListBean listBean = (DoctorListBean) bean;
                        updateDCDataView(listBean);
                    }
                });
                asyncTask.execute();
            }

        }
    }

    @Override
    protected void initSingleLogic() {
    }

    /**
     * Typed text is applied only when the search button is tapped. Emptying the box resets
     * doctorName so later refreshes and load-mores stop filtering by the old name.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                doctorName = "";
            }
        }
    };
}
