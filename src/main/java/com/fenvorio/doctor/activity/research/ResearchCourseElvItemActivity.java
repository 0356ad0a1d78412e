/*
 * Shows one plan of a patient on two tabs: a paged, pull-to-refresh list of questions and a list
 * of attached file images. onCreate reads intent extras and the serialized Plan, builds the views
 * in initView and starts the first question load. PlanQuestionTask hands each result to
 * updateView, which either replaces or extends the shared plans list depending on the Refresh flag
 * and stores the page the server returned. Swipe buttons send or delete a question, or delete a
 * file, and on success change the backing list in place and notify its adapter. Files load on the
 * first switch to the file tab or after the add-file screen returns OK with request 102; tapping a
 * question opens a browser screen with request 99, and its OK result flags that row.
 */
package com.fenvorio.doctor.activity.research;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.BrowserQuestonActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.adapter.PlanQuestionAdapter;
import com.fenvorio.doctor.adapter.WriterCaseFileImageAdapter;
import com.fenvorio.doctor.asynctask.HealthFileDcImageListAsyncTask;
import com.fenvorio.doctor.asynctask.PlanQuestionListAsynckTask;
import com.fenvorio.doctor.asynctask.QuestionDeleteAsyckTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyckTask;
import com.fenvorio.doctor.asynctask.WriterFileDeleteAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.GalleryBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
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

public class ResearchCourseElvItemActivity extends BaseActivity{
	/**
	 * creator builds the question list's swipe buttons and creatorfile the file list's; initView
	 * fills both before handing them to the lists.
	 */
	private SwipeMenuCreator creator,creatorfile;
	private PlanQuestionAdapter adapter;
	private java.lang.String	patientname;//标题
	private java.lang.String PatientId,ProjectMainId,planName,cyclemark,continueDateNum,startDateNum,executeTime,cycleDateNum,executedate,have,infoId,projectId;//患者Id
	private SwipeMenuListView pull_plan,pull_file;//病历表
	/**
	 * When true the next updateView replaces the question list, when false it appends; the pull
	 * listener sets it just before each reload.
	 */
	private boolean Refresh = true;
	/**
	 * Page index sent with each question request; reset to 0 on pull-refresh and otherwise
	 * overwritten by the page number the server returns.
	 */
	private int page = 0;
	/**
	 * Used only to decide whether load-more is enabled: it is compared with the total record count
	 * of a refresh result.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Same list instance is held by the adapter, so it is cleared and refilled rather than
	 * reassigned.
	 */
	private List<QuestionBean> plans;
	/**
	 * Data index of the question last opened, kept so the result for request 99 can flag the same
	 * row.
	 */
	private int positions;
	private TextView title,tv_plan_add;
	private WriterCaseFileImageAdapter FileAdapter;
	/**
	 * True until the first click on the file tab loads the files; afterwards tab clicks only
	 * switch views.
	 */
	protected boolean chick_file = true;
	private LinearLayout ll_bdfj;
	private TextView tv_history_file,tv_history_table;//病历表、文件tv
	/**
	 * One underline drawable that is moved between the two tab labels to mark the selected tab.
	 */
	private Drawable drawable;
	private LinearLayout ll_plan_norforproject,ll_plan_for_project;
	private TextView tv_plan_name,tv_plan_forbigintiem,tv_plan_forendtiem,tv_plan_forstarttime,tv_plan_foralltime,tv_plan_starttiem;
	/**
	 * Backing list shared with FileAdapter and the gallery builder; changed in place only.
	 */
	private	List<HealthFileDCPicBean> dcPicList;
	private  View back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before initView, which writes patientname into the title and the plan
		// fields into the info labels.
		patientname = getIntent().getStringExtra("patientname");
		PatientId = getIntent().getStringExtra("PatientId");
		infoId=getIntent().getStringExtra("infoId");
		projectId=getIntent().getStringExtra("projectId");
		have=getIntent().getStringExtra("have");
		
