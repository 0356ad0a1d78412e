package com.fenvorio.doctor.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.adapter.GuidePageFragmentAdapter;

/**
 * 引导页: the guide pages of the first run. The last page's button signs in (GuidePageFragment)
 * and closes this screen.
 */
public class GuidePageActivity extends BaseActivity {

	private ViewPager viewPager;
	private GuidePageFragmentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_page);
		initView();
	}

	@Override
	protected void initSingleLogic() {
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
		adapter = new GuidePageFragmentAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
	}

	@Override
	public void changTatle() {
	}
}
