/*
 * Shows one patient's plan as a swipeable, paged list of questions loaded from the server, with
 * per-row send and delete actions. onCreate reads the patient ids and a Plan object from the
 * intent, builds the views and calls PlanQuestionTask, whose result always goes to updateView. The
 * Refresh flag and page field are shared between the pull-down, load-more and child-activity
 * result paths: Refresh true replaces the list from the first page, false appends the next page.
 * Results from the question browser (request 99) and the add screen (request 100) update the list
 * afterwards.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.PlanQuestionAdapter;
import com.fenvorio.doctor.asynctask.PlanQuestionListAsynckTask;
import com.fenvorio.doctor.asynctask.QuestionDeleteAsyckTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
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

public class ManagePatientElvItemProjectActivity extends BaseActivity {
	private TextView title;
	private LinearLayout ll_plan_norforproject,ll_plan_for_project;
	private View back;
	private SwipeMenuListView pull_plan;
	private PlanQuestionAdapter adapter;
	private TextView tv_plan_add,tv_plan_name;
	private List<QuestionBean> plans;
	/**
	 * Chooses how updateView merges a response: true clears and replaces the list, false appends;
	 * every load path sets it before starting a task.
	 */
	private boolean Refresh=true;
	private SwipeMenuCreator creator;
	/**
	 * Page index sent to the list task; reset to 0 on refresh and otherwise overwritten with the
	 * page value each response carries, so load-more sends whatever page the last response
	 * reported.
	 */
	private int page=0;
	private String planName,executedate,PatientId,ProjectMainId,projectId,have,patientname;
	/**
	 * Only used to decide whether load-more is enabled after a refresh.
	 */
	private final int PAGE_SIZE  = 10;
	/**
	 * Index into plans of the row last opened in the browser, kept so the request-99 result can
	 * flag that same row.
	 */
	private int positions;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		patientname = this.getIntent().getStringExtra("patientname");
		PatientId= this.getIntent().getStringExtra("PatientId");
		projectId= this.getIntent().getStringExtra("projectId");
		have=this.getIntent().getStringExtra("have");
		// The Plan extra must be present; without it the next line throws a NullPointerException
		// before any view is set up.
		Plan plan= (Plan) this.getIntent().getSerializableExtra("plan");
		ProjectMainId=plan.getProjectMainId();
		planName=plan.getProjectName();
		executedate=plan.getExecuteDate();
		
		setContentView(R.layout.activity_plan_item_main);
		initView();
		// Refresh starts true and page 0, so this first load, shown with a progress dialog, fills
		// the empty list.
		PlanQuestionTask(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) this.findViewById(R.id.tv_cernn_text);
		back = (ImageView) this.findViewById(R.id.iv_title_back);
		title.setText(patientname+"的病历");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		tv_plan_add = (TextView) findViewById(R.id.tv_plan_add);
		tv_plan_name=(TextView) findViewById(R.id.tv_plan_name);
		ll_plan_norforproject=(LinearLayout) findViewById(R.id.ll_plan_norforproject);
		ll_plan_for_project=(LinearLayout) findViewById(R.id.ll_plan_for_project);
		tv_plan_name.setVisibility(View.GONE);
		ll_plan_norforproject.setVisibility(View.GONE);
		ll_plan_for_project.setVisibility(View.GONE);
		tv_plan_add.setVisibility(View.GONE);
		pull_plan = (SwipeMenuListView) this.findViewById(R.id.lvc_plan);
		// Load-more stays off until a refresh response reports more than PAGE_SIZE records.
		pull_plan.setPullLoadEnable(false);
		tv_plan_add.setOnClickListener(clickListener);
		plans = new ArrayList<QuestionBean>();
		// The adapter is given the same list instance, so every later change to plans only needs
		// notifyDataSetChanged to show.
		adapter = new PlanQuestionAdapter(this, plans);
		// Must run before setMenuCreator, because createSwipeMenu is what assigns the creator
		// field.
		createSwipeMenu();
		pull_plan.setMenuCreator(creator);
		pull_plan.setAdapter(adapter);
		pull_plan.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				// Uses position directly as the plans index, whereas the item click handler below
				// subtracts one first.
				final QuestionBean bean = plans.get(position);
				final String questionid = bean.getId();
				// The item count tells which menu this row received: view type 0 builds two items,
				// view type 1 builds only the delete item, so index 0 means delete when there is
				// one item.
				int items = menu.getMenuItems().size();
				switch (index) {
				case 0:// 发送按钮; 只有一个按钮时为删除
					if (items == 1) {
						QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(
								questionid);
						asyckTask.setShowProgressDialog(true);
						asyckTask
								.setCompleteListener(new AsyncTaskCompleteListener() {
									@Override
									public void onComplete(BaseBean basebean) {
										PromptManager.showToast(
												ManagePatientElvItemProjectActivity.this, basebean.getContent());
										if ("true".equals(basebean.getSuccess())) {
											// Removes by the position captured when the menu was
											// tapped, and only when the server answered success
											// "true".
											plans.remove(position);
											adapter.notifyDataSetChanged();
										}
										super.onComplete(basebean);
									}
								});
						asyckTask.execute();
					} else {
						QuestionSendAsyckTask SendasyckTask = new QuestionSendAsyckTask(
								PatientId,questionid);
						SendasyckTask.setShowProgressDialog(true);
						SendasyckTask
								.setCompleteListener(new AsyncTaskCompleteListener() {
									@Override
									public void onComplete(BaseBean basebean) {
										PromptManager.showToast(
												ManagePatientElvItemProjectActivity.this, basebean.getContent());
										if ("true".equals(basebean.getSuccess())) {
											// On success the row is not removed; the bean is
											// flagged with setVisibleAble(true) and the list
											// redrawn.
											bean.setVisibleAble(true);
											adapter.notifyDataSetChanged();
										}
										super.onComplete(basebean);
									}
								});
						SendasyckTask.execute();
					}
					break;
				case 1:// 删除按钮
					QuestionDeleteAsyckTask asyckTask = new QuestionDeleteAsyckTask(
							questionid);
					asyckTask.setShowProgressDialog(true);
					asyckTask
							.setCompleteListener(new AsyncTaskCompleteListener() {

								@Override
								public void onComplete(BaseBean basebean) {
									PromptManager
											.showToast(ManagePatientElvItemProjectActivity.this, basebean.getContent());
									if ("true".equals(basebean.getSuccess())) {
										plans.remove(position);
										adapter.notifyDataSetChanged();

									}
									super.onComplete(basebean);
								}
							});
					asyckTask.execute();
					break;
				}// end swich
				return false;
			}// end method
		});
		pull_plan.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				// A pull-down restarts at page 0 and replaces the list, without a progress dialog.
				Refresh = true;
				page = 0;
				PlanQuestionTask(false);
			}

			@Override
			public void onLoadMore() {
				// Keeps page as the previous response set it and appends the result.
				Refresh = false;
				PlanQuestionTask(false);
			}
		});
		pull_plan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored and later positions shift down by one before indexing
				// plans; tapping position 3 opens plans.get(2).
				if (position >= 1) {
					positions=position -1;
					QuestionBean bean = plans
							.get(positions);
					Intent intent = new Intent(ManagePatientElvItemProjectActivity.this,
							BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE",
							"QUESTION_LIST_ITEM");
					// Adds type=1 as an extra query parameter to the question URL; request code 99
					// lets onActivityResult mark this row afterwards.
					intent.putExtra("KEY_URL", bean.getUrl()+"&type=1");
					startActivityForResult(intent, 99);

				}
			}
		});

	}
	/**
	 * Builds the list request from the intent ids, the plan's execute date and name, and the
	 * current page; the argument only toggles the progress dialog, and the response is cast to
	 * QuestionListResultBean for updateView.
	 */
	private void PlanQuestionTask(boolean showprogressdialog) {
		PlanQuestionListAsynckTask asynckTask = new PlanQuestionListAsynckTask(this,
				projectId,ProjectMainId,PatientId,page,executedate,planName);
		if (showprogressdialog) {
			asynckTask.setShowProgressDialog(true);
		}else {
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
	protected void initSingleLogic() {

	}
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views are matched by identity against the stored fields.
			if (v == back) {
				ManagePatientElvItemProjectActivity.this.finish();
			} else if (v == tv_plan_add) {
				Intent intent = new Intent(ManagePatientElvItemProjectActivity.this,
						ProjectPlanQuestionActivity.class);
				intent.putExtra("PatientId", PatientId);
				intent.putExtra("ProjectMainId", ProjectMainId);
				intent.putExtra("projectId", projectId);
				intent.putExtra("have", have);
				
				// Request code 100 makes onActivityResult reload the list from the first page.
				startActivityForResult(intent, 100);
			}
		}
	};

	@Override
	public void changTatle() {
	}

	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent intent) {
		super.onActivityResult(requestCode, arg1, intent);
		// Both branches run only when the child returned a data intent; the result code is not
		// checked.
		if (intent != null) {
			if(requestCode==100){
				// Reloads from the first page as a refresh, so the returned page replaces the list.
				Refresh = true;
				page = 0;
				PlanQuestionListAsynckTask asynckTask = new PlanQuestionListAsynckTask(this,
						projectId,ProjectMainId,PatientId,page,executedate,planName);
				asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean bean) {
						QuestionListResultBean resultBean = (QuestionListResultBean) bean;
						updateView(resultBean);
						super.onComplete(bean);
					}
				});
				asynckTask.execute();
				
			}else if(requestCode==99){
				// Relies on positions still pointing at the row opened with request 99.
				plans.get(positions).setNewFlag(true);
				adapter.notifyDataSetChanged();
			}
			
			
		}
	}





	private void updateView(QuestionListResultBean bean) {
		// Both indicators are stopped first so whichever gesture started this load ends, in either
		// branch.
		pull_plan.stopLoadMore();
		pull_plan.stopRefresh();
		if (Refresh) {
			plans.clear();
			plans.addAll(bean.getQuestionList());
			adapter.notifyDataSetChanged();
			// records and page arrive as strings; a non-numeric value makes Integer.valueOf throw.
			// With records "25" load-more is enabled, with "10" it is disabled.
			int records = Integer.valueOf(bean.getRecords());
			page = Integer.valueOf(bean.getPage());
			if (records > PAGE_SIZE) {
				pull_plan.setPullLoadEnable(true);
			} else {
				pull_plan.setPullLoadEnable(false);
			}
		} else {
			// The append branch leaves the load-more switch as the last refresh set it.
			plans.addAll(bean.getQuestionList());
			adapter.notifyDataSetChanged();
			page = Integer.valueOf(bean.getPage());
		}
	}
	/**
	 * Builds the creator that gives each row its swipe menu by view type; the order items are
	 * added here defines the index values that onMenuItemClick switches on.
	 */
	private void createSwipeMenu() {
		// step 1. create a MenuCreator
		this.creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				switch (menu.getViewType()) {
				case 0:
					// create "发送" item
					SwipeMenuItem sendopenItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					sendopenItem.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.title_color)));
					// set item width
					sendopenItem.setWidth(DataTools.dip2px(
							ManagePatientElvItemProjectActivity.this, 70));
					// set item title
					sendopenItem.setTitle("发送");
					// set item title font size
					sendopenItem.setTitleSize(13);
					// set item title font color
					sendopenItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(sendopenItem);

					// create "删除" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					deleteItem.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.red)));
					// set item title
					deleteItem.setTitle("删除");
					// set item width
					deleteItem.setWidth(DataTools.dip2px(
							ManagePatientElvItemProjectActivity.this, 70));
					// set item title fontsize
					deleteItem.setTitleSize(13);
					// set item title font color
					deleteItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem);
					// View type 0 ends with two 70dp items: index 0 in the title color, index 1
					// the red delete item.
					break;
				// View type 1 gets only the red delete item, so its single index 0 is handled as
				// delete.
				case 1:
					// create "删除" item
					SwipeMenuItem deleteItem2 = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					deleteItem2.setBackground(new ColorDrawable(getResources()
							.getColor(R.color.red)));
					// set item title
					deleteItem2.setTitle("删除");
					// set item width
					deleteItem2.setWidth(DataTools.dip2px(
							ManagePatientElvItemProjectActivity.this, 70));

					// set item title fontsize
					deleteItem2.setTitleSize(13);
					// set item title font color
					deleteItem2.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem2);

				}// end switch

			}
		};
	}
}
