/*
 * Shows the details of one follow-up plan: department, supporting unit, an optional base date, and
 * an expandable list of plan groups whose children open in BrowserActivity. onCreate reads the
 * intent extras, builds the views and the shared `plans` list in initView, then starts one
 * FollowUpToMeAsyncTask with the plan id and patient id. Its callback fills the header texts and
 * appends to `plans`, which the adapter reads. When `show` is true and `beUSe` is "0", tapping
 * tv_goto sends a second FollowUpToMeAsyncTask with only the plan id. A success reply broadcasts
 * ACTION_UPDATE_MY_FOLLOWUP_LIST and closes the screen.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.FollowUpExpandableAdapter;
import com.fenvorio.doctor.asynctask.FollowUpToMeAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.FollowUPBean;
import com.fenvorio.doctor.bean.FollowUPList;
import com.fenvorio.doctor.bean.FollowUPPlanBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是：随访计划方案详情
 * 
 */
public class FollowUpDataToMeActivity extends BaseActivity {

	private ImageView back;
	private TextView title;
	private ExpandableListView el_plan;
	private FollowUpExpandableAdapter adapter;
	private java.lang.String key_title, followUpPlanId, deptname, supports, joinDate;
	private List<FollowUPList> plans;
	private TextView tv_dept, tv_address, tv_info, tv_goto;
	private java.lang.String patientId;
	private java.lang.String beUSe; // 0为未被选1为已被选
	/**
	 * From the "show" extra, default false; it decides whether tv_goto is visible and is also
	 * passed to adapter.showFalg.
	 */
	private boolean show;
	/**
	 * Assigned as a field initializer, so it already exists when initView attaches it. tv_goto
	 * only receives it when `beUSe` is "0".
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_goto) {
				FollowUpSaveAsyncTask();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before initView because it uses key_title, show, beUSe and patientId
		// to set up the title, the button and the adapter.
		setContentView(R.layout.activity_sfplan_patient_item);
		key_title = getIntent().getStringExtra("key_title");
		followUpPlanId = getIntent().getStringExtra("followUpPlanId");
		patientId = getIntent().getStringExtra("patientId");
		beUSe = getIntent().getStringExtra("beUSe");
		show = getIntent().getBooleanExtra("show", false);
		// A missing or empty patient id becomes "", so the request receives a non-null value and
		// every later TextUtils.isEmpty check sees the no-patient case.
		if (TextUtils.isEmpty(patientId)) {
			patientId = "";
		}
		initView();
		FollowUpAsyncTask();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 功能：加载随访方案详情
	 */
	private void FollowUpAsyncTask() {
		FollowUpToMeAsyncTask followUpAsyncTask = new FollowUpToMeAsyncTask(
				FollowUpDataToMeActivity.this, followUpPlanId, patientId);
		followUpAsyncTask.setShowProgressDialog(true);
		followUpAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean result) {
				// On a null reply the header and list stay as initView left them.
				if (result != null) {
					FollowUPPlanBean followUPPlanBean = (FollowUPPlanBean) result;
					deptname = followUPPlanBean.getDeptName();
					supports = followUPPlanBean.getSupports();
					tv_dept.setText(Html
							.fromHtml("<font color=gray>科室：</font>" + deptname));
					tv_address.setText(Html
							.fromHtml("<font color=gray>支持单位：</font>"
									+ supports));
					// Without a patient the base-date row is hidden, matching initView, which
					// turns off time display in the adapter for the same case.
					if (TextUtils.isEmpty(patientId)) {
						tv_info.setVisibility(View.GONE);
					} else {
						joinDate = followUPPlanBean.getJoinDate();
						tv_info.setText(Html
								.fromHtml("<font color=gray>基准日期：</font>"
										+ joinDate));
					}

					// The list is appended to rather than cleared; this load only runs once, from
					// onCreate.
					plans.addAll(followUPPlanBean.getPlanList());
					adapter.notifyDataSetChanged();
					// Every group is expanded so all children are visible. Together with the
					// group-click listener below, the groups cannot be collapsed by the user.
					for (int i = 0; i < plans.size(); i++) {
						el_plan.expandGroup(i);
					}
				}
			}
		});
        followUpAsyncTask.execute();
	}
	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		
		title.setText(key_title);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		
		tv_dept = (TextView) findViewById(R.id.tv_dept);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_info = (TextView) findViewById(R.id.tv_info);
		tv_goto = (TextView) findViewById(R.id.tv_goto);
		if (show) {
			tv_goto.setVisibility(View.VISIBLE);
			// "1" shows the already-chosen label on a gray background with no click listener. "0"
			// makes the button clickable. Any other value leaves it visible with its layout text
			// and no listener.
			if ("1".equals(beUSe)) {
				tv_goto.setText("已选为我的方案");
				tv_goto.setBackgroundResource(R.color.bg_gray);
			} else if ("0".equals(beUSe)) {
				tv_goto.setOnClickListener(clickListener);
			}

		} else {
			tv_goto.setVisibility(View.INVISIBLE);
		}
		el_plan = (ExpandableListView) findViewById(R.id.el_plan);
		plans = new ArrayList<FollowUPList>();
		adapter = new FollowUpExpandableAdapter(this, plans);

		if (TextUtils.isEmpty(patientId)) {
			adapter.showTime(false);
		} else {
			adapter.showTime(true);
		}
		adapter.showFalg(show);
		el_plan.setAdapter(adapter);
		el_plan.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The child is looked up through `plans` by group, then child position. Its name
				// and url are passed to BrowserActivity.
				FollowUPBean childBean = plans.get(groupPosition)
						.getFollowUpPlanConsistList().get(childPosition);
				Intent intent = new Intent(FollowUpDataToMeActivity.this,
						BrowserActivity.class);
				intent.putExtra("KEY_FROM_SOURCE", "FOLLOWUP");
				intent.putExtra("key_title", childBean.getConsistName());
				intent.putExtra("KEY_URL", childBean.getUrl());
				startActivity(intent);
				return true;
			}
		});
		el_plan.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes the tap, so groups stay in the expanded state set after
				// loading.
				return true;
			}
		});
	}

	/**
	 * 功能：方案添加
	 */
	private void FollowUpSaveAsyncTask() {
		// Built with only the plan id, unlike the load call, which also passes patientId.
		FollowUpToMeAsyncTask followUpSaveAsyncTask = new FollowUpToMeAsyncTask(
				FollowUpDataToMeActivity.this, followUpPlanId);
		followUpSaveAsyncTask.setShowProgressDialog(true);
		followUpSaveAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				if (result != null) {
					// The server's message is toasted for any non-null reply, whether or not it
					// reports success.
					showToast(FollowUpDataToMeActivity.this, result.getContent(),Toast.LENGTH_SHORT);
					// Success is the string "true". On success the broadcast lets a listening list
					// reload before this screen closes.
					if ("true".equals(result.getSuccess())) {
						// 发广播
						Intent intent = new Intent("ACTION_UPDATE_MY_FOLLOWUP_LIST");
						sendBroadcast(intent);
						finish();
					}
				}
			}
		});
		
		followUpSaveAsyncTask.execute();
	}

	@Override
	public void changTatle() {
	}

	@Override
	protected void initSingleLogic() {
	}

}
