/*
 * Runs free-text searches over the question library, reusing the library layout with the search
 * bar shown and the right title button hidden. Nothing loads until the search icon is tapped.
 * onClick resets to page 0 and requests with the typed text; pull gestures re-read the text and
 * then refresh or load the next page. All results pass through updateView into the shared
 * questionList. The type label opens QuestionTypeSelectedActivity for a result; a chosen type
 * triggers initQuestionLibraryList, which queries by tag and type with no search text. Tapped rows
 * open BrowserQuestonActivity.
 */
package com.fenvorio.doctor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 问题专搜索界面
 */
public class QuestionLibrarySearchActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView research_resultId;
	private PulldownListView questionLibraryListView;
	private ImageView title_bar_left;
	private ImageView title_bar_right;
	private TextView title;
	private TextView questionType;
	private QuestionLibraryListAdapter adapter;

	private RelativeLayout question_rl_search;
	private EditText question_et_search;
	private ImageView question_iv_search;

	/**
	 * Re-read from the edit box before every request, so a load-more uses whatever text is in the
	 * box at that moment.
	 */
	private java.lang.String search = "";
	/**
	 * Page index for the current query; reset to 0 by the search icon and by refresh.
	 */
	private int pageNumber = 0;
	private boolean isRefresh = true;
	private List<QuestionBean> questionList;// 提问问题列表
	private QuestionTypeBean currentQuestionType;
	private final int REQUEST_QUESTION_TYPE = 101;
	private java.lang.String questionTypeId = "";// 问题类型
	/**
	 * Stays null until a type comes back through onActivityResult, which is also the only path
	 * that reads it.
	 */
	private java.lang.String questionTagId; // 问题标签
	private java.lang.String patientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_library);
		// patientId is passed on to the adapter, with the screen the library was opened from.
		patientId = getIntent().getStringExtra("patientId");
		initView();
	}

	private void updateView(QuestionListResultBean bean) {
		if (bean != null) {
			// Unlike the library screen, a refresh clears and refills the rows even when the page
			// is empty, so a search with no matches shows the empty view.
			if (isRefresh) {
				questionList.clear();
				questionList.addAll(bean.getQuestionList());
				adapter.notifyDataSetChanged();
			} else {
				questionList.addAll(bean.getQuestionList());
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void onStopList() {
		questionLibraryListView.stopRefresh();
		questionLibraryListView.stopLoadMore();
		questionLibraryListView.setRefreshTime("刚刚");
	}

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
		// The button is wired and then hidden, so this screen shows no search button in the title
		// bar.
		title_bar_right.setVisibility(View.GONE);

		// 显示搜索栏
		question_rl_search = (RelativeLayout) findViewById(R.id.question_rl_search);
		question_rl_search.setVisibility(View.VISIBLE);
		question_et_search = (EditText) findViewById(R.id.question_et_search);
		question_iv_search = (ImageView) findViewById(R.id.question_iv_search);
		question_iv_search.setOnClickListener(this);

		research_resultId = (ImageView) findViewById(R.id.no_research_resultId);
		questionType = (TextView) findViewById(R.id.questionType);
		questionType.setOnClickListener(clickListener);
		questionLibraryListView = (PulldownListView) findViewById(R.id.questionLibraryListView);
		questionLibraryListView.setPullLoadEnable(false);
		questionLibraryListView.setEmptyView(research_resultId);
		questionList = new ArrayList<QuestionBean>();
		adapter = new QuestionLibraryListAdapter(questionList,
				QuestionLibrarySearchActivity.this, getIntent().getStringExtra("Activity"), patientId);
		questionLibraryListView.setAdapter(adapter);
		questionLibraryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is not a data row, so position n maps to questionList index n
						// - 1.
						if (position >= 1) {
							QuestionBean bean = questionList.get(position - 1);
							Intent intent = new Intent(
									QuestionLibrarySearchActivity.this,
									BrowserQuestonActivity.class);
							intent.putExtra(
									"KEY_FROM_SOURCE",
									"QUESTION_LIST_ITEM");
							intent.putExtra("KEY_URL",
									bean.getUrl() + "&type=1");
							startActivity(intent);
						}

					}
				});
		questionLibraryListView
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

					@Override
					public void onRefresh() {
						isRefresh = true;
						pageNumber = 0;
						search = question_et_search.getText().toString();
						refreshOrLoadQuestionLibraryList();

					}

					@Override
					public void onLoadMore() {
						isRefresh = false;
						pageNumber++;
						search = question_et_search.getText().toString();
						refreshOrLoadQuestionLibraryList();

					}
				});
	}

	@Override
	public void onClick(View v) {
		// 重置页码数
		pageNumber = 0;
		isRefresh = true;
		if (v.getId() == R.id.question_iv_search) {
			search = question_et_search.getText().toString();
			refreshOrLoadQuestionLibraryList();
		}
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	public void changTatle() {

	}

	private void refreshOrLoadQuestionLibraryList() {
		// Sends "0" for both tag and type instead of the selected ids, so a text search does not
		// use the chosen type.
		QuestionLibraryAsyncTask task = new QuestionLibraryAsyncTask(
				QuestionLibrarySearchActivity.this, "0", "0", "0",
				java.lang.String.valueOf(pageNumber), search);
		// Shows the progress dialog on every search request, including those started by pull
		// gestures.
		task.setShowProgressDialog(true);
		task.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				// A failed load-more takes its page step back; for example, if page 2 fails,
				// pageNumber returns to 1 and the next load-more asks for page 2 again. The null
				// result then reaches updateView, which ignores it.
				if (bean == null && !isRefresh && pageNumber > 0) {
					pageNumber--;
				}
				updateView((QuestionListResultBean) bean);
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
				Intent intent = new Intent(QuestionLibrarySearchActivity.this,
						QuestionTypeSelectedActivity.class);
				// The chosen type returns through onActivityResult under the same request code.
				startActivityForResult(intent, REQUEST_QUESTION_TYPE);
			}
		}
	};

	private void initQuestionLibraryList() {
		isRefresh = true;
		pageNumber = 0;
		QuestionLibraryAsyncTask task = new QuestionLibraryAsyncTask(
				QuestionLibrarySearchActivity.this, "0", questionTagId,
				questionTypeId, java.lang.String.valueOf(pageNumber), "");
		// The progress dialog setting is not changed here, so the task's default applies.
		task.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				updateView((QuestionListResultBean) bean);
				onStopList();
			}
		});
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return with data under request code 101 changes the type filter;
		// anything else just reaches the superclass.
		if (requestCode == REQUEST_QUESTION_TYPE
				&& resultCode == Activity.RESULT_OK && data != null) {
			currentQuestionType = (QuestionTypeBean) data
					.getSerializableExtra("KEY_QUESTION_TYPE");
			if (currentQuestionType != null) {
				questionType
						.setText(currentQuestionType.getQuestionTypeName());
				questionTypeId = currentQuestionType.getId();
				questionTagId = currentQuestionType.getQuessionTagId();
				initQuestionLibraryList();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