		// The plan extra is required: if it is missing, getProjectMainId is called on null and
		// throws a NullPointerException.
		Plan plan = (Plan) getIntent().getSerializableExtra("plan");
		ProjectMainId = plan.getProjectMainId();
		planName = plan.getProjectName();
		cyclemark = plan.getCycleMark();
		executedate = plan.getExecuteDate();
		continueDateNum = plan.getContinueDateNum();
		startDateNum = plan.getStartDateNum();
		executeTime = plan.getExecuteTime();
		cycleDateNum = plan.getCycleDateNum();
		// The layout must be set before initView, because initView looks up every view by id.
		setContentView(R.layout.activity_plan_item_main);
		initView();
		
		// Start on the question tab: underline under the table label, file list hidden.
		ll_bdfj.setVisibility(View.VISIBLE);
		drawable= getResources().getDrawable(R.drawable.type_bottom); 
		// setCompoundDrawables draws using the drawable's own bounds, so they are set first, one
		// pixel taller than the minimum height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()+1);
		tv_history_table.setCompoundDrawables(null, null, null, drawable);//绘制在下方 
		tv_history_file.setCompoundDrawables(null, null, null, null);
		pull_plan.setVisibility(View.VISIBLE);
		pull_file.setVisibility(View.GONE);
		
		// Only this first load shows a progress dialog; pull-refresh and load-more pass false.
		PlanQuestionTask(true);
		
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		title=((TextView) findViewById(R.id.tv_cernn_text));
		back = ((ImageView) findViewById(R.id.iv_title_back));
		title.setText(patientname+"的病历");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		
		tv_plan_add=((TextView) findViewById(R.id.tv_plan_add));
		// The add-attachment button stays hidden on the question tab and is shown only when the
		// file tab is selected.
		tv_plan_add.setVisibility(View.GONE);
		
		tv_plan_name=((TextView) findViewById(R.id.tv_plan_name));
		tv_plan_starttiem=((TextView) findViewById(R.id.tv_plan_starttiem));
		ll_plan_for_project=((LinearLayout) findViewById(R.id.ll_plan_for_project));
		tv_plan_forbigintiem=((TextView) findViewById(R.id.tv_plan_forbigintiem));
		tv_plan_forendtiem=((TextView) findViewById(R.id.tv_plan_forendtiem));
		tv_plan_foralltime=((TextView) findViewById(R.id.tv_plan_foralltime));
		tv_plan_forstarttime=((TextView) findViewById(R.id.tv_plan_forstarttime));
		
		
		ll_bdfj=((LinearLayout) findViewById(R.id.ll_bdfj));
		tv_history_table=((TextView) findViewById(R.id.tv_history_table));
		tv_history_file=((TextView) findViewById(R.id.tv_history_file));
		tv_history_table.setOnClickListener(clickListener);
		tv_history_file.setOnClickListener(clickListener);
		
		ll_plan_norforproject=((LinearLayout) findViewById(R.id.ll_plan_norforproject));
		
		pull_plan = (SwipeMenuListView) findViewById(R.id.lvc_plan);
		pull_file = (SwipeMenuListView) findViewById(R.id.lvc_file);
		// Load-more stays off until updateView sees more than PAGE_SIZE records; the file list has
		// neither pull action.
		pull_plan.setPullLoadEnable(false);
		pull_file.setPullLoadEnable(false);
		pull_file.setPullRefreshEnable(false);
		
		// The list and its adapter exist before the adapter is set, and the swipe creator is built
		// before setMenuCreator.
		dcPicList=new ArrayList<HealthFileDCPicBean>();
		FileAdapter=new WriterCaseFileImageAdapter(ResearchCourseElvItemActivity.this, dcPicList);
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
				// Here position indexes plans directly, with no header offset.
				final QuestionBean bean = plans.get(position);
				final java.lang.String questionid = bean.getId();
				
				// The button count shows which menu was built: one item means the delete-only
				// menu, two mean send then delete.
				int items = menu.getMenuItems().size();
				
