/*
 * Lets a doctor pick questions for a project plan and add them for a patient, optionally sending
 * them to that patient. Questions load page by page through ProjectPlanQuestionAsyckTask into a
 * list that both updateView and ProjectQuestionsAdapter share, and tapping a row flips its
 * selected flag. The add button joins the selected question ids, picks a type id and asks in a
 * dialog whether to send; either answer submits through QuestionAddAsyckTask and closes with
 * RESULT_OK on success. When "have" is "0", the chosen visit kind and a date from a
 * DatePickerDialog go along with the submission.
 */
package com.fenvorio.doctor.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ProjectQuestionsAdapter;
import com.fenvorio.doctor.asynctask.ProjectPlanQuestionAsyckTask;
import com.fenvorio.doctor.asynctask.QuestionAddAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.listener.DialogLinstionner;
import com.fenvorio.doctor.util.DialogUtil;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 项目计划：添加问题列表
 */
public class ProjectPlanQuestionActivity extends BaseActivity {

	
	/** 问题列表 */
	private PulldownListView pll_questions;
	/** 添加 */
	private TextView tv_question_add;
	/** 添加按钮的原始背景 */
	private Drawable addBackground;
	/** 取消 */
	private TextView tv_question_out;
	/** 随访时间 */
	private TextView tv_plan_SFtime;
	/** 首诊 */
	private RadioButton rb_plan_Shou;
	/** 复诊 */
	private RadioButton rb_plan_Fu;
	/** 随访 */
	private RadioButton rb_plan_suif;
	/** 住院 */
	private RadioButton rb_plan_zhuyuan;
	/** 随访方式，随访时间 */
	private LinearLayout rl_plan_question_top;
	
	private ImageView emptyView;
	
	/** 标题 */
	private TextView title; 
	/** 返回键 */
	private ImageView back; 
	
	
	/** 计划id */
	private String projectId;
	
	/** 患者id */
	private String patientId; 
	
	/** 下拉刷新 */
	private boolean Refresh = true;
	/** 问题列表 */
	private List<QuestionBean> questions;
	/** 问题列表适配器 */
	private ProjectQuestionsAdapter Adapter;
	/** 第几页 */
	private int page=0; 
	/** 每页10条数据 */
	private final int PAGE_SIZE = 10;
	
	private String ProjectMainId;
	
