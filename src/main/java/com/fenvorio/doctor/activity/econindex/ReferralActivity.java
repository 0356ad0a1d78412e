/*
 * Shows two paged referral lists in tabs, "other referral" and "my referral", each with its own
 * ArrayList, ReferralPatientAdapter and PulldownListView, loaded through ReferralGetAsyncTask with
 * gototask 1 or 0. Each tab keeps its own cursor and refresh flag, while the search text, sort
 * field and the single empty-state image are shared. The referral flag says which tab is visible
 * and so which list a search, sort or empty check acts on. A completed request stops that list's
 * pull animation, then replaces or appends rows and stores the returned page as the next cursor.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.research.ResearchProjectListActivity;
import com.fenvorio.doctor.adapter.ReferralPatientAdapter;
import com.fenvorio.doctor.asynctask.ReferralGetAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.bean.PatientDiagnosisListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;

/**
 * initView must run before any tap or load, since every handler here uses the lists, adapters and
 * popups it creates.
 */
public class ReferralActivity extends BaseActivity {
	private ImageView back;
	private ImageView right;
	private TextView title;
	private View popupView;
	private PopupWindow popupWindow;
	private View popupView_right;
	private PopupWindow popupWindow_right;
	/**
	 * Y offset of the add menu from the top of the window: 50dp converted to pixels plus the
	 * status bar height, computed once in onCreate.
	 */
	private int popY;
	private TextView tv_desc;
	private TextView tv_gosearch;
	private EditText et_searchname;
	private ImageView iv_clear;
	/**
	 * Shared by both tabs and stored only when a search or the by-time sort is tapped, not on each
	 * keystroke, so typing alone changes no request.
	 */
	private String search_name = "";
	/**
	 * Sort field sent with every request of either tab: empty until a sort item is chosen, then
	 * "createDate" or "patientName".
	 */
	private String orderParam = "";
	/**
	 * Cursor of the other tab: 0 for a fresh load, otherwise the page value returned by the last
	 * response.
	 */
	private int start = 0;
	/**
	 * True makes the next response replace the other tab's rows; false makes it append them.
	 */
	private boolean isRefresh = true;
	/**
	 * Total from the last refresh response, used only to decide whether load-more is offered.
	 */
	private int records = 0;
	private RelativeLayout one;
	private RelativeLayout two;
	private RelativeLayout thre;
	private RelativeLayout four;
	private TextView tv_One;
	private TextView tv_two;
	private TextView tv_thre;
	private View v_one;
	private View v_thre;
	private RelativeLayout One_right;
	private RelativeLayout two_right;
	private RelativeLayout thre_right;
	private RelativeLayout four_right;
	private TextView tv_One_right;
	private TextView tv_two_right;
	private ImageView iv_two_right;
	private View v_two_right;
	/**
	 * Only compared against the reported total; it is not sent with any request.
	 */
	private final int countOfPage = 10;// 每页记录数
	private TextView tv_other_referral;
	private TextView tv_my_referral;
	/**
	 * One underline drawable serves both tab labels, and its bounds are reset to the selected
	 * label's text width on every switch.
	 */
	private Drawable drawable;
	private float other_referral_width;// 其他转诊字体宽度
	private float my_referral_width;// 我的转诊字体宽度
	private PulldownListView other_referral_Pulldown;
	private PulldownListView my_referral_Pulldown;
	private ReferralPatientAdapter referralAdapter;
	private ArrayList<PatientDiagnosis> PatientDiagnosisList;

	private ImageView emptyView;
	private ReferralPatientAdapter myReferralPatientAdapter;// 我的转诊
	private ArrayList<PatientDiagnosis> myPatientDiagnosisList;// 我的转诊

