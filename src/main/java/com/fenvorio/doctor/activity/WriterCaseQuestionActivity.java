/*
 * Shows a paged, searchable list of questionnaires and lets the user toggle rows to pick several,
 * then submits the picked ids together with the record and patient ids from the launching intent.
 * onCreate reads the extras and filters, initView wires the views, and QuestionAsyckTask fetches a
 * page whose result updateView either swaps in or appends, driven by the shared Refresh flag and
 * page counter. Tapping a row flips that bean's onclick flag, and the add button joins the flagged
 * ids into quesstionIds before CheckLoginOffDialog asks whether to send to the patient and runs
 * the add task. The search button's label also records whether a category filter is active.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ProjectQuestionsAdapter;
import com.fenvorio.doctor.asynctask.QuestionWriterCaseAddAsyckTask;
import com.fenvorio.doctor.asynctask.WriterCaseQuestionAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.bean.QuestionTypeBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

public class WriterCaseQuestionActivity extends BaseActivity {

	private TextView tv_question_add, tv_question_out, tv_show_search, tv_gosearch;
	private ImageView back,iv_clear,emptyView;
	private TextView title, right;

	private EditText et_search;

	private List<QuestionBean> questions;

	/**
	 * Wraps the same list instance held in questions, so the list must be changed in place and the
	 * adapter notified afterwards, never replaced.
	 */
	private ProjectQuestionsAdapter Adapter;

	/**
	 * quesstionIds is filled by the add button's click handler just before the dialog opens, and
	 * both dialog callbacks read it from here.
	 */
	private String BCid, patientid, quesstionIds,gatherDate;
	/**
	 * 分页返回的List 相关
	 */
	private PulldownListView pll_questions;

	/**
	 * 分类的请求码
	 */
	private final int REQUEST_QUESTION_TYPE = 110;
	/**
	 * 刷新的标志 true 刷新 false 加载下一页
	 */
	private boolean Refresh = true;

	/**
	 * 当前页码及每一页的展示条数
	 */
	private int page = 0;
	private final int PAGE_SIZE = 10;

	/**
	 * 当前选中的问卷分类
	 */
	private QuestionTypeBean currentQuestionType;
	/**
	 * 搜索条件：条件ID
	 */
	private String questionname = "", type = "", questionTypeId = "",
			questionTagId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initView, because initView looks up every view with
		// findViewById.
		setContentView(R.layout.activity_writercase_question);
		BCid = getIntent().getStringExtra("BCid");
		patientid = getIntent().getStringExtra("patientid");
		type = getIntent().getStringExtra("type");
		gatherDate = getIntent().getStringExtra("gatherDate");
		currentQuestionType = (QuestionTypeBean) getIntent()
				.getSerializableExtra("KEY_QUESTION_TYPE");
		// With no category extra, questionTypeId and questionTagId stay "", so the first request
		// carries no category filter.
		if (currentQuestionType != null) {
			questionTypeId = currentQuestionType.getId();
			questionTagId = currentQuestionType.getQuessionTagId();
		}
		initView();
		QuestionAsyckTask(true);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Builds the request from the current name, page, tag and type fields, so callers set page and
	 * Refresh first; Show only decides whether a progress dialog appears.
	 */
	private void QuestionAsyckTask(boolean Show) {
		WriterCaseQuestionAsyckTask asyckTask = new WriterCaseQuestionAsyckTask(
				this, questionname, page, questionTagId, questionTypeId);
		asyckTask.setShowProgressDialog(Show);
		asyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

			@Override
			public void onComplete(BaseBean bean) {
				QuestionListResultBean listResultBean = (QuestionListResultBean) bean;
				updateView(listResultBean);
				// The add button is clickable only while the list holds rows; its height is
				// matched to the out button each time because setBackgroundResource swaps the
				// drawable.
				if (questions.size() > 0) {
					tv_question_add
							.setBackgroundResource(R.drawable.button_yellow);
					tv_question_add.setPadding(10, 10, 10, 10);
					tv_question_add
							.setHeight(tv_question_out.getHeight());
					tv_question_add.setClickable(true);
				} else {
					tv_question_add
							.setBackgroundResource(R.drawable.button_gray_shape);
					tv_question_add.setPadding(10, 10, 10, 10);
					tv_question_add
							.setHeight(tv_question_out.getHeight());
					tv_question_add.setClickable(false);
				}
				super.onComplete(bean);
			}
		});

		asyckTask.execute();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (TextView) findViewById(R.id.tv_title_right);
		right.setText("分类");
		right.setOnClickListener(clickListener);
		right.setVisibility(View.GONE);
		title.setText(R.string.title_project_plan_question);
		// 控件赋值
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		pll_questions = (PulldownListView) findViewById(R.id.pll_questions);
		tv_question_add = (TextView) findViewById(R.id.tv_question_add);
		tv_question_out = (TextView) findViewById(R.id.tv_question_out);
		et_search = (EditText)findViewById(R.id.writer_et_search);
		et_search.addTextChangedListener(watcher);
		iv_clear = (ImageView)findViewById(R.id.iv_clear);
		tv_gosearch = (TextView)findViewById(R.id.tv_gosearch);
		tv_show_search = (TextView)findViewById(R.id.tv_show_search);
		emptyView = (ImageView)findViewById(R.id.no_iv_resultId);
		// Load-more stays off until a refresh response reports more than PAGE_SIZE records.
		pll_questions.setPullLoadEnable(false);
		pll_questions.setEmptyView(emptyView);
		tv_question_add.setOnClickListener(clickListener);
		tv_question_out.setOnClickListener(clickListener);
		tv_gosearch.setOnClickListener(clickListener);
		iv_clear.setOnClickListener(clickListener);
		questions = new ArrayList<QuestionBean>();
		Adapter = new ProjectQuestionsAdapter(this, questions);
		pll_questions.setAdapter(Adapter);
		pll_questions
				.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

					@Override
					public void onRefresh() {
						Refresh = true;
						// A refresh restarts from page 0, while load-more resends the page value
						// updateView last stored from the server response, unchanged.
						page = 0;
						QuestionAsyckTask(false);
					}

					@Override
					// 上啦加载
					public void onLoadMore() {
						Refresh = false;
						QuestionAsyckTask(false);
					}
				});
		pll_questions
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 第 0 项为下拉头部
						if (position >= 1) {
							QuestionBean bean = questions.get(position - 1);
							if (bean.isOnclick()) {
								bean.setOnclick(false);
							} else{
								bean.setOnclick(true);
							}
							Adapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Both choices start the same add task and differ only in the third argument, "true" for send
	 * and "false" for not. A successful reply shows its message and finishes with RESULT_CANCELED,
	 * while a failed one only shows the toast and keeps the screen open.
	 */
	private void CheckLoginOffDialog() {
		DialogUtil dialogUtil = new DialogUtil(this);
		dialogUtil.ShowDialog("发送给患者？", "发送", "不发送");
		dialogUtil.setLinstionner(new DialogLinstionner() {

			@Override
			public void DialogOk() {
				QuestionWriterCaseAddAsyckTask addAsyckTask = new QuestionWriterCaseAddAsyckTask(
						patientid, quesstionIds, "true", BCid,type,gatherDate);
				addAsyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean bean) {
						showToast(WriterCaseQuestionActivity.this,
								bean.getContent(), 0);
						if ("true".equals(bean.getSuccess())) {
							Intent intent=new Intent();
							setResult(RESULT_CANCELED, intent);
							finish();
						}
					}
				});
				addAsyckTask.execute();
			}

			@Override
			public void DialogOUT() {
				QuestionWriterCaseAddAsyckTask addAsyckTask = new QuestionWriterCaseAddAsyckTask(
						patientid, quesstionIds, "false", BCid,type,gatherDate);
				addAsyckTask.setCompleteListener(new AsyncTaskCompleteListener() {

					@Override
					public void onComplete(BaseBean bean) {
						showToast(WriterCaseQuestionActivity.this,
								bean.getContent(), 0);
						if ("true".equals(bean.getSuccess())) {
							Intent intent=new Intent();
							setResult(RESULT_CANCELED, intent);
							finish();
						}
					}
				});
				addAsyckTask.execute();
			}
		});
	}

	/**
	 * Both pull indicators are stopped first so either kind of request ends its spinner.
	 * Integer.valueOf throws NumberFormatException if records or page is not numeric.
	 */
	private void updateView(QuestionListResultBean listBean) {

		pll_questions.stopLoadMore();
		pll_questions.stopRefresh();

		if (Refresh) {
			questions.clear();
			questions.addAll(listBean.getQuestionList());
			Adapter.notifyDataSetChanged();
			int records = Integer.valueOf(listBean.getRecords());
			page = Integer.valueOf(listBean.getPage());
			// For example, 25 records is more than 10, so load-more is enabled. Appending never
			// turns it off again, so it stays on until the next refresh.
			if (records > PAGE_SIZE) {
				pll_questions.setPullLoadEnable(true);
			} else {
				pll_questions.setPullLoadEnable(false);
			}
		} else {
			// Load-more results are added after the rows already shown, and row selections are
			// kept.
			questions.addAll(listBean.getQuestionList());
			Adapter.notifyDataSetChanged();
			page = Integer.valueOf(listBean.getPage());
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == back) {
				finish();
			}else if (v == right) {
				Intent intent = new Intent(WriterCaseQuestionActivity.this,
						QuestionTypeSelectedActivity.class);
				startActivityForResult(intent, REQUEST_QUESTION_TYPE);
			} else if (v == tv_question_out) {
				finish();
			} else if (v == iv_clear) {		// 清除搜索框
				// setText("") fires onTextChanged, which shows the clear icon again, so hiding it
				// has to come after this line.
				et_search.setText("");
				iv_clear.setVisibility(View.GONE);
			} else if (v ==  tv_question_add) {	// 发送调查表
				// Selected ids are joined with commas and the last comma is dropped: picked ids 3
				// and 7 give "3,7," and then "3,7".
				StringBuffer buffer = new StringBuffer();
				for (QuestionBean bean : questions) {
					if (bean.isOnclick()) {
						String id = bean.getId();
						buffer.append(id).append(",");
					}
				}
				if (buffer.length() > 0) {
					quesstionIds = buffer.substring(0, buffer.length() - 1);
					CheckLoginOffDialog();
				} else {
					quesstionIds = "";
					showToast(WriterCaseQuestionActivity.this, "请选择表单", 0);
				}
			} else if (v == tv_gosearch) {		// 搜索或取消分类筛选
				// This local name hides the type field, so the type sent by the add task is
				// unaffected. The label "取消" means a category filter is active.
				String type = tv_gosearch.getText().toString();
				if ("取消".equals(type)) {
					// Cancelling the filter brings back the search box and clears the category
					// ids, but keeps any previous questionname, so the reload still searches by
					// it.
					tv_show_search.setVisibility(View.GONE);
					et_search.setVisibility(View.VISIBLE);
					questionTagId = "";
					questionTypeId = "";
					tv_gosearch.setText("搜索");
					page = 0;
					Refresh = true;
					QuestionAsyckTask(true);
				} else {
					// Only the trimmed box text is used; a blank box searches with "" and so lists
					// without a name filter.
					questionname = et_search.getText().toString().trim();
					if (TextUtils.isEmpty(questionname)) {
						questionname = "";
					}
					page = 0;
					Refresh = true;
					QuestionAsyckTask(true);
				}
			}

		}
	};
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit shows the clear icon, including one that empties the box.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A picker closed without a result intent returns here, so the current filter and list
		// stay as they were.
		if (intent == null) {
			return;
		}
		switch (requestCode) {
			case REQUEST_QUESTION_TYPE:
				if (resultCode == RESULT_OK) {
					currentQuestionType = (QuestionTypeBean) intent
							.getSerializableExtra("KEY_QUESTION_TYPE");
					// A chosen category replaces the search box with its name, switches the button
					// to cancel mode and reloads from page 0 with the new ids.
					if (currentQuestionType != null) {
						tv_gosearch.setText("取消");
						tv_show_search.setText(currentQuestionType.getQuestionTypeName());
						questionTypeId = currentQuestionType.getId();
						questionTagId = currentQuestionType.getQuessionTagId();
						tv_show_search.setVisibility(View.VISIBLE);
						et_search.setVisibility(View.GONE);
						page = 0;
						Refresh = true;
						QuestionAsyckTask(true);
					}
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void changTatle() {

	}
}
