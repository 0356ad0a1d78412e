/*
 * Bulk-send screen that sends free text or a set of chosen questionnaires and teaching items to
 * patients matched by the targeting extras it receives. onCreate reads the mode ("Type") and the
 * filters, builds the views, shows either the text box or the add button depending on the mode,
 * and then registers a receiver. Picker screens opened from the add button or the type dialog
 * report each choice by broadcast, and the receiver appends it to the list that the adapter shows.
 * The send button splits the list ids by item type into comma-joined strings and passes them with
 * the text and filters to ManageSendMessageAsyncTask. The receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.fenvorio.doctor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.econindex.PatientTeachActivity;
import com.fenvorio.doctor.adapter.ManageSendMessageQuestionAdapter;
import com.fenvorio.doctor.asynctask.ManageSendMessageAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.util.ArrayList;

/**
 * 编辑内容 设置 标题名称 渲染提交按钮
 */
public class ManageSendMessageContextActivity extends BaseActivity {

	private TextView				title;
	private View					back;								// 返回按钮
	private ImageView				right;								// 提交
	private EditText				et_send;							// 请输入内容
	private ListView				lv_send;							// 问卷list
	private ImageView				iv_add_type;						// 加号
	private ManageSendMessageQuestionAdapter	questionadapter;					// 问卷adapter
	/**
	 * The same list instance backs questionadapter, so items appended by the receiver show up
	 * after notifyDataSetChanged.
	 */
	private ArrayList<QuestionBean>		plans;								// 问卷内容
	private java.lang.String				Type;								// 区分 上一页界面 Table 表格 Myself_table
	// 自定义问卷 | sfplan 计划 | Context 编辑内容
	private java.lang.String				patientid	= "";						// 患者id
	private java.lang.String				paitentname	= "";						
	private java.lang.String				endity		= "";				// 省
	private java.lang.String				beginage	= "";				// 开始年龄
	private java.lang.String				endage		= "";				// 结束年龄
	private java.lang.String				search_sex	= "";				// 搜索条件 性别
	private java.lang.String				search_tasgId	= "";			
	/**
	 * Read from the intent and passed unchanged to the send task, without being checked here.
	 */
	private java.lang.String				status;

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layout, extras and views are all set up before super.onCreate runs at the end of this
		// method.
		setContentView(R.layout.activity_sendmessage_context);
		Intent intent = getIntent();
		Type = intent.getStringExtra("Type");
		status = intent.getStringExtra("status");
		// Targeting extras, under the keys ManageSendMessageActivity puts them.
		patientid = intent.getStringExtra("patientid");
		paitentname = intent.getStringExtra("patientname");
		search_tasgId = intent.getStringExtra("search_tasgId");
		endity = intent.getStringExtra("endity");
		beginage = intent.getStringExtra("beginage");
		endage = intent.getStringExtra("endage");
		search_sex = intent.getStringExtra("search_sex");
		projectId = intent.getStringExtra("projectId");
		initView();
		// Table, Myself_table and sfplan hide the text box, so only picked items are sent. Context
		// hides the add button, so only text is sent. A missing or unknown Type leaves both
		// visible.
		if ("Table".equals(Type)) {
			et_send.setVisibility(View.GONE);
		} else if ("Myself_table".equals(Type)) {
			et_send.setVisibility(View.GONE);
		} else if ("sfplan".equals(Type)) {
			et_send.setVisibility(View.GONE);
		} else if ("Context".equals(Type)) {
			iv_add_type.setVisibility(View.GONE);
		}
		// 选择模版后发送广播更新页面问卷Item
		initBroadcastReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
		super.onCreate(savedInstanceState);
	}

	private IntentFilter	intentFilter;									// 过滤器
	private BroadcastReceiver	receiver;											// 广播
	private java.lang.String projectId = "";

	/**
	 * Must run before registerReceiver in onCreate, which uses both intentFilter and receiver.
	 */
	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_UPDATE_PATIENT_SENDMANAGE_LIST");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent receivedIntent) {
				java.lang.String action = receivedIntent.getAction();
				if ("ACTION_UPDATE_PATIENT_SENDMANAGE_LIST".equals(action)) {
					java.lang.String type = receivedIntent.getStringExtra("type");// 类型
					java.lang.String url = receivedIntent.getStringExtra("url");
					java.lang.String title = receivedIntent.getStringExtra("title");// 标题名称
					java.lang.String id = receivedIntent.getStringExtra("id");// id
					// Builds one list item from the broadcast's type, url, id and title extras.
					QuestionBean tablequestion = new QuestionBean();
					tablequestion.setType(type);
					tablequestion.setUrl(url);
					tablequestion.setId(id);
					tablequestion.setQuesstionName(title);
					// The item is added only if no existing item has the same id. For example, two
					// broadcasts both carrying id "7" add the item once.
					boolean addboolean = true;
					for (QuestionBean questionBean : plans) {
						if (tablequestion.getId().equals(questionBean.getId())) {
							addboolean = false;
						}
					}
					if (addboolean) {
						plans.add(tablequestion);
						questionadapter.notifyDataSetChanged();
					}
				}
			}
		};
	}

	@Override
	protected void initView() {
		// Sets the title bar, turns the right icon into the send button, and creates plans here.
		// Any broadcast must come after this call.
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setBackgroundResource(R.drawable.manage_send);
		title.setText("群发");
		right.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		et_send = (EditText) findViewById(R.id.et_send);
		iv_add_type = (ImageView) findViewById(R.id.iv_add_type);
		iv_add_type.setOnClickListener(clickListener);
		lv_send = (ListView) findViewById(R.id.lv_send);
		plans = new ArrayList<QuestionBean>();
		questionadapter = new ManageSendMessageQuestionAdapter(this, plans);
		lv_send.setAdapter(questionadapter);
	}

	@Override
	public void changTatle() {

	}

	private Dialog	sendTypeDialog;										// 发送的内容类型 dialog
	private View	typedialogView;										// view
	private ImageView	iv_table,										// 表格 dialog的按钮
			iv_myself_table,										// 自定义表格 dialog的按钮
			iv_sfplan,											// 计划 表格 dialog的按钮
			iv_four,									// 第四个按钮 (隐藏)
			iv_out;												// 退出 dialog按钮

	/**
	 * Each call inflates a fresh view and a fresh dialog. Its first three buttons share
	 * clickListener with the screen. The fourth is INVISIBLE, so it keeps its place in the layout.
	 */
	private void showDialog() {
		typedialogView = View.inflate(this, R.layout.dialog_add_type, null);
		sendTypeDialog = EconDialogUtil.createSlideDownUpDialog(this, typedialogView);
		iv_table = (ImageView) typedialogView.findViewById(R.id.iv_one);
		iv_table.setImageResource(R.drawable.send_type_table);
		iv_myself_table = (ImageView) typedialogView.findViewById(R.id.iv_two);
		iv_myself_table.setImageResource(R.drawable.send_type_myselftable);
		iv_sfplan = (ImageView) typedialogView.findViewById(R.id.iv_thre);
		iv_sfplan.setImageResource(R.drawable.send_type_sfplan);
		iv_four = (ImageView) typedialogView.findViewById(R.id.iv_four);
		iv_four.setVisibility(View.INVISIBLE);
		iv_out = (ImageView) typedialogView.findViewById(R.id.iv_out);
		iv_table.setOnClickListener(clickListener);
		iv_myself_table.setOnClickListener(clickListener);
		iv_sfplan.setOnClickListener(clickListener);
		iv_out.setOnClickListener(clickListener);
		sendTypeDialog.show();
	};

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate. The null check covers a destroy before
		// initBroadcastReceiver ran.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private View.OnClickListener	clickListener	= new View.OnClickListener() {

												@Override
												public void onClick(View clickedView) {
													// Dispatches on the identity of the clicked view.
													// Screen views and dialog views share this one
													// listener.
													if (clickedView == back) {// 退出
														finish();
													} else if (clickedView == right) {// 群发
														// Items of type "question" and "patientteach" go
														// into separate buffers, and other types are
														// dropped. For example, question 3, patientteach 8,
														// question 5 gives "3,5," and "8,", and the trailing
														// comma is cut below to give "3,5" and "8".
														StringBuffer questionbuffer = new StringBuffer();
														StringBuffer slplanbuffer = new StringBuffer();
														if (plans != null && plans.size() > 0) {
															for (QuestionBean questionBean : plans) {
																if ("question".equals(questionBean.getType())) {
																	questionbuffer.append(questionBean.getId() + ",");
																} else if ("patientteach".equals(questionBean.getType())) {
																	slplanbuffer.append(questionBean.getId() + ",");
																}
															}
														}
														// No emptiness check here. In modes that hide the
														// text box, this is normally an empty string.
														java.lang.String message = et_send.getText().toString().trim();
														java.lang.String questiontId = "";
														java.lang.String slplan_Id = "";
														if (!TextUtils.isEmpty(questionbuffer.toString())) {
															questiontId = questionbuffer.substring(0, questionbuffer.length() - 1).toString();
														}
														if (!TextUtils.isEmpty(slplanbuffer.toString())) {
															slplan_Id = slplanbuffer.substring(0, slplanbuffer.length() - 1).toString();
														}
														// getStringExtra yields null for an absent key.
														// TextUtils.isEmpty is true for null, so every
														// filter reaches the task as a non-null string.
														if (TextUtils.isEmpty(patientid)) {
															patientid = "";
														}
														if (TextUtils.isEmpty(paitentname)) {
															paitentname = "";
														}
														if (TextUtils.isEmpty(endity)) {
															endity = "";
														}
														if (TextUtils.isEmpty(beginage)) {
															beginage = "";
														}
														if (TextUtils.isEmpty(endage)) {
															endage = "";
														}
														if (TextUtils.isEmpty(search_sex)) {
															search_sex = "";
														}
														if (TextUtils.isEmpty(search_tasgId)) {
															search_tasgId = "";
														}
														if (TextUtils.isEmpty(projectId)) {
															projectId = "";
														}
														// The constructor takes these thirteen values by
														// position, so their order must match its
														// parameters.
														ManageSendMessageAsyncTask asyncTask = new ManageSendMessageAsyncTask(ManageSendMessageContextActivity.this, patientid,
																paitentname, status, message, questiontId, slplan_Id, search_tasgId, endity, beginage,
																endage, search_sex, projectId);
														asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

															@Override
															public void onComplete(BaseBean bean) {
																// The server's message is shown whatever the
																// outcome. The screen closes only when success is
																// the string "true".
																PromptManager.showToast(ManageSendMessageContextActivity.this, bean.getContent());
																if ("true".equals(bean.getSuccess())) {
																	finish();
																}
															}
														});
														asyncTask.execute();
													} else if (clickedView == iv_add_type) {// 选择其他 表格项目
														if ("Table".equals(Type)) {
															Intent intent = new Intent(getApplicationContext(), QuestionTypeSelectedActivity.class);
															intent.putExtra("Activity", "ManageSendMessageContextActivity");
															intent.putExtra("TODO", "SendMessage");
															startActivity(intent);
														} else if ("Myself_table".equals(Type)) {
															Intent intent = new Intent(getApplicationContext(), QuestionMyselfActivity.class);
															intent.putExtra("Activity", "ManageSendMessageContextActivity");
															startActivity(intent);
														} else if ("sfplan".equals(Type)) {
															Intent intent = new Intent(getApplicationContext(), PatientTeachActivity.class);
															intent.putExtra("Activity", "ManageSendMessageContextActivity");
															startActivity(intent);
														}
													} else if (clickedView == iv_table) {// 选择模版 表
														// The dialog buttons close the dialog and then open
														// the same pickers as the add button. The null check
														// matters because sendTypeDialog exists only after
														// showDialog.
														if (sendTypeDialog != null) {
															sendTypeDialog.dismiss();
														}
														Intent intent = new Intent(getApplicationContext(), QuestionTypeSelectedActivity.class);
														intent.putExtra("Activity", "ManageSendMessageContextActivity");
														intent.putExtra("TODO", "SendMessage");
														startActivity(intent);
													} else if (clickedView == iv_myself_table) {// 选择自定义模版
														if (sendTypeDialog != null) {
															sendTypeDialog.dismiss();
														}
														Intent intent = new Intent(getApplicationContext(), QuestionMyselfActivity.class);
														intent.putExtra("Activity", "ManageSendMessageContextActivity");
														startActivity(intent);
													} else if (clickedView == iv_sfplan) {// 选择计划
														if (sendTypeDialog != null) {
															sendTypeDialog.dismiss();
														}
														Intent intent = new Intent(getApplicationContext(), PatientTeachActivity.class);
														intent.putExtra("Activity", "ManageSendMessageContextActivity");
														startActivity(intent);
													} else if (clickedView == iv_out) {// 退出dialog
														if (sendTypeDialog != null) {
															sendTypeDialog.dismiss();
														}
													}
												}
											};
}
