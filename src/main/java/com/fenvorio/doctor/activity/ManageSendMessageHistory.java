/*
 * Paged list of sent-message history for one patient, keyed by the cellphone and patientid extras.
 * onCreate loads page 0 with a progress dialog. Pull-to-refresh resets to page 0 and load-more
 * moves to the next page, and both reuse HistoryAsyncTask without a dialog. Results go through
 * loadDataForPantientConsultList, which replaces or appends according to PantientConsultIsRefresh.
 * onStopList then ends the list's indicators.
 */
package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ManageSendHistoryAdapter;
import com.fenvorio.doctor.asynctask.ManageSendMessageHistoryAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.MessageHistoryBean;
import com.fenvorio.doctor.bean.MessageHistoryListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发短信历史
 */
public class ManageSendMessageHistory extends BaseActivity {
	private TextView					title;
	private ImageView					back;
	private PulldownListView			lv_send;			// 历史listview
	private ArrayList<MessageHistoryBean>	messagehistorys;	// 历史记录
	private ManageSendHistoryAdapter	historyadapter;		// 历史记录
	/**
	 * Zero-based page index, stepped back after an empty load-more.
	 */
	private int							page				= 0;
	private java.lang.String			cellphone;
	private java.lang.String			patientid;
	private ImageView					resultid;
	/**
	 * True means the next result replaces the list, and false means it is appended. It starts
	 * true, so the first load replaces.
	 */
	private boolean						PantientConsultIsRefresh	= true;
	private int							PAGE_SIZE					= 10;

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cellphone = getIntent().getStringExtra("cellphone");
		patientid = getIntent().getStringExtra("patientid");
		setContentView(R.layout.activity_manage_patient_send_history);
		initView();
		// The total record count from the response is passed to loadDataForPantientConsultList as
		// its second argument, or 0 when the response is null.
		ManageSendMessageHistoryAsyncTask asyncTask = new ManageSendMessageHistoryAsyncTask(this, page, cellphone, patientid);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				MessageHistoryListBean historyListBean = (MessageHistoryListBean) bean;
				List<MessageHistoryBean> listbean = null;
				if (historyListBean != null) {
					listbean = historyListBean.getBeans();
				}
				loadDataForPantientConsultList(listbean, historyListBean != null ? historyListBean.getRecords() : 0);
				onStopList();
				super.onComplete(bean);
			}
		});
		asyncTask.execute();
	};

	/** 下拉刷新、加载更多时获取数据 */
	private void HistoryAsyncTask() {
		// The progress dialog is off because the list's own pull indicators show progress.
		ManageSendMessageHistoryAsyncTask asyncTask = new ManageSendMessageHistoryAsyncTask(this, page, cellphone, patientid);
		asyncTask.setShowProgressDialog(false);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				MessageHistoryListBean historyListBean = (MessageHistoryListBean) bean;
				List<MessageHistoryBean> listbean = null;
				if (historyListBean != null) {
					listbean = historyListBean.getBeans();
				}
				// An empty or missing load-more result undoes the page++ from onLoadMore. For
				// example, page 2 moves to 3, returns nothing, and goes back to 2, so the next
				// pull asks for 3 again.
				if (!PantientConsultIsRefresh && (listbean == null || listbean.isEmpty())) {
					page--;
				}
				loadDataForPantientConsultList(listbean, historyListBean != null ? historyListBean.getRecords() : 0);
				onStopList();
				super.onComplete(bean);
			}
		});
		asyncTask.execute();
	};

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.manage_send_message_history_title);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		lv_send = (PulldownListView) findViewById(R.id.send_lv_history);
		resultid = (ImageView) findViewById(R.id.no_fragment_resultId);
		// Load-more stays off until a refresh reports at least 10 records.
		lv_send.setPullLoadEnable(false);
		lv_send.setEmptyView(resultid);
		messagehistorys = new ArrayList<MessageHistoryBean>();
		historyadapter = new ManageSendHistoryAdapter(this, messagehistorys, lv_send);
		lv_send.setAdapter(historyadapter);
		lv_send.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				PantientConsultIsRefresh = true;
				page = 0;
				HistoryAsyncTask();
			}

			@Override
			public void onLoadMore() {
				PantientConsultIsRefresh = false;
				page++;
				HistoryAsyncTask();
			}
		});
	}

	@Override
	public void changTatle() {

	}

	private View.OnClickListener	clickListener	= new View.OnClickListener() {
												@Override
												public void onClick(View clickedView) {
													if (clickedView == back) {// 退出
														finish();
													}
												}
											};

	/**
	 * The PAGE_SIZE parameter, which receives the record count, shadows the field. A null list
	 * changes nothing. On refresh, the list is replaced and load-more is enabled only when the
	 * count is 10 or more: 7 disables it and 25 enables it. On load-more, rows are appended and
	 * the setting is left as it is.
	 */
	private void loadDataForPantientConsultList(List<MessageHistoryBean> listbean, int PAGE_SIZE) {
		if (listbean != null) {
			if (PantientConsultIsRefresh) {// 刷新
				if (messagehistorys != null) {
					messagehistorys.clear();
				}
				messagehistorys.addAll(listbean);
				historyadapter.notifyDataSetChanged();
				if (PAGE_SIZE < 10) {
					lv_send.setPullLoadEnable(false);
				} else {
					lv_send.setPullLoadEnable(true);
				}
			} else {
				messagehistorys.addAll(listbean);
				historyadapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stops both indicators whichever one started the request.
	 */
	private void onStopList() {
		lv_send.stopRefresh();
		lv_send.stopLoadMore();
	}
}
