/*
 * Lists the follow-up tasks of one department in a paged pull-down list titled with the department
 * name. Requests send the department ID from the "ID" extra with the current start offset. A
 * refresh replaces the list starting from offset 0, load more appends to it, and each reply's page
 * becomes the next offset. Tapping a row opens that task with its name, id and use flag, and show
 * set to true.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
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

/**
 * 随访任务
 */
public class FollowUpDataActivity extends BaseActivity {

	private TextView title;
	private ImageView back, no_resultId;
	/**
	 * Department id and display name, both read from the launching intent.
	 */
	private String ID;
	private String deptname;
	private PulldownListView pull_down;
	private ArrayList<FollowUPBean> FollowUPBeans;
	private FollowUPAdapter ptadapter;
	/**
	 * Offset for the next request, updated from each reply's page value.
	 */
	private int start = 0;
	private boolean isRefresh = true;
	private int records = 0;
	private final int countOfPage = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		ID = getIntent().getStringExtra("ID");
		deptname = getIntent().getStringExtra("deptname");
		initView();
		// Only this first load shows a progress dialog.
		FollowUpAsyncTask(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);

		title.setText(deptname);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		pull_down = (PulldownListView) findViewById(R.id.lv_pulldown);
		no_resultId = (ImageView) findViewById(R.id.no_resultId);
		pull_down.setEmptyView(no_resultId);
		FollowUPBeans = new ArrayList<FollowUPBean>();
		ptadapter = new FollowUPAdapter(this, FollowUPBeans);
		pull_down.setAdapter(ptadapter);

		pull_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int postion,
					long arg3) {
				// Positions are shifted by one against the data list, so position 1 maps to index
				// 0 and position 0 is ignored.
				if (postion >= 1) {
					FollowUPBean teach = FollowUPBeans.get(postion - 1);
					Intent intent = new Intent(FollowUpDataActivity.this,
							FollowUpDataToMeActivity.class);
					intent.putExtra("key_title", teach.getName());
					// The item's own id is sent as followUpPlanId.
					intent.putExtra("followUpPlanId", teach.getId());
					intent.putExtra("beUSe", teach.getBeUse());
					intent.putExtra("show", true);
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
						isRefresh = false;
						FollowUpAsyncTask(false);
					}

				});
	}

	/**
	 * 布局控件的点击
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}
		}
	};

	/**
	 * 获取随访计划科室列表
	 */
	private void FollowUpAsyncTask(boolean show) {
		FollowUpAsyncTask task = new FollowUpAsyncTask(this, ID, start);
		// The mode is captured at request time and compared with the current mode when the reply
		// arrives.
		final boolean refresh = isRefresh;
		task.setShowProgressDialog(show);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// Indicators stop even on a null bean, which leaves the list unchanged. A reply
				// whose mode no longer matches the current one is not applied.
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
			FollowUPBeans.addAll(bean.getFollowUpPlanConsistList());
			ptadapter.notifyDataSetChanged();
			// Integer.valueOf throws if records or page is not a numeric string.
			records = Integer.valueOf(bean.getRecords());
			start = Integer.valueOf(bean.getPage());

			// Load more is offered only when records exceed 10, so 11 or more records enable it.
			if ((records) > countOfPage) {
				pull_down.setPullLoadEnable(true);
			} else {
				pull_down.setPullLoadEnable(false);
			}
		} else {
			// Load-more replies append and move start, leaving the load-more switch unchanged.
			FollowUPBeans.addAll(bean.getFollowUpPlanConsistList());
			ptadapter.notifyDataSetChanged();
			start = Integer.valueOf(bean.getPage());
		}
	}

	@Override
	public void changTatle() {
	}

}
