/*
 * Shows the patient-teaching items for the ID extra, titled with the deptname extra, in a
 * PulldownListView with the same refresh and load-more paging as PatientTeachActivity. onCreate
 * reads the extras, builds the views and starts the first load with a progress dialog, while pull
 * gestures reload without one. Each PatientTeachAsyncTask result goes through updateView, which
 * replaces or appends depending on isRefresh and stores the result's page value in start. Unlike
 * PatientTeachActivity, it loads only at creation, not on every resume.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.BrowserPatientTeachActivity;
import com.fenvorio.doctor.adapter.PatientTeachAdapter;
import com.fenvorio.doctor.asynctask.PatientTeachAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientTeach;
import com.fenvorio.doctor.bean.PatientTeachList;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

public class PatientTeachDataActivity extends BaseActivity {
	private TextView title;
	private ImageView back,no_resultId;
    private PulldownListView pull_down;
	private int start = 0;
	private boolean isRefresh = true;
	private int records = 0;
	private List<PatientTeach> PatientTeachs;
	private PatientTeachAdapter ptadapter;
	private final int countOfPage = 10;
	private String deptname;
	/**
	 * Passed to PatientTeachAsyncTask as its third argument on every load, including refresh and
	 * load-more.
	 */
	private String ID;
	private String ComeActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before initView, because it needs deptname for the title and
		// ComeActivity for the adapter.
		ID = getIntent().getStringExtra("ID");
		deptname = getIntent().getStringExtra("deptname");
		ComeActivity = getIntent().getStringExtra("ComeActivity");
		setContentView(R.layout.activity_listview);
		initView();
		// The only automatic load; with no onResume reload, returning from a detail screen keeps
		// the current list and cursor.
		PTAsyncTask(true);
		super.onCreate(savedInstanceState);
	}
	/**
	 * 得到PatientTeachList数据源
	 * 
	 * @param showDialog 
	 */
	private void PTAsyncTask(boolean showDialog) {
			
		PatientTeachAsyncTask async = new PatientTeachAsyncTask(this, start, ID);
		async.setShowProgressDialog(showDialog);
		async.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean resultBean) {
				// Indicators are stopped even when the result is null, and in that case the list
				// is left as it was.
				onStopListView();
				if (resultBean != null) {
					PatientTeachList resBean = (PatientTeachList) resultBean;
					updateView(resBean);
				}
			}
		});
		async.execute();
	}
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(deptname);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		// 配置ListView
		pull_down = (PulldownListView) findViewById(R.id.lv_pulldown);
		no_resultId = (ImageView) findViewById(R.id.no_resultId);
		pull_down.setEmptyView(no_resultId);
		PatientTeachs = new ArrayList<PatientTeach>();
		ptadapter = new PatientTeachAdapter(this, PatientTeachs, ComeActivity);
		pull_down.setAdapter(ptadapter);
		pull_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
			public void onItemClick(AdapterView<?> arg0, View v, int postion,
					long arg3) {
		        // Position 0 is skipped and positions are shifted down by one, so position 1 opens
		        // PatientTeachs element 0.
		        if (postion >= 1) {
		        	PatientTeach PatientTeach = PatientTeachs.get(postion-1);
		    		Intent intent = new Intent(PatientTeachDataActivity.this,BrowserPatientTeachActivity.class);
		    	    intent.putExtra("KEY_FROM_SOURCE", "PATIENT_TEACH");
		    		intent.putExtra("KEY_URL", PatientTeach.getUrl());
		    		intent.putExtra("key_title", PatientTeach.getName());
		    		intent.putExtra("content", PatientTeach.getContent());
		    		intent.putExtra("id", PatientTeach.getId());
		    		// adapterid "1" is the one extra this screen adds over PatientTeachActivity's
		    		// item click.
		    		intent.putExtra("adapterid", "1");
		    		intent.putExtra("ComeActivity", ComeActivity);
		    		startActivity(intent);
				}
			}
		});
		

		pull_down.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
					@Override
					public void onRefresh() {
						// Refresh restarts from cursor 0 and marks the coming result to replace
						// the list.
						start = 0;
						isRefresh = true;
						PTAsyncTask(false);
					}

					@Override
					public void onLoadMore() {
						// start keeps the page value from the previous result, so this load
						// continues from there.
						isRefresh = false;
						PTAsyncTask(false);
					}
		});
	}

	/**
	 * 更新ListView数据源
	 * 
	 * @param bean
	 */
	private void updateView(PatientTeachList bean) {
		if (isRefresh) {
			PatientTeachs.clear();
			PatientTeachs.addAll(bean.getTeachs());
			ptadapter.notifyDataSetChanged();
			// records and page arrive as strings; a non-numeric value makes Integer.valueOf throw
			// NumberFormatException.
			records = Integer.valueOf(bean.getRecords());
			start = Integer.valueOf(bean.getPage());
			// Load-more is enabled only when records exceeds countOfPage (10): 11 turns it on, 10
			// turns it off. The append branch below never changes this.
			if (records > countOfPage) {
				pull_down.setPullLoadEnable(true);
			} else {
				pull_down.setPullLoadEnable(false);
			}
		} else {
			PatientTeachs.addAll(bean.getTeachs());
			ptadapter.notifyDataSetChanged();
			start = Integer.valueOf(bean.getPage());
		}
	}

	@Override
	protected void initSingleLogic() {
	}
	private void onStopListView() {
		pull_down.stopRefresh();
		pull_down.stopLoadMore();
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// back is the only view given this listener, so this check is the whole click
			// handling.
			if (v == back) 
				finish();

		}
	};
	@Override
	public void changTatle() {
		
	}
}
