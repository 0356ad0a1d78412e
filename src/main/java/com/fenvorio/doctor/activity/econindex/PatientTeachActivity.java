/*
 * Shows a paged list of patient-teaching items loaded by PatientTeachAsyncTask in a
 * PulldownListView with pull-to-refresh and load-more. onResume and onRefresh reset the cursor
 * start to 0 and set isRefresh, while onLoadMore clears it; each result then goes through
 * updateView, which replaces or appends to PatientTeachs and stores the page value from the result
 * in start. Tapping an item opens BrowserPatientTeachActivity, and the rl_sfp row opens
 * DeptListActivity. The ComeActivity extra is handed to the adapter and forwarded to both screens.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.BrowserPatientTeachActivity;
import com.fenvorio.doctor.activity.DeptListActivity;
import com.fenvorio.doctor.adapter.PatientTeachAdapter;
import com.fenvorio.doctor.asynctask.PatientTeachAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientTeach;
import com.fenvorio.doctor.bean.PatientTeachList;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;

public class PatientTeachActivity extends BaseActivity{

	private TextView tv_name, title,tv_my;
	private ImageView back,no_resultId;
    private PulldownListView pull_down;
	/**
	 * Page cursor passed to PatientTeachAsyncTask; 0 asks for the first load, and after each load
	 * it holds the page value from the result, so the next load-more continues from there.
	 */
	private int start = 0;
	/**
	 * Tells updateView whether the next result replaces the list (true) or is appended to it
	 * (false).
	 */
	private boolean isRefresh = true;
	private int records = 0;
	private ArrayList<PatientTeach> PatientTeachs;
	private PatientTeachAdapter ptadapter;
	private final int countOfPage = 10;
	private RelativeLayout rl_sfp;
	private String ComeActivity;

	@Override
	protected void onResume() {
		// Reloads the first page on every resume, including the first one after onCreate.
		start = 0;
		isRefresh = true;
		PTAsyncTask(true);
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_sfplan);
		ComeActivity = getIntent().getStringExtra("Activity");
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.patienteach);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText("患教库");
		tv_my = (TextView) findViewById(R.id.tv_my);
		tv_my.setText("我的患教");
		rl_sfp = (RelativeLayout) findViewById(R.id.rl_sfp);
		
		// 配置ListView
		pull_down = (PulldownListView) findViewById(R.id.pull_down);
		no_resultId = (ImageView) findViewById(R.id.no_resultId);
		pull_down.setEmptyView(no_resultId);
		// The adapter holds this same list instance, so updateView changes it in place and then
		// notifies the adapter.
		PatientTeachs = new ArrayList<PatientTeach>();
		ptadapter = new PatientTeachAdapter(this, PatientTeachs, ComeActivity);
		pull_down.setAdapter(ptadapter);
		pull_down.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        @Override
			public void onItemClick(AdapterView<?> arg0, View v, int postion,
					long arg3) {
		        // Position 0 is skipped and the rest are shifted down by one to index
		        // PatientTeachs, so tapping position 3 opens element 2.
		        if (postion >= 1) {
		        	PatientTeach PatientTeach = PatientTeachs.get(postion-1);
		    		Intent intent = new Intent(PatientTeachActivity.this,BrowserPatientTeachActivity.class);
		    	    intent.putExtra("KEY_FROM_SOURCE", "PATIENT_TEACH");
		    		intent.putExtra("KEY_URL", PatientTeach.getUrl());
		    		intent.putExtra("key_title", PatientTeach.getName());
		    		intent.putExtra("content", PatientTeach.getContent());
		    		intent.putExtra("id", PatientTeach.getId());
		    		intent.putExtra("ComeActivity", ComeActivity);
		    		startActivity(intent);
				}
			}
		});
		pull_down.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
					@Override
					public void onRefresh() {
						start = 0;
						isRefresh = true;
						// Gesture reloads pass false, so no progress dialog is shown; the list's
						// own indicator is stopped in onStopListView.
						PTAsyncTask(false);
					}

					@Override
					public void onLoadMore() {
						// start is not reset, so this asks for the page after the one the last
						// result reported.
						isRefresh = false;
						PTAsyncTask(false);
					}
		});
		
		rl_sfp.setOnClickListener(clickListener);
	}
	/**
	 * Created as a field initialiser, so it already exists when initView registers it on back and
	 * rl_sfp.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back){
				finish();
			}else if(v == rl_sfp){
				Intent intent = new Intent(PatientTeachActivity.this,DeptListActivity.class);
				intent.putExtra("GOTO", "PatientTeachDataActivity");
				intent.putExtra("ComeActivity", ComeActivity);
				startActivityForResult(intent, 100);
			}
		}
	};
	@Override
	protected void initSingleLogic() {
	
	}
	@Override
	public void changTatle() {
		
	}
	/**
	 * 得到PatientTeachList数据源
	 * 
	 * @param showDialog
	 */
	private void PTAsyncTask(boolean showDialog) {
		PatientTeachAsyncTask async = new PatientTeachAsyncTask(this, start);
		async.setShowProgressDialog(showDialog);
		async.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean resultBean) {
				// Both indicators are stopped before the null check, so a null result still ends
				// the spinner and leaves the list unchanged.
				onStopListView();
				if (resultBean != null) {
					PatientTeachList resBean = (PatientTeachList) resultBean;
					updateView(resBean);
				}
			}
		});
		async.execute();
	}
	private void onStopListView() {
		pull_down.stopRefresh();
		pull_down.stopLoadMore();
	}
	/**
	 * 更新ListView数据源
	 * 
	 * @param bean
	 */
	private void updateView(PatientTeachList bean) {
		// Refresh replaces the contents and re-decides load-more from records; the else branch
		// only appends and advances start, so load-more stays as the last refresh set it.
		if (isRefresh) {
			PatientTeachs.clear();
			PatientTeachs.addAll(bean.getTeachs());
			ptadapter.notifyDataSetChanged();
			// records and page are parsed from their string form; a non-numeric value throws
			// NumberFormatException.
			records = Integer.valueOf(bean.getRecords());
			start = Integer.valueOf(bean.getPage());
			// Example: 11 records enables load-more, while 10 records or fewer disables it.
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
}
