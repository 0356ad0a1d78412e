/*
 * Shows one patient's plan item on two tabs: a paged list of question forms and a list of uploaded
 * document images. onCreate reads the patient and Plan extras, initView builds the lists and swipe
 * menus, and PlanQuestionTask loads forms whose results pass through updateView into plans. Other
 * screens are started with startActivityForResult, and onActivityResult routes their request codes
 * (99, 102, 140, 150, 999, REQUEST_CODE_ALBUM) to refresh forms, mark one as new, rename or reload
 * images, or upload album picks. Fields such as page, Refresh, positions, picposition and PicId
 * hold what a user action chose until the later async callback or result reads it.
 */
package com.fenvorio.doctor.activity;

import android.Manifest;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ManagePatientElvItemActivity extends BaseActivity{

	
	
	
	private PlanQuestionAdapter adapter;
	private SwipeMenuListView pull_plan;
	private LinearLayout ll_bdfj, ll_price,ll_paiz,ll_xiangc;
	private View back;
	/**
	 * Index into dcPicList of the image whose swipe menu was last used; the rename result (request
	 * 140) updates the remark of the bean at this index.
	 */
	protected int picposition;
	private SwipeMenuListView pull_file;
	private SwipeMenuCreator creator, creatorfile;
	private LinearLayout ll_plan_ontiem,ll_plan_norforproject,ll_plan_for_project;
	private TextView tv_plan_name,tv_plan_add,tv_plan_starttiem,tv_plan_ontiem,tv_plan_forbigintiem,tv_plan_forendtiem,tv_plan_foralltime,tv_plan_forstarttime,tv_history_table, tv_history_file,title;
	private List<QuestionBean> plans;
	/**
	 * page is sent with every form-list request; a pull refresh resets it to 0 and updateView
	 * replaces it with the page value the server returns. positions is the plans index of the form
	 * last opened, read back when request 99 returns.
	 */
	private int page = 0, positions;
	/**
	 * Read from the intent with default false; when true, add, send, rename and delete actions
	 * stop with a toast, and opened form URLs get an extra authorizePatiengFlag=true parameter.
	 */
	private boolean  isAuthorizePatiengFlag;
	private Dialog progressDialog;
	/**
	 * Refresh tells updateView whether to replace plans (true) or append to it (false);
	 * ShowfollowUpDate decides whether the follow-up date row is visible.
	 */
	private boolean Refresh = true, ShowfollowUpDate;
	private DatePickerDialog dateDialog;
	/**
	 * mYear, mMonth and mDay hold the follow-up date shown and preset in the picker, with mMonth
	 * zero-based as in Calendar.MONTH; the two counters track how many pictures of the current
	 * batch have reported back.
	 */
	private int mYear, mMonth, mDay, uploadPicTotalSize, uploadedPicSize;
	private TextView uploadedSize, totalSize;
	/**
	 * Load-more on the form list is enabled only when the server's record count is above this
	 * value.
	 */
	private final int PAGE_SIZE =10; 
	/**
	 * Underline drawn under the active tab; it is assigned only when isShow is "1", and the tab
	 * clicks and request 102 call setBounds on it, so they rely on that branch having run.
	 */
	private Drawable drawable;
	private List<HealthFileDCPicBean> dcPicList;
	private WriterCaseFileImageAdapter FileAdapter;
	/**
	 * Stays true until the image tab is opened the first time, so the image list is fetched on
	 * that first switch only; later reloads come from request codes 102 and 999.
	 */
	protected boolean chick_file = true;
	private java.lang.String patientname, PatientId, ProjectMainId, projectId, have, isShow,followUpDate,executeTime,cycleDateNum, cyclemark, planName,
	executedate, continueDateNum,startDateNum,ProjectPatientId;
	/** 选择手机相册中的图片*/
	private final int REQUEST_CODE_ALBUM=100;
	/** 已选择的系统相册图片集合*/
	private List<SysAlbumPicBean> selectedDCPicList;
	/**
	 * Server id of the image last swiped, set before rename or delete; request 140 passes it to
	 * FileRnameAsyckTask.
	 */
	protected java.lang.String PicId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		patientname = this.getIntent().getStringExtra("patientname");
		PatientId = this.getIntent().getStringExtra("PatientId");
		projectId = this.getIntent().getStringExtra("projectId");
		have = this.getIntent().getStringExtra("have");
		isShow = this.getIntent().getStringExtra("isShow");
		ProjectPatientId = this.getIntent().getStringExtra("ProjectPatientId");
		isAuthorizePatiengFlag = getIntent().getBooleanExtra("isAuthorizePatiengFlag", false);
		ShowfollowUpDate = getIntent().getBooleanExtra("followUpDate", false);		
		// The Plan extra is dereferenced at once, so callers must always put a "plan" Serializable
		// in the intent.
		Plan plan = (Plan) getIntent().getSerializableExtra("plan");
		ProjectMainId = plan.getProjectMainId();
		planName = plan.getProjectName();
		cyclemark = plan.getCycleMark();						
		executedate = plan.getExecuteDate();	
		followUpDate = plan.getFollowUpDate();
		continueDateNum = plan.getContinueDateNum();
		startDateNum = plan.getStartDateNum();
		executeTime = plan.getExecuteTime();
		cycleDateNum = plan.getCycleDateNum();
		setContentView(R.layout.activity_plan_item_main);
		initView();
		// With isShow "1" the tab bar appears with the forms tab underlined; in both branches the
		// form list is shown and its first page is loaded with a progress dialog.
		if ("1".equals(isShow)) {
			ll_bdfj.setVisibility(View.VISIBLE);
			drawable =  getResources().getDrawable(R.drawable.type_bottom);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
			tv_history_table.setCompoundDrawables(null, null, null, drawable);
			tv_history_file.setCompoundDrawables(null, null, null, null);
			pull_plan.setVisibility(View.VISIBLE);
			pull_file.setVisibility(View.GONE);
			PlanQuestionTask(true);
		} else {
			pull_plan.setVisibility(View.VISIBLE);
			PlanQuestionTask(true);
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	public void changTatle() {
		
		
	}
	
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		// Title is the patient name followed by a fixed suffix; a null extra would show the text
		// "null".
		title.setText(patientname + "的病历");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		tv_plan_add = (TextView) findViewById(R.id.tv_plan_add);
		tv_plan_name = (TextView) findViewById(R.id.tv_plan_name);
		tv_plan_starttiem = (TextView)findViewById(R.id.tv_plan_starttiem);
		ll_plan_ontiem = (LinearLayout)findViewById(R.id.ll_plan_ontiem);
		tv_plan_ontiem = (TextView) findViewById(R.id.tv_plan_ontiem);
		if (ShowfollowUpDate) {
			ll_plan_ontiem.setVisibility(View.VISIBLE);
		} else {
			ll_plan_ontiem.setVisibility(View.GONE);
		}
		ll_plan_for_project = (LinearLayout)findViewById(R.id.ll_plan_for_project);
		tv_plan_forbigintiem = (TextView)findViewById(R.id.tv_plan_forbigintiem);
		tv_plan_forendtiem = (TextView)findViewById(R.id.tv_plan_forendtiem);
		tv_plan_foralltime = (TextView)findViewById(R.id.tv_plan_foralltime);
		tv_plan_forstarttime = (TextView)findViewById(R.id.tv_plan_forstarttime);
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
		ll_plan_norforproject = (LinearLayout)findViewById(R.id.ll_plan_norforproject);
		pull_plan = (SwipeMenuListView) findViewById(R.id.lvc_plan);
		pull_file = (SwipeMenuListView) findViewById(R.id.lvc_file);
		// The form list keeps pull-to-refresh but starts with load-more off until updateView sees
		// more records than PAGE_SIZE; the image list has both off.
		pull_plan.setPullLoadEnable(false);
		pull_file.setPullLoadEnable(false);
		pull_file.setPullRefreshEnable(false);
		dcPicList = new ArrayList<HealthFileDCPicBean>();
		FileAdapter = new WriterCaseFileImageAdapter(this, dcPicList);
		// Each creator must be built before setMenuCreator is given it, so the create call
		// precedes each assignment.
		createSwipeMenuFile();
		pull_file.setMenuCreator(creatorfile);
		pull_file.setAdapter(FileAdapter);
		tv_plan_add.setOnClickListener(clickListener);
		plans = new ArrayList<QuestionBean>();
		adapter = new PlanQuestionAdapter(this, plans);
		createSwipeMenu();
		pull_plan.setMenuCreator(creator);
		pull_plan.setAdapter(adapter);
		pull_plan.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

				// position is used directly as the plans index here, while the row click listener
				// below subtracts one.
				final QuestionBean bean = plans.get(position);

				final java.lang.String questionid = bean.getId();
				// The number of buttons tells which menu layout the row got: with one button index
				// 0 is delete, with two buttons index 0 is send and index 1 is delete.
				int items = 	menu.getMenuItems().size();
				switch (index) {
				case 0:
					if (isAuthorizePatiengFlag) {
						showToast(ManagePatientElvItemActivity.this,
								"授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);
						return false;
					}
					if(items==1){
						QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(
								questionid);
						asyckTask.setShowProgressDialog(true);
						asyckTask
						.setCompleteListener(new AsyncTaskCompleteListener() {

							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(
										ManagePatientElvItemActivity.this,
										basebean.getContent());
								if ("true".equals(basebean.getSuccess())) {
									// The captured position is removed only after the server
									// reports "true", so a failed delete leaves the row in place.
									plans.remove(position);
									adapter.notifyDataSetChanged();
								}
								super.onComplete(basebean);
							}
						});
						asyckTask
						.execute( );
					}else{
						QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(
								PatientId, questionid);
						SendasyckTask.setShowProgressDialog(true);
						SendasyckTask
						.setCompleteListener(new AsyncTaskCompleteListener() {

							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(
										ManagePatientElvItemActivity.this,
										basebean.getContent());
								if ("true".equals(basebean.getSuccess())) {
									// A successful send only flips the bean's visible flag and
									// redraws; the row stays in the list.
									bean.setVisibleAble(true);
									adapter.notifyDataSetChanged();
								}
								super.onComplete(basebean);
							}
						});
						SendasyckTask
						.execute( );
					}
					break;
				// Reached only from the two-button layout, where the second button is delete.
				case 1:
					if (isAuthorizePatiengFlag) {
						showToast(ManagePatientElvItemActivity.this,
								"授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);
						return false;
					}
					QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(
							questionid);
					asyckTask.setShowProgressDialog(true);
					asyckTask
					.setCompleteListener(new AsyncTaskCompleteListener() {

						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(
									ManagePatientElvItemActivity.this,
									basebean.getContent());
							if ("true".equals(basebean.getSuccess())) {
								plans.remove(position);
								adapter.notifyDataSetChanged();
							}
							super.onComplete(basebean);
						}
					});
					asyckTask
					.execute( );

					break;
				}
				return false;
			}
		});
		
		// Every image row gets rename at index 0 and delete at index 1, matching
		// createSwipeMenuFile.
		pull_file.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position1, SwipeMenu menu,
					int index) {
				// Position and PicId are stored in fields because the rename finishes later in
				// onActivityResult, which needs both to call the server and update the right bean.
				picposition = position1;
				final HealthFileDCPicBean bean = dcPicList.get(position1);
				PicId = bean.getPicId();
				java.lang.String Remark = bean.getRemark();
				switch (index) {
				case 0:
					if (isAuthorizePatiengFlag) {
						showToast(ManagePatientElvItemActivity.this,
								"授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);
						return false;
					}
					Intent intent1 = new Intent(ManagePatientElvItemActivity.this,
							InputEditActivity.class);
					intent1.putExtra("KEY_TITLE", "重命名");
					intent1.putExtra("KEY_STRING", Remark);
					// Opens the text editor with the current remark prefilled; its result comes
					// back under request code 140.
					startActivityForResult(intent1, 140);

					break;
				case 1:
					
					if (isAuthorizePatiengFlag) {
						showToast(ManagePatientElvItemActivity.this,
								"授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);
						return false;
					}
					WriterFileDeleteAsyckTask asyckTask = new WriterFileDeleteAsyckTask(
							PicId ,"TODO_TASK");
					asyckTask.setShowProgressDialog(true);
					asyckTask
					.setCompleteListener(new AsyncTaskCompleteListener() {

						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(
									ManagePatientElvItemActivity.this,
									basebean.getContent());
							if ("true".equals(basebean.getSuccess())) {
								dcPicList.remove(position1);
								FileAdapter.notifyDataSetChanged();
							}
							super.onComplete(basebean);
						}
					});
					asyckTask
					.execute();
					break;
				}
				return false;
			}
		});
		
		
		// A pull refresh sets Refresh and page 0 so the first page replaces the list; load-more
		// keeps the page from the last result and appends. Neither shows a progress dialog.
		pull_plan.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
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
		tv_plan_starttiem.setText("计划日期："+executedate);
		tv_plan_forbigintiem.setText("开始日期："+startDateNum);
		tv_plan_forendtiem.setText("持续时间："+continueDateNum);
		tv_plan_foralltime.setText("执行周期："+cycleDateNum);
		tv_plan_forstarttime.setText("执行时间："+executeTime);
		 // have "1" with cyclemark "1" shows the recurring schedule block, with "0" the single
		 // planned date block; any other cyclemark, or have not "1", hides both blocks and the
		 // plan name.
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
		pull_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are offset by one from plans, so position 0 is ignored and
				// position 1 opens plans[0]; the index is kept in positions for request 99.
				if (position >= 1) {
					positions = position -1;
					QuestionBean bean = plans.get(positions);
					Intent intent = new Intent(ManagePatientElvItemActivity.this,
							BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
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
				// Same offset as the form list: position 1 shows dcPicList[0].
				if (position >= 1) {
					HealthFileDCPicBean bean = dcPicList.get(position - 1);
					showDCBigImg(bean);
				}
			}
			
		});
		// The upload dialog and date fields are set up last; setDateTime writes to tv_plan_ontiem,
		// which is found earlier in this method.
		selectedDCPicList = new ArrayList<SysAlbumPicBean>();
		createUploadPicDialogProgress();
		setDateTime();
	}
	
	/**
	 * 上传健康档案图片提示进度
	 */
	private void createUploadPicDialogProgress(){
		// The dialog cannot be cancelled by touch or back, so it stays until uploadDCPic counts
		// every picture as reported.
		progressDialog = new Dialog(this, R.style.econLittleProgressBar);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_prograss_upload_pic, null);
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		Window window = progressDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		float scale = this.getResources().getDisplayMetrics().density;
		// Screens with density 3 or more get a 600x200 pixel window, others 400x120; a density of
		// 2.0 therefore uses 400x120.
		if (scale >= 3) {
			window.setLayout(600, 200);
		} else {
			window.setLayout(400, 120);
		}
		uploadedSize = (TextView) view.findViewById(R.id.uploadedSize);
		totalSize = (TextView) view.findViewById(R.id.totalSize);
	}
	
	
	
	/**
	 * 加载电子图片列表
	 * @param showDialog 是否显示加载框
	 */
	private void WriterCaseFileAsyckTask(boolean showDialog) {
		// Images are looked up by the project patient id and the plan's ProjectMainId.
		HealthFileDcImageListAsyncTask dcListTask = new HealthFileDcImageListAsyncTask(ProjectPatientId,ProjectMainId,
				this);
		dcListTask.setShowProgressDialog(showDialog);
		dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				// The list is replaced only when the server returns at least one image; a null or
				// empty result leaves the images already shown.
				if (result != null) {
					HealthFileDCBean dcList = (HealthFileDCBean) result;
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
	
	private void PlanQuestionTask(boolean showprogressdialog)  {
		// Sends the current page; the result goes through updateView, which reads Refresh to pick
		// replace or append.
		PlanQuestionListAsynckTask asynckTask = new PlanQuestionListAsynckTask(
				ManagePatientElvItemActivity.this, projectId,ProjectMainId,PatientId,page);
		if (showprogressdialog) {
			asynckTask.setShowProgressDialog(true);
		} else {
			asynckTask.setShowProgressDialog(false);
		}
		asynckTask
				.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						QuestionListResultBean resultBean = (QuestionListResultBean) result;
						updateView(resultBean);
						super.onComplete(result);
					}
				});
		asynckTask.execute();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from any started screen hides the attachment source panel and brings back the
		// add button.
		if (ll_price.getVisibility() == View.VISIBLE) {
						
			ll_price.setVisibility(View.GONE);
			tv_plan_add.setVisibility(View.VISIBLE);
		}	
		if (data != null) {
			// Request 150 (the form picker) reloads page 0 in replace mode; the same reload runs
			// in the no-data branch below, so it happens whether or not the picker returned data.
			if (requestCode == 150) {
				Refresh = true;
				PlanQuestionListAsynckTask asynckTask = new PlanQuestionListAsynckTask(
						ManagePatientElvItemActivity.this, projectId,ProjectMainId,PatientId,0);
				asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {

							@Override
							public void onComplete(BaseBean result) {
								QuestionListResultBean resultBean = (QuestionListResultBean) result;
								updateView(resultBean);
								super.onComplete(result);
							}
						});
				asynckTask.execute();
			} else if (requestCode == 99) {
				// Request 99 marks the form opened from the list as new, using the index stored in
				// positions at click time.
				QuestionBean bean = plans.get(positions);
				bean.setNewFlag(true);				
				adapter.notifyDataSetChanged();
			}else if (requestCode == 102) {
				// Request 102 switches to the image tab and reloads its images with a progress
				// dialog.
				pull_plan.setVisibility(View.GONE);
				pull_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				WriterCaseFileAsyckTask(true);
			}else if (requestCode == 140) {
				// Request 140 sends the edited text as the new remark for PicId; on success the
				// bean at picposition gets it locally too.
				final java.lang.String remark = data.getStringExtra("KEY_STRING");
				FileRnameAsyckTask asyckTask = new FileRnameAsyckTask(
						PicId,remark);
				asyckTask.setShowProgressDialog(true);
				asyckTask
						.setCompleteListener(new AsyncTaskCompleteListener() {

							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(
										ManagePatientElvItemActivity.this,
										basebean.getContent());
								if ("true".equals(basebean.getSuccess())) {
									HealthFileDCPicBean dcPicBean = dcPicList.get(picposition);
									dcPicBean.setRemark(remark);
									FileAdapter.notifyDataSetChanged();
								}
								super.onComplete(basebean);
							}
						});
				asyckTask
						.execute();
			}
		} else {
			if (requestCode == 150) {
				Refresh = true;
				PlanQuestionListAsynckTask asynckTask = new PlanQuestionListAsynckTask(
						ManagePatientElvItemActivity.this, projectId,ProjectMainId,PatientId,0);
				asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						QuestionListResultBean resultBean = (QuestionListResultBean) result;
						updateView(resultBean);
						super.onComplete(result);
					}
				});
				asynckTask.execute();
			}
		}
		
		// Album picks replace any earlier selection before the upload starts, so each batch holds
		// only the latest choice.
		if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK) {
			SysAlbumPicListBean bean = (SysAlbumPicListBean) data.getSerializableExtra("KEY_SYSALBUM");
			if (bean != null) {
				selectedDCPicList.clear();
				selectedDCPicList.addAll(bean.getAlbumPicList());

				uploadDCPic();
			}
		}
		// Camera returns under 999; images are reloaded only when data came back.
		if (requestCode == 999) {
			if(data != null){
				WriterCaseFileAsyckTask(true);
			}
		}
	}	
	
	private void updateView(QuestionListResultBean listBean) {
		pull_plan.stopLoadMore();
		pull_plan.stopRefresh();
		if (Refresh) {
			plans.clear();
			plans.addAll(listBean.getQuestionList());
			adapter.notifyDataSetChanged();
			// records and page arrive as strings and are parsed with Integer.valueOf; records "23"
			// is above PAGE_SIZE 10 and enables load-more, while "8" disables it.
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
	
	private void createSwipeMenu() {
		
		
		 creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// The view type comes from the row's menu: type 0 gets send then delete, type 1
				// only delete, which is the count the click listener tests with items.
				switch (menu.getViewType()) {

				case 0:
					
					SwipeMenuItem sendopenItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					sendopenItem.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.title_color)));
					// set item width
					sendopenItem.setWidth(DataTools.dip2px(
							ManagePatientElvItemActivity.this, 70));
					sendopenItem.setTitle("发送");
					sendopenItem.setTitleSize(13);
					sendopenItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(sendopenItem);
					
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					deleteItem.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.red)));
					// set item title
					deleteItem.setTitle("删除");
					deleteItem.setWidth(DataTools.dip2px(
							ManagePatientElvItemActivity.this, 70));
					deleteItem.setTitleSize(13);
					deleteItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem);

					break;
				case 1:
					
					SwipeMenuItem deleteItem2 = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					deleteItem2.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.red)));
					// set item title
					deleteItem2.setTitle("删除");
					deleteItem2.setWidth(DataTools.dip2px(
							ManagePatientElvItemActivity.this, 70));
					deleteItem2.setTitleSize(13);
					deleteItem2.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem2);
					break;
				}	
			}
		};
	}

	
	private void createSwipeMenuFile() {
		// Unlike the form menu, every image row gets the same two buttons regardless of view type.
		creatorfile = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				
					SwipeMenuItem sendopenItem1 = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					sendopenItem1.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.title_color)));
					// set item width
					sendopenItem1.setWidth(DataTools.dip2px(
							ManagePatientElvItemActivity.this, 70));
					sendopenItem1.setTitle("重命名");
					sendopenItem1.setTitleSize(13);
					sendopenItem1.setTitleColor(Color.WHITE);
					menu.addMenuItem(sendopenItem1);
					
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					deleteItem.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.red)));
					// set item title
					deleteItem.setTitle("删除");
					deleteItem.setWidth(DataTools.dip2px(
							ManagePatientElvItemActivity.this, 70));
					deleteItem.setTitleSize(13);
					deleteItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem);


			}
		};
	}	
	
	
	/**
	 * 上传选中的图片
	 */
	private void uploadDCPic() {
		// Any dialog still open from an earlier batch is closed and the counters restart before
		// the new batch is shown.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (selectedDCPicList != null && selectedDCPicList.size() > 0) {
			uploadPicTotalSize = selectedDCPicList.size();
			uploadedPicSize = 0;
			uploadedSize.setText(java.lang.String.valueOf(uploadedPicSize));
			totalSize.setText(java.lang.String.valueOf(uploadPicTotalSize));
			progressDialog.show();
			// All uploads start at once; each completion, success or not, adds one to the count,
			// and the dialog closes when the count reaches the total. With 3 picks it shows 0/3,
			// then 1/3, 2/3 and closes at 3.
			for (int i = 0; i < uploadPicTotalSize; i++) {
				SysAlbumPicBean bean = selectedDCPicList.get(i);
				// The upload target joins the project patient id and plan id with a "|" separator.
				java.lang.String infoId = ProjectPatientId + "|"
						+ ProjectMainId;
				DCPicUploadAsyncTask task = new DCPicUploadAsyncTask(this, bean.getPicPath(), infoId, "ProjectPlan");
				task.setShowProgressDialog(false);
				task.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						HealthFileDCPicUploadBean picUploadBean = (HealthFileDCPicUploadBean) result;
						if (picUploadBean != null) {
							// The new bean's id is copied into picId because rename and delete
							// read getPicId.
							picUploadBean.getPicBean().setPicId(picUploadBean.getPicBean().getId());
							dcPicList.add(picUploadBean.getPicBean());
							FileAdapter.notifyDataSetChanged();
							// Scrolls to the last row so the newest upload is visible.
							pull_file.setSelection(FileAdapter.getCount() - 1);
						}
						uploadedPicSize ++;
						uploadedSize.setText(java.lang.String.valueOf(uploadedPicSize));
						if (uploadedPicSize >= uploadPicTotalSize) {
							progressDialog.dismiss();
						}
					}
				});
				task.execute();
			}
		}
	}
		
	private void showDCBigImg(HealthFileDCPicBean bean){
		GalleryBean gallery = new GalleryBean();
		List<BaseBean> list = new ArrayList<BaseBean>();
		int currentImgIndex = 0;
		java.lang.String currentImgUrl = bean.getBigImage();
		// Builds the gallery from every image's id and big image URL, then picks the first index
		// whose URL equals the tapped image's; if none matches the gallery opens at index 0.
		if (dcPicList != null && dcPicList.size() > 0) {
			for (HealthFileDCPicBean picBean : dcPicList) {
				BaseBean imgBean = new BaseBean();
				imgBean.setId(picBean.getId());
				imgBean.setContent(picBean.getBigImage());
				list.add(imgBean);
			}
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i ++) {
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
		Intent intent = new Intent(ManagePatientElvItemActivity.this, EconConversationGalleryActivity.class);
		intent.putExtra("galleryBean", gallery);
		startActivity(intent);
	}
	
	private void setDateTime() {
		// With no follow-up date the picker defaults to today and the field text is left
		// unchanged; otherwise the date is parsed as yyyy-MM-dd and shown.
		if (TextUtils.isEmpty(followUpDate)) {
			Date date = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date();
			try {
				// On a parse failure date keeps the current time, so today is set and displayed
				// instead.
				date = sdf.parse(followUpDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			updateDateDisplay();
		}
		
	}

	private void updateDateDisplay() {
		// Month is shifted from zero-based and both parts are zero-padded: mMonth 2 and mDay 5
		// give "03" and "05".
		tv_plan_ontiem.setText(new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append((mDay < 10) ? ("0" + mDay) : mDay));
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The fields take the picked values before the server call, so they keep them even if
			// the update fails; the text field is redrawn only on success.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// This local shadows the followUpDate field, which keeps its old value; the plan's
			// executedate is sent alongside the new date.
			java.lang.String followUpDate = new StringBuilder().append(mYear).append("-")
					.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
					.append("-").append((mDay < 10) ? ("0" + mDay) : mDay).toString();
			PlanQuestionUpdateTimeAsynckTask  asynckTask = new PlanQuestionUpdateTimeAsynckTask(ManagePatientElvItemActivity.this, projectId,ProjectMainId,PatientId, followUpDate,executedate);
			asynckTask.setShowProgressDialog(true);
			asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean result) {
					showToast(ManagePatientElvItemActivity.this, result.getContent(), Toast.LENGTH_SHORT);
					if ("true".equals(result.getSuccess())) {
						updateDateDisplay();
					}				
					super.onComplete(result);
				}
			});
			asynckTask.execute();
		}
	};
	private void showDateDialog() {
		// The dialog is built once and reused; updateDate presets it with the current fields on
		// every opening.
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(
					this,
					mDateSetListener, mYear, mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			if(v==back){
				finish();
			}else if (v ==tv_plan_add) {
				if (isAuthorizePatiengFlag) {
					showToast(ManagePatientElvItemActivity.this,
							"授权项目只能修改本人添加患者信息", Toast.LENGTH_SHORT);
					return;
				}
				// The action follows the button's current label, which the tab clicks set: the
				// attachment label reveals the camera and album panel, the form label opens the
				// form picker under request code 150.
				java.lang.String add = tv_plan_add.getText().toString().trim();
				if ("＋添加附件".equals(add)) {
					tv_plan_add.setVisibility(View.GONE);
					ll_price.setVisibility(View.VISIBLE);
				} else if ("＋添加表单".equals(add)) {
					Intent intent = new Intent(ManagePatientElvItemActivity.this,
							ProjectPlanQuestionActivity.class);
					intent.putExtra("PatientId", PatientId);
					intent.putExtra("ProjectMainId", ProjectMainId);
					intent.putExtra("projectId", projectId);
					intent.putExtra("have", have);					
					startActivityForResult(intent, 150);
				}
			}else if (v ==tv_history_file) {
				// Opening the image tab sets the attachment label, swaps the lists and moves the
				// underline.
				tv_plan_add.setText("＋添加附件");
				pull_plan.setVisibility(View.GONE);
				pull_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);
				tv_history_table.setCompoundDrawables(null, null, null, null);
				// Fetches images only on the first switch to this tab.
				if(chick_file){
				WriterCaseFileAsyckTask(true);
				chick_file = false;
				}
			}else if (v ==tv_history_table) {
				// The form tab restores the form label and hides the attachment panel so it cannot
				// stay open behind the form list.
				tv_plan_add.setText("＋添加表单");
				pull_plan.setVisibility(View.VISIBLE);
				pull_file.setVisibility(View.GONE);
				tv_plan_add.setVisibility(View.VISIBLE);
				ll_price.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 1);
				tv_history_file.setCompoundDrawables(null, null, null, null);
				tv_history_table.setCompoundDrawables(null, null, null, drawable);
			}else if (v == ll_paiz) {
				// On API 23 and up the camera opens only from the granted callback; older versions
				// open it directly with the same extras.
				if (Build.VERSION.SDK_INT >= 23) {
                    ManagePatientElvItemActivity.this.requestPermissions(   ManagePatientElvItemActivity.this,
    													                    new java.lang.String[]{Manifest.permission.CAMERA,
    													                    		     Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                                         Manifest.permission.WRITE_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
                        @Override
                        public void granted() {
                        	Intent intent = new Intent(ManagePatientElvItemActivity.this, EconCameraActivity.class);
                            intent.putExtra("ProjectPatientId", ProjectPatientId);
                            intent.putExtra("ProjectMainId", ProjectMainId);
                            intent.putExtra("todo", "ProjectPlan");                          
                            // The camera result returns under 999, which reloads the image list.
                            startActivityForResult(intent, 999);
                            // Scrolls to the last image row as the camera screen opens.
                            pull_file.setSelection(FileAdapter.getCount() - 1);//调到最后	
                        }

                        @Override
                        public void denied() {
                            Toast.makeText(ManagePatientElvItemActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                	Intent intent = new Intent(ManagePatientElvItemActivity.this, EconCameraActivity.class);
                    intent.putExtra("ProjectPatientId", ProjectPatientId);
                    intent.putExtra("ProjectMainId", ProjectMainId);
                    intent.putExtra("todo", "ProjectPlan");                          
                    startActivityForResult(intent, 999);
                    pull_file.setSelection(FileAdapter.getCount() - 1);//调到最后
                }
				
			}else if (v == ll_xiangc) {
				// The album needs only the two storage permissions; its selection returns under
				// REQUEST_CODE_ALBUM and is uploaded by uploadDCPic.
				if (Build.VERSION.SDK_INT >= 23) {
				    ManagePatientElvItemActivity.this.requestPermissions(   ManagePatientElvItemActivity.this,
																		    new java.lang.String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
																		    		     Manifest.permission.READ_EXTERNAL_STORAGE}, new RequestPermissionCallBack() {
				        @Override
				        public void granted() {
				            Intent intent = new Intent(ManagePatientElvItemActivity.this, SysAlbumShowActivity.class);
							startActivityForResult(intent, REQUEST_CODE_ALBUM);
				        }
				
				        @Override
				        public void denied() {
				            Toast.makeText(ManagePatientElvItemActivity.this, "部分权限获取失败，正常功能受到影响", Toast.LENGTH_LONG).show();
				        }
				    });
				} else {
				    Intent intent = new Intent(ManagePatientElvItemActivity.this, SysAlbumShowActivity.class);
					startActivityForResult(intent, REQUEST_CODE_ALBUM);
				}
				
			}else if (v == tv_plan_ontiem) {
				// Opens the date picker preset to the current follow-up date; a picked date is
				// sent to the server by mDateSetListener.
				showDateDialog();	
			}
		}
	};
	@Override
	protected void initSingleLogic() {
		
	}
}
