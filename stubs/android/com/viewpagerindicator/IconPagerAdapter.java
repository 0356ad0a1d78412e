// Stand-in for ViewPagerIndicator's com.viewpagerindicator.IconPagerAdapter (served by no
// registry): a pager adapter that names an icon for each page.
package com.viewpagerindicator;

public interface IconPagerAdapter {

	int getIconResId(int index);
}
