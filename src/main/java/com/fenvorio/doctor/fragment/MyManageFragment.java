/*
 * Shows the doctor's patient list in a pull-down list with refresh and load-more, a sort menu, a
 * name search, and buttons that open the search, group-message, QR-code and invite screens. Every
 * list load goes through ManagePantientAsyncTask. The search criteria, the sort key and the paging
 * state live in fields that PutStringToText, ClearSelect and the click handlers change, and later
 * requests read them. Each completed request is merged into the shared patients list by
 * updateDCDataView, and the Refresh flag decides whether that list is replaced or extended.
 * onActivityResult reloads or patches the list depending on which screen returned.
 */
package com.fenvorio.doctor.fragment;

import android.app.Activity;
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
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.ManageItemPatientActivity;
import com.fenvorio.doctor.activity.ManagePatientSearchActivity;
import com.fenvorio.doctor.activity.ManageReqPatientActivity;
import com.fenvorio.doctor.activity.ManageSendMessageActivity;
import com.fenvorio.doctor.activity.MyDoctorCode;
import com.fenvorio.doctor.adapter.MyManageAdapter;
import com.fenvorio.doctor.asynctask.ManagePantientAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.PatientListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.view.PulldownListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的管理
 */
public class MyManageFragment extends BaseFragment {

	protected static final String TAG = "MyManageFragment";

	private EditText ev_searchname;

	private RelativeLayout rl_row;

	private TextView tv_row;

	/**
	 * When true, the next non-empty result replaces the list; when false, it is appended for
	 * load-more.
	 */
	private boolean Refresh = true;

	private View popupView;

	private RelativeLayout one, two, thre, four;

	private TextView tv_One, tv_two, tv_thre, tv_four, tv_desc;

	private View v_one, v_thre;

	private PopupWindow popupWindow;

	/**
	 * Page number last reported by the server; onLoadMore sends it back as the next page to fetch.
	 */
	private int page = 0;
	/**
	 * Compared against the server's record count to decide whether load-more is offered.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Total taken from the last refresh result and shown as page/total in tv_row.
	 */
	private int total = 0;

	private List<Patient> patients;

	private MyManageAdapter manageAdapter;

	private PulldownListView ManagePulldown;
	private RelativeLayout manage_rl_zxing_patient, manage_rl_request_patient,
			manage_rl_serch_patient, manage_rl_send_patient;

	/**
	 * Current search criteria. PutStringToText and ClearSelect turn unset ones into "", and every
	 * list request plus the group-message screen reads this same set.
	 */
	private String search_tasgId, search_lableName, paitentname, endity,
			beginage, endage, search_sex = "", projectname;

	/**
	 * Sort key sent with each list request: "createDate" or "patientName". ClearSelect does not
	 * reset it, so the sort order survives a search.
	 */
	private String orderParam="createDate";

	/**
	 * Readable summary of the active criteria, rebuilt by PutStringToText; an empty result means
	 * no criteria are set.
	 */
	private StringBuffer retultext = new StringBuffer();
	private String projectId = "";

	/**
	 * Index into patients of the row opened for detail; onActivityResult uses it when request 99
	 * returns.
	 */
	public int positions;
	private RelativeLayout manage_rl_searchname;

	private ImageView manage_iv_clear, emptyView;

