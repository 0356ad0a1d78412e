/*
 * Robolectric test of the shared picker screen, which an extra turns into a ward, province,
 * hospital or title list. Each list loads from the stub server, and a row tap sets RESULT_OK with
 * an intent carrying the picked entry's "ID" or "name". The province pick feeds the hospital list,
 * which is then narrowed by a name search.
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
import com.fenvorio.doctor.bean.ReqPatientSelect;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LesionListActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Builds the picker from the intent and returns it only once its list holds the expected
	 * number of entries.
	 */
	private static LesionListActivity open(Intent intent, int rows) {
		LesionListActivity list = Robolectric.buildActivity(LesionListActivity.class, intent).setup().get();
		ListView view = list.findViewById(R.id.lv_pulldown);
		StubServerRule.waitFor(() -> names(view).size() == rows);
		return list;
	}

	/**
	 * Only ReqPatientSelect items are counted, so the pull header, whose item is not one, stays
	 * out of the names and the counts.
	 */
	private static List<String> names(ListView view) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if (item instanceof ReqPatientSelect) {
				names.add(((ReqPatientSelect) item).getName());
			}
		}
		return names;
	}

	/** Taps the row of the list (the pull header comes first) and returns what the picker answers. */
	private static Intent pick(LesionListActivity list, int row) {
		((ListView) list.findViewById(R.id.lv_pulldown)).performItemClick(null, row + 1, 0);
		// Each tap must both set RESULT_OK and leave a result intent, or the picked values read
		// below would be absent.
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		return shadowOf(list).getResultIntent();
	}

	/** 18. A ward, a province, a hospital of the province (searched by name) and a title, each picked. */
	@Test
	public void pickWardProvinceHospitalAndTitle() {
		// The extra values "bq", "sf", "yy" and "zc" select which list the picker loads, and each
		// case expects its own row count: four, four, two and four.
		LesionListActivity ward = open(new Intent().putExtra("TODO_TASK", "bq"), 4);
		assertEquals("选择病区", ((TextView) ward.findViewById(R.id.tv_cernn_text)).getText().toString());
		// Row 1 is the second ward, whose id is expected to be "pa-02".
		assertEquals("pa-02", pick(ward, 1).getStringExtra("ID"));

		LesionListActivity province = open(new Intent().putExtra("TODO_TASK", "sf"), 4);
		Intent picked = pick(province, 0);
		assertEquals("北京市", picked.getStringExtra("name"));

		LesionListActivity hospital = open(new Intent().putExtra("TODO_TASK", "yy")
				.putExtra("province", picked.getStringExtra("name")), 2);
		ListView view = hospital.findViewById(R.id.lv_pulldown);
		((EditText) hospital.findViewById(R.id.et_searchname)).setText("第二");
		hospital.findViewById(R.id.tv_gosearch).performClick();
		// Searching for "第二" narrows the two hospitals to one, so row 0 is then the match.
		StubServerRule.waitFor(() -> names(view).size() == 1);
		Intent chosen = pick(hospital, 0);
		assertEquals("h-02", chosen.getStringExtra("ID"));
		assertEquals("北京市第二示范医院", chosen.getStringExtra("name"));

		LesionListActivity rank = open(new Intent().putExtra("TODO_TASK", "zc"), 4);
		// Row 2 of the title list is the third title.
		assertEquals("主治医师", pick(rank, 2).getStringExtra("name"));
	}
}
