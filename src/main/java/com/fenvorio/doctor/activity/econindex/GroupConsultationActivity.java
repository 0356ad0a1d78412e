/*
 * Shows a doctor two paged lists of group consultation records, the "other" and "my" tabs, and
 * lets the user search, sort, open a record or start adding a new one. Each tab has its own list,
 * adapter, start page and refresh flag, but both load through ReferralGetAsyncTask with the shared
 * search_name and orderParam, and they share one empty-state image and one underline drawable. The
 * referral flag records which tab is current, so search and sort reload only that tab. Two popups,
 * one for sorting and one for adding, are built once in initView and dim the window while they are
 * shown. A successful result from either add screen switches to the "my" tab and reloads it from
 * the start.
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
import android.view.ViewGroup;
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
import com.fenvorio.doctor.adapter.ConsultationPatientAdapter;
import com.fenvorio.doctor.asynctask.ReferralGetAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.bean.PatientDiagnosisListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;

public class GroupConsultationActivity extends BaseActivity {

	private TextView title;
	private ImageView back, right;
	private TextView tv_other_consultation;
	private TextView tv_my_consultation;
	private TextView tv_desc;
	private TextView tv_gosearch;
	private EditText et_searchname;
	private ImageView iv_clear;
	private RelativeLayout one, two, thre, four;
	private TextView tv_One, tv_two, tv_thre;
	private View v_one;
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Measured pixel widths of the two tab labels; they set the underline drawable's width so it
	 * matches whichever label is selected.
	 */
	private float other_consultation_width;
	private float my_consultation_width;
	/**
	 * Read from the search box only when the search button is tapped, and sent with every later
	 * request of both tabs.
	 */
	private String search_name = "";
	/**
	 * Set to "createDate" or "patientName" by the sort popup, and kept for all later requests of
	 * both tabs until changed again.
	 */
	private String orderParam = "";
	private PulldownListView other_consultation_Pulldown;
	/**
	 * Paging state of the "other" tab: start is the page value the server last returned and is
	 * sent with the next request, isRefresh chooses replace or append in updateView, and records
	 * is the server's total count.
	 */
	private int start = 0;
	private boolean isRefresh = true;
	private int records = 0;
	/**
	 * Page size used only to decide whether load-more is allowed: a total of 25 records is more
	 * than 10 and enables it, while a total of 10 leaves it off.
	 */
	private final int countOfPage = 10;
	private ConsultationPatientAdapter consultationAdapter;
	private ArrayList<PatientDiagnosis> PatientDiagnosisList;
	/**
	 * The same paging state as start, isRefresh and records, kept separately for the "my" tab.
	 */
	private int mystart = 0;
	private boolean myisRefresh = true;
	private int myrecords = 0;
	private PulldownListView my_consultation_Pulldown;
	private ArrayList<PatientDiagnosis> myPatientDiagnosisList;
	private ConsultationPatientAdapter myconsultationAdapter;
	private Drawable drawable;
	private ImageView emptyView;

	private PopupWindow popupWindow_right;
	private View popupView_right;
	private RelativeLayout One_right, two_right, thre_right, four_right;
	private TextView tv_One_right, tv_two_right;
	private ImageView iv_two_right;
	private View v_one_right, v_two_right, v_thre;
	/**
	 * Vertical offset of the add popup: 50dp plus the status bar height, in pixels.
	 */
	private int popY;
	/**
	 * Makes the "my" list load lazily, on the first switch to that tab only.
	 */
	private boolean click_my_referral = true;
	/**
	 * True while the "other" tab is current; search and sort use it to choose which list to
	 * reload.
	 */
	protected boolean referral = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_consultation);
		// Computed before initView because the click listener reads it when the add popup is first
		// shown.
		popY = DataTools.dip2px(this, 50) + DataTools.getStatusHeight(this);
		initView();
		// The first load fills only the "other" tab, with a progress dialog; the "my" tab waits
		// until it is selected.
		SetList(true);// 刷新列表
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setBackgroundResource(R.drawable.add_patient);
		title.setText(R.string.clinic_group_consultation);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);

		tv_other_consultation = (TextView) findViewById(R.id.tv_other_consultation);
		tv_my_consultation = (TextView) findViewById(R.id.tv_my_consultation);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		et_searchname = (EditText) findViewById(R.id.et_searchname);
		et_searchname.addTextChangedListener(watcher);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_gosearch = (TextView) findViewById(R.id.tv_gosearch);
		other_consultation_Pulldown = (PulldownListView) findViewById(R.id.other_consultation_Pulldown);
		emptyView = (ImageView) findViewById(R.id.no_resultId);
		// Load-more stays off until updateView sees more total records than one page.
		other_consultation_Pulldown.setPullLoadEnable(false);// 不允许上拉加载
		PatientDiagnosisList = new ArrayList<PatientDiagnosis>();
		consultationAdapter = new ConsultationPatientAdapter(this, PatientDiagnosisList);
		consultationAdapter.setShowID(1);
		other_consultation_Pulldown.setAdapter(consultationAdapter);

		my_consultation_Pulldown = (PulldownListView) findViewById(R.id.my_consultation_Pulldown);
		my_consultation_Pulldown.setPullLoadEnable(false);// 不允许上拉加载
		myPatientDiagnosisList = new ArrayList<PatientDiagnosis>();
		myconsultationAdapter = new ConsultationPatientAdapter(this, myPatientDiagnosisList);
		myconsultationAdapter.setShowID(2);
		my_consultation_Pulldown.setAdapter(myconsultationAdapter);

		/**
		 * 设置监听器
		 */
		other_consultation_Pulldown.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh asks again from the first page and makes updateView replace the
				// list instead of appending to it.
				start = 0;
				isRefresh = true;
				SetList(false);
			}

			@Override
			public void onLoadMore() {
				// Load-more keeps start at the last page returned by the server, and the result is
				// appended.
				isRefresh = false;
				SetList(false);
			}
		});

		my_consultation_Pulldown.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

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

		// 其他
		other_consultation_Pulldown.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Positions are offset by one from the backing list: position 1 maps to element 0,
				// and position 0 is ignored.
				if (position >= 1) {
					String receiveStatus = PatientDiagnosisList.get(position - 1).getReceiveStatus();
					String startVideoMeetingStatus = PatientDiagnosisList.get(position - 1).getStartVideoMeetingStatus();
					String sourceFlag = PatientDiagnosisList.get(position - 1).getSourceFlag();
					Intent intent = null;
					// The detail screen depends on sourceFlag: "1" opens the no-list variant and
					// "0" opens the list variant.
					if ("1".equals(sourceFlag)) {// 无名单
						intent = new Intent(GroupConsultationActivity.this, GroupConsultationOtherAddPatientItem.class);
					} else if ("0".equals(sourceFlag)) {// 有名单
						intent = new Intent(GroupConsultationActivity.this, GroupConsultationOtherPatientItem.class);
					}
					// The detail screen receives the record's id, status fields and meeting
					// details as extras.
					intent.putExtra("TITLE", getResources().getString(R.string.other_consultation));
					intent.putExtra("ID", PatientDiagnosisList.get(position - 1).getId());
					intent.putExtra("receiveStatus", receiveStatus);
					intent.putExtra("startVideoMeetingStatus", startVideoMeetingStatus);
					intent.putExtra("meetingId", PatientDiagnosisList.get(position - 1).getMeetingId());
					intent.putExtra("email", PatientDiagnosisList.get(position - 1).getEmail());
					intent.putExtra("password", PatientDiagnosisList.get(position - 1).getPassword());
					intent.putExtra("code", PatientDiagnosisList.get(position - 1).getCode());
					startActivity(intent);

				}

			}
		});

		// 我的
		my_consultation_Pulldown.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 1) {
					// Unlike the "other" tab, the "my" tab also passes the invite status, pay
					// status and order number.
					String sourceFlag = myPatientDiagnosisList.get(position - 1).getSourceFlag();// 是否有名单标示
					String inviteStatus = myPatientDiagnosisList.get(position - 1).getInviteStatus();// 是否接受邀请标示
					String paystatus = myPatientDiagnosisList.get(position - 1).getPayStatus();// 是否支付标示
					String startVideoMeetingStatus = myPatientDiagnosisList.get(position - 1).getStartVideoMeetingStatus();
					Intent intent = null;
					if ("1".equals(sourceFlag)) {// 无名单
						intent = new Intent(GroupConsultationActivity.this, GroupConsultationMyAddPatientItem.class);
					} else if ("0".equals(sourceFlag)) {// 有名单
						intent = new Intent(GroupConsultationActivity.this, GroupConsultationMyPatientItem.class);
					}
					intent.putExtra("TITLE", getResources().getString(R.string.my_consultation));
					intent.putExtra("ID", myPatientDiagnosisList.get(position - 1).getId());
					intent.putExtra("inviteStatus", inviteStatus);
					intent.putExtra("paystatus", paystatus);
					intent.putExtra("startVideoMeetingStatus", startVideoMeetingStatus);
					intent.putExtra("meetingId", myPatientDiagnosisList.get(position - 1).getMeetingId());
					intent.putExtra("email", myPatientDiagnosisList.get(position - 1).getEmail());
					intent.putExtra("password", myPatientDiagnosisList.get(position - 1).getPassword());
					intent.putExtra("code", myPatientDiagnosisList.get(position - 1).getCode());
					intent.putExtra("orderNum", myPatientDiagnosisList.get(position - 1).getOrderNum());
					startActivity(intent);

				}
			}
		});

		tv_other_consultation.setOnClickListener(clickListener);
		tv_my_consultation.setOnClickListener(clickListener);
		tv_desc.setOnClickListener(clickListener);
		tv_gosearch.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);

		// Widths are measured from the label strings themselves, so the underline follows the text
		// length in any locale.
		other_consultation_width = CharUtil.getTextViewLength(tv_other_consultation,
				getResources().getText(R.string.other_consultation).toString());
		my_consultation_width = CharUtil.getTextViewLength(tv_my_consultation,
				getResources().getText(R.string.my_consultation).toString());

		drawable = getResources().getDrawable(R.drawable.type_bottom);
		// setCompoundDrawables draws using the drawable's existing bounds, so the bounds are set
		// first: width equals the label width, height is the minimum height plus 1. The "other"
		// tab starts out underlined.
		drawable.setBounds(0, 0, Math.round(other_consultation_width), drawable.getMinimumHeight() + 1);
		tv_other_consultation.setCompoundDrawables(null, null, null, drawable);
		tv_my_consultation.setCompoundDrawables(null, null, null, null);

		// Both popups are built here, once; the click listener calls isShowing on them and expects
		// them to exist.
		ShowPopupWindow();
		ShowPopupWindow_right();
	}

	/**
	 * Builds the add menu with two rows, manual entry and choose from a project, and hides the
	 * layout's other rows and the second divider.
	 */
	private void ShowPopupWindow_right() {
		popupView_right = ((LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popup_menu_layout, null);
		One_right = (RelativeLayout) popupView_right.findViewById(R.id.rl_managepatient_One);
		two_right = (RelativeLayout) popupView_right.findViewById(R.id.rl_managepatient_two);
		thre_right = (RelativeLayout) popupView_right.findViewById(R.id.rl_managepatient_thre);
		four_right = (RelativeLayout) popupView_right.findViewById(R.id.rl_managepatient_four);
		tv_One_right = (TextView) popupView_right.findViewById(R.id.tv_managepatient_One);
		tv_two_right = (TextView) popupView_right.findViewById(R.id.tv_managepatient_two);
		iv_two_right = (ImageView) popupView_right.findViewById(R.id.iv_managepatient_two);
		v_one_right = popupView_right.findViewById(R.id.v_one);
		v_two_right = popupView_right.findViewById(R.id.v_two);

		tv_One_right.setText("手动新增");
		tv_two_right.setText("从项目中选择");
		thre_right.setVisibility(View.GONE);
		four_right.setVisibility(View.GONE);
		v_two_right.setVisibility(View.GONE);
		iv_two_right.setVisibility(View.GONE);

		One_right.setOnClickListener(clickListener);
		two_right.setOnClickListener(clickListener);

		// 150dp wide with wrapped height; the final true makes the popup focusable, so it takes
		// touches while shown.
		popupWindow_right = new PopupWindow(popupView_right, DataTools.dip2px(this, 150),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow_right.setFocusable(true);
		popupWindow_right.setOutsideTouchable(true);
		popupWindow_right.setTouchable(true);
		// On ACTION_UP, a touch left of the view's left edge or below its bottom dismisses the
		// popup. ACTION_UP returns false so the event still reaches the rows' click listeners;
		// every other action is consumed.
		popupView_right.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = true;

				int x = v.getLeft();// 获得控件到自己标题栏左边的距离
				int y = v.getBottom();// 获得控件距离顶端的高度

				final int ex = (int) event.getX();// 获取点击屏幕的位置
				final int ey = (int) event.getY();// 获取点击屏幕的位置

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (ex < x || ey > y) {

						// 如果位置大于控件,说明点击在PopupWindow之外,点击外部消失
						popupWindow_right.dismiss();
					}
					handled = false;
					break;
				}
				return handled;
			}
		});
		// Gives the popup a transparent background so only the menu layout itself is visible.
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		popupWindow_right.setBackgroundDrawable(dw);

		popupWindow_right.setAnimationStyle(android.R.style.Animation_Toast); // 设置动画
		// On dismiss, including the outside-touch case, the window alpha goes back to 1.
		popupWindow_right.setOnDismissListener(new poponDismissListener());
	}

	/**
	 * Builds the sort menu: rows two and three become "by time" and "by name", while row one, row
	 * four and two dividers are hidden.
	 */
	private void ShowPopupWindow() {
		popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popup_menu_case_layout, null);
		one = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_One);
		two = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_two);
		thre = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_thre);
		four = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_four);
		four.setVisibility(View.GONE);
		tv_One = (TextView) popupView.findViewById(R.id.tv_managepatient_One);
		tv_two = (TextView) popupView.findViewById(R.id.tv_managepatient_two);
		tv_thre = (TextView) popupView.findViewById(R.id.tv_managepatient_thre);
		v_one = popupView.findViewById(R.id.v_one);
		v_thre = popupView.findViewById(R.id.v_thre);

		v_one.setVisibility(View.GONE);
		v_thre.setVisibility(View.GONE);

		tv_One.setTextColor(getResources().getColor(R.color.big_gray));
		one.setVisibility(View.GONE);

		tv_two.setText("按时间");
		tv_thre.setText("按姓名");

		two.setOnClickListener(clickListener);
		thre.setOnClickListener(clickListener);

		// 205dp wide; it is shown centred over tv_desc when opened.
		popupWindow = new PopupWindow(popupView, DataTools.dip2px(this, 205), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = true;

				int x = v.getLeft();// 获得控件到自己标题栏左边的距离
				int y = v.getBottom();// 获得控件距离顶端的高度

				final int ex = (int) event.getX();// 获取点击屏幕的位置
				final int ey = (int) event.getY();// 获取点击屏幕的位置

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (ex < x || ey > y) {

						// 如果位置大于控件,说明点击在PopupWindow之外,点击外部消失
						popupWindow.dismiss();
					}
					handled = false;
					break;
				}
				return handled;
			}
		});
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}

	/**
	 * Both popups use this listener, so closing either one undoes the dimming that was applied
	 * when it opened.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	// 调整窗口透明度
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window: 0.7 while a popup is open and 1 when it
		// closes. FLAG_DIM_BEHIND is added on every call.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Any text change shows the clear icon, including the change made by setText("") in
			// the clear branch, which is why that branch hides the icon afterwards.
			iv_clear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Single handler for every clickable view and popup row, matched by object identity.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else

			if (v == right) {//添加转诊

				if (popupWindow_right.isShowing()) {
					popupWindow_right.dismiss();
				} else {
					// Anchored at the top-right of the window, 20px from the right edge and popY
					// pixels down.
					popupWindow_right.showAtLocation(title, Gravity.TOP | Gravity.RIGHT, 20, popY);
					backgroundAlpha(0.7f);

				}

			} else

			if (v == One_right) {//手动新增
				if (popupWindow_right.isShowing()) {
					popupWindow_right.dismiss();
				}
				Intent intent = new Intent(GroupConsultationActivity.this, GroupConsultationAddActivity.class);
				// Request codes 100 and 110 are both handled the same way in onActivityResult.
				startActivityForResult(intent, 100);

			} else

			if (v == two_right) {//从项目中选择
				if (popupWindow_right.isShowing()) {
					popupWindow_right.dismiss();
				}
				Intent intent = new Intent(GroupConsultationActivity.this, ResearchProjectListActivity.class);
				// The "ADD" extra passes "GroupConsultation" to the project list screen.
				intent.putExtra("ADD", "GroupConsultation");
				startActivityForResult(intent, 110);

			} else if (v == tv_other_consultation) {

				// One drawable serves as the underline for both labels: its bounds are resized to
				// the selected label's width and it is removed from the other label.
				drawable.setBounds(0, 0, Math.round(other_consultation_width), drawable.getMinimumHeight() + 1);
				tv_other_consultation.setCompoundDrawables(null, null, null, drawable);
				tv_my_consultation.setCompoundDrawables(null, null, null, null);
				other_consultation_Pulldown.setVisibility(View.VISIBLE);
				my_consultation_Pulldown.setVisibility(View.GONE);
				// The empty image is shared by both tabs, so its visibility is recomputed from the
				// list that is now shown.
				if (PatientDiagnosisList.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				referral = true;

			} else if (v == tv_my_consultation) {

				if (myPatientDiagnosisList.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				drawable.setBounds(0, 0, Math.round(my_consultation_width), drawable.getMinimumHeight() + 1);
				tv_other_consultation.setCompoundDrawables(null, null, null, null);
				tv_my_consultation.setCompoundDrawables(null, null, null, drawable);
				other_consultation_Pulldown.setVisibility(View.GONE);
				my_consultation_Pulldown.setVisibility(View.VISIBLE);
				// The first switch to "my" loads it with a progress dialog; later switches show
				// whatever is already loaded.
				if (click_my_referral) {
					click_my_referral = false;
					MyReferralAsyncTask(true);
				}

				referral = false;

			} else if (v == tv_desc) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAtLocation(tv_desc, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.7f);

				}

			} else if (v == tv_gosearch) {
				// Only the current tab reloads from the first page with the new text; the other
				// tab keeps its old results until it is refreshed.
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

				et_searchname.setText("");
				// Must come after setText(""), because the watcher makes the icon visible again
				// during that call.
				iv_clear.setVisibility(View.GONE);

			} else if (v == two) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Sorting always reloads the current tab from the first page, with a progress
				// dialog.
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
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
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

			}
		}
	};

	/**
	 * Starts a load of the "other" list using the current search text, sort order and start, with
	 * task type 2; show decides whether a progress dialog appears.
	 */
	private void SetList(boolean show) {
		ReferralGetAsyncTask asyncTask = new ReferralGetAsyncTask(this, search_name, orderParam, start);
		asyncTask.setGototask(2);
		asyncTask.setShowProgressDialog(show);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean baseBean) {
				// The refresh and load-more indicators are stopped first, even when no result bean
				// arrives.
				onStopListView();
				if (baseBean != null) {
					updateView((PatientDiagnosisListBean) baseBean);
					// The empty image is updated here even if the user has since switched to the
					// "my" tab.
					if (PatientDiagnosisList.size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				}
				super.onComplete(baseBean);
			}
		});
		asyncTask.execute();
	}

	private void onStopListView() {
		other_consultation_Pulldown.stopRefresh();
		other_consultation_Pulldown.stopLoadMore();
	}

	/**
	 * Refresh replaces the list and recomputes load-more from the total; append only adds items.
	 * Either way start becomes the page reported by the server. Integer.valueOf throws
	 * NumberFormatException if a count or page is not numeric.
	 */
	private void updateView(PatientDiagnosisListBean result) {
		if (isRefresh) {
			PatientDiagnosisList.clear();
			PatientDiagnosisList.addAll(result.getDiagnosis());
			consultationAdapter.notifyDataSetChanged();
			records = Integer.valueOf(result.getRecords());
			start = Integer.valueOf(result.getPage());
			if (records > countOfPage) {
				other_consultation_Pulldown.setPullLoadEnable(true);
			} else {
				other_consultation_Pulldown.setPullLoadEnable(false);
			}
		} else {
			// The append path leaves records and load-more unchanged, so load-more stays enabled
			// until a refresh with a small total turns it off.
			PatientDiagnosisList.addAll(result.getDiagnosis());
			consultationAdapter.notifyDataSetChanged();
			start = Integer.valueOf(result.getPage());
		}
	}

	private void myonStopListView() {
		my_consultation_Pulldown.stopRefresh();
		my_consultation_Pulldown.stopLoadMore();
	}

	/**
	 * Mirrors updateView for the "my" list and also ignores a null result.
	 */
	private void myupdateView(PatientDiagnosisListBean result) {
		if (result != null) {
			if (myisRefresh) {
				myPatientDiagnosisList.clear();
				myPatientDiagnosisList.addAll(result.getDiagnosis());
				myconsultationAdapter.notifyDataSetChanged();
				myrecords = Integer.valueOf(result.getRecords());
				mystart = Integer.valueOf(result.getPage());
				if (myrecords > countOfPage) {
					my_consultation_Pulldown.setPullLoadEnable(true);
				} else {
					my_consultation_Pulldown.setPullLoadEnable(false);
				}
			} else {
				myPatientDiagnosisList.addAll(result.getDiagnosis());
				myconsultationAdapter.notifyDataSetChanged();
				mystart = Integer.valueOf(result.getPage());
			}
		}

	}

	/**
	 * Loads the "my" list the same way as SetList, but with mystart and task type 3.
	 */
	private void MyReferralAsyncTask(boolean show) {
		ReferralGetAsyncTask asyncTask = new ReferralGetAsyncTask(this, search_name, orderParam, mystart);
		asyncTask.setGototask(3);
		asyncTask.setShowProgressDialog(show);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean baseBean) {
				myonStopListView();
				if (baseBean != null) {
					myupdateView((PatientDiagnosisListBean) baseBean);
					if (myPatientDiagnosisList.size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				}
				super.onComplete(baseBean);
			}
		});
		asyncTask.execute();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with RESULT_OK and non-null data are handled; a cancelled add screen
		// changes nothing.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 100:
			case 110:
				// The empty image reflects the old list until the reload below completes and sets
				// it again.
				if (myPatientDiagnosisList.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				drawable.setBounds(0, 0, Math.round(my_consultation_width), drawable.getMinimumHeight() + 1);
				tv_other_consultation.setCompoundDrawables(null, null, null, null);
				tv_my_consultation.setCompoundDrawables(null, null, null, drawable);
				other_consultation_Pulldown.setVisibility(View.GONE);
				my_consultation_Pulldown.setVisibility(View.VISIBLE);

				// Restarts paging so the reload replaces the list from the first page and the new
				// record can appear.
				mystart = 0;
				myisRefresh = true;
				MyReferralAsyncTask(true);

				referral = false;
				break;
			default:
				break;
			}
		}
	}
}
