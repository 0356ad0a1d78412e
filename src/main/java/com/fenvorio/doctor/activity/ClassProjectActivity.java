/*
 * Shows the research projects for the user to pick from: onCreate sets the layout, wires the
 * views, then runs a task with a progress dialog that loads the projects and marks as checked the
 * one whose id equals the "projectid" extra. Tapping a row returns that project's id and name with
 * result code 1 and closes; the back icon closes without a result.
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
import com.fenvorio.doctor.adapter.ProjectAdapter;
import com.fenvorio.doctor.asynctask.ProjectAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.bean.ResearchProjectListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

public class ClassProjectActivity extends BaseActivity {
	/** 头标题 **/
	private TextView title;
	/** 返回键 **/
	private ImageView back;
	private ListView project_lv;
	protected ProjectAdapter ProjectAdapter;
	/**
	 * Replaced by the loaded list in the task callback; row clicks index this list, which is the
	 * one the adapter shows.
	 */
	private List<ResearchProject> projects = new ArrayList<ResearchProject>();
	protected java.lang.String projectid;
	private ImageView no_iv_resultId;
	protected java.lang.String projectname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_classproject);
		projectid = getIntent().getStringExtra("projectid");
		initView();
		ProjectAsyncTask asyncTask = new ProjectAsyncTask(
				ClassProjectActivity.this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				ResearchProjectListBean listBean = (ResearchProjectListBean) bean;
				projects = listBean.getPjList();
				// With no "projectid" extra no row is marked.
				if (!TextUtils.isEmpty(projectid)) {
					for (ResearchProject project : projects) {
						if (projectid.equals(project.getId())) {
							project.setCheck(true);
						}
					}
				}
				// The adapter is set only after loading, so until then the list has no adapter and
				// the empty-view image is shown.
				ProjectAdapter = new ProjectAdapter(ClassProjectActivity.this,
						projects);
				project_lv.setAdapter(ProjectAdapter);
			}
		});

		asyncTask.execute();
		super.onCreate(savedInstanceState);
	}

	/** 初始化控件 **/
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText("选择项目");
		back.setOnClickListener(this.clickListener);
		back.setVisibility(View.VISIBLE);
		project_lv = (ListView) findViewById(R.id.project_lv);
		no_iv_resultId = (ImageView) findViewById(R.id.no_iv_resultId);
		project_lv.setEmptyView(no_iv_resultId);
		project_lv
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position maps straight into projects because the adapter was built from
						// the same list.
						projectid = projects.get(position).getId();
						projectname = projects.get(position).getProjectName();
						Intent intent = new Intent();
						intent.putExtra("projectid", projectid);
						intent.putExtra("projectname", projectname);
						ClassProjectActivity.this.setResult(1, intent);
						finish();
					}
				});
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

	@Override
	protected void initSingleLogic() {

	}
}
