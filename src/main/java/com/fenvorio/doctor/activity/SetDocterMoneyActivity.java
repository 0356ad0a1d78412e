/*
 * Shows the clinic account as two tabbed, paged lists, income (type "0") and expense (type "1"),
 * both fetched with SetDaoterMoneyAsyncTask. Income loads with a progress dialog in onCreate,
 * while the expense list loads only the first time its tab is tapped. Each list keeps its own page
 * number and refresh flag: pull-down resets the page to 0 and replaces the list, load-more keeps
 * the page and appends, and the page reported by each response is stored for the next request. One
 * underline drawable and one empty-view image are shared and moved between the tabs.
 */
package com.fenvorio.doctor.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.MyMoneyAdapter;
import com.fenvorio.doctor.asynctask.SetDaoterMoneyAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.MoneyManager;
import com.fenvorio.doctor.bean.MoneyManagerList;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊所账户
 */
public class SetDocterMoneyActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private PulldownListView lv_comin_money, lv_out_money;
	private List<MoneyManager> comins, outs;
	private View back;
	private TextView tv_comin_money, tv_out_money, title;
	private ImageView emptyView;
	/**
	 * Page-size threshold: load-more is enabled only when the total record count exceeds it.
	 */
	private int countOfPage = 10;
	/**
	 * True means the next income response replaces the list; false means it is appended.
	 */
	private boolean CominIsRefresh = true;
	// 当前页
	private int cominpage = 0;
	private boolean OutIsRefresh = true;
	// 当前页
	private int outpage = 0;
	private MoneyManagerList manager;
	private MyMoneyAdapter cominadapter, outadapter;
	private int records, outrecords;
	private float comin_width, out_width;
	private Drawable drawable;
	/**
	 * Guards the one-time initial expense load.
	 */
	private boolean click_out =true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_money);
		initView();
		SetDaoterTask(true);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.set_clinic_accound);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		tv_comin_money = (TextView) findViewById(R.id.tv_comin_money);// 收入
		tv_out_money = (TextView) findViewById(R.id.tv_out_money);// 支出
		emptyView = (ImageView) findViewById(R.id.no_fragment_resultId);
		lv_comin_money = (PulldownListView) findViewById(R.id.lv_comin_money);
		lv_out_money = (PulldownListView) findViewById(R.id.lv_out_money);
		lv_comin_money.setPullLoadEnable(false);
		lv_out_money.setPullLoadEnable(false);
		tv_comin_money.setOnClickListener(this);
		tv_out_money.setOnClickListener(this);
		comins = new ArrayList<MoneyManager>();
		cominadapter = new MyMoneyAdapter(this, comins);
		lv_comin_money.setAdapter(cominadapter);
		outs = new ArrayList<MoneyManager>();
		outadapter = new MyMoneyAdapter(this, outs);
		lv_out_money.setAdapter(outadapter);

		// Underline widths are measured from the label text, so the drawable spans the text rather
		// than the whole tab.
		comin_width = CharUtil.getTextViewLength(tv_comin_money, getResources()
				.getText(R.string.other_consultation).toString());
		out_width = CharUtil.getTextViewLength(tv_out_money,
				getResources().getText(R.string.my_consultation).toString());

		drawable = getResources().getDrawable(R.drawable.type_bottom);
		// The same drawable serves both tabs; its bounds are reset to the selected label's width
		// before it is attached, and the other tab's bottom drawable is cleared.
		drawable.setBounds(0, 0, Math.round(comin_width), drawable
				.getMinimumHeight() + 1);
		tv_comin_money.setCompoundDrawables(null, null, null, drawable);
		tv_out_money.setCompoundDrawables(null, null, null, null);
		lv_comin_money
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

					@Override
					public void onRefresh() {
						CominIsRefresh = true;
						cominpage = 0;
						// Refresh runs without a progress dialog and relies on the list's own
						// indicator, which onStopList stops.
						SetDaoterTask(false);

					}

					@Override
					public void onLoadMore() {
						// 更多加载
						CominIsRefresh = false;
						SetDaoterTask(false);
					}

				});

		lv_out_money
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

					@Override
					public void onRefresh() {
						// 下拉刷新
						OutIsRefresh = true;
						outpage = 0;
						SetDaoterOutTask(false);

					}

					@Override
					public void onLoadMore() {
						// 更多加载
						OutIsRefresh = false;
						SetDaoterOutTask(false);
					}

				});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_comin_money) {
			// The empty view is shared, so its visibility is re-evaluated for the tab being shown.
			if (comins.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			drawable.setBounds(0, 0, Math.round(comin_width), drawable
					.getMinimumHeight() + 1);
			tv_comin_money.setCompoundDrawables(null, null, null, drawable);
			tv_out_money.setCompoundDrawables(null, null, null, null);
			lv_comin_money.setVisibility(View.VISIBLE);
			lv_out_money.setVisibility(View.GONE);
		} else if (id == R.id.tv_out_money) {
			if (outs.size() <= 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
			}
			drawable.setBounds(0, 0, Math.round(out_width), drawable
					.getMinimumHeight() + 1);
			tv_comin_money.setCompoundDrawables(null, null, null, null);
			tv_out_money.setCompoundDrawables(null, null, null, drawable);
			lv_comin_money.setVisibility(View.GONE);
			lv_out_money.setVisibility(View.VISIBLE);
			// The page and refresh flag are reset, and a request is sent, only when
			// click_out is still true.
			if (click_out) {
				// Later taps only switch visibility; new expense data then comes from pull-down or
				// load-more.
				click_out = false;
				outpage = 0;
				OutIsRefresh = true;
				SetDaoterOutTask(true);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		public void onClick(View view) {

			if (view == back) {
				finish();
			}
		}
	};

	// 收入
	private void SetDaoterTask(boolean showprogress) {
		// cominpage is read at call time, so callers set it (0 for a refresh) before calling.
		SetDaoterMoneyAsyncTask asyncTasks = new SetDaoterMoneyAsyncTask("0",cominpage, this);
		asyncTasks.setShowProgressDialog(showprogress);
		asyncTasks.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean result) {
				// A null result leaves the list and its refresh indicators untouched.
				if (result != null) {
					manager = (MoneyManagerList) result;
					updateView(manager);
					onStopList();
					if (comins.size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				}
				super.onComplete(result);
			}
		});
		asyncTasks.execute();
	}

	// 支出
	private void SetDaoterOutTask(boolean showprogress) {
		SetDaoterMoneyAsyncTask asyncTasks = new SetDaoterMoneyAsyncTask(
				"1", outpage, this);
		asyncTasks.setShowProgressDialog(showprogress);
		asyncTasks.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean result) {
				// Stops the income list's indicators on every response, and the expense list's
				// only after a non-null result.
				onStopList();
				if (result != null) {
					manager = (MoneyManagerList) result;
					updateOutView(manager);
					onStopOutList();
					if (outs.size() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
				}
				super.onComplete(result);
			}
		});
		asyncTasks.execute();
	}

	private void onStopList() {
		lv_comin_money.stopRefresh();
		lv_comin_money.stopLoadMore();
	}

	private void onStopOutList() {
		lv_out_money.stopRefresh();
		lv_out_money.stopLoadMore();
	}

	private void updateView(MoneyManagerList manager) {
		// 第一页
		if (CominIsRefresh) {
			comins.clear();
			comins.addAll(manager.getManagers());
			cominadapter.notifyDataSetChanged();
			// The records and page values from the response must parse as integers.
			records = Integer.valueOf(manager.getRecords());
			cominpage = Integer.valueOf(manager.getPage());
			// For example, 25 records against 10 per page enables load-more, while 8 disables it;
			// only a refresh changes this, so appends leave it as set.
			if (records > countOfPage) {
				lv_comin_money.setPullLoadEnable(true);
			} else {
				lv_comin_money.setPullLoadEnable(false);
			}
			cominpage = Integer.valueOf(manager.getPage());
		} else {
			// Load-more appends without clearing, and the returned page replaces cominpage for the
			// next request.
			comins.addAll(manager.getManagers());
			cominadapter.notifyDataSetChanged();
			cominpage = Integer.valueOf(manager.getPage());
		}
	}

	private void updateOutView(MoneyManagerList manager) {
		// 第一页
		if (OutIsRefresh) {
			outs.clear();
			outs.addAll(manager.getManagers());
			outadapter.notifyDataSetChanged();
			outrecords = Integer.valueOf(manager.getRecords());
			outpage = Integer.valueOf(manager.getPage());
			// Same rule as for income: expense load-more is enabled only when outrecords exceeds
			// 10.
			if (outrecords > countOfPage) {
				lv_out_money.setPullLoadEnable(true);
			} else {
				lv_out_money.setPullLoadEnable(false);
			}
			outpage = Integer.valueOf(manager.getPage());
		} else {
			outs.addAll(manager.getManagers());
			outadapter.notifyDataSetChanged();
			outpage = Integer.valueOf(manager.getPage());
		}
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {
		
	}
}
