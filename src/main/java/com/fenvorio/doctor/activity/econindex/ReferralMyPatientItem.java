/*
 * Shows one referral record with two tabs: the application details and the patient's case plans.
 * onCreate picks the task mode from the TITLE extra, loads a PatientDiagnosis and hands it to
 * putData. putData fills the header and stores patientId, projectId, projectPatientId and
 * HavePlanFlag, which the click handlers later forward to other screens. It also creates plans and
 * ChildAdapter, which the right tab and the case list use. The plan list is fetched the first time
 * the right tab is tapped, and isTouch keeps that fetch from running again.
 */
package com.fenvorio.doctor.activity.econindex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.activity.BaseActivity;
import com.fenvorio.doctor.activity.research.ResearchPatientOtherInfoActivity;
import com.fenvorio.doctor.adapter.ClassProjectChildAdapter;
import com.fenvorio.doctor.asynctask.ProjectChildAsyncTask;
import com.fenvorio.doctor.asynctask.ReferralItemAsyncTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientDiagnosis;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;
import com.fenvorio.doctor.util.CharUtil;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发起/审核的界面
 */
public class ReferralMyPatientItem extends BaseActivity {

	private java.lang.String TITLE;
	private java.lang.String ID;
	private TextView title;

	private ImageView back;

	private RelativeLayout rl_patient;

	private TextView tv_lift;
	private TextView tv_right;
	private ScrollView sll_apply;
	private ListView lv_case;
	/**
	 * Measured label widths, used as the width of the shared underline drawable so the underline
	 * matches the tab text.
	 */
	private float tv_lift_width;
	private float tv_right_width;
	private Drawable drawable;
	/**
	 * Set to true once the plan load has started, so later taps on the right tab only switch
	 * views.
	 */
	private boolean isTouch = false;

	private TextView tv_icon;
	private ImageView iv_icon;
	private TextView tv_nick;
	private TextView tv_goodEntityName;
	private TextView tv_shuoming;
	private TextView tv_apply_name;
	private TextView tv_phone;
	private TextView tv_apply_date;
	private TextView tv_first_date;
	private TextView tv_first_referral;
	private TextView tv_first_referralID;

	private TextView tv_doctor_name;
	private TextView tv_date;

	private java.lang.String applyId;

	private TextView tv_update_referral;