	private String have;
	
	
	/** 日期 */
	private String dateinfo; 
	private int mYear;
	private int mMonth;
	private int mDay;
	/** 日期控件 */
	private DatePickerDialog dateDialog;
	/** 选中的问题id，逗号分隔 */
	private String quesstionIds;
	/** 问题所属类型id */
	private String typeid; 
	/** 首诊复诊随访时间 */
	private String gatherDate; 
	/** 计划：首诊、复诊、随访、住院 */
	private String SF="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before initView because initView decides the top bar's visibility
		// from have and ProjectMainId.
		projectId = getIntent().getStringExtra("projectId");
		patientId = getIntent().getStringExtra("PatientId");
		ProjectMainId = getIntent().getStringExtra("ProjectMainId");
		have = getIntent().getStringExtra("have");
		setContentView(R.layout.activity_project_plan_question);
		initView();
		// This runs after initView because updateDateDisplay writes into tv_plan_SFtime, which
		// initView looks up.
		setDateTime();
		QuestionAsyckTask();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Each call starts a new task with the current page, so a refresh (page reset to 0) and a
	 * load-more differ only in page and in the Refresh flag that updateView reads.
	 */
	private void QuestionAsyckTask() {
		ProjectPlanQuestionAsyckTask 
		PlanQuestionAsyckTask = new ProjectPlanQuestionAsyckTask(this,
				projectId, page);
		PlanQuestionAsyckTask
				.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						QuestionListResultBean bean = (QuestionListResultBean) result;
						updateView(bean);
						// With no questions loaded, the add button is greyed and made unclickable;
						// otherwise its original background and clickability are restored.
						// Its height is copied from the cancel button so both stay the same size.
						if (questions.size() <= 0) {
							tv_question_add.setBackgroundResource(R.drawable.button_gray_shape);
							tv_question_add.setPadding(10, 10, 10, 10);
							tv_question_add
									.setHeight(tv_question_out.getHeight());
							tv_question_add.setClickable(false);
						} else {
							tv_question_add.setBackgroundDrawable(addBackground);
							tv_question_add.setClickable(true);
						}
						super.onComplete(result);
					}
				});
		PlanQuestionAsyckTask.execute();
	}

	@Override
	protected void initSingleLogic() {

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.title_project_plan_question);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		pll_questions = (PulldownListView) findViewById(R.id.pll_questions);
		tv_question_add = (TextView) findViewById(R.id.tv_question_add);
		// The background is saved before any greying so it can be put back once questions exist.
		addBackground = tv_question_add.getBackground();
		tv_question_out = (TextView) findViewById(R.id.tv_question_out);
		tv_plan_SFtime = (TextView) findViewById(R.id.tv_plan_SFtime);
		rb_plan_Shou = (RadioButton) findViewById(R.id.rb_plan_Shou);
		rb_plan_Fu = (RadioButton) findViewById(R.id.rb_plan_Fu);
		rb_plan_suif = (RadioButton) findViewById(R.id.rb_plan_suif);
		rb_plan_zhuyuan = (RadioButton) findViewById(R.id.rb_plan_zhuyuan);
		rl_plan_question_top = (LinearLayout) findViewById(R.id.rl_plan_question_top);
		emptyView = (ImageView) findViewById(R.id.no_iv_resultId);
		
		// Load-more starts off and is enabled later by updateView only when the server reports
		// more records than one page holds.
		pll_questions.setPullLoadEnable(false);
		pll_questions.setEmptyView(emptyView);
		tv_plan_SFtime.setOnClickListener(clickListener);
		tv_question_add.setOnClickListener(clickListener);
		tv_question_out.setOnClickListener(clickListener);

		// The adapter keeps this same list, so updateView clears and fills it in place rather than
		// replacing it.
		questions = new ArrayList<QuestionBean>();
		Adapter = new ProjectQuestionsAdapter(this, questions);
		pll_questions.setAdapter(Adapter);

		pll_questions.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {

			@Override
			public void onRefresh() {
				Refresh = true;
				page = 0;
				QuestionAsyckTask();
			}

			@Override
			public void onLoadMore() {
				Refresh = false;
				QuestionAsyckTask();
			}
		});

		pll_questions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of question indexes: position 3 toggles
				// questions.get(2), and position 0 is ignored.
				if (position >= 1) {
					QuestionBean bean = questions.get(position - 1);
					if (bean.isOnclick()) {
						bean.setOnclick(false);
					} else {
						bean.setOnclick(true);
					}
					Adapter.notifyDataSetChanged();
				}

			}
		});

		// With have "0", the visit-kind and date bar is shown for "jczl", hidden for any other
		// non-empty ProjectMainId and left as the layout sets it when ProjectMainId is empty; have
		// "1" hides it.
		if ("0".equals(have)) {
			if (TextUtils.isEmpty(ProjectMainId)) {
				// 从其他入口进列表、不是首页的我的计划。
			} else if ("jczl".equals(ProjectMainId)) {
				// 我的计划的检测诊疗计划、显示随访时间。
				rl_plan_question_top.setVisibility(View.VISIBLE);
			} else {
				rl_plan_question_top.setVisibility(View.GONE);
			}
		} else if ("1".equals(have)) {
			rl_plan_question_top.setVisibility(View.GONE);
			
		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == tv_plan_SFtime) {
				showDateDialog();
			} else if (v == tv_question_out) {
				finish();
			} else if (v == tv_question_add) {
				// 添加问题列表

				if ("0".equals(have)) {
					// The date is taken as displayed, in the year-month-day form built by
					// updateDateDisplay.
					gatherDate = tv_plan_SFtime.getText().toString();
					// If no radio button is checked, SF keeps its earlier value, which starts as
					// an empty string.
					if (rb_plan_Shou.isChecked()) {
						SF = "首诊";
					} else if (rb_plan_Fu.isChecked()) {
						SF = "复诊";
					} else if (rb_plan_suif.isChecked()) {
						SF = "随访";
					} else if (rb_plan_zhuyuan.isChecked()) {
						SF = "住院";
					}
				} else if ("1".equals(have)) {
					SF = "";
					gatherDate = "";
				}
				// Selected ids are joined with a trailing comma that is cut off below: with 5 and
				// 9 selected the buffer holds "5,9," and quesstionIds becomes "5,9".
				StringBuffer sliceSb =new  StringBuffer(); 
				for (QuestionBean questionBean :    questions) {
					if(questionBean.isOnclick()){
						String quessionId = questionBean.getQuessionId();
						sliceSb.append(quessionId).append(",");
					}
				}
				
				if (sliceSb.length()> 0) {
					quesstionIds = sliceSb.substring(0,sliceSb.length()-1); 
					
					// typeid is projectId unless ProjectMainId is non-empty and not "jczl", in
					// which case ProjectMainId itself is used.
					if(TextUtils.isEmpty(ProjectMainId)){
						//都不是
						typeid = projectId;
					}else{
						if ("jczl".equals(ProjectMainId)) {
							typeid = projectId;
						}else{
							typeid = ProjectMainId;
						}
					}
					
					CheckLoginOffDialog();
				}else{
					quesstionIds = "";
					showToast(ProjectPlanQuestionActivity.this, "请选择表单", Toast.LENGTH_SHORT);
				} 

			}
		}
	};

	/**
	 * Both dialog answers submit the same values and differ only in the third argument: "true" for
	 * send, "false" for not send. Either way the server message is toasted, and the screen
	 * finishes with RESULT_OK only when success is "true".
	 */
	private void CheckLoginOffDialog() {
		final DialogUtil dialogUtil = new DialogUtil(this);
		dialogUtil.ShowDialog("发送给患者？", "发送", "不发送");
		dialogUtil.setLinstionner(new DialogLinstionner() {
			@Override
			public void DialogOk() {
				QuestionAddAsyckTask quesTask = new QuestionAddAsyckTask(
						patientId, quesstionIds, "true", typeid, SF,
						gatherDate, projectId);
				quesTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						showToast(ProjectPlanQuestionActivity.this, result.getContent(),
								Toast.LENGTH_SHORT);
						if ("true".equals(result.getSuccess())) {
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				});
				quesTask.execute();
			}

			@Override
			public void DialogOUT() {
				QuestionAddAsyckTask quesTask = new QuestionAddAsyckTask(
						patientId, quesstionIds, "false", typeid, SF,
						gatherDate, projectId);
				quesTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						showToast(ProjectPlanQuestionActivity.this, result.getContent(),
								Toast.LENGTH_SHORT);
						if ("true".equals(result.getSuccess())) {
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				});
				quesTask.execute();
			}
		});

	}

	/**
	 * Both loading indicators are stopped first, whatever kind of load finished.
	 */
	private void updateView(QuestionListResultBean resultBean) {

		pll_questions.stopLoadMore();
		pll_questions.stopRefresh();

		// A refresh replaces the list and decides whether load-more is on: 25 records against a
		// page size of 10 enables it, while exactly 10 leaves it off. A load-more appends and
		// keeps the current setting.
		if (Refresh) {
			questions.clear();
			questions.addAll(resultBean.getQuestionList());
			Adapter.notifyDataSetChanged();

			int records = Integer.valueOf(resultBean.getRecords());
			// The page sent on the next request is whatever the result reports, not a local
			// counter.
			this.page = Integer.valueOf(resultBean.getPage());

			if (records > PAGE_SIZE) {
				pll_questions.setPullLoadEnable(true);
			} else {
				pll_questions.setPullLoadEnable(false);
			}

		} else {
			questions.addAll(resultBean.getQuestionList());
			Adapter.notifyDataSetChanged();

			this.page = Integer.valueOf(resultBean.getPage());
		}
	}

	/**
	 * The dialog is built once and reused, and updateDate resets it each time so it opens on the
	 * last chosen date.
	 */
	private void showDateDialog() {
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DATE);
		updateDateDisplay();
	}

	/**
	 * 更新日期
	 */
	private void updateDateDisplay() {
		// Calendar months are zero-based, so one is added and single digits are zero-padded:
		// mMonth 2 and mDay 7 give the year followed by "-03-07".
		dateinfo = (new StringBuilder().append(mYear).append("-")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("-").append((mDay < 10) ? "0" + mDay : mDay)).toString();
		tv_plan_SFtime.setText(dateinfo);
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	@Override
	public void changTatle() {

	}

}
