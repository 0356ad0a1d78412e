/*
 * Shows one patient's follow-up plans in a paged pull-down list and reloads it when told to. Each
 * request sends the patientId and the current start offset. A reply either replaces the list
 * (refresh) or is appended to it (load more), and its page value becomes the next start. A refresh
 * comes from the pull gesture or from an "ACTION_UPDATE_MY_FOLLOWUP_LIST" broadcast; the receiver
 * is registered in onCreate and unregistered in onDestroy.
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
import android.widget.RelativeLayout;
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

/**
 * 随访计划
 */
public class FollowUpActivity extends BaseActivity {

	private TextView title;
	private ImageView back, no_resultId;
	private String patientId;
	private PulldownListView pull_down;
	private BroadcastReceiver receiver;
	private IntentFilter intentFilter;
	private ArrayList<FollowUPBean> FollowUPBeans;
	private FollowUPAdapter ptadapter;
	private RelativeLayout rl_sfp;
	/**
	 * Offset sent with the next request: 0 for the first page, then the page value of the latest
	 * reply.
	 */
	private int start = 0;
	/**
	 * True while the next reply should replace the list, false while it should be appended.
	 */
	private boolean isRefresh = true;
	private int records = 0;
	/**
	 * Threshold compared with the total record count to decide whether load more is offered.
	 */
	private final int countOfPage = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sfplan);
		patientId = getIntent().getStringExtra("patientId");
		initView();
		// Only the first load shows a progress dialog; later loads rely on the list's own
		// indicators.
		FollowUpAsyncTask(true);

		initBroadcastReceiver();
		registerReceiver(receiver, intentFilter);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initSingleLogic() {
	}

	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter();
		intentFilter
				.addAction("ACTION_UPDATE_MY_FOLLOWUP_LIST");

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context paramContext, Intent paramIntent) {
				String action = paramIntent.getAction();
				if ("ACTION_UPDATE_MY_FOLLOWUP_LIST"
						.equals(action)) {
					// Reloads the first page, replacing the list.
					start = 0;
					isRefresh = true;
					FollowUpAsyncTask(false);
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

		rl_sfp = (RelativeLayout) findViewById(R.id.rl_sfp);

		pull_down = (PulldownListView) findViewById(R.id.pull_down);
		no_resultId = (ImageView) findViewById(R.id.no_resultId);
		pull_down.setEmptyView(no_resultId);
		FollowUPBeans = new ArrayList<FollowUPBean>();
		ptadapter = new FollowUPAdapter(this, FollowUPBeans);
		ptadapter.showadapter(2);
		pull_down.setAdapter(ptadapter);

		pull_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int postion,
					long arg3) {
				// Positions run one ahead of the data list, so position 1 maps to index 0 and
				// position 0 is ignored.
				if (postion >= 1) {
					FollowUPBean teach = FollowUPBeans.get(postion - 1);
					Intent intent = new Intent(FollowUpActivity.this,
							FollowUpItemActivity.class);
					intent.putExtra("name", teach.getName());
					intent.putExtra("ID", teach.getId());
					intent.putExtra("followUpPlanId", teach.getFollowUpPlanId());
					intent.putExtra("patientId", patientId);
					startActivity(intent);
				}
			}
		});

		/**
		 * 设置刷新回调
		 */
		pull_down
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
					@Override
					public void onRefresh() {
						start = 0;
						isRefresh = true;
						FollowUpAsyncTask(false);
					}

					@Override
					public void onLoadMore() {
						// start is left as the last reply set it, so the request asks for the page
						// after it.
						isRefresh = false;
						FollowUpAsyncTask(false);
					}

				});

		// The rl_sfp row opens a department list tagged "SFPlanDataActivity" for this patient.
		rl_sfp.setOnClickListener(clickListener);
	}

	/**
	 * 布局控件的点击
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == rl_sfp) {
				Intent intent = new Intent(FollowUpActivity.this,
						DeptListActivity.class);
				intent.putExtra("GOTO", "SFPlanDataActivity");
				intent.putExtra("patientId", patientId);
				startActivity(intent);
			}
		}
	};

	/**
	 * 获取随访计划列表
	 */
	private void FollowUpAsyncTask(boolean show) {
		FollowUpAsyncTask task = new FollowUpAsyncTask(patientId, this, start);
		task.setShowProgressDialog(show);
		// The mode is captured at request time. If a refresh is sent and load more starts before
		// it returns, isRefresh becomes false and the refresh reply is dropped.
		final boolean refresh = isRefresh;
		task.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				// Indicators stop even when bean is null, in which case the list stays as it was.
				// A reply whose mode no longer matches the current one is not applied.
				onStopListView();
				if (bean != null && refresh == isRefresh) {

					updateView((FollowUPList) bean);
				}
			}
		});
		task.execute();
	}

	/**
	 * 停止刷新
	 */
	private void onStopListView() {
		pull_down.stopRefresh();
		pull_down.stopLoadMore();
	}

	/**
	 * 更新界面
	 */
	private void updateView(FollowUPList bean) {

		if (isRefresh) {
			FollowUPBeans.clear();
			// Clearing first means a refresh after several load-more pages keeps only the new
			// first page.
			FollowUPBeans.addAll(bean.getFollowUpPlanConsistList());
			ptadapter.notifyDataSetChanged();
			// Integer.valueOf throws NumberFormatException if records or page is not numeric.
			records = Integer.valueOf(bean.getRecords());
			start = Integer.valueOf(bean.getPage());

			// With 25 records load more is enabled; with 10 it is disabled, since one page holds
			// them all.
			if ((records) > countOfPage) {
				pull_down.setPullLoadEnable(true);
			} else {
				pull_down.setPullLoadEnable(false);
			}
		} else {
			// Load-more replies append and move start but leave the load-more switch as it was.
			FollowUPBeans.addAll(bean.getFollowUpPlanConsistList());
			ptadapter.notifyDataSetChanged();
			start = Integer.valueOf(bean.getPage());
		}
	}

	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void changTatle() {
	}

}
