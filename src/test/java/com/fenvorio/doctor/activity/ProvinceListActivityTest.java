/*
 * Checks the province picker: its title comes from the "TITLE" extra, the full list matches the
 * stub store's "provinces" table, a search narrows the list, the clear icon restores it, and a
 * tapped row hands its name back.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProvinceListActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static int rows(ListView list) {
		// getCount includes header and footer views, so they are subtracted to count provinces
		// only.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Searches the provinces and hands the picked one back. */
	@Test
	public void picksAProvince() {
		SERVER.signIn();
		// The expected size comes from the store, so the test follows whatever provinces are
		// seeded.
		int provinces = SERVER.server().store().table("provinces").size();
		ProvinceListActivity pick = Robolectric.buildActivity(ProvinceListActivity.class,
				new Intent().putExtra("TITLE", "选择省份")).setup().get();
		assertEquals("选择省份", ((TextView) pick.findViewById(R.id.tv_cernn_text)).getText().toString());
		ListView list = pick.findViewById(R.id.lv_pulldown);
		StubServerRule.waitFor(() -> rows(list) == provinces);

		((EditText) pick.findViewById(R.id.et_searchname)).setText("北京");
		pick.findViewById(R.id.tv_gosearch).performClick();
		StubServerRule.waitFor(() -> rows(list) == 1);
		// The clear icon brings back the full list. The search is then repeated to show it still
		// works after a clear.
		pick.findViewById(R.id.iv_clear).performClick();
		StubServerRule.waitFor(() -> rows(list) == provinces);
		((EditText) pick.findViewById(R.id.et_searchname)).setText("北京");
		pick.findViewById(R.id.tv_gosearch).performClick();
		StubServerRule.waitFor(() -> rows(list) == 1);

		// Position 1, past the header, is the single match.
		list.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// The search word "北京" matched the stored name "北京市", and that full name is what comes
		// back.
		assertEquals("北京市", shadowOf(pick).getResultIntent().getStringExtra("Provincename"));
	}
}
