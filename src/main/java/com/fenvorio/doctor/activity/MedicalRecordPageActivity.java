/*
 * Base for the case book's titled pages. onCreate sets the shared layout, and initView puts the
 * subclass's getPageTitle in the title bar and makes the back arrow finish the page, so a subclass
 * only returns its title.
 */
package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvorio.doctor.R;

/**
 * One titled page of another doctor's case book (ManagePatientDoctorSeeeCaseHistory), which opens
 * each page with no extras.
 */
public abstract class MedicalRecordPageActivity extends BaseActivity {

	private TextView title;
	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medical_record);
		initView();
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.tv_cernn_text);
		back = (ImageView) findViewById(R.id.iv_title_back);
		// getPageTitle runs during onCreate, so a subclass must return its title without depending
		// on its own setup.
		title.setText(getPageTitle());
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** the page's title */
	protected abstract String getPageTitle();

	@Override
	public void changTatle() {

	}

	@Override
	protected void initSingleLogic() {

	}
}
