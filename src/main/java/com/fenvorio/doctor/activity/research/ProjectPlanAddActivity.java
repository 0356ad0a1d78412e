/*
 * Lets the user pick plans to add for a patient in a research project. onCreate reads the project,
 * patient and main project ids, builds an empty list and adapter in initView, then loads the plans
 * the server offers into that list. Tapping a row flips its check flag. The OK button joins the
 * ids of the checked plans and sends them with the three ids to a save task, returning RESULT_OK
 * on success. While the list is empty an image is shown in its place, and tapping it opens a help
 * page.
 */
package com.fenvorio.doctor.activity.research;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.adapter.ResearchProjectPlanAdapter;
import com.fenvorio.doctor.asynctask.ResearchProjectListAsyncTask;
import com.fenvorio.doctor.asynctask.ResearchProjectPlanSaveAsynckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class ProjectPlanAddActivity extends BaseActivity {
	/**
	 * Static and public, so the list outlives this screen and can be read from other classes;
	 * initView replaces it with a new list on each create.
	 */
	public static List<Plan> projects;
	protected static int positions;
	private ResearchProjectPlanAdapter planadapter;
	private TextView title;
	private ImageView back;
	private Button patient_bt_ok;
	private Button patient_bt_out;
	private String projectId;
	private String PatientId;
	private String ProjectMainId;
	private ListView pull_project;
	private LinearLayout ll_bottom_todo;
	private ImageView resultId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_research_project_plan);
		projectId = getIntent().getStringExtra("projectId");
		PatientId = getIntent().getStringExtra("PatientId");
		ProjectMainId = getIntent().getStringExtra("ProjectMainId");
		initView();
		ProjectPlanListAsyncTask();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText("添加信息");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		ll_bottom_todo=(LinearLayout) findViewById(R.id.ll_bottom_todo);
		ll_bottom_todo.setVisibility(View.VISIBLE);
		patient_bt_ok = (Button) findViewById(R.id.patient_bt_ok);
		patient_bt_out = (Button) findViewById(R.id.patient_bt_out);
		pull_project = (ListView) findViewById(R.id.research_pull);
		resultId = (ImageView) findViewById(R.id.no_research_result);
		resultId.setOnClickListener(clickListener);
		patient_bt_ok.setOnClickListener(clickListener);
		patient_bt_out.setOnClickListener(clickListener);
		// The list shows resultId whenever the adapter has no rows, which is also the state before
		// the load returns.
		pull_project.setEmptyView(resultId);
		pull_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter holds, so flipping the flag and
				// notifying redraws that row's check state.
				Plan Plan = projects.get(position);
				Plan.setCheck(!Plan.isCheck());
				planadapter.notifyDataSetChanged();
			}
		});
		// Must run before ProjectPlanListAsyncTask, which captures this list for its listener to
		// fill.
		projects = new ArrayList<Plan>();
		planadapter = new ResearchProjectPlanAdapter(this, projects);
		pull_project.setAdapter(planadapter);
	}

	/**
	 * 点击监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == patient_bt_ok) {
				// For checked plans with ids 3 and 7 the buffer becomes "3,7," and the trailing
				// comma is cut to give "3,7". With nothing checked the buffer stays empty and the
				// save is still sent.
				StringBuffer buffer = new StringBuffer();
				for (Plan Plan : projects) {
					if (Plan.isCheck()) {
						buffer.append(Plan.getId()+",");
					}
				}
				String planIds = "";
				if (buffer.length() > 0) {
					planIds = buffer.substring(0, buffer.length() - 1);
				}
				ResearchProjectPlanSaveAsynckTask asynckTask = new ResearchProjectPlanSaveAsynckTask(ProjectPlanAddActivity.this, planIds, projectId,PatientId,ProjectMainId);
				asynckTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean bean) {
						if (bean!=null) {
							showToast(ProjectPlanAddActivity.this, bean.getContent(), Toast.LENGTH_SHORT);
							// Only a "true" success flag returns RESULT_OK and closes the screen;
							// otherwise the message is shown and the selection stays as it was.
							if("true".equals(bean.getSuccess())){
								Intent intent = new Intent();
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}
				});
				asynckTask.execute();
			} else if (v == patient_bt_out) {
				finish();
			} else if (v ==resultId) {
				Intent intent =new Intent(ProjectPlanAddActivity.this,BrowserActivity.class);
				intent.putExtra("KEY_FROM_SOURCE", "PROJECT_HELP");
				intent.putExtra("KEY_URL", "/project/help_project.html");
				startActivity(intent);
			}
		}

	};

	private void ProjectPlanListAsyncTask() {
		ResearchProjectListAsyncTask asyncTask = new ResearchProjectListAsyncTask(this, projectId, PatientId, ProjectMainId);
		// Holds the list that exists now, so the listener fills the one this adapter shows even if
		// the static field is later reassigned by another create.
		final List<Plan> plans = projects;
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				PatientPlan listBean = (PatientPlan) bean;
				if (listBean != null) {
					plans.addAll(listBean.getPlans());
					planadapter.notifyDataSetChanged();
				}
				// Runs even when the result is null, so a failed load hides the bottom button bar
				// and shows the no-plans message just as an empty one does.
				if (plans.size() <= 0) {
					ll_bottom_todo.setVisibility(View.GONE);
					showToast(ProjectPlanAddActivity.this, "该患者无可添加的日常随访信息", Toast.LENGTH_SHORT);
				}
				super.onComplete(bean);
			}
		});
		asyncTask.execute();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Redraws the rows after any returning activity, whatever its request or result code.
		planadapter.notifyDataSetChanged();
	}

	/**
	 * 处理个人业务
	 */
	@Override
	protected void initSingleLogic() {
	}

	@Override
	public void changTatle() {

	}

}
