/*
 * Robolectric test of the first-launch guide: it walks the pager's four pages, checks that only
 * the last one shows its button, and checks that pressing that button stores that the guide was
 * seen, opens sign-in and closes the guide.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.util.EconSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidePageActivityTest {

	/** The "experience" button of the page at that position. */
	private static View experienceOf(GuidePageActivity guide, ViewPager pager, int position) {
		// Jumping without smooth scroll and then idling the main looper lets the pager attach the
		// page's fragment before it is looked up.
		pager.setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
		// which is how the page at a given position is found here.
		return guide.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position)
				.getView().findViewById(R.id.experience);
	}

	@Test
	public void theLastPagesButtonGoesOnToSignInAndRemembersTheGuide() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, experienceOf(guide, pager, i).getVisibility());
		}
		View experience = experienceOf(guide, pager, 3);
		assertEquals(View.VISIBLE, experience.getVisibility());
		// A default of true means the flag reads true before the button is pressed, whether it was
		// stored as true or never stored.
		assertTrue(EconSharedPreference.getInstance(guide).getBoolean("is_first", true));

		experience.performClick();
		// The same default now reads false, so pressing the button must have stored false under
		// "is_first".
		assertFalse(EconSharedPreference.getInstance(guide).getBoolean("is_first", true));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
