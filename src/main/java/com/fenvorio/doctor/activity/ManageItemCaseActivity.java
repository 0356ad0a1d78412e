/*
 * Shows one patient's header (name, sex and age, tags, avatar) above a list of transferred-in
 * cases, built from the "patient" extra and an optional "BLlist" list extra. onCreate first copies
 * intent data into fields through loadIntentData, then initView binds those fields to views and
 * sets the click handlers. Tapping a case row opens ManagePatientDoctorSeeeCaseHistory with that
 * case's fields. The case-history row opens ManageCaseHistoryActivity with the same patient.
 * loadZhuanZen and deleteCase start progress-showing tasks whose responses go to separate listener
 * classes.
 */
package com.fenvorio.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.ZhuanZenAdapter;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.ZhuanZen;
import com.fenvorio.doctor.task.DeleteCaseTask;
import com.fenvorio.doctor.task.ZhuanZenListTask;
import com.fenvorio.doctor.util.ImageLoaderUtil;
import com.fenvorio.doctor.util.ListViewUtil;
import com.fenvorio.doctor.view.AvatarDrawer;

import java.util.ArrayList;
import java.util.List;

public class ManageItemCaseActivity extends BaseActivity {

	private TextView titleView;
	private TextView nickView;
	private TextView ageView;
	private TextView labelView;
	private ListView zhuanZenListView;
	private ZhuanZenAdapter zhuanZenAdapter;
	ImageView iconView;
	/**
	 * Replaced in loadIntentData; the adapter is given this same list, so row clicks index into it
	 * directly.
	 */
	List<ZhuanZen> zhuanZenList = new ArrayList<ZhuanZen>();
	ImageView backView;
	ImageView emptyView;
	private String patientId;
	java.lang.String firstLetter;
	private String sex;
	private String age;
	private String tags;
	RelativeLayout caseHistoryLayout;
	private String patientName;

