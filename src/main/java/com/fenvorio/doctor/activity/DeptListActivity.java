/*
 * Shows a searchable list of departments loaded by ReqDeptAsyncTask and filtered by a keyword the
 * user submits. onCreate reads the TITLE, GOTO and ComeActivity extras, builds the views, then
 * makes the first request. Each search or clear re-runs the request with the current keyword and
 * refills the shared lists, which the adapter renders. A tapped row either opens
 * PatientTeachDataActivity or FollowUpDataActivity, depending on GOTO, or hands its id and name
 * back to the caller as the activity result.
 */
package com.fenvorio.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.econindex.PatientTeachDataActivity;
import com.fenvorio.doctor.adapter.DeptAdapter;
import com.fenvorio.doctor.asynctask.ReqDeptAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DeptBean;
import com.fenvorio.doctor.bean.DeptListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

public class DeptListActivity extends BaseActivity {
	private TextView title;
	private ImageView back; // 返回
	private RelativeLayout rl_search; // 搜索
	private PulldownListView pull_list; // 列表
	private DeptAdapter deptadapter; // 科室适配器
	public List<DeptBean> lists; // 科室列表
	private ImageView resultId;
	private EditText et_searchname; // 搜索关键词
	private ImageView iv_clear; // 清空
	private String searchname = "";// 搜索条件
	private TextView tv_gosearch; // 开始搜索
	private String TITLE; // TextView 标题
	private String GOTO; // 点击条目后跳转的页面
	private String ComeActivity; // 来自哪个页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		// The extras must be read before initView runs, because initView uses TITLE to choose the
		// title and hint text.
		TITLE = getIntent().getStringExtra("TITLE");
		GOTO = getIntent().getStringExtra("GOTO");
		ComeActivity = getIntent().getStringExtra("ComeActivity");
		initView();
		// The first request goes out with searchname still at its initial empty value.
		ListAsyncTask();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setVisibility(View.VISIBLE);

		pull_list = (PulldownListView) findViewById(R.id.lv_pulldown);
		// Pull-to-refresh and load-more are both off, so the list reloads only through search or
		// clear.
		pull_list.setPullLoadEnable(false);
		pull_list.setPullRefreshEnable(false);
		resultId = (ImageView) findViewById(R.id.no_resultId);// 没有搜索结果
		pull_list.setEmptyView(resultId);
		et_searchname = (EditText) findViewById(R.id.et_searchname);
		et_searchname.addTextChangedListener(watcher);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		// With no TITLE extra the screen uses the department wording; otherwise it shows the given
		// title with the subject hint.
		if (TextUtils.isEmpty(TITLE)) {
			title.setText("选择科室");
			et_searchname.setHint("请输入科室名称");
		} else {
			title.setText(TITLE);
			et_searchname.setHint("请输入学科名称");
		}
		tv_gosearch = (TextView) findViewById(R.id.tv_gosearch);
		tv_gosearch.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);
		pull_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is shifted down by one before indexing lists, so position 1
				// maps to lists.get(0).
				DeptBean bean = lists.get(position - 1);
				// GOTO is matched against fixed strings; any other value, including null, takes
				// the last branch and returns a result.
				if ("PatientTeachDataActivity".equals(GOTO)) {
					Intent intent = new Intent(DeptListActivity.this,
							PatientTeachDataActivity.class);
					intent.putExtra("ComeActivity", ComeActivity);
					intent.putExtra("ID", bean.getDeptId());
					intent.putExtra("deptname", bean.getDeptName());
					startActivity(intent);
				} else if ("SFPlanDataActivity".equals(GOTO)) {
					Intent intent = new Intent(DeptListActivity.this,
							FollowUpDataActivity.class);
					intent.putExtra("ID", bean.getDeptId());
					intent.putExtra("deptname", bean.getDeptName());
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("ID", bean.getDeptId());
					intent.putExtra("deptname", bean.getDeptName());
					// A caller that started this screen for a result receives the chosen ID and
					// deptname here, and the screen closes.
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
		// The adapter holds this same list object, so later loads clear and refill it in place and
		// then notify the adapter. Assigning a new list would leave the adapter showing the old
		// one.
		lists = new ArrayList<DeptBean>();
		deptadapter = new DeptAdapter(DeptListActivity.this, lists);
		pull_list.setAdapter(deptadapter);

	}

	/**
	 * 列表接口
	 * */
	private void ListAsyncTask() {
		ReqDeptAsyncTask aysnc = new ReqDeptAsyncTask(DeptListActivity.this,
				searchname);
		aysnc.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				// A null result leaves the current rows unchanged.
				DeptListBean bean = (DeptListBean) result;
				if (bean != null) {
					List<DeptBean> beans = bean.getDeptList();
					// A null or empty department list clears the rows, so the no-result image
					// shows.
					if (beans != null && beans.size() > 0) {
						lists.clear();
						lists.addAll(beans);
						deptadapter.notifyDataSetChanged();
					} else {
						lists.clear();
						deptadapter.notifyDataSetChanged();
					}
				}
				super.onComplete(result);
			}
		});
		aysnc.execute();
	}

	private OnClickListener clickListener = new OnClickListener() { // 监听上面按钮

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_gosearch) {
				// The keyword is taken only when search is tapped; typing alone does not trigger a
				// request.
				searchname = et_searchname.getText().toString();
				ListAsyncTask();
			} else if (v == iv_clear) {
				// Setting empty text fires onTextChanged, which makes the clear icon visible. It
				// is hidden on the next line, so that order matters.
				et_searchname.setText("");
				searchname = "";
				iv_clear.setVisibility(View.GONE);
				ListAsyncTask();
			}
		}
	};

	/**
	 * 监听
	 */
	private TextWatcher watcher = new TextWatcher() {
		// Any change, including clearing the field to empty, shows the clear icon.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 文本改变显示垃圾箱
			iv_clear.setVisibility(View.VISIBLE);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Left empty; this screen does all of its setup in onCreate and initView.
	 */
	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {

	}

}
