/*
 * Sends a questionnaire to patients the doctor picks from a pull-down list, or opens
 * QuestionRequestLable to send it by label instead. onCreate reads the questionnaire's title, id
 * and type from the intent and builds the views. PantientAsyncTask then fetches a page of patients
 * with ManagePantientAsyncTask. Either completion callback passes the rows to
 * loadDataForPantientConsultList, which replaces or appends them according to
 * PantientConsultIsRefresh. Tapping a row flips that patient's selected flag, and the confirm
 * button joins the selected ids into one comma-separated string for QuestionSendAsyncTask.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.PatientListAdapter;
import com.fenvorio.doctor.asynctask.ManagePantientAsyncTask;
import com.fenvorio.doctor.asynctask.QuestionSendAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.PatientListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;
import java.util.List;

public class QuestionSendActivity extends BaseActivity {

	private TextView title, tv_title_right, questionTitle;

	private ImageView title_bar_left, questionIcon;

	private PulldownListView patientListView;

	private RelativeLayout questionLableLayout;

	/**
	 * Page index sent as text; 0 on refresh and increased by one on each load-more.
	 */
	private int pageNumber = 0;

	/**
	 * Set by the pull listener before each request and read when the reply lands: true clears
	 * patients first, false appends to them.
	 */
	private boolean PantientConsultIsRefresh = true;

	private PatientListAdapter adapter;

	/**
	 * Holds the last reply cast from the BaseBean callback.
	 */
	private PatientListBean patientlistbean;

	private List<Patient> patients;

	private String question_title, question_id, question_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_send);
		// Extras are read before initView, which uses the title and type to fill the header.
		question_title = getIntent().getStringExtra("question_title");
		question_id = getIntent().getStringExtra("question_id");
		question_type = getIntent().getStringExtra("question_type");
		initView();
		setListener();
		PantientAsyncTask();
	}

	private void PantientAsyncTask() {
		ManagePantientAsyncTask asyncTask = new ManagePantientAsyncTask(QuestionSendActivity.this, pageNumber + "");
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			// Two callbacks cover the two ways the task may report, a bare list or a
			// PatientListBean. Each loads the rows and stops the list indicators, then calls the
			// superclass.
			@Override
			public void onComplete(List listbean) {
				loadDataForPantientConsultList(listbean);
				onStopList();
				super.onComplete(listbean);
			}

			@Override
			public void onComplete(BaseBean bean) {
				patientlistbean = (PatientListBean) bean;
				// When the cast result is null, neither the rows nor the list indicators are
				// touched.
				if (patientlistbean != null) {
					List<Patient> listbean = patientlistbean.getList();
					loadDataForPantientConsultList(listbean);
					onStopList();
				}
				super.onComplete(bean);
			};

		});
		asyncTask.execute();

	}

	@Override
	public void changTatle() {
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		title.setText(getString(R.string.question_send));
		title_bar_left = (ImageView) findViewById(R.id.iv_title_back);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText(getString(R.string.confirmationSendQuestionStr));
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(clickListener);
		title_bar_left.setVisibility(View.VISIBLE);
		title_bar_left.setImageResource(R.drawable.back);
		title_bar_left.setOnClickListener(clickListener);
		questionTitle = (TextView) findViewById(R.id.questionTitle);
		questionIcon = (ImageView) findViewById(R.id.questionIcon);
		questionLableLayout = (RelativeLayout) findViewById(R.id.questionLableLayout);
		questionLableLayout.setOnClickListener(clickListener);
		patientListView = (PulldownListView) findViewById(R.id.patientListView);
		// Load-more is switched off on this list.
		patientListView.setPullLoadEnable(false);
		patients = new ArrayList<Patient>();
		adapter = new PatientListAdapter(patients, this);
		patientListView.setAdapter(adapter);
		if (!TextUtils.isEmpty(question_title)) {
			questionTitle.setText(question_title);
		}
		if (!TextUtils.isEmpty(question_type)) {
			// Type "0" picks the questionaire_pc icon and "1" the questionaire_mine icon; any
			// other value leaves questionIcon unchanged.
			if ("0".equals(question_type) || "0" == question_type) {
				questionIcon.setBackgroundResource(R.drawable.questionaire_pc);
			} else if ("1".equals(question_type) || "0" == question_type) {
				questionIcon.setBackgroundResource(R.drawable.questionaire_mine);
			}
		}

	}

	/**
	 * One listener serves the three clickable header views, telling them apart by object reference
	 * rather than by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view == title_bar_left) {
				finish();
			} else if (view == tv_title_right) {
				// An empty questionnaire id only shows a toast; no patient selection is read.
				if (TextUtils.isEmpty(question_id)) {
					showToast(getApplicationContext(), "空问卷", 0);
				} else {
					// collect the selected patients as a comma-separated id list
					StringBuffer buffer = new StringBuffer();
					// Example: with patients 12 and 40 selected, buffer becomes "12,40," and the
					// substring below drops the trailing comma to give "12,40".
					for (Patient patient : patients) {
						if (patient.isSelected()) {
							buffer.append(patient.getPatientId()).append(",");
						}
					}
					// One selected one-character id already gives length 2, so the test passes
					// once any non-empty id was added. An empty buffer falls through to the toast.
					if (buffer.length() > 1) {
						String patientIds = buffer.substring(0, buffer.length() - 1);
						QuestionSendAsyncTask asyncTask = new QuestionSendAsyncTask(QuestionSendActivity.this, question_id, patientIds, null);
						asyncTask.setShowProgressDialog(true);
						asyncTask.execute();
					}else{
						showToast(QuestionSendActivity.this, "请选择患者", 0);
					}
				}
			} else if (view == questionLableLayout) {
				Intent intent = new Intent(QuestionSendActivity.this, QuestionRequestLable.class);
				// Only the questionnaire id is forwarded, because the label screen builds and
				// sends its own request.
				intent.putExtra("question_id", question_id);
				startActivity(intent);
			}

		}
	};

	@Override
	public void setListener() {
		super.setListener();
		patientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				// Index 0 is the list header, so row index 1 maps to patients.get(0).
				if (index >= 1) {
					Patient patient = patients.get(index - 1);
					// The flag lives on the Patient object itself, so it survives adapter redraws
					// and is what the confirm button reads.
					if (patient.isSelected()) {
						patient.setSelected(false);
					} else {
						patient.setSelected(true);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
		patientListView.setPulldownListViewListener(new PulldownListView.PulldownListViewListener() {
			@Override
			public void onRefresh() {
				PantientConsultIsRefresh = true;
				pageNumber = 0;
				PantientAsyncTask();
			}

			@Override
			public void onLoadMore() {
				// 上啦加载
				PantientConsultIsRefresh = false;
				pageNumber++;
				PantientAsyncTask();
			}
		});
	}

	private void loadDataForPantientConsultList(List<Patient> listbean) {
		if (listbean != null) {
			if (PantientConsultIsRefresh) {
				if (patients != null) {
					patients.clear();
				}
				// On refresh a non-null but empty page still clears the list, unlike a null page,
				// which changes nothing.
				patients.addAll(listbean);
				adapter.notifyDataSetChanged();
			} else {
				patients.addAll(listbean);
				adapter.notifyDataSetChanged();
			}

		}
	}

	private void onStopList() {
		// Both indicators are stopped because one completion path serves refresh and load-more.
		patientListView.stopRefresh();
		patientListView.stopLoadMore();
	}

}
