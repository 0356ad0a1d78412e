/*
 * Shows one consultation thread as a pull-down list and lets the user send text, images,
 * questionnaires and education items into it. onCreate reads the consult and patient ids from the
 * launching intent, registers a broadcast receiver and loads the newest page of messages. Pulling
 * down loads older pages, using the oldest loaded message id as a cursor. Every send first appends
 * a local bean with status 1, then an async task posts it, sets the status to 0 or -1 and adopts
 * the consult id the response returns. masterConsultId is mirrored into the static fields on
 * EconApplication, which are set in onCreate, updated on loads and sends, and cleared in
 * onDestroy.
 */
package com.fenvorio.doctor.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.econindex.PatientTeachActivity;
import com.fenvorio.doctor.adapter.ConversationSendTypeAdapter;
import com.fenvorio.doctor.adapter.EconConversationAdapter;
import com.fenvorio.doctor.adapter.MouldAdapter;
import com.fenvorio.doctor.asynctask.ConversationMsgListAsyncTask;
import com.fenvorio.doctor.asynctask.ConversationSendMessageAsyncTask;
import com.fenvorio.doctor.asynctask.ServiceImageMouldAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.EconConversationBean;
import com.fenvorio.doctor.bean.EconConversationMsgListResultBean;
import com.fenvorio.doctor.bean.ImageHandleBean;
import com.fenvorio.doctor.bean.Mould;
import com.fenvorio.doctor.bean.SendMessageResultBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.EconBroadcastContent;
import com.fenvorio.doctor.util.EconConversationMessageContent;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.PulldownListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the in-memory message list, its adapter and the send dialogs. The list is
 * changed only by the methods below, and each change is followed by notifyDataSetChanged.
 */
public class EconConversationActivity extends BaseActivity {

    private EditText inputEdit;
    private TextView send;
    private ImageView plusImg;
    /**
     * Backing list for the adapter. The same instance is handed to EconConversationAdapter in
     * initView, so it is changed in place with clear/addAll/add and never reassigned; a new list
     * would leave the adapter showing the old one.
     */
    private List<EconConversationBean> conversationList;
    private EconConversationAdapter adapter;
    private PulldownListView conversationListView;

    /**
     * Current consultation id. It starts from the intent extra and may hold the literal "patient",
     * which asks for history by patientId. It is overwritten by the id in each successful send
     * response and by the first received message of each loaded page.
     */
    private java.lang.String masterConsultId = "";
    private java.lang.String patientId = "";
    private java.lang.String patientName = "";
    /**
     * Built in initBroadcastReceiver, registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    /**
     * Request codes for the gallery pick and the camera capture, matched in onActivityResult. The
     * child screens opened from showDialog use the separate codes 1, 120 and 121.
     */
    private final int REQUEST_CODE_ALBUM = 100;
    private final int REQUEST_CODE_CAMERA = 101;
    private Dialog sendImgDialog;
    private Button albumSelectBtn, takePictureBtn, cancelBtn;
    private TextView titleText;
    private View dialogView;
    private ImageView iv_title_back;
    private Dialog sendTypeDialog;// 发送类型
    private Dialog sendMouldDialog;
    private TextView cernn_text;
    private View typedialogView;
    private View mouldialogView;
    private RelativeLayout piceserver_TitleBar;
    private GridView gv_type;
    /**
     * Icons for the send-type grid, parallel to nametype. Index i of both arrays describes grid
     * position i, which the switch in showDialog handles, so entry order must stay aligned with
     * the case numbers.
     */
    private int[] types = {
            R.drawable.questionaire_sent, R.drawable.questionaire_storehouse,
            R.drawable.questionaire_setup, R.drawable.phone_image, R.drawable.type_sfplan
    };
    private java.lang.String[] nametype = {"快捷回复", "预置问卷", "自建问卷", "图片", "患教"};
    /**
     * Target file for a camera capture. It is set before the camera launches and read back in
     * onActivityResult for REQUEST_CODE_CAMERA. While it is still null, a camera result is
     * ignored.
     */
    private File mCameraPicture;
    private TextView title_message;
    private ListView set_lv_mould;
    /**
     * Quick-reply templates, reloaded each time showMouldDialog runs. The index in this list
     * equals the row position in set_lv_mould.
     */
    private List<Mould> Mouldlist;
    private MouldAdapter mouldadapter;
    private ImageView set_iv_addmould;

    @Override
    protected void initSingleLogic() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // Extras must be read before initView and before masterConsultId is published to
        // EconApplication, since both depend on it.
        getIntentData();
        initView();
        // Marks this screen active and publishes its consult id on the application object;
        // onDestroy resets both.
        EconApplication.isConversationActive = true;
        EconApplication.currentMasterConsultId = masterConsultId;
        initBroadcastReceiver();
        // The receiver only accepts broadcasts from senders holding
        // EconBroadcastContent.PERMISSION_NEW_MSG.
        registerReceiver(receiver, intentFilter, EconBroadcastContent.PERMISSION_NEW_MSG, null);