				switch (index) {
				// Index 0 is delete in a one-item menu but send in a two-item menu.
				case 0:
					if(items == 1){
						//发表的删除按钮
						QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
						asyckTask.setShowProgressDialog(true);
						asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(ResearchCourseElvItemActivity.this,basebean.getContent());
								if("true".equals(basebean.getSuccess())){
									// On success the row at the position captured at click time is
									// removed locally; the list is not reloaded.
									plans.remove(position);
									adapter.notifyDataSetChanged();
								}
								super.onComplete(basebean);
							}
						});
						asyckTask.execute();
					}else{  
						
						// Sends the question to this patient; on success the same bean is marked
						// visible and redrawn, with no reload.
						QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(PatientId,questionid);
						SendasyckTask.setShowProgressDialog(true);
						SendasyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
							@Override
							public void onComplete(BaseBean basebean) {
								PromptManager.showToast(ResearchCourseElvItemActivity.this,basebean.getContent());
								if("true".equals(basebean.getSuccess())){
									bean.setVisibleAble(true);
									adapter.notifyDataSetChanged();
								}
								super.onComplete(basebean);
							}
						});
						SendasyckTask.execute();
						
					}
					
					break;
				// Index 1 exists only in the two-item menu, where it is the delete button.
				case 1:
					//未发表的删除按钮
					QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(questionid);
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(ResearchCourseElvItemActivity.this,basebean.getContent());
							if("true".equals(basebean.getSuccess())){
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
		pull_file.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The file menu has a single button, so index 0 always deletes the picture at this
				// position.
				final HealthFileDCPicBean bean = dcPicList.get(position);
				final java.lang.String fileid = bean.getPicId();
				
				switch (index) {
				case 0:
					WriterFileDeleteAsyckTask asyckTask = new WriterFileDeleteAsyckTask(fileid, "TODO_TASK");
					asyckTask.setShowProgressDialog(true);
					asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {
						@Override
						public void onComplete(BaseBean basebean) {
							PromptManager.showToast(ResearchCourseElvItemActivity.this,basebean.getContent());
							if("true".equals(basebean.getSuccess())){
								// On success the picture is removed from the shared list and the
								// file adapter is redrawn.
								dcPicList.remove(position);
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
		
		// Refresh resets page to 0 and replaces the list; load-more keeps the page last returned
		// by the server and appends. For example, if the first load returns page "1", load-more
		// requests page 1.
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
		
		// Plan details are shown as caption-prefixed strings taken from the Plan extra.
		tv_plan_name.setText(planName);
		tv_plan_starttiem.setText("执行时间："+executedate);
		tv_plan_forbigintiem.setText("开始日期："+startDateNum);
		tv_plan_forendtiem.setText("持续时间："+continueDateNum);
		tv_plan_foralltime.setText("执行周期："+cycleDateNum);
		tv_plan_forstarttime.setText("执行时间："+executeTime);
		
		// With have "1", cyclemark "1" shows the cyclic block and "0" the non-cyclic block; any
		// other cyclemark, or have not "1", hides both blocks and the plan name.
		if("1".equals(have)){
			if("1".equals(cyclemark)){
				ll_plan_for_project.setVisibility(View.VISIBLE);
				ll_plan_norforproject.setVisibility(View.GONE);
			}else if("0".equals(cyclemark)){
				ll_plan_for_project.setVisibility(View.GONE);
				ll_plan_norforproject.setVisibility(View.VISIBLE);
			}else{
				ll_plan_for_project.setVisibility(View.GONE);
				ll_plan_norforproject.setVisibility(View.GONE);
				tv_plan_name.setVisibility(View.GONE);
			}
		}else{
			ll_plan_norforproject.setVisibility(View.GONE);
			ll_plan_for_project.setVisibility(View.GONE);
			tv_plan_name.setVisibility(View.GONE);
		}
		
		pull_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Position 0 is ignored and later positions are shifted by one to index plans;
				// position 3, for example, opens plans.get(2).
				if(position<1){
					return;
				}
				positions = position-1;
				QuestionBean bean= plans.get(positions);
				
				Intent intent=new Intent(ResearchCourseElvItemActivity.this, BrowserQuestonActivity.class);
				intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
				// The browser gets the question URL with "&type=1" appended and a source tag
				// identifying the list item.
				intent.putExtra("KEY_URL",bean.getUrl()+"&type=1");
				// Request code 99 is matched in onActivityResult to flag the opened row.
				startActivityForResult(intent, 99);

			}
		});
		pull_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same one-row shift as the question list: position 1 shows dcPicList.get(0).
				if(position<1){
					return;
				}
				HealthFileDCPicBean bean = dcPicList.get(position-1);
				showDCBigImg(bean);
			}
		});
		
	}

	/**
	 * Fetches the file images for infoId. Only a non-null result with a non-empty list replaces
	 * dcPicList; an empty or null list leaves the entries already shown.
	 */
	private void WriterCaseFileAsyckTask(boolean showdialog){
		HealthFileDcImageListAsyncTask dcListTask = new HealthFileDcImageListAsyncTask(this, infoId);
		dcListTask.setShowProgressDialog(showdialog);
		dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {
			
			@Override
			public void onComplete(BaseBean bean) {
				if(bean!=null){
					// The task's result is cast to HealthFileDCBean without a type check.
					HealthFileDCBean dcList = ((HealthFileDCBean) bean);
					if(dcList.getDcPicList() !=null && dcList.getDcPicList().size()>0){
						dcPicList.clear();
						dcPicList.addAll(dcList.getDcPicList());
						FileAdapter.notifyDataSetChanged();
					}
					
				}
			}
		});
		dcListTask.execute();
	
	}
	
	@Override
	public void changTatle() {
		
	}

	@Override 
	protected void initSingleLogic() {

	}

	/**
	 * Builds the question request from the project, plan, patient, current page, execute date and
	 * plan name; the result goes straight to updateView.
	 */
	private void PlanQuestionTask(boolean showprogressdialog) { 
		PlanQuestionListAsynckTask asynckTask = new PlanQuestionListAsynckTask(this, projectId, ProjectMainId, PatientId, page, executedate, planName);
		// The if/else only passes the flag on to the task.
		if(showprogressdialog){
			asynckTask.setShowProgressDialog(true);
		}else{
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
		// Results are ignored unless the child returned RESULT_OK with a non-null Intent.
		if (resultCode == RESULT_OK && data!=null) {
			if (requestCode == 99) {
				// Marks the question remembered in positions as new and redraws it.
				QuestionBean bean = plans.get(positions);
				bean.setNewFlag(true);
				adapter.notifyDataSetChanged();
			}else if(requestCode == 102){
				pull_plan.setVisibility(View.GONE);
				pull_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()+1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);//绘制在下方 
				tv_history_table.setCompoundDrawables(null, null, null, null);
				
				WriterCaseFileAsyckTask(true);
			}
			
		} 
	}
	
	/**
	 * Finds the clicked control by comparing it with the stored view references.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}else if (v == tv_plan_add) {
				// Opens the add-file screen for infoId; its OK result comes back as request 102.
				Intent intent=new Intent(ResearchCourseElvItemActivity.this, ResearchAddFileInfoActivity.class);
				intent.putExtra("infoId", infoId);
				startActivityForResult(intent, 102);
			}else if(v == tv_history_file){
				
				tv_plan_add.setVisibility(View.VISIBLE);
				tv_plan_add.setText("＋添加附件");
				pull_plan.setVisibility(View.GONE);
				pull_file.setVisibility(View.VISIBLE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()+1);
				tv_history_file.setCompoundDrawables(null, null, null, drawable);//绘制在下方 
				tv_history_table.setCompoundDrawables(null, null, null, null);
				
				// Only the first visit to the file tab fetches files; later visits reuse
				// dcPicList.
				if(chick_file){
					WriterCaseFileAsyckTask(true);
					chick_file = false;
				}
			}else if(v == tv_history_table){
				
				// Switching back to questions only swaps visibility and the underline; it does not
				// reload the list.
				tv_plan_add.setVisibility(View.GONE);
				pull_plan.setVisibility(View.VISIBLE);
				pull_file.setVisibility(View.GONE);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()+1);
				tv_history_file.setCompoundDrawables(null, null, null, null);
				tv_history_table.setCompoundDrawables(null, null, null, drawable);//绘制在下方 
			}
			
		}

	};
	
	/**
	 * Both pull indicators are stopped first, so the spinner ends whichever gesture started the
	 * load.
	 */
	private void updateView(QuestionListResultBean listBean) {
		pull_plan.stopLoadMore();
		pull_plan.stopRefresh();
		if (Refresh) {
			plans.clear();
			plans.addAll(listBean.getQuestionList());
			adapter.notifyDataSetChanged();
			// records and page arrive as strings; Integer.valueOf throws NumberFormatException on
			// non-numeric text. With records 23, load-more is enabled (23 > 10); with 8 it is
			// turned off.
			int records = Integer.valueOf(listBean.getRecords());
			page = Integer.valueOf(listBean.getPage());
			if (records > PAGE_SIZE) {
				pull_plan.setPullLoadEnable(true);
			} else {
				pull_plan.setPullLoadEnable(false);
			}

		} else {
			// The append path keeps the load-more setting chosen by the last refresh.
			plans.addAll(listBean.getQuestionList());
			adapter.notifyDataSetChanged();
			page = Integer.valueOf(listBean.getPage());
		}
	}
	
	
	/**
	 * Builds the buttons per row view type: type 0 gets send plus delete, type 1 gets delete only,
	 * and any other type gets no buttons. The question menu listener depends on these counts and
	 * orders.
	 */
	private void createSwipeMenu() {
		creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				switch (menu.getViewType()) {
				case 0:
					// Each button is 70dp wide, converted to pixels by DataTools.dip2px, with
					// 13-size white titles.
					SwipeMenuItem sendopenItem = new SwipeMenuItem(getApplicationContext());
					// set item background
					sendopenItem.setBackground(new ColorDrawable(getResources().getColor(R.color.title_color)));
					// set item width 
					sendopenItem.setWidth(DataTools.dip2px(ResearchCourseElvItemActivity.this, 70));
					// set item title
					sendopenItem.setTitle("发送");
					// set item title fontsize
					sendopenItem.setTitleSize(13);
					// set item title font color
					sendopenItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(sendopenItem);
					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
					// set item background
					deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					// set item title
					deleteItem.setTitle("删除");
					// set item width 					
					deleteItem.setWidth(DataTools.dip2px(ResearchCourseElvItemActivity.this, 70));
					// set item title fontsize
					deleteItem.setTitleSize(13);
					deleteItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem);
					break;
				case 1:
					// create "delete" item
					SwipeMenuItem deleteItem2 = new SwipeMenuItem(getApplicationContext());
					// set item background
					deleteItem2.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
					// set item title
					deleteItem2.setTitle("删除");
					// set item width 
					deleteItem2.setWidth(DataTools.dip2px(ResearchCourseElvItemActivity.this, 70));
					// set item title fontsize
					deleteItem2.setTitleSize(13);
					deleteItem2.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem2);
					break;
				default:
					break;
				}
			}
		};
	}
	
	
	/**
	 * Every file row gets the same single delete button, whatever its view type.
	 */
	private void createSwipeMenuFile() {
		creatorfile = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red)));
				// set item title
				deleteItem.setTitle("删除");
				// set item width 					
				deleteItem.setWidth(DataTools.dip2px(ResearchCourseElvItemActivity.this, 70));
				// set item title fontsize
				deleteItem.setTitleSize(13);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
				
			}
		};
	}
	
	//浏览大图 
	private void showDCBigImg(HealthFileDCPicBean bean) {
		// Copies every file's id and big-image URL into a gallery list, then opens the gallery at
		// the first entry whose URL equals the tapped picture's. Duplicate URLs resolve to the
		// first match and a URL that is not found leaves index 0; tapping the third of three
		// distinct pictures gives index 2.
		GalleryBean gallery = new GalleryBean();
		List<BaseBean> list = new ArrayList<BaseBean>();

		int currentImgIndex = 0;
		java.lang.String currentImgUrl = bean.getBigImage();
		if (dcPicList != null && dcPicList.size() > 0) {
			for (HealthFileDCPicBean picBean : dcPicList) {
				BaseBean imgBean = new BaseBean();
				imgBean.setId(picBean.getId());
				imgBean.setContent(picBean.getBigImage());
				list.add(imgBean);
			}
			if (list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					BaseBean img = list.get(i);
					// The tapped URL is the receiver of equals, so entries with a null content are
					// skipped rather than matched.
					if (currentImgUrl.equals(img.getContent())) {
						currentImgIndex = i;
						break;
					}
				}
			}
		}
		gallery.setImgList(list);
		gallery.setCurrentItemIndex(currentImgIndex);
		Intent intent = new Intent(ResearchCourseElvItemActivity.this, EconConversationGalleryActivity.class);
		// The whole gallery, with its list and start index, is passed under the "galleryBean" key.
		intent.putExtra("galleryBean", gallery);
		startActivity(intent);
	}

}
