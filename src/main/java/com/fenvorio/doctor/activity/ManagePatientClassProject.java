/*
 * Shows a patient's research-project plans as an expandable list inside a pull-to-refresh list,
 * and routes taps to detail screens. onCreate reads the serialized patient extra, builds the views
 * in initView, then fetches page 0. Every fetch ends in updateKTView, which either replaces or
 * appends to the shared patientPlans list behind the adapter, depending on the Refresh field set
 * before the fetch. Group taps open the per-project plan screen, child taps open one plan item,
 * and the add icon opens the project picker for request 100, whose return triggers a reload.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.CaseHistoryPatientProjectAdapter;
import com.fenvorio.doctor.asynctask.CaseHistoryPatientProjectAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.PatientPlanListBean;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

public class ManagePatientClassProject extends BaseActivity{
	private PulldownListView pull_UpDown;
	/** listview的适配器 */
	private CaseHistoryPatientProjectAdapter caseHistoryPatientProjectAdapter;
	private ExpandableListView elv_project;
	private LinearLayout contentviw;
	private ImageView back;
	private TextView title;
	/**
	 * Serialized patient from the launching intent; its id keys every fetch and is forwarded to
	 * each screen opened from here.
	 */
	private Patient patient;
	/**
	 * Chooses replace (true) or append (false) in updateKTView; it must be set before a fetch
	 * starts because the callback reads it only when the result arrives.
	 */
	private boolean Refresh = true;
	/**
	 * Page sent with the next fetch; reset to 0 on pull-to-refresh and otherwise overwritten with
	 * the page number the server returns.
	 */
	private int page = 0;
	/**
	 * Threshold for enabling load-more: a total record count above 10 means there is more than one
	 * page.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Shared by reference with the adapter, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private List<PatientPlan> patientPlans;
	private ImageView iv_add_project;
	private String patientname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_patient_casehistory_main);
		patient = (Patient) getIntent().getSerializableExtra(
				"patient");
		if (patient != null)
			patientname = patient.getPatientName();
		initView();
		// The initial load asks for page 0; Refresh starts true, so the result replaces the empty
		// list.
		CaseHistoryPatientProjectAsyncTask patientProjectAsyncTask=new CaseHistoryPatientProjectAsyncTask(ManagePatientClassProject.this,patient.getPatientId(),0);
		patientProjectAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {			
			@Override
			public void onComplete(BaseBean bean) {
				PatientPlanListBean planListBean=(PatientPlanListBean) bean;
				updateKTView(planListBean);
				ListViewUtil.setExpandableListViewHeight(elv_project);
			}
		});
		patientProjectAsyncTask.execute();
	}
	@Override
	public void changTatle() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText("课题项目");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		iv_add_project=(ImageView) findViewById(R.id.iv_add_project);
		pull_UpDown = (PulldownListView) findViewById(R.id.pull_UpDown);
		// 禁止loadMore
		pull_UpDown.setPullLoadEnable(false);
		// The expandable list lives in a separately inflated layout that is attached later as the
		// pull-down list's header.
		contentviw = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.include_manage_patient_project, null);
		elv_project = (ExpandableListView) contentviw.findViewById(R.id.patient_elv_project);
		elv_project.setGroupIndicator(null); // 屏蔽系统默认下拉图标
		patientPlans = new ArrayList<PatientPlan>();
		caseHistoryPatientProjectAdapter=new CaseHistoryPatientProjectAdapter(ManagePatientClassProject.this, patientPlans);
		elv_project.setAdapter(caseHistoryPatientProjectAdapter);
		iv_add_project.setOnClickListener(clickListener);
		// Both gestures reuse the same fetch without a progress dialog; only the Refresh flag and
		// the page differ.
		pull_UpDown.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				Refresh = true;
				page=0;
				CaseHistoryKTProjectTask(false);
			}

			@Override
			public void onLoadMore() {
				Refresh = false;
				CaseHistoryKTProjectTask(false);
			}
		});
		
		
		// Returning true consumes the group tap, so groups do not expand or collapse on tap; the
		// whole plan group is handed to ManagePatientClassProjectChild instead.
		elv_project
		.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent,
					View v, int groupPosition, long id) {
				PatientPlan plan=patientPlans.get(groupPosition);
				Intent intent=new Intent(ManagePatientClassProject.this,ManagePatientClassProjectChild.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PatientPlan", plan);
				intent.putExtras(bundle);
				intent.putExtra("patientId", patient.getPatientId());
				intent.putExtra("patientname", patientname);
				startActivity(intent);
				return true;
			}
		});

		elv_project
		.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(
					ExpandableListView parent, View v,
					int groupPosition,
					int childPosition, long id) {
				// The child's plan is passed together with its parent group's project id and plan
				// flag, so the item screen knows which project the plan belongs to.
				Plan plan=patientPlans.get(groupPosition).getPlans().get(childPosition);
				String projectId=patientPlans.get(groupPosition).getProjectId();
				String have=patientPlans.get(groupPosition).getHavePlanFlag();
				Intent intent = new Intent(ManagePatientClassProject.this,ManagePatientElvItemActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("patientname", patientname);
				intent.putExtra("PatientId", patient.getPatientId());
				intent.putExtra("have", have);
				Bundle bundle = new Bundle();
				bundle.putSerializable("plan", plan);
				intent.putExtras(bundle);
				startActivity(intent);
				return false;
			}
		});
		// The expandable list is added as a header view of the pull-down list, and the pull-down
		// list itself is given a null adapter.
		pull_UpDown.addHeaderView(contentviw);
		pull_UpDown.setAdapter(null);
	}
	
	/**
	 * Fetches the current page for this patient; ba toggles the task's progress dialog, and both
	 * callers pass false.
	 */
	private void CaseHistoryKTProjectTask(boolean ba) {
		CaseHistoryPatientProjectAsyncTask task = new CaseHistoryPatientProjectAsyncTask(ManagePatientClassProject.this, patient.getPatientId(),page);
		task.setShowProgressDialog(ba);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				PatientPlanListBean planListBean=(PatientPlanListBean) bean;
				updateKTView(planListBean);
				ListViewUtil.setExpandableListViewHeight(elv_project);
			}
		});
		task.execute();
	}

	private void updateKTView(PatientPlanListBean bean) {
		// Both indicators are stopped on every result, since the request could have been either a
		// refresh or a load-more.
		pull_UpDown.stopLoadMore();
		pull_UpDown.stopRefresh();
		if (Refresh) {//刷新
			patientPlans.clear();
			patientPlans.addAll(bean.getRows());
			caseHistoryPatientProjectAdapter.notifyDataSetChanged();
			int records=Integer.valueOf(bean.getRecords());
			page=Integer.valueOf(bean.getPage());
			// For example, 25 records enable load-more, while 10 records keep it off because a
			// single page of 10 holds them all.
			if (records > PAGE_SIZE) {
				pull_UpDown.setPullLoadEnable(true);
			} else {
				pull_UpDown.setPullLoadEnable(false);
			}
		} else {
			// Load-more appends the new rows after the existing ones and leaves the load-more
			// setting unchanged.
			patientPlans.addAll(bean.getRows());
			caseHistoryPatientProjectAdapter.notifyDataSetChanged();
			page=Integer.valueOf(bean.getPage());
		}
		// Resizes the expandable list after every data change, since it sits inside the other list
		// as a header.
		ListViewUtil.setExpandableListViewHeight(elv_project);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			// Request 100 reloads only when result data came back; it sets Refresh and asks for
			// page 0, so the list is replaced.
			if (requestCode == 100) {
				//添加新项目返回
				Refresh = true;
				CaseHistoryPatientProjectAsyncTask patientProjectAsyncTask=new CaseHistoryPatientProjectAsyncTask(ManagePatientClassProject.this,patient.getPatientId(),0);
				patientProjectAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {			
					@Override
					public void onComplete(BaseBean bean) {
						PatientPlanListBean planListBean=(PatientPlanListBean) bean;
						updateKTView(planListBean);
					}
				});
				patientProjectAsyncTask.execute();
			}
		}
	}
	
	/** 按钮点击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This listener is a field initializer, so it already exists when initView attaches it
			// during onCreate; views are told apart by identity.
			if (v == back) {
				finish();
			} else if (v == iv_add_project) {
				Intent intent = new Intent(
						ManagePatientClassProject.this,
						ManagePatientClassProjectAddActivity.class);
				// The add screen reads the id under the lowercase key patientid; request 100 is
				// what onActivityResult waits for to reload.
				intent.putExtra("patientid", patient.getPatientId());
				startActivityForResult(intent, 100);
			}
		}
	};
	@Override
	protected void initSingleLogic() {
	}
}
