/*
 * Shows a searchable, sortable, paged list of open-class projects and opens a detail screen for a
 * tapped item. initView wires the views and listeners and builds the sort popup, then onCreate
 * makes the first request. Every load goes through SetList, which runs OpenClassAsyncTask with the
 * shared search_name, orderParam and start fields. When the task completes, it stops the pull
 * indicators and passes the result to updateView, which replaces the list when isRefresh is true
 * and appends to it otherwise. Search, sorting, pull-to-refresh and returning from the detail
 * screen all set start and isRefresh before calling SetList, because the task reads them when it
 * is created.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.fenvorio.doctor.adapter.OpenClassAdapter;
import com.fenvorio.doctor.asynctask.OpenClassAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.OpenClassBean;
import com.fenvorio.doctor.bean.OpenClassListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;

public class OpenClassActivity extends BaseActivity {
	private TextView title, tv_desc, tv_gosearch, tv_One, tv_two, tv_thre;
	private ImageView back, emptyView, iv_clear;
	private EditText et_searchname;
	private PulldownListView openclass_Pulldown;
	private View popupView, v_one, v_thre;
	private PopupWindow popupWindow;
	private RelativeLayout one, two, thre, four;
	private ArrayList<OpenClassBean> OpenClassList;
	private OpenClassAdapter OpenClassAdapter;

	/**
	 * Search text sent with each request; it is read from the input only when search is tapped or
	 * "by time" sorting is picked, not on every keystroke.
	 */
	private java.lang.String search_name = "";
	/**
	 * Sort key sent with each request: empty until a popup option sets it to "createDate" or
	 * "patientName".
	 */
	private java.lang.String orderParam = "";
	/**
	 * Paging cursor passed to the task. Refreshes reset it to 0, and each response overwrites it
	 * with the page value the server returns, which the next load-more then sends.
	 */
	private int start = 0;
	/**
	 * Selects how updateView applies the next response: true replaces the list, false appends to
	 * it.
	 */
	private boolean isRefresh = true;
	private int records = 0;
	/**
	 * Threshold for enabling load-more after a refresh; with 25 total records load-more turns on,
	 * with exactly 10 it stays off.
	 */
	private final int countOfPage = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_openclass);
		initView();
		// The first load shows the progress dialog; later pull-to-refresh and load-more loads pass
		// false, because the list's own indicator is already visible.
		SetList(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.clinic_openclass);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		tv_desc = (TextView) findViewById(R.id.tv_desc);
		et_searchname = (EditText) findViewById(R.id.et_searchname);
		et_searchname.addTextChangedListener(watcher);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		tv_gosearch = (TextView) findViewById(R.id.tv_gosearch);
		openclass_Pulldown = (PulldownListView) findViewById(R.id.openclass_Pulldown);

		// 设置空页面
		emptyView = (ImageView) findViewById(R.id.no_resultId);
		openclass_Pulldown.setEmptyView(emptyView);

		// Load-more starts disabled and is only switched on by updateView once the total record
		// count exceeds one page.
		openclass_Pulldown.setPullLoadEnable(false);
		openclass_Pulldown.setVisibility(View.VISIBLE);
		OpenClassList = new ArrayList<OpenClassBean>();
		OpenClassAdapter = new OpenClassAdapter(this, OpenClassList);
		openclass_Pulldown.setAdapter(OpenClassAdapter);

		openclass_Pulldown.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				start = 0;
				isRefresh = true;
				SetList(false);
			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				SetList(false);
			}
		});

		openclass_Pulldown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not treated as a data row, so rows map to OpenClassList at
				// position - 1.
				if (position >= 1) {
					OpenClassBean openClass = OpenClassList.get(position - 1);
					java.lang.String IsSelf = openClass.getIsSelf();
					java.lang.String ApplyFlag = openClass.getApplyFlag();
					java.lang.String flag = "";
					// Maps the project's state to the flag passed to the detail screen. IsSelf "1"
					// gives "1". Otherwise ApplyFlag "1" gives "2", "3" gives "3", and any other
					// value, including null, gives "4".
					if ("1".equals(IsSelf)) {
						flag = "1";// 自己的项目
					} else {
						if ("1".equals(ApplyFlag)) {
							flag = "2";
						} else if ("3".equals(ApplyFlag)) {
							flag = "3";
						} else {
							flag = "4";
						}
					}
					Intent intent = new Intent(OpenClassActivity.this, OpenClassItemActivity.class);
					intent.putExtra("ProjectName", OpenClassList.get(position - 1).getProjectName());
					intent.putExtra("projectId", OpenClassList.get(position - 1).getProjectId());
					intent.putExtra("projectReleaseId", OpenClassList.get(position - 1).getProjectReleaseId());
					intent.putExtra("rejectReason", OpenClassList.get(position - 1).getRejectReason());
					intent.putExtra("flag", flag);
					// Request code 100 is matched in onActivityResult to reload the list when the
					// detail screen closes.
					startActivityForResult(intent, 100);
				}
			}
		});

		tv_desc.setOnClickListener(clickListener);
		tv_gosearch.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);
		ShowPopupWindow();
	}

	/**
	 * 获取数据
	 */
	private void SetList(boolean show) {
		OpenClassAsyncTask getAsyncTask = new OpenClassAsyncTask(this, search_name, orderParam, start);
		getAsyncTask.setShowProgressDialog(show);
		getAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean baseBean) {
				// The pull indicators are stopped even when the response is null, so a failed load
				// does not leave the list stuck refreshing.
				onStopListView();
				if (baseBean != null) {
					updateView((OpenClassListBean) baseBean);
				}
				super.onComplete(baseBean);
			}
		});
		getAsyncTask.execute();
	}

	/**
	 * 初始化popupWindow、数据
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
		// The width of 205 is given in dp and converted to pixels. Passing true makes the popup
		// focusable, so it takes touches while open.
		popupWindow = new PopupWindow(popupView, DataTools.dip2px(this, 205.0f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		popupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				int leftRange = v.getLeft();
				int bottomRange = v.getBottom();
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On finger lift, the popup closes if the touch lands left of the content's
					// left edge or below its bottom edge. ACTION_UP returns false and every other
					// action returns true.
					if (x < leftRange || y > bottomRange) {
						popupWindow.dismiss();
					}
					flag = false;
				}
				return flag;
			}
		});
		// A background drawable is set, which makes the outside-touch setting take effect, and the
		// dismiss listener restores full window brightness.
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.transparent));
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(new poponDismissListener());
	}

	// 设置窗口的透明度
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
		// Sets alpha on the activity's own window. showing the popup passes 0.7 and
		// poponDismissListener passes 1.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * 停止刷新
	 */
	private void onStopListView() {
		openclass_Pulldown.stopRefresh();
		openclass_Pulldown.stopLoadMore();
	}

	/**
	 * 刷新listview
	 */
	private void updateView(OpenClassListBean openclassBean) {
		if (openclassBean != null) {
			if (isRefresh) {
				OpenClassList.clear();
				OpenClassList.addAll(openclassBean.getList());
				OpenClassAdapter.notifyDataSetChanged();
				// The total count and page are parsed from strings, so a non-numeric value from
				// the server throws here.
				records = Integer.valueOf(openclassBean.getRecords());
				start = Integer.valueOf(openclassBean.getPage());
				if (records > countOfPage) {
					openclass_Pulldown.setPullLoadEnable(true);
				} else {
					openclass_Pulldown.setPullLoadEnable(false);
				}
			} else {
				// The append path leaves the load-more setting unchanged and only advances start.
				OpenClassList.addAll(openclassBean.getList());
				OpenClassAdapter.notifyDataSetChanged();
				start = Integer.valueOf(openclassBean.getPage());
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case 100:
			// Every result for request 100 triggers a full reload from the first page, whatever
			// resultCode the detail screen returned.
			start = 0;
			isRefresh = true;
			SetList(false);
			break;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_desc) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					// The popup toggles: tapping tv_desc while it is open closes it, and the
					// dismiss listener then restores the alpha.
					popupWindow.showAtLocation(tv_desc, Gravity.CENTER, 0, 0);
					backgroundAlpha(0.7f);// 设置透明度
				}
			} else if (v == tv_gosearch) {
				search_name = et_searchname.getText().toString();
				start = 0;
				isRefresh = true;
				SetList(true);
			} else if (v == iv_clear) {
				// setText fires onTextChanged, which makes the clear icon visible, so hiding it
				// has to come after this call.
				et_searchname.setText("");
				iv_clear.setVisibility(View.GONE);
			} else if (v == two) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				search_name = et_searchname.getText().toString();
				orderParam = "createDate";
				start = 0;
				isRefresh = true;
				SetList(true);
			} else if (v == thre) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Unlike the "by time" option, this branch keeps whatever search_name was last
				// submitted instead of re-reading the input.
				orderParam = "patientName";
				start = 0;
				isRefresh = true;
				SetList(true);
			}
		}
	};

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every text change shows the clear icon, including a change that leaves the field
			// empty.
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
	 * 监听popupwindow取消
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			// Undoes the 0.7 dim applied when the popup was shown, however the popup was closed.
			backgroundAlpha(1);
		}
	}

	@Override
	public void changTatle() {

	}

}
