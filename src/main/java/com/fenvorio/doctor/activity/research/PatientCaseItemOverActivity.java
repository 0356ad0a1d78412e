/*
 * Shows the finish record of a project patient case, read only. onCreate takes projectPatientId
 * from the intent, binds the title bar and three text views, and starts a background task. The
 * task's listener fills in the finish date, the reason contents and the comments. The right title
 * button is hidden and its click branch does nothing, so back is the only action.
 */
package com.fenvorio.doctor.activity.research;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.asynctask.DifficultCasesOverAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PlanFinishBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

public class PatientCaseItemOverActivity extends BaseActivity {
	private TextView title;
	private ImageView right;
	private ImageView back;
	
	protected String titleStr;
	protected String caseContent;
	private TextView case_time;
	private TextView case_way;
	private TextView case_info;
	private String projectPatientId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_projectpatient_case_over);
		projectPatientId = getIntent().getStringExtra("projectPatientId");
		// initView runs before the task so the text views exist when the listener writes to them.
		initView();
		DifficultOverAsyncTask();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		title.setText(R.string.title_tv_project_over);
		right.setBackgroundResource(R.drawable.finish);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.GONE);
		case_time=(TextView) findViewById(R.id.case_time);
		case_way=(TextView) findViewById(R.id.case_way);
		case_info=(TextView) findViewById(R.id.case_info);
	}

	/**
	 * 点击监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == right) {

			}
		}
	};
	/**
	 * 获取完成结果
	 */
	private void DifficultOverAsyncTask() {
		DifficultCasesOverAsyncTask task = new DifficultCasesOverAsyncTask(this, projectPatientId);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// A null result leaves the three fields at their layout defaults; a non-null one
				// is cast to PlanFinishBean.
				if (bean != null) {
					PlanFinishBean finishBean = (PlanFinishBean) bean;
					String comments = finishBean.getComments();
					String finishDate = finishBean.getFinishDate();
					String reasonContents = finishBean.getReasonContents();
					// The date goes to case_time, the reason contents to case_way and the comments
					// to case_info.
					case_time.setText(finishDate);
					case_way.setText(reasonContents);
					case_info.setText(comments);
				}
			}
		});
		task.execute();
	}

	/**
	 * 处理个人业务
	 */
	@Override
	protected void initSingleLogic() {
	}

	@Override
	public void changTatle() {

	}

}
