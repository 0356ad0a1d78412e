/*
 * Lets a doctor publish a difficult case with a title and a description, linked to the patient,
 * project and project-patient ids passed as intent extras. The title bar's finish icon checks that
 * both texts are filled in, then opens a bottom dialog asking who may see the case. Picking
 * platform, department or ward stores visibleRange, starts DifficultCasesShareAsyncTask with the
 * current doctor's id from EconApplication, and dismisses the dialog. On success the activity
 * returns RESULT_OK and finishes. The dialog is built once, and its buttons share the title bar's
 * click listener.
 */
package com.fenvorio.doctor.activity.econindex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.asynctask.DifficultCasesShareAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.DoctorBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.EconDialogUtil;

/**
 * 发起难病例
 * 
 */
public class DifficultCaseStartActivity extends BaseActivity {

	private ImageView back;
	private ImageView right;
	private TextView title;
	private EditText casesDesc;
	private TextView doctorName;
	private EditText casesTitle;

	/**
	 * Both texts are read when the finish icon is tapped, and DifficultAsyncTask uses them later,
	 * once a visibility range has been picked.
	 */
	protected String caseContent;
	protected String titleStr;

	private String patientId;
	private String projectId;
	private String projectPatientId;
	private Dialog sendPutDialog;
	private View dialogView;
	private TextView dialogtitle;
	private Button PTBtn;
	private Button KSBtn;
	private Button BQBtn;
	private Button cancelBottom;
	/**
	 * "1" means platform, "2" department and "3" ward; it is set just before each upload, which
	 * reads it when the task is built.
	 */
	private String visibleRange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_difficultcase_start);
		patientId=getIntent().getStringExtra("patientId");
		projectId=getIntent().getStringExtra("projectId");
		// This key is capitalised unlike the other two, so callers must use exactly
		// "ProjectPatientId"; any extra left out becomes null.
		projectPatientId=getIntent().getStringExtra("ProjectPatientId");
		initView();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		right = (ImageView) findViewById(R.id.iv_title_right);
		title.setText(R.string.public_difficultcase);
		right.setBackgroundResource(R.drawable.finish);
		back.setOnClickListener(clickListener);
		right.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		doctorName=(TextView) findViewById(R.id.doctorName);
		casesTitle=(EditText) findViewById(R.id.tv_case_title);
		casesDesc=(EditText) findViewById(R.id.casesDesc);
		// The doctor bean must already be set in EconApplication; its family name is shown as the
		// publishing doctor.
		doctorName.setText(EconApplication.getInstance().getDoctorbean().getFamilyname());
	}

	@Override
	protected void initSingleLogic() {

	}

	/**
	 * 点击事件
	 * 
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == back) {// 返回
				finish();
			} else if (v == right) {// 发送
				caseContent = casesDesc.getText().toString();
				titleStr=casesTitle.getText().toString();
				if (TextUtils.isEmpty(caseContent)||TextUtils.isEmpty(titleStr)) {
					showToast(DifficultCaseStartActivity.this, "请填写完整病例标题和病例病情描述!", Toast.LENGTH_LONG);
					return;
				}
				showPutDialog();
			}else if(v==PTBtn){//平台可见
				if(sendPutDialog.isShowing()){
					// The range is stored before the task is built, because the task takes
					// visibleRange in its constructor.
					visibleRange="1";
					DifficultAsyncTask();
					sendPutDialog.dismiss();
				}
			}else if(v==KSBtn){//科室可见
				if(sendPutDialog.isShowing()){
					visibleRange="2";
					DifficultAsyncTask();
					sendPutDialog.dismiss();
				}
			}else if(v==BQBtn){//病区可见
				if(sendPutDialog.isShowing()){
					visibleRange="3";
					DifficultAsyncTask();
					sendPutDialog.dismiss();
				}
			}else if(v==cancelBottom){
				if(sendPutDialog.isShowing()){
					sendPutDialog.dismiss();
				}
			}
		}
	};

	/**
	 * 显示可见范围选择对话框
	 */
	private void showPutDialog() {
		// The dialog is built only on first use, so the button hiding below reflects the doctor
		// bean at that moment and later taps only show it again.
		if (null == sendPutDialog) {
			// This reuses the image-select dialog layout, and its album, take-picture and cancel
			// buttons are relabelled as the three ranges.
			dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_conversation_image_select, null);
			sendPutDialog = EconDialogUtil.createSlideDownUpDialog(this, dialogView);
			dialogtitle = ((TextView) dialogView.findViewById(R.id.titleText));
			dialogtitle.setText("可见范围");
			PTBtn = (Button) dialogView.findViewById(R.id.albumSelectBtn);
			PTBtn.setText("平台");
			KSBtn = (Button) dialogView.findViewById(R.id.takePictureBtn);
			KSBtn.setText("科室");
			BQBtn = (Button) dialogView.findViewById(R.id.cancelBtn);
			BQBtn.setText("病区");
			cancelBottom = (Button) dialogView.findViewById(R.id.cancelBottom);
			cancelBottom.setVisibility(View.VISIBLE);
			PTBtn.setOnClickListener(clickListener);
			KSBtn.setOnClickListener(clickListener);
			BQBtn.setOnClickListener(clickListener);
			cancelBottom.setOnClickListener(clickListener);
			/**
			 * 类型3、4：只显示平台
			 * 其他类型：没有病区时不显示病区
			 */
			DoctorBean doctorbean=EconApplication.getInstance().getDoctorbean();
			// Types "3" and "4" keep only the platform option; for example, type "1" with an empty
			// patient area id shows platform and department.
			if("3".equals(doctorbean.getType())
					||"4".equals(doctorbean.getType())){
				KSBtn.setVisibility(View.GONE);
				BQBtn.setVisibility(View.GONE);
			}else{// 没有病区时隐藏病区
				if(TextUtils.isEmpty(doctorbean.getPatientAreaId())){
					BQBtn.setVisibility(View.GONE);
				}
			}
		}
		sendPutDialog.show();
	}


	/**
	 * A new task is built for each pick, from the title and content captured at the finish tap and
	 * the doctor id read now.
	 */
	private void DifficultAsyncTask() {
		DifficultCasesShareAsyncTask task = new DifficultCasesShareAsyncTask(DifficultCaseStartActivity.this, titleStr,
				EconApplication.getInstance().getDoctorbean().getId(), patientId, projectId,
				projectPatientId, caseContent, visibleRange);
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean bean) {
				// A null result shows no toast and leaves the screen open.
				if (null != bean) {
					showToast(DifficultCaseStartActivity.this, bean.getContent(), Toast.LENGTH_LONG);
					if ("true".equals(bean.getSuccess())) {
						// An empty RESULT_OK intent tells the calling screen that a case was
						// published.
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}
			}
		});
		task.execute();
	}

	@Override
	public void changTatle() {
	}
}
