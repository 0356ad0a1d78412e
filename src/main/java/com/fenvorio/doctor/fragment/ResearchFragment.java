/*
 * Shows two lists, the doctor's research projects and the research posts, both filled from one
 * ResearchProjectAsyncTask result. onActivityCreated lets BaseFragment run initView first, which
 * builds the empty lists and adapters, and then starts the request. The result refills those same
 * lists and resizes each ListView to fit its rows. A static reference to the live instance lets
 * other screens call updateList to reload, and onDestroyView drops that reference.
 */
package com.fenvorio.doctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BrowserActivity;
import com.fenvorio.doctor.activity.research.ResearchDoctorListActivity;
import com.fenvorio.doctor.activity.research.ResearchInfoActivity;
import com.fenvorio.doctor.activity.research.ResearchProjectListActivity;
import com.fenvorio.doctor.activity.research.ResearchProjectPatientActivity;
import com.fenvorio.doctor.adapter.ResearchDoctorAdapter;
import com.fenvorio.doctor.adapter.ResearchProjectAdapter;
import com.fenvorio.doctor.asynctask.ResearchProjectAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.ResearchDoctor;
import com.fenvorio.doctor.bean.ResearchProject;
import com.fenvorio.doctor.bean.ResearchProjectListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.util.PromptManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 科研: the doctor's research projects and the research posts, both from one request. A project
 * opens its patients, a post opens its details; "更多" opens the full lists.
 */
public class ResearchFragment extends BaseFragment {

	/**
	 * The tab while it has a view, so the static updateList can reload it; null otherwise.
	 */
	private static ResearchFragment researchFragment;

	/**
	 * Looked up through the activity in initView and null until then.
	 */
	private ListView lv_project, lv_doctor;
	private TextView tv_project_more, tv_doctor_more, tv_help, tv_project_empty, tv_doctor_empty;
	/**
	 * Shared with the adapters: results are cleared and refilled in place, so assigning a new list
	 * here would leave the adapters showing the old one.
	 */
	private List<ResearchProject> projects;
	private List<ResearchDoctor> doctors;
	private ResearchProjectAdapter projectAdapter;
	private ResearchDoctorAdapter doctorAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the view to the container
		// itself.
		return inflater.inflate(R.layout.fragment_research, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// super runs initView, so the adapters exist before the request can finish; true shows a
		// progress dialog for this first load.
		ProjectAsyncTask(true);
	}

	@Override
	protected void initView() {
		// Found through the activity rather than the fragment's view, which works because the view
		// is attached by now; these ids must not repeat elsewhere in the activity.
		lv_project = (ListView) getActivity().findViewById(R.id.researchtab_lv_project);
		lv_doctor = (ListView) getActivity().findViewById(R.id.researchtab_lv_doctor);
		tv_project_more = (TextView) getActivity().findViewById(R.id.researchtab_tv_project_more);
		tv_doctor_more = (TextView) getActivity().findViewById(R.id.researchtab_tv_doctor_more);
		tv_help = (TextView) getActivity().findViewById(R.id.researchtab_tv_help);
		tv_project_empty = (TextView) getActivity().findViewById(R.id.researchtab_tv_project_empty);
		tv_doctor_empty = (TextView) getActivity().findViewById(R.id.researchtab_tv_doctor_empty);
		// The empty text shows in place of a list with no rows, for example before the request
		// returns.
		lv_project.setEmptyView(tv_project_empty);
		lv_doctor.setEmptyView(tv_doctor_empty);

		projects = new ArrayList<ResearchProject>();
		projectAdapter = new ResearchProjectAdapter(getActivity(), projects);
		lv_project.setAdapter(projectAdapter);
		doctors = new ArrayList<ResearchDoctor>();
		// Unlike the project adapter, this one is also handed its ListView.
		doctorAdapter = new ResearchDoctorAdapter(getActivity(), doctors, lv_doctor);
		lv_doctor.setAdapter(doctorAdapter);

		tv_project_more.setOnClickListener(clickListener);
		tv_doctor_more.setOnClickListener(clickListener);
		tv_help.setOnClickListener(clickListener);

		lv_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter shows, so it names the tapped
				// row.
				ResearchProject project = projects.get(position);
				// 锁定期项目不能进入
				if (project.isProjectLockFlag()) {
					PromptManager.showToast(getActivity(), "锁定期项目不允许操作");
				} else {
					Intent intent = new Intent(getActivity(), ResearchProjectPatientActivity.class);
					Bundle bundle = new Bundle();
					// The project travels as a Serializable extra under the key "project".
					bundle.putSerializable("project", project);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		lv_doctor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ResearchDoctor doctor = doctors.get(position);
				Intent intent = new Intent(getActivity(), ResearchInfoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("doctor", doctor);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Set last, so updateList only reaches an instance whose lists and adapters are ready.
		researchFragment = this;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the three links; comparing by identity tells which one was
			// tapped.
			if (v == tv_project_more) {
				Intent intent = new Intent(getActivity(), ResearchProjectListActivity.class);
				startActivity(intent);
			} else if (v == tv_doctor_more) {
				Intent intent = new Intent(getActivity(), ResearchDoctorListActivity.class);
				startActivity(intent);
			} else if (v == tv_help) {
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("KEY_FROM_SOURCE", "RESEARCH_HELP");
				intent.putExtra("KEY_URL", "/project/help_research.html");
				startActivity(intent);
			}
		}
	};

	/**
	 * Reloads the projects and posts (e.g. after a project's unread messages were read). Does
	 * nothing while the tab has no view.
	 */
	public static void updateList() {
		// getActivity() is null once the fragment is detached, and the task would then have no
		// context.
		if (researchFragment != null && researchFragment.getActivity() != null) {
			// false: a reload runs without a progress dialog.
			researchFragment.ProjectAsyncTask(false);
		}
	}

	private void ProjectAsyncTask(boolean show) {
		ResearchProjectAsyncTask asyncTask = new ResearchProjectAsyncTask(getActivity());
		asyncTask.setShowProgressDialog(show);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				// On a null result the lists keep their current rows; super.onComplete runs either
				// way.
				if (result != null) {
					ResearchProjectListBean listBean = (ResearchProjectListBean) result;
					projects.clear();
					projects.addAll(listBean.getPjList());
					projectAdapter.notifyDataSetChanged();
					// Runs after notifyDataSetChanged so the height is measured from the new rows,
					// and the list shows them all without scrolling on its own.
					ListViewUtil.setListViewHeight(lv_project);
					doctors.clear();
					doctors.addAll(listBean.getDcList());
					doctorAdapter.notifyDataSetChanged();
					ListViewUtil.setListViewHeight(lv_doctor);
				}
				super.onComplete(result);
			}
		});
		asyncTask.execute();
	}

	/**
	 * Nothing reloads on show or hide; fresh data comes only from the first load or from
	 * updateList.
	 */
	@Override
	public void onHandleVisible() {
	}

	@Override
	public void onHandleHide() {
	}

	@Override
	public void onDestroyView() {
		// Cleared only while it still points to this instance, so a newer instance that has
		// already registered is not cleared.
		if (researchFragment == this) {
			researchFragment = null;
		}
		super.onDestroyView();
	}
}
