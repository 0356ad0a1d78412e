package com.fenvorio.doctor.activity.econindex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.adapter.ReferralDoctorAdapter;
import com.fenvorio.doctor.asynctask.ReferralDoctorsAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorForZZ;
import com.fenvorio.doctor.bean.DoctorListBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.view.PulldownListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 会诊意见：会诊医生界面
 */
@Deprecated
public class ReferralDoctorListActivity extends BaseActivity {

	private TextView title;
	private ImageView back;

	private java.lang.String TODOTASK;


	private List<DoctorForZZ> beans;
	private PulldownListView lv_pulldown;
	private ReferralDoctorAdapter adapter;

	private java.lang.String ID;

	private ImageView no_resultId;
	private int positions; //修改的位置

	// 返回
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == back)
				ReferralDoctorListActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_listview);
		ID = getIntent().getStringExtra("ID");
		TODOTASK = getIntent().getStringExtra("TODOTASK");

		initView();

		ReferralDoctorsAsyncTask asyncTask;
		// Only the exact value "consultation_doctor_list" is passed to the task; any other value,
		// including null, uses the two-argument constructor.
		if ("consultation_doctor_list".equals(TODOTASK)) {
			asyncTask = new ReferralDoctorsAsyncTask(ReferralDoctorListActivity.this,ID,TODOTASK);
		} else {
			asyncTask = new ReferralDoctorsAsyncTask(ReferralDoctorListActivity.this,ID);
		}
		asyncTask.setShowProgressDialog(false);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				// A null result leaves beans empty, so the list shows no_resultId as its empty
				// view.
				if (result != null) {
					DoctorListBean bean = (DoctorListBean) result;
					beans.addAll(bean.getList());
					adapter.notifyDataSetChanged();
				}
				super.onComplete(result);
			}
		});
		asyncTask.execute();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText(R.string.referral_update_opintion);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		lv_pulldown = (PulldownListView) findViewById(R.id.lv_pulldown);
		no_resultId = (ImageView) findViewById(R.id.no_resultId);
		lv_pulldown.setEmptyView(no_resultId);
		// Both pull gestures are off, so the single load started in onCreate is the only way the
		// list gets filled.
		lv_pulldown.setPullLoadEnable(false);
		lv_pulldown.setPullRefreshEnable(false);
		// beans must exist before the task completes, because the completion callback appends to
		// it and the adapter holds this same list.
		beans = new ArrayList<DoctorForZZ>();
		adapter = new ReferralDoctorAdapter(this, beans);
		lv_pulldown.setAdapter(adapter);
		
		lv_pulldown.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row is one ahead of its entry in beans, so position - 1 is the index.
				// It is kept in positions so the edit returned in onActivityResult updates the
				// same doctor, and it is passed on so the edit screen opens on that doctor.
				positions = position - 1 ;
				Intent intent = new Intent(ReferralDoctorListActivity.this, ReferralUpdateOpinionActivity.class);
				intent.putExtra("ID", ID);
				intent.putExtra("TODOTASK", TODOTASK);
				intent.putExtra("position", positions);
				startActivityForResult(intent, 100);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode, Intent data) {

		// Request code 100 matches the code used in the row click; either extra may be null and is
		// stored as given.
		if (resultCode == RESULT_OK && null != data && requestCode == 100) {
			//接收修改后的会诊意见和会诊建议
			java.lang.String ConsultDiagnosis = data.getStringExtra("ConsultDiagnosis");
			java.lang.String ConsultSuggest = data.getStringExtra("ConsultSuggest");
			beans.get(positions).setConsultDiagnosis(ConsultDiagnosis);
			beans.get(positions).setConsultSuggest(ConsultSuggest);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void changTatle() {
	}

}
