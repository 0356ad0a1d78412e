/*
 * Shows a paged list of research doctors in a pull-down list. The first load, pull-to-refresh and
 * load-more each start ResearchDoctorAsyncTask with a record offset. All three pass the reply to
 * updateDCDataView, which replaces or appends rows depending on DoctorRefresh and keeps the page
 * and record count from the reply. Tapping a row opens that doctor's detail screen. On return, the
 * row is re-inserted at the same index and the list redraws.
 */
package com.fenvorio.doctor.activity.research;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.adapter.ResearchDoctorAdapter;
import com.fenvorio.doctor.asynctask.ResearchDoctorAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchDoctor;
import com.fenvorio.doctor.bean.ResearchDoctorListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 科研医生列表界面
 * 
 */
public class ResearchDoctorListActivity extends BaseActivity {
	private TextView title;
	private ImageView back, resultId;
	private PulldownListView pull_doctor;
	private List<ResearchDoctor> doctors;
	private ResearchDoctorAdapter docadapter;
	/**
	 * Decides whether updateDCDataView replaces the list (refresh and first load) or appends to it
	 * (load more). It is set before each request and again when each refresh or load-more
	 * response is handled.
	 */
	private boolean DoctorRefresh = true;
	/**
	 * Page number and total record count from the last reply. They set the load-more offset and
	 * decide whether load-more is enabled.
	 */
	private int currentPage = 1;
	private int records = 0;
	/**
	 * Page size: the load-more offset is currentPage * 10, so after page 2 the next request starts
	 * at 20.
	 */
	private final int countOfPage = 10;
	/**
	 * Index in doctors of the row last opened, read back in onActivityResult.
	 */
	protected int positions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_research_doctor);
		initView();
		DoctorListAsyncTask();
	}

	/**
	 * 加载布局
	 */
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.title_tv_research_doc);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		pull_doctor = (PulldownListView) findViewById(R.id.research_pull);
		resultId = (ImageView) findViewById(R.id.no_fragment_resultId);
		pull_doctor.setEmptyView(resultId);
		pull_doctor.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh resets the paging state and requests from offset 0.
				DoctorRefresh = true;
				currentPage = 1;
				records = 0;
				ResearchDoctorAsyncTask asyncTask = new ResearchDoctorAsyncTask(records, ResearchDoctorListActivity.this);
				asyncTask.setShowProgressDialog(false);
				asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						if (bean != null) {
							ResearchDoctorListBean listBean = (ResearchDoctorListBean) bean;
							DoctorRefresh = true;
							updateDCDataView(listBean);
						}
						super.onComplete(bean);
					}
				});

				asyncTask.execute();

			}

			@Override
			public void onLoadMore() {
				DoctorRefresh = false;
				// Uses the page from the last reply; for example, after page 1 this asks for
				// records from offset 10.
				ResearchDoctorAsyncTask asyncTask = new ResearchDoctorAsyncTask(currentPage * countOfPage, ResearchDoctorListActivity.this);
				asyncTask.setShowProgressDialog(false);//不显示进度框
				asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						if (bean != null) {
							ResearchDoctorListBean listBean = (ResearchDoctorListBean) bean;
							DoctorRefresh = false;
							updateDCDataView(listBean);
						}
						super.onComplete(bean);
					}
				});
				asyncTask.execute();
			}
		});
		/**
		 * 点击条目跳转详情
		 */
		pull_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List position 0 is not a doctor row, so positions shift by one; position 3 maps
				// to doctors index 2.
				if (position >= 1) {
					ResearchDoctor doctor = doctors.get(position - 1);
					positions = position - 1;
					Intent intent = new Intent(ResearchDoctorListActivity.this, ResearchInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("doctor", doctor);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1);
				}
			}
		});
		doctors = new ArrayList<ResearchDoctor>();
		docadapter = new ResearchDoctorAdapter(this, doctors, pull_doctor);
		pull_doctor.setAdapter(docadapter);
	}

	/**
	 * 详情页传回的onActivityResult
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Runs for any result from the detail screen. It puts the same doctor object back at the
		// same index and notifies the adapter so the row redraws.
		if (requestCode == 1) {
			ResearchDoctor doctor = doctors.get(positions);
			doctors.remove(positions);
			doctors.add(positions, doctor);
			docadapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			}

		}

	};

	/**
	 * 加载数据
	 * 
	 */
	private void DoctorListAsyncTask() {
		// The first load starts at offset 0 with the task's default progress display.
		// DoctorRefresh still holds its initial true, so the rows are replaced.
		ResearchDoctorAsyncTask asyncTask = new ResearchDoctorAsyncTask(0, this);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				if (bean != null) {
					ResearchDoctorListBean listBean = (ResearchDoctorListBean) bean;
					updateDCDataView(listBean);
				}
				super.onComplete(bean);
			}
		});
		asyncTask.execute();
	}

	private void updateDCDataView(ResearchDoctorListBean bean) {
		// Both indicators are stopped because either gesture may have triggered this reply.
		pull_doctor.stopLoadMore();
		pull_doctor.stopRefresh();
		if (DoctorRefresh) {
			doctors.clear();
			doctors.addAll(bean.getDcList());
			docadapter.notifyDataSetChanged();
			// The values are parsed as decimal integers. For example, 25 records is more than 10,
			// so load-more is enabled; 8 records disables it.
			records = Integer.valueOf(bean.getRecords());
			currentPage = Integer.valueOf(bean.getPage());
			if (records > countOfPage) {
				pull_doctor.setPullLoadEnable(true);
			} else {
				pull_doctor.setPullLoadEnable(false);
			}
		} else {
			// The append path updates only the page; records and the load-more switch keep the
			// values from the last refresh.
			doctors.addAll(bean.getDcList());
			docadapter.notifyDataSetChanged();
			currentPage = Integer.valueOf(bean.getPage());

		}

	}

}
