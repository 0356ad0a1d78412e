/*
 * Shows the doctor's own questions in a pull-down list and opens a tapped question in
 * BrowserQuestonActivity. onCreate sends a first QuestionExtendAsyncTask, and later pulls go
 * through QusetionExtendTask. Both requests pass their result to updateExtendView and then stop
 * the list's refresh and load-more indicators. The pull listener sets mypageNumber and myisRefresh
 * before each request, and they are read again when the reply arrives. Together they decide which
 * page is asked for and whether its rows replace or extend myQuestions.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.QuestionMyselfAdapter;
import com.fenvorio.doctor.asynctask.QuestionExtendAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

public class QuestionMyselfActivity extends BaseActivity implements View.OnClickListener {

	private PulldownListView myQuestionListView;

	/**
	 * Page index sent to the server as text; the pull-down listener resets it to 0 and load-more
	 * raises it by one.
	 */
	private int mypageNumber = 0;

	/**
	 * True means the next reply replaces the shown rows, false means it is appended; it starts
	 * true so the first load in onCreate fills the empty list.
	 */
	private boolean myisRefresh = true;

	private QuestionMyselfAdapter myquestionadapter;

	private List<QuestionBean> myQuestions;

	private String ComeActivity;

	private ImageView iv_title_back, research_resultId;

	private TextView cernn_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_extend);
		// Read before initView because the adapter is constructed with this value.
		ComeActivity = getIntent().getStringExtra("Activity");
		initView();
		setListener();
		QuestionExtendAsyncTask questioTask = new QuestionExtendAsyncTask(this, mypageNumber + "", "0");
		questioTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				super.onComplete(bean);
				updateExtendView((QuestionListResultBean) bean);
				onStopMyQuestionList();
			}

		});
		// Unlike QusetionExtendTask, this first request does not call setShowProgressDialog, so
		// the task's own setting applies.
		questioTask.execute();
	}

	private void QusetionExtendTask() {
		QuestionExtendAsyncTask questioTask = new QuestionExtendAsyncTask(this, mypageNumber + "", "0");
		// Requests started by pulling run without the progress dialog, leaving the list's header
		// or footer as the only indicator.
		questioTask.setShowProgressDialog(false);
		questioTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				super.onComplete(bean);
				updateExtendView((QuestionListResultBean) bean);
				onStopMyQuestionList();
			}

		});
		questioTask.execute();
	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		myQuestionListView = (PulldownListView) findViewById(R.id.myQuestionListView);
		research_resultId = (ImageView) findViewById(R.id.no_research_resultId);
		// Load-more is switched off on the list here.
		myQuestionListView.setPullLoadEnable(false);
		// The no_research_resultId image takes the list's place while the adapter has no rows.
		myQuestionListView.setEmptyView(research_resultId);
		myQuestions = new ArrayList<QuestionBean>();
		myquestionadapter = new QuestionMyselfAdapter(this, myQuestions, ComeActivity);
		myQuestionListView.setAdapter(myquestionadapter);
		myQuestionListView.setVisibility(View.VISIBLE);
		iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
		cernn_text = (TextView) findViewById(R.id.tv_cernn_text);
		cernn_text.setText(getString(R.string.myQuestion));

		iv_title_back.setVisibility(View.VISIBLE);

		iv_title_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setListener() {
		super.setListener();
		myQuestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-down header
				if (position >= 1) {
					// Rows in myQuestions start one below the header, so position 3 opens
					// myQuestions.get(2).
					QuestionBean bean = myQuestions.get(position - 1);
					Intent intent = new Intent(QuestionMyselfActivity.this, BrowserQuestonActivity.class);
					intent.putExtra("KEY_FROM_SOURCE", "QUESTION_LIST_ITEM");
					// The type value is appended to the question's URL as an extra query parameter
					// before it is handed to the browser screen.
					intent.putExtra("KEY_URL", bean.getUrl() + "&type=" + "1");
					startActivity(intent);
				}
			}
		});
		myQuestionListView.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				mypageNumber = 0;
				myisRefresh = true;
				QusetionExtendTask();
			}

			@Override
			public void onLoadMore() {
				mypageNumber++;
				myisRefresh = false;
				QusetionExtendTask();
			}
		});
	}

	private void updateExtendView(QuestionListResultBean bean) {
		if (bean != null) {
			List<QuestionBean> list = bean.getQuestionList();
			// On refresh, a null or empty page leaves the rows already shown in place instead of
			// clearing them.
			if (myisRefresh) {
				if (list != null && list.size() > 0) {
					myQuestions.clear();
					myQuestions.addAll(list);
					myquestionadapter.notifyDataSetChanged();
				}
			} else {
				if (list != null && list.size() > 0) {
					// On load-more, the new page goes after the rows already shown.
					myQuestions.addAll(list);
					myquestionadapter.notifyDataSetChanged();
				}
			}
		}

	}

	private void onStopMyQuestionList() {
		// Both indicators are stopped because the same completion path serves refresh and
		// load-more.
		myQuestionListView.stopRefresh();
		myQuestionListView.stopLoadMore();
	}

}
