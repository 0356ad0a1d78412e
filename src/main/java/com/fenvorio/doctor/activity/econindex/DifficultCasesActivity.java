/*
 * Shows a pull-to-refresh list of difficult cases, fetched with DifficultCasesAsyncTask and
 * filtered by a scope ("all", "dept" or "my" in checkdifficult), an optional department, a title
 * search and a sort key. Every load sends the shared fields titleForSearch, orderParam, doctorId,
 * deptID and checkdifficult plus a row offset. Its listener stops the list's animations and passes
 * the result to updateView, which replaces the rows when isRefresh is true and appends them
 * otherwise. Tabs, the search box, the department picker, the sort popup, a broadcast and results
 * from the add screens each change those fields, reset paging and start a new load.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.DeptListActivity;
import com.fenvorio.doctor.activity.research.ResearchProjectListActivity;
import com.fenvorio.doctor.adapter.DifficultCasesAdapter;
import com.fenvorio.doctor.asynctask.DifficultCasesAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DifficultCasesBean;
import com.fenvorio.doctor.bean.DifficultCasesListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.view.PulldownListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：疑难病例
 */
public class DifficultCasesActivity extends BaseActivity {
	private ImageView back, emptyView;
	private TextView title;
	private ImageView right;
	private TextView tv_difficult,tv_dept_difficult,tv_my_difficult;
	private TextView tv_desc;
	private TextView tv_gosearch;
	private EditText et_searchname;
	private ImageView iv_clear;
	private View popupView,popupView_right;
	private PopupWindow popupWindow,popupWindow_right;
	private TextView tv_One, tv_two, tv_thre,tv_One_right,tv_two_right,tv_dept;
	private RelativeLayout one, two, thre, four, One_right, two_right, thre_right, four_right,rl_dept_clear;
	private ImageView iv_two_right;
	private View v_thre,v_two_right;
	/**
	 * Title filter sent with every load; it comes from the trimmed search box and is emptied by
	 * the clear button.
	 */
	private String titleForSearch = "";
	/**
	 * Sort key sent with every load; the sort popup sets it to modifyDate, shareTime or
	 * commentsNum.
	 */
	private String orderParam = "modifyDate";

	private PulldownListView difficultCasesListView;
	private List<DifficultCasesBean> difficultCaseList;

	private DifficultCasesAdapter adapter;

