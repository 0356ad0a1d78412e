/*
 * Drives the patient search form from end to end, together with the label and project pickers it
 * opens. The main test seeds one label and four patients, all with the same symptom and project
 * and all but one tagged. It opens MainActivity on the patients tab, starts the search screen from
 * it and sets every filter. Robolectric does not run the screens these taps start, so each one is
 * built from the captured intent and its result is handed back with receiveResult. addPatient goes
 * through the real add screen, pickAge picks from the age popup, and rows reads names from the
 * adapter inside the header wrapper.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.Patient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class ManagePatientSearchActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Adds a patient on the add-patient screen (woman when girl) of that age; returns its store record. */
	private static JSONObject addPatient(String name, String phone, boolean girl, String age) {
		// A fresh add screen for each call, so no field is left over from the patient before.
		ManageReqPatientActivity add = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		((EditText) add.findViewById(R.id.patient_et_name)).setText(name);
		((EditText) add.findViewById(R.id.patient_et_tell)).setText(phone);
		((RadioButton) add.findViewById(girl ? R.id.girl : R.id.boy)).setChecked(true);
		((EditText) add.findViewById(R.id.et_age)).setText(age);
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		// The add screen finishes only after the server has accepted the patient, so the store
		// lookup below finds it.
		StubServerRule.waitFor(add::isFinishing);
		// The lookup is by phone, so every call needs its own number.
		return SERVER.server().store().find("patients", "cellphone", phone);
	}

	/** Filters by name, symptom, age range, sex, tag and project; the patients tab lists the one match. */
	@Test
	public void searchFiltersThePatientsTab() {
		String doctorId = SERVER.signIn().getId();
		Store store = SERVER.server().store();
		JSONObject label = new JSONObject();
		label.put("id", "lb-search");
		label.put("doctorId", doctorId);
		label.put("labelName", "随访");
		store.add("labels", label);
		// Trace of the filters set below: the name part and the symptom match all four, and the
		// ages 40 to 50 drop 王芳 at 60. Women only drops 王强, and the tag drops 王静, who is left
		// untagged. Only 王丽 remains.
		for (String[] p : new String[][] {{"王丽", "13800000201", "女", "45"}, {"王芳", "13800000202", "女", "60"},
				{"王强", "13800000203", "男", "45"}, {"王静", "13800000204", "女", "40"}}) {
			JSONObject patient = addPatient(p[0], p[1], "女".equals(p[2]), p[3]);
			// Sets the symptom the search's symptom field matches on.
			patient.put("goodEntityName", "高血压");
			JSONObject joined = new JSONObject();
			joined.put("projectId", "pj-01");
			joined.put("patientId", patient.getString("patientId"));
			// Joins every patient to project pj-01, so the project filter drops none of them.
			store.add("projectPatients", joined);
			if (!"王静".equals(p[0])) {
				store.find("doctorPatients", "patientId", patient.getString("patientId")).put("tagIds", "lb-search");
			}
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("StartPage", "MyDepartments")).setup().get();
		ListView list = main.findViewById(R.id.ManagePulldown);
		// Five names: the four added here plus one the server already lists.
		StubServerRule.waitFor(() -> rows(list).size() == 5);

		main.findViewById(R.id.manage_rl_serch_patient).performClick();
		// Kept so the search result can later be handed back to MainActivity under this request at
		// the end.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ManagePatientSearchActivity search = Robolectric.buildActivity(ManagePatientSearchActivity.class,
				request.intent).setup().get();
		((EditText) search.findViewById(R.id.manage_et_reqname)).setText("王");
		((EditText) search.findViewById(R.id.search_et_reqendity)).setText("高血压");
		// Index 7 is age 40 and index 9 is age 50, on the 5-step list that starts at index 0 with
		// 5.
		pickAge(search, R.id.search_tv_bigin, 7);
		pickAge(search, R.id.search_tv_end, 9);
		((RadioButton) search.findViewById(R.id.register_girl)).setChecked(true);

		search.findViewById(R.id.search_rl_lable).performClick();
		ShadowActivity.IntentForResult tags = shadowOf(search).getNextStartedActivityForResult();
		LableActivity lable = Robolectric.buildActivity(LableActivity.class, tags.intent).setup().get();
		GridView grid = lable.findViewById(R.id.lable_lv_item);
		// The doctor has only the label seeded above, so the grid holds one entry.
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		lable.findViewById(R.id.lable_bt_finish).performClick();
		// Hands the label screen's result code and intent back to the search screen, as Android
		// would on return.
		shadowOf(search).receiveResult(tags.intent, shadowOf(lable).getResultCode(), shadowOf(lable).getResultIntent());
		assertEquals("随访", ((TextView) search.findViewById(R.id.search_tv_lablelist)).getText().toString());

		search.findViewById(R.id.search_rl_classproject).performClick();
		ShadowActivity.IntentForResult projects = shadowOf(search).getNextStartedActivityForResult();
		ClassProjectActivity project = Robolectric.buildActivity(ClassProjectActivity.class, projects.intent).setup()
				.get();
		ListView projectList = project.findViewById(R.id.project_lv);
		// The adapter can be null until the project list has loaded.
		StubServerRule.waitFor(() -> projectList.getAdapter() != null && projectList.getAdapter().getCount() > 0);
		List<String> others = new ArrayList<String>();
		for (int i = 0; i < projectList.getAdapter().getCount(); i++) {
			others.add(((TextView) projectList.getAdapter().getView(i, null, projectList)
					.findViewById(R.id.project_tv_other)).getText().toString());
		}
		// Checks the detail lines of the first two projects in the order the server lists them.
		assertEquals(Arrays.asList("2024-01-15 | 自由 | ", "2023-09-01 | 自由 | "), others.subList(0, 2));
		// This list has no header, so position 0 is the first project.
		projectList.performItemClick(null, 0, 0);
		shadowOf(search).receiveResult(projects.intent, shadowOf(project).getResultCode(),
				shadowOf(project).getResultIntent());

		search.findViewById(R.id.search_bt_patient).performClick();
		// Returns the search result to MainActivity, which reloads the tab with every filter
		// applied.
		shadowOf(main).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// Only 王丽 passes every filter, as traced at the patient loop.
		StubServerRule.waitFor(() -> rows(list).equals(Arrays.asList("王丽")));
		// While a search is applied, the search button reads as a cancel button.
		assertEquals("取消", ((TextView) main.findViewById(R.id.manage_tv_gosearch)).getText().toString());
	}

	/** One age bound alone, or a lower bound above the upper one, is refused. */
	@Test
	public void ageRangeChecks() {
		SERVER.signIn();
		ManagePatientSearchActivity search = Robolectric.buildActivity(ManagePatientSearchActivity.class).setup().get();
		// A lower bound of 50 with no upper bound is refused on submit.
		pickAge(search, R.id.search_tv_bigin, 9);
		search.findViewById(R.id.search_bt_patient).performClick();
		assertEquals("请选择年龄范围", ShadowToast.getTextOfLatestToast());
		// An upper bound of 40 below the lower 50 is refused with the second toast.
		pickAge(search, R.id.search_tv_end, 7);
		search.findViewById(R.id.search_bt_patient).performClick();
		assertEquals("请重新选择年龄范围", ShadowToast.getTextOfLatestToast());
		// Neither refusal closes the screen.
		assertEquals(false, search.isFinishing());
	}

	/** Opens an age list and picks its entry at index (ages run 5, 10, ... 100). */
	private static void pickAge(ManagePatientSearchActivity search, int field, int index) {
		search.findViewById(field).performClick();
		// The popup's content view is itself the age list.
		ListView ages = (ListView) shadowOf(search.getApplication()).getLatestPopupWindow().getContentView();
		ages.performItemClick(null, index, 0);
	}

	/** The names of the list's rows. */
	private static List<String> rows(ListView list) {
		// The cast holds only because the list wraps its adapter for header or footer views, and
		// unwrapping it makes index 0 the first patient.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Patient) adapter.getItem(i)).getPatientName());
		}
		return names;
	}
}
