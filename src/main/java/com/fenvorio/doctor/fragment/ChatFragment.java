/*
 * Shows the doctor's paged list of image-and-text consultations, with a search box,
 * pull-to-refresh and load-more. Every fetch goes through GetImageAsyck, which sends the shared
 * page counter start and a query. Its callback passes the results to
 * loadDataForImgTextConsultList, which replaces or appends rows depending on
 * imgTextConsultIsRefresh, so callers must set both fields before fetching. Two broadcasts keep
 * the list current: one refetches a single consultation by ID, the other reloads page one. The
 * receiver is registered in initView and unregistered in onDestroy.
 */
package com.fenvorio.doctor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.EconConversationActivity;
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

/**
 * 图文咨询列表界面
 * 
 */
public class ChatFragment extends BaseFragment {
	private PulldownListView myservice_lv;
	private ImageView emptyView;
	private IntentFilter intentFilter;
	private BroadcastReceiver receiver;
	/**
	 * One-based page number sent with each request; refresh and search reset it to 1, and
	 * load-more increments it.
	 */
	private int start = 1;
	/**
	 * True means the next result replaces the list; false means it is appended after the current
	 * rows.
	 */
	private boolean imgTextConsultIsRefresh = true;
	private List<ServiceImageBean> pricelist;
	private ServiceImageAdapter imageadapter;
	private EditText piceservice_et_search;
	private ImageView piceservice_iv_search;// 搜索
	protected View iv_clear;
	/**
	 * Last query actually sent; the full-update broadcast reuses it instead of reading the search
	 * box.
	 */
	private String search = "";
	private RelativeLayout TitleBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_myservice, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void initView() {

		// Views are looked up through the host activity rather than the inflated view, so they
		// resolve only once this fragment's layout is attached to the activity.
		TitleBar = (RelativeLayout) getActivity().findViewById(R.id.TitleBar);
		TitleBar.setVisibility(View.GONE);
		myservice_lv = (PulldownListView) getActivity().findViewById(R.id.Pulldown_lv_pice);

		// 加载异常信息的布局
		emptyView = (ImageView) getActivity().findViewById(R.id.no_research_resultId);
		myservice_lv.setEmptyView(emptyView);
		myservice_lv.setVisibility(View.VISIBLE);
		myservice_lv.setPullLoadEnable(true);

		iv_clear = (ImageView) getActivity().findViewById(R.id.iv_clear);
		piceservice_iv_search = (ImageView) getActivity().findViewById(R.id.piceservice_iv_search);
		piceservice_et_search = (EditText) getActivity().findViewById(R.id.piceservice_et_search);
		piceservice_et_search.addTextChangedListener(watcher);
		piceservice_iv_search.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);

		// The adapter and the callbacks below share this one list instance, so rows are changed in
		// place rather than by swapping the list.
		pricelist = new ArrayList<ServiceImageBean>();

		// 适配器
		imageadapter = new ServiceImageAdapter(pricelist, getActivity(), myservice_lv);
		myservice_lv.setAdapter(imageadapter);

		myservice_lv.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			/**
			 * 刷新
			 */
			@Override
			public void onRefresh() {
				start = 1;
				imgTextConsultIsRefresh = true;
				search = piceservice_et_search.getText().toString();
				GetImageAsyck(search, false);

			}

