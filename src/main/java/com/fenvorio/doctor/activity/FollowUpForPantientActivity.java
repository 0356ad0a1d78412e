/*
 * Lists a patient's follow-up plans in a pull-to-refresh list, paged by a `start` offset.
 * FUPAsyncTask sends FollowUpAsyncTask with `start` and patientId. updateView either replaces the
 * rows (refresh) or appends them (load more), then takes the next `start` from the reply's page. A
 * receiver for ACTION_UPDATE_PATIENT_FOLLOWUP_LIST is registered in onCreate and unregistered in
 * onDestroy, and reloads the first page. Tapping a row opens FollowUpDataToMeActivity with `show`
 * false, and tv_goto opens FollowUpActivity for the same patient.
 */
package com.fenvorio.doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.FollowUPAdapter;
import com.fenvorio.doctor.asynctask.FollowUpAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.FollowUPBean;
import com.fenvorio.doctor.bean.FollowUPList;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：随访计划方案列表
 * 
 */
public class FollowUpForPantientActivity extends BaseActivity {

	private ImageView back, no_resultId;
	private TextView title, tv_goto;
	private java.lang.String patientId;
	private List<FollowUPBean> FollowUPs;
	private PulldownListView pull_down;
	private FollowUPAdapter FollowUPadapter;
	/**
	 * Offset sent with each request. A refresh resets it to 0, and every applied reply replaces it
	 * with the reply's page.
	 */
	private int start = 0;
	/**
	 * Mode of the most recently sent request: true replaces the rows, false appends to them.
	 */
	private boolean isRefresh = true;
	/**
	 * Total count from the last refresh. It is compared with countOfPage to decide whether loading
	 * more is enabled.
	 */
	private int records = 0;
	private final int countOfPage = 10;
	private IntentFilter intentFilter;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sfplan_patient);
		patientId = getIntent().getStringExtra("patientId");
		initView();
		// Only this first load shows a progress dialog; pulls and broadcasts load silently.
		FUPAsyncTask(true);
		initBroadcastReceiver();
		// Must follow initBroadcastReceiver, which creates both the filter and the receiver used
		// here.
		registerReceiver(receiver, intentFilter);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 功能：初始化刷新随访计划列表的广播接收器
	 */
	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_UPDATE_PATIENT_FOLLOWUP_LIST");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				java.lang.String action = intent.getAction();
				if ("ACTION_UPDATE_PATIENT_FOLLOWUP_LIST".equals(action)) {
					// This reloads the first page without a progress dialog.
					start = 0;
					isRefresh = true;
					FUPAsyncTask(false);
				}
			}
		};
	}
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.sfp_plan);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		tv_goto = (TextView) findViewById(R.id.tv_goto);
		pull_down = (PulldownListView) findViewById(R.id.pull_down);
		no_resultId = (ImageView) findViewById(R.id.no_resultId);
		pull_down.setEmptyView(no_resultId);
		tv_goto.setOnClickListener(clickListener);
		FollowUPs = new ArrayList<FollowUPBean>();
		FollowUPadapter = new FollowUPAdapter(FollowUpForPantientActivity.this,
				FollowUPs);
		FollowUPadapter.showadapter(1);
		pull_down.setAdapter(FollowUPadapter);
		pull_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int postion,
					long id) {
				// Positions are shifted by one: position 0 is ignored and position 1 maps to
				// FollowUPs[0].
				if (postion >= 1) {
					FollowUPBean teach = FollowUPs.get(postion - 1);
					Intent intent = new Intent(FollowUpForPantientActivity.this,FollowUpDataToMeActivity.class);
					intent.putExtra("key_title", teach.getName());
					intent.putExtra("followUpPlanId", teach.getId());
					intent.putExtra("patientId", patientId);
					intent.putExtra("show", false);
					startActivity(intent);
				}
			}
		});
		pull_down.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from offset 0. Load more keeps the `start` set by the last
				// applied reply.
				start = 0;
				isRefresh = true;
				FUPAsyncTask(false);
			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				FUPAsyncTask(false);
			}
		});
	}

	/**
	 * 功能：加载随访计划的网络请求
	 */
	private void FUPAsyncTask(boolean show) {
		FollowUpAsyncTask followUpAsyncTask = new FollowUpAsyncTask(
				FollowUpForPantientActivity.this, start, patientId);
		followUpAsyncTask.setShowProgressDialog(show);
		// Snapshot of the mode at send time. For example, if a refresh is sent and then a load
		// more before it returns, the refresh reply carries true while isRefresh is false, so it
		// is dropped.
		final boolean refresh = isRefresh;
		followUpAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				// The pull animations stop even when the request returns null. A reply whose mode
				// no longer matches the current one is not applied.
				onStopListView();
				if (result != null && refresh == isRefresh) {
					updateView((FollowUPList) result);
				}
			}
		});
		followUpAsyncTask.execute();
	}

	/**
	 * 功能： 刷新完成后，停止上拉刷新与加载更多的ListView动画显示
	 */
	private void onStopListView() {
		pull_down.stopRefresh();
		pull_down.stopLoadMore();
	}

	/**
	 * 功能：刷新页面的方法
	 * 
	 * @param result
	 */
	private void updateView(FollowUPList result) {
		// Reads the current isRefresh. The callback only gets here when that equals the snapshot.
		if (isRefresh) {
			FollowUPs.clear();
			FollowUPs.addAll(result.getFollowUpPlanConsistList());
			FollowUPadapter.notifyDataSetChanged();
			// Integer.valueOf throws NumberFormatException if records or page is null or not a
			// decimal integer.
			records = Integer.valueOf(result.getRecords());
			start = Integer.valueOf(result.getPage());
			// For example, records 25 is over 10, so loading more is enabled, while records 10
			// disables it. The append branch leaves this setting unchanged.
			if (records > countOfPage) {
				pull_down.setPullLoadEnable(true);
			} else {
				pull_down.setPullLoadEnable(false);
			}
		} else {
			FollowUPs.addAll(result.getFollowUpPlanConsistList());
			FollowUPadapter.notifyDataSetChanged();
			start = Integer.valueOf(result.getPage());
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_goto) {
				Intent intent = new Intent(FollowUpForPantientActivity.this,FollowUpActivity.class);
				intent.putExtra("patientId", patientId);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onDestroy() {
		// The receiver is created and registered in onCreate, so this unregisters the same
		// instance.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void changTatle() {
	}

	@Override
	protected void initSingleLogic() {
	}

}
