/*
 * Shows a pull-to-refresh list of follow-up questions (追问列表). onCreate builds the list view and an
 * adapter over the shared extendedQuestions list, then loads page 0. Pull gestures set
 * extendpageNumber and extendisRefresh and call QuestionExtendTask. Every load completion goes
 * through updateExtendView and then onStopExtendList. Tapping a row saves its index and bean and
 * opens BrowserQuestonActivity; each later onResume fetches that one question again and copies its
 * read and new flags back into its row.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ExtendQuestionAdapter;
import com.fenvorio.doctor.asynctask.QuestionExtendAsyncTask;
import com.fenvorio.doctor.asynctask.QuestionOneItemAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 追问列表界面
 */
public class QuestionExtendActivity extends BaseActivity implements View.OnClickListener {

	private PulldownListView extendedQuestionListView;

	private List<QuestionBean> extendedQuestions;

	private ExtendQuestionAdapter exendquestionadapter;// 追问问题列表

	/**
	 * Page index sent as a string with each request; refresh resets it to 0 and load-more adds
	 * one.
	 */
	private int extendpageNumber = 0;

	/**
	 * Tells updateExtendView whether to replace the rows (true) or append the page to them
	 * (false).
	 */
	private boolean extendisRefresh = true;

	private ImageView iv_title_back;

	private TextView cernn_text;

	private ImageView research_result;

	/**
	 * Question most recently tapped, kept so onResume can fetch its current state.
	 */
	private QuestionBean bean;

	/**
	 * Becomes true on the first row tap and is never cleared, so every later resume fetches the
	 * last tapped question again.
	 */
	private boolean Checkitem = false;

	/**
	 * Adapter index of the tapped row, already shifted down by one from the list view position.
	 */
	protected int positions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_extend);
		initView();
		setListener();

		// Unlike QuestionExtendTask, this first load leaves the task's progress dialog setting
		// unchanged.
		QuestionExtendAsyncTask questioTask = new QuestionExtendAsyncTask(this, extendpageNumber + "");
		questioTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				updateExtendView((QuestionListResultBean) bean);
				onStopExtendList();
			}
		});
		questioTask.execute();

	}

	/**
	 * Also runs right after onCreate, but Checkitem is still false then, so the first resume does
	 * nothing.
	 */
	protected void onResume() {
		super.onResume();
		// 更新单个提问项
		if (Checkitem) {
			if (bean != null) {
				QuestionOneItemAsyckTask asybcTask = new QuestionOneItemAsyckTask(this, bean.getId());
				asybcTask.setShowProgressDialog(false);
				asybcTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean asyckBean) {
						super.onComplete(asyckBean);
						QuestionBean questionBean = (QuestionBean) asyckBean;
						// A failed fetch leaves the row as it was.
						if (questionBean == null) {
							return;
						}
						// Only the two flags are copied onto the row at the saved index; its other
						// fields keep the values from the last list load.
						exendquestionadapter.getExtendedQuestions().get(positions)
								.setDoctorreadEnable(questionBean.isDoctorreadEnable());
						exendquestionadapter.getExtendedQuestions().get(positions)
								.setNewFlag(questionBean.isNewFlag());
						exendquestionadapter.notifyDataSetChanged();
					}
				});
				asybcTask.execute();
			}
		}
	}

	//处理返回处理加载
	private void QuestionExtendTask() {
		QuestionExtendAsyncTask questioTask = new QuestionExtendAsyncTask(this, extendpageNumber + "");
		questioTask.setShowProgressDialog(false);
		questioTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				updateExtendView((QuestionListResultBean) bean);
				onStopExtendList();
			}
		});
		questioTask.execute();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		research_result = (ImageView) findViewById(R.id.no_research_resultId);
		extendedQuestionListView = (PulldownListView) findViewById(R.id.extendedQuestionListView);
		extendedQuestionListView.setPullLoadEnable(false);
		extendedQuestionListView.setEmptyView(research_result);
		extendedQuestions = new ArrayList<QuestionBean>();
		// The adapter holds the same list instance that updateExtendView clears and fills, so rows
		// change only through that list followed by notifyDataSetChanged.
		exendquestionadapter = new ExtendQuestionAdapter(this, extendedQuestions, extendedQuestionListView);
		extendedQuestionListView.setAdapter(exendquestionadapter);
		extendedQuestionListView.setVisibility(View.VISIBLE);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		cernn_text = (TextView) findViewById(R.id.tv_cernn_text);
		cernn_text.setText(getString(R.string.question_exend));
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_title_back) {
			this.finish();
		}
	}

	@Override
	public void setListener() {
		super.setListener();
		// 进入详情列表界面
		extendedQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳入
				if (position >= 1) {
					positions = position - 1;
					bean = extendedQuestions.get(position - 1);
					Intent intent = new Intent(QuestionExtendActivity.this, BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
					intent.putExtra("KEY_URL", bean.getUrl() + "&type=1");
					startActivity(intent);
					Checkitem = true;
				}
			}
		});

		extendedQuestionListView.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				extendpageNumber = 0;
				extendisRefresh = true;
				QuestionExtendTask();

			}

			@Override
			public void onLoadMore() {
				extendpageNumber++;
				extendisRefresh = false;
				QuestionExtendTask();

			}
		});

	}

	private void updateExtendView(QuestionListResultBean bean) {
		if (bean != null) {
			List<QuestionBean> list = bean.getQuestionList();
			// On refresh, a null or empty page keeps the current rows; for example, a refresh that
			// returns no questions leaves the previous ten rows shown.
			if (extendisRefresh) {
				if (list != null && list.size() > 0) {
					extendedQuestions.clear();
					extendedQuestions.addAll(list);
					exendquestionadapter.notifyDataSetChanged();
				}
			}

			else {
				extendedQuestions.addAll(list);
				exendquestionadapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Stops both indicators, whichever gesture started the request.
	 */
	private void onStopExtendList() {
		extendedQuestionListView.stopRefresh();
		extendedQuestionListView.stopLoadMore();
	}

	@Override
	public void changTatle() {

	}

}
