/*
 * Lists the visit plans of one patient's research project and opens the matching screen for each
 * plan. onCreate reads the PatientPlan, patient id and name from the intent, builds the views and
 * adapter, then loads plans keyed by project id and project-patient id. The PatientPlan's
 * have-plan flag decides whether the add button shows and which activity a plan tap opens. Both
 * the add button (request 100) and the plan screens (request 110) reload the list when they
 * return.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.research.PatientCaseItemOverActivity;
import com.fenvorio.doctor.adapter.ClassProjectChildAdapter;
import com.fenvorio.doctor.asynctask.ProjectChildAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 病人课题随访详情
 * */
public class ManagePatientClassProjectChild extends BaseActivity {
	/** 访视计划列表 */
	private List<Plan> plans;
	private ClassProjectChildAdapter ChildAdapter;
	private ListView lv_Child;
	private ImageView lv_no_iv_resultId;
	private ImageView back;
	private TextView title,tv_plan_add;
	private String patientId,patientname;
	/**
	 * Received from ManagePatientClassProject; initView reads it, so it must be set before
	 * initView runs.
	 */
	private PatientPlan PatientPlan;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_listview);
		PatientPlan=(com.fenvorio.doctor.bean.PatientPlan) getIntent().getSerializableExtra("PatientPlan");
		patientId = getIntent().getStringExtra("patientId");
		patientname=getIntent().getStringExtra("patientname");
		// initView must run before the load because it creates plans and ChildAdapter, which the
		// completion callback fills.
		initView();
		ProjectChildAsyncTask ChildAsyncTask=new ProjectChildAsyncTask(ManagePatientClassProjectChild.this, patientId, PatientPlan.getProjectId(), PatientPlan.getProjectPatientId());
		ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				PatientPlan plan=(PatientPlan) bean;
				// A null result leaves the list empty; otherwise the plans are appended to the
				// list the adapter already holds.
				if (plan!=null) {
					plans.addAll(plan.getPlans());
					ChildAdapter.notifyDataSetChanged();
				}
			}
		});
		ChildAsyncTask.execute();
	}

	@Override
	public void changTatle() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(PatientPlan.getProjectName());
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		tv_plan_add=(TextView) findViewById(R.id.tv_plan_add);
		tv_plan_add.setOnClickListener(clickListener);
		String have=PatientPlan.getHavePlanFlag();
		// Flag "1" hides the add button and "0" shows it; any other value keeps the layout's
		// default visibility.
		if ("1".equals(have)) {
			tv_plan_add.setVisibility(View.GONE);
		} else if ("0".equals(have)) {
			tv_plan_add.setVisibility(View.VISIBLE);
		}
		lv_Child = (ListView) findViewById(R.id.listview);
		lv_no_iv_resultId = (ImageView) findViewById(R.id.lv_no_iv_resultId);
		lv_Child.setEmptyView(lv_no_iv_resultId);
		plans=new ArrayList<Plan>();
		ChildAdapter=new ClassProjectChildAdapter(ManagePatientClassProjectChild.this, plans,PatientPlan.getHavePlanFlag());
		lv_Child.setAdapter(ChildAdapter);
		lv_Child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Plan plan=plans.get(position);
				String projectId=PatientPlan.getProjectId();
				String have=PatientPlan.getHavePlanFlag();
				// Plan type "2" opens the case overview for this project-patient and expects no
				// result, so the list is not reloaded afterwards.
				if ("2".equals(plan.getPlanType())) {
					Intent intent = new Intent(
							ManagePatientClassProjectChild.this,
							PatientCaseItemOverActivity.class);
					intent.putExtra("projectPatientId",
							PatientPlan
									.getProjectPatientId());
					startActivity(intent);
				} else {
					Intent intent=null;
					// With flag "1" the item screen also gets isShow, followUpDate and the
					// project-patient id; with "0" a different item screen opens with only the
					// shared extras below.
					if("1".equals(have)){
						intent=new Intent(ManagePatientClassProjectChild.this,ManagePatientElvItemActivity.class);
						intent.putExtra("isShow", "1");
						intent.putExtra("followUpDate", true);
						intent.putExtra("ProjectPatientId", PatientPlan.getProjectPatientId());
					}else if("0".equals(have)){
						intent=new Intent(ManagePatientClassProjectChild.this, ManagePatientElvItemProjectActivity.class);
					}
					intent.putExtra("projectId", projectId);
					intent.putExtra("patientname", patientname);
					intent.putExtra("PatientId", patientId);
					intent.putExtra("have", have);
					Bundle bundle = new Bundle();
					bundle.putSerializable("plan", plan);
					intent.putExtras(bundle);
					// Request 110 makes onActivityResult reload the plan list when the item screen
					// closes.
					startActivityForResult(intent,110);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (intent != null) {
			// Request 100 reloads only when data came back. Old rows are cleared only if the new
			// list is non-empty, so an empty response keeps what was shown; for example, 3 old
			// plans and 0 new ones leave 3 rows.
			if (requestCode == 100) {
				ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(
						ManagePatientClassProjectChild.this, patientId,
						PatientPlan.getProjectId(), PatientPlan.getProjectPatientId());
				ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean bean) {
						PatientPlan plan = (PatientPlan) bean;
						if (plan != null) {
							if (plan.getPlans().size()>0) {
								plans.clear();
							}
							plans.addAll(plan.getPlans());
							ChildAdapter.notifyDataSetChanged();
						}
					}
				});
				ChildAsyncTask.execute();
			}
		}
		// Request 110 reloads even without result data and replaces the rows whenever a non-null
		// plan comes back, so an empty plan list empties the screen.
		if (requestCode == 110) {
			ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(
					ManagePatientClassProjectChild.this, patientId,
					PatientPlan.getProjectId(), PatientPlan.getProjectPatientId());
			ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean bean) {
					PatientPlan plan = (PatientPlan) bean;
					if (plan != null) {
						plans.clear();
						plans.addAll(plan.getPlans());
						ChildAdapter.notifyDataSetChanged();
					}
				}
			});
			ChildAsyncTask.execute();
		}
	}

	/** 按钮点击事件 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v==tv_plan_add) {
				String projectId=PatientPlan.getProjectId();
				String have=PatientPlan.getHavePlanFlag();
				// The add button opens the plan questionnaire for request 100, passing the
				// patient, project and have-plan flag.
				Intent intent = new Intent(
						ManagePatientClassProjectChild.this,ProjectPlanQuestionActivity.class);
				intent.putExtra("PatientId", patientId);
				intent.putExtra("ProjectMainId", "");
				intent.putExtra("projectId", projectId);
				intent.putExtra("have", have);
				startActivityForResult(intent, 100);
			}
		}
	};

	@Override
	protected void initSingleLogic() {
	}
}
