/*
 * Displays a single case read-only. onCreate copies the case ID, patient, doctor, name, diagnosis
 * and case-info extras into fields, starts CaseHistoryTask for that case ID, then builds the
 * views. Diagnosis and case info are shown in EditTexts with hidden cursors, the add-case button
 * is hidden, and pull-to-refresh and load-more are disabled. Clicking the diagnosis header
 * collapses or expands the tags section. Tapping a history row opens one of five record screens
 * chosen by the row's type.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.HealthCaseHistoryAdapter;
import com.fenvorio.doctor.bean.HealthCaseHistoryBean;
import com.fenvorio.doctor.task.CaseHistoryTask;
import com.fenvorio.doctor.view.PulldownListView;

import java.util.ArrayList;

/**
 * 	患者病历
 *
 */
public class ManagePatientDoctorSeeeCaseHistory extends BaseActivity {

	private TextView titleView;
	private PulldownListView caseListView;
	ImageView backView;
	TextView addCaseView;
	EditText caseInfoEdit,diagnosisEdit;
	private ImageView emptyView;
	RelativeLayout diagnosisLayout;
	LinearLayout diagnosisTagsLayout;
	ImageView expandArrow;
	String caseId,doctorId,patientId;
	private String patientName;
	ArrayList<HealthCaseHistoryBean> caseHistoryList;
	HealthCaseHistoryAdapter caseAdapter;
	/**
	 * True means the tags section is shown; each header click flips this value and swaps the arrow
	 * icon to match.
	 */
	boolean expanded=true;
	private String caseInfo,diagnosis;

	
  private View.OnClickListener clickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_title_back:
				finish();
				break;
            case R.id.rl_patient_zdbq:
            	
				// Collapsing shows the add icon and hides the tags; expanding shows the minus icon
				// and makes them visible again.
				if(expanded){//收起
            		expandArrow.setImageResource(R.drawable.addicon);
					diagnosisTagsLayout.setVisibility(View.GONE);
					expanded=false;
				}else{
					expandArrow.setImageResource(R.drawable.jianicon);
					diagnosisTagsLayout.setVisibility(View.VISIBLE);
					expanded=true;
				}
				break;
			default:
				break;
			}
		}
	};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_manage_patient_casehistory);
		caseId=getIntent().getStringExtra("id");
		patientId=getIntent().getStringExtra("patientid");
		doctorId=getIntent().getStringExtra("doctorid");
		patientName=getIntent().getStringExtra("patientname");
		diagnosis=getIntent().getStringExtra("casezhengd");
		caseInfo=getIntent().getStringExtra("caseinfo");
		
		// Null or empty extras become "", so the fields start blank instead of showing "null".
		if(TextUtils.isEmpty(caseInfo)){caseInfo="";}
		
		if(TextUtils.isEmpty(diagnosis)){diagnosis="";}

		
		// The task is started before initView creates caseHistoryList and caseAdapter; its
		// response goes to CaseHistoryResponseListener, which holds this activity.
		CaseHistoryTask task = new CaseHistoryTask(caseId, this);
		task.setShowProgress(true);
		task.setOnResponseListener(new CaseHistoryResponseListener(this));

		task.execute();

		initView();
	}

	@Override
	protected void initView() {
		titleView = (TextView)findViewById(R.id.tv_cernn_text);
		backView = (ImageView)findViewById(R.id.iv_title_back);
		titleView.setText(patientName+"的病历");
		backView.setOnClickListener(clickListener);
		backView.setVisibility(View.VISIBLE);
		
		diagnosisLayout=(RelativeLayout) findViewById(R.id.rl_patient_zdbq);
		diagnosisTagsLayout=(LinearLayout) findViewById(R.id.ll_patient_zdbq);
		expandArrow=(ImageView) findViewById(R.id.iv_patient_updown);
		caseInfoEdit=(EditText) findViewById(R.id.casehistory_ev_caseinfo);
		diagnosisEdit=(EditText) findViewById(R.id.casehistory_ev_zhenduan);
		addCaseView=(TextView) findViewById(R.id.casehistory_tv_addcase);
		addCaseView.setVisibility(View.GONE);
		
		caseInfoEdit.setText(caseInfo);
		diagnosisEdit.setText(diagnosis);
		// Hiding the cursors makes the fields read like display text.
		caseInfoEdit.setCursorVisible(false);
        diagnosisEdit.setCursorVisible(false);     
		
		caseListView=(PulldownListView) findViewById(R.id.case_pull_history);
		emptyView=(ImageView) findViewById(R.id.no_research_resultId);
		caseListView.setEmptyView(emptyView);
		caseListView.setVisibility(View.VISIBLE);
		caseListView.setPullLoadEnable(false);
		caseListView.setPullRefreshEnable(false);
		
		// Starts empty; the adapter shares this list, so row clicks index into it by position.
		caseHistoryList=new ArrayList<HealthCaseHistoryBean>();
		caseAdapter=new HealthCaseHistoryAdapter(this, caseHistoryList);
		
		caseListView.setAdapter(caseAdapter);
		caseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HealthCaseHistoryBean bean= caseHistoryList.get(position);
				int type = bean.getType();
				// Type codes 1 to 5 each open a different record screen with no extras attached;
				// any other type does nothing.
				switch (type) {
				case 1:
					startActivity(new Intent(ManagePatientDoctorSeeeCaseHistory.this, MedicalRecordBasicInfo.class));
					break;
				case 2:
					startActivity(new Intent(ManagePatientDoctorSeeeCaseHistory.this, MedicalRecordRemoteAdvice.class));
					break;
				case 3:
					startActivity(new Intent(ManagePatientDoctorSeeeCaseHistory.this, MedicalRecordMedicalRecord.class));
					break;
				case 4:
					startActivity(new Intent(ManagePatientDoctorSeeeCaseHistory.this, MedicalRecordMedicalRecordDetail.class));
					break;
				case 5:
					startActivity(new Intent(ManagePatientDoctorSeeeCaseHistory.this, MedicalRecordBloodSugar.class));
					break;
				}
			}
		});
		
		diagnosisLayout.setOnClickListener(clickListener);
		
	}

	@Override
	public void changTatle() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void initSingleLogic() {

	}

}
