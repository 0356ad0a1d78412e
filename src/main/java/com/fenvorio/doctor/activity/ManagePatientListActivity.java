/*
 * Shows patients in a pull-down list, filtered by a name search and ordered by creation date or
 * patient name chosen from a popup menu. Each search, clear, sort choice, pull-to-refresh and
 * load-more builds a ManagePantientAsyncTask from the shared filter fields, page counter and order
 * parameter. The response goes through updateSendMeesageView into send_patients, and the adapter
 * is then notified. A sequence counter lets only the newest request's response reach the list, and
 * send_Refresh decides whether that response replaces the list or extends it. Tapping an unblocked
 * patient opens a conversation screen.
 */
package com.fenvorio.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.MyManageAdapter;
import com.fenvorio.doctor.asynctask.ManagePantientAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.PatientListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;

public class ManagePatientListActivity extends BaseActivity {

	private ImageView back,emptyView,manage_iv_clear;
	private TextView title, tv_One, tv_two, tv_thre, tv_four, tv_desc, tv_gosearch;
	private PulldownListView manage_pull_send;
	private RelativeLayout one, two, thre, four, bottomLayout;
	private View popupView, v_one, v_thre;
	private ArrayList<Patient> send_patients;
	private MyManageAdapter send_manageAdapter;
	/**
	 * True when the next response should replace the list, false when it should be appended; every
	 * path that resets send_page to 0 also sets this to true.
	 */
	private boolean send_Refresh = true;
	/**
	 * Page number sent with the next request; reset to 0 for a fresh load, otherwise overwritten
	 * with the page number the server reports.
	 */
	private int send_page = 0;
	/**
	 * Increments on every request; each callback compares its captured value with this one to drop
	 * responses that a newer request has superseded.
	 */
	private int send_request = 0;
	/**
	 * Threshold for enabling load-more: a refreshed response with more than 10 total records turns
	 * it on.
	 */
	private final int PAGE_SIZE = 10;
	private EditText ev_searchname;
	private PopupWindow popupWindow;
	/**
	 * Filter values passed to every request; in this class only paitentname is changed, the others
	 * are always sent as empty strings.
	 */
	private java.lang.String paitentname = "",endity="",beginage="",endage="",search_sex="",search_tasgId="",projectId="";
	private java.lang.String orderParam = "createDate";//排序参数 按时间 createDate按名称 patientName

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_patients_send);
		initView();
		// Runs after initView because the callback writes into the list and adapter created there;
		// the first load shows a progress dialog.
		SendManageAsyncTask(true);
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.title_tv_research_patients);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout_rl_send);
		bottomLayout.setVisibility(View.GONE);
		tv_gosearch = (TextView) findViewById(R.id.manage_tv_gosearch);
		ev_searchname = (EditText) findViewById(R.id.manage_et_searchname);
		ev_searchname.addTextChangedListener(watcher);
		manage_iv_clear = (ImageView) findViewById(R.id.manage_iv_clear);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		manage_iv_clear.setOnClickListener(clickListener);
		tv_gosearch.setOnClickListener(clickListener);
		tv_desc.setOnClickListener(clickListener);
		manage_pull_send = (PulldownListView) findViewById(R.id.manage_pull_send);
		emptyView = (ImageView) findViewById(R.id.no_fragment_resultId);
		// Load-more stays off until a refreshed response reports more than PAGE_SIZE records.
		manage_pull_send.setPullLoadEnable(false);
		manage_pull_send.setEmptyView(emptyView);

		// setData
		send_patients = new ArrayList<Patient>();
		send_manageAdapter = new MyManageAdapter(this, manage_pull_send, send_patients);
		send_manageAdapter.show(1);
		manage_pull_send.setAdapter(send_manageAdapter);
		// setListener
		manage_pull_send.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转至聊天界面
				if (position >= 1) {
					Patient patient = send_patients.get(position-1);
					String patientid = patient.getPatientId();
					String blockflag = patient.getBlockFlag();
					// 1屏蔽0正常
					if("0".equals(blockflag)){
						// 页面跳转发送
						Intent intent = new Intent(ManagePatientListActivity.this, EconConversationActivity.class);
						intent.putExtra("KEY_CONSULT_ID", "patient");
						intent.putExtra("KEY_PATIENT_ID", patientid);
						intent.putExtra("KEY_PATIENT_NAME",patient.getPatientName());
						startActivity(intent);
					}else if("1".equals(blockflag)){
						showToast(ManagePatientListActivity.this, "您已屏蔽该患者，请取消屏蔽", Toast.LENGTH_SHORT);
					}
				}
			}
		});

		manage_pull_send.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				// A pull refresh restarts from page 0 without a progress dialog.
				send_Refresh = true;
				send_page = 0;
				SendManageAsyncTask(false);

			}

			@Override
			public void onLoadMore() {
				// Load-more sends send_page as the last response left it, and the result is
				// appended rather than replacing the list.
				send_Refresh = false;
				SendManageAsyncTask(false);
			}
		});
		// 初始化popupWindow
		ShowPopupWindow();
	}

	/**
	 * Builds the sort popup once; only rows two (by time) and thre (by name) stay visible, while
	 * one, four, v_one and v_thre are hidden.
	 */
	private void ShowPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupView = inflater.inflate(R.layout.popup_menu_case_layout, null);
		one = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_One);
		two = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_two);
		thre = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_thre);
		four = (RelativeLayout) popupView.findViewById(R.id.rl_managepatient_four);
		four.setVisibility(View.GONE);
		tv_One = (TextView) popupView.findViewById(R.id.tv_managepatient_One);
		tv_two = (TextView) popupView.findViewById(R.id.tv_managepatient_two);
		tv_thre = (TextView) popupView.findViewById(R.id.tv_managepatient_thre);
		tv_four = (TextView) popupView.findViewById(R.id.tv_managepatient_four);
		v_one = popupView.findViewById(R.id.v_one);
		v_thre = popupView.findViewById(R.id.v_thre);
		v_one.setVisibility(View.GONE);
		v_thre.setVisibility(View.GONE);
		tv_One.setText("排序选项");
		tv_One.setTextColor(getResources().getColor(R.color.big_gray));
		one.setVisibility(View.GONE);
		tv_two.setText("按时间");
		tv_thre.setText("按姓名");
		tv_four.setText("默认");
		two.setOnClickListener(clickListener);
		thre.setOnClickListener(clickListener);
		four.setOnClickListener(clickListener);

		// Width is 205 dp converted to pixels and height wraps the content; the final true makes
		// the window focusable.
		popupWindow = new PopupWindow(popupView, DataTools.dip2px(this,205), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				int x = v.getLeft();
				int y = v.getBottom();
				int ex = (int) event.getX();
				int ey = (int) event.getY();
				boolean flag = true;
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
		popupWindow.setAnimationStyle(R.style.zoomStyle);
		popupWindow.setBackgroundDrawable(dw);
		// Every dismissal path runs poponDismissListener, which restores the window alpha that was
		// lowered when the popup opened.
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 返回按键监听
			if (v == back) {
				finish();
			} else if (v == tv_gosearch) {
				// A new search starts over at page 0 and replaces the list with results for the
				// trimmed name.
				send_Refresh = true;
				send_page = 0;
				paitentname = ev_searchname.getText().toString().trim();
				if(TextUtils.isEmpty(paitentname)){
					paitentname = "";
				}
				SendManageAsyncTask(true);
			} else if (v == manage_iv_clear) {
				// setText fires the watcher, which shows the clear icon, so hiding it must come
				// after this call.
				ev_searchname.setText("");
				manage_iv_clear.setVisibility(View.GONE);
				paitentname = "";
				send_Refresh = true;
				send_page = 0;
				SendManageAsyncTask(true);
			} else if (v == tv_desc) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// Opening the popup dims the activity window to 70% opacity.
					popupWindow.showAtLocation(tv_desc, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.7f);
				}
			} else if (v == two) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Choosing an order dismisses the popup and reloads from page 0 with a dialog; the
				// current name filter is kept.
				orderParam ="createDate";//按时间
				send_Refresh = true;
				send_page = 0;
				SendManageAsyncTask(true);
			} else if (v == thre) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				orderParam ="patientName";//按名称
				send_Refresh = true;
				send_page = 0;
				SendManageAsyncTask(true);
			}
		}
	};

	/**
	 * 输入框内容变化时显示清除按钮
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any change, including one that empties the field, shows the clear icon; only the
			// clear button hides it again.
			manage_iv_clear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	/**
	 * 顺序和倒序数据加载
	 * 
	 * @param Isdialog
	 */
	private void SendManageAsyncTask(boolean Isdialog) {
		// 返回患者列表
		final int requestSeq = ++send_request;
		// Each call takes a new sequence number before starting; for example, if a refresh gets 3
		// and a search then gets 4, the refresh's late response is skipped.
		ManagePantientAsyncTask asyncTask = new ManagePantientAsyncTask(this, paitentname,search_tasgId,send_page,endity,beginage,endage,search_sex,orderParam,projectId);
		asyncTask.setShowProgressDialog(Isdialog);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				PatientListBean patientlistbean = (PatientListBean) result;
				// Only the latest request is applied. A null result leaves the list, the page counter
				// and the pull indicators untouched.
				if (requestSeq == send_request && patientlistbean != null) {
					updateSendMeesageView(patientlistbean);
				}
				// This runs for every response, including stale or null ones.
				super.onComplete(result);
			}
		});
		asyncTask.execute();
	}

	/**
	 * 刷新view
	 * 
	 * @param patientlistbean
	 */
	private void updateSendMeesageView(PatientListBean patientlistbean) {
		// Both indicators stop whichever kind of load finished.
		manage_pull_send.stopLoadMore();
		manage_pull_send.stopRefresh();
		// The flag is read when the response arrives; only the response to the latest request
		// reaches here, so the flag is the one that request set.
		if (send_Refresh) {
			send_patients.clear();
			send_patients.addAll(patientlistbean.getList());
			// 总条数
			int records = Integer.valueOf(patientlistbean.getRecords());
			// 当前页码
			send_page = Integer.valueOf(patientlistbean.getPage());
			// For example, 25 records enables load-more, while 10 or fewer disables it.
			if (records > PAGE_SIZE) {
				manage_pull_send.setPullLoadEnable(true);
			}else{
				manage_pull_send.setPullLoadEnable(false);
			}
		} else {// 加载更多
			// Appending does not recheck records, so load-more stays as the last refresh set it.
			send_patients.addAll(patientlistbean.getList());
			// 当前页码
			send_page = Integer.valueOf(patientlistbean.getPage());
		}
		send_manageAdapter.notifyDataSetChanged();
	}

	@Override
	public void changTatle() {
	}

	/**
	 * Sets the alpha of the whole activity window; 1f is fully opaque.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
}
