/*
 * Lists the doctor's patient consultations page by page with search, pull-to-refresh and
 * load-more, and keeps rows current through broadcasts and returns from the conversation screen.
 * GetImageAsyck fetches page `start` for the search text. Its callback hands the page to
 * loadDataForImgTextConsultList, which replaces or appends according to imgTextConsultIsRefresh,
 * so callers set start and that flag first. pricelist is shared with the adapter, and single-row
 * reloads replace one element in place by index. A receiver registered in onCreate and
 * unregistered in onDestroy triggers either a single-row reload or a full reload.
 */
package com.fenvorio.doctor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ServiceImageAdapter;
import com.fenvorio.doctor.asynctask.ServiceImageAsyckTask;
import com.fenvorio.doctor.asynctask.ServiceImageItemAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ServiceBeanList;
import com.fenvorio.doctor.bean.ServiceImageBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

public class MyImageServiceActivity extends BaseActivity {
	private ImageView back, right, emptyView;
	private TextView title;
	private PulldownListView myservice_lv;
	private ServiceImageAdapter imageadapter;
	private List<ServiceImageBean> pricelist;
	private ServiceImageBean bean;
	/**
	 * 1-based page number sent with each list request. Refresh and search reset it to 1, and
	 * load-more increments it.
	 */
	private int start = 1;
	/**
	 * When true, the next page replaces pricelist; when false, it is appended.
	 */
	private boolean imgTextConsultIsRefresh = true;
	private EditText piceservice_et_search;
	private ImageView piceservice_iv_search;
	protected View iv_clear;
	private String search = "";
	private String IndexItem = "";
	private BroadcastReceiver receiver;
	private IntentFilter intentFilter;
	/**
	 * Index into pricelist of the row last opened; onActivityResult uses it to redraw and reload
	 * that row.
	 */
	private int positions;// 点击item所在的位置

