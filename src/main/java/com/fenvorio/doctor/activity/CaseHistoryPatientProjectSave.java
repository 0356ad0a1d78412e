/*
 * Lets a user enroll a patient in a project: onCreate reads the patient and project values from
 * the launching Intent, builds the views, then runs a background task whose result fills the
 * patient-number field and the list of selectable groups (队列). The patient number is joined from
 * the project code, an optional group main code, the center code and a serial number, and each
 * part is blanked according to flags in that result. Choosing a group in the slide-up dialog
 * rebuilds the number and sets isSave. The save button checks these values and sends them to a
 * save task; on a "true" success reply it returns result code 1 and closes.
 */
package com.fenvorio.doctor.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ProjectPlanAdapter;
import com.fenvorio.doctor.asynctask.CaseHistoryPatientNumberAsyncTask;
import com.fenvorio.doctor.asynctask.CaseHistoryProjectSaveAsynckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientNumber;
import com.fenvorio.doctor.bean.ProjectPlanBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 入项项目界面
 */
public class CaseHistoryPatientProjectSave extends BaseActivity {
	/** 返回键 **/
	private ImageView back;
	/** 头标题 **/
	private TextView title;
	/** 随机号 **/
	private EditText et_caseRedom;
	/** 姓名首字母 **/
	private EditText et_nameABC;
	/** 患者编号 **/
	private EditText ev_BHnumber;
	/** 入项日期 **/
	private TextView tv_RZ;
	/** 确认 **/
	private Button bt_save;
	/** 退出 **/
	private Button bt_out;
	/**
	 * Free-text drug code, trimmed and passed to the save task along with the other fields.
	 */
	private EditText et_drugCode;

	/** 修改对话框 **/
	private DatePickerDialog dateDialog;
	/**
	 * Chosen enrollment date; mMonth is zero-based as Calendar gives it, so the display adds one.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * patientId, projectId, projectName and projectOwnType come from Intent extras; the other
	 * strings below are filled from the patient-number task result.
	 */
	private java.lang.String patientId;
	private java.lang.String groupNumber;
	private java.lang.String projectId;
	protected java.lang.String projectcode;
	/**
	 * Set from the task result; when true the number is generated and locked, and save also checks
	 * that a center code exists.
	 */
	protected boolean project_flag;
	private java.lang.String patientSerialNum;
	private java.lang.String projectName;
	private java.lang.String patientNumber;
	private java.lang.String projectOwnType;
	/** 是否使用中心编码 **/
	protected boolean projectAuthorizeFlag;
	/** 患者编号是否包含队列编码 **/
	protected boolean projectPlanMainFlag;

	private LinearLayout selectPlanLayout;
	private TextView projectPlanTV;

	private View planDialogView; // 队列选择弹出框

	private Dialog planSelectDialog; // 队列选择对话框
	private ListView planListView;
	private ProjectPlanAdapter planAdapter;
	/**
	 * The same list instance is held by planAdapter, so it is filled with addAll and read by
	 * position in the dialog click.
	 */
	List<ProjectPlanBean> planList = new ArrayList<ProjectPlanBean>();

	/**
	 * Stays null until one group is auto-selected or picked; save then sends an empty planId.
	 */
	private ProjectPlanBean currentPlan; // 选择的队列