	private TextView tv_gosearch, tv_search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_manage_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// First load: page 0 with a progress dialog, using the current (initially unset) criteria.
		ManagePatientSyck(true, 0);
	}

	@Override
	protected void initView() {
		tv_row = (TextView) getActivity().findViewById(R.id.tv_manage_row);
		rl_row = (RelativeLayout) getActivity().findViewById(
				R.id.rl_manage_row);
		tv_gosearch = (TextView) getActivity().findViewById(
				R.id.manage_tv_gosearch);
		manage_rl_searchname = (RelativeLayout) getActivity().findViewById(
				R.id.manage_rl_et_searchname);
		ev_searchname = (EditText) getActivity().findViewById(
				R.id.manage_et_searchname);
		// The watcher shows the clear button whenever the text changes.
		ev_searchname.addTextChangedListener(watcher);
		manage_iv_clear = (ImageView) getActivity().findViewById(
				R.id.manage_iv_clear);

		tv_search = (TextView) getActivity()
				.findViewById(R.id.manage_tv_search);
		tv_desc = (TextView) getActivity().findViewById(R.id.tv_desc);
		ManagePulldown = (PulldownListView) getActivity().findViewById(
				R.id.ManagePulldown);

		emptyView = (ImageView) getActivity().findViewById(
				R.id.no_fragment_resultId);

		// Load-more stays off until a refresh result reports more records than PAGE_SIZE.
		ManagePulldown.setPullLoadEnable(false);
		ManagePulldown.setEmptyView(emptyView);

		patients = new ArrayList<Patient>();
		// The adapter gets this list object; later code only mutates patients in place and then
		// calls notifyDataSetChanged.
		manageAdapter = new MyManageAdapter(getActivity(), ManagePulldown,
				patients);
		ManagePulldown.setAdapter(manageAdapter);

		manage_rl_zxing_patient = (RelativeLayout) getActivity().findViewById(
				R.id.manage_rl_zxing_patient);

		manage_rl_request_patient = (RelativeLayout) getActivity()
				.findViewById(R.id.manage_rl_request_patient);

		manage_rl_serch_patient = (RelativeLayout) getActivity().findViewById(
				R.id.manage_rl_serch_patient);

		manage_rl_send_patient = (RelativeLayout) getActivity().findViewById(
				R.id.manage_rl_send_patient);

		// 基本所有事件都放在了这个onclick里面

		manage_rl_zxing_patient.setOnClickListener(clickListener);
		manage_rl_request_patient.setOnClickListener(clickListener);
		manage_rl_serch_patient.setOnClickListener(clickListener);
		manage_rl_send_patient.setOnClickListener(clickListener);

		manage_iv_clear.setOnClickListener(clickListener);

		tv_gosearch.setOnClickListener(clickListener);

		tv_desc.setOnClickListener(clickListener);

		ManagePulldown
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

					@Override
					public void onRefresh() {
						// Pull-down restarts at page 0, and the next result replaces the list.
						Refresh = true;
						page = 0;
						ManagePatientSyck(false, 0);
					}

					@Override
					public void onLoadMore() {
						// Load-more appends, so Refresh is cleared and the page from the last
						// result is sent.
						Refresh = false;
						ManagePatientSyck(false, page);
					}
				});

		ManagePulldown
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is skipped, and data rows are shifted by one, so row 1 maps
						// to patients[0].
						if (position >= 1) {
							Patient patient = patients.get(position - 1);
							positions = position - 1;
							// 手机上的统计
							Map<String, String> map = new HashMap<String, String>();
							// Analytics event carrying the patient's name and the logged-in
							// doctor's family name.
							map.put("huanzhexingming", patient.getPatientName());
							map.put("yisheng", EconApplication.getInstance()
									.getDoctorbean().getFamilyname());
							MobclickAgent.onEvent(getActivity(),
									"huanzheguanli", map);
							Intent intent = new Intent(getActivity(),
									ManageItemPatientActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("patient", patient);
							intent.putExtras(bundle);
							// Request code 99 makes onActivityResult refetch this single patient
							// on return.
							startActivityForResult(intent, 99);
						}
					}
				});

		ManagePulldown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Any touch on the list shows the row counter and starts its fade-out.
					AlphaAmimationGone();
					break;

				default:
					break;
				}
				// Returning false lets the list still handle the touch for scrolling and item
				// clicks.
				return false;
			}
		});

		// 设置排序菜单
		ShowPopupWindow();
	}

	private void ShowPopupWindow() {
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		popupView = layoutInflater.inflate(R.layout.popup_menu_case_layout,
				null);

		one = (RelativeLayout) popupView
				.findViewById(R.id.rl_managepatient_One);
		two = (RelativeLayout) popupView
				.findViewById(R.id.rl_managepatient_two);
		thre = (RelativeLayout) popupView
				.findViewById(R.id.rl_managepatient_thre);
		four = (RelativeLayout) popupView
				.findViewById(R.id.rl_managepatient_four);
		// Header row one and row four are hidden as well, so only "by time" (two) and "by name"
		// (thre) can be tapped.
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
		tv_One.setTextColor(getActivity().getResources().getColor(
				R.color.big_gray));
		one.setVisibility(View.GONE);
		tv_two.setText("按时间");
		tv_thre.setText("按姓名");
		tv_four.setText("默认");

		two.setOnClickListener(clickListener);
		thre.setOnClickListener(clickListener);
		four.setOnClickListener(clickListener);

		// 设置参数，包括popupwindow宽度，高度等
		popupWindow = new PopupWindow(popupView,
				DataTools.dip2px(getActivity(), 205), ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// The popup is focusable and outside-touchable, so taps outside it close it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		// 点击任一位置关闭.
		popupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_UP, a tap left of the view's left edge or below its bottom dismisses
				// the popup.
				final int x = v.getLeft();
				final int y = v.getBottom();
				final int ex = (int) event.getX();
				final int ey = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (ex < x || ey > y) {
						popupWindow.dismiss();
					}
					return false;
				}
				// Other actions are consumed, so only the up event is allowed to pass through to
				// the rows.
				return true;
			}
		});

		// A transparent background drawable with the zoom animation style; the popup is drawn
		// without its own frame.
		ColorDrawable dw = new ColorDrawable(
				getResources().getColor(R.color.transparent));
		popupWindow.setAnimationStyle(R.style.zoomStyle);// 设置动画
		// 将window传入到popupwindow的setBackgroundDrawable方法
		popupWindow.setBackgroundDrawable(dw);
		// Whichever way the popup closes, the dismiss listener restores the window's alpha that
		// showing it lowered.
		popupWindow.setOnDismissListener(new poponDismissListener());

	}

	// popwindow消失监听listener，背景透明度恢复为1f
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);// 1f为完全不透明，0f为完全透明（即透明）
		}
	}

	/**
	 * One listener for all buttons; it dispatches by comparing the clicked view with the stored
	 * view references.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 搜索
			if (v == tv_gosearch) {
				// All criteria are cleared first, so a typed-name search ignores any earlier
				// advanced search.
				ClearSelect();
				// The button's text is its state: "搜索" runs a name search, and "取消" drops an
				// advanced search shown in tv_search.
				if ("搜索".equals(tv_gosearch.getText())) {
					paitentname = ev_searchname.getText().toString().trim();
					if (TextUtils.isEmpty(paitentname)) {
						paitentname = "";
					}
					ManagePatientSearchTask();
				} else if ("取消".equals(tv_gosearch.getText())) {
					// Criteria were already cleared above, so this reloads the unfiltered list and
					// restores the name box.
					MainActivityResultCheckList();
					tv_search.setVisibility(View.GONE);
					manage_rl_searchname.setVisibility(View.VISIBLE);
					tv_gosearch.setText("搜索");
				}

			} else if (v == manage_iv_clear) {
				// setText("") fires the watcher, which makes the clear button visible, so hiding
				// it must come after. The list is not reloaded here.
				ev_searchname.setText("");
				manage_iv_clear.setVisibility(View.GONE);
				paitentname = "";

			} else if (v == tv_desc) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();// 关闭
				} else {
					// The popup opens centered, and the window is dimmed to 0.7 until the dismiss
					// listener restores it.
					popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.7f);
				}
			}
			// 时间排序
			else if (v == two) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();// 关闭
				}
				// Changing the sort keeps the criteria and reloads from page 0 with a dialog.
				orderParam = "createDate";
				ManagePatientSyck(true, 0);
			}
			// 姓名排序
			else if (v == thre) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();// 关闭
				}
				orderParam = "patientName";
				ManagePatientSyck(true, 0);
			}
			// 查询功能
			else if (v == manage_rl_serch_patient) {
				// Criteria are reset before opening the search screen; its result (request 4)
				// supplies the new set.
				ClearSelect();
				Intent intent = new Intent(getActivity(),
						ManagePatientSearchActivity.class);
				startActivityForResult(intent, 4);
			}
			// 发送群发信息
			else if (v == manage_rl_send_patient) {
				Intent intent = new Intent(getActivity(),
						ManageSendMessageActivity.class);
				// The group-message screen gets the current criteria. Its keys, including
				// "biginage", match those read back from the search screen.
				intent.putExtra("tagIds", search_tasgId);
				intent.putExtra("tagNames", search_lableName);
				intent.putExtra("paitentname", paitentname);
				intent.putExtra("endity", endity);
				intent.putExtra("biginage", beginage);
				intent.putExtra("endage", endage);
				intent.putExtra("sex", search_sex);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}
			// 跳转到二维码
			else if (v == manage_rl_zxing_patient) {
				Intent intent = new Intent(getActivity(), MyDoctorCode.class);
				// The QR-code and invite screens both use request 150, which reloads page 0 when
				// they return with data.
				startActivityForResult(intent, 150);
			}
			// 跳转到好友邀请
			else if (v == manage_rl_request_patient) {
				Intent intent = new Intent(getActivity(),
						ManageReqPatientActivity.class);
				startActivityForResult(intent, 150);
			}
		}
	};

	// 输入内容时显示清除按钮
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only the visible state changes here; the clear button itself hides the icon again.
			manage_iv_clear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Sets the whole activity window's alpha: 0.7 dims it behind the popup, and 1 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
	
	public void ManagePatientSyck(boolean dialog, int pagenumber) {
		// Page 0 always means a fresh list: paging resets and the result replaces the current
		// rows.
		if (pagenumber == 0) {
			Refresh = true;
			page = 0;
		}
		// PutStringToText turns null criteria into "" before they are handed to the task.
		PutStringToText();
		ManagePantientAsyncTask asyncTask = new ManagePantientAsyncTask(
				getActivity(), paitentname, search_tasgId, pagenumber, endity,
				beginage, endage, search_sex, orderParam, projectId);
		// Pull-down and load-more pass false, so only explicit reloads show a progress dialog.
		asyncTask.setShowProgressDialog(dialog);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				PatientListBean patientlistbean = (PatientListBean) bean;
				updateDCDataView(patientlistbean);
				super.onComplete(bean);
			}
		});
		asyncTask.execute();

	}

	/**
	 * Builds the summary in a fixed order. For example, name "Li", sex "M", ages "20" and "40"
	 * gives "Li, M, 20-40, ". Tags and project name are appended the same way, and the project
	 * name ends with ". ".
	 */
	private void PutStringToText() {
		retultext = new StringBuffer();
		if (TextUtils.isEmpty(search_tasgId)) {
			search_tasgId = "";
		}
		if (TextUtils.isEmpty(paitentname)) {
			paitentname = "";
		} else {
			retultext.append(paitentname + ", ");
		}
		if (TextUtils.isEmpty(search_sex)) {
			search_sex = "";
		} else {
			retultext.append(search_sex + ", ");
		}
		if (TextUtils.isEmpty(beginage)) {
			beginage = "";
		} else {
			retultext.append(beginage + "-");
		}
		if (TextUtils.isEmpty(endage)) {
			endage = "";
		} else {
			retultext.append(endage + ", ");
		}
		if (TextUtils.isEmpty(search_lableName)) {
			search_lableName = "";
		} else {
			retultext.append(search_lableName + ", ");
		}
		if (TextUtils.isEmpty(endity)) {
			endity = "";
		} else {
			retultext.append(endity + ", ");
		}
		if (TextUtils.isEmpty(projectname)) {
			projectname = "";
		} else {
			retultext.append(projectname + ". ");

		}
	}

	/*
	 * 更新 View填充数据
	 */
	private void updateDCDataView(PatientListBean patientlistbean) {

		// Both indicators are stopped first, so a spinner ends even when the result is empty.
		ManagePulldown.stopLoadMore();
		ManagePulldown.stopRefresh();

		// An empty or missing list leaves the current rows and counters unchanged.
		if (patientlistbean.getList() != null
				&& patientlistbean.getList().size() > 0) {

			if (Refresh) {
				patients.clear();
				patients.addAll(patientlistbean.getList());
				manageAdapter.notifyDataSetChanged();
				// 获取总页数
				total = Integer.valueOf(patientlistbean.getTotal());
				int records = Integer.valueOf(patientlistbean.getRecords());
				page = Integer.valueOf(patientlistbean.getPage());
				// 设置是否能加载更多
				if (records > PAGE_SIZE) {
					ManagePulldown.setPullLoadEnable(true);
				} else {
					ManagePulldown.setPullLoadEnable(false);
				}
			} else {
				// Load-more appends and advances page but keeps total and the load-more setting
				// from the last refresh.
				patients.addAll(patientlistbean.getList());
				manageAdapter.notifyDataSetChanged();
				page = Integer.valueOf(patientlistbean.getPage());
			}
			rl_row.setVisibility(View.VISIBLE);
			// For example, page 2 of total 5 shows "2/5".
			tv_row.setText(page + "/" + total);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 99 refetches the opened patient whatever the result code and even when data is
		// null.
		if (requestCode == 99) {
			// This must still be the row opened from onItemClick; a reload in the meantime could
			// change what positions points to.
			final Patient resultPatient = patients.get(positions);
			ManagePantientAsyncTask asyncTask = new ManagePantientAsyncTask(
					getActivity(), resultPatient.getPatientName(),
					resultPatient.getTags(), resultPatient.getPatientId());
			asyncTask.setShowProgressDialog(true);
			asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean bean) {
					super.onComplete(bean);
					Patient RestPatient = (Patient) bean;
					if (RestPatient != null) {
						// Flag "0" drops the row. Any other flag replaces it in place with the
						// fresh record, copying picUrl into localPic.
						if ("0".equals(RestPatient.getFlag())) {
							patients.remove(positions);
						} else {
							patients.remove(positions);
							RestPatient.setLocalPic(RestPatient.getPicUrl());
							patients.add(positions, RestPatient);
						}
						manageAdapter.notifyDataSetChanged();
					}
				}
			});
			asyncTask.execute();
		}
		// 查询界面传来的值
		if (data != null) {
			if (requestCode == 4) {
				// The search screen's result starts a fresh page-0 list and turns load-more back
				// on.
				page = 0;
				Refresh = true;
				ManagePulldown.setPullLoadEnable(true);
				ClearSelect();
				// Extras are read with the same keys the group-message screen is given, except the
				// project id, which is read as "projectid".
				search_tasgId = data.getStringExtra("tagIds");
				search_lableName = data.getStringExtra("tagNames");
				paitentname = data.getStringExtra("paitentname");
				endity = data.getStringExtra("endity");
				beginage = data.getStringExtra("biginage");
				endage = data.getStringExtra("endage");
				search_sex = data.getStringExtra("sex");
				projectId = data.getStringExtra("projectid");
				projectname = data.getStringExtra("projectname");
				PutStringToText();
				// With no criteria the name box returns. Otherwise the summary replaces it, and
				// the button becomes "取消" so the next tap clears the search.
				if (TextUtils.isEmpty(retultext.toString())) {
					tv_search.setVisibility(View.GONE);
					manage_rl_searchname.setVisibility(View.VISIBLE);
					tv_gosearch.setText("搜索");
				} else {
					tv_search.setVisibility(View.VISIBLE);
					manage_rl_searchname.setVisibility(View.GONE);
					tv_search.setText(retultext.toString());
					tv_gosearch.setText("取消");
				}
				// Runs the search with the criteria just read.
				ManagePatientSearchTask();
			} else if (requestCode == 150) {
				// The QR-code and invite screens reload page 0 with a dialog.
				ManagePatientSyck(true, 0);

			}
			// These result codes are checked for every request code that returned data.
			if (resultCode == 100) {
				// Only reached when data is non-null; the refetch above drops the removed row.
				manageAdapter.notifyDataSetChanged();

			} else if (resultCode == 101) {
				// 页面有审查修改跳回来的话刷新是原始数据
				MainActivityResultCheckList();
			}
		}
	}

	/**
	 * 网络请求：查询
	 */
	private void ManagePatientSearchTask() {
		// Always requests page 0 with the current criteria and sort key; no progress-dialog flag
		// is set here.
		ManagePantientAsyncTask asyncTask = new ManagePantientAsyncTask(
				getActivity(), paitentname, search_tasgId, 0, endity,
				beginage, endage, search_sex, orderParam, projectId);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// A null result is ignored, leaving the list as it was.
				if (bean != null) {
					PatientListBean patientlistbean = (PatientListBean) bean;
					if (patientlistbean.getList() != null && patientlistbean.getList().size() > 0) {
						Refresh = true;
						page = 0;
						updateDCDataView(patientlistbean);
					} else{
						// Unlike ManagePatientSyck, an empty search result clears the list, so the
						// list's empty view shows.
						page = 0;
						patients.clear();
						manageAdapter.notifyDataSetChanged();
					}
				}
				super.onComplete(bean);
			}
		});
		asyncTask.execute();
	}

	/**
	 * Refresh标签 重新判断
	 */
	public void MainActivityResultCheckList() {
		// Reloads page 0 without a dialog, using whatever criteria are currently set.
		page = 0;
		Refresh = true;
		ManagePulldown.setPullLoadEnable(true);
		ManagePatientSyck(false, 0);
	}

	/**
	 * 清除查询条件
	 */
	private void ClearSelect() {
		// Resets every criterion to "" but keeps orderParam and the paging state.
		search_tasgId = "";
		search_lableName = "";
		paitentname = "";
		endity = "";
		beginage = "";
		endage = "";
		search_sex = "";
		projectname = "";
		projectId = "";
	}

	@Override
	public void onHandleVisible() {

	}

	@Override
	public void onHandleHide() {

	}

	private void AlphaAmimationGone() {
		// The counter is made visible and then handled by the runnable below.
		rl_row.setVisibility(View.VISIBLE);
		Runnable mViewGone = new Runnable() {
			@Override
			public void run() {
				AlphaAnimation animationClose = new AlphaAnimation(1, 0);
				// 设置动画时长3s,补间动画
				animationClose.setDuration(3000);
				// 设置动画
				rl_row.setAnimation(animationClose);
				// 开始执行关闭动画
				animationClose.startNow();
				// 关闭视图
				rl_row.setVisibility(View.GONE);
			}
		};
		// The runnable is run directly on the calling thread, not posted, so the view is set GONE
		// in this same call. The attached 3-second alpha animation is what carries the fade.
		mViewGone.run();
	}

}