	/**
	 * Paging state of the my-referral tab, mirroring start, isRefresh and records.
	 */
	private int mystart = 0;
	private boolean myisRefresh = true;
	private int myrecords = 0;
	// true 表示当前显示其他转诊，false 表示我的转诊
	protected boolean referral = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout, views and popups must exist before SetList, whose completion handler touches
		// the lists and emptyView; the first load shows a progress dialog.
		setContentView(R.layout.activity_referral);
		popY = DataTools.dip2px(this, 50) + DataTools.getStatusHeight(this);
		initView();
		SetList(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setBackgroundResource(R.drawable.add_patient);
		title.setText(R.string.clinic_referral);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		tv_other_referral = (TextView) findViewById(R.id.tv_other_referral);
		tv_my_referral = (TextView) findViewById(R.id.tv_my_referral);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		et_searchname = (EditText) findViewById(R.id.et_searchname);
		et_searchname.addTextChangedListener(watcher);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_gosearch = (TextView) findViewById(R.id.tv_gosearch);

		// 其他转诊
		other_referral_Pulldown = (PulldownListView) findViewById(R.id.other_referral_Pulldown);
		emptyView = (ImageView) findViewById(R.id.no_resultId);
		// Load-more stays off until a refresh response reports more records than countOfPage.
		other_referral_Pulldown.setPullLoadEnable(false);
		other_referral_Pulldown.setVisibility(View.VISIBLE);
		PatientDiagnosisList = new ArrayList<PatientDiagnosis>();
		// Each adapter wraps the list instance that its tab's updater clears and fills in place,
		// so these list references must never be replaced; this one gets 1, the my-referral
		// adapter gets 2.
		referralAdapter = new ReferralPatientAdapter(this, PatientDiagnosisList,1);
		other_referral_Pulldown.setAdapter(referralAdapter);
		// 我的转诊
		my_referral_Pulldown = (PulldownListView) findViewById(R.id.my_referral_Pulldown);
		my_referral_Pulldown.setPullLoadEnable(false);
		myPatientDiagnosisList = new ArrayList<PatientDiagnosis>();
		myReferralPatientAdapter = new ReferralPatientAdapter(this,
				myPatientDiagnosisList,2);
		my_referral_Pulldown.setAdapter(myReferralPatientAdapter);

		other_referral_Pulldown
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh restarts at cursor 0 and replaces rows, with no progress
						// dialog.
						start = 0;
						isRefresh = true;
						SetList(false);
					}