	/**
	 * Becomes false only when the number must include a group code and the chosen group has none;
	 * save is then refused.
	 */
	protected boolean isSave = true; // 队列编码是否存在

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_case_project_save);
		patientId = getIntent().getStringExtra("patientid");
		projectId = getIntent().getStringExtra("projectid");
		projectName = getIntent().getStringExtra("projectName");
		projectOwnType = getIntent().getStringExtra("projectOwnType");
		initView();
		// Runs after initView because its callback writes to ev_BHnumber, projectPlanTV and
		// planAdapter, which are created there.
		CaseHistoryPatientNumberAsyncTask asyncTask = new CaseHistoryPatientNumberAsyncTask(
				this, projectId, projectOwnType);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// A null result leaves the number empty and the group list unfilled.
				if (bean != null) {
					PatientNumber patientNumBer = (PatientNumber) bean;
					project_flag = patientNumBer.isProjectFlag();
					if (project_flag) {
						projectcode = patientNumBer.getProjectCode();
						groupNumber = patientNumBer.getGroupNumber();
						patientSerialNum = patientNumBer.getPatientSerialNum();
						projectAuthorizeFlag = patientNumBer
								.isProjectAuthorizeFlag();
						// Without center authorization the center code is left out of the number,
						// and the save-time center-code check is skipped.
						if (!projectAuthorizeFlag) {
							groupNumber = "";
						}
						boolean ProjectEncodingFlag = patientNumBer
								.isProjectEncodingFlag();
						if (!ProjectEncodingFlag) {
							projectcode = "";
						}

						projectPlanMainFlag = patientNumBer
								.isProjectPlanMainFlag();

						// For example, project code "P", center code "01" and serial "005" give
						// "P01005".
						patientNumber = projectcode + groupNumber
								+ patientSerialNum;
						if (!TextUtils.isEmpty(patientNumber)) {
							ev_BHnumber.setText(patientNumber);
						}
						// Generated numbers cannot be edited; when project_flag is false the field
						// stays editable for manual entry.
						ev_BHnumber.setFocusable(false);
						ev_BHnumber.setFocusableInTouchMode(false);
					}

					if (patientNumBer.getProjectPlanMainList() != null
							&& patientNumBer.getProjectPlanMainList().size() > 0) {
						planList.addAll(patientNumBer.getProjectPlanMainList());
						planAdapter.notifyDataSetChanged();

						// With exactly one group it is chosen at once, so the user need not open
						// the dialog; with main code "A" the example becomes "PA01005".
						if (patientNumBer.getProjectPlanMainList().size() == 1) { // 如果只有一个队列默认使用第一个
							currentPlan = planList.get(0);
							projectPlanTV.setText(currentPlan.getPlanMainName());

							java.lang.String mainCode = currentPlan.getPlanMainCode();
							if (projectPlanMainFlag) {
								if (!TextUtils.isEmpty(mainCode)) {
									patientNumber = projectcode + mainCode
											+ groupNumber + patientSerialNum;
									ev_BHnumber.setText(patientNumber);
									isSave = true;
								} else { // 队列编码不存在
									isSave = false;
								}
							}
						}
					} else {
						// With no groups, planList stays empty, so save skips the group check and
						// tapping the selector does nothing.
						projectPlanTV.setText("该项目下暂无队列");
					}
				}
			}
		});
		asyncTask.execute();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		title.setText("入组项目");
		back.setOnClickListener(this.clickListener);
		back.setVisibility(View.VISIBLE);
		tv_RZ = (TextView) findViewById(R.id.project_tv_RZ);
		et_caseRedom = (EditText) findViewById(R.id.patient_et_caseRedom);
		et_nameABC = (EditText) findViewById(R.id.patient_et_nameABC);
		ev_BHnumber = (EditText) findViewById(R.id.patient_ev_BHnumber);
		bt_save = (Button) findViewById(R.id.project_bt_save);
		bt_out = (Button) findViewById(R.id.project_bt_out);

		selectPlanLayout = (LinearLayout) findViewById(R.id.selectPlanLayout);
		projectPlanTV = (TextView) findViewById(R.id.projectPlanTV);

		et_drugCode = (EditText) findViewById(R.id.et_drugCode);

		bt_save.setOnClickListener(this.clickListener);
		bt_out.setOnClickListener(this.clickListener);
		tv_RZ.setOnClickListener(this.clickListener);
		selectPlanLayout.setOnClickListener(this.clickListener);
		// 取得当前日期
		setDateTime();
		// Also creates planAdapter, which the task callback in onCreate needs.
		createPlanDialog();
	}

	@Override
	protected void initSingleLogic() {

	}

	/**
	 * 控件的监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == bt_save) {
				java.lang.String planId = "";
				// Checks run in order and the first failure shows a toast without sending
				// anything.
				java.lang.String ProjectDate = tv_RZ.getText().toString().trim();
				java.lang.String caseRandom = et_caseRedom.getText().toString().trim();
				java.lang.String nameAbc = et_nameABC.getText().toString().trim();
				// Reads the field's text rather than the patientNumber member, so a number typed
				// by hand is sent when the field is editable.
				java.lang.String patientNumber = ev_BHnumber.getText().toString().trim();
				java.lang.String drugCode = et_drugCode.getText().toString().trim();
				if (currentPlan != null) {
					planId = currentPlan.getId();
				}

				if (TextUtils.isEmpty(patientNumber)) {
					showToast(CaseHistoryPatientProjectSave.this, "请输入患者编号", 0);
				} else if (planList != null && planList.size() > 0
						&& TextUtils.isEmpty(planId)) {
					showToast(CaseHistoryPatientProjectSave.this, "请选择队列", 0);
				} else if (isSave == false) {
					showToast(CaseHistoryPatientProjectSave.this, "未设置队列编码", 0);
				} else if (TextUtils.isEmpty(groupNumber)
						&& projectAuthorizeFlag && project_flag) {
					showToast(CaseHistoryPatientProjectSave.this, "未设置中心编码", 0);
				} else {
					CaseHistoryProjectSaveAsynckTask asynckTask = new CaseHistoryProjectSaveAsynckTask(
							CaseHistoryPatientProjectSave.this, patientId,
							projectId, projectName, ProjectDate, caseRandom,
							nameAbc, groupNumber, patientSerialNum,
							patientNumber, planId, projectOwnType, drugCode);
					asynckTask
							.setCompleteListener(new AsyncTaskCompleteListener() {
								@Override
								public void onComplete(BaseBean bean) {
									showToast(
											CaseHistoryPatientProjectSave.this,
											bean.getContent(), 0);
									// The success flag is compared as the string "true"; result
									// code 1 tells the caller that enrollment succeeded.
									if ("true".equals(bean.getSuccess())) {
										Intent intent = new Intent();
										setResult(1, intent);
										finish();
									}
								}
							});
					asynckTask.execute();
				}
			} else if (v == bt_out) {
				finish();
			} else if (v == tv_RZ) {
				showDateDialog();
			} else if (v == selectPlanLayout) {
				// Opens only when there are groups and the dialog is not already on screen.
				if (planList.size() > 0 && planSelectDialog != null
						&& !planSelectDialog.isShowing()) {
					planSelectDialog.show();
				}
			}
		}
	};

	/**
	 * 队列选择对话框
	 */
	private void createPlanDialog() {
		planDialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_plan_select, null);
		planSelectDialog = EconDialogUtil.createSlideDownUpDialog(this,
				planDialogView);
		planListView = (ListView) planDialogView
				.findViewById(R.id.planListView);

		planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes planList directly, which works because the adapter shows that
				// same list.
				currentPlan = planList.get(position);
				projectPlanTV.setText(currentPlan.getPlanMainName());

				java.lang.String mainCode = currentPlan.getPlanMainCode();
				// The number is rebuilt only when it must include the group code; otherwise
				// picking a group leaves it unchanged.
				if (projectPlanMainFlag) {
					if (!TextUtils.isEmpty(mainCode)) {
						patientNumber = projectcode + mainCode + groupNumber
								+ patientSerialNum;
						ev_BHnumber.setText(patientNumber);
						isSave = true;
					} else { // 队列编码不存在
						isSave = false;
						showToast(CaseHistoryPatientProjectSave.this,"未设置队列编码", 0);
					}
				}
				planSelectDialog.dismiss();
			}
		});

		planAdapter = new ProjectPlanAdapter(planList, CaseHistoryPatientProjectSave.this);
		planListView.setAdapter(planAdapter);
	}

	/**
	 * 显示日期对话框
	 */
	private void showDateDialog() {
		// Built once and reused; updateDate brings it back to the last chosen date each time it
		// opens.
		if (dateDialog == null) {
			dateDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
		}
		dateDialog.updateDate(mYear, mMonth, mDay);
		dateDialog.show();
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDateDisplay();
		}
	};

	/**
	 * 设置日期控件
	 */

	private void setDateTime() {
		Date date = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateDateDisplay();
	}

	private void updateDateDisplay() {
		// Formats as year-month-day with two-digit month and day, e.g. mMonth 2 and mDay 7 give
		// "-03-07".
		tv_RZ.setText(new StringBuilder()
				.append(mYear)
				.append("-")
				.append((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1))
				.append("-").append((mDay < 10 ? "0" + mDay : mDay)));
	}

	@Override
	public void changTatle() {

	}
}
