/*
 * Shows one patient's case record within a project plan as two switchable lists: question forms
 * loaded page by page, and attached images. onCreate reads the patient and the Plan from the
 * launching Intent, builds the views in initView, and loads the first form page; the attachment
 * list is fetched the first time its tab is opened. Swipe menus and click listeners start child
 * activities or network tasks, and onActivityResult dispatches on the request code to reload
 * forms, flag an answered form, reload or append attachments, upload album picks, or rename an
 * attachment. Fields such as page, Refresh, positions, picposition and PicId carry state from the
 * action that starts a request to the callback or result that completes it, and the have extra
 * ("1" or "0") selects which task constructors are used.
 */
package com.fenvorio.doctor.activity.econindex;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.BrowserQuestonActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.activity.InputEditActivity;
import com.fenvorio.doctor.activity.ProjectPlanQuestionActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.activity.research.ResearchAddFileInfoActivity;
import com.fenvorio.doctor.adapter.PlanQuestionAdapter;
import com.fenvorio.doctor.adapter.WriterCaseFileImageAdapter;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.FileRnameAsyckTask;
import com.fenvorio.doctor.asynctask.HealthFileDcImageListAsyncTask;
import com.fenvorio.doctor.asynctask.PlanQuestionListAsynckTask;
import com.fenvorio.doctor.asynctask.PlanQuestionUpdateTimeAsynckTask;
import com.fenvorio.doctor.asynctask.QuestionDeleteAsyckTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyckTask;
import com.fenvorio.doctor.asynctask.WriterFileDeleteAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.PulldownListView;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenu;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuCreator;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuItem;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PatientCaseItemActivity extends BaseActivity {
	/**
	 * pull_plan lists forms and pull_file lists attachments; the two tab labels toggle which one
	 * is visible, so only one is shown at a time.
	 */
	private SwipeMenuListView pull_plan,pull_file;
	private TextView title, tv_plan_name, tv_plan_ontiem,
			tv_plan_starttiem, tv_plan_forbigintiem, tv_plan_forendtiem,
			tv_plan_foralltime, tv_plan_forstarttime, tv_plan_add,
			tv_history_table, tv_history_file, uploadedSize, totalSize;
	private LinearLayout ll_bdfj, ll_plan_for_project, ll_plan_ontiem,
			ll_plan_norforproject, ll_price, ll_paiz, ll_xiangc;
	/**
	 * Created lazily by showDateDialog and then reused for every later opening.
	 */
	private DatePickerDialog dateDialog;
	private View back;
	private int mYear, mMonth, mDay;
	/**
	 * When isAuthorizePatiengFlag is true, every send, delete, rename and add action only shows a
	 * toast; initView forces it to true when Actions is "0".
	 */
	private boolean isAuthorizePatiengFlag, ShowfollowUpDate;
	/**
	 * The "1" default is replaced in onCreate by the Actions extra, which is null if the extra is
	 * absent. have picks the "1" or "0" variant of each list and upload task, and cyclemark picks
	 * which plan summary block is shown.
	 */
	private String Actions = "1", patientname, PatientId, ProjectMainId, projectId,
			have, infoId, planName, cyclemark, executedate, continueDateNum,
			startDateNum, executeTime, cycleDateNum, followUpDate;
	private Dialog progressDialog;
	private Drawable drawable;
	private File mCameraPicture;

	/**
	 * Backing list of FileAdapter; it is only changed in place (clear, addAll, add, remove) so the
	 * adapter keeps seeing the same list.
	 */
	private List<HealthFileDCPicBean> dcPicList;
	/**
	 * Pictures queued for the next uploadDCPic batch.
	 */
	private List<SysAlbumPicBean> selectedDCPicList;
	private WriterCaseFileImageAdapter FileAdapter;
	/**
	 * uploadPicTotalSize and uploadedPicSize drive the upload progress dialog; picposition is the
	 * attachment index chosen from the swipe menu and read again when the rename result arrives.
	 */
	private int uploadPicTotalSize, uploadedPicSize, picposition;
	/**
	 * Id of the attachment being renamed; it is set before InputEditActivity starts with request
	 * code 140 because the listener's locals are out of scope when onActivityResult runs.
	 */
	private String PicId;

	/**
	 * 表单接口
	 */
	private List<QuestionBean> plans;
	/**
	 * Index into plans of the form last opened with request code 99, so that the result can flag
	 * that form.
	 */
	private int positions;
	private PlanQuestionAdapter adapter;
	/**
	 * true makes the next updateView replace the form list; false makes it append.
	 */
	private boolean Refresh = true;
	/**
	 * Page number sent with each form request; updateView overwrites it with the page value the
	 * server returns.
	 */
	private int page = 0;
	/**
	 * Load-more is switched on only when the server reports more records than this, for example 25
	 * > 10 turns it on while 8 leaves it off.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Both creators are built only when Actions is not "0"; otherwise they stay null when handed
	 * to the lists.
	 */
	private SwipeMenuCreator creator,creatorfile;
	/**
	 * Stays true until the attachment tab has been opened once and triggered its first fetch.
	 */
	protected boolean chick_file = true;

	@Override
	protected void initSingleLogic() {
	}

	@Override
	public void changTatle() {

	}

	/**
	 * Other request codes are literals: 99 open form, 102 add file info, 120 add form, 140 rename,
	 * 999 in-app camera.
	 */
	private final int REQUEST_CODE_ALBUM = 100;
	private final int REQUEST_CODE_CAMERA = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before setContentView and initView because initView uses
		// patientname, Actions, have and the plan fields.
		Actions = getIntent().getStringExtra("Actions");
		patientname = getIntent().getStringExtra("patientname");
		PatientId = getIntent().getStringExtra("PatientId");
		projectId = getIntent().getStringExtra("projectId");
		have = getIntent().getStringExtra("have");
		infoId = getIntent().getStringExtra("infoId");
		isAuthorizePatiengFlag = getIntent().getBooleanExtra(
				"isAuthorizePatiengFlag", false);
		ShowfollowUpDate = getIntent().getBooleanExtra("followUpDate", false);
		// The plan extra must be present; its fields fill the plan summary texts and are sent with
		// the form, upload and date requests.
		Plan plan = (Plan) getIntent().getSerializableExtra("plan");
		ProjectMainId = plan.getProjectMainId();
		planName = plan.getProjectName();
		cyclemark = plan.getCycleMark();// 判断计划是否为无计划
		executedate = plan.getExecuteDate();
		continueDateNum = plan.getContinueDateNum();
		startDateNum = plan.getStartDateNum();
		executeTime = plan.getExecuteTime();
		cycleDateNum = plan.getCycleDateNum();
		followUpDate = plan.getFollowUpDate();
		setContentView(R.layout.activity_plan_item_main);
		initView();
		// 病例附件选择列表
		ll_bdfj.setVisibility(View.VISIBLE);
		// This drawable underlines the active tab, one pixel taller than its minimum height; it
		// starts under the form tab to match the visible form list.
		drawable = getResources().getDrawable(R.drawable.type_bottom);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight() + 1);
		tv_history_table.setCompoundDrawables(null, null, null, drawable);
		tv_history_file.setCompoundDrawables(null, null, null, null);

		// 显示病例表
		pull_plan.setVisibility(View.VISIBLE);
		pull_file.setVisibility(View.GONE);
		// Initial load of page 0 with a progress dialog; Refresh is still true, so the result
		// replaces the empty list.
		PlanQuestionTask(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		// Only a nonempty name gets the possessive suffix, so the title is either the name
		// followed by the record label or the record label alone; the field itself is overwritten.
		if (TextUtils.isEmpty(patientname)) {
			patientname = "";
		} else {
			patientname = patientname + "的";
		}
		title.setText(patientname + "病历");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		tv_plan_add = (TextView) findViewById(R.id.tv_plan_add);
		tv_plan_name = (TextView) findViewById(R.id.tv_plan_name);
		tv_plan_starttiem = (TextView) findViewById(R.id.tv_plan_starttiem);
		tv_plan_ontiem = (TextView) findViewById(R.id.tv_plan_ontiem);
		ll_plan_ontiem = (LinearLayout) findViewById(R.id.ll_plan_ontiem);
		// The follow-up date row appears only when the launch extra followUpDate is true.
		if (ShowfollowUpDate) {
			ll_plan_ontiem.setVisibility(View.VISIBLE);
		} else {
			ll_plan_ontiem.setVisibility(View.GONE);
		}
		ll_plan_for_project = (LinearLayout) findViewById(R.id.ll_plan_for_project);
		tv_plan_forbigintiem = (TextView) findViewById(R.id.tv_plan_forbigintiem);
		tv_plan_forendtiem = (TextView) findViewById(R.id.tv_plan_forendtiem);
		tv_plan_foralltime = (TextView) findViewById(R.id.tv_plan_foralltime);
		tv_plan_forstarttime = (TextView) findViewById(R.id.tv_plan_forstarttime);

		ll_bdfj = (LinearLayout) findViewById(R.id.ll_bdfj);
		tv_history_table = (TextView) findViewById(R.id.tv_history_table);
		tv_history_file = (TextView) findViewById(R.id.tv_history_file);
		ll_price = (LinearLayout) findViewById(R.id.casehistory_ll_price);
		ll_paiz = (LinearLayout) findViewById(R.id.caseinfo_ll_paiz);
		ll_xiangc = (LinearLayout) findViewById(R.id.caseinfo_ll_xiangc);
		ll_paiz.setOnClickListener(clickListener);
		ll_xiangc.setOnClickListener(clickListener);
		tv_history_table.setOnClickListener(clickListener);
		tv_history_file.setOnClickListener(clickListener);
		tv_plan_ontiem.setOnClickListener(clickListener);

		ll_plan_norforproject = (LinearLayout) findViewById(R.id.ll_plan_norforproject);

		pull_plan = (SwipeMenuListView) findViewById(R.id.lvc_plan);
		pull_file = (SwipeMenuListView) findViewById(R.id.lvc_file);
		// Both lists start without load-more; updateView enables it on the form list when there
		// are enough records. The file list also has pull-to-refresh disabled, so it reloads only
		// through WriterCaseFileAsyckTask.
		pull_plan.setPullLoadEnable(false);
		pull_file.setPullLoadEnable(false);
		pull_file.setPullRefreshEnable(false);

		/**
		 * 附件部分
		 */
		dcPicList = new ArrayList<HealthFileDCPicBean>();
		FileAdapter = new WriterCaseFileImageAdapter(this, dcPicList);

		// Actions "0" is a read-only mode: the add button is hidden and no swipe menus are
		// created.
		if ("0".equals(Actions)) {
			isAuthorizePatiengFlag = true;
			tv_plan_add.setVisibility(View.GONE);
		} else {
			createSwipeMenu();
			createSwipeMenuFile();
			tv_plan_add.setVisibility(View.VISIBLE);
			tv_plan_add.setText("＋添加表单");
		}
		pull_file.setMenuCreator(creatorfile);
		pull_file.setAdapter(FileAdapter);
		tv_plan_add.setOnClickListener(clickListener);

		/**
		 * 表单部分
		 */
		plans = new ArrayList<QuestionBean>();
		adapter = new PlanQuestionAdapter(this, plans);
		pull_plan.setMenuCreator(creator);
		pull_plan.setAdapter(adapter);
		pull_plan
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {// 动态菜单点击
					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						// The form is taken at the position the swipe list reports, and its id is
						// captured for the delete or send request.
						final QuestionBean bean = plans.get(position);
						final String questionid = bean.getId();
						// The menu size tells which menu was built: a type 1 row has one item
						// (delete) and a type 0 row has two (send, delete). So index 0 deletes on
						// a one-item menu and sends on a two-item menu.
						int items = menu.getMenuItems().size();
						switch (index) {
						case 0:
							if (isAuthorizePatiengFlag) {
								showToast(PatientCaseItemActivity.this,
										"只能修改本人添加的患者信息", Toast.LENGTH_SHORT);
							} else if (items == 1) {
								QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(
										questionid);
								asyckTask.setShowProgressDialog(true);
								asyckTask
										.setCompleteListener(new AsyncTaskCompleteListener() {
											@Override
											public void onComplete(
													BaseBean basebean) {
												PromptManager
														.showToast(
																PatientCaseItemActivity.this,
																basebean.getContent());
												// The row is removed locally only when the server
												// reports success as the string "true"; the removal
												// uses the position captured when the menu was
												// tapped.
												if ("true".equals(basebean
														.getSuccess())) {
													plans.remove(position);
													adapter.notifyDataSetChanged();
												}
												super.onComplete(basebean);
											}
										});
								asyckTask.execute();
							} else {
								QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(
										PatientId, questionid);
								SendasyckTask.setShowProgressDialog(true);
								SendasyckTask
										.setCompleteListener(new AsyncTaskCompleteListener() {
											@Override
											public void onComplete(
													BaseBean basebean) {
												PromptManager
														.showToast(
																PatientCaseItemActivity.this,
																basebean.getContent());
												if ("true".equals(basebean
														.getSuccess())) {
													// After a successful send, the form is marked
													// visible and redrawn in place without reloading the
													// list.
													bean.setVisibleAble(true);
													adapter.notifyDataSetChanged();
												}
												super.onComplete(basebean);
											}
										});
								SendasyckTask.execute();
							}
							break;
						// Index 1 exists only on two-item menus, where it is delete.
						case 1:
							if (isAuthorizePatiengFlag) {
								showToast(PatientCaseItemActivity.this,
										"只能修改本人添加的患者信息", Toast.LENGTH_SHORT);
							} else {
								QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(
										questionid);
								asyckTask.setShowProgressDialog(true);
								asyckTask
										.setCompleteListener(new AsyncTaskCompleteListener() {
											@Override
											public void onComplete(
													BaseBean basebean) {
												PromptManager
														.showToast(
																PatientCaseItemActivity.this,
																basebean.getContent());
												if ("true".equals(basebean
														.getSuccess())) {
													plans.remove(position);
													adapter.notifyDataSetChanged();
												}
												super.onComplete(basebean);
											}
										});
								asyckTask.execute();
							}
							break;
						}
						return false;
					}
				});

		/**
		 * 附件点击监听
		 */
		pull_file
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {// 附件的动态菜单
					@Override
					public boolean onMenuItemClick(final int position,
							SwipeMenu menu, int index) {
						// picposition and PicId are saved for the rename path, whose result
						// arrives later in onActivityResult.
						picposition = position;
						final HealthFileDCPicBean bean = dcPicList
								.get(position);
						final String fileid = bean.getPicId();
						final String Remark = bean.getRemark();
						PicId = bean.getPicId();
						switch (index) {
						case 0:
							if (isAuthorizePatiengFlag) {
								showToast(PatientCaseItemActivity.this,
										"只能修改本人添加的患者信息", Toast.LENGTH_SHORT);
							} else {
								Intent intent2 = new Intent(
										PatientCaseItemActivity.this,
										InputEditActivity.class);
								intent2.putExtra("KEY_TITLE", "重命名");
								intent2.putExtra("KEY_STRING", Remark);
								// Request code 140 is handled in onActivityResult, which sends the
								// new remark to the server for PicId.
								startActivityForResult(intent2, 140);
							}
							break;
						case 1:
							if (isAuthorizePatiengFlag) {
								showToast(PatientCaseItemActivity.this,
										"只能修改本人添加的患者信息", Toast.LENGTH_SHORT);
							} else {
								WriterFileDeleteAsyckTask asyckTask = new WriterFileDeleteAsyckTask(
										fileid, "TODO_TASK");
								asyckTask.setShowProgressDialog(true);
								asyckTask
										.setCompleteListener(new AsyncTaskCompleteListener() {
											@Override
											public void onComplete(
													BaseBean basebean) {
												PromptManager
														.showToast(PatientCaseItemActivity.this,
																basebean.getContent());
												if ("true".equals(basebean
														.getSuccess())) {
													dcPicList.remove(position);
													FileAdapter
															.notifyDataSetChanged();
												}
												super.onComplete(basebean);
											}
										});
								asyckTask.execute();
							}
							break;
						}
						return false;
					}
				});

		/**
		 * 上下拉刷新组件
		 */
		pull_plan
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh resets to page 0 and replace mode. Load-more keeps the
						// page last returned by the server and appends to the list.
						Refresh = true;
						page = 0;
						PlanQuestionTask(false);
					}

					@Override
					public void onLoadMore() {
						Refresh = false;
						PlanQuestionTask(false);
					}
				});

		tv_plan_name.setText(planName);
		tv_plan_starttiem.setText("计划日期：" + executedate);
		tv_plan_forbigintiem.setText("开始日期：" + startDateNum);
		tv_plan_forendtiem.setText("持续时间：" + continueDateNum);
		tv_plan_foralltime.setText("执行周期：" + cycleDateNum);
		tv_plan_forstarttime.setText("执行时间：" + executeTime);

		// With have "1", cyclemark "1" shows the cyclic plan details and "0" shows the other
		// block; any other cyclemark, or have not "1", hides both blocks and the plan name.
		if ("1".equals(have)) {
			if ("1".equals(cyclemark)) {
				ll_plan_for_project.setVisibility(View.VISIBLE);
				ll_plan_norforproject.setVisibility(View.GONE);
			} else if ("0".equals(cyclemark)) {
				ll_plan_for_project.setVisibility(View.GONE);
				ll_plan_norforproject.setVisibility(View.VISIBLE);
			} else {
				ll_plan_for_project.setVisibility(View.GONE);
				ll_plan_norforproject.setVisibility(View.GONE);
				tv_plan_name.setVisibility(View.GONE);
			}
		} else {
			ll_plan_norforproject.setVisibility(View.GONE);
			ll_plan_for_project.setVisibility(View.GONE);
			tv_plan_name.setVisibility(View.GONE);
		}

		/**
		 * 表单的点击监听
		 */
		pull_plan.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the pull list header, so rows are offset by one: tapping the first
				// form gives position 1 and plans index 0.
				if (position >= 1) {
					positions = position - 1;
					QuestionBean bean = plans.get(positions);
					Intent intent = new Intent(PatientCaseItemActivity.this,
							BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE",
							"QUESTION_LIST_ITEM");
					// Authorized viewers get an extra query flag, so a URL ending "...id=5"
					// becomes "...id=5&type=1&authorizePatiengFlag=true"; others get only
					// "&type=1".
					if (isAuthorizePatiengFlag) {
						intent.putExtra("KEY_URL",
								bean.getUrl() + "&type=1&authorizePatiengFlag=" + true);
					} else {
						intent.putExtra("KEY_URL",
								bean.getUrl() + "&type=1");
					}
					startActivityForResult(intent, 99);
				}
			}
		});

		/**
		 * 附件的点击监听
		 */
		pull_file.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the same one-row header offset as the form list.
				if (position >= 1) {
					HealthFileDCPicBean bean = dcPicList.get(position - 1);
					showDCBigImg(bean);
				}
			}
		});
		selectedDCPicList = new ArrayList<SysAlbumPicBean>();

		// The dialog and the date are set up last; setDateTime writes to tv_plan_ontiem, which
		// must already be found.
		createUploadPicDialogProgress();
		setDateTime();
	}

	/**
	 * 创建上传进度对话框
	 */
	private void createUploadPicDialogProgress() {
		// Non-cancelable dialog that shows uploaded and total counts; uploadDCPic shows it and its
		// callbacks dismiss it.
		progressDialog = new Dialog(PatientCaseItemActivity.this,
				R.style.econLittleProgressBar);
		View view = LayoutInflater.from(PatientCaseItemActivity.this).inflate(
				R.layout.dialog_prograss_upload_pic, null);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);

		Window window = progressDialog.getWindow();
		window.setGravity(Gravity.CENTER);

		float scale =getResources().getDisplayMetrics().density;

		// Screens with density 3 or more get 600 by 200 pixels and all others get 400 by 120;
		// these are raw pixels, not dp.
		if (scale >= 3) {
			window.setLayout(600, 200);
		} else {
			window.setLayout(400, 120);
		}
		uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
		totalSize = (TextView) view.findViewById(R.id.totalSize);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on view identity against the fields found in initView.
			if (v == back) {
				finish();
			} else if (v == tv_plan_add) {// 添加附件表单
				if (isAuthorizePatiengFlag) {
					showToast(PatientCaseItemActivity.this, "只能修改本人添加的患者信息",
							Toast.LENGTH_SHORT);
				} else if ("1".equals(have)) {
					String add = tv_plan_add.getText().toString().trim();
					if ("＋添加附件".equals(add)) {
						tv_plan_add.setVisibility(View.GONE);
						ll_price.setVisibility(View.VISIBLE);
					} else if ("＋添加表单".equals(add)) {
						Intent intent = new Intent(
								PatientCaseItemActivity.this,
								ProjectPlanQuestionActivity.class);
						intent.putExtra("PatientId", PatientId);
						intent.putExtra("ProjectMainId", ProjectMainId);
						intent.putExtra("projectId", projectId);
						intent.putExtra("have", have);
						startActivityForResult(intent, 120);
					}
				} else if ("0".equals(have)) {
					Intent intent = new Intent(PatientCaseItemActivity.this,
							ResearchAddFileInfoActivity.class);
					intent.putExtra("infoId", infoId);
					startActivityForResult(intent, 102);
				}
			} else if (v == tv_history_file) { // 病历附件
				// In Actions "1" mode, switching tabs relabels the add button, and that label is
				// what the add-button branch reads, so the relabeling changes what the button
				// does.
				if ("1".equals(Actions)) {
					tv_plan_add.setVisibility(View.VISIBLE);
					tv_plan_add.setText("＋添加附件");
					ll_price.setVisibility(View.GONE);
				}
				pull_plan.setVisibility(View.GONE);
				pull_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null,
						drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				// Attachments are fetched only the first time this tab is chosen; later switches
				// show the list already held.
				if (chick_file) {
					WriterCaseFileAsyckTask(true);
					chick_file = false;
				}
			} else if (v == tv_history_table) { // 病历表单
				if ("1".equals(Actions)) {
					tv_plan_add.setVisibility(View.VISIBLE);
					tv_plan_add.setText("＋添加表单");
					ll_price.setVisibility(View.GONE);
				}
				pull_plan.setVisibility(View.VISIBLE);
				pull_file.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, null);
				tv_history_table.setCompoundDrawables(null, null, null,
						drawable);
			} else if (v == ll_paiz) {// 拍照
				// On API 23 and above, the camera screen opens only from the granted callback
				// after camera and storage permissions are requested; older versions open it
				// directly.
				if (Build.VERSION.SDK_INT >= 23) {
					requestPermissions(PatientCaseItemActivity.this,
							new String[] { Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE },
							new RequestPermissionCallBack() {
								@Override
								public void granted() {
									 Intent intent = new Intent(PatientCaseItemActivity.this, EconCameraActivity.class);
									 intent.putExtra("ProjectPatientId", infoId);
									 intent.putExtra("ProjectMainId", ProjectMainId);
									 intent.putExtra("todo", "ProjectPlan");
									 startActivityForResult(intent, 999);
									 pull_file.setSelection(FileAdapter.getCount() - 1);
								}

								@Override
								public void denied() {
									Toast.makeText(PatientCaseItemActivity.this,
											"部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
								}
							});
				} else {
					Intent intent = new Intent(PatientCaseItemActivity.this, EconCameraActivity.class);
					intent.putExtra("ProjectPatientId", infoId);
					intent.putExtra("ProjectMainId", ProjectMainId);
					intent.putExtra("todo", "ProjectPlan");
					startActivityForResult(intent, 999);
					pull_file.setSelection(FileAdapter.getCount() - 1);
				}
			} else if (v == ll_xiangc) {// 相册
				// The album picker uses the same permission gate as the camera branch and returns
				// through REQUEST_CODE_ALBUM.
				if (Build.VERSION.SDK_INT >= 23) {
					requestPermissions(PatientCaseItemActivity.this,
							new String[] { Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE },
							new RequestPermissionCallBack() {
								@Override
								public void granted() {
									 Intent intent = new Intent(PatientCaseItemActivity.this, SysAlbumShowActivity.class);
									 startActivityForResult(intent,REQUEST_CODE_ALBUM);
								}

								@Override
								public void denied() {
									Toast.makeText(PatientCaseItemActivity.this,
											"部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
								}

							});
				} else {
					Intent intent = new Intent(PatientCaseItemActivity.this, SysAlbumShowActivity.class);
					startActivityForResult(intent,REQUEST_CODE_ALBUM);
				}
			} else if (v == tv_plan_ontiem) {
				showDateDialog();
			}
		}
	};

	/**
	 * 病例附件
	 */
	private void WriterCaseFileAsyckTask(boolean showDialog) {
		HealthFileDcImageListAsyncTask dcListTask = null;
		// have "1" queries attachments by infoId and ProjectMainId, and have "0" by infoId only.
		if ("1".equals(have)) {
			dcListTask = new HealthFileDcImageListAsyncTask(infoId,ProjectMainId, this);
		} else if ("0".equals(have)) {
			dcListTask = new HealthFileDcImageListAsyncTask(this, infoId);
		}
		dcListTask.setShowProgressDialog(showDialog);
		dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				if (bean != null) {
					HealthFileDCBean dcList = (HealthFileDCBean) bean;
					// The list is replaced only when the response holds at least one picture; a
					// null or empty result leaves the current entries displayed.
					if (dcList.getDcPicList() != null && dcList.getDcPicList().size() > 0) {
						dcPicList.clear();
						dcPicList.addAll(dcList.getDcPicList());
						FileAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		dcListTask.execute();
	}

	/**
	 * 表单请求
	 */
	private void PlanQuestionTask(boolean showprogressdialog) {
		PlanQuestionListAsynckTask asynckTask = null;
		// The "0" variant also sends executedate and planName. The current page and Refresh state
		// decide what updateView does with the result.
		if ("1".equals(have)) {
			asynckTask = new PlanQuestionListAsynckTask(
					PatientCaseItemActivity.this, projectId, ProjectMainId,
					PatientId, page);
		} else if ("0".equals(have)) {
			asynckTask = new PlanQuestionListAsynckTask(
					PatientCaseItemActivity.this, projectId, ProjectMainId,
					PatientId, page, executedate, planName);
		}
		if (showprogressdialog) {
			asynckTask.setShowProgressDialog(true);
		} else {
			asynckTask.setShowProgressDialog(false);
		}
		asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				QuestionListResultBean resultBean = (QuestionListResultBean) bean;
				updateView(resultBean);
				super.onComplete(bean);
			}
		});
		asynckTask.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity, including cancelled ones, collapses the camera/album row and
		// restores the add button.
		if (ll_price.getVisibility() == View.VISIBLE) {
			ll_price.setVisibility(View.GONE);
			tv_plan_add.setVisibility(View.VISIBLE);
		}
		// Every request-code branch in this block needs RESULT_OK and a non-null Intent.
		if (resultCode == Activity.RESULT_OK && data != null) {
			// 表单添加
			if (requestCode == 120) {
				// After a form is added the first page is requested again and replaces the list.
				Refresh = true;
				// The have "1" branch sends page 0 explicitly, while the have "0" branch sends the
				// current page field; neither sets a progress dialog here.
				PlanQuestionListAsynckTask asynckTask = null;
				if ("1".equals(have)) {
					asynckTask = new PlanQuestionListAsynckTask(
							PatientCaseItemActivity.this, projectId,
							ProjectMainId, PatientId, 0);
				} else if ("0".equals(have)) {
					asynckTask = new PlanQuestionListAsynckTask(
							PatientCaseItemActivity.this, projectId,
							ProjectMainId, PatientId, page, executedate,
							planName);
				}
				asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						QuestionListResultBean resultBean = (QuestionListResultBean) bean;
						updateView(resultBean);
						super.onComplete(bean);
					}
				});
				asynckTask.execute();
			}
			// 表单内添加答案
			else if (requestCode == 99) {
				// positions was set by the form item click that launched request 99.
				plans.get(positions).setNewFlag(true);
				adapter.notifyDataSetChanged();
			}
			// 附件添加
			else if (requestCode == 102) {
				// Switches to the attachment tab and reloads it with a dialog; chick_file is left
				// unchanged, so if the tab had not been opened yet, opening it fetches once more.
				pull_plan.setVisibility(View.GONE);
				pull_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null,
						drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				WriterCaseFileAsyckTask(true);
			}
			// 相册添加
			else if (requestCode == REQUEST_CODE_ALBUM) {
				SysAlbumPicListBean bean = (SysAlbumPicListBean) data
						.getSerializableExtra("KEY_SYSALBUM");

				if (bean != null) {
					selectedDCPicList.clear();
					selectedDCPicList.addAll(bean.getAlbumPicList());
					uploadDCPic();
				}
			}
			// 摄像头请求
			else if (requestCode == 999) {
				// The camera screen returns a HealthFileDCBean whose pictures are appended to the
				// current list rather than replacing it, and the list then scrolls to the end.
				HealthFileDCBean dcBean = (HealthFileDCBean) data.getSerializableExtra("dcBean");
				dcPicList.addAll(dcBean.getDcPicList());
				FileAdapter.notifyDataSetChanged();
				pull_file.setSelection(FileAdapter.getCount() - 1);
			}
			// 附件重命名
			else if (requestCode == 140) {
				// The new remark comes back from InputEditActivity and is applied locally to the
				// entry at picposition only after the server reports success.
				final String remark = data.getStringExtra("KEY_STRING");
				FileRnameAsyckTask asyckTask = new FileRnameAsyckTask(PicId, remark);
				asyckTask.setShowProgressDialog(true);
				asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean basebean) {
						PromptManager.showToast(PatientCaseItemActivity.this, basebean.getContent());
						if ("true".equals(basebean.getSuccess())) {
							HealthFileDCPicBean dcPicBean = dcPicList.get(picposition);
							dcPicBean.setRemark(remark);
							FileAdapter.notifyDataSetChanged();
						}
						super.onComplete(basebean);
					}
					});
				asyckTask.execute();
			}
		}
		if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CAMERA && null != mCameraPicture) {
			// 相机拍照
			String path = mCameraPicture.getAbsolutePath();
			SysAlbumPicBean bean = new SysAlbumPicBean();
			bean.setPicPath(path);
			selectedDCPicList.clear();
			selectedDCPicList.add(bean);
			uploadDCPic();
		}
	}

	private void updateView(QuestionListResultBean listBean) {
			// Both indicators are stopped whichever gesture started the request.
			pull_plan.stopLoadMore();
			pull_plan.stopRefresh();
			if (Refresh) {// 刷新操作
				plans.clear();
				plans.addAll(listBean.getQuestionList());
				adapter.notifyDataSetChanged();
				// records and page arrive as strings. Load-more is re-evaluated only on the
				// replace path; appends keep whatever setting the last refresh made.
				int records = Integer.valueOf(listBean.getRecords());
				page = Integer.valueOf(listBean.getPage());
				if (records > PAGE_SIZE) {
					pull_plan.setPullLoadEnable(true);
				} else {
					pull_plan.setPullLoadEnable(false);
				}
			} else {
				plans.addAll(listBean.getQuestionList());
				adapter.notifyDataSetChanged();
				// The stored page is the server's value, and the next load-more sends it
				// unchanged.
				page = Integer.valueOf(listBean.getPage());
			}
	}

	/**
	 * 表单侧滑菜单
	 */
	private void createSwipeMenu() {
		// 已发送的和未发送的滑动删除
		creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// The row's view type picks the menu: type 0 gets send then delete, and type 1
				// gets only delete. onMenuItemClick depends on this item count and order, and each
				// item is 70 dp wide.
				switch (menu.getViewType()) {
				// 未发送状态
				case 0:
					SwipeMenuItem sendopenItem = new SwipeMenuItem(getApplicationContext());
					sendopenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.title_color)));
					sendopenItem.setWidth(DataTools.dip2px(PatientCaseItemActivity.this, 70));
					sendopenItem.setTitle("发送");
					sendopenItem.setTitleSize(13);
					sendopenItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(sendopenItem);

					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					deleteItem.setTitle("删除");
					deleteItem.setWidth(DataTools.dip2px(PatientCaseItemActivity.this, 70));
					deleteItem.setTitleSize(13);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					break;
				// 已发送状态
				case 1:
					SwipeMenuItem deleteItem2 = new SwipeMenuItem(getApplicationContext());
					deleteItem2.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					deleteItem2.setTitle("删除");
					deleteItem2.setWidth(DataTools.dip2px(PatientCaseItemActivity.this, 70));
					deleteItem2.setTitleSize(13);
					deleteItem2.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem2);
					break;
				}
			}
		};
	}

	/**
	 * 附件侧滑菜单
	 */
	private void createSwipeMenuFile() {
		creatorfile = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// Index 0 is rename and index 1 is delete, matching the switch in the pull_file
				// menu listener.
				SwipeMenuItem sendopenItem = new SwipeMenuItem(getApplicationContext());
				sendopenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.title_color)));
				sendopenItem.setWidth(DataTools.dip2px(PatientCaseItemActivity.this, 70));
				sendopenItem.setTitle("重命名");
				sendopenItem.setTitleSize(13);
				sendopenItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(sendopenItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
				deleteItem.setTitle("删除");
				deleteItem.setWidth(DataTools.dip2px(PatientCaseItemActivity.this, 70));
				deleteItem.setTitleSize(13);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	/**
	 * 上传图片
	 */
	private void uploadDCPic() {
		// Dismissing first resets a dialog that may still be showing from an earlier batch before
		// the counters restart.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
			uploadPicTotalSize = selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(String.valueOf(uploadedPicSize));
			totalSize.setText(String.valueOf(uploadPicTotalSize));
			progressDialog.show();
			// One upload task per picture is started in the loop. Each callback counts toward the
			// total even when its result is null, so the dialog closes once every task has
			// reported; for example, 3 pictures show 0/3 and the dialog is dismissed when the
			// third callback brings the count to 3.
			for (int i = 0; i < uploadPicTotalSize; i++) {
				SysAlbumPicBean bean = selectedDCPicList.get(i);
				// The upload target joins infoId and ProjectMainId with a vertical bar.
				String uploadInfoId = infoId + "|" + ProjectMainId;
				DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this,bean.getPicPath(), uploadInfoId, "ProjectPlan");
				task.setShowProgressDialog(false);
				task.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) bean;
						if (picUploadBean != null) {
							// The returned id is copied into picId because the rename and delete
							// paths read getPicId.
							picUploadBean.getPicBean().setPicId(picUploadBean.getPicBean().getId());
							dcPicList.add(picUploadBean.getPicBean());
							FileAdapter.notifyDataSetChanged();
							pull_file.setSelection(FileAdapter.getCount() - 1);
						}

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
	 * 查看大图
	 */
	private void showDCBigImg(HealthFileDCPicBean bean) {
		GalleryBean gallery = new GalleryBean();
		List<BaseBean> list = new ArrayList<BaseBean>();
		int currentImgIndex = 0;

		// Builds an id and big-image-URL entry for every attachment and opens the gallery at the
		// first entry whose URL equals the tapped one; with no match the index stays 0, and
		// duplicate URLs resolve to the earliest.
		String currentImgUrl = bean.getBigImage();

		if (dcPicList != null && dcPicList.size() > 0) {
			for (HealthFileDCPicBean picBean : dcPicList) {
				BaseBean imgBean = new BaseBean();
				imgBean.setId(picBean.getId());
				imgBean.setContent(picBean.getBigImage());
				list.add(imgBean);
			}

			// 查找当前选择了哪个图片
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					BaseBean img = list.get(i);
					if (currentImgUrl.equals(img.getContent())) {
						currentImgIndex = i;
						break;
					}
				}
			}
		}
		gallery.setImgList(list);
		gallery.setCurrentItemIndex(currentImgIndex);

		Intent intent = new Intent(PatientCaseItemActivity.this,
				EconConversationGalleryActivity.class);
		intent.putExtra("galleryBean", gallery);
		startActivity(intent);
	}

	/**
	 * 设置当前日期时间
	 */
	private void setDateTime() {
		// With no stored follow-up date, the picker defaults to today and the label is left as
		// laid out. Otherwise the date is parsed as yyyy-MM-dd; a parse failure keeps the current
		// time, and the label is filled either way.
		if (TextUtils.isEmpty(followUpDate)) {
			final Date date = new Date();
			final Calendar c = Calendar.getInstance();
			c.setTime(date);
			mYear = c.get(Calendar.YEAR);
			// Calendar months are zero-based, so display code adds 1.
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			try {
				date = sdf.parse(followUpDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			final Calendar c = Calendar.getInstance();
			c.setTime(date);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			updateDateDisplay();
		}
	}

	/**
	 * 更新日期显示
	 */
	private void updateDateDisplay() {
		// Pads month and day to two digits: mMonth 2 and mDay 5 give "-03-05".
		tv_plan_ontiem.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay));
	}

	private void showDateDialog() {
		// Created once; updateDate resets the picker to the current fields on each opening.
		if (null == dateDialog) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// 记录所选日期
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// This local value shadows the followUpDate field, which the new choice does not
			// update.
			String followUpDate = mYear + "-"
					+ ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
					+ "-" + ((mDay < 10) ? ("0" + mDay) : mDay);

			PlanQuestionUpdateTimeAsynckTask asynckTask = new PlanQuestionUpdateTimeAsynckTask(
					PatientCaseItemActivity.this, projectId, ProjectMainId,
					PatientId, followUpDate,executedate);
			asynckTask.setShowProgressDialog(true);
			asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean bean) {
					showToast(PatientCaseItemActivity.this, bean.getContent(),
							Toast.LENGTH_SHORT);
					if ("true".equals(bean.getSuccess())) {
						updateDateDisplay();
					}
					super.onComplete(bean);
				}
			});
			asynckTask.execute();
		}
	};
}
