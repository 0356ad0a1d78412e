/*
 * Runs a group conversation screen for one project: it loads the project's messages into a
 * pull-down list, and lets the user send text or images, fill the input from quick-reply templates
 * and copy text messages by long press. All message state lives in conversationList, which the
 * adapter shows directly. The load task, the new-message broadcast and the pull-down handler each
 * change that list, then call notifyDataSetChanged. Loads and sends also copy the consult id into
 * EconApplication.currentMasterConsultId. onCreate sets EconApplication.isConversationActive and
 * registers the receiver, and onDestroy clears both globals and unregisters, so the two calls must
 * stay paired.
 */
package com.fenvorio.doctor.activity.research;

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
import android.view.MotionEvent;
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
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.adapter.ConversationSendTypeAdapter;
import com.fenvorio.doctor.adapter.EconConversationProjectAdapter;
import com.fenvorio.doctor.adapter.MouldAdapter;
import com.fenvorio.doctor.asynctask.ConversationGroupMsgListAsyncTask;
import com.fenvorio.doctor.asynctask.ConversationSendGroupMessageAsyncTask;
import com.fenvorio.doctor.asynctask.ServiceImageMouldAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.EconConversationBean;
import com.fenvorio.doctor.bean.EconConversationMsgListResultBean;
import com.fenvorio.doctor.bean.ImageHandleBean;
import com.fenvorio.doctor.bean.Mould;
import com.fenvorio.doctor.bean.SendMessageResultBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconBroadcastContent;
import com.fenvorio.doctor.util.EconConversationMessageContent;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.PulldownListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 医患交流页面
 */
public class EconConversationProjectActivity extends BaseActivity {

    //会话数据
    private List<EconConversationBean> conversationList;
    /**
     * Taken from each loaded message and each successful send, and always mirrored into
     * EconApplication.currentMasterConsultId.
     */
    private String masterConsultId;
    private EconConversationProjectAdapter adapter;
    private Vibrator vibrator;
    private View dialogView;
    private Button cancelBtn, takePictureBtn, albumSelectBtn;
    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;

    private ImageView plusImg,iv_title_back;
    /**
     * Still null when initView hands it to the adapter. It is set to the logged-in doctor's id
     * only when a loaded page contains a message where isSender() is false.
     */
    private String doctorId;
    private TextView send,title_message;
    private RelativeLayout bottomLayout;
    /**
     * Read from the KEY_PROJECT_ID extra and overwritten by each new-message broadcast. Every load
     * and send task is built with its current value.
     */
    private String projectId;
    /**
     * Target file for the camera. onActivityResult reads its absolute path once the capture
     * returns RESULT_OK.
     */
    private File mCameraPicture;
    /**
     * The two request codes let onActivityResult tell an album pick apart from a camera capture.
     */
    private final int REQUEST_CODE_ALBUM = 100;
    private final int REQUEST_CODE_CAMERA = 101;
    private ImageView set_iv_addmould;
    private Dialog sendImgDialog,sendMouldDialog,sendTypeDialog;
    private View mouldialogView,menuView;
    private MouldAdapter mouldadapter;
    private GridView gv_type;

    private List<Mould> Mouldlist;
    private ListView set_lv_mould;
    private RelativeLayout piceserver_TitleBar;
    private TextView cernn_text;
    private TextView titleText;
    /**
     * Paging value from the last load, parsed from the server's page field. Pull-down sends
     * page*10 as the offset, so page 2 requests offset "20".
     */
    private int page;
    /**
     * Starts true. onRefresh sets it false before its load, and updateDCDataView only merges older
     * messages while it is false.
     */
    private boolean Refresh = true;
    private RelativeLayout copyLayout, cancleLayout;
    /**
     * Holds the text of the last long-pressed text message until the copy menu puts it on the
     * clipboard.
     */
    private String copyContext;
    private Dialog menuDiolag;


