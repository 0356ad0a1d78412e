/*
 * Checks the news push switch, which is stored only in EconSharedPreference under "newopen": on a
 * fresh install it reads true, each tap on the knob flips it and shows a toast, and a second
 * instance of the screen keeps the stored value.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.util.EconSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetNewsOpenActivityTest {
	/** On a fresh install the push is on; the knob turns it off and on, and the choice is kept. */
	@Test
	public void newsPushSwitchIsOnByDefaultAndKept() {
		SetNewsOpenActivity screen = Robolectric.buildActivity(SetNewsOpenActivity.class).setup().get();
		EconSharedPreference prefs = EconSharedPreference.getInstance(screen);
		// The fallback false is passed, so reading true proves a stored true.
		assertTrue(prefs.getBoolean("newopen", false));

		screen.findViewById(R.id.setnew_iv_liettle_white).performClick();
		assertEquals("关闭医学资讯推送", ShadowToast.getTextOfLatestToast());
		// The fallback true is passed, so reading false proves a stored false.
		assertFalse(prefs.getBoolean("newopen", true));

		SetNewsOpenActivity again = Robolectric.buildActivity(SetNewsOpenActivity.class).setup().get();
		// Starting the screen again does not reset the choice.
		assertFalse(prefs.getBoolean("newopen", true));
		again.findViewById(R.id.setnew_iv_liettle_white).performClick();
		assertEquals("开启医学资讯推送", ShadowToast.getTextOfLatestToast());
		assertTrue(prefs.getBoolean("newopen", false));
	}
}
