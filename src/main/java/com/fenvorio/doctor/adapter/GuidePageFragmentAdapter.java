/*
 * Feeds the guide-page ViewPager. getItem creates a new GuidePageFragment for each position and
 * passes it that position as its index. The page count is the length of ids, which is four.
 */
package com.fenvorio.doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvorio.doctor.fragment.GuidePageFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class GuidePageFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter{
	/**
	 * Only the array's length is used, as the page count; its values are never read.
	 */
	private int[] ids=new int[] {
	        1,
	        2,
	        3,
	        4
	    };
	public GuidePageFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
	public Fragment getItem(int position) {
		GuidePageFragment guidePageFragment = new GuidePageFragment();
		guidePageFragment.setIndex(position);
		return guidePageFragment;
    }

	public int getCount() {
		return ids.length;
	}
	/**
	 * Returns 0 for every index, so the indicator shows no icon.
	 */
	public int getIconResId(int index) {
            return 0;
	}
}