	// get data from intent
	Patient patient;
	protected static final String defaultText = null;
	protected String format;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.iv_title_back:
				finish();
				break;
			case R.id.manage_rl_case_history:// 病历本
				intent = new Intent(ManageItemCaseActivity.this,
						ManageCaseHistoryActivity.class);
				intent.putExtra("patient", patient);
				startActivity(intent);
				break;
			}
		}

	};

	/**
	 * Returns the window to full opacity when a popup closes, undoing any dimming applied through
	 * setWindowAlpha.
	 */
	class PopupDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			setWindowAlpha(1.0f);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manageitem_case);
		// Must run before initView, which reads patient, patientName, tags and zhuanZenList.
		loadIntentData();
		initView();
	}

	private void loadIntentData() {
		// A missing extra yields null, which is replaced by an empty list so the adapter and row
		// lookups always get a list.
		zhuanZenList = (List<ZhuanZen>) getIntent().getSerializableExtra(
				"BLlist");
		if (zhuanZenList == null) {
			zhuanZenList = new ArrayList<ZhuanZen>();
		}

		Bundle bundle = getIntent().getExtras();
		patient = (Patient) bundle.get("patient");
		// The patient-derived fields are filled only when a patient extra is present.
		if (patient != null) {
			// patientid
			patientId = patient.getPatientId();
			patientName = patient.getPatientName();
			// Only the first character is kept, for the letter avatar drawn when there is no
			// picture URL; for example, "Li" gives "L".
			firstLetter = patientName.substring(0, 1);
			// 标签
			tags = patient.getTags();
			// 年龄
			age = patient.getAge();
			// 性别
			sex = patient.getSex();
			// TextUtils.isEmpty is true for null as well as "", so a missing age shows as "0岁"
			// rather than "null岁".
			if (TextUtils.isEmpty(age)) {
				age = "0";
			}
			if (TextUtils.isEmpty(tags)) {
				tags = "";
			} else {
				// ASCII commas are swapped for full-width ones for display; for example, "a,b"
				// becomes "a，b".
				if (tags.contains(",")) {
					tags = tags.replace(",", "，");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		titleView = (TextView) findViewById(R.id.tv_cernn_text);
		backView = (ImageView) findViewById(R.id.iv_title_back);
		titleView.setText("转入病历");
		backView.setOnClickListener(clickListener);
		backView.setVisibility(View.VISIBLE);

		caseHistoryLayout = (RelativeLayout) findViewById(R.id.manage_rl_case_history);
		zhuanZenListView = (ListView) findViewById(R.id.manage_lv_zhuanzen);
		emptyView = (ImageView) findViewById(R.id.no_iv_resultId);
		zhuanZenListView.setEmptyView(emptyView);
		zhuanZenAdapter = new ZhuanZenAdapter(this, zhuanZenList);
		zhuanZenListView.setAdapter(zhuanZenAdapter);
		ListViewUtil.setListViewHeight(zhuanZenListView);
		zhuanZenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight to zhuanZenList because that list backs the adapter.
				ZhuanZen zhugx = zhuanZenList.get(position);
				Intent intent = new Intent(ManageItemCaseActivity.this,
						ManagePatientDoctorSeeeCaseHistory.class);
				intent.putExtra("id", zhugx.getId());// case id
				intent.putExtra("patientid", patientId);
				intent.putExtra("doctorid", zhugx.getDoctorId());
				intent.putExtra("patientname", zhugx.getPatientName());
				intent.putExtra("casezhengd", zhugx.getDiagnosis());
				intent.putExtra("caseinfo", zhugx.getCaseInfo());
				startActivity(intent);
			}
		});

		// The case-history entry appears only when the patient's doctor-available flag is set.
		if (patient.isDoctorAvailableFlag()) {
			caseHistoryLayout.setVisibility(View.VISIBLE);
		} else {
			caseHistoryLayout.setVisibility(View.GONE);
		}

		// 头像，标签，姓名等
		iconView = (ImageView) findViewById(R.id.iv_manageitem_icon);
		ageView = (TextView) findViewById(R.id.patent_tv_age);
		nickView = (TextView) findViewById(R.id.tv_manageitem_nick);
		labelView = (TextView) findViewById(R.id.tv_manageitem_selectlable);

		nickView.setText(patientName);
		// For example, sex "女" and age "30" render as "女   30岁".
		ageView.setText(sex + "   " + age + "岁");
		labelView.setText(tags);
		caseHistoryLayout.setOnClickListener(clickListener);

		loadPhoto();

	}

	/**
	 * load zhuanzen list
	 * */
	public void loadZhuanZen() {

		// Uses the patient object directly; this is the same ID that loadIntentData cached in
		// patientId.
		ZhuanZenListTask task = new ZhuanZenListTask(this, patient.getPatientId());
		task.setShowProgress(true);
		task.setOnResponseListener(new ZhuanZenResponseListener(this));

		task.execute();
	}

	/**
	 * 加载头像
	 * */
	private void loadPhoto() {
		String url = patient.getPicUrl();
		if (!TextUtils.isEmpty(url)) {

			// Relative paths are prefixed with the app's image host, so "/a.jpg" becomes host +
			// "/a.jpg"; values starting with "http" (including https) are used unchanged.
			if (!url.startsWith("http")) {
				url = "http://img.clinic.example" + url;
			}
			ImageLoaderUtil.displayImage(url, iconView,
					new ImageViewLoadingListener(this));
		} else {
			AvatarDrawer.drawLetterAvatar(this, iconView, firstLetter);
		}
	}

	@Override
	public void changTatle() {

	}

	/**
	 * Sends the cached patientId together with the given caseId; the outcome is handled by
	 * DeleteCaseResponseListener.
	 */
	protected void deleteCase(final int caseId) {
		DeleteCaseTask task = new DeleteCaseTask(this, patientId, caseId);
		task.setShowProgress(true);
		task.setOnResponseListener(new DeleteCaseResponseListener(this));

		task.execute();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 1.0 is fully opaque and lower values dim the whole activity window; the window attributes
	 * must be set again for the change to apply.
	 */
	public void setWindowAlpha(float f) {

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);

	}

	@Override
	protected void initSingleLogic() {

	}

}