	private PatientDiagnosis diagnosis;
	private java.lang.String patientId;
	private java.lang.String projectId;
	private java.lang.String projectPatientId;
	private java.lang.String HavePlanFlag;
	private boolean PublicCellphoneFlag;
	private java.lang.String patientname;
	private List<Plan> plans;
	private ClassProjectChildAdapter ChildAdapter;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == back)
				ReferralMyPatientItem.this.finish();
			else if (v == rl_patient) {
				Intent intent = new Intent(ReferralMyPatientItem.this, ResearchPatientOtherInfoActivity.class);
				intent.putExtra("isAuthorizePatiengFlag", true);// 判断病例是否有授权
				intent.putExtra("projectPatientId", projectPatientId);
				intent.putExtra("patientId", patientId);
				intent.putExtra("PublicCellphoneFlag", PublicCellphoneFlag);// 是否公开联系方式
				intent.putExtra("doctorid", applyId);
				startActivity(intent);
			} else if (v == tv_update_referral) {
				Intent intent = new Intent(ReferralMyPatientItem.this,ReferralDoctorListActivity.class);
				intent.putExtra("ID", ID);
				startActivityForResult(intent,100);
			} else if (v == tv_lift) {
				// The single drawable is resized to the tapped tab's width and shown under it, and
				// the other tab's drawable is cleared, so only one tab is underlined at a time.
				drawable.setBounds(0, 0, Math.round(tv_lift_width),drawable.getMinimumHeight() + 1);
				tv_lift.setCompoundDrawables(null, null, null, drawable);
				tv_right.setCompoundDrawables(null, null, null, null);
				sll_apply.setVisibility(View.VISIBLE);
				lv_case.setVisibility(View.GONE);
			} else if (v == tv_right) {
				drawable.setBounds(0, 0, Math.round(tv_right_width),
						drawable.getMinimumHeight() + 1);
				tv_lift.setCompoundDrawables(null, null, null, null);
				tv_right.setCompoundDrawables(null, null, null, drawable);
				sll_apply.setVisibility(View.GONE);
				lv_case.setVisibility(View.VISIBLE);
				// isTouch is set right after execute, before any result arrives, so a second quick
				// tap does not start another load.
				if (!isTouch) {
					ProjectChildAsyncTask ChildAsyncTask = new ProjectChildAsyncTask(ReferralMyPatientItem.this, patientId, projectId, projectPatientId);
					ChildAsyncTask.setCompleteListener(new AsyncTaskCompleteListener() {

								@Override
								public void onComplete(BaseBean result) {
									if (result != null) {
										PatientPlan bean = (PatientPlan) result;
										// plans is the list the adapter was built on, so it is
										// cleared and refilled in place rather than reassigned.
										plans.clear();
										plans.addAll(bean.getPlans());
										ChildAdapter.notifyDataSetChanged();
									}
								}
							});
					ChildAsyncTask.execute();
					isTouch = true;
				}
			} 
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_referral_item);

		TITLE = getIntent().getStringExtra("TITLE");
		ID = getIntent().getStringExtra("ID");

		initView();

		ReferralItemAsyncTask asyncTask = null;
		// The my_referral title selects task mode 1 and other_referral selects mode 0. The same
		// strings choose the header labels in initView.
		if (getResources().getString(R.string.my_referral).equals(TITLE)) {
			asyncTask = new ReferralItemAsyncTask(ReferralMyPatientItem.this,ID);
			asyncTask.setGototask(1);
		} else if (getResources().getString(R.string.other_referral).equals(TITLE)) {
			asyncTask = new ReferralItemAsyncTask(ReferralMyPatientItem.this,ID);
			asyncTask.setGototask(0);
		}

		asyncTask.setShowProgressDialog(true);
		asyncTask.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				if (result != null) {
					diagnosis = (PatientDiagnosis) result;
					putData();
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
		title.setText(TITLE);
		back.setOnClickListener(clickListener);
		back.setVisibility(View.VISIBLE);

		rl_patient = (RelativeLayout) findViewById(R.id.rl_patient);

		tv_icon = (TextView) findViewById(R.id.tv_icon);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_nick = (TextView) findViewById(R.id.tv_nick);
		tv_goodEntityName = (TextView) findViewById(R.id.tv_goodEntityName);
		tv_shuoming = (TextView) findViewById(R.id.tv_shuoming);
		tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
		tv_apply_date = (TextView) findViewById(R.id.tv_apply_date);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_first_date = (TextView) findViewById(R.id.tv_first_date);
		
		tv_lift = (TextView) findViewById(R.id.tv_lift);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_first_referral = (TextView) findViewById(R.id.tv_first_referral);
		tv_first_referralID = (TextView) findViewById(R.id.tv_first_referralID);
		tv_update_referral = (TextView) findViewById(R.id.tv_update_referral);

		tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
		tv_date = (TextView) findViewById(R.id.tv_date);
		
		// For my_referral the row shows the invited doctor and the invitation date; for
		// other_referral it shows the applicant and the application date.
		if (getResources().getString(R.string.my_referral).equals(TITLE)) {
			tv_doctor_name.setText("受邀医生");
			tv_date.setText("邀请日期");
		} else if (getResources().getString(R.string.other_referral).equals(TITLE)) {
			tv_doctor_name.setText("申请人");
			tv_date.setText("申请日期");
		}
		
		sll_apply = (ScrollView) findViewById(R.id.sll_apply);
		lv_case = (ListView) findViewById(R.id.lv_case);
		lv_case.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is used directly as the index into plans, since this ListView adds no
				// header row.
				Plan plan = plans.get(position);
				java.lang.String name = plan.getProjectName();
				// Known stage names are mapped to two-letter codes, and unknown names pass through
				// unchanged. For example, with HavePlanFlag "0", projectPatientId "P1", name "首诊"
				// and date "YYYY-MM-DD", infoId becomes "P1|szYYYYMMDD".
				if (!TextUtils.isEmpty(name)) {
					if ("首诊".equals(name)) {
						name = "sz";
					} else if ("复诊".equals(name)) {
						name = "fz";
					} else if ("随访".equals(name)) {
						name = "sf";
					} else if ("住院".equals(name)) {
						name = "zy";
					}
				}
				java.lang.String date = plan.getExecuteDate();
				// A null or empty date becomes "" so that no "null" text enters infoId; otherwise
				// the hyphens are removed.
				if (TextUtils.isEmpty(date)) {
					date = "";
				} else {
					date = date.replace("-", "");
				}

				Intent intent = new Intent(ReferralMyPatientItem.this, PatientCaseItemActivity.class);
				// With HavePlanFlag "1" infoId is only projectPatientId, and with "0" it gets name
				// and date appended. Any other value, including null, adds no infoId extra.
				if ("1".equals(HavePlanFlag)) {
					intent.putExtra("infoId", projectPatientId);
				} else if ("0".equals(HavePlanFlag)) {
					intent.putExtra("infoId", projectPatientId + "|" + name
							+ date);
				}
				intent.putExtra("projectId", projectId);
				intent.putExtra("patientname", patientname);
				intent.putExtra("PatientId", patientId);
				intent.putExtra("have", HavePlanFlag);
				intent.putExtra("Actions", "0");
				Bundle bundle = new Bundle();
				bundle.putSerializable("plan", plan);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Each width is measured from a fixed string resource rather than from the tab's current
		// text: other_referral for the left tab and my_referral for the right.
		tv_lift_width = CharUtil.getTextViewLength(tv_lift, getResources().getText(R.string.other_referral).toString());
		tv_right_width = CharUtil.getTextViewLength(tv_right, getResources().getText(R.string.my_referral).toString());
		drawable = getResources().getDrawable(R.drawable.type_bottom);
		// Initial state: the left tab is underlined, matching the apply ScrollView, which is
		// visible while the case list is not.
		drawable.setBounds(0, 0, Math.round(tv_lift_width),drawable.getMinimumHeight() + 1);
		tv_lift.setCompoundDrawables(null, null, null, drawable);
		tv_right.setCompoundDrawables(null, null, null, null);

		// Both text fields scroll on their own content instead of relying on the enclosing
		// ScrollView.
		tv_first_referral.setMovementMethod(ScrollingMovementMethod.getInstance());
		tv_first_referralID.setMovementMethod(ScrollingMovementMethod.getInstance());

		rl_patient.setOnClickListener(clickListener);
		tv_lift.setOnClickListener(clickListener);
		tv_right.setOnClickListener(clickListener);
		tv_update_referral.setOnClickListener(clickListener);
		tv_first_referral.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asking the parent not to intercept lets the drag scroll the TextView instead of
				// the outer ScrollView. Returning false still lets the TextView handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		
		tv_first_referralID.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	private void putData() {

		// applyId is kept in a field because the patient card click forwards it as doctorid.
		applyId = diagnosis.getApplyId();
		java.lang.String applyDate = diagnosis.getApplyDate();
		java.lang.String doctorName = diagnosis.getDoctorName();
		java.lang.String cellphone = diagnosis.getCellphone();
		java.lang.String newlyReferralDate = diagnosis.getNewlyReferralDate();
		java.lang.String initialReferral = diagnosis.getInitialReferral();
		java.lang.String initialSuggest = diagnosis.getInitialSuggest();
		HavePlanFlag = diagnosis.getHavePlanFlag();
		
		tv_apply_name.setText(doctorName);
		tv_phone.setText(cellphone);
		tv_apply_date.setText(applyDate);
		tv_first_date.setText(newlyReferralDate);
		tv_first_referral.setText(initialReferral);
		tv_first_referralID.setText(initialSuggest);
		
		patientId = diagnosis.getPatientId();
		projectId = diagnosis.getProjectId();
		projectPatientId = diagnosis.getProjectPatientId();
		PublicCellphoneFlag = diagnosis.isPublicCellphoneFlag();

		patientname = diagnosis.getPatientName();
		final java.lang.String subname;
		// The text avatar shows the first character of the patient's name, or "患" when the name is
		// null or empty.
		if (TextUtils.isEmpty(patientname)) {
			subname = "患";
		} else {
			subname = patientname.substring(0, 1);
		}
		java.lang.String imgUrl = diagnosis.getLocalPic();
		java.lang.String sex = diagnosis.getSex();
		java.lang.String age = diagnosis.getAge();
		java.lang.String goodEntityName = diagnosis.getGoodEntityName();
		if (TextUtils.isEmpty(sex)) {
			sex = "";
		}
		// "岁" is appended only when an age is present. When both sex and age are empty, the line
		// shows a single space.
		if (TextUtils.isEmpty(age)) {
			age = "";
		} else {
			age += "岁";
		}
		tv_nick.setText(patientname);
		tv_goodEntityName.setText(goodEntityName);
		tv_shuoming.setText(sex + " " + age);

		if (!TextUtils.isEmpty(imgUrl)) {
			iv_icon.setVisibility(View.VISIBLE);
			tv_icon.setVisibility(View.GONE);
			// Relative picture paths get a fixed image host prefixed; values that already start
			// with "http" are used as they are.
			if (!imgUrl.startsWith("http")) {
				imgUrl = "http://img.clinic.example" + imgUrl;
			}
			ImageLoadingListener loadingListener = new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(java.lang.String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(java.lang.String imageUri, View view,
						FailReason failReason) {
					// If the picture fails to load, the view falls back to the text avatar with
					// subname, which is why subname is final.
					iv_icon.setVisibility(View.GONE);
					tv_icon.setVisibility(View.VISIBLE);
					tv_icon.setText(subname);
				}

				@Override
				public void onLoadingComplete(java.lang.String imageUri, View view,
						Bitmap loadedImage) {
				}

				@Override
				public void onLoadingCancelled(java.lang.String imageUri, View view) {
				}
			};
			ImageLoaderUtil.diaplayImageFromNet(imgUrl, iv_icon, loadingListener);
		} else {
			iv_icon.setVisibility(View.GONE);
			tv_icon.setVisibility(View.VISIBLE);
			tv_icon.setText(subname);
		}

		// The adapter is created here because it needs HavePlanFlag, which is only known once the
		// diagnosis has loaded.
		plans = new ArrayList<Plan>();
		ChildAdapter = new ClassProjectChildAdapter(this, plans, HavePlanFlag);
		lv_case.setAdapter(ChildAdapter);
	}

	@Override
	public void changTatle() {
	}

}