        // With no consult id there is nothing to fetch. The list stays empty until a send or a
        // broadcast supplies an id.
        if (!TextUtils.isEmpty(masterConsultId)) {
            ConversationMsgListAsyncTask conversationMsgListAsyncTask;
            // The value "patient" selects the four-argument task that also passes patientId. Any
            // other id loads by consult id alone. startid is still "" here, so the first page is
            // requested without a cursor.
            if ("patient".equals(masterConsultId)) {
                conversationMsgListAsyncTask = new ConversationMsgListAsyncTask(this, masterConsultId, startid, patientId);
            } else {
                conversationMsgListAsyncTask = new ConversationMsgListAsyncTask(this, masterConsultId, startid);
            }
            // The initial load shows a progress dialog; the pull-to-refresh loads do not.
            conversationMsgListAsyncTask.setShowProgressDialog(true);
            conversationMsgListAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                @Override
                public void onComplete(BaseBean bean) {
                    updateMsgListView((EconConversationMsgListResultBean) bean);
                }
            });
            conversationMsgListAsyncTask.execute();
        }
    }

    private void getIntentData() {
        // A missing extra makes the field null, replacing the "" default. TextUtils.isEmpty in
        // onCreate treats null and "" alike.
        masterConsultId = getIntent().getStringExtra("KEY_CONSULT_ID");
        patientId = getIntent().getStringExtra("KEY_PATIENT_ID");
        patientName = getIntent().getStringExtra("KEY_PATIENT_NAME");
    }

    private void initBroadcastReceiver() {
        intentFilter = new IntentFilter();
        // The action is matched as the same literal string in onReceive, so senders must broadcast
        // exactly this string.
        intentFilter.addAction("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context paramContext, Intent paramIntent) {
                java.lang.String action = paramIntent.getAction();
                if ("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY".equals(action)) {
                    java.lang.String TODO = paramIntent.getStringExtra("TODO");
                    if (!TextUtils.isEmpty(TODO)) {
                        java.lang.String url = paramIntent.getStringExtra("url");
                        java.lang.String title = paramIntent.getStringExtra("title");
                        java.lang.String content = paramIntent.getStringExtra("content");
                        java.lang.String id = paramIntent.getStringExtra("id");
                        if ("question".equals(TODO)) {
                            sendQuestionMsg(url, title, content, id);
                        } else if ("patientteach".equals(TODO)) {
                            sendPatientTeachMsg(url, title, content, id);
                        }
                    } else {
                        // Switches to the consult id carried by the broadcast and clears the
                        // cursor. The newest page is then fetched and replaces the list through
                        // updateMsgListView. This path always builds the three-argument task.
                        masterConsultId = paramIntent.getStringExtra("KEY_CONSULT_ID");
                        startid = "";
                        ConversationMsgListAsyncTask conversationMsgListAsyncTask = new ConversationMsgListAsyncTask(EconConversationActivity.this, masterConsultId, startid);
                        conversationMsgListAsyncTask.setShowProgressDialog(true);
                        conversationMsgListAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                            @Override
                            public void onComplete(BaseBean bean) {
                                updateMsgListView((EconConversationMsgListResultBean) bean);
                            }
                        });
                        conversationMsgListAsyncTask.execute();
                    }
                }
            }
        };
    }

    /**
     * Replaces the whole list with a freshly loaded page and scrolls to the newest row. A null
     * result, a null list or an empty list leaves the current messages untouched.
     */
    private void updateMsgListView(EconConversationMsgListResultBean econConversationMsgListResultBean) {
        if (econConversationMsgListResultBean != null
                && econConversationMsgListResultBean.getConversationMsgList() != null
                && econConversationMsgListResultBean.getConversationMsgList().size() > 0) {
            conversationList.clear();
            conversationList.addAll(econConversationMsgListResultBean.getConversationMsgList());
            adapter.notifyDataSetChanged();
            // The last adapter row is the newest message.
            conversationListView.setSelection(adapter.getCount() - 1);
            if (conversationList != null && conversationList.size() > 0) {
                // Takes the consult id from the first message, in list order, that was not sent by
                // this side. If every message was sent by this side, the id stays as it was. For
                // example, [sent, received(A), received(B)] yields A.
                for (EconConversationBean conver : conversationList) {
                    if (conver.isSender()) continue;
                    masterConsultId = conver.getMasterConsultId();
                    EconApplication.currentMasterConsultId = masterConsultId;
                    break;
                }
            }
        }
    }

    /**
     * Prepends an older page fetched by pull-to-refresh; the messages already shown follow it.
     */
    private void loadMoreMsg(EconConversationMsgListResultBean econConversationMsgListResultBean) {
        if (econConversationMsgListResultBean != null
                && econConversationMsgListResultBean.getConversationMsgList() != null
                && econConversationMsgListResultBean.getConversationMsgList().size() > 0) {
            conversationList.addAll(0, econConversationMsgListResultBean.getConversationMsgList());
            adapter.notifyDataSetChanged();

            //保持原来位置
            conversationListView.setSelectionFromTop(econConversationMsgListResultBean.getConversationMsgList().size() + 1, DataTools.dip2px(this, 45));
            if (conversationList != null && conversationList.size() > 0) {
                // Same consult-id rule as updateMsgListView, scanning from the oldest loaded
                // message.
                for (EconConversationBean conver : conversationList) {
                    if (conver.isSender()) continue;
                    masterConsultId = conver.getMasterConsultId();
                    EconApplication.currentMasterConsultId = masterConsultId;
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public Uri get24MediaFileUri() {
        // "." resolves to the cache directory itself; mkdirs creates it if it is absent.
        File outputImage = new File(getExternalCacheDir().getPath(), ".");
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }
        mCameraPicture = new File(outputImage.getPath() + File.separator + System.currentTimeMillis() + ".jpg");
        // The authority string must match the FileProvider authority declared for the app,
        // otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(getApplicationContext(), "com.fenvorio.doctor.FileProvider", mCameraPicture);
    }

    @Override
    protected void initView() {
        title_message = (TextView) findViewById(R.id.tv_cernn_text);
        title_message.setText(R.string.title_tv_iconitem);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(clickListener);

        send = (TextView) findViewById(R.id.conversation_sendBtn);
        send.setOnClickListener(clickListener);
        inputEdit = (EditText) findViewById(R.id.inputEdit);

        conversationListView = (PulldownListView) findViewById(R.id.conversationListView);
        // Only pull-down, which loads older history, is enabled; this is why onLoadMore below is
        // empty.
        conversationListView.setPullLoadEnable(false);
        conversationListView.setPullRefreshEnable(true);
        plusImg = (ImageView) findViewById(R.id.plusImg);
        plusImg.setOnClickListener(clickListener);

        // Created before the adapter, which shares this instance with every later update.
        conversationList = new ArrayList();
        adapter = new EconConversationAdapter(this, conversationList, conversationListView);
        conversationListView.setAdapter(adapter);

        // The copy menu dialog is built once here and shown on a long press on a text message.
        menuView = LayoutInflater.from(this).inflate(R.layout.copymenu_layout, null);
        copyLayout = (RelativeLayout) menuView.findViewById(R.id.copyLayout);
        cancleLayout = (RelativeLayout) menuView.findViewById(R.id.cancleLayout);
        menuDiolag = EconDialogUtil.createEconDialog(this, menuView);
        copyLayout.setOnClickListener(menuListener);
        cancleLayout.setOnClickListener(menuListener);

        conversationListView.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
            @Override
            public void onRefresh() {
                // An empty list has no oldest id to page from, so the refresh simply stops.
                if (conversationList != null && conversationList.size() > 0) {
                    // The id of the oldest loaded message is the cursor for the next, older page.
                    startid = conversationList.get(0).getId();
                    ConversationMsgListAsyncTask conversationMsgListAsyncTask = "patient".equals(masterConsultId) ? new ConversationMsgListAsyncTask(EconConversationActivity.this, masterConsultId, startid, patientId) : new ConversationMsgListAsyncTask(EconConversationActivity.this, masterConsultId, startid);
                    conversationMsgListAsyncTask.setShowProgressDialog(false);
                    conversationMsgListAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            loadMoreMsg((EconConversationMsgListResultBean) bean);
                            // stopRefresh runs after loadMoreMsg on every completion, including
                            // null or empty results, so the pull-down indicator always ends.
                            conversationListView.stopRefresh();
                        }
                    });
                    conversationMsgListAsyncTask.execute();
                } else {
                    conversationListView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Row 0 does not map to a message; row p maps to conversationList index p-1. Only
                // text messages open the copy menu.
                if (position >= 1) {
                    EconConversationBean econConversationBean = conversationList.get(position - 1);
                    if (EconConversationMessageContent.MSG_TEXT == econConversationBean.getMsgType()) {
                        // The trimmed text is kept in copyContext for menuListener to copy.
                        copyContext = conversationList.get(position - 1).getMsgText().toString().trim();
                        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        // The pattern waits 0 ms and vibrates 100 ms; -1 means no repeat.
                        long[] pattern = {0, 100};
                        vibrator.vibrate(pattern, -1);
                        menuDiolag.show();
                    }

                }
                // The long press is reported as not consumed.
                return false;
            }
        });
        menuDiolag.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops any running vibration when the menu closes. vibrator stays null until the
                // first long press.
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
        });
    }

    private RelativeLayout copyLayout, cancleLayout;
    private Dialog menuDiolag;
    private View menuView;
    private Vibrator vibrator;
    private java.lang.String copyContext;
    /**
     * Paging cursor: the id of the oldest loaded message, or "" to request the newest page. It is
     * set in onRefresh and reset by the receiver.
     */
    private java.lang.String startid = "";

    /**
     * Send flow that the other send methods repeat. It clears the input, appends a local bean with
     * status 1, then posts it. Status becomes 0 on success, and -1 on a null result or any success
     * flag other than "true".
     */
    private void sendTextMsg(java.lang.String textMsg) {
        inputEdit.setText("");
        final EconConversationBean sendTextBean = updateConversationForTextMsg(textMsg, 1);
        // Type "2" is text. Text goes in the fifth argument, the image path in the sixth and the
        // questionnaire or education id in the seventh. Across this class, "1" is image, "2" text,
        // "3" questionnaire and "4" education.
        ConversationSendMessageAsyncTask conversationSendMessageAsyncTask = new ConversationSendMessageAsyncTask(this, masterConsultId, patientId, "2", textMsg, "", "");
        conversationSendMessageAsyncTask.setShowProgressDialog(false);
        conversationSendMessageAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                if (resultBean != null) {
                    if ("true".equals(resultBean.getSuccess())) {
                        sendTextBean.setSendStatus(0);
                        // The consult id from the response replaces the current one, for example
                        // an empty id or "patient". Later sends and the onStop broadcast then use
                        // it.
                        masterConsultId = resultBean.getMasterConsultId();
                        EconApplication.currentMasterConsultId = masterConsultId;
                        adapter.notifyDataSetChanged();
                        // Using getCount() as the position scrolls to the end of the list.
                        conversationListView.setSelection(adapter.getCount());
                    } else {
                        sendTextBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    sendTextBean.setSendStatus(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        conversationSendMessageAsyncTask.execute();
    }

    /**
     * Retries an existing failed text bean in place, without adding a row. Its status returns to 1
     * and its stored text is posted again with the current masterConsultId.
     */
    public void reSendTextMsg(final EconConversationBean sendTextBean) {
        inputEdit.setText("");
        sendTextBean.setSendStatus(1);
        adapter.notifyDataSetChanged();
        ConversationSendMessageAsyncTask conversationSendMessageAsyncTask = new ConversationSendMessageAsyncTask(this, masterConsultId, patientId, "2", sendTextBean.getMsgText(), "", "");
        conversationSendMessageAsyncTask.setShowProgressDialog(false);
        conversationSendMessageAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                if (resultBean != null) {
                    if ("true".equals(resultBean.getSuccess())) {
                        sendTextBean.setSendStatus(0);
                        masterConsultId = resultBean.getMasterConsultId();
                        EconApplication.currentMasterConsultId = masterConsultId;
                        adapter.notifyDataSetChanged();
                        conversationListView.setSelection(adapter.getCount());
                    } else {
                        sendTextBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    sendTextBean.setSendStatus(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        conversationSendMessageAsyncTask.execute();
    }

    // 发送问卷
    public void sendQuestionMsg(java.lang.String url, java.lang.String title, java.lang.String content, java.lang.String questionid) {
        // Posts a questionnaire as type "3". The bean keeps url, title and content for display,
        // but only the questionnaire id is sent. It is called from the receiver and from
        // onActivityResult for request 120.
        inputEdit.setText("");
        final EconConversationBean sendTextBean = updateConversationForQuestionMsg(url, title, content, questionid);
        ConversationSendMessageAsyncTask conversationSendMessageAsyncTask = new ConversationSendMessageAsyncTask(this, masterConsultId, patientId, "3", "", "", questionid);
        conversationSendMessageAsyncTask.setShowProgressDialog(false);
        conversationSendMessageAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                if (resultBean != null) {
                    // Success is read through the BaseBean reference, which is the same object as
                    // resultBean.
                    if ("true".equals(bean.getSuccess())) {
                        masterConsultId = resultBean.getMasterConsultId();
                        EconApplication.currentMasterConsultId = masterConsultId;
                        sendTextBean.setSendStatus(0);
                        adapter.notifyDataSetChanged();
                        conversationListView.setSelection(adapter.getCount());
                    } else {
                        sendTextBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    sendTextBean.setSendStatus(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        conversationSendMessageAsyncTask.execute();
    }

    /**
     * Retries a questionnaire bean, reusing the id stored by updateConversationForQuestionMsg.
     */
    public void reSendQuestionMsg(final EconConversationBean sendTextBean) {
        inputEdit.setText("");
        sendTextBean.setSendStatus(1);
        adapter.notifyDataSetChanged();
        ConversationSendMessageAsyncTask conversationSendMessageAsyncTask = new ConversationSendMessageAsyncTask(this, masterConsultId, patientId, "3", "", "", sendTextBean.getQuestionid());
        conversationSendMessageAsyncTask.setShowProgressDialog(false);
        conversationSendMessageAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                if (resultBean != null) {
                    if ("true".equals(bean.getSuccess())) {
                        masterConsultId = resultBean.getMasterConsultId();
                        EconApplication.currentMasterConsultId = masterConsultId;
                        sendTextBean.setSendStatus(0);
                        adapter.notifyDataSetChanged();
                        conversationListView.setSelection(adapter.getCount());
                    } else {
                        sendTextBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    sendTextBean.setSendStatus(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        conversationSendMessageAsyncTask.execute();
    }

    private void sendImageMsg(final java.lang.String imgPath, Bitmap bitmap) {
        inputEdit.setText("");
        // An empty path comes from SendImage when the MediaStore query yields no file path. Only
        // the toast is shown: no row is added and nothing is sent.
        if (TextUtils.isEmpty(imgPath)) {
            showToast(this, "图片上传失败，请重新选择图片，可能原因是：该图片为云相册图片！", 1);
        } else {
            // This bean only carries the local path into updateConversationForImgMsg. The id and
            // image urls stay null until the upload response fills them.
            SendMessageResultBean sendImgBean = new SendMessageResultBean();
            sendImgBean.setLocalImg(imgPath);
            final EconConversationBean currentImgMsgBean = updateConversationForImgMsg(sendImgBean, 1);
            ConversationSendMessageAsyncTask conversationSendMessageAsyncTask = new ConversationSendMessageAsyncTask(this, masterConsultId, patientId, "1", "", imgPath, "");
            conversationSendMessageAsyncTask.setShowProgressDialog(false);
            conversationSendMessageAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
                @Override
                public void onComplete(BaseBean bean) {
                    if (bean != null) {
                        SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                        if ("true".equals(resultBean.getSuccess())) {
                            currentImgMsgBean.setSendStatus(0);
                            // On success, the server id and the big and small image urls replace
                            // the placeholders on the row's bean.
                            currentImgMsgBean.setId(resultBean.getId());
                            currentImgMsgBean.setBigImage(resultBean.getBigImg());
                            currentImgMsgBean.setSmallImage(resultBean.getSmallImg());
                            adapter.notifyDataSetChanged();
                            masterConsultId = resultBean.getMasterConsultId();
                            EconApplication.currentMasterConsultId = masterConsultId;
                            conversationListView.setSelection(adapter.getCount());
                        } else {
                            currentImgMsgBean.setSendStatus(-1);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        currentImgMsgBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            conversationSendMessageAsyncTask.execute();
        }
    }

    /**
     * Retries a failed image by uploading the bean's stored local path again, with the status
     * reset to 1 while it runs.
     */
    public void reSendImageMsg(final EconConversationBean sendTextBean) {
        inputEdit.setText("");
        sendTextBean.setSendStatus(1);
        adapter.notifyDataSetChanged();
        ConversationSendMessageAsyncTask conversationSendMessageAsyncTask = new ConversationSendMessageAsyncTask(this, masterConsultId, patientId, "1", "", sendTextBean.getLocalImgPath(), "");
        conversationSendMessageAsyncTask.setShowProgressDialog(false);
        conversationSendMessageAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                if (bean != null) {
                    SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                    if ("true".equals(resultBean.getSuccess())) {
                        sendTextBean.setSendStatus(0);
                        sendTextBean.setId(resultBean.getId());
                        sendTextBean.setBigImage(resultBean.getBigImg());
                        sendTextBean.setSmallImage(resultBean.getSmallImg());
                        adapter.notifyDataSetChanged();
                        masterConsultId = resultBean.getMasterConsultId();
                        EconApplication.currentMasterConsultId = masterConsultId;
                        conversationListView.setSelection(adapter.getCount());
                    } else {
                        sendTextBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    sendTextBean.setSendStatus(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        conversationSendMessageAsyncTask.execute();
    }

    /**
     * Sends an education item. It follows the questionnaire flow but uses type "4", and the bean
     * stores the education id in its questionid field.
     */
    public void sendPatientTeachMsg(java.lang.String url, java.lang.String title, java.lang.String content, java.lang.String PatientTeachId) {
        inputEdit.setText("");
        final EconConversationBean sendTextBean = updateConversationForPatientTeachMsg(url, title, content, PatientTeachId);
        ConversationSendMessageAsyncTask conversationSendMessageAsyncTask = new ConversationSendMessageAsyncTask(this, masterConsultId, patientId, "4", "", "", PatientTeachId);
        conversationSendMessageAsyncTask.setShowProgressDialog(false);
        conversationSendMessageAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                if (resultBean != null) {
                    if ("true".equals(bean.getSuccess())) {
                        masterConsultId = resultBean.getMasterConsultId();
                        EconApplication.currentMasterConsultId = masterConsultId;
                        sendTextBean.setSendStatus(0);
                        adapter.notifyDataSetChanged();
                        conversationListView.setSelection(adapter.getCount());
                    } else {
                        sendTextBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    sendTextBean.setSendStatus(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        conversationSendMessageAsyncTask.execute();
    }

    public void resendPatientTeachMsg(final EconConversationBean sendTextBean) {
        inputEdit.setText("");
        sendTextBean.setSendStatus(1);
        adapter.notifyDataSetChanged();
        // Reads the id from questionid because updateConversationForPatientTeachMsg stored it
        // there.
        ConversationSendMessageAsyncTask conversationSendMessageAsyncTask = new ConversationSendMessageAsyncTask(this, masterConsultId, patientId, "4", "", "", sendTextBean.getQuestionid());
        conversationSendMessageAsyncTask.setShowProgressDialog(false);
        conversationSendMessageAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                if (resultBean != null) {
                    if ("true".equals(bean.getSuccess())) {
                        masterConsultId = resultBean.getMasterConsultId();
                        EconApplication.currentMasterConsultId = masterConsultId;
                        sendTextBean.setSendStatus(0);
                        adapter.notifyDataSetChanged();
                        conversationListView.setSelection(adapter.getCount());
                    } else {
                        sendTextBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    sendTextBean.setSendStatus(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        conversationSendMessageAsyncTask.execute();
    }

    /**
     * Builds an outgoing text bean, appends it at the end and refreshes. The send callback updates
     * the returned reference in place, which is how the row's status changes without a lookup.
     */
    private EconConversationBean updateConversationForTextMsg(java.lang.String msgContent, int sendStatus) {
        EconConversationBean bean = new EconConversationBean();
        bean.setSendStatus(sendStatus);
        // A set helper doctor bean takes precedence over the doctor bean for sender name and
        // avatar. When no helper is set, the doctor bean is dereferenced directly.
        if (EconApplication.getInstance().getHelperDoctorbean() == null) {
            bean.setMsgSenderName(EconApplication.getInstance().getDoctorbean().getFamilyname());
            bean.setMsgSenderImg(EconApplication.getInstance().getDoctorbean().getPicUrl());
        } else {
            bean.setMsgSenderName(EconApplication.getInstance().getHelperDoctorbean().getFamilyname());
            bean.setMsgSenderImg(EconApplication.getInstance().getHelperDoctorbean().getPicUrl());
        }
        bean.setMsgText(msgContent);
        bean.setMsgType(EconConversationMessageContent.MSG_TEXT);
        bean.setIsSender(true);
        conversationList.add(bean);
        adapter.notifyDataSetChanged();
        return bean;
    }

    /**
     * Copies the id and image urls from resultBean, which are null for a fresh send, plus the
     * local path that reSendImageMsg uploads again on retry.
     */
    private EconConversationBean updateConversationForImgMsg(SendMessageResultBean resultBean, int sendStatus) {
        final EconConversationBean currentImgMsgBean = new EconConversationBean();
        currentImgMsgBean.setSendStatus(sendStatus);
        currentImgMsgBean.setId(resultBean.getId());
        currentImgMsgBean.setBigImage(resultBean.getBigImg());
        currentImgMsgBean.setSmallImage(resultBean.getSmallImg());
        currentImgMsgBean.setLocalImgPath(resultBean.getLocalImg());
        if (EconApplication.getInstance().getHelperDoctorbean() == null) {
            currentImgMsgBean.setMsgSenderName(EconApplication.getInstance().getDoctorbean().getFamilyname());
            currentImgMsgBean.setMsgSenderImg(EconApplication.getInstance().getDoctorbean().getPicUrl());
        } else {
            currentImgMsgBean.setMsgSenderName(EconApplication.getInstance().getHelperDoctorbean().getFamilyname());
            currentImgMsgBean.setMsgSenderImg(EconApplication.getInstance().getHelperDoctorbean().getPicUrl());
        }
        currentImgMsgBean.setMsgType(EconConversationMessageContent.MSG_IMG);
        currentImgMsgBean.setIsSender(true);
        conversationList.add(currentImgMsgBean);
        adapter.notifyDataSetChanged();
        return currentImgMsgBean;
    }

    /**
     * Questionnaire beans always start with status 1. url, title and content are kept for display
     * and the id for resending.
     */
    private EconConversationBean updateConversationForQuestionMsg(java.lang.String url, java.lang.String title, java.lang.String content, java.lang.String questionid) {
        EconConversationBean bean = new EconConversationBean();
        bean.setSendStatus(1);
        bean.setMsgSenderName(patientName);
        bean.setMsgType(EconConversationMessageContent.MSG_QUES);
        bean.setIsSender(true);
        if (EconApplication.getInstance().getHelperDoctorbean() == null) {
            bean.setMsgSenderName(EconApplication.getInstance().getDoctorbean().getFamilyname());
            bean.setMsgSenderImg(EconApplication.getInstance().getDoctorbean().getPicUrl());
        } else {
            bean.setMsgSenderName(EconApplication.getInstance().getHelperDoctorbean().getFamilyname());
            bean.setMsgSenderImg(EconApplication.getInstance().getHelperDoctorbean().getPicUrl());
        }
        bean.setUrl(url);
        bean.setQuesstionName(title);
        bean.setContent(content);
        bean.setQuestionid(questionid);
        conversationList.add(bean);
        adapter.notifyDataSetChanged();
        return bean;
    }

    /**
     * Education beans are built like questionnaire beans. The title goes through setQuesstionName
     * and the id through setQuestionid.
     */
    private EconConversationBean updateConversationForPatientTeachMsg(java.lang.String url, java.lang.String title, java.lang.String content, java.lang.String PatientTeachId) {
        EconConversationBean bean = new EconConversationBean();
        bean.setSendStatus(1);
        bean.setMsgSenderName(patientName);
        bean.setMsgType(EconConversationMessageContent.MSG_PT);
        bean.setIsSender(true);
        if (EconApplication.getInstance().getHelperDoctorbean() == null) {
            bean.setMsgSenderName(EconApplication.getInstance().getDoctorbean().getFamilyname());
            bean.setMsgSenderImg(EconApplication.getInstance().getDoctorbean().getPicUrl());
        } else {
            bean.setMsgSenderName(EconApplication.getInstance().getHelperDoctorbean().getFamilyname());
            bean.setMsgSenderImg(EconApplication.getInstance().getHelperDoctorbean().getPicUrl());
        }
        bean.setUrl(url);
        bean.setQuesstionName(title);
        bean.setContent(content);
        bean.setQuestionid(PatientTeachId);
        conversationList.add(bean);
        adapter.notifyDataSetChanged();
        return bean;
    }

    @Override
    public void onDestroy() {
        // Resets the shared application fields before unregistering; receiver is non-null once
        // onCreate has run.
        EconApplication.isConversationActive = false;
        EconApplication.currentMasterConsultId = null;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Broadcasts this consultation's id so receivers of ACTION_UPDATE_CONVERSATION_LIST_ITEM
        // can update their entry. Nothing is sent when the list is empty.
        if (conversationList != null && conversationList.size() > 0) {
            Intent intent = new Intent("ACTION_UPDATE_CONVERSATION_LIST_ITEM");
            intent.putExtra("KEY_CONSULT_ID", masterConsultId);
            sendBroadcast(intent);
        }
        super.onStop();
    }

    /**
     * Builds a new send-type sheet on each tap of the plus button. The tapped grid position picks
     * the action.
     */
    private void showDialog() {
        typedialogView = View.inflate(this, R.layout.conversation_msg_sendtype, null);
        sendTypeDialog = EconDialogUtil.createSlideDownUpDialog(this, typedialogView);
        piceserver_TitleBar = (RelativeLayout) typedialogView.findViewById(R.id.piceserver_TitleBar);
        cernn_text = (TextView) piceserver_TitleBar.findViewById(R.id.tv_cernn_text);
        cernn_text.setText("按类别发送");
        gv_type = (GridView) typedialogView.findViewById(R.id.converstion_gv_type);
        gv_type.setAdapter(new ConversationSendTypeAdapter(this, types, nametype));
        sendTypeDialog.show();
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The sheet is dismissed before any action, so the next dialog or screen opens
                // over the chat.
                sendTypeDialog.dismiss();
                switch (position) {
                    case 0:
                        showMouldDialog();
                        break;
                    case 1:
                        // Positions 1, 2 and 4 open child screens with request codes 1, 120 and
                        // 121. The result for code 120 is read in onActivityResult and posted as a
                        // questionnaire.
                        Intent gotoselctid_questionType = new Intent(getApplicationContext(), QuestionTypeSelectedActivity.class);
                        gotoselctid_questionType.putExtra("Activity", "EconConversationActivity");
                        gotoselctid_questionType.putExtra("patientId", patientId);
                        gotoselctid_questionType.putExtra("TODO", "EconConvers");
                        startActivityForResult(gotoselctid_questionType, 1);
                        break;
                    case 2:
                        Intent gotoselctid_setquestions = new Intent(getApplicationContext(), QuestionMyselfActivity.class);
                        gotoselctid_setquestions.putExtra("Activity", "EconConversationActivity");
                        startActivityForResult(gotoselctid_setquestions, 120);
                        break;
                    case 3:
                        showPictureDialog();
                        break;
                    case 4:
                        Intent gotoPatientTeach = new Intent(getApplicationContext(), PatientTeachActivity.class);
                        startActivityForResult(gotoPatientTeach, 121);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Loads the templates with ServiceImageMouldAsyncTask and shows the sheet only after they
     * arrive. A null result shows a toast and no sheet.
     */
    private void showMouldDialog() {
        mouldialogView = View.inflate(this, R.layout.activity_set_mould, null);
        sendMouldDialog = EconDialogUtil.createSlideDownUpDialog(this, mouldialogView);
        piceserver_TitleBar = (RelativeLayout) mouldialogView.findViewById(R.id.piceserver_TitleBar);
        cernn_text = (TextView) piceserver_TitleBar.findViewById(R.id.tv_cernn_text);
        cernn_text.setText("快捷回复");
        set_lv_mould = (ListView) mouldialogView.findViewById(R.id.set_lv_mould);
        set_iv_addmould = (ImageView) mouldialogView.findViewById(R.id.set_iv_addmould);
        set_iv_addmould.setVisibility(View.GONE);
        // A fresh list on each opening keeps repeated openings from piling up duplicate templates.
        Mouldlist = new ArrayList<>();
        ServiceImageMouldAsyncTask AsyncTask = new ServiceImageMouldAsyncTask(this, 1);
        AsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

            @Override
            public void onComplete(List listbean) {
                if (listbean != null) {
                    Mouldlist.addAll(listbean);
                    mouldadapter = new MouldAdapter(EconConversationActivity.this, Mouldlist);
                    mouldadapter.setMoulds(Mouldlist);
                    set_lv_mould.setAdapter(mouldadapter);
                    mouldadapter.notifyDataSetChanged();
                    sendMouldDialog.show();
                } else {
                    PromptManager.showToast(EconConversationActivity.this, "请在设置中手动添加模板");
                }
            }

            @Override
            public void onComplete(BaseBean baseBean) {

            }

        });
        AsyncTask.execute();
        // Rows index straight into Mouldlist, because the adapter is built from that same list.
        set_lv_mould.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Mould mould = Mouldlist.get(position);
                // Choosing a template only fills the input box; the user still presses send.
                inputEdit.setText(mould.getContent());
                if (sendMouldDialog.isShowing()) {
                    sendMouldDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: it returns true and finishes the screen. If the launching
        // intent had back_main set to true, MainActivity is started first, as with the title back
        // arrow. Other keys go to the superclass.
        boolean flag = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getIntent().getBooleanExtra("back_main", false)) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The image-source sheet is created on first use and then reused. Its buttons route to
     * clickListener.
     */
    private void showPictureDialog() {
        if (sendImgDialog == null) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_conversation_image_select, null);
            sendImgDialog = EconDialogUtil.createSlideDownUpDialog(this, dialogView);
            albumSelectBtn = (Button) dialogView.findViewById(R.id.albumSelectBtn);
            takePictureBtn = (Button) dialogView.findViewById(R.id.takePictureBtn);
            cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
            titleText = (TextView) dialogView.findViewById(R.id.titleText);
            titleText.setText("选择照片");
            albumSelectBtn.setOnClickListener(clickListener);
            takePictureBtn.setOnClickListener(clickListener);
            cancelBtn.setOnClickListener(clickListener);
        }
        sendImgDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 120 is handled whenever data comes back, without a resultCode check. Its extras
        // feed sendQuestionMsg.
        if (requestCode == 120 && intent != null) {
            java.lang.String url = intent.getStringExtra("url");
            java.lang.String title = intent.getStringExtra("title");
            java.lang.String content = intent.getStringExtra("content");
            java.lang.String id = intent.getStringExtra("id");
            sendQuestionMsg(url, title, content, id);
        }

        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && intent != null) {
            // From API 23, storage permissions are requested at runtime before the picked image's
            // path is read. A denial shows a toast and nothing is sent.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                requestPermissions(this, new java.lang.String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, new RequestPermissionCallBack() {
                    @Override
                    public void granted() {
                        SendImage(intent);
                    }

                    @Override
                    public void denied() {
                        Toast.makeText(EconConversationActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                SendImage(intent);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && mCameraPicture != null) {
            ImageHandleBean bean = new ImageHandleBean();
            bean.setPicturePath(mCameraPicture.getAbsolutePath());
            onHandleAlbumSelect(bean);
        }
    }

    /**
     * Resolves the picked content Uri to a file path through MediaStore.Images.Media.DATA. With no
     * cursor or no row, path stays "" and sendImageMsg shows its failure toast. The cursor is
     * closed whether or not a row was read.
     */
    private void SendImage(Intent intent) {
        Uri selectedImage = intent.getData();// 获得图片的uri
        java.lang.String path = "";
        java.lang.String[] filePathColumns = {MediaStore.Images.Media.DATA};
        Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
        if (c != null && c.moveToFirst()) {
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            path = c.getString(columnIndex);
        }
        if (c != null) {
            c.close();
        }
        ImageHandleBean bean = new ImageHandleBean();
        bean.setPicturePath(path);
        onHandleAlbumSelect(bean);
    }

    /**
     * Hands the bean's path and bitmap to sendImageMsg; a null bean does nothing.
     */
    private void onHandleAlbumSelect(ImageHandleBean bean) {
        if (bean != null) {
            Bitmap bitmap = bean.getBitmap();
            java.lang.String imgPath = bean.getPicturePath();
            sendImageMsg(imgPath, bitmap);
        }
    }

    /**
     * One listener serves send, plus, the back arrow and the three picture-sheet buttons, told
     * apart by view identity. The input text is read and trimmed on every click but used only by
     * send.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            java.lang.String msgContent = inputEdit.getText().toString().trim();
            if (v == send) {
                // Whitespace-only input counts as empty because the text was trimmed.
                if (TextUtils.isEmpty(msgContent)) {
                    showToast(EconConversationActivity.this, "请输入内容", Toast.LENGTH_SHORT);
                } else {
                    sendTextMsg(msgContent);
                }

            } else if (v == plusImg) {
                showDialog();

            } else if (v == iv_title_back) {
                if (getIntent().getBooleanExtra("back_main", false)) {
                    Intent intent = new Intent(EconConversationActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            } else if (v == albumSelectBtn) {
                //选择图片，跳转相册
                Intent showImgIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The result of the gallery pick arrives in onActivityResult as
                // REQUEST_CODE_ALBUM.
                startActivityForResult(showImgIntent, REQUEST_CODE_ALBUM);
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
            } else if (v == takePictureBtn) {
                //开启相机
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    requestPermissions(EconConversationActivity.this, new java.lang.String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            //android7.0调用系统照相机的回调
                            File dir = new File(Environment.getExternalStorageDirectory() + "/EconDoctor/econ/");
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            // get24MediaFileUri, called two lines below, assigns mCameraPicture
                            // again to a file in the cache directory. That file is the one the
                            // camera result handler reads.
                            mCameraPicture = new File(dir, System.currentTimeMillis() + ".jpg");
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri imageUri = get24MediaFileUri();
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            cameraIntent.putExtra("android.intent.extra.videoQuality", 1);
                            startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(EconConversationActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/EconDoctor/econ/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    mCameraPicture = new File(dir, System.currentTimeMillis() + ".jpg");
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
                    cameraIntent.putExtra("android.intent.extra.videoQuality", 1);
                    startActivityForResult(cameraIntent, REQUEST_CODE_CAMERA);
                }
                // The sheet is dismissed right after the request starts. On N and later, the
                // camera itself launches later, inside granted().
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
            } else if (v == cancelBtn) {
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }

            }

        }
    };

    private View.OnClickListener menuListener = new View.OnClickListener() {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onClick(View v) {
            // Copies the long-pressed text saved in copyContext to the clipboard and closes the
            // menu.
            if (v == copyLayout) {
                ClipboardManager copy = (ClipboardManager) EconConversationActivity.this
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(copyContext);
                Toast.makeText(EconConversationActivity.this, "内容已复制到剪切板", Toast.LENGTH_LONG)
                        .show();
                menuDiolag.dismiss();
            } else if (v == cancleLayout) {
                if (menuDiolag.isShowing()) {
                    menuDiolag.dismiss();
                }
            }
        }
    };

    /**
     * Adds the zoom_enter animation to activities launched through startActivity, such as
     * MainActivity on back. The startActivityForResult calls in this class do not pass through
     * this override.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.zoom_enter, 0);
    }

    @Override
    public void changTatle() {

    }
}
