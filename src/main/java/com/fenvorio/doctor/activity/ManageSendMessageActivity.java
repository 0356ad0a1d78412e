/*
 * Shows a pageable list of patients that the server returns for search filters passed in by the
 * calling screen, and lets the user pick recipients for a text message.
 * ManagePantientSendAsyncTask loads pages into send_patients, and one click listener handles all
 * taps, reading both that list and the selectall flag. A typed message can be sent directly
 * through ManageSendMessageAsyncTask. The send button instead opens a dialog of four message
 * types, and each type starts ManageSendMessageContextActivity with the selection and the filters.
 * The dialog icons only exist after showDialog has run.
 */
package com.fenvorio.doctor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ManageSendManageAdapter;
import com.fenvorio.doctor.asynctask.ManagePantientSendAsyncTask;
import com.fenvorio.doctor.asynctask.ManageSendMessageAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.PatientListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.PulldownListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 发送短信选择患者类型这页UI
 */
public class ManageSendMessageActivity extends BaseActivity {
    /**
     * Title-bar views: the right-hand text acts as the select-all toggle and its label flips with
     * selectall.
     */
    private TextView title;
    private TextView right;
    private ImageView back;
    private RelativeLayout manage_rl_searchname;
    private EditText manage_et_message;
    private ImageView message_iv_clear;
    private TextView manage_bt_sendOK;
    private TextView manage_bt_send;
    private PulldownListView manage_pull_send;
    private ImageView emptyView;
    /**
     * Backing list shared with the adapter. It is mutated in place (cleared, appended, flags
     * changed) and followed by notifyDataSetChanged, so the adapter must keep seeing this same
     * instance.
     */
    private ArrayList<Patient> send_patients;
    private ManageSendManageAdapter send_manageAdapter;
    /**
     * Chooses how the next loaded page is applied: true replaces the list and recomputes whether
     * load-more is allowed, false appends.
     */
    private boolean send_Refresh = true;
    /**
     * Page value sent with each request and overwritten by the page the server reports back.
     * Pull-to-refresh resets it to 0. It is also forwarded to the send task and the type screens.
     */
    private int send_page = 0;
    /**
     * Compared with the server's total record count to decide whether pull-to-load-more is
     * enabled, e.g. 25 records > 10 enables it.
     */
    private final int PAGE_SIZE = 10;
    /**
     * Search filters copied from the launching intent in onCreate and passed unchanged to every
     * list request, select-all send and type screen.
     */
    private String paitentname = "";
    private String endity = "";
    private String beginage = "";
    private String endage = "";
    private String search_sex = "";
    private String search_tasgId = "";
    private String projectId = "";

    /**
     * Views of the send-type dialog. They stay null until showDialog runs and are replaced by
     * fresh views each time it runs.
     */
    private View typedialogView;
    private Dialog sendTypeDialog; // 短信类型显示对话框
    private ImageView iv_table;
    private ImageView iv_myself_table;
    private ImageView iv_sfplan;
    private ImageView iv_four;
    private ImageView iv_out;

    /**
     * When true, every loaded patient is marked selected, single rows can't be toggled, and sends
     * use status "1" with the filters instead of an id list.
     */
    protected boolean selectall = false;