	@Override
	public void changTatle() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == right) {
				Intent intent = new Intent(MyImageServiceActivity.this,
						ManagePatientListActivity.class);
				startActivity(intent);
			} else if (v == piceservice_iv_search) {
				// 点击搜索
				start = 1;
				imgTextConsultIsRefresh = true;
				search = piceservice_et_search.getText().toString();
				GetImageAsyck(search, true);
			} else if (v == iv_clear) {
				piceservice_et_search.setText("");
				search = "";
				iv_clear.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myservice);
		initView();
		initBroadcastReceiver();
		// The receiver is registered before the first load, so update broadcasts are handled from
		// the start.
		registerReceiver(receiver, intentFilter);
		GetImageAsyck(search, true);
	}

	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		right.setBackgroundResource(R.drawable.add_patient);
		title.setText(R.string.doc_patient_consult);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		myservice_lv = (PulldownListView) findViewById(R.id.Pulldown_lv_pice);
		emptyView = (ImageView) findViewById(R.id.no_research_resultId);
		// The list hands visibility to emptyView whenever the adapter has no rows.
		myservice_lv.setEmptyView(emptyView);
		myservice_lv.setVisibility(View.VISIBLE);
		myservice_lv.setPullLoadEnable(true);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		piceservice_iv_search = (ImageView) findViewById(R.id.piceservice_iv_search);
		piceservice_et_search = (EditText) findViewById(R.id.piceservice_et_search);
		piceservice_et_search.addTextChangedListener(watcher);
		piceservice_iv_search.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);
		pricelist = new ArrayList<>();
		imageadapter = new ServiceImageAdapter(pricelist, this, myservice_lv);
		
		myservice_lv.setAdapter(imageadapter);
		// 下拉刷新などの处理
		myservice_lv
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
					@Override
					public void onRefresh() {
						start = 1;
						imgTextConsultIsRefresh = true;
						search = piceservice_et_search.getText().toString();
						GetImageAsyck(search, false);
					}

					@Override
					public void onLoadMore() {
						// For example, start goes from 2 to 3 and the results are appended; if
						// that request returns null, the callback sets start back to 2.
						start = start + 1;
						imgTextConsultIsRefresh = false;
						search = piceservice_et_search.getText().toString();
						GetImageAsyck(search, false);
					}

				});

		// 點擊
		myservice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one from pricelist, so position 3 maps to index 2 and
				// position 0 is ignored.
				if (position >= 1) {
					positions = position - 1;
					bean = pricelist.get(positions);
					String isnewflage = bean.getNewFlag();
					// The flag is cleared on the shared bean itself, so the row shows the change
					// the next time the adapter redraws, as onActivityResult forces.
					if ("1".equals(isnewflage)) {
						bean.setNewFlag("0");
					}
					Intent intent = new Intent(MyImageServiceActivity.this,
							EconConversationActivity.class);
					intent.putExtra("KEY_CONSULT_ID", bean.getChatId());
					intent.putExtra("KEY_PATIENT_ID", bean.getPatientId());
					intent.putExtra("KEY_PATIENT_NAME", bean.getPatientName());
					// Request code 1 is what onActivityResult checks before reloading this row.
					startActivityForResult(intent, 1);
				}
			}

		});
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any edit, including deleting all text, shows the clear button; only a click on
			// iv_clear hides it again.
			iv_clear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// BroadcastReceiver
	/**
	 * 初始化方法
	 */
	private void initBroadcastReceiver() {
		intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_UPDATE_CONVERSATION_LIST_ITEM");
		intentFilter.addAction("ACTION_UPDATE_CONVERSATION_LIST");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context paramContext, Intent paramIntent) {
				String action = paramIntent.getAction();
				if ("ACTION_UPDATE_CONVERSATION_LIST_ITEM"
						.equals(action)) {
					final String ConsultId = paramIntent
							.getStringExtra("KEY_CONSULT_ID");
					// Every row whose chat id matches starts its own single-item request, so
					// duplicate ids each trigger a reload.
					if (!TextUtils.isEmpty(ConsultId)) {
						for (int i = 0; i < pricelist.size(); i++) {
							if (ConsultId.equals(pricelist.get(i).getChatId())) {
								IndexItem = i + "";
								final int index = i;
								ServiceImageItemAsyckTask asybcTask = new ServiceImageItemAsyckTask(
										MyImageServiceActivity.this, ConsultId);
								asybcTask.setShowProgressDialog(false);
								asybcTask
										.setCompleteListener(new AsyncTaskCompleteListener() {
											@Override
											public void onComplete(
													BaseBean bean) {
												// The index is captured when the request starts. The
												// row is replaced only if that index is still in
												// range and still holds the same chat id, so a
												// reload or shrink in the meantime leaves the list
												// untouched.
												if (bean != null
														&& index < pricelist.size()
														&& ConsultId.equals(pricelist.get(index).getChatId())) {
													ServiceImageBean mserviceImageBean = (ServiceImageBean) bean;
													pricelist.remove(index);
													pricelist.add(index, mserviceImageBean);
													imageadapter
															.notifyDataSetChanged();
												}
												super.onComplete(bean);
											}
										});
								asybcTask.execute();
							}
						}
					}
				} else if ("ACTION_UPDATE_CONVERSATION_LIST"
						.equals(action)) {
					// A full reload with the current search text and no dialog, replacing the
					// whole list.
					start = 1;
					imgTextConsultIsRefresh = true;
					GetImageAsyck(search, false);// 重新刷新列表～
				}
			}
		};
	}

	// 获取数据转换成为一个list数据
	private void GetImageAsyck(String search, boolean dialog) {
		// start is read when the task is built, so a later change to it does not alter this
		// request.
		ServiceImageAsyckTask asybcTask = new ServiceImageAsyckTask(this, start
				+ "", search);
		asybcTask.setShowProgressDialog(dialog);
		asybcTask.setCompleteListener(new AsyncTaskCompleteListener() {
			public void onComplete(BaseBean bean) {
				ServiceBeanList listbean = (ServiceBeanList) bean;
				if (listbean != null) {
					loadDataForImgTextConsultList(listbean.getServicelist());
				} else if (!imgTextConsultIsRefresh && start > 1) {
					start--;
				}
				// The refresh and load-more indicators are stopped whether or not a result
				// arrives; a failed next page is asked for again on the next load-more.
				onStopList();
				super.onComplete(listbean);
			}
		});
		asybcTask.execute();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Runs for any result code from the conversation screen, including a cancelled one.
		if (requestCode == 1) {
			// Removing and re-adding the same bean at the same index leaves the list as it was;
			// the notify redraws the row, for example to show the cleared new flag. A single-item
			// request then reloads it from the server.
			final ServiceImageBean bean = pricelist.get(positions);
			pricelist.remove(positions);
			pricelist.add(positions, bean);
			imageadapter.notifyDataSetChanged();
			ServiceImageItemAsyckTask asybcTask = new ServiceImageItemAsyckTask(
					MyImageServiceActivity.this, bean.getChatId());
			asybcTask.setCompleteListener(new AsyncTaskCompleteListener() {
				public void onComplete(BaseBean bean) {
					if (bean != null) {
						ServiceImageBean mserviceImageBean = (ServiceImageBean) bean;
						pricelist.remove(positions);
						pricelist.add(positions, mserviceImageBean);
						imageadapter.notifyDataSetChanged();
					}
					super.onComplete(bean);
				}
			});
			asybcTask.execute();
		}
	}

	// 加载数据
	private void loadDataForImgTextConsultList(List<ServiceImageBean> listbean) {
		// A null page leaves the list unchanged. The two branches below differ only in whether the
		// list was cleared first.
		if (listbean != null) {
			if (pricelist != null && imgTextConsultIsRefresh) {
				pricelist.clear();
			}
			if (imgTextConsultIsRefresh) {// 刷新
				pricelist.addAll(listbean);
				imageadapter.setServiceImageList(pricelist);
				imageadapter.notifyDataSetChanged();
			} else {// 加载更多
				pricelist.addAll(listbean);
				imageadapter.setServiceImageList(pricelist);
				imageadapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 刷新结束
	 */
	private void onStopList() {
		// Both indicators are stopped whichever gesture started the request.
		myservice_lv.stopRefresh();
		myservice_lv.stopLoadMore();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void onDestroy() {
		// receiver is assigned in onCreate before registration, so once onCreate has run the check
		// always passes.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
