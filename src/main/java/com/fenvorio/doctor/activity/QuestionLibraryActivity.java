/*
 * Lists library questions filtered by the type and tag from the KEY_QUESTION_TYPE extra. onCreate
 * reads the extras, builds the views, then initQuestionLibraryList loads page 0 with a progress
 * dialog. Pull gestures change pageNumber and isRefresh and call refreshOrLoadQuestionLibraryList,
 * which loads without a dialog. Both load paths hand results to updateView, which replaces or
 * appends rows in the shared questionList. The search button opens QuestionLibrarySearchActivity
 * and forwards the "Activity" and "patientId" extras; the back arrow and the type label both close
 * the screen.
 */
package com.fenvorio.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.QuestionLibraryListAdapter;
import com.fenvorio.doctor.asynctask.QuestionLibraryAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.bean.QuestionTypeBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

public class QuestionLibraryActivity extends BaseActivity {

	private ImageView research_resultId;
	private PulldownListView questionLibraryListView;
	private ImageView title_bar_left;
	private ImageView title_bar_right;
	private TextView title;
	private TextView questionType;
	private QuestionLibraryListAdapter adapter;
	/**
	 * Page index sent as a string; refresh and initial load reset it to 0 and load-more adds one.
	 */
	private int pageNumber = 0;
	private boolean isRefresh = true;
	private List<QuestionBean> questionList;// 提问问题列表
	private QuestionTypeBean currentQuestionType;
	/**
	 * onActivityResult checks this request code before it reads a new question type.
	 */
	private final int REQUEST_QUESTION_TYPE = 101;
	/**
	 * Both ids default to empty strings, so without a type extra the request carries empty type
	 * and tag ids.
	 */
	private java.lang.String questionTypeId = "";// 问题类型
	private java.lang.String questionTagId = "";// 问题标签
	private java.lang.String typename;// 问题类型名称
	/**
	 * Passed to the adapter and forwarded unchanged to the search screen.
	 */
	private java.lang.String ComeActivity; // 判断是哪个界面进入的
	private java.lang.String patientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_library);
		ComeActivity = getIntent().getStringExtra("Activity");
		patientId = getIntent().getStringExtra("patientId");

		// Without this extra, typename stays null, and the type label in initView shows no text.
		currentQuestionType = (QuestionTypeBean) getIntent().getSerializableExtra("KEY_QUESTION_TYPE");
		if (currentQuestionType != null) {
			questionTypeId = currentQuestionType.getId();
			questionTagId = currentQuestionType.getQuessionTagId();
			typename = currentQuestionType.getQuestionTypeName();
		}
		// initView must run before the first load, because the load's callback uses the adapter
		// and the list view that initView creates.
		initView();
		initQuestionLibraryList();
	}

	private void updateView(QuestionListResultBean bean) {
		if (bean != null) {
			List<QuestionBean> list = bean.getQuestionList();
			// On refresh, an empty page clears the rows so the empty view appears; on load-more,
			// an empty page changes nothing. For example, if page 3 comes back empty, the 30 rows
			// already shown stay.
			if (isRefresh) {
				if (list != null && list.size() > 0) {
					questionList.clear();
					questionList.addAll(list);
					adapter.notifyDataSetChanged();
				} else {
					// 为空时清空数组，提示为空
					questionList.clear();
					adapter.notifyDataSetChanged();
				}
			}

			else {
				if (list != null && list.size() > 0) {
					questionList.addAll(bean.getQuestionList());
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void onStopList() {
		questionLibraryListView.stopRefresh();
		questionLibraryListView.stopLoadMore();
		// The refresh-time label is set to a fixed text rather than a timestamp.
		questionLibraryListView.setRefreshTime("刚刚");
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		title.setText(getString(R.string.questionLibraryStr));
		title_bar_left = (ImageView) findViewById(R.id.iv_title_back);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setImageResource(R.drawable.back);
		title_bar_left.setOnClickListener(clickListener);
		title_bar_right = (ImageView) findViewById(R.id.iv_title_right);
		title_bar_right.setVisibility(View.VISIBLE);
		title_bar_right.setOnClickListener(clickListener);
		title_bar_right.setImageResource(R.drawable.btn_search_selector);
		research_resultId = (ImageView) findViewById(R.id.no_research_resultId);
		questionType = (TextView) findViewById(R.id.questionType);
		questionType.setVisibility(View.VISIBLE);
		questionType.setText(typename);
		questionType.setOnClickListener(clickListener);
		questionLibraryListView = (PulldownListView) findViewById(R.id.questionLibraryListView);
		questionLibraryListView.setPullLoadEnable(false);
		questionLibraryListView.setEmptyView(research_resultId);
		questionLibraryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a data row, so position n maps to questionList index n - 1.
				if (position >= 1) {
					QuestionBean bean = questionList.get(position - 1);
					Intent intent = new Intent(QuestionLibraryActivity.this, BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
					intent.putExtra("KEY_URL", bean.getUrl() + "&type=1");
					startActivity(intent);
				}
			}
		});
		questionLibraryListView.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				isRefresh = true;
				pageNumber = 0;
				refreshOrLoadQuestionLibraryList();

			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				pageNumber++;
				refreshOrLoadQuestionLibraryList();

			}
		});
		// The list and adapter are created after the listeners are set but before any load starts,
		// so every callback finds them.
		questionList = new ArrayList<QuestionBean>();
		adapter = new QuestionLibraryListAdapter(questionList, QuestionLibraryActivity.this, ComeActivity, patientId);
		questionLibraryListView.setAdapter(adapter);
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {

	}

	private void refreshOrLoadQuestionLibraryList() {
		// The last argument is the search text, left empty here, so results are filtered only by
		// tag and type for the requested page.
		QuestionLibraryAsyncTask task = new QuestionLibraryAsyncTask(QuestionLibraryActivity.this, "0", questionTagId,
				questionTypeId, java.lang.String.valueOf(pageNumber), "");
		task.setShowProgressDialog(false);
		task.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				// A null result skips updateView, and a failed load-more takes its page step back.
				if (bean != null) {
					updateView((QuestionListResultBean) bean);
				} else if (!isRefresh && pageNumber > 0) {
					pageNumber--;
				}
				// Runs whether or not the load succeeded, so the pull indicators always stop.
				onStopList();

			}
		});
		task.execute();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == title_bar_left) {
				finish();
			} else if (view == questionType) {
				finish();
			} else if (view == title_bar_right) {
				Intent intent = new Intent(QuestionLibraryActivity.this, QuestionLibrarySearchActivity.class);
				// The search screen gets the same origin and patient extras, so its adapter
				// behaves like this one.
				intent.putExtra("Activity", ComeActivity);
				intent.putExtra("patientId", patientId);
				startActivity(intent);
			}
		}
	};

	private void initQuestionLibraryList() {
		// Resetting to a refresh at page 0 makes the result replace the rows instead of appending
		// to them.
		isRefresh = true;
		pageNumber = 0;
		QuestionLibraryAsyncTask task = new QuestionLibraryAsyncTask(QuestionLibraryActivity.this, "0", questionTagId,
				questionTypeId, java.lang.String.valueOf(pageNumber), "");
		task.setShowProgressDialog(true);
		task.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				// Unlike the pull path, a null result is passed straight in; updateView ignores
				// it.
				updateView((QuestionListResultBean) bean);
				onStopList();
			}
		});
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return with data under request code 101 changes the filter; anything
		// else just reaches the superclass.
		if (requestCode == REQUEST_QUESTION_TYPE && resultCode == Activity.RESULT_OK && data != null) {
			currentQuestionType = (QuestionTypeBean) data.getSerializableExtra("KEY_QUESTION_TYPE");
			if (currentQuestionType != null) {
				questionType.setText(currentQuestionType.getQuestionTypeName());
				questionTypeId = currentQuestionType.getId();
				questionTagId = currentQuestionType.getQuessionTagId();
				initQuestionLibraryList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
