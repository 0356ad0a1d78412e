/*
 * Shows one research plan item for a patient as two tabbed lists: questionnaire forms in pull_plan
 * and attached images in pull_file. onCreate reads the patient and Plan extras, initView wires
 * views, adapters and swipe menus, and PlanQuestionTask then loads the first page of forms, while
 * attachments are fetched only when their tab is first opened. Swipe buttons send or delete rows
 * through async tasks whose listeners edit the shared lists plans and dcPicList in place. Camera,
 * album and form-picker screens are started for results, and onActivityResult merges what they
 * return; album picks are uploaded one task per image while a dialog counts completions.
 */
package com.fenvorio.doctor.activity.research;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.BrowserQuestonActivity;
import com.fenvorio.doctor.activity.EconCameraActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.activity.ProjectPlanQuestionActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.adapter.PlanQuestionAdapter;
import com.fenvorio.doctor.adapter.WriterCaseFileImageAdapter;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.HealthFileDcImageListAsyncTask;
import com.fenvorio.doctor.asynctask.PlanQuestionListAsynckTask;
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

import java.util.ArrayList;
import java.util.List;

public class ResearchPatientElvItemActivity extends BaseActivity {
	private TextView title, tv_history_file, tv_history_table, tv_plan_name, tv_plan_starttiem, tv_plan_forstarttime, tv_plan_forbigintiem, tv_plan_forendtiem, tv_plan_foralltime;
	private View back;
	/**
	 * Underline shared by the two tab labels: the active tab gets it as its bottom compound
	 * drawable and the other tab's drawable is cleared.
	 */
	private Drawable drawable;

	/**
	 * Filled from Intent extras and the Plan before setContentView; have and cyclemark later
	 * decide which plan summary block initView shows.
	 */
	private String patientname, PatientId, projectId, have, ProjectPatientId, ProjectMainId, cyclemark, executedate, planName,

	continueDateNum, startDateNum, executeTime, cycleDateNum;

	// 组件
	private List<QuestionBean> plans;
	private LinearLayout ll_price, ll_paiz, ll_xiangc, ll_bdfj, ll_plan_for_project, ll_plan_norforproject;

	private SwipeMenuListView pull_plan;
	private TextView tv_plan_add;
	// 权限控制
	private boolean isAuthorizePatiengFlag;
	private PlanQuestionAdapter adapter;
	private WriterCaseFileImageAdapter FileAdapter;
	/**
	 * Tells updateView whether the next result replaces plans (true) or is appended to it (false);
	 * pull-to-refresh, load-more and the form-picker result set it.
	 */
	private boolean Refresh = true;
	/**
	 * Page index sent with the next form-list request; reset to 0 on refresh, otherwise
	 * overwritten from the server's page value in updateView.
	 */
	private int page = 0;
	/**
	 * Compared only with the server's total record count to decide whether load-more is enabled;
	 * it is not sent with the request.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Stays true until the file tab is first opened, so the attachment list is fetched by a tab
	 * click only once.
	 */
	protected boolean chick_file = true;
	private List<HealthFileDCPicBean> dcPicList;
	private SwipeMenuCreator creator;
	private SwipeMenuCreator creatorfile;
	private SwipeMenuListView pull_file;
	/**
	 * Album request code; the other request codes used here (99, 100, 102, 999) appear as
	 * literals.
	 */
	private final int REQUEST_CODE_ALBUM = 101;
	/**
	 * Images picked in the album, refilled on each album result and then uploaded by uploadDCPic.
	 */
	private List<SysAlbumPicBean> selectedDCPicList;

	private Dialog progressDialog;
	private int uploadedPicSize; // 已上传图片数量。
	private int uploadPicTotalSize; // 上传图片总数量。
	private TextView uploadedSize, totalSize;
	/**
	 * Zero-based index into plans of the form last opened, read back when request 99 returns to
	 * flag that row.
	 */
	private int positions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras must be read before initView runs, because initView writes patientname and the
		// plan fields into the views.
		Intent intent = getIntent();
		patientname = intent.getStringExtra("patientname");
		PatientId = intent.getStringExtra("PatientId");
		projectId = intent.getStringExtra("projectId");
		have = intent.getStringExtra("have");
		ProjectPatientId = intent.getStringExtra("ProjectPatientId");

