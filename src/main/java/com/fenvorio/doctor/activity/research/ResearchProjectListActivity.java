/*
 * Shows a paged, pull-to-refresh list of research projects and opens a patient screen for unlocked
 * ones. onCreate builds the views and then runs a first fetch from offset 0. Pull-down refresh
 * fetches again from offset 0, and pull-up load-more requests offset currentPage * countOfPage.
 * All three completion callbacks go through updateDCDataView, which uses the DoctorRefresh flag to
 * decide whether to replace or append to the shared projects list shown by the adapter. The
 * server-reported records and page values decide whether load-more stays enabled, and an optional
 * "ADD" extra is passed down and controls whether a child's OK result is forwarded to the caller.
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
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.adapter.ResearchProjectAdapter;
import com.fenvorio.doctor.asynctask.ResearchProjectListAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.bean.ResearchProjectListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.PromptManager;
import com.fenvorio.doctor.view.PulldownListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResearchProjectListActivity extends BaseActivity {
	private TextView title;
	private ImageView back;
	private PulldownListView pull_project;
	private ImageView resultId;

	private ResearchProjectAdapter docadapter;
	public List<ResearchProject> projects;

	/**
	 * Chooses between replacing and appending in updateDCDataView; each completion callback sets
	 * it again right before calling that method.
	 */
	private boolean DoctorRefresh = true;
	private int currentPage = 1;
	private int records = 0;
	/**
	 * Page size used as the offset step, so with currentPage 2 a load-more asks for offset 20.
	 */
	private final int countOfPage = 10;
	private String ADD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_research_project_list);
		// May be null; whether it is null decides the behaviour in onActivityResult.
		ADD = (String) this.getIntent().getSerializableExtra("ADD");
		initView();
		ProjectListAsyncTask();
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {

		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);

		title.setText("我的项目");
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		pull_project = (PulldownListView) this
				.findViewById(R.id.research_pull);
		resultId = (ImageView) findViewById(R.id.no_resultId);
		pull_project.setEmptyView(resultId);
		resultId.setOnClickListener(clickListener);

		pull_project
				.setPulldownListViewListener(new PullUpRefreshListener(pull_project));
		pull_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is not a project, so list row n maps to projects index n - 1; tapping row
				// 3 opens projects.get(2).
				if (position < 1)
					return;

				ResearchProject project = projects.get(position - 1);
				// Stores the tapped index in a static field shared by every instance of this
				// activity.
				positions = position - 1;
				boolean isProjectLockFlag = project.isProjectLockFlag();
				if (isProjectLockFlag) {
					PromptManager.showToast(ResearchProjectListActivity.this,
							"锁定期项目不允许操作");
				} else {
					// 友盟统计
					Map<String, String> map = new HashMap<String, String>();
					map.put("xiangmumingchen", project.getProjectName());
					MobclickAgent.onEvent(ResearchProjectListActivity.this,
							"keyanxiangmu", map);

					Intent intent = new Intent(ResearchProjectListActivity.this,
							ResearchProjectPatientActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("project", project);
					intent.putExtras(bundle);
					intent.putExtra("ADD", ADD);
					// The child's result comes back to onActivityResult with request code 0.
					startActivityForResult(intent, 0);

				}

			}
		});
		// The adapter keeps this same list instance, so later updates change it in place and call
		// notifyDataSetChanged instead of swapping lists.
		projects = new ArrayList<ResearchProject>();
		docadapter = new ResearchProjectAdapter(this, projects);
		pull_project.setAdapter(docadapter);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == resultId) {
				// Tapping the empty-state image opens the project help page in the in-app browser.
				Intent intents = new Intent(ResearchProjectListActivity.this,
						BrowserActivity.class);
				intents.putExtra("KEY_FROM_SOURCE", "PROJECT_HELP");
				intents.putExtra("KEY_URL",
						"/project/help_project.html");
				startActivity(intents);
			}

		}
	};

	protected static int positions;

	final class PullUpRefreshListener implements
			PulldownListView.PulldownListViewListener {
		PulldownListView pull;

		public PullUpRefreshListener(PulldownListView pull) {
			super();
			this.pull = pull;
		}

		/**
		 * 刷新
		 * 
		 */
		@Override
		public void onRefresh() {
			// Paging state is reset before the request so the fetch starts at offset 0.
			DoctorRefresh = true;
			currentPage = 1;
			records = 0;

			ResearchProjectListAsyncTask dociif = new ResearchProjectListAsyncTask(
					records, ResearchProjectListActivity.this);
			// 刷新不显示进度框
			dociif.setShowProgressDialog(false);
			dociif.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean result) {
					if (result != null) {
						ResearchProjectListBean docchat = (ResearchProjectListBean) result;
						// 刷新需要处理控件显示
						DoctorRefresh = true;
						updateDCDataView(docchat);
					}
					super.onComplete(result);
				}
			});
			dociif.execute();
		}

		/*
		 * 加载更多
		 */
		@Override
		public void onLoadMore() {
			DoctorRefresh = false;

			// Offset is the count of rows already paged; after the first page (currentPage 1) this
			// requests offset 10.
			ResearchProjectListAsyncTask dociif = new ResearchProjectListAsyncTask(
					currentPage * countOfPage, ResearchProjectListActivity.this);
			// 加载更多不显示进度框
			dociif.setShowProgressDialog(false);
			dociif.setCompleteListener(new AsyncTaskCompleteListener() {
				@Override
				public void onComplete(BaseBean result) {
					// The result is cast before the null check; a null result skips the view
					// update but still reaches the parent onComplete.
					ResearchProjectListBean docchat = (ResearchProjectListBean) result;
					if (docchat != null) {
						// 加载更多需要处理控件显示
						DoctorRefresh = false;
						updateDCDataView(docchat);
					}
					super.onComplete(result);
				}
			});
			dociif.execute();
		}
	}

	private void ProjectListAsyncTask() {
		// Unlike refresh and load-more, this first fetch does not turn off the task's progress
		// dialog.
		ResearchProjectListAsyncTask projectListAsyncTask = new ResearchProjectListAsyncTask(
				0, ResearchProjectListActivity.this);
		projectListAsyncTask
				.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						ResearchProjectListBean projectList = (ResearchProjectListBean) result;
						if (projectList != null) {
							DoctorRefresh = true;
							updateDCDataView(projectList);
						}
						super.onComplete(result);
					}
				});
		projectListAsyncTask.execute();

	}

	private void updateDCDataView(ResearchProjectListBean projectListBean) {
		// Both indicators are stopped whichever request finished, since the same method serves all
		// three.
		pull_project.stopLoadMore();
		pull_project.stopRefresh();
		// The initial load also takes this branch, because its callback sets the flag to true.
		if (DoctorRefresh) {
			projects.clear();
			projects.addAll(projectListBean.getPjList());
			docadapter.notifyDataSetChanged();
			records = Integer.valueOf(projectListBean.getRecords());
			currentPage = Integer.valueOf(projectListBean.getPage());
			// Load-more is enabled only when the total exceeds one page: 25 records enables it,
			// while 10 records disables it.
			if (records > countOfPage) {
				pull_project.setPullLoadEnable(true);
			} else {
				pull_project.setPullLoadEnable(false);
			}
		} else {
			projects.addAll(projectListBean.getPjList());
			docadapter.notifyDataSetChanged();
			currentPage = Integer.valueOf(projectListBean.getPage());
			// After appending, load-more stays on until every record is shown: 20 of 25 keeps it
			// on, 25 of 25 turns it off.
			pull_project.setPullLoadEnable(projects.size() < records);
		}
	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rows are redrawn on every return from the child screen, whatever the result.
		docadapter.notifyDataSetChanged();
		// Only when the screen was opened with ADD and the child returned OK does it pass the
		// child's data back to its own caller and close.
		if (ADD != null && resultCode == RESULT_OK) {// 从项目中选择的申请已提交
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