					@Override
					public void onLoadMore() {
						// Load-more keeps the cursor set by the last response and appends the new
						// rows.
						isRefresh = false;
						SetList(false);
					}
				});
		my_referral_Pulldown
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
					@Override
					public void onRefresh() {
						mystart = 0;
						myisRefresh = true;
						MyReferralAsyncTask(false);
					}

					@Override
					public void onLoadMore() {
						myisRefresh = false;
						MyReferralAsyncTask(false);
					}
				});
		// 点击列表项打开转诊详情
		my_referral_Pulldown
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position >= 1) {
							// 列表有头部，position 需减一
							String sourceFlag = myPatientDiagnosisList
									.get(position - 1).getSourceFlag();
							// sourceFlag=1 是手动添加的转诊记录
							// sourceFlag=0 是系统项目过来的转诊记录
							Intent intent = null;
							// Flag "0" opens ReferralMyPatientItem; "1", null or any other value
							// opens ReferralMyAddPatientItem.
							if("1".equals(sourceFlag)){
								intent = new Intent(ReferralActivity.this,
										ReferralMyAddPatientItem.class);
							}else if("0".equals(sourceFlag)){
								intent = new Intent(ReferralActivity.this,
										ReferralMyPatientItem.class);
							}else{
								intent = new Intent(ReferralActivity.this,
										ReferralMyAddPatientItem.class);
							}
							// The detail screen receives the tab's title string and the record id.
							intent.putExtra("TITLE", getResources()
									.getString(R.string.my_referral));
							intent.putExtra("ID",
									myPatientDiagnosisList.get(position - 1)
											.getId());
							startActivity(intent);
						}
					}
				});
		// 点击列表项打开转诊详情
		other_referral_Pulldown
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position >= 1) {
							// 列表有头部，position 需减一
							String sourceFlag = PatientDiagnosisList
									.get(position - 1).getSourceFlag();
							// sourceFlag=1 是手动添加的转诊记录
							// sourceFlag=0 是系统项目过来的转诊记录
							Intent intent = null;
							// Same routing as the my-referral list: only "0" leads to
							// ReferralMyPatientItem.
							if("1".equals(sourceFlag)){
								intent = new Intent(ReferralActivity.this,
										ReferralMyAddPatientItem.class);
							}else if("0".equals(sourceFlag)){
								intent = new Intent(ReferralActivity.this,
										ReferralMyPatientItem.class);
							}else{
								intent = new Intent(ReferralActivity.this,
										ReferralMyAddPatientItem.class);
							}
							// Same extras as the my-referral tab, differing only in the TITLE
							// string.
							intent.putExtra(
									"TITLE",
									getResources().getString(
											R.string.other_referral));

							intent.putExtra("ID", PatientDiagnosisList.get(
									position - 1).getId());
							ReferralActivity.this.startActivity(intent);
						}
					}
				});
		// Set OnClickListener
		tv_other_referral.setOnClickListener(clickListener);
		tv_my_referral.setOnClickListener(clickListener);
		tv_desc.setOnClickListener(clickListener);
		tv_gosearch.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);

		// The measured label widths size the underline so it spans the selected tab's text,
		// rounded to whole pixels.
		other_referral_width = CharUtil.getTextViewLength(tv_other_referral,
				getResources().getText(R.string.other_referral).toString());
		my_referral_width = CharUtil.getTextViewLength(tv_my_referral,
				getResources().getText(R.string.my_referral).toString());
		// 其他转诊
		drawable = getResources().getDrawable(R.drawable.type_bottom);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, Math.round(other_referral_width),
				drawable.getMinimumHeight() + 1);
		tv_other_referral.setCompoundDrawables(null, null, null, drawable);
		tv_my_referral.setCompoundDrawables(null, null, null, null);

		// Both popups are built once here and reused on every tap.
		ShowPopupWindow();
		ShowPopupWindow_right();
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Fires on any change, including the clear done by the iv_clear handler, which is why
			// that handler hides the icon only after setText.
			iv_clear.setVisibility(View.VISIBLE);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener routes every tap by comparing the view against the stored fields; a
			// view that matches none does nothing.
			if (v == back) {
				finish();
			} else if (v == right) {
				// 右上角新增按钮
				if (popupWindow_right.isShowing()) {
					popupWindow_right.dismiss();
				} else {
					popupWindow_right.showAtLocation(title, Gravity.RIGHT
							| Gravity.TOP, 20, popY);
					backgroundAlpha(0.7f);
				}
			} else if (v == tv_other_referral) {
				// 其他转诊
				drawable.setBounds(0, 0, Math.round(other_referral_width),
						drawable.getMinimumHeight() + 1);
				tv_other_referral.setCompoundDrawables(null, null, null,
						drawable);
				tv_my_referral.setCompoundDrawables(null, null, null, null);
				other_referral_Pulldown.setVisibility(View.VISIBLE);
				my_referral_Pulldown.setVisibility(View.GONE);
				// One emptyView serves both tabs, so it is recomputed from the visible list on
				// every tab switch and after every load of the visible list.
				if(PatientDiagnosisList.size()<=0){
					emptyView.setVisibility(View.VISIBLE);
				}else{
					emptyView.setVisibility(View.GONE);
				}
				
				referral = true;
			} else if (v == tv_my_referral) {
				// 我的转诊
				if(myPatientDiagnosisList.size()<=0){
					emptyView.setVisibility(View.VISIBLE);
				}else{
					emptyView.setVisibility(View.GONE);
				}
				drawable.setBounds(0, 0, Math.round(my_referral_width),
						drawable.getMinimumHeight() + 1);
				tv_other_referral.setCompoundDrawables(null, null, null, null);
				tv_my_referral.setCompoundDrawables(null, null, null, drawable);
				other_referral_Pulldown.setVisibility(View.GONE);
				my_referral_Pulldown.setVisibility(View.VISIBLE);
				// Only the first switch to this tab loads data; later switches show whatever rows
				// the list already holds.
				if (click_my_referral) {
					click_my_referral = false;
					MyReferralAsyncTask(true); // 进入我的转诊就去加载一次数据
				}
				referral = false;
			} else if (v == tv_desc) {
				// 筛选按钮
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow
							.showAtLocation(tv_desc, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.7f);
				}
			} else if (v == tv_gosearch) {
				// 关键字搜索
				search_name = et_searchname.getText().toString();
				if (referral) {
					start = 0;
					isRefresh = true;
					SetList(true);
				} else {
					mystart = 0;
					myisRefresh = true;
					MyReferralAsyncTask(true);
				}
			} else if (v == iv_clear) {
				// 清空
				et_searchname.setText("");
				iv_clear.setVisibility(View.GONE);
			} else if (v == two) {
				// 按时间
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The by-time sort also takes the current box text, so an edit that was never
				// searched takes effect here.
				search_name = et_searchname.getText().toString();
				orderParam = "createDate";
				if (referral) {
					start = 0;
					isRefresh = true;
					SetList(true);
				} else {
					mystart = 0;
					myisRefresh = true;
					MyReferralAsyncTask(true);
				}
			} else if (v == thre) {
				// 按姓名
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// The by-name sort sends search_name as last stored, not the current box text.
				orderParam = "patientName";
				if (referral) {
					start = 0;
					isRefresh = true;
					SetList(true);
				} else {
					mystart = 0;
					myisRefresh = true;
					MyReferralAsyncTask(true);
				}

			} else if (v == One_right) {
				// 手动新增转诊记录
				if (popupWindow_right.isShowing()) {
					popupWindow_right.dismiss();
				}
				Intent intent = new Intent(ReferralActivity.this,
						ReferralAddActivity.class);
				// Request codes 100 and 110 are the ones onActivityResult reacts to.
				startActivityForResult(intent, 100);
			} else if (v == two_right) {
				if (popupWindow_right.isShowing()) {
					popupWindow_right.dismiss();
				}
				// 点击选择一个项目添加转诊记录
				Intent intent = new Intent(ReferralActivity.this,
						ResearchProjectListActivity.class);
				intent.putExtra("ADD", "referral");
				// Handled in onActivityResult the same way as the manual add.
				startActivityForResult(intent, 110);
			} 
		}
	};

	/**
	 * Builds a request from the shared search text and sort plus this tab's cursor. ifshow
	 * controls the progress dialog and is false for pull gestures. The handler stops the pull
	 * animation even for a null result, but rows and emptyView change only for a non-null one.
	 */
	private void SetList(boolean ifshow) {
		ReferralGetAsyncTask getAsyncTask = new ReferralGetAsyncTask(this,
				search_name, orderParam, start);
		getAsyncTask.setGototask(1);
		getAsyncTask.setShowProgressDialog(ifshow);
		getAsyncTask
				.setCompleteListener(new AsyncTaskCompleteListener<BaseBean>() {
					@Override
					public void onComplete(BaseBean result) {
						onStopListView();
						if (result != null) {
							PatientDiagnosisListBean mPatientDiagnosisListBean = (PatientDiagnosisListBean) result;
							updateView(mPatientDiagnosisListBean);
							// The empty image is touched only while this tab is visible, so a late
							// response cannot show or hide it over the my-referral list.
							if(referral && PatientDiagnosisList.size()<=0){
								emptyView.setVisibility(View.VISIBLE);
							}else if(referral){
								emptyView.setVisibility(View.GONE);
							}
						}
						super.onComplete(result);
					}
				});
		getAsyncTask.execute();
	}

	// 右上角新增菜单弹出框
	private void ShowPopupWindow_right() {
		LayoutInflater inflate = (LayoutInflater) getApplication()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView_right = inflate.inflate(R.layout.popup_menu_layout, null);
		One_right = (RelativeLayout) popupView_right
				.findViewById(R.id.rl_managepatient_One);
		two_right = (RelativeLayout) popupView_right
				.findViewById(R.id.rl_managepatient_two);
		thre_right = (RelativeLayout) popupView_right
				.findViewById(R.id.rl_managepatient_thre);
		four_right = (RelativeLayout) popupView_right
				.findViewById(R.id.rl_managepatient_four);
		tv_One_right = (TextView) popupView_right
				.findViewById(R.id.tv_managepatient_One);
		tv_two_right = (TextView) popupView_right
				.findViewById(R.id.tv_managepatient_two);
		iv_two_right = (ImageView) popupView_right
				.findViewById(R.id.iv_managepatient_two);
		v_two_right = (View) popupView_right.findViewById(R.id.v_two);
		// Only the first two rows of the menu layout are used, manual add and choose from project;
		// the other rows and the divider are hidden.
		tv_One_right.setText("手动新增");
		tv_two_right.setText("从项目中选择");
		thre_right.setVisibility(View.GONE);
		four_right.setVisibility(View.GONE);
		v_two_right.setVisibility(View.GONE);
		iv_two_right.setVisibility(View.GONE);
		One_right.setOnClickListener(clickListener);
		two_right.setOnClickListener(clickListener);
		// 150dp wide and wrapping its content; the true argument makes the window focusable.
		popupWindow_right = new PopupWindow(popupView_right,
				DataTools.dip2px(this, 150), LayoutParams.WRAP_CONTENT, true);
		popupWindow_right.setFocusable(true);
		popupWindow_right.setOutsideTouchable(true);
		popupWindow_right.setTouchable(true);
		popupView_right.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release, a touch left of the content's left edge or below its bottom closes
				// the menu; ACTION_UP returns false and every other action returns true.
				int x = v.getLeft();
				int y = v.getBottom();
				int ex = (int) event.getX();
				int ey = (int) event.getY();
				boolean isTrue = true;
				if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起
					if (ex < x || ey > y) {
						popupWindow_right.dismiss();

					}
					isTrue = false;
				}
				return isTrue;
			}
		});
		// 设置popupWindow的背景，必须要设置，不然菜单显示不全
		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.transparent));
		popupWindow_right.setBackgroundDrawable(dw);
		// 设置popupWindow的动画
		popupWindow_right.setAnimationStyle(android.R.style.Animation_Toast);
		// Restores window opacity however the menu is closed.
		popupWindow_right.setOnDismissListener(new poponDismissListener());
	}

	// 点击筛选弹出框
	private void ShowPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_menu_case_layout, null);
		one = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_One);
		two = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_two);
		thre = (RelativeLayout) popupView
				.findViewById(R.id.rl_managepatient_thre);
		four = (RelativeLayout) popupView
				.findViewById(R.id.rl_managepatient_four);
		// Rows one and four are hidden along with their dividers, leaving by-time (two) and
		// by-name (thre) as the only clickable sort items.
		four.setVisibility(View.GONE);
		tv_One = (TextView) popupView.findViewById(R.id.tv_managepatient_One);
		tv_two = (TextView) popupView.findViewById(R.id.tv_managepatient_two);
		tv_thre = (TextView) popupView.findViewById(R.id.tv_managepatient_thre);
		v_one = (View) popupView.findViewById(R.id.v_one);
		v_thre = (View) popupView.findViewById(R.id.v_thre);
		v_one.setVisibility(View.GONE);
		v_thre.setVisibility(View.GONE);
		tv_One.setTextColor(getResources().getColor(R.color.big_gray));
		one.setVisibility(View.GONE);
		tv_two.setText("按时间");
		tv_thre.setText("按姓名");
		two.setOnClickListener(clickListener);
		thre.setOnClickListener(clickListener);
		// 205dp wide and wrapping its content; it is shown centered, with tv_desc serving only as
		// the parent view passed to showAtLocation.
		popupWindow = new PopupWindow(popupView, DataTools.dip2px(this, 205),
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = v.getLeft();
				int y = v.getBottom();
				int ex = (int) event.getX();
				int ey = (int) event.getY();
				boolean isTrue = true;
				if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起
					if (ex < x || ey > y) {
						popupWindow.dismiss();

					}
					isTrue = false;
				}
				return isTrue;
			}
		});
		// 设置popupWindow的背景，必须要设置，不然菜单显示不全
		ColorDrawable dw = new ColorDrawable(
				getResources().getColor(R.color.transparent));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new poponDismissListener());

	}
	/**
	 * Shared by both popups: each sets alpha to 0.7 when shown, and this sets it back to 1 on any
	 * dismissal.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// The alpha applies to this activity's whole window; FLAG_DIM_BEHIND is added on each
		// call, including the restoring one, so only the alpha differs between dimmed and normal.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Ends the pull states of the other list only; myonStopListView does the same for the
	 * my-referral list.
	 */
	private void onStopListView() {
		other_referral_Pulldown.stopRefresh();
		other_referral_Pulldown.stopLoadMore();
	}

	/**
	 * On refresh, rows are replaced and load-more is enabled only when the total exceeds
	 * countOfPage, so a total of 25 enables it and 10 disables it. On append, only the rows and
	 * the cursor change, and the total and the load-more switch stay as they were.
	 */
	private void updateView(PatientDiagnosisListBean result) {
		if (result != null) {
			if (isRefresh) {
				PatientDiagnosisList.clear();
				PatientDiagnosisList.addAll(result.getDiagnosis());
				referralAdapter.notifyDataSetChanged();
				// start takes the response's page value, which onLoadMore sends back unchanged as
				// the next request's cursor.
				records = Integer.valueOf(result.getRecords());
				start = Integer.valueOf(result.getPage());
				if (records > countOfPage) {
					other_referral_Pulldown.setPullLoadEnable(true);
				} else {
					other_referral_Pulldown.setPullLoadEnable(false);
				}
			} else {
				PatientDiagnosisList.addAll(result.getDiagnosis());
				referralAdapter.notifyDataSetChanged();
				start = Integer.valueOf(result.getPage());// 将最新的一个值给start
			}
		}
	}

	private void myonStopListView() {
		my_referral_Pulldown.stopRefresh();
		my_referral_Pulldown.stopLoadMore();
	}

	/**
	 * Same replace-or-append logic as updateView, applied to the my-referral list, cursor and
	 * total.
	 */
	private void myupdateView(PatientDiagnosisListBean result) {
		if (result != null) {
			if (myisRefresh) {
				myPatientDiagnosisList.clear();
				myPatientDiagnosisList.addAll(result.getDiagnosis());
				myReferralPatientAdapter.notifyDataSetChanged();
				myrecords = Integer.valueOf(result.getRecords());
				mystart = Integer.valueOf(result.getPage());
				if (myrecords > countOfPage) {
					my_referral_Pulldown.setPullLoadEnable(true);
				} else {
					my_referral_Pulldown.setPullLoadEnable(false);
				}
			} else {
				myPatientDiagnosisList.addAll(result.getDiagnosis());
				myReferralPatientAdapter.notifyDataSetChanged();
				mystart = Integer.valueOf(result.getPage());// 将最新的一个值给start
			}
		}
	}

	// 点击加载标志位：首次进入我的转诊时加载数据
	private boolean click_my_referral = true;

	/**
	 * Same as SetList but with gototask 0, the my-referral cursor and myupdateView; its empty
	 * check applies only while this tab is visible.
	 */
	private void MyReferralAsyncTask(boolean ifshow) {
		ReferralGetAsyncTask getAsyncTask = new ReferralGetAsyncTask(this,
				search_name, orderParam, mystart);
		getAsyncTask.setGototask(0);
		getAsyncTask.setShowProgressDialog(ifshow);
		getAsyncTask
				.setCompleteListener(new AsyncTaskCompleteListener<BaseBean>() {
					@Override
					public void onComplete(BaseBean result) {
						myonStopListView();
						if (result != null) {
							PatientDiagnosisListBean mPatientDiagnosisListBean = (PatientDiagnosisListBean) result;
							myupdateView(mPatientDiagnosisListBean);
							if(!referral && myPatientDiagnosisList.size()<=0){
								emptyView.setVisibility(View.VISIBLE);
							}else if(!referral){
								emptyView.setVisibility(View.GONE);
							}
						}
						super.onComplete(result);
					}
				});
		getAsyncTask.execute();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying data, from either add screen, switches to the my-referral tab
		// and reloads it from cursor 0 with a progress dialog. The empty check before the reload
		// uses the rows already held.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100 || requestCode == 110) {
				if (data != null) {
					if(myPatientDiagnosisList.size()<=0){
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
					}
					drawable.setBounds(0, 0, Math.round(my_referral_width),
							drawable.getMinimumHeight() + 1);
					tv_other_referral.setCompoundDrawables(null, null, null, null);
					tv_my_referral.setCompoundDrawables(null, null, null, drawable);
					other_referral_Pulldown.setVisibility(View.GONE);
					my_referral_Pulldown.setVisibility(View.VISIBLE);
					referral = false;
					mystart = 0;
					myisRefresh = true;
					MyReferralAsyncTask(true);

				}
			}
		}
	}

	@Override
	protected void initSingleLogic() {

	}
	
	@Override
	public void changTatle() {

	}

	// 刷新其他转诊列表
	public void RefreshList() {
		// Reloads the other list from cursor 0 with a progress dialog, keeping the stored search
		// text and sort field.
		start = 0;
		isRefresh = true;
		SetList(true);
	}

}