    /**
     * Reads the filters before building the views, then starts the first load with a progress
     * dialog. initView must run first because the load's callback updates the list view and
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_patients_send);
        // getStringExtra returns null for a missing key, so these assignments can replace the
        // empty-string defaults with null. The age-start value is read under the key "biginage".
        search_tasgId = getIntent().getStringExtra("tagIds");
        paitentname = getIntent().getStringExtra("paitentname");
        endity = getIntent().getStringExtra("endity");
        beginage = getIntent().getStringExtra("biginage");
        endage = getIntent().getStringExtra("endage");
        search_sex = getIntent().getStringExtra("sex");
        projectId = getIntent().getStringExtra("projectId");
        initView();
        SendManageAsyncTask(true);
    }

    @Override
    public void changTatle() {

    }

    /**
     * Binds the title bar, message box, buttons and pull-down list. It wires the shared click
     * listener and text watcher, and installs the adapter over send_patients.
     */
    @Override
    protected void initView() {
        title = (TextView) findViewById(R.id.tv_cernn_text);
        right = (TextView) findViewById(R.id.tv_title_right);
        back = (ImageView) findViewById(R.id.iv_title_back);
        title.setText(R.string.manage_send_message);
        right.setText("全选");
        right.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        right.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        manage_rl_searchname = (RelativeLayout) findViewById(R.id.manage_rl_searchname);
        // The name-search row is hidden because the patients here were already filtered by the
        // caller.
        manage_rl_searchname.setVisibility(View.GONE);
        manage_et_message = (EditText) findViewById(R.id.manage_et_message);
        message_iv_clear = (ImageView) findViewById(R.id.message_iv_clear);
        manage_bt_sendOK = (TextView) findViewById(R.id.manage_bt_sendOK);
        manage_bt_sendOK.setOnClickListener(clickListener);
        manage_bt_send = (TextView) findViewById(R.id.manage_bt_send);
        manage_bt_send.setOnClickListener(clickListener);
        manage_pull_send = (PulldownListView) findViewById(R.id.manage_pull_send);
        emptyView = (ImageView) findViewById(R.id.no_fragment_resultId);
        // Load-more starts off and is only enabled by updateSendMeesageView when the first page
        // reports more records than PAGE_SIZE.
        manage_pull_send.setPullLoadEnable(false);
        manage_pull_send.setEmptyView(emptyView);
        send_patients = new ArrayList<Patient>();
        send_manageAdapter = new ManageSendManageAdapter(this, send_patients);
        manage_pull_send.setAdapter(send_manageAdapter);
        message_iv_clear.setOnClickListener(clickListener);
        manage_pull_send.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Patient rows start at position 1 in this list view, so position p maps to
                // send_patients index p - 1 and position 0 is ignored, e.g. tapping position 3
                // toggles index 2.
                if (position >= 1) {
                    // Blocks single deselection while select-all is active, so the select-all send
                    // never happens with some rows visibly unchecked.
                    if (selectall) {
                        showToast(ManageSendMessageActivity.this, "全选状态下,不能取消单条",
                                Toast.LENGTH_SHORT);
                        return;
                    }
                    Patient patient = send_patients.get(position - 1);
                    patient.setSelected(patient.isSelected() ? false : true);
                    send_manageAdapter.notifyDataSetChanged();
                }
            }
        });
        manage_pull_send.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts from page 0 and replaces the list. The progress dialog is off
                // because the list shows its own pull indicator.
                send_Refresh = true;
                send_page = 0;
                SendManageAsyncTask(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more keeps send_page as last reported by the server and appends the result.
                send_Refresh = false;
                SendManageAsyncTask(false);
            }
        });
        manage_et_message.addTextChangedListener(watcher);

    }

    @Override
    protected void initSingleLogic() {

    }

    /**
     * One listener serves the title bar, both send buttons, the clear icon and the five dialog
     * icons, telling them apart by comparing the clicked view with the stored fields.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == back) {
                finish();
            } else if (v == right) {// 全选
                // Toggling applies the new state to every currently loaded patient. Pages loaded
                // later get the same state through updateSendMeesageView.
                selectall = !selectall;
                if (selectall) {
                    right.setText("取消全选");
                    for (Patient patient : send_patients) {
                        patient.setSelected(true);
                    }
                } else {
                    right.setText("全选");
                    for (Patient patient : send_patients) {
                        patient.setSelected(false);
                    }
                }
                send_manageAdapter.notifyDataSetChanged();
            } else if (v == manage_bt_sendOK) {
                // The message is trimmed before the empty check, so whitespace-only input gets the
                // "enter content" prompt and no task starts.
                final String message = manage_et_message.getText().toString()
                        .trim();
                if (TextUtils.isEmpty(message)) {
                    PromptManager.showToast(ManageSendMessageActivity.this,
                            "请输入短信内容");
                } else {
                    StringBuffer namebuffer = new StringBuffer();
                    StringBuffer idbuffer = new StringBuffer();
                    String status = "";
                    String patientname = "";
                    String patientid = "";
                    // Select-all send passes status "1" with the search filters and current
                    // send_page, and the id argument is the empty UMpatientid.
                    if (selectall) {
                        status = "1";
                        // Final copies are needed because the anonymous listener below captures
                        // them.
                        final String UMpatientname = patientname;
                        final String UMpatientid = patientid;
                        ManageSendMessageAsyncTask asyncTask = new ManageSendMessageAsyncTask(
                                ManageSendMessageActivity.this, UMpatientid, status,
                                message, paitentname, search_tasgId,
                                send_page, endity, beginage, endage, search_sex, projectId);
                        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

                            @Override
                            public void onComplete(BaseBean bean) {
                                // The server's content text is toasted whatever the outcome. The
                                // analytics event is recorded only when success is the string
                                // "true".
                                PromptManager.showToast(
                                        ManageSendMessageActivity.this,
                                        bean.getContent());
                                if ("true".equals(bean.getSuccess())) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    if (TextUtils.isEmpty(UMpatientname)) {
                                        map.put("fasongxingming", UMpatientname
                                        );
                                    }
                                    MobclickAgent.onEvent(
                                            ManageSendMessageActivity.this,
                                            "fasongduanxin", map);
                                }

                            }
                        });
                        asyncTask.execute();
                    } else {
                        // Explicit selection: status stays "" and the selected patients' names and
                        // ids are joined with commas, in list order.
                        for (Patient patient : send_patients) {
                            if (patient.isSelected()) {
                                namebuffer.append(patient.getPatientName()
                                        + ",");
                                idbuffer.append(patient.getPatientId() + ",");
                            }
                        }
                        // An empty id buffer means nothing is selected, so the user is prompted
                        // and nothing is sent.
                        if (idbuffer.length() <= 0) {
                            PromptManager.showToast(
                                    ManageSendMessageActivity.this, "请选择患者");
                        } else {
                            // Drops the trailing comma left by the loop, e.g. ids "3,7," become
                            // "3,7". This runs only when the buffer is non-empty, so length - 1 is
                            // never negative.
                            patientname = namebuffer.substring(0,
                                    namebuffer.length() - 1).toString();
                            patientid = idbuffer.substring(0,
                                    idbuffer.length() - 1).toString();
                            final String UMpatientname = patientname;
                            final String UMpatientid = patientid;
                            // This constructor gets only the ids, status and message, and none of
                            // the search filters.
                            ManageSendMessageAsyncTask asyncTask = new ManageSendMessageAsyncTask(
                                    ManageSendMessageActivity.this, UMpatientid, status,
                                    message);
                            asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

                                @Override
                                public void onComplete(BaseBean bean) {
                                    PromptManager.showToast(
                                            ManageSendMessageActivity.this,
                                            bean.getContent());
                                    if ("true".equals(bean.getSuccess())) {
                                        Map<String, String> map = new HashMap<String, String>();
                                        // The joined names are attached to the analytics event
                                        // only when non-empty.
                                        if (!TextUtils.isEmpty(UMpatientname)) {
                                            map.put("fasongxingming",
                                                    UMpatientname);
                                        }
                                        MobclickAgent.onEvent(
                                                ManageSendMessageActivity.this,
                                                "fasongduanxin", map);
                                    }

                                }
                            });
                            asyncTask.execute();
                        }
                    }
                }
            } else if (v == message_iv_clear) {
                // setText("") fires the watcher, which makes the clear icon visible, so hiding it
                // must come after this call.
                manage_et_message.setText("");
                message_iv_clear.setVisibility(View.INVISIBLE);
            } else if (v == manage_bt_send) {
                // When select-all is off, at least one patient must be selected before the type
                // dialog opens. With select-all on, the dialog opens straight away.
                StringBuffer namebuffer = new StringBuffer();
                StringBuffer idbuffer = new StringBuffer();
                String patientname = "";
                String patientid = "";
                if (!selectall) {
                    for (Patient patient : send_patients) {
                        if (patient.isSelected()) {
                            namebuffer.append(patient.getPatientName() + ",");
                            idbuffer.append(patient.getPatientId() + ",");
                        }
                    }
                    if (idbuffer.length() <= 0) {
                        PromptManager.showToast(ManageSendMessageActivity.this,
                                "请选择患者");
                        return;
                    } else {
                        patientname = namebuffer.substring(0,
                                namebuffer.length() - 1).toString();
                        patientid = idbuffer.substring(0,
                                idbuffer.length() - 1).toString();
                    }
                }
                // Opening the dialog is what creates and binds iv_table through iv_out, so the
                // type branches below can only match after this.
                showDialog();
            } else if (v == iv_table) {
                // Each type branch first closes the dialog, then repeats the same selection check
                // as the direct send. The branches differ only in the "Type" extra passed to
                // ManageSendMessageContextActivity.
                if (sendTypeDialog != null) {
                    sendTypeDialog.dismiss();
                }
                StringBuffer namebuffer = new StringBuffer();
                StringBuffer idbuffer = new StringBuffer();
                String status = "";
                // Starts from the name filter so that, in select-all mode, the filter value is
                // what gets forwarded as patientname.
                String patientname = paitentname;
                String patientid = "";
                if (selectall) {
                    status = "1";
                } else {
                    for (Patient patient : send_patients) {
                        if (patient.isSelected()) {
                            namebuffer.append(patient.getPatientName() + ",");
                            idbuffer.append(patient.getPatientId() + ",");
                        }
                    }
                    // With no patient selected the dialog is already dismissed when the prompt
                    // appears, and no screen is started.
                    if (idbuffer.length() <= 0) {
                        PromptManager.showToast(ManageSendMessageActivity.this,
                                "请选择患者");
                        return;
                    } else {
                        patientname = namebuffer.substring(0,
                                namebuffer.length() - 1).toString();
                        patientid = idbuffer.substring(0,
                                idbuffer.length() - 1).toString();
                    }
                }
                // With select-all, patientname is the name filter and patientid is empty, and the
                // receiving screen gets status "1" along with the search filters.
                Intent intent = new Intent(ManageSendMessageActivity.this,
                        ManageSendMessageContextActivity.class);
                intent.putExtra("Type", "Table");
                intent.putExtra("status", status);
                intent.putExtra("patientname", patientname);
                intent.putExtra("patientid", patientid);
                intent.putExtra("search_tasgId", search_tasgId);
                intent.putExtra("send_page", send_page);
                intent.putExtra("endity", endity);
                intent.putExtra("beginage", beginage);
                intent.putExtra("endage", endage);
                intent.putExtra("search_sex", search_sex);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            } else if (v == iv_myself_table) {
                if (sendTypeDialog != null) {
                    sendTypeDialog.dismiss();
                }
                StringBuffer namebuffer = new StringBuffer();
                StringBuffer idbuffer = new StringBuffer();
                String status = "";
                String patientname = paitentname;
                String patientid = "";
                if (selectall) {
                    status = "1";
                } else {
                    for (Patient patient : send_patients) {
                        if (patient.isSelected()) {
                            namebuffer.append(patient.getPatientName() + ",");
                            idbuffer.append(patient.getPatientId() + ",");
                        }
                    }
                    if (idbuffer.length() <= 0) {
                        PromptManager.showToast(ManageSendMessageActivity.this,
                                "请选择患者");
                        return;
                    } else {
                        patientname = namebuffer.substring(0,
                                namebuffer.length() - 1).toString();
                        patientid = idbuffer.substring(0,
                                idbuffer.length() - 1).toString();
                    }
                }
                Intent intent = new Intent(ManageSendMessageActivity.this,
                        ManageSendMessageContextActivity.class);
                intent.putExtra("Type", "Myself_table");
                intent.putExtra("status", status);
                intent.putExtra("patientname", patientname);
                intent.putExtra("patientid", patientid);
                intent.putExtra("search_tasgId", search_tasgId);
                intent.putExtra("send_page", send_page);
                intent.putExtra("endity", endity);
                intent.putExtra("beginage", beginage);
                intent.putExtra("endage", endage);
                intent.putExtra("search_sex", search_sex);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            } else if (v == iv_sfplan) {
                if (sendTypeDialog != null) {
                    sendTypeDialog.dismiss();
                }
                StringBuffer namebuffer = new StringBuffer();
                StringBuffer idbuffer = new StringBuffer();
                String status = "";
                String patientname = paitentname;
                String patientid = "";
                if (selectall) {
                    status = "1";
                } else {
                    for (Patient patient : send_patients) {
                        if (patient.isSelected()) {
                            namebuffer.append(patient.getPatientName() + ",");
                            idbuffer.append(patient.getPatientId() + ",");
                        }
                    }
                    if (idbuffer.length() <= 0) {
                        PromptManager.showToast(ManageSendMessageActivity.this,
                                "请选择患者");
                        return;
                    } else {
                        patientname = namebuffer.substring(0,
                                namebuffer.length() - 1).toString();
                        patientid = idbuffer.substring(0,
                                idbuffer.length() - 1).toString();
                    }
                }
                Intent intent = new Intent(ManageSendMessageActivity.this,
                        ManageSendMessageContextActivity.class);
                intent.putExtra("Type", "sfplan");
                intent.putExtra("status", status);
                intent.putExtra("patientname", patientname);
                intent.putExtra("patientid", patientid);
                intent.putExtra("search_tasgId", search_tasgId);
                intent.putExtra("send_page", send_page);
                intent.putExtra("endity", endity);
                intent.putExtra("beginage", beginage);
                intent.putExtra("endage", endage);
                intent.putExtra("search_sex", search_sex);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            } else if (v == iv_four) {
                if (sendTypeDialog != null) {
                    sendTypeDialog.dismiss();
                }
                StringBuffer namebuffer = new StringBuffer();
                StringBuffer idbuffer = new StringBuffer();
                String status = "";
                String patientname = paitentname;
                String patientid = "";
                if (selectall) {
                    status = "1";
                } else {
                    for (Patient patient : send_patients) {
                        if (patient.isSelected()) {
                            namebuffer.append(patient.getPatientName() + ",");
                            idbuffer.append(patient.getPatientId() + ",");
                        }
                    }
                    if (idbuffer.length() <= 0) {
                        PromptManager.showToast(ManageSendMessageActivity.this,
                                "请选择患者");
                        return;
                    } else {
                        patientname = namebuffer.substring(0,
                                namebuffer.length() - 1).toString();
                        patientid = idbuffer.substring(0,
                                idbuffer.length() - 1).toString();
                    }
                }
                Intent intent = new Intent(ManageSendMessageActivity.this,
                        ManageSendMessageContextActivity.class);
                intent.putExtra("Type", "Context");
                intent.putExtra("status", status);
                intent.putExtra("patientname", patientname);
                intent.putExtra("patientid", patientid);
                intent.putExtra("search_tasgId", search_tasgId);
                intent.putExtra("send_page", send_page);
                intent.putExtra("endity", endity);
                intent.putExtra("beginage", beginage);
                intent.putExtra("endage", endage);
                intent.putExtra("search_sex", search_sex);
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            } else if (v == iv_out) {
                if (sendTypeDialog != null) {
                    sendTypeDialog.dismiss();
                }
            }
        }
    };

    /**
     * Shows the clear icon on any text change, including the change caused by clearing. The click
     * handler hides it again afterwards.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            message_iv_clear.setVisibility(View.VISIBLE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * A new dialog and new icon views are built on every call, and the fields are rebound to them.
     * Clicks from an older dialog's icons no longer match any branch of the listener.
     */
    private void showDialog() {
        typedialogView = View.inflate(this, R.layout.dialog_add_type, null);
        sendTypeDialog = EconDialogUtil.createSlideDownUpDialog(this,
                typedialogView);
        iv_table = (ImageView) typedialogView.findViewById(R.id.iv_one);
        iv_table.setImageResource(R.drawable.send_type_table);
        iv_myself_table = (ImageView) typedialogView.findViewById(R.id.iv_two);
        iv_myself_table.setImageResource(R.drawable.send_type_myselftable);
        iv_sfplan = (ImageView) typedialogView.findViewById(R.id.iv_thre);
        iv_sfplan.setImageResource(R.drawable.send_type_sfplan);
        iv_four = (ImageView) typedialogView.findViewById(R.id.iv_four);
        iv_four.setImageResource(R.drawable.send_type_manages);
        iv_out = (ImageView) typedialogView.findViewById(R.id.iv_out);
        iv_table.setOnClickListener(clickListener);
        iv_myself_table.setOnClickListener(clickListener);
        iv_sfplan.setOnClickListener(clickListener);
        iv_four.setOnClickListener(clickListener);
        iv_out.setOnClickListener(clickListener);
        sendTypeDialog.show();
    }

    /**
     * Requests the page given by send_page with the current filters. The flag shows a progress
     * dialog only for the first load from onCreate; pull gestures pass false.
     */
    private void SendManageAsyncTask(boolean dialog) {
        ManagePantientSendAsyncTask asyncTask = new ManagePantientSendAsyncTask(
                ManageSendMessageActivity.this, paitentname, search_tasgId,
                send_page, endity, beginage, endage, search_sex, projectId);
        asyncTask.setShowProgressDialog(dialog);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                // The result is cast to PatientListBean. A null result skips the update, and the
                // list indicators stay as they were.
                PatientListBean patientlistbean = (PatientListBean) bean;
                if (patientlistbean != null) {
                    updateSendMeesageView(patientlistbean);
                }
                super.onComplete(bean);
            }
        });
        asyncTask.execute();
    }

    /**
     * Applies a loaded page according to send_Refresh, then reapplies select-all to the whole list
     * so appended rows match the toggle.
     */
    private void updateSendMeesageView(PatientListBean patientlistbean) {
        // Both indicators are stopped whichever gesture started the request, since one method
        // handles refresh and load-more results.
        manage_pull_send.stopLoadMore();
        manage_pull_send.stopRefresh();
        if (send_Refresh) {
            send_patients.clear();
            send_patients.addAll(patientlistbean.getList());
            // Records and page arrive as strings. Integer.valueOf throws NumberFormatException if
            // either isn't numeric, and a null string fails the same way.
            String page_total = patientlistbean.getRecords();
            int records = Integer.valueOf(page_total);
            send_page = Integer.valueOf(patientlistbean.getPage());
            // Only a refresh recomputes this. E.g. records 8 keeps load-more off, and records 11
            // turns it on.
            if (records > PAGE_SIZE)
                manage_pull_send.setPullLoadEnable(true);
            else
                manage_pull_send.setPullLoadEnable(false);
        } else {
            // Load-more appends without clearing and doesn't re-evaluate the load-more switch;
            // only send_page is updated.
            send_patients.addAll(patientlistbean.getList());
            send_page = Integer.valueOf(patientlistbean.getPage());
        }
        // Newly loaded patients are marked selected while select-all is on, which keeps the "all
        // selected" display consistent with the status "1" send.
        if (selectall) {
            if (send_patients != null && send_patients.size() > 0) {
                for (Patient patient : send_patients) {
                    patient.setSelected(true);
                }
            }
        }
        send_manageAdapter.notifyDataSetChanged();
    }

}