    //会话类型
    private int[] types = new int[] {R.drawable.questionaire_sent, R.drawable.phone_image};
    /**
     * Parallel to types: index 0 is the template entry and index 1 the image entry, which the
     * grid's switch on position relies on.
     */
    private String[] nametype = new String[]{"快速回答模板","图片"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_exchange);
        // projectId must be read before initView and the first load, because both use it. An empty
        // id skips the initial load below.
        projectId = getIntent().getStringExtra("KEY_PROJECT_ID");
        initView();
        // Global flag that stays true until onDestroy resets it.
        EconApplication.isConversationActive = true;
        initBroadcastReceiver();
        // Passing a permission means only senders holding EconBroadcastContent.PERMISSION_NEW_MSG
        // can deliver to this receiver.
        registerReceiver(receiver, intentFilter, EconBroadcastContent.PERMISSION_NEW_MSG, null);
        if(!TextUtils.isEmpty(projectId)){
            // The final "0" is the offset, so this loads the newest page. updateMsgListView then
            // replaces the whole list with it.
            ConversationGroupMsgListAsyncTask task = new ConversationGroupMsgListAsyncTask("1", this, projectId, "0");
            task.setShowProgressDialog(true);
            task.setCompleteListener(new AsyncTaskCompleteListener() {
                @Override
                public void onComplete(BaseBean bean) {
                    EconConversationMsgListResultBean resultBean = (EconConversationMsgListResultBean) bean;
                    updateMsgListView(resultBean);
                }
            });
            task.execute();
        }
    }

    /**
     * Scratch list used by updateDCDataView to put an older page in front of the current messages.
     */
    private List<EconConversationBean> list1 = new ArrayList<EconConversationBean>();

    private void initBroadcastReceiver() {
        intentFilter = new IntentFilter();
        // Only this action is matched, and onReceive checks the same string again before acting.
        intentFilter.addAction("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_PROJECT_NOTIFY");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_PROJECT_NOTIFY".equals(action)) {
                    // A notification replaces both ids with the ones in the intent, then reloads
                    // from offset 0. The screen can therefore switch to the project named in the
                    // broadcast.
                    masterConsultId = intent.getStringExtra("KEY_CONSULT_ID");
                    projectId = intent.getStringExtra("KEY_PROJECT_ID");
                    ConversationGroupMsgListAsyncTask task = new ConversationGroupMsgListAsyncTask("1", EconConversationProjectActivity.this, projectId, "0");
                    task.setShowProgressDialog(true);
                    task.setCompleteListener(new AsyncTaskCompleteListener() {
                        @Override
                        public void onComplete(BaseBean bean) {
                            EconConversationMsgListResultBean resultBean = (EconConversationMsgListResultBean) bean;

                            updateMsgListView(resultBean);
                        }
                    });
                    task.execute();
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 7.0以上获取图片
     * @return
     */
    public Uri get24MediaFileUri() {
        // Makes a directory under the app's external cache, creating it if missing, and names the
        // photo after the current time in milliseconds. mCameraPicture is set as a side effect, so
        // the caller learns the file from that field.
        File outputImage = new File(getExternalCacheDir().getPath(), ".");
        if (!outputImage.exists()) {
            outputImage.mkdirs();
        }
        mCameraPicture = new File(outputImage.getPath() + File.separator + System.currentTimeMillis() +".jpg");
        // The authority string must match a FileProvider declared in the manifest, or
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(getApplicationContext(), "com.fenvorio.doctor.FileProvider", mCameraPicture);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 发送文本消息
     *
     * @param textMsg
     */
    private void sendTextMsg(String textMsg) {
        // The input is cleared before sending, so after a failure the text survives only in the
        // failed list item that reSendTextMsg reuses.
        inputEdit.setText("");
        // Adds the message at once with status 1 (sending). The callback later sets it to 0 on
        // success or -1 on failure on this same object.
        final EconConversationBean sendTextBean = updateConversationForTextMsg(textMsg, 1);
        // Arguments are project id, image path (empty for text), message type "2" for text, and
        // the text itself.
        ConversationSendGroupMessageAsyncTask task = new ConversationSendGroupMessageAsyncTask(this, projectId, "", "2", textMsg);
        task.setShowProgressDialog(false);
        task.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                if (resultBean != null) {
                    // Only the exact string "true" counts as success. Any other value, or a null
                    // result, marks the item failed.
                    if ("true".equals(resultBean.getSuccess())) {
                        sendTextBean.setSendStatus(0);
                        masterConsultId = resultBean.getMasterConsultId();

                        EconApplication.currentMasterConsultId = masterConsultId;
                        adapter.notifyDataSetChanged();
                    } else {
                        sendTextBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                    // Scrolls to the newest row only when a result came back. A null result just
                    // refreshes the failed status.
                    conversationListView.setSelection((adapter.getCount() - 1));
                } else {
                    sendTextBean.setSendStatus(-1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        task.execute();
    }

    /**
     * 重新发送文本消息
     *
     * @param sendTextBean
     */
    public void reSendTextMsg(final EconConversationBean sendTextBean) {
        // Reuses the failed item instead of adding a new one, so the list keeps one entry per
        // message.
        inputEdit.setText("");
        // Back to status 1 so the row shows as sending while the retry runs.
        sendTextBean.setSendStatus(1);
        adapter.notifyDataSetChanged();
        ConversationSendGroupMessageAsyncTask task = new ConversationSendGroupMessageAsyncTask(this, projectId, "", "2", sendTextBean.getMsgText());
        task.setShowProgressDialog(false);
        task.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                if (resultBean != null) {
                    if ("true".equals(resultBean.getSuccess())) {
                        sendTextBean.setSendStatus(0);
                        masterConsultId = resultBean.getMasterConsultId();

                        EconApplication.currentMasterConsultId = masterConsultId;
                        adapter.notifyDataSetChanged();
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
        task.execute();
    }

    /**
     * 发送图片消息
     *
     * @param imgPath
     */
    private void sendImageMsg(String imgPath, Bitmap bitmap) {
        inputEdit.setText("");
        // An empty path comes from onActivityResult when the MediaStore query found no file path.
        // The user is then warned and nothing is added or sent.
        if(TextUtils.isEmpty(imgPath)) {
            showToast(this, "图片上传失败，请重新选择图片，可能原因是：该图片为云相册图片！", 1);
        } else {
            SendMessageResultBean sendImgBean = new SendMessageResultBean();
            sendImgBean.setLocalImg(imgPath);
            // The bean holds only the local path at this point. Its id and image URLs stay unset
            // until the server answers.
            final EconConversationBean currentImgMsgBean = updateConversationForImgMsg(sendImgBean, 1);
            ConversationSendGroupMessageAsyncTask task = new ConversationSendGroupMessageAsyncTask(this, projectId, imgPath, "1", "");
            task.setShowProgressDialog(false);
            task.setCompleteListener(new AsyncTaskCompleteListener() {
                @Override
                public void onComplete(BaseBean bean) {
                    if (bean != null) {
                        SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                        if ("true".equals(resultBean.getSuccess())) {
                            currentImgMsgBean.setSendStatus(0);
                            // On success the server's id and big and small image URLs are copied
                            // onto the row already shown.
                            currentImgMsgBean.setId(resultBean.getId());
                            currentImgMsgBean.setBigImage(resultBean.getBigImg());
                            currentImgMsgBean.setSmallImage(resultBean.getSmallImg());
                            masterConsultId = resultBean.getMasterConsultId();

                            EconApplication.currentMasterConsultId = masterConsultId;
                            adapter.notifyDataSetChanged();
                        } else {
                            currentImgMsgBean.setSendStatus(-1);
                            adapter.notifyDataSetChanged();
                        }
                        conversationListView.setSelection((adapter.getCount() - 1));
                    } else {
                        currentImgMsgBean.setSendStatus(-1);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            task.execute();
        }
    }

    /**
     * 重发图片消息
     * @param sendTextBean
     */
    public void reSendImageMsg(final EconConversationBean sendTextBean) {
        inputEdit.setText("");
        sendTextBean.setSendStatus(1);
        adapter.notifyDataSetChanged();
        // The retry uploads from the local path stored when the image was first sent, so that file
        // must still exist.
        ConversationSendGroupMessageAsyncTask task = new ConversationSendGroupMessageAsyncTask(this, projectId, sendTextBean.getLocalImgPath(), "1", "");
        task.setShowProgressDialog(false);
        task.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(BaseBean bean) {
                if (bean != null) {
                    SendMessageResultBean resultBean = (SendMessageResultBean) bean;
                    if ("true".equals(resultBean.getSuccess())) {
                        sendTextBean.setSendStatus(0);
                        sendTextBean.setId(resultBean.getId());
                        sendTextBean.setBigImage(resultBean.getBigImg());
                        sendTextBean.setSmallImage(resultBean.getSmallImg());
                        masterConsultId = resultBean.getMasterConsultId();

                        EconApplication.currentMasterConsultId = masterConsultId;
                        adapter.notifyDataSetChanged();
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
        task.execute();
    }

    /**
     * 更新会话显示(发送文字消息)
     *
     * @param msgContent
     * @param sendStatus
     * @return
     */
    private EconConversationBean updateConversationForTextMsg(String msgContent, int sendStatus) {
        // Builds the outgoing row for the signed-in sender, appends it to the shared list and
        // refreshes, then returns it so the send callback can update its status.
        EconConversationBean bean = new EconConversationBean();
        bean.setSendStatus(sendStatus);
        // When a helper doctor is set, that account's name and picture are shown on sent messages;
        // otherwise the main doctor's are used.
        if(EconApplication.getInstance().getHelperDoctorbean() == null){
            bean.setMsgSenderName(EconApplication.getInstance().getDoctorbean().getFamilyname());
            bean.setMsgSenderImg(EconApplication.getInstance().getDoctorbean().getPicUrl());
        }else {
            bean.setMsgSenderName(EconApplication.getInstance().getHelperDoctorbean().getFamilyname());
            bean.setMsgSenderImg(EconApplication.getInstance().getHelperDoctorbean().getPicUrl());
        }
        bean.setMsgText(msgContent);
        bean.setMsgType(EconConversationMessageContent.MSG_TEXT); //1:图片消息；2:文字消息
        bean.setIsSender(true);
        conversationList.add(bean);
        adapter.notifyDataSetChanged();
        return bean;
    }

    /**
     * 更新会话显示(发送图片消息)
     * @param resultBean
     * @param sendStatus
     * @return
     */
    private EconConversationBean updateConversationForImgMsg(SendMessageResultBean resultBean, int sendStatus) {
        EconConversationBean currentImgMsgBean = new EconConversationBean();
        currentImgMsgBean.setSendStatus(sendStatus);
        // Called with a bean that only has a local path, so these ids and URLs start out unset.
        currentImgMsgBean.setId(resultBean.getId());
        currentImgMsgBean.setBigImage(resultBean.getBigImg());
        currentImgMsgBean.setSmallImage(resultBean.getSmallImg());
        currentImgMsgBean.setLocalImgPath(resultBean.getLocalImg());
        if(EconApplication.getInstance().getHelperDoctorbean() == null){
            currentImgMsgBean.setMsgSenderName(EconApplication.getInstance().getDoctorbean().getFamilyname());
            currentImgMsgBean.setMsgSenderImg(EconApplication.getInstance().getDoctorbean().getPicUrl());
        }else {
            currentImgMsgBean.setMsgSenderName(EconApplication.getInstance().getHelperDoctorbean().getFamilyname());
            currentImgMsgBean.setMsgSenderImg(EconApplication.getInstance().getHelperDoctorbean().getPicUrl());
        }
        currentImgMsgBean.setMsgType(EconConversationMessageContent.MSG_IMG); //1:图片消息；2:文字消息
        currentImgMsgBean.setIsSender(true);
        conversationList.add(currentImgMsgBean);
        adapter.notifyDataSetChanged();
        return currentImgMsgBean;
    }

    @Override
    protected void initSingleLogic() {

    }

    private EditText inputEdit;//输入框
    private PulldownListView conversationListView;//下拉刷新上拉加载listview
    @Override
    protected void initView() {
        title_message=(TextView)findViewById(R.id.tv_cernn_text);
        title_message.setText(R.string.title_tv_exchange);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_title_back.setVisibility(View.VISIBLE);
        iv_title_back.setOnClickListener(clickListener);
        bottomLayout=(RelativeLayout)findViewById(R.id.bottomLayout_rl_send);
        send=(TextView)findViewById(R.id.conversation_sendBtn);
        send.setOnClickListener(clickListener);
        inputEdit = (EditText)findViewById(R.id.inputEdit);//输入框
        conversationListView = (PulldownListView)findViewById(R.id.conversationListView);//下拉刷新
        // Only pull-down refresh is used, to load older history. Load-more stays off.
        conversationListView.setPullLoadEnable(false);//不可以使用加载更多功能
        plusImg = (ImageView)findViewById(R.id.plusImg);//添加图片
        plusImg.setOnClickListener(clickListener);
        conversationList = new ArrayList<EconConversationBean>();
        // The adapter is given the same list object, so changes to conversationList show after
        // notifyDataSetChanged.
        adapter = new EconConversationProjectAdapter(this,doctorId,conversationList, conversationListView,"");
        conversationListView.setAdapter(adapter);
        conversationListView.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
            @Override
            public void onRefresh() {
                Refresh = false;
                // Requests the page at offset page*10, with no progress dialog. Null results are
                // ignored, so the refresh spinner only stops inside updateDCDataView.
                ConversationGroupMsgListAsyncTask task = new ConversationGroupMsgListAsyncTask("1", EconConversationProjectActivity.this, projectId, page*10+"");
                task.setShowProgressDialog(false);
                task.setCompleteListener(new AsyncTaskCompleteListener() {
                    @Override
                    public void onComplete(BaseBean bean) {
                        if(bean!=null) {
                            EconConversationMsgListResultBean listResult = (EconConversationMsgListResultBean)bean;
                            updateDCDataView(listResult);

                        }

                    }
                });
                task.execute();
            }

            @Override
            public void onLoadMore() {

            }
        });
        menuView = LayoutInflater.from(this).inflate(R.layout.copymenu_layout, null);
        copyLayout = (RelativeLayout) menuView.findViewById(R.id.copyLayout);
        cancleLayout = (RelativeLayout) menuView.findViewById(R.id.cancleLayout);
        menuDiolag = EconDialogUtil.createEconDialog(this, menuView);
        copyLayout.setOnClickListener(menuListener);
        cancleLayout.setOnClickListener(menuListener);

        bottomLayout.setVisibility(View.VISIBLE);

        /**
         * 长按item,单个复制功能
         */
        conversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list view position to index conversationList, so the list
                // view's position 0 is never mapped to a message.
                EconConversationBean econConversationBean = conversationList.get(position - 1);

                // Only text messages open the copy menu. Image messages do nothing on long press.
                if(EconConversationMessageContent.MSG_TEXT == econConversationBean.getMsgType()) {
                    copyContext = econConversationBean.getMsgText().toString().trim();
                    vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Pattern {0, 100} means no delay then 100 ms of vibration. The -1 repeat
                    // index plays it once.
                    long[] pattern = { 0, 100 };
                    vibrator.vibrate(pattern, -1);
                    menuDiolag.show();
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        // Any dismissal of the copy menu stops a vibration still running.
        menuDiolag.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
        });
        gv_type = (GridView) findViewById(R.id.converstion_gv_type);
        gv_type.setAdapter(new ConversationSendTypeAdapter(this, types, nametype));
        gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendTypeDialog.dismiss();
                // Position 0 opens the template picker and 1 the photo picker, matching the order
                // of types and nametype.
                switch (position) {
                    case 0:
                        showMouldDialog();
                        break;
                    case 1:
                        showPictureDialog();
                        break;
                }
            }
        });
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input hides the send-type grid. Returning false lets the EditText
                // still handle the touch.
                if(gv_type.getVisibility() == View.VISIBLE) {
                    gv_type.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    private void updateMsgListView(EconConversationMsgListResultBean bean){
        // A null result or message list leaves the current list untouched.
        if(bean != null && bean.getConversationMsgList() != null){
            conversationList.clear();
            conversationList.addAll(bean.getConversationMsgList());
            // Reversed so the list shows the server's order backwards before scrolling to the last
            // row.
            Collections.reverse(conversationList);
            if(this.conversationList != null && this.conversationList.size() > 0){
                // Every message updates the consult id until the first message with isSender()
                // false. At that point doctorId is set and the loop stops.
                for(EconConversationBean conver:this.conversationList){
                    masterConsultId = conver.getMasterConsultId();

                    EconApplication.currentMasterConsultId = masterConsultId;
                    if(!conver.isSender()){
                        doctorId = EconApplication.getInstance().getDoctorbean().getId();
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
            // Jumps to the last row after a full reload.
            conversationListView.setSelection((adapter.getCount() - 1));
            // getPage must be a numeric string, or Integer.valueOf throws NumberFormatException.
            page = Integer.valueOf(bean.getPage());
        }
    }

    private void updateDCDataView(EconConversationMsgListResultBean resultBean){
        // Both spinners stop first, so an empty page still ends the pull-down animation.
        conversationListView.stopLoadMore();
        conversationListView.stopRefresh();

        // An empty or null page leaves the list and page unchanged.
        if(resultBean.getConversationMsgList() != null &&
                resultBean.getConversationMsgList().size() > 0){
            if(this.conversationList != null && this.conversationList.size() > 0){
                for(EconConversationBean conver:this.conversationList){
                    masterConsultId = conver.getMasterConsultId();

                    EconApplication.currentMasterConsultId = masterConsultId;
                    if(!conver.isSender()){
                        doctorId = EconApplication.getInstance().getDoctorbean().getId();
                        break;
                    }
                }
            }
            // Only merges after onRefresh has set the flag to false.
            if (Refresh) {
                return;
            }
            list1.clear();
            list1 = resultBean.getConversationMsgList();
            // Records the size of the new page before merging. For example, if the list holds
            // [c,d] and the page arrives as [b,a], reversing and appending gives [a,b,c,d], and
            // selection 2 keeps c in view.
            int selectionIndex = list1.size();

            Collections.reverse(list1);
            list1.addAll(conversationList);
            conversationList.clear();
            conversationList.addAll(list1);

            adapter.notifyDataSetChanged();
            // Scrolls to the first message that was on screen before the older page was inserted
            // above it.
            conversationListView.setSelection(selectionIndex);
            page = Integer.valueOf(resultBean.getPage());
        }

    }

    private View.OnClickListener clickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The input text is read on every click but used only by the send button.
            String msgContent = inputEdit.getText().toString();
            if(v == send){
                if(TextUtils.isEmpty(msgContent)){
                    showToast(EconConversationProjectActivity.this, "请输入内容", Toast.LENGTH_SHORT);
                }else{
                    sendTextMsg(msgContent);
                }
            }
            else if(v == plusImg){
                showPictureDialog();
            }
            else if(v ==iv_title_back){
                // When opened with back_main set, MainActivity is started before this screen
                // finishes. onKeyDown does the same for the back key.
                if(getIntent().getBooleanExtra("back_main",false)){
                    Intent intent=new Intent(EconConversationProjectActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
            else if (v == albumSelectBtn) {
                // Opens the system picker for external images. The result comes back as
                // REQUEST_CODE_ALBUM.
                Intent showImgIntent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(showImgIntent, REQUEST_CODE_ALBUM);
                if (sendImgDialog.isShowing()) {
                    sendImgDialog.dismiss();
                }
            } else if (v == takePictureBtn) {
                if (Build.VERSION.SDK_INT >= 24) {
                    requestPermissions(EconConversationProjectActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                            File file = new File(Environment.getExternalStorageDirectory()+"/EconDoctor/econ/");
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            mCameraPicture = new File(file, System.currentTimeMillis() + ".jpg");
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //android camera action
                            // get24MediaFileUri replaces mCameraPicture, so the file read in
                            // onActivityResult is the one in the external cache directory, not the
                            // one built just above.
                            Uri imageUri = get24MediaFileUri();
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            startActivityForResult(intent, REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(EconConversationProjectActivity.this,"部分权限获取失败，正常功能受到影响",Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // Below API 24 the camera is given a plain file URI under external storage.
                    File file = new File(Environment.getExternalStorageDirectory() + "/econ/");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    mCameraPicture = new File(file, System.currentTimeMillis() + ".jpg");
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //android camera action
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraPicture));
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }

                // The photo dialog is closed right after the camera is requested, whether or not
                // permission was granted.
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
            // Copies copyContext, set by the last text long press, to the system clipboard as
            // plain text, then closes the menu.
            if (v == copyLayout) {
                ClipboardManager copy; //获取系统剪贴板
                copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                copy.setText(copyContext); // 将文本内容放到系统剪贴板里。
                Toast.makeText(EconConversationProjectActivity.this, "内容已复制到剪切板", Toast.LENGTH_LONG).show();
                menuDiolag.dismiss();

            } else if (v == cancleLayout) {
                if (menuDiolag.isShowing()) {
                    menuDiolag.dismiss();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Clears the globals set while this screen is open before unregistering the receiver.
        EconApplication.isConversationActive = false;

        EconApplication.currentMasterConsultId = null;

        if(receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * 展示发送模板
     */
    private void showMouldDialog() {
        // Inflates and builds a new template dialog on each call. The dialog is shown only after
        // the templates load.
        mouldialogView = View.inflate(this, R.layout.activity_set_mould, null);
        sendMouldDialog = EconDialogUtil.createSlideDownUpDialog(this, mouldialogView);
        piceserver_TitleBar=(RelativeLayout) mouldialogView.findViewById(R.id.piceserver_TitleBar);
        cernn_text=(TextView)piceserver_TitleBar.findViewById(R.id.tv_cernn_text);
        cernn_text.setText("快速回答模板");
        set_lv_mould = (ListView) mouldialogView.findViewById(R.id.set_lv_mould);
        set_iv_addmould=(ImageView)mouldialogView.findViewById(R.id.set_iv_addmould);
        set_iv_addmould.setVisibility(View.GONE);
        Mouldlist=new ArrayList<Mould>();
        ServiceImageMouldAsyncTask asyncTask=new ServiceImageMouldAsyncTask(this,1);
        asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
            @Override
            public void onComplete(List listbean) {
                // A null result shows a toast asking the user to add templates in settings, and
                // the dialog is never shown.
                if(listbean!=null){
                    Mouldlist.addAll(listbean);
                    mouldadapter = new MouldAdapter(EconConversationProjectActivity.this, Mouldlist);
                    mouldadapter.setMoulds(Mouldlist);
                    set_lv_mould.setAdapter(mouldadapter);
                    mouldadapter.notifyDataSetChanged();
                    sendMouldDialog.show();
                }else{
                    PromptManager.showToast(EconConversationProjectActivity.this,"请在设置中手动添加模板");
                }
            }
            @Override
            public void onComplete(BaseBean bean) {
            }
        });
        asyncTask.execute();


        /**
         * 设置模板的监听
         */
        set_lv_mould.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a template only fills the input. The user still presses send.
                Mould mould = Mouldlist.get(position);
                inputEdit.setText(mould.getContent());
                if (sendMouldDialog.isShowing()) {
                    sendMouldDialog.dismiss();
                }
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//返回键
        // The back key is always consumed here, so it follows the same back_main rule as the title
        // back button.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if(getIntent().getBooleanExtra("back_main",false)){
                Intent intent=new Intent(EconConversationProjectActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示发送图片
     */
    private void showPictureDialog() {
        // Built once and reused. Its buttons go to clickListener, which tells them apart by
        // comparing the view with these fields.
        if (sendImgDialog == null) {
            dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_conversation_image_select, null);
            sendImgDialog = EconDialogUtil.createSlideDownUpDialog(this, dialogView);
            albumSelectBtn = (Button) dialogView.findViewById(R.id.albumSelectBtn);
            takePictureBtn = (Button) dialogView.findViewById(R.id.takePictureBtn);
            cancelBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
            titleText=(TextView) dialogView.findViewById(R.id.titleText);
            titleText.setText("选择照片");
            albumSelectBtn.setOnClickListener(clickListener);
            takePictureBtn.setOnClickListener(clickListener);
            cancelBtn.setOnClickListener(clickListener);
        }
        sendImgDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data must be non-null for the album branch, because the picked image URI comes from it.
        if (resultCode == RESULT_OK && data != null) { //选择相册图片
            if (requestCode == REQUEST_CODE_ALBUM) {
                Uri selectedImage = data.getData();
                String path = "";
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                // Turns the content URI into a file path through the MediaStore DATA column. If no
                // row or no path is found, path stays empty and sendImageMsg shows its warning.
                Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                if (c != null && c.moveToFirst()) {
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    path = c.getString(columnIndex);
                }
                // The cursor is closed whether or not a row was read.
                if (c != null) {
                    c.close();
                }
                ImageHandleBean bean = new ImageHandleBean();
                bean.setPicturePath(path);
                onHandleAlbumSelect(bean);
            }
        }
        //相机拍照
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CAMERA && mCameraPicture != null) {
            // The camera branch doesn't read data, since the photo is already written to
            // mCameraPicture through EXTRA_OUTPUT.
            ImageHandleBean bean = new ImageHandleBean();
            bean.setPicturePath(mCameraPicture.getAbsolutePath());
            onHandleAlbumSelect(bean);
        }
    }
    //处理相册信息
    private void onHandleAlbumSelect(ImageHandleBean bean) {
        // Both album and camera results go through here into sendImageMsg, together with any
        // bitmap the bean carries.
        if(bean!=null){
            Bitmap bitmap = bean.getBitmap();
            String imgPath = bean.getPicturePath();
            sendImageMsg(imgPath, bitmap);
        }
    }

    @Override
    public void changTatle() {
    }

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call made by this activity uses zoom_enter as the entering animation
        // and no exit animation.
        super.startActivity(intent);
        //结束后 是否退出动画  int anin, int anout
        overridePendingTransition(R.anim.zoom_enter, 0);
    }
}
