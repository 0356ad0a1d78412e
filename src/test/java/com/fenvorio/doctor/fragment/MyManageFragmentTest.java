/*
 * Tests the patients tab of the main screen against the class rule's server. addPatient fills in
 * and submits the add-patient screen, and MyEconFragmentTest uses it as well. The test adds ten
 * patients and opens the tab directly. It adds an eleventh through the tab's own button and hands
 * that screen's result back by hand. Then it checks paging, search by name, the name sort chosen
 * from a popup, and opening one patient. Every row read goes through rows, which reads the adapter
 * inside the list's header wrapper.
 */
package com.fenvorio.doctor.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.activity.ManageItemPatientActivity;
import com.fenvorio.doctor.activity.ManageReqPatientActivity;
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

@RunWith(RobolectricTestRunner.class)
public class MyManageFragmentTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Adds a patient on the add-patient screen as the doctor does; returns the screen, closed. */
	static ManageReqPatientActivity addPatient(Intent intent, String name, String phone) {
		// The given intent is used as it is, so a caller can pass the intent the tab started for a
		// result. The screen is returned so its result code and data can be read after it
		// finishes.
		ManageReqPatientActivity add = Robolectric.buildActivity(ManageReqPatientActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.patient_et_name)).setText(name);
		((EditText) add.findViewById(R.id.patient_et_tell)).setText(phone);
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		// Waits until the screen finishes, which the test takes as the sign that the save went
		// through.
		StubServerRule.waitFor(add::isFinishing);
		return add;
	}

	/** The doctor's patients page by page, found by name, sorted by name, and one opened. */
	@Test
	public void patientsPagedSearchedSortedAndOpened() {
		SERVER.signIn();
		// Ten names fill exactly one page of ten rows.
		List<String> names = Arrays.asList("张三", "王五", "李四", "艾一", "赵六", "钱七", "孙八", "周九", "吴十", "郑十一");
		for (int i = 0; i < names.size(); i++) {
			// Appending the index gives each patient a distinct eleven-digit phone number.
			addPatient(new Intent(), names.get(i), "1380000010" + i);
		}
		// The StartPage extra opens the main screen on the patients tab instead of the home tab.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("StartPage", "MyDepartments")).setup().get();
		ListView list = main.findViewById(R.id.ManagePulldown);
		TextView pages = main.findViewById(R.id.tv_manage_row);
		StubServerRule.waitFor(() -> rows(list).size() == 10);

		// the eleventh through the tab's own add button: the list reloads, newest first
		main.findViewById(R.id.manage_rl_request_patient).performClick();
		// Robolectric records the start-for-result. Its intent builds the add screen, and
		// receiveResult hands that screen's result back to main, which makes the tab reload.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		ManageReqPatientActivity add = addPatient(request.intent, "冯十二", "13800000110");
		shadowOf(main).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// After the reload the newest patient heads the list. The first page still holds ten rows,
		// and the counter reads page 1 of 2.
		StubServerRule.waitFor(() -> rows(list).get(0).equals("冯十二"));
		assertEquals(10, rows(list).size());
		assertEquals("1/2", pages.getText().toString());

		// The footer loads page two and appends it, giving twelve rows. That includes one patient
		// the server already holds, who also shows up in the sorted page below.
		main.findViewById(R.id.pulldown_footer_content).performClick();
		StubServerRule.waitFor(() -> rows(list).size() == 12);
		assertEquals("张三", rows(list).get(10));
		assertEquals("2/2", pages.getText().toString());

		((EditText) main.findViewById(R.id.manage_et_searchname)).setText("李四");
		main.findViewById(R.id.manage_tv_gosearch).performClick();
		StubServerRule.waitFor(() -> rows(list).size() == 1);
		assertEquals("李四", rows(list).get(0));

		// Clearing the search and then choosing the third option in the sort popup reloads the
		// first page sorted by name. The ten expected names follow their pinyin order.
		main.findViewById(R.id.manage_iv_clear).performClick();
		main.findViewById(R.id.tv_desc).performClick();
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_managepatient_thre).performClick();
		StubServerRule.waitFor(() -> rows(list).size() == 10);
		assertEquals(Arrays.asList("艾一", "冯十二", "李四", "钱七", "孙八", "孙立强", "王五", "吴十", "张三", "赵六"),
				rows(list));

		// Position 1 is the first patient row, because the list's header view takes position 0, so
		// the opened patient is the first sorted name.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ManageItemPatientActivity.class.getName(), open.getComponent().getClassName());
		ManageItemPatientActivity patient = Robolectric.buildActivity(ManageItemPatientActivity.class, open).setup().get();
		TextView name = patient.findViewById(R.id.tv_manageitem_nick);
		// The detail screen loads the patient asynchronously, so the test waits for the name to
		// appear.
		StubServerRule.waitFor(() -> "艾一".equals(name.getText().toString()));
	}

	/** The names of the list's rows. */
	private static List<String> rows(ListView list) {
		// Reading the wrapped adapter leaves out header and footer views. The list's adapter must
		// already be set, or the cast fails.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Patient) adapter.getItem(i)).getPatientName());
		}
		return names;
	}
}
