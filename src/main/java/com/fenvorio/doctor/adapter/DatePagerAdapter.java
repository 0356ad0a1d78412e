/*
 * Supplies a ViewPager with one day cell per date, each a seventh of the screen wide, and tracks
 * which cell is selected. Every cell shows its day of month; only the selected one also shows its
 * month and a blue background. Tapping a cell records it as selected, recolours every cell still
 * attached to the pager by looking it up by id, and asks the owning fragment to reload its list.
 * Because getItemPosition always returns POSITION_NONE, notifyDataSetChanged rebuilds all pages,
 * which is how setSize and setSelectedIndex reach pages already on screen.
 */
package com.fenvorio.doctor.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.fragment.MyEconFragment;

import java.util.Date;
import java.util.List;

/**
 * 日期控件
 * 
 */
public class DatePagerAdapter extends PagerAdapter {
	private List<Date> datelist;
	private MyEconFragment econFragment;
	/**
	 * The page count, kept separate from the list. It must not exceed datelist.size(), since
	 * instantiateItem reads the date at each position.
	 */
	public int viewSize;
	public int selectedIndex;
	private ViewPager datePager;

	public DatePagerAdapter(MyEconFragment fragment, List<Date> datelist,ViewPager datePager) {
		this.datelist = datelist;
		this.econFragment = fragment;
		this.datePager = datePager;
		viewSize = datelist.size();
		selectedIndex = datelist.size()/2;
	}

	public void setSize(int size) {
		viewSize = size;
	}
	
	public void setSelectedIndex(int index){
		selectedIndex = index;
	}

	@Override
	public int getCount() {
		return viewSize;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}


	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(econFragment.getActivity())
				.inflate(R.layout.date_viewpager_item, null);
		TextView dayText = (TextView) view.findViewById(R.id.date_tv_day);
		final TextView monthText = (TextView) view.findViewById(R.id.date_tv_month);
		Date date = datelist.get(position);
		dayText.setText(date.getDate()+"");
		// Date months are zero-based, and the int sum is computed before the string is joined, so
		// March gives "3.".
		monthText.setText(date.getMonth()+1+".");
		WindowManager wm = econFragment.getActivity().getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The division is integer division done before the float conversion, e.g. a 1080 px screen
		// gives 154. The height is a fixed 100 px.
		float w = dm.widthPixels / 7;
		view.setLayoutParams(new RelativeLayout.LayoutParams((int) w, 100));
		// The position doubles as the view id so the click handler can find sibling pages through
		// datePager.findViewById.
		view.setId(position);
		// The selected date is highlighted; the middle date is selected at first: with 15 dates, index 7.
		if(position == selectedIndex){
			view.setBackgroundColor(econFragment.getActivity().getResources().getColor(R.color.Blue));
			monthText.setVisibility(View.VISIBLE);
		}else{
			monthText.setVisibility(View.INVISIBLE);
			view.setBackgroundColor(econFragment.getActivity().getResources().getColor(R.color.bg_gray));
		}
		
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pages the pager has destroyed are not found and are skipped; they pick up the
				// new selectedIndex when re-instantiated. The reload runs once per tap, and only
				// if the tapped page itself is found.
				selectedIndex = position;
				for(int i = 0;i < viewSize;i++){
					if(i == position){
						View view = datePager.findViewById(i);
						if(view != null){
							view.setBackgroundColor(econFragment.getActivity()
									.getResources().getColor(R.color.Blue));
							TextView monthText = (TextView)view.findViewById(R.id.date_tv_month); 
							monthText.setVisibility(View.VISIBLE);
							econFragment.ServiceListAsynckTask("",false);
						}
					}else{
						View view = datePager.findViewById(i);
						if(view != null){
							TextView monthText = (TextView)view.findViewById(R.id.date_tv_month); 
							monthText.setVisibility(View.INVISIBLE);
							view.setBackgroundColor(econFragment.getActivity()
									.getResources().getColor(R.color.bg_gray));
						}
					}
				}
			}
		});
		container.addView(view);
		return view;
	}

	/**
	 * Left empty, so swiping the pager changes no selection; only a tap does.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}

	/**
	 * Pages leaving the pager are removed from the container, so only live pages are findable by id.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);

	}

	/**
	 * Makes the pager destroy and rebuild every page on notifyDataSetChanged instead of keeping
	 * the existing ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}
}