		isAuthorizePatiengFlag = intent.getBooleanExtra("isAuthorizePatiengFlag", false);
		// The plan extra is required: a missing one makes the getter calls below throw a
		// NullPointerException.
		Plan plan = (Plan) intent.getSerializableExtra("plan");
		ProjectMainId = plan.getProjectMainId();
		planName = plan.getProjectName();
		cyclemark = plan.getCycleMark();
		executedate = plan.getExecuteDate();
		continueDateNum = plan.getContinueDateNum();
		startDateNum = plan.getStartDateNum();
		executeTime = plan.getExecuteTime();
		cycleDateNum = plan.getCycleDateNum();

		// initView looks views up with findViewById, so the layout has to be set first.
		setContentView(R.layout.activity_plan_item_main);
		// 初始化，并设置监听
		initView();
		ll_bdfj.setVisibility(View.VISIBLE);

		// The forms tab starts active: it gets the underline, one pixel taller than the drawable's
		// minimum, and the file tab's drawable is cleared.
		drawable = getResources().getDrawable(R.drawable.type_bottom);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
		tv_history_table.setCompoundDrawables(null, null, null, drawable);
		tv_history_file.setCompoundDrawables(null, null, null, null);

		pull_plan.setVisibility(View.VISIBLE);
		pull_file.setVisibility(View.GONE);