	/**
	 * Tells updateView how to use the next result: true replaces the list, false appends another
	 * page.
	 */
	private boolean isRefresh = true;
	/**
	 * Page number copied from the last result; onLoadMore multiplies it by countOfPage to get the
	 * next row offset.
	 */
	private int currentPage = 1;
	/**
	 * Total record count from the last refresh; load-more is enabled only when it is larger than
	 * countOfPage.
	 */
	private int records = 0;
	private final int countOfPage = 10;
	/**
	 * Doctor id sent with loads: the logged-in doctor's id for the dept and my scopes, and empty
	 * for the all scope.
	 */
	private String doctorId="";
	/**
	 * Scope sent with loads and passed on to the detail screen; it starts as dept, the tab that
	 * initView underlines.
	 */
	protected String checkdifficult="dept";
	/**
	 * Department filter returned by DeptListActivity; it is emptied on scope changes other than
	 * "all" and by the clear control.
	 */
	private String deptID = "";
	private String deptname;
	private LinearLayout ll_dept;
	private IntentFilter intentFilter;
	private android.content.BroadcastReceiver receiver;
	/**
	 * Vertical offset of the add popup, computed once in onCreate.
	 */
	private int popY;
	/**
	 * One underline drawable shared by the three tabs; each switch resizes it and moves it to the
	 * selected tab.
	 */
	private Drawable drawable;
	/**
	 * Pixel widths of the tab label texts, used as underline widths; the "all" width also serves
	 * the dept tab.
	 */
	private float all_difficultcase_width;
	private float my_difficultcase_width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_difficultcases);
		super.onCreate(savedInstanceState);
		// The dp-to-pixel value DataTools returns for 50, plus the status bar height, places the
		// add popup below the title bar.
		popY = DataTools.dip2px(this, 50) + DataTools.getStatusHeight(this);
		initView();
		// initBroadcastReceiver creates both intentFilter and receiver, so it must run before
		// registerReceiver; onDestroy unregisters it.
		initBroadcastReceiver();
		registerReceiver(receiver, intentFilter);
		// doctorId must be set before the first task is built, because the task receives its value
		// at construction.
		doctorId=EconApplication.getInstance().getDoctorbean().getId();
		// First load, at offset 0 with the default dept scope and an empty search; isRefresh
		// starts true, so updateView fills the list from scratch.
		DifficultCasesAsyncTask task = new DifficultCasesAsyncTask(DifficultCasesActivity.this, titleForSearch, orderParam,0,doctorId,deptID,checkdifficult);
		task.setShowProgressDialog(true);
		task.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean result) {
				onStopListView();
				if (result != null) {
					updateView((DifficultCasesListBean) result);
				}
			}
		});
		task.execute();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		title.setText(R.string.clinic_difficult_case);
		right.setBackgroundResource(R.drawable.add_patient);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		tv_difficult = (TextView) findViewById(R.id.tv_difficult);
		tv_dept_difficult = (TextView) findViewById(R.id.tv_dept_difficult);
		tv_my_difficult = (TextView) findViewById(R.id.tv_my_difficult);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		et_searchname = (EditText) findViewById(R.id.et_searchname);
		et_searchname.addTextChangedListener(watcher);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_gosearch = (TextView) findViewById(R.id.tv_gosearch);

		ll_dept = (LinearLayout) findViewById(R.id.ll_dept);
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		rl_dept_clear = (RelativeLayout) findViewById(R.id.rl_dept_clear);

		tv_desc.setOnClickListener(clickListener);
		tv_gosearch.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);
		tv_difficult.setOnClickListener(clickListener);
		tv_dept_difficult.setOnClickListener(clickListener);
		tv_my_difficult.setOnClickListener(clickListener);
		ll_dept.setOnClickListener(clickListener);
		rl_dept_clear.setOnClickListener(clickListener);
		emptyView = (ImageView) findViewById(R.id.no_resultId);
		difficultCasesListView = (PulldownListView) this.findViewById(R.id.difficultCasesListView);
		// 不加载更多
		difficultCasesListView.setPullLoadEnable(false);
		// The empty view shows whenever the adapter has no rows, for example right after a tab
		// switch clears the list.
		difficultCasesListView.setEmptyView(emptyView);
		difficultCasesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// 点击具体疑难杂症
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a case; other positions map to list index position - 1, so
				// tapping position 3 opens difficultCaseList.get(2).
				if (position >= 1) {
					Intent intent = new Intent(DifficultCasesActivity.this, DifficultCasesDetailsActivity.class);
					intent.putExtra("KEY_DIFFICULT_CASES", (Serializable) difficultCaseList.get(position - 1));
					intent.putExtra("checkdifficult", checkdifficult);
					startActivity(intent);
				}
			}
		});
		difficultCasesListView.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				reFreshData();
			}

			@Override
			public void onLoadMore() {
				// Tells updateView to append this page instead of replacing the rows.
				isRefresh = false;
				// Row offset of the next page: after page 2 the request starts at 2 * 10 = 20.
				DifficultCasesAsyncTask task = new DifficultCasesAsyncTask(DifficultCasesActivity.this,titleForSearch, orderParam, currentPage* countOfPage,doctorId,deptID,checkdifficult);
				task.setShowProgressDialog(false);
				task.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						onStopListView();
						if (result != null) {
							updateView((DifficultCasesListBean) result);
						}
					}
				});
				task.execute();
			}
		});
		// The adapter keeps this same list instance; updateView mutates it in place and calls
		// notifyDataSetChanged, so the field must not be reassigned.
		difficultCaseList = new ArrayList<DifficultCasesBean>();
		adapter = new DifficultCasesAdapter(DifficultCasesActivity.this, difficultCaseList);
		adapter.setShow(true);
		difficultCasesListView.setAdapter(adapter);
		// Both popups are built once here; clickListener matches taps against the row fields these
		// methods assign.
		showPopupWindow();
		ShowPopupWindow_right();
		drawable = this.getResources().getDrawable(R.drawable.type_bottom);
		// Measures each tab label in its TextView's paint so the underline matches the text width.
		all_difficultcase_width = CharUtil.getTextViewLength(tv_dept_difficult,getResources().getText(R.string.all_difficultcase).toString());
		my_difficultcase_width = CharUtil.getTextViewLength(tv_my_difficult, getResources().getText(R.string.my_difficultcase).toString());
		// Starts with the underline under the dept tab, matching the initial checkdifficult value.
		drawable.setBounds(0, 0, Math.round((all_difficultcase_width)), drawable.getMinimumHeight() + 1);
		tv_difficult.setCompoundDrawables(null, null, null, null);
		tv_dept_difficult.setCompoundDrawables(null, null, null, drawable);
		tv_my_difficult.setCompoundDrawables(null, null, null, null);
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s,int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s,int start, int before, int count) {
			// Fires on every change, including when the text is set to empty, so any code that
			// hides the button must run after the text change.
			iv_clear.setVisibility(View.VISIBLE);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	// 接收Action
	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter();
		// The receiver reacts only to this action string; other apps or screens must send the same
		// string to trigger a reload.
		intentFilter.addAction("ACTION_UPDATE_MYDIFFICULT_LIST_ITEM");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context paramContext, Intent paramIntent) {
				String action = paramIntent.getAction();
				if ("ACTION_UPDATE_MYDIFFICULT_LIST_ITEM".equals(action)) {
					// Switches to the "my" scope, clears any department, and reloads page one
					// without a progress dialog.
					checkdifficult="my";
					doctorId=EconApplication.getInstance().getDoctorbean().getId();
					tv_dept.setText("");
					tv_dept.setHint("请选择学科");
					deptID="";
					deptname="";
					rl_dept_clear.setVisibility(View.GONE);
					adapter.setShow(true);
					isRefresh = true;
					records = 0;
					currentPage = 1;
					DifficultCasesAsyncTask task = new DifficultCasesAsyncTask(DifficultCasesActivity.this, titleForSearch, orderParam,0,doctorId,deptID,checkdifficult);
					task.setShowProgressDialog(false);
					task.setCompleteListener(new AsyncTaskCompleteListener() {

						@Override
						public void onComplete(BaseBean result) {
							onStopListView();
							if (result != null) {
								updateView((DifficultCasesListBean) result);
								// Re-attaches the "all" tab listener only when a result arrives; a
								// null result leaves it as it was.
								tv_difficult.setOnClickListener(clickListener);
							}
						}
					});
					task.execute();
				}
			}
		};
	
	}
	/**
	 * Restarts paging at offset 0 with the current filters; isRefresh is set first so the result
	 * replaces the rows.
	 */
	private void reFreshData(){
		isRefresh = true;
		records = 0;
		currentPage = 1;
		DifficultCasesAsyncTask task = new DifficultCasesAsyncTask(DifficultCasesActivity.this, titleForSearch, orderParam,0,doctorId,deptID,checkdifficult);
		task.setShowProgressDialog(false);
		task.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean result) {
				onStopListView();
				if (result != null) {
					updateView((DifficultCasesListBean) result);
				}
			}
		});
		task.execute();
	}
	
	/**
	 * One listener shared by the toolbar, tabs, search controls, department controls and both
	 * popups' rows; it finds the source by comparing the view against the fields.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 标题 返回
			if (v == back) {
				finish();
			}else if(v==tv_difficult){
				// The "my" tab is detached while this load runs and re-attached when it returns,
				// whatever the result.
				tv_my_difficult.setOnClickListener(null);
				// The "all" scope sends an empty doctorId, shows the department picker and calls
				// adapter.setShow(false); the other scopes call setShow(true).
				checkdifficult="all";
				adapter.setShow(false);
				ll_dept.setVisibility(View.VISIBLE);
				doctorId="";
				drawable.setBounds(0, 0, Math.round((all_difficultcase_width)), drawable.getMinimumHeight() + 1);
				tv_difficult.setCompoundDrawables(null, null, null, drawable);
				tv_dept_difficult.setCompoundDrawables(null, null, null, null);
				tv_my_difficult.setCompoundDrawables(null, null, null, null);
				// Clearing before the load starts keeps rows of the previous scope off screen
				// while the request runs.
				difficultCaseList.clear();
				isRefresh = true;
				records = 0;
				currentPage = 1;
				DifficultCasesAsyncTask task = new DifficultCasesAsyncTask(DifficultCasesActivity.this, titleForSearch, orderParam,0,doctorId,deptID,checkdifficult);
				task.setShowProgressDialog(true);
				task.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						onStopListView();
						if (result != null) {
							updateView((DifficultCasesListBean) result);
						}
						tv_my_difficult.setOnClickListener(clickListener);
					}
				});
				task.execute();
			}else if(v==tv_dept_difficult){
				// The dept scope hides the picker and drops any chosen department before reloading
				// with the doctor's id.
				ll_dept.setVisibility(View.GONE);
				tv_my_difficult.setOnClickListener(null);
				checkdifficult="dept";
				tv_dept.setText("");
				tv_dept.setHint("请选择学科");
				deptID="";
				deptname="";
				rl_dept_clear.setVisibility(View.GONE);
				adapter.setShow(true);
				doctorId=EconApplication.getInstance().getDoctorbean().getId();
				drawable.setBounds(0, 0, Math.round((all_difficultcase_width)), drawable.getMinimumHeight() + 1);
				tv_difficult.setCompoundDrawables(null, null, null, null);
				tv_dept_difficult.setCompoundDrawables(null, null, null, drawable);
				tv_my_difficult.setCompoundDrawables(null, null, null, null);
				difficultCaseList.clear();
				isRefresh = true;
				records = 0;
				currentPage = 1;
				DifficultCasesAsyncTask task = new DifficultCasesAsyncTask(DifficultCasesActivity.this, titleForSearch, orderParam,0,doctorId,deptID,checkdifficult);
				task.setShowProgressDialog(true);
				task.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						onStopListView();
						if (result != null) {
							updateView((DifficultCasesListBean) result);
						}
						tv_my_difficult.setOnClickListener(clickListener);
					}
				});
				task.execute();
				
			}else if(v==tv_my_difficult){
				// The "all" tab is detached until this load returns, whatever the result.
				tv_difficult.setOnClickListener(null);
				checkdifficult="my";
				adapter.setShow(true);
				ll_dept.setVisibility(View.GONE);
				tv_dept.setText("");
				tv_dept.setHint("请选择学科");
				deptID="";
				deptname="";
				rl_dept_clear.setVisibility(View.GONE);
				doctorId=EconApplication.getInstance().getDoctorbean().getId();
				// The "my" tab uses its own label width, so the underline fits the shorter or
				// longer text.
				drawable.setBounds(0, 0, Math.round((my_difficultcase_width)), drawable.getMinimumHeight() + 1);
				tv_difficult.setCompoundDrawables(null, null, null, null);
				tv_dept_difficult.setCompoundDrawables(null, null, null, null);
				tv_my_difficult.setCompoundDrawables(null, null, null, drawable);
				difficultCaseList.clear();
				isRefresh = true;
				records = 0;
				currentPage = 1;
				DifficultCasesAsyncTask task = new DifficultCasesAsyncTask(DifficultCasesActivity.this, titleForSearch, orderParam,0,doctorId,deptID,checkdifficult);
				task.setShowProgressDialog(true);
				task.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						onStopListView();
						if (result != null) {
							updateView((DifficultCasesListBean) result);
						}
						tv_difficult.setOnClickListener(clickListener);
					}
				});
				task.execute();
				
			}else if (v == right) {
				if (popupWindow_right.isShowing()) {
					popupWindow_right.dismiss();
				} else {
					// Anchored to the top-right corner, 20px from the right edge and popY from the
					// top, just under the title bar.
					popupWindow_right.showAtLocation(title, Gravity.TOP | Gravity.RIGHT, 20, popY);
					// Dims the activity while the popup shows; poponDismissListener restores full
					// opacity on dismiss.
					backgroundAlpha(0.7f);
				}
			} else if (v == tv_desc) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(tv_desc, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.7f);
				}
			} else if (v == tv_gosearch) {
				// 优先搜索
				titleForSearch = et_searchname.getText().toString().trim();
				// The search always starts from page one, so earlier appended pages are dropped.
				if (TextUtils.isEmpty(titleForSearch)) {
					titleForSearch = "";
				}
				reFreshData();
			} else if (v == iv_clear) {
				// 清空搜索框
				et_searchname.setText("");
				// Must run after setText, because clearing the text fires the watcher, which makes
				// the button visible again.
				iv_clear.setVisibility(View.GONE);// 隐藏一键清除
				titleForSearch = "";
				reFreshData();
			} else if (v == one) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Each sort row stores its key and reloads page one; the popup is dismissed first
				// so it doesn't stay over the refreshed list.
				orderParam = "modifyDate";
				reFreshData();
			} else if (v == two) {
				// 按更新时间
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				orderParam = "shareTime";
				reFreshData();
			} else if (v == thre) {
				// 按评论数
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				orderParam = "commentsNum";
				reFreshData();
			}else if(v==ll_dept){
				//选择学科
				Intent intent = new Intent(DifficultCasesActivity.this, DeptListActivity.class);
				intent.putExtra("TITLE", "学科");
				// Request code 100 is handled in onActivityResult, which stores the chosen
				// department and reloads.
				startActivityForResult(intent, 100);
			}else if(v==rl_dept_clear){
				//清除学科选择
				tv_dept.setText("");
				tv_dept.setHint("请选择学科");
				deptID="";
				deptname="";
				rl_dept_clear.setVisibility(View.GONE);
				// Re-reads the box so text typed but not yet submitted is applied in this reload.
				titleForSearch = et_searchname.getText().toString().trim();
				if (TextUtils.isEmpty(titleForSearch)) {
					titleForSearch = "";
				}
				isRefresh = true;
				records = 0;
				currentPage = 1;
				DifficultCasesAsyncTask task = new DifficultCasesAsyncTask(DifficultCasesActivity.this, titleForSearch, orderParam,0,doctorId,deptID,checkdifficult);
				task.setShowProgressDialog(true);
				task.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						onStopListView();
						if (result != null) {
							updateView((DifficultCasesListBean) result);
						}
					}
				});
				task.execute();
			}else if (v == One_right) {
				if (popupWindow_right.isShowing()) {
					popupWindow_right.dismiss();
				}
				// 手动新增
				Intent intent = new Intent(DifficultCasesActivity.this, DifficultAddCasesActivity.class);
				intent.putExtra("TODO", "SAVE");
				// Request code 101 (and 110 below) makes onActivityResult switch to the "my" scope
				// after a successful add.
				startActivityForResult(intent, 101);
			} else if (v == two_right) {
				if (popupWindow_right.isShowing()) {
					popupWindow_right.dismiss();
				}
				// 从项目中
				Intent intent = new Intent(DifficultCasesActivity.this, ResearchProjectListActivity.class);
				intent.putExtra("ADD", "Difficult");
				startActivityForResult(intent, 110);
			}
		}
	};

	/**
	 * Builds the add popup from the shared menu layout, keeping only the first two rows and hiding
	 * the rest along with the second row's separator and icon.
	 */
	private void ShowPopupWindow_right() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView_right = mLayoutInflater.inflate(R.layout.popup_menu_layout,null);
		One_right = (RelativeLayout) popupView_right.findViewById(R.id.rl_managepatient_One);
		two_right = (RelativeLayout) popupView_right.findViewById(R.id.rl_managepatient_two);
		thre_right = (RelativeLayout) popupView_right.findViewById(R.id.rl_managepatient_thre);
		four_right = (RelativeLayout) popupView_right.findViewById(R.id.rl_managepatient_four);

		tv_One_right = (TextView) popupView_right.findViewById(R.id.tv_managepatient_One);
		tv_two_right = (TextView) popupView_right.findViewById(R.id.tv_managepatient_two);
		iv_two_right = (ImageView) popupView_right.findViewById(R.id.iv_managepatient_two);
		v_two_right = popupView_right.findViewById(R.id.v_two);

		tv_One_right.setText("手动新增");
		tv_two_right.setText("从项目中选择");
		thre_right.setVisibility(View.GONE);
		four_right.setVisibility(View.GONE);
		v_two_right.setVisibility(View.GONE);
		iv_two_right.setVisibility(View.GONE);

		One_right.setOnClickListener(clickListener);
		two_right.setOnClickListener(clickListener);

		// Fixed 150dp width and wrapped height; the final true makes the popup focusable so an
		// outside tap can dismiss it.
		popupWindow_right = new PopupWindow(popupView_right,DataTools.dip2px(DifficultCasesActivity.this, 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		/* 设置点击其他区域 可以消失 */
		popupWindow_right.setFocusable(true);
		popupWindow_right.setOutsideTouchable(true);
		popupWindow_right.setTouchable(true);
		popupView_right.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				// Compares the release point with the popup view's left and bottom edges.
				int x = v.getLeft();
				int y = v.getBottom();
				int ex = (int)event.getX();
				int ey = (int)event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// A release left of the left edge or below the bottom closes the popup; with
					// left 0 and bottom 300, a release at y 320 dismisses it.
					if (ex < x || ey > y) {
						popupWindow_right.dismiss();
					}
					// Only ACTION_UP returns false; every other action returns true.
					flag = false;
				}
				return flag;
			}
		});

		// A background drawable is set along with outside-touchable, so outside taps can close the
		// popup.
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		popupWindow_right.setBackgroundDrawable(dw);
		popupWindow_right.setAnimationStyle(android.R.style.Animation_Toast);
		// Each dismissal, whichever way it happens, restores the window alpha through this
		// listener.
		popupWindow_right.setOnDismissListener(new poponDismissListener());

	}

	/**
	 * Builds the sort popup from a menu layout: three labelled rows wired to clickListener, the
	 * fourth row and third separator hidden.
	 */
	private void showPopupWindow() {// 显示popupWindow，筛选病例
		LayoutInflater manager = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = manager.inflate(R.layout.popup_menu_case_layout, null);

		one = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_One);
		two = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_two);
		thre = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_thre);
		four = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_four);
		four.setVisibility(View.GONE);
		tv_One = (TextView) popupView.findViewById(R.id.tv_managepatient_One);
		tv_two = (TextView) popupView.findViewById(R.id.tv_managepatient_two);
		tv_thre = (TextView) popupView.findViewById(R.id.tv_managepatient_thre);
		v_thre = popupView.findViewById(R.id.v_thre);
		v_thre.setVisibility(View.GONE);
		tv_One.setText("按发布时间");
		tv_two.setText("按更新时间");
		tv_thre.setText("按评论数");
		one.setOnClickListener(clickListener);
		two.setOnClickListener(clickListener);
		thre.setOnClickListener(clickListener);

		// Fixed 205dp width and wrapped height; it is shown centred over tv_desc.
		popupWindow = new PopupWindow(popupView,DataTools.dip2px(this, 205), ViewGroup.LayoutParams.WRAP_CONTENT, true);

		/* 设置点击其他区域 可以消失 */
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				int x = v.getLeft();
				int y = v.getBottom();
				int ex = (int)event.getX();
				int ey = (int)event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (ex < x || ey > y) {
						popupWindow.dismiss();
					}
					flag = false;
				}
				return flag;
			}
		});

		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * Shared by both popups, so closing either one resets the dim set by backgroundAlpha.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Stops both the refresh and the load-more animations, since a result may answer either kind
	 * of request.
	 */
	private void onStopListView() {
		difficultCasesListView.stopRefresh();
		difficultCasesListView.stopLoadMore();
	}

	/**
	 * Uses the isRefresh flag set by whichever action started the load to choose between replacing
	 * and appending.
	 */
	private void updateView(DifficultCasesListBean results) {
		if (results != null) {
			if (isRefresh) {
				// 刷新
				difficultCaseList.clear();
				difficultCaseList.addAll(results.getDifficultCasesList());
				adapter.notifyDataSetChanged();
				// Records and page come back as strings and are parsed into ints here.
				records = Integer.valueOf(results.getRecords());
				currentPage = Integer.valueOf(results.getPage());
				// With 25 records the footer's load-more is enabled; with 10 or fewer it is turned
				// off, since one page of 10 holds them all.
				if (records > countOfPage) {
					difficultCasesListView.setPullLoadEnable(true);
				} else {
					difficultCasesListView.setPullLoadEnable(false);
				}
			} else {
				// 加载
				difficultCaseList.addAll(results.getDifficultCasesList());
				adapter.notifyDataSetChanged();
				// An appended page updates only currentPage; records and the load-more state keep
				// their last refresh values.
				currentPage = Integer.valueOf(results.getPage());
			}
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.7 while a popup shows, back to 1 on
		// dismiss.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, or results without data, change nothing.
		if (resultCode == RESULT_OK && data != null) {
			if(requestCode==100){
				// Stores the department id and name returned by DeptListActivity, then reloads
				// page one with the current search text.
				deptID=data.getStringExtra("ID");
				deptname=data.getStringExtra("deptname");
				tv_dept.setText(deptname);
				rl_dept_clear.setVisibility(View.VISIBLE);
				titleForSearch = et_searchname.getText().toString().trim();
				if (TextUtils.isEmpty(titleForSearch)) {
					titleForSearch = "";
				}
				reFreshData();
			}else if(requestCode==101||requestCode==110){
				// After either add flow returns OK, moves the underline and scope to the "my" tab
				// and reloads so the user's own cases are listed.
				checkdifficult="my";
				adapter.setShow(true);
				ll_dept.setVisibility(View.GONE);
				tv_dept.setText("");
				tv_dept.setHint("请选择学科");
				deptID="";
				deptname="";
				rl_dept_clear.setVisibility(View.GONE);
				doctorId=EconApplication.getInstance().getDoctorbean().getId();
				drawable.setBounds(0, 0, Math.round((my_difficultcase_width)), drawable.getMinimumHeight() + 1);
				tv_difficult.setCompoundDrawables(null, null, null, null);
				tv_dept_difficult.setCompoundDrawables(null, null, null, null);
				tv_my_difficult.setCompoundDrawables(null, null, null, drawable);
				reFreshData();
			}
		}
		// Runs for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	   public void onDestroy() {
		   // The null check covers destruction before onCreate has built the receiver.
		   if (receiver != null) {
			   unregisterReceiver(receiver);
		   }
	       super.onDestroy();
	   }
	@Override
	public void changTatle() {
		
	}
}
