/*
 * Lets the user pick one of the research projects returned for a patient and forwards the choice
 * to the save screen. onCreate loads the project list with a progress dialog and installs a new
 * adapter over it. An item tap checks the project's coding and lock settings before opening
 * CaseHistoryPatientProjectSave for request 100. When that screen returns data, this one passes
 * the same intent back with result code 1 and closes, so the caller receives the save result
 * directly.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.CaseHistoryDoctorProjectAdapter;
import com.fenvorio.doctor.asynctask.CaseHistoryDoctorProjectAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.bean.ResearchProjectListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

public class ManagePatientClassProjectAddActivity extends BaseActivity{
	private CaseHistoryDoctorProjectAdapter DoctorProjectAdapter;
	private ListView lv_project;
	private ImageView lv_no_iv_resultId;
	private ImageView back;
	private TextView title;
	private String patientId;
	/**
	 * Starts empty and is replaced by the fetched list; item taps index into it, so it must stay
	 * the same list the adapter was built on.
	 */
	private List<ResearchProject> projects=new ArrayList<ResearchProject>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_patient_casehistory_add);
		patientId = getIntent().getStringExtra("patientid");
		initView();
		CaseHistoryDoctorProjectAsyncTask asyncTask=new CaseHistoryDoctorProjectAsyncTask(ManagePatientClassProjectAddActivity.this, patientId);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				ResearchProjectListBean listBean=(ResearchProjectListBean) bean;
				// The reference is swapped rather than filled in place, so a new adapter is built
				// over the new list each time a load completes.
				projects=listBean.getPjList();
				DoctorProjectAdapter=new CaseHistoryDoctorProjectAdapter(ManagePatientClassProjectAddActivity.this, projects);
				lv_project.setAdapter(DoctorProjectAdapter);
				ListViewUtil.setListViewHeight(lv_project);
			}
		});
		asyncTask.execute();
	}

	@Override
	public void changTatle() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText("选择项目");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		lv_project = (ListView) findViewById(R.id.patient_lv_project);
		lv_no_iv_resultId = (ImageView) findViewById(R.id.lv_no_iv_resultId);
		// The placeholder image shows while the list has no rows, including before the first load
		// finishes.
		lv_project.setEmptyView(lv_no_iv_resultId);
		lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String project_flag= projects.get(position).getProject_flag();
				boolean isProjectLockFlag=projects.get(position).isProjectLockFlag();
				boolean project_encoding_flag=projects.get(position).isProject_encoding_flag();
				String projectCode=projects.get(position).getProject_code();
				// Checks run in order and stop at the first match: an empty project flag, then a
				// "true" flag with encoding required but no project code, then a lock. For
				// example, flag "false" with an empty code and no lock passes through to the save
				// screen.
				if (TextUtils.isEmpty(project_flag)) {
					showToast(ManagePatientClassProjectAddActivity.this, "该项目未设置编码规则", 0);
				} else if ("true".equals(project_flag) && project_encoding_flag && TextUtils.isEmpty(projectCode)) {
					showToast(ManagePatientClassProjectAddActivity.this, "该项目未设置项目编码", 0);
				} else if (isProjectLockFlag) {
					showToast(ManagePatientClassProjectAddActivity.this, "项目已锁定", 0);
				} else {
					String projectid=projects.get(position).getId();
					String projectName=projects.get(position).getProjectName();
					String projectOwnType=projects.get(position).getProjectOwnType();
					Intent intent = new Intent(
							ManagePatientClassProjectAddActivity.this,
							CaseHistoryPatientProjectSave.class);
					intent.putExtra("patientid", patientId);
					intent.putExtra("projectid", projectid);
					intent.putExtra("projectName", projectName);
					intent.putExtra("projectOwnType", projectOwnType);
					// Request 100 is the code onActivityResult waits for before closing this
					// screen.
					ManagePatientClassProjectAddActivity.this.startActivityForResult(intent, 100);
				}
			}
		});
	}
	

	/** 按钮点击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} 
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			if (requestCode == 100) {
				
				// The save screen's data is handed straight back to the project list, which
				// reloads on request 100 when data is present.
				ManagePatientClassProjectAddActivity.this.setResult(1, intent);
				finish();
			}
		}
	}
	
	
	@Override
	protected void initSingleLogic() {
	}
}