		// Loads the first page (page is still 0) with a progress dialog; later reloads from pull
		// gestures pass false.
		PlanQuestionTask(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void changTatle() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		// Title is the patient name followed by the fixed suffix "的病历".
		title.setText(patientname + "的病历");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		tv_plan_add = (TextView) findViewById(R.id.tv_plan_add);
		tv_plan_name = (TextView) findViewById(R.id.tv_plan_name);
		tv_plan_starttiem = (TextView) findViewById(R.id.tv_plan_starttiem);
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
		ll_plan_norforproject = (LinearLayout) findViewById(R.id.ll_plan_norforproject);
		pull_plan = (SwipeMenuListView) findViewById(R.id.lvc_plan);
		pull_file = (SwipeMenuListView) findViewById(R.id.lvc_file);
		// Load-more on the form list stays off until updateView sees more than PAGE_SIZE records;
		// the file list has pull refresh and load-more both disabled.
		pull_plan.setPullLoadEnable(false);
		pull_file.setPullLoadEnable(false);
		pull_file.setPullRefreshEnable(false);

		// The adapters hold these list objects, so the code only mutates them and calls
		// notifyDataSetChanged; replacing the references would detach the adapters.
		dcPicList = new ArrayList<HealthFileDCPicBean>();
		FileAdapter = new WriterCaseFileImageAdapter(this, dcPicList);
		createSwipeMenuFile();
		pull_file.setMenuCreator(creatorfile);
		pull_file.setAdapter(FileAdapter);

		tv_plan_add.setOnClickListener(clickListener);

		plans = new ArrayList<QuestionBean>();
		adapter = new PlanQuestionAdapter(this, plans);
		createSwipeMenu();
		pull_plan.setMenuCreator(creator);
		pull_plan.setAdapter(adapter);
		// index is the tapped swipe button. Rows of view type 0 get two buttons (send, delete) and
		// type 1 rows get one (delete), so index 0 means delete when the menu has one item and
		// send otherwise. Example: a type-1 row, button 0 tapped, gives items 1 and starts
		// QuestionDeleteAsyckTask.
		pull_plan.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				final QuestionBean bean = plans.get(position);
				final String questionid = bean.getId();
				int items = menu.getMenuItems().size();
				switch (index) {
				case 0:
					// Users in an authorized project get a toast and no request; the same check
					// guards every edit action in this screen.
					if (isAuthorizePatiengFlag) {
						ResearchPatientElvItemActivity.this.showToast(ResearchPatientElvItemActivity.this, "授权项目只能修改本人添加患者信息", 0);
						break;
					}
					if (items == 1) {
						QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
						asyckTask.setShowProgressDialog(true);
						asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(ResearchPatientElvItemActivity.this, basebean.getContent());
								// Success is the string "true"; only then is the row removed
								// locally, at the position captured when the button was tapped.
								if ("true".equals(basebean.getSuccess())) {
									plans.remove(position);
									adapter.notifyDataSetChanged();
								}
								super.onComplete(basebean);
							}
						});
						asyckTask.execute();
					} else {
						QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(PatientId, questionid);
						SendasyckTask.setShowProgressDialog(true);
						SendasyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(ResearchPatientElvItemActivity.this, basebean.getContent());
								if ("true".equals(basebean.getSuccess())) {
									// A successful send keeps the row and only marks it visible,
									// so the adapter can redraw its state.
									bean.setVisibleAble(true);
									adapter.notifyDataSetChanged();
								}
								super.onComplete(basebean);
							}
						});
						SendasyckTask.execute();
					}
					break;
				// Only the two-button menu of view type 0 has an index 1, so this branch is always
				// a delete.
				case 1:
					if (isAuthorizePatiengFlag) {
						ResearchPatientElvItemActivity.this.showToast(ResearchPatientElvItemActivity.this, "授权项目只能修改本人添加患者信息", 0);
						break;
					}
					QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(ResearchPatientElvItemActivity.this, basebean.getContent());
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

		// Attachment rows carry a single delete button, so index 0 is the only case handled.
		pull_file.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				final HealthFileDCPicBean bean = dcPicList.get(position);
				final String fileid = bean.getPicId();
				switch (index) {
				case 0:
					if (isAuthorizePatiengFlag) {
						ResearchPatientElvItemActivity.this.showToast(ResearchPatientElvItemActivity.this, "授权项目只能修改本人添加患者信息", 0);
						break;
					}
					WriterFileDeleteAsyckTask asyckTask = new WriterFileDeleteAsyckTask(fileid, "TODO_TASK");
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(ResearchPatientElvItemActivity.this, basebean.getContent());
							if ("true".equals(basebean.getSuccess())) {
								dcPicList.remove(position);
								FileAdapter.notifyDataSetChanged();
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

		// Pull_Plan LOad
		pull_plan.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh restarts at page 0 and makes updateView replace the list; no
				// progress dialog is shown.
				Refresh = true;
				page = 0;
				PlanQuestionTask(false);

			}

			@Override
			public void onLoadMore() {
				// Load-more keeps the page value last returned by the server and has updateView
				// append the results.
				Refresh = false;
				PlanQuestionTask(false);

			}
		});

		// Labels are fixed prefixes followed by the raw strings taken from the Plan.
		tv_plan_name.setText(planName);
		tv_plan_starttiem.setText("执行时间：" + executedate);
		tv_plan_forbigintiem.setText("开始日期：" + startDateNum);
		tv_plan_forendtiem.setText("持续时间：" + continueDateNum);
		tv_plan_foralltime.setText("执行周期：" + cycleDateNum);
		tv_plan_forstarttime.setText("执行时间：" + executeTime);

		// With have "1", cyclemark "1" shows the cyclic block (start date, duration, cycle, time)
		// and "0" shows the single execution time; any other value, or have not "1", hides both
		// blocks and the plan name. Example: have "1" and cyclemark "0" leave only
		// ll_plan_norforproject visible.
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

		// 启动量表
		pull_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not treated as a data row, so list position n maps to plans index
				// n - 1; the index is kept in positions for the result of request 99.
				if (position >= 1) {
					positions = position - 1;
					QuestionBean bean = plans.get(positions);
					Intent intent = new Intent(ResearchPatientElvItemActivity.this, BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");

					// The form URL always gets type=1; in an authorized project
					// authorizePatiengFlag=true is appended as well.
					if (isAuthorizePatiengFlag) {
						intent.putExtra("KEY_URL", bean.getUrl() + "&type=1&authorizePatiengFlag=true");
					} else {
						intent.putExtra("KEY_URL", bean.getUrl() + "&type=1");
					}
					startActivityForResult(intent, 99);
				}
			}
		});
		pull_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same one-row offset as the form list before the attachment is looked up.
				if (position >= 1) {
					HealthFileDCPicBean bean = dcPicList.get(position - 1);
					showDCBigImg(bean);
				}
			}
		});
		selectedDCPicList = new ArrayList<SysAlbumPicBean>();
		// The upload dialog is built once here and reused by every upload batch.
		createUploadPicDialogProgress();
	}

	/**
	 * Progress dialog for album uploads; the user cannot dismiss it by touch or Back, so only
	 * uploadDCPic closes it.
	 */
	private void createUploadPicDialogProgress() {
		progressDialog = new Dialog(ResearchPatientElvItemActivity.this, R.style.econLittleProgressBar);
		View view = LayoutInflater.from(ResearchPatientElvItemActivity.this).inflate(R.layout.dialog_prograss_upload_pic, null);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);

		Window window = progressDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		float density = getResources().getDisplayMetrics().density;
		// Window size is in raw pixels chosen by screen density: density 3.0 or more gets 600x200,
		// otherwise 400x120 (for example, 2.75 gives 400x120).
		if (density >= 3.0) {
			window.setLayout(600, 200);
		} else {
			window.setLayout(400, 120);
		}
		// These two counters are rewritten by uploadDCPic as uploads complete.
		uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
		totalSize = (TextView) view.findViewById(R.id.totalSize);
	}

	/**
	 * Fetches the attachment images for ProjectPatientId and ProjectMainId; showDialog controls
	 * the task's progress dialog.
	 */
	private void WriterCaseFileAsyckTask(boolean showDialog) {
		HealthFileDcImageListAsyncTask dcListTask = new HealthFileDcImageListAsyncTask(ProjectPatientId, ProjectMainId, this);
		dcListTask.setShowProgressDialog(showDialog);
		dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				// A null result, or a null or empty image list, leaves the current dcPicList and
				// adapter untouched.
				if (bean != null) {
					HealthFileDCBean dcList = (HealthFileDCBean) bean;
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
	 * Requests the form list for the current page; how the result is merged is decided by Refresh
	 * inside updateView.
	 */
	private void PlanQuestionTask(boolean showprogressdialog) {
		PlanQuestionListAsynckTask asynckTask = new PlanQuestionListAsynckTask(this, projectId, ProjectMainId, PatientId, page);
		if (showprogressdialog) {
			asynckTask.setShowProgressDialog(true);
		} else {
			asynckTask.setShowProgressDialog(false);
		}

		asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				// The cast assumes the task delivers a QuestionListResultBean, and updateView
				// reads it without a null check.
				QuestionListResultBean resultBean = (QuestionListResultBean) bean;
				updateView(resultBean);
				super.onComplete(bean);
			}
		});
		asynckTask.execute();
	}

	/**
	 * One listener serves all clickable views and tells them apart by comparing object identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_plan_add) {
				if (isAuthorizePatiengFlag) {
					ResearchPatientElvItemActivity.this.showToast(ResearchPatientElvItemActivity.this, "授权项目只能修改本人添加患者信息", 0);
				} else {
					// The button's text doubles as the current mode: the tab clicks set it.
					// "＋添加附件" reveals the camera/album row ll_price, "＋添加表单" opens the form picker
					// with request 100, and any other text does nothing.
					String add = tv_plan_add.getText().toString().trim();
					if ("＋添加附件".equals(add)) {
						tv_plan_add.setVisibility(View.GONE);
						ll_price.setVisibility(View.VISIBLE);
					} else if ("＋添加表单".equals(add)) {
						Intent intent = new Intent(ResearchPatientElvItemActivity.this, ProjectPlanQuestionActivity.class);
						intent.putExtra("PatientId", PatientId);
						intent.putExtra("ProjectMainId", ProjectMainId);
						intent.putExtra("projectId", projectId);
						intent.putExtra("have", have);
						startActivityForResult(intent, 100);
					}
				}
			} else if (v == tv_history_file) {
				tv_plan_add.setText("＋添加附件");
				pull_plan.setVisibility(View.GONE);
				pull_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				// Only the first switch to the file tab fetches attachments; later switches show
				// the list as it is.
				if (chick_file) {
					WriterCaseFileAsyckTask(true);
					chick_file = false;
				}

			} else if (v == tv_history_table) {
				// Returning to forms hides the camera/album row and restores the add button that
				// the attachment mode hid.
				tv_plan_add.setText("＋添加表单");
				pull_plan.setVisibility(View.VISIBLE);
				pull_file.setVisibility(View.GONE);
				tv_plan_add.setVisibility(View.VISIBLE);
				ll_price.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, null);
				tv_history_table.setCompoundDrawables(null, null, null, drawable);
			} else if (v == ll_paiz) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					ResearchPatientElvItemActivity.this.requestPermissions(ResearchPatientElvItemActivity.this, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, new BaseActivity.RequestPermissionCallBack() {
						@Override
						public void granted() {
							Intent intent = new Intent(ResearchPatientElvItemActivity.this, EconCameraActivity.class);
							intent.putExtra("ProjectPatientId", ProjectPatientId);
							intent.putExtra("ProjectMainId", ProjectMainId);
							intent.putExtra("todo", "ProjectPlan");
							startActivityForResult(intent, 999);
							// Scrolls the attachment list to its current last row right after the
							// camera is launched.
							pull_file.setSelection(FileAdapter.getCount() - 1);
						}

						@Override
						public void denied() {
							Toast.makeText(ResearchPatientElvItemActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					Intent intent = new Intent(ResearchPatientElvItemActivity.this, EconCameraActivity.class);
					intent.putExtra("ProjectPatientId", ProjectPatientId);
					intent.putExtra("ProjectMainId", ProjectMainId);
					intent.putExtra("todo", "ProjectPlan");
					startActivityForResult(intent, 999);
					pull_file.setSelection(FileAdapter.getCount() - 1);
				}
			} else if (v == ll_xiangc) {
				// The album uses the same permission set and returns through REQUEST_CODE_ALBUM.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					ResearchPatientElvItemActivity.this.requestPermissions(ResearchPatientElvItemActivity.this, new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, new BaseActivity.RequestPermissionCallBack() {
						@Override
						public void granted() {
							Intent intent = new Intent(ResearchPatientElvItemActivity.this, SysAlbumShowActivity.class);
							startActivityForResult(intent, REQUEST_CODE_ALBUM);
						}

						@Override
						public void denied() {
							Toast.makeText(ResearchPatientElvItemActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
						}
					});
				} else {
					Intent intent = new Intent(ResearchPatientElvItemActivity.this, SysAlbumShowActivity.class);
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera/album row is collapsed on every result, including a cancel, so the add button
		// comes back.
		if (ll_price.getVisibility() == View.VISIBLE) {
			ll_price.setVisibility(View.GONE);
			tv_plan_add.setVisibility(View.VISIBLE);
		}
		// Only RESULT_OK with a non-null Intent is handled; every other result stops after the
		// collapse above.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// A form was added: page 0 is fetched again with Refresh true, so the list is
				// replaced and page is reset by updateView.
				if (requestCode == 100) {
					Refresh = true;
					PlanQuestionListAsynckTask asynckTask = new PlanQuestionListAsynckTask(this, projectId, ProjectMainId, PatientId, 0);
					asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {

						@Override
						public void onComplete(BaseBean bean) {
							QuestionListResultBean resultBean = (QuestionListResultBean) bean;
							updateView(resultBean);
							super.onComplete(bean);
						}
					});
					asynckTask.execute();
				} else if (requestCode == 99) {
					QuestionBean bean = plans.get(positions);
					bean.setNewFlag(true);
					adapter.notifyDataSetChanged();
				} else if (requestCode == 102) {
					pull_plan.setVisibility(View.GONE);
					pull_file.setVisibility(View.VISIBLE);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
					tv_history_file.setCompoundDrawables(null, null, null, drawable);
					tv_history_table.setCompoundDrawables(null, null, null, null);
					WriterCaseFileAsyckTask(true);
				} else if (requestCode == REQUEST_CODE_ALBUM) {
					SysAlbumPicListBean bean = (SysAlbumPicListBean) data.getSerializableExtra("KEY_SYSALBUM");
					if (bean != null) {
						selectedDCPicList.clear();
						selectedDCPicList.addAll(bean.getAlbumPicList());
						uploadDCPic();
					}
				} else if (requestCode == 999) {
					HealthFileDCBean dcBean = (HealthFileDCBean) data.getSerializableExtra("dcBean");
					dcPicList.addAll(dcBean.getDcPicList());
					FileAdapter.notifyDataSetChanged();
					pull_file.setSelection(FileAdapter.getCount() - 1);
				}
			}
		}
	}

	/**
	 * Both pull indicators are stopped first, whichever gesture triggered the load. On refresh the
	 * list is replaced and load-more is enabled only when the total exceeds PAGE_SIZE, e.g.
	 * records "23" enables it and "8" disables it. Appends keep the current load-more setting.
	 * Integer.valueOf throws NumberFormatException if records or page is not numeric.
	 */
	private void updateView(QuestionListResultBean listBean) {
		pull_plan.stopLoadMore();
		pull_plan.stopRefresh();
		if (Refresh) {
			plans.clear();
			plans.addAll(listBean.getQuestionList());
			adapter.notifyDataSetChanged();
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
			page = Integer.valueOf(listBean.getPage());
		}
	}

	/**
	 * 创建滑动菜单
	 */
	private void createSwipeMenu() {
		// Button order matters: the form swipe listener maps index 0 and 1 to these items. View
		// type 0 gets send then delete, type 1 only delete, and other types get no buttons.
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {

				case 0:
					SwipeMenuItem sendopenItem = new SwipeMenuItem(getApplicationContext());
					sendopenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.title_color)));
					// Width is 70 dp, converted to pixels by DataTools.dip2px.
					sendopenItem.setWidth(DataTools.dip2px(ResearchPatientElvItemActivity.this, 70));
					sendopenItem.setTitle("发送");
					sendopenItem.setTitleSize(13);
					sendopenItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(sendopenItem);

					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					deleteItem.setTitle("删除");
					deleteItem.setWidth(DataTools.dip2px(ResearchPatientElvItemActivity.this, 70));
					deleteItem.setTitleSize(13);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
					break;

				case 1:
					SwipeMenuItem deleteItem2 = new SwipeMenuItem(getApplicationContext());
					deleteItem2.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					deleteItem2.setTitle("删除");
					deleteItem2.setWidth(DataTools.dip2px(ResearchPatientElvItemActivity.this, 70));
					deleteItem2.setTitleSize(13);
					deleteItem2.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem2);
					break;
				}
			}
		};
	}

	@Override
	protected void initSingleLogic() {
	}

	/**
	 * 创建附件列表的滑动菜单
	 */
	private void createSwipeMenuFile() {
		// Every attachment row gets the same single delete button, whatever its view type.
		creatorfile = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
				deleteItem.setTitle("删除");
				deleteItem.setWidth(DataTools.dip2px(ResearchPatientElvItemActivity.this, 70));
				deleteItem.setTitleSize(13);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	/**
	 * Any dialog still showing is closed and the counters are reset. One DCPicUploadAsyncTask is
	 * then started per selected image without waiting for the others, each tagged with infoId
	 * "ProjectPatientId|ProjectMainId" and "ProjectPlan". An empty selection starts nothing and
	 * shows no dialog.
	 */
	private void uploadDCPic() {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (null != selectedDCPicList && selectedDCPicList.size() > 0) {
			uploadPicTotalSize = selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(String.valueOf(uploadedPicSize));
			totalSize.setText(String.valueOf(uploadPicTotalSize));
			progressDialog.show();
			for (int i = 0; i < uploadPicTotalSize; i++) {
				SysAlbumPicBean bean = selectedDCPicList.get(i);
				String infoId = ProjectPatientId + "|" + ProjectMainId;
				DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath(), infoId, "ProjectPlan");
				task.setShowProgressDialog(false);
				task.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean bean) {
						HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) bean;
						if (picUploadBean != null) {
							// The upload result carries its id in id, so it is copied into picId,
							// which the delete swipe action reads.
							picUploadBean.getPicBean().setPicId(picUploadBean.getPicBean().getId());
							dcPicList.add(picUploadBean.getPicBean());
							FileAdapter.notifyDataSetChanged();
							pull_file.setSelection(FileAdapter.getCount() - 1);
						}
						// The count advances even when a result is null, so the dialog closes
						// after the last completion. Example: 3 images show 1, 2, 3 of 3, and then
						// it is dismissed.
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
	 * Builds the gallery from every attachment as a BaseBean holding its id and big-image URL, and
	 * starts at the first entry whose URL equals the clicked one. Duplicate URLs open at the
	 * earliest match, and the index stays 0 if nothing matches.
	 */
	private void showDCBigImg(HealthFileDCPicBean bean) {
		GalleryBean gallery = new GalleryBean();
		List<BaseBean> list = new ArrayList<BaseBean>();
		int currentImgIndex = 0;
		String currentImgUrl = bean.getBigImage();

		if (null != dcPicList && dcPicList.size() > 0) {
			for (HealthFileDCPicBean b : dcPicList) {
				BaseBean bb = new BaseBean();
				bb.setId(b.getId());
				bb.setContent(b.getBigImage());
				list.add(bb);
			}

			if (null != list && list.size() > 0) {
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
		Intent intent = new Intent(ResearchPatientElvItemActivity.this, EconConversationGalleryActivity.class);
		intent.putExtra("galleryBean", gallery);
		startActivity(intent);
	}
}