			/**
			 * 加载更多
			 */
			@Override
			public void onLoadMore() {
				// Example: on page 1 this asks for page 2; if that request returns no data, the
				// callback steps start back to 1, so the next pull asks for page 2 again.
				start++;
				imgTextConsultIsRefresh = false;
				search = piceservice_et_search.getText().toString();
				GetImageAsyck(search, false);
			}
		});

		myservice_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row, so positions are shifted down by one to index
				// pricelist; a click on position 0 does nothing.
				if (position >= 1) {
					position = position - 1;
					ServiceImageBean bean = pricelist.get(position);
					String isnewflage = bean.getNewFlag();
					// Clears the unread marker on the in-memory row before opening the
					// conversation.
					if ("1".equals(isnewflage)) {
						bean.setNewFlag("0");
					}
					Intent intent = new Intent(getActivity(), EconConversationActivity.class);
					intent.putExtra("KEY_CONSULT_ID", bean.getChatId());
					intent.putExtra("KEY_PATIENT_ID", bean.getPatientId());
					intent.putExtra("KEY_PATIENT_NAME", bean.getPatientName());
					startActivityForResult(intent, 1);
				}
			}
		});

		// 注册通知界面的广播
		initBroadcastReceiver();
		getActivity().registerReceiver(receiver, intentFilter);

		// The first load shows a progress dialog; refresh and load-more pass false and rely on the
		// list's own indicator instead.
		GetImageAsyck(search, true);
	}

	/**
	 * 初始化通知可控的广播
	 */
	private void initBroadcastReceiver() {

		intentFilter = new IntentFilter();
		intentFilter.addAction("ACTION_UPDATE_CONVERSATION_LIST_ITEM");// 部分更新
		intentFilter.addAction("ACTION_UPDATE_CONVERSATION_LIST");// 全部更新

		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// 根据图文咨询ID更新会话列表条目
				String action = intent.getAction();

				if ("ACTION_UPDATE_CONVERSATION_LIST_ITEM".equals(action)) {

					final String ConsultId = intent.getStringExtra("KEY_CONSULT_ID");
					// A consultation not currently in the list is ignored; every row whose chat ID
					// matches starts its own single-item request.
					if (!TextUtils.isEmpty(ConsultId)) {
						for (int i = 0; i < pricelist.size(); i++) {
							if (ConsultId.equals(pricelist.get(i).getChatId())) {

								// 异步请求对应ID数据
								ServiceImageItemAsyckTask asybcTask = new ServiceImageItemAsyckTask(
										getActivity(), ConsultId);
								asybcTask.setShowProgressDialog(false);
								asybcTask.setCompleteListener(new AsyncTaskCompleteListener() {

									@Override
									public void onComplete(BaseBean bean) {
										if (bean != null) {
											ServiceImageBean serviceImageBean = (ServiceImageBean) bean;
											// The row is located again by ID rather than reusing
											// i, because a refresh or load-more can change the
											// list while the request runs; if the row is gone, the
											// result is dropped.
											for (int j = 0; j < pricelist.size(); j++) {
												if (ConsultId.equals(pricelist.get(j).getChatId())) {
													pricelist.set(j, serviceImageBean);
													imageadapter.notifyDataSetChanged();
													break;
												}
											}
										}
										super.onComplete(bean);
									}
								});
								asybcTask.execute();
							}
						}
					}
				} else if ("ACTION_UPDATE_CONVERSATION_LIST".equals(action)) {
					// Reloads page one with the last submitted query, replacing the whole list.
					start = 1;
					imgTextConsultIsRefresh = true;
					GetImageAsyck(search, false);
				}
			}
		};
	}

	/**
	 * 服务端请求获取所有会话数据
	 */
	private void GetImageAsyck(String search, boolean dialog) {
		// 异步请求服务端数据
		ServiceImageAsyckTask asybcTask = new ServiceImageAsyckTask(getActivity(), start + "", search);
		asybcTask.setShowProgressDialog(dialog);
		asybcTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				// A null result means no list came back; for a failed load-more the page counter
				// is rolled back so the same page is requested next time, while a failed refresh
				// leaves the shown rows as they were.
				ServiceBeanList listbean = (ServiceBeanList) bean;

				if (listbean != null) {
					loadDataForImgTextConsultList(listbean.getServicelist());
				} else if (!imgTextConsultIsRefresh && start > 1) {
					start--;
				}
				// Both indicators are stopped whichever gesture started the request, including
				// when it failed.
				onStopList();
				super.onComplete(listbean);

			}
		});
		asybcTask.execute();
	}

	/**
	 * 加载数据到会话列表视图
	 * 
	 * @param listbean
	 *            会话数据集合
	 */
	private void loadDataForImgTextConsultList(List<ServiceImageBean> listbean) {
		// A null list changes nothing. With the refresh flag set, the old rows are cleared first,
		// so page one replaces everything; otherwise the new page is appended after the rows
		// already shown.
		if (listbean != null) {
			if (pricelist != null && imgTextConsultIsRefresh) {
				pricelist.clear();
			}
			if (imgTextConsultIsRefresh) {
				pricelist.addAll(listbean);
				imageadapter.setServiceImageList(pricelist);
				imageadapter.notifyDataSetChanged();

			} else {
				pricelist.addAll(listbean);
				imageadapter.setServiceImageList(pricelist);
				imageadapter.notifyDataSetChanged();
			}
		}
	}

	private void onStopList() {
		myservice_lv.stopRefresh();
		myservice_lv.stopLoadMore();
	}

	private TextWatcher watcher = new TextWatcher() {
		// Any edit, including one that empties the box, shows the clear button; only the clear
		// button hides it again.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 当字符改变时显示删除按钮
			iv_clear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == piceservice_iv_search) {
				start = 1;
				imgTextConsultIsRefresh = true;
				search = piceservice_et_search.getText().toString();
				GetImageAsyck(search, true);
			} else if (v == iv_clear) {
				// Clearing empties the box and the stored query but sends no request; the shown
				// rows stay until the next refresh or search.
				piceservice_et_search.setText("");
				search = "";
				iv_clear.setVisibility(View.GONE);
			}
		}
	};

	@Override
	public void onHandleVisible() {

	}

	@Override
	public void onHandleHide() {

	}

	@Override
	public void onDestroy() {

		// 注销广播
		if (receiver != null) {
			// The null check covers a destroy that happens before initView has created and
			// registered the receiver.
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
