/*
 * Shows a paged list of announcements in a pull-to-refresh list and opens a tapped item in
 * BrowserActivity. The pull listener sets start and isRefresh before calling SingAsync. updateView
 * reads both when SingAsyncTask completes, and either replaces or extends singlist. The total
 * record count from the latest refresh decides whether load-more stays enabled.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.adapter.SingAdapter;
import com.fenvorio.doctor.asynctask.SingAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.SingBeanList;
import com.fenvorio.doctor.bean.Singbean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;

/**
 * 公号信息列表页
 */
public class SingListActivity extends BaseActivity {
	private PulldownListView pull_down;
	private ImageView back;
	private TextView title;
	private ImageView no_resultId;

	private ArrayList<Singbean> singlist;
	private SingAdapter singadapter;
	/**
	 * Page value sent with each request. A refresh resets it to 0, and each response replaces it
	 * with the page it returns.
	 */
	private int start = 0;
	private boolean isRefresh=true;
	private int records=0;
	/**
	 * Load-more is enabled after a refresh only when the total record count exceeds this value.
	 */
	private final int countOfPage = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_listview);
		initView();
		// Only the first load shows a progress dialog; pull refreshes and load-more rely on the
		// list's own indicators.
		SingAsync(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);

		title.setText(R.string.clinic_sing);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		pull_down = (PulldownListView) findViewById(R.id.lv_pulldown);
		no_resultId = (ImageView) findViewById(R.id.no_resultId);
		pull_down.setEmptyView(no_resultId);

		singlist = new ArrayList<Singbean>();
		singadapter = new SingAdapter(this, singlist);
		singadapter.showHight(1);
		pull_down.setAdapter(singadapter);
		singadapter.notifyDataSetChanged();

		pull_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped, and the other positions map to singlist at position-1.
				if(position>=1){
					Singbean sing = singlist.get(position-1);
					boolean read = sing.getIsRead();
					// Marks the item read locally and redraws only when its state actually
					// changed.
					if (!read) {
						sing.setIsRead(true);
						singadapter.notifyDataSetChanged();
					}
					Intent intent = new Intent(SingListActivity.this, BrowserActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "SING");
					// The page path carries the announcement id and the current doctor's id,
					// joined by "&".
					intent.putExtra("KEY_URL", "/announcement/announcement.html?" + sing.getId() + "&"+ EconApplication.getInstance().getDoctorbean().getId());
					intent.putExtra("key_title",sing.getTitle());
					startActivity(intent);
				}

			}
		});
		pull_down.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				// Requesting from 0 with isRefresh set makes the response replace the whole list.
				start = 0;
				isRefresh=true;
				SingAsync(false);
			}

			@Override
			public void onLoadMore() {
				// start keeps the page returned by the last response, so the next request
				// continues from there.
				isRefresh=false;
				SingAsync(false);
			}
		});

	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}

	/**
	 * 获取公号信息列表
	 *
	 * @param showProgressDialog 是否显示进度条
	 */
	private void SingAsync(boolean showProgressDialog) {

		SingAsyncTask async = new SingAsyncTask(SingListActivity.this, start);
		async.setShowProgressDialog(showProgressDialog);
		async.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean baseBean) {
				// Both indicators stop whatever the outcome. A null result leaves the list
				// unchanged.
				onStopListView();
				if (baseBean != null) {
					updateView((SingBeanList) baseBean);
				}
			}
		});
		async.execute();
	}

	private void onStopListView() {
		pull_down.stopRefresh();
		pull_down.stopLoadMore();
	}

	private void updateView(SingBeanList singBeanList) {
		if (isRefresh){
			singlist.clear();
			singlist.addAll(singBeanList.getLIST());
			singadapter.notifyDataSetChanged();

			// For example, 25 records exceed 10 and enable load-more, while 8 records disable it.
			records = Integer.valueOf(singBeanList.getRecords());
			start = Integer.valueOf(singBeanList.getPage());
			if (records > countOfPage){
				pull_down.setPullLoadEnable(true);
			}else {
				pull_down.setPullLoadEnable(false);
			}
		}else {
			// Appending does not update records; load more is turned off once all records are listed.
			singlist.addAll(singBeanList.getLIST());
			singadapter.notifyDataSetChanged();
			start = Integer.valueOf(singBeanList.getPage());
			// For example, with records 25, pages of 10, 10 and 5 reach a size of 25 and turn
			// load-more off.
			if (singlist.size() >= records){
				pull_down.setPullLoadEnable(false);
			}
		}
	}

	/**
	 * 按钮控件的监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}
		}

	};

}
