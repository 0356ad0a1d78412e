/*
 * Lists the course or plan records of one patient inside a project. onCreate takes the Patient and
 * projectId from the Intent and copies the patient's ids and flags into fields before initView.
 * initView reads HavePlanFlag to choose the title, the add text and the adapter mode.
 * ProjectChildAsyncTask fills the shared plans list, and tapping a row opens
 * PatientCaseItemActivity with an infoId built from ProjectPatientId and the row. The add screen
 * returns with request code 100, and a successful return reloads the list.
 */
package com.fenvorio.doctor.activity.econindex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.ProjectPlanQuestionActivity;
import com.fenvorio.doctor.activity.research.ProjectPlanAddActivity;
import com.fenvorio.doctor.adapter.ClassProjectChildAdapter;
import com.fenvorio.doctor.asynctask.ProjectChildAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 详细病程
 */
public class PatientCaseActivity extends BaseActivity {

	private ListView lv_Child;
	//管理title
	private TextView title;
	private ImageView back;
	private TextView tv_plan_add;
	
	public TextView tv_manage_nick;
	public ImageView iv_manage_phoneicon;
	public TextView tv_manage_shuoming;
	public TextView tv_manage_icon;
	public ImageView iv_manage_icon;
	private ClassProjectChildAdapter ChildAdapter;
	private List<Plan> plans;
	private Patient patient;
	/**
	 * HavePlanFlag "1" means project-plan mode and "0" means free-record mode; it sets the title,
	 * add text, add target and infoId format.
	 */
	private String projectId,patientId,patientname,ProjectPatientId,HavePlanFlag;
	/**
	 * When true, the add action shows a toast instead of opening an editor.
	 */
	private boolean isAuthorizePatiengFlag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_listview);
		patient = (Patient)getIntent().getSerializableExtra("patient");
		projectId = getIntent().getStringExtra("projectId");
		// Without a patient extra, every id and flag field is left at its default.
		if(patient != null){
			patientId = patient.getId();
			patientname = patient.getPatientName();
			ProjectPatientId = patient.getProjectPatientId();
			HavePlanFlag = patient.getHavePlanFlag();
			isAuthorizePatiengFlag = patient.isAuthorizePatiengFlag(); 
		}
		initView();
		ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(PatientCaseActivity.this,patientId,projectId,ProjectPatientId);
		ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				PatientPlan patientPlan = (PatientPlan)result;
				if(patientPlan != null){
					// Appends without clearing, since this first load goes into the empty list
					// made in initView.
					plans.addAll(patientPlan.getPlans());
					ChildAdapter.notifyDataSetChanged();
				}
			}
		});
		ChildAsyncTask.execute();
	}

	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(v == back){
				finish();
			}else if(v==tv_plan_add){
				Intent intent =null;
				// Plan mode opens ProjectPlanAddActivity with the patient's plan main id, while
				// record mode opens ProjectPlanQuestionActivity with an empty ProjectMainId.
				if("1".equals(HavePlanFlag)){
					intent=new Intent(PatientCaseActivity.this,ProjectPlanAddActivity.class);
					intent.putExtra("projectId", projectId);
					intent.putExtra("PatientId", patientId);
					intent.putExtra("ProjectMainId", patient.getProjectPlanMainId());
				}else if ("0".equals(HavePlanFlag)) {
					intent=new Intent(PatientCaseActivity.this,ProjectPlanQuestionActivity.class);
					intent.putExtra("PatientId", patientId);
					intent.putExtra("ProjectMainId", "");
					intent.putExtra("projectId", projectId);
					intent.putExtra("have", HavePlanFlag);
				}
				// The authorization check runs after the Intent is built, so a blocked patient
				// still builds it but never starts it.
				if (isAuthorizePatiengFlag) {
					showToast(PatientCaseActivity.this, "只能修改本人添加的患者信息", 0);
				}else {
					startActivityForResult(intent, 100);
				}
			}
		}
	};


	/**
	 * Sets the window alpha (0 to 1) and dims what lies behind the window; poponDismissListener
	 * sets it back to 1.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
		// everything behind this window will be dimmed.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	protected void initSingleLogic() {


	}

	@Override
	protected void initView() {
		title = (TextView) this.findViewById(R.id.tv_cernn_text);
		back = (ImageView) this.findViewById(R.id.iv_title_back);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		tv_manage_icon=(TextView) findViewById(R.id.tv_manage_icon);
		iv_manage_icon=(ImageView) findViewById(R.id.iv_manage_icon);
		tv_manage_nick=(TextView) findViewById(R.id.tv_manage_nick);
		tv_manage_shuoming=(TextView) findViewById(R.id.tv_manage_shuoming);
		
		tv_plan_add=(TextView) findViewById(R.id.tv_plan_add);
		// The add button starts hidden, and nothing in this class makes it visible.
		tv_plan_add.setVisibility(View.GONE);
		tv_plan_add.setOnClickListener(clickListener);


		//病程部分
		//是否有病例1：有   0：无
		if("1".equals(HavePlanFlag)){
			tv_plan_add.setText("+日常随访");	
			title.setText("项目阶段");
		}else if ("0".equals(HavePlanFlag)) {
			tv_plan_add.setText("+添加记录");
			title.setText("患者病程");
		}
		lv_Child=(ListView) findViewById(R.id.listview);
		plans = new ArrayList<Plan>();
		ChildAdapter= new ClassProjectChildAdapter(PatientCaseActivity.this, plans,HavePlanFlag);
		lv_Child.setAdapter(ChildAdapter);
		lv_Child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Plan model = plans.get(position);
				String name = model.getProjectName();
				//infoId=id|type+date
				if (!TextUtils.isEmpty(name)) {
					if ("首诊".equals(name)) {
						name="sz";
					}else if ("复诊".equals(name)) {
						name="fz";
					}else if ("随访".equals(name)) {
						name="sf";
					}else if ("住院".equals(name)) {
						name="zy";
					}
				}
				String date = model.getExecuteDate();
				if (TextUtils.isEmpty(date)) {
					date="";
				}else {
					date=date.replace("-", "");
				}
				Intent intent = new Intent(PatientCaseActivity.this,PatientCaseItemActivity.class);
				// Plan mode sends the bare ProjectPatientId, record mode sends the compound id,
				// and any other flag sends no infoId.
				if ("1".equals(HavePlanFlag)) {
					intent.putExtra("infoId", ProjectPatientId);
				}else if ("0".equals(HavePlanFlag)) {
					intent.putExtra("infoId", ProjectPatientId+"|"+name+date);
				}
				intent.putExtra("projectId", projectId);
				intent.putExtra("patientname", patientname);      
				intent.putExtra("PatientId", patientId);      
				intent.putExtra("have", HavePlanFlag);      
				intent.putExtra("isAuthorizePatiengFlag", isAuthorizePatiengFlag);      
				// The detail screen always opens with Actions "0", along with the full Plan as a
				// serializable extra.
				intent.putExtra("Actions", "0");      
				Bundle bundle = new Bundle();
				bundle.putSerializable("plan", model);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// Reloads only on an OK result that carries data, so an OK with null data leaves the list
		// as it was.
		if(resultCode==Activity.RESULT_OK && data != null){  
			switch(requestCode){  
			case 100:
				ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(PatientCaseActivity.this,patientId,projectId,ProjectPatientId);
				ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
					@Override
					public void onComplete(BaseBean result) {
						PatientPlan patientPlan = (PatientPlan)result;
						if(patientPlan != null){
							// The list is cleared only when the reply has plans, so an empty reply
							// keeps the old rows on screen.
							if (patientPlan.getPlans().size()>0) {
								plans.clear();
							}
							plans.addAll(patientPlan.getPlans());
							ChildAdapter.notifyDataSetChanged();
						}
					}
				});
				ChildAsyncTask.execute();
			}
		}
	}  

	@Override
	public void changTatle() {

	}

	/**
	 * Restores full window opacity when a popup closes, undoing a dimming set through
	 * backgroundAlpha.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
}
