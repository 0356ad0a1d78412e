/*
 * Shows one patient's case information and diagnosis in two text fields, plus a paged,
 * pull-to-refresh list of HealthFileDCBean entries fetched by HealthFileDcListSeeAsyncTask.
 * onCreate reads the patient id and texts from the launching Intent, starts the first fetch and
 * then builds the views. The initial fetch, refresh and load-more all hand their result to
 * updateDCDataView. The shared flag PantientConsultIsRefresh, set before each request, decides
 * whether the rows are replaced or appended, while currentPage and records hold the paging state.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ManagePatientFileAdapter;
import com.fenvorio.doctor.asynctask.HealthFileDcListSeeAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;

public class ManagePatientSeeeCaseHistory extends BaseActivity {
	private String caseinfo, casezhengd, id, patientname;
	private EditText ev_caseinfo, ev_zhenduan;
	private TextView title;
	private ImageView back;
	private TextView tv_addcase;
	private ArrayList<HealthFileDCBean> dcBeans;
	private ManagePatientFileAdapter casehistoryAdapter;
	private PulldownListView case_pull_history;
	/**
	 * Starts true so the first fetch from onCreate replaces the list rather than appending to it.
	 */
	private boolean PantientConsultIsRefresh = true;
	private int currentPage = 1;
	/**
	 * Page size: a load-more request starts at currentPage times this value, and load-more is
	 * enabled only when the total exceeds it.
	 */
	private final int countOfPage = 10;
	private int records = 0;
	private ImageView emptyView;
	/**
	 * Request code used when a row is opened in the detail screen.
	 */
	private final int REQUEST_CODE_EDIT_DC = 10003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patient_casehistory);
		id = getIntent().getStringExtra("id");
		patientname = getIntent().getStringExtra("patientname");
		casezhengd = getIntent().getStringExtra("casezhengd");
		caseinfo = getIntent().getStringExtra("caseinfo");

        // Missing texts become empty strings, so initView never shows null in the fields.
        if(TextUtils.isEmpty(caseinfo))caseinfo="";
        if (TextUtils.isEmpty(casezhengd))casezhengd="";

		// The first argument is a start offset, 0 for the first page. The completion handler uses
		// views made in initView, so those views must exist by the time it runs.
		HealthFileDcListSeeAsyncTask dcListTask = new HealthFileDcListSeeAsyncTask(0, id, this);
		dcListTask.setShowProgressDialog(true);
		dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean result) {
				if (null != result) {
					HealthFileDCListBean bean = (HealthFileDCListBean) result;
					updateDCDataView(bean);
				}
			}
		});
		dcListTask.execute();
		initView();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(patientname + "的病历");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		ev_caseinfo = (EditText) findViewById(R.id.casehistory_ev_caseinfo);
		ev_zhenduan = (EditText) findViewById(R.id.casehistory_ev_zhenduan);
		tv_addcase = (TextView) findViewById(R.id.casehistory_tv_addcase);
		// The add-case entry stays hidden on this screen.
		tv_addcase.setVisibility(View.GONE);
		ev_caseinfo.setText(caseinfo);
		ev_zhenduan.setText(casezhengd);

		// Hiding the cursors keeps the fields looking like a display rather than an input.
		ev_caseinfo.setCursorVisible(false);
		ev_zhenduan.setCursorVisible(false);

		case_pull_history = (PulldownListView) findViewById(R.id.case_pull_history);
		emptyView = (ImageView) findViewById(R.id.no_research_resultId);
		case_pull_history.setEmptyView(emptyView);
		case_pull_history.setVisibility(View.VISIBLE);
		// Load-more stays off until a refresh reports more records than one page holds.
		case_pull_history.setPullLoadEnable(false);
		dcBeans = new ArrayList<HealthFileDCBean>();
		casehistoryAdapter = new ManagePatientFileAdapter(ManagePatientSeeeCaseHistory.this, dcBeans);
		case_pull_history.setAdapter(casehistoryAdapter);
		case_pull_history.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				// Resets the paging state so that updateDCDataView will replace the list with a
				// fresh first page.
				PantientConsultIsRefresh = true;
				records = 0;
				currentPage = 1;
				HealthFileDcListSeeAsyncTask dcListTask = new HealthFileDcListSeeAsyncTask(0, id, ManagePatientSeeeCaseHistory.this);
				dcListTask.setShowProgressDialog(false);
				dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						if (null != result) {
							HealthFileDCListBean bean = (HealthFileDCListBean) result;
							updateDCDataView(bean);
						}
					}
				});
				dcListTask.execute();
			}

			@Override
			public void onLoadMore() {
				PantientConsultIsRefresh = false;
				// Offset of the next page, for example currentPage 1 gives offset 10. The flag set
				// just above makes the result append.
				HealthFileDcListSeeAsyncTask dcListTask = new HealthFileDcListSeeAsyncTask(currentPage * countOfPage, id, ManagePatientSeeeCaseHistory.this);
				dcListTask.setShowProgressDialog(false);
				dcListTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean result) {
						if (null != result) {
							HealthFileDCListBean bean = (HealthFileDCListBean) result;
							updateDCDataView(bean);
						}
					}
				});
				dcListTask.execute();
			}
		});

		case_pull_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and the rest are shifted by one, so position 1 opens
				// dcBeans index 0.
				if (position >= 1) {
					HealthFileDCBean healthFileDCBean = dcBeans.get(position - 1);

					// 根据dcid跳转到详情
					Intent intent = new Intent(ManagePatientSeeeCaseHistory.this, ManagePatientCaseHistoryInfoActivity.class);
					intent.putExtra("KEY_HEALTHFILE_DC", healthFileDCBean);
					startActivityForResult(intent, REQUEST_CODE_EDIT_DC);
				}
			}
		});
	}

	private void updateDCDataView(HealthFileDCListBean bean) {
		// Both indicators are stopped on every result, whichever kind of request produced it.
		case_pull_history.stopLoadMore();
		case_pull_history.stopRefresh();

		if (PantientConsultIsRefresh) {
			dcBeans.clear();
			dcBeans.addAll(bean.getDcList());
			casehistoryAdapter.notifyDataSetChanged();
			// The total and page come from the server reply. With 25 records, 25 > 10 enables
			// load-more; with 10 records it stays off.
			records = Integer.valueOf(bean.getRecords());
			currentPage = Integer.valueOf(bean.getPage());
			if (records > countOfPage) {
				case_pull_history.setPullLoadEnable(true);
			} else {
				case_pull_history.setPullLoadEnable(false);
			}
		} else {
			// Load-more leaves records unchanged and only advances currentPage, so the next offset
			// follows the server's page.
			dcBeans.addAll(bean.getDcList());
			casehistoryAdapter.notifyDataSetChanged();
			currentPage = Integer.valueOf(bean.getPage());
		}
	}

	@Override
	public void changTatle() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Both texts are read on every click, so the edit screen opens with what the fields
			// show now.
			String infotext = ev_caseinfo.getText().toString();
			String zhenduantext = ev_zhenduan.getText().toString();
			if (v == back) {
				finish();
			} else if (v == ev_caseinfo) {
				Intent intent = new Intent(ManagePatientSeeeCaseHistory.this, CaseHistoryCaseInfoActivity.class);
				intent.putExtra("todo", "1");
				intent.putExtra("caseinfo", infotext);
				intent.putExtra("casezhengd", zhenduantext);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
			} else if (v == ev_zhenduan) {
				Intent intent = new Intent(ManagePatientSeeeCaseHistory.this, CaseHistoryCaseInfoActivity.class);
				intent.putExtra("todo", "2");
				intent.putExtra("caseinfo", infotext);
				intent.putExtra("casezhengd", zhenduantext);
				intent.putExtra("id", id);
				startActivityForResult(intent, 1);
			} else if (v == tv_addcase) {
				Intent intent = new Intent(ManagePatientSeeeCaseHistory.this, ManagePatientCaseHistoryAddInfoActivity.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 2);
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
