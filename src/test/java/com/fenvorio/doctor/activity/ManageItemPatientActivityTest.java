/*
 * Robolectric tests that drive a managed patient's page of the doctor app against the stub server
 * that StubServerRule starts. addPatient creates a patient through the add screen and reads its id
 * back from the server's store, and open builds the page from a Patient that carries only that id
 * and name. The tests then click grid cells, header rows and popup-menu rows, and check the
 * intents started, the toasts and the store's rows. Every test calls signIn first, and the server
 * lives for the whole class, so each test uses its own phone numbers. Results between screens are
 * handed on by hand with receiveResult.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

@RunWith(RobolectricTestRunner.class)
public class ManageItemPatientActivityTest {
	/**
	 * One server serves every test in the class, and its store keeps rows from earlier tests, so
	 * rows added here can appear in other tests' lists.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Adds a man of 45 on the add-patient screen; returns his patientId as the server of that rule keeps it. */
	static String addPatient(StubServerRule server, String name, String phone) {
		// setup() runs the activity up to resumed, so its views exist and can be filled in.
		ManageReqPatientActivity add = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		((EditText) add.findViewById(R.id.patient_et_name)).setText(name);
		((EditText) add.findViewById(R.id.patient_et_tell)).setText(phone);
		((RadioButton) add.findViewById(R.id.boy)).setChecked(true);
		((EditText) add.findViewById(R.id.et_age)).setText("45");
		// Saving goes to the server asynchronously, so the add screen finishing is the only sign
		// here that the patient was stored.
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		StubServerRule.waitFor(add::isFinishing);
		// The add screen does not hand the id back, so it is looked up by cellphone; this relies
		// on each test's phone numbers being unused by other rows.
		return server.server().store().find("patients", "cellphone", phone).getString("patientId");
	}

	/** Opens the patient's screen as a row of the patients tab does, once its header has loaded. */
	static ManageItemPatientActivity open(String patientId, String name) {
		// Only the id and the name are set; the cellphone and the other fields that later
		// assertions read come from the page's own load.
		Patient patient = new Patient();
		patient.setPatientId(patientId);
		patient.setPatientName(name);
		ManageItemPatientActivity item = Robolectric.buildActivity(ManageItemPatientActivity.class,
				new Intent().putExtra("patient", patient)).setup().get();
		TextView nick = item.findViewById(R.id.tv_manageitem_nick);
		// The nick showing the name is the sign that the page's load has finished; clicks made
		// before it could act on a page that does not yet know the patient.
		StubServerRule.waitFor(() -> name.equals(nick.getText().toString()));
		return item;
	}

	/** The header, each grid cell opening its screen with what it needs, and the menu of a managed patient. */
	@Test
	public void headerGridAndMenu() {
		SERVER.signIn();
		String patientId = addPatient(SERVER, "周杰", "13800000401");
		ManageItemPatientActivity item = open(patientId, "周杰");
		// Age text built from the sex and age that addPatient entered: the "男" radio and "45" give
		// "男   45岁", spacing included.
		assertEquals("男   45岁", ((TextView) item.findViewById(R.id.patent_tv_age)).getText().toString());
		GridView grid = item.findViewById(R.id.gv_item_patient);

		// performItemClick with a null view goes by position alone; traced below, 0 opens details,
		// 1 the course, 2 follow-up, 3 projects, 4 chat, 5 call and 6 the text message.
		grid.performItemClick(null, 0, 0);
		Intent details = next(item);
		assertEquals(ManagePatientInfoUpdataActivity.class.getName(), details.getComponent().getClassName());
		// The intent was built without a cellphone, so finding it in the details' Patient shows
		// that the page passes on the patient it loaded.
		assertEquals("13800000401", ((Patient) details.getSerializableExtra("patient")).getCellphone());
		// The header's info row opens the same details screen as cell 0.
		item.findViewById(R.id.rl_manageitem_patientinfo).performClick();
		assertEquals(ManagePatientInfoUpdataActivity.class.getName(), next(item).getComponent().getClassName());
		grid.performItemClick(null, 1, 0);
		assertEquals(ManagePatientCaseHistory.class.getName(), next(item).getComponent().getClassName());
		grid.performItemClick(null, 2, 0);
		Intent followUp = next(item);
		assertEquals(FollowUpForPantientActivity.class.getName(), followUp.getComponent().getClassName());
		// Follow-up and chat get the bare patientId under different keys ("patientId" and
		// "KEY_PATIENT_ID"); call and text get the phone, under "phone" and "cellphone".
		assertEquals(patientId, followUp.getStringExtra("patientId"));
		grid.performItemClick(null, 3, 0);
		assertEquals(ManagePatientClassProject.class.getName(), next(item).getComponent().getClassName());
		grid.performItemClick(null, 4, 0);
		Intent chat = next(item);
		assertEquals(EconConversationActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(patientId, chat.getStringExtra("KEY_PATIENT_ID"));
		grid.performItemClick(null, 5, 0);
		Intent call = next(item);
		assertEquals(ManageGoToPhoneActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800000401", call.getStringExtra("phone"));
		grid.performItemClick(null, 6, 0);
		Intent text = next(item);
		assertEquals(ManageSendPatientActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("13800000401", text.getStringExtra("cellphone"));

		// For a patient the doctor added, the menu offers 移出管理 on row four and hides rows two and
		// three.
		View menu = menu(item, R.id.rl_managepatient_four, "移出管理");
		assertEquals(View.GONE, menu.findViewById(R.id.rl_managepatient_two).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.rl_managepatient_thre).getVisibility());
	}

	/** A patient of the patient app taken into management, blocked, unblocked and let go again. */
	@Test
	public void addBlockUnblockAndRemove() {
		SERVER.signIn();
		Store store = SERVER.server().store();
		// Opened without adding the patient first, so the menu offers 加入管理 rather than 移出管理.
		ManageItemPatientActivity item = open("pt-app-01", "韩梅梅");
		menuRow(item, R.id.rl_managepatient_four, "加入管理");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		StubServerRule.waitFor(item::isFinishing);
		// The page finishes with result code 101 after joining, and with 100 after removal further
		// down.
		assertEquals(101, shadowOf(item).getResultCode());

		// A fresh page is needed, since the first one has finished; its menu now shows the block
		// row.
		ManageItemPatientActivity managed = open("pt-app-01", "韩梅梅");
		menuRow(managed, R.id.rl_managepatient_thre, "屏蔽");
		// The row's label flips to 取消屏蔽 only once the server has answered; blockRow reads the
		// latest popup, which is the one menuRow just opened.
		StubServerRule.waitFor(() -> "取消屏蔽".equals(blockRow(managed)));
		assertEquals("1", store.find("doctorPatients", "patientId", "pt-app-01").getString("blockFlag"));
		((GridView) managed.findViewById(R.id.gv_item_patient)).performItemClick(null, 4, 0);
		// While blockFlag is "1", chat cell 4 shows this toast instead of opening a conversation.
		assertEquals("您已屏蔽该患者，请取消屏蔽", ShadowToast.getTextOfLatestToast());
		menuRow(managed, R.id.rl_managepatient_thre, "取消屏蔽");
		StubServerRule.waitFor(() -> "屏蔽".equals(blockRow(managed)));
		assertEquals("0", store.find("doctorPatients", "patientId", "pt-app-01").getString("blockFlag"));

		menuRow(managed, R.id.rl_managepatient_four, "移出管理");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		StubServerRule.waitFor(managed::isFinishing);
		assertEquals(100, shadowOf(managed).getResultCode());
		// Removal sets the relation row's flag to "0"; the row is kept in doctorPatients.
		assertEquals("0", store.find("doctorPatients", "patientId", "pt-app-01").getString("flag"));
	}

	/** Details, course and projects wait for the patient to be managed. */
	@Test
	public void unmanagedPatientChecks() {
		SERVER.signIn();
		ManageItemPatientActivity item = open("pt-app-01", "韩梅梅");
		GridView grid = item.findViewById(R.id.gv_item_patient);
		// Cells 0, 1 and 3 are each refused with their own toast while the patient is unmanaged.
		grid.performItemClick(null, 0, 0);
		assertEquals("将患者加入管理后,可修改患者备注信息", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 1, 0);
		assertEquals("将患者加入管理后,可修改患者病程", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(null, 3, 0);
		assertEquals("将患者加入管理后,可修改课题项目", ShadowToast.getTextOfLatestToast());
		item.findViewById(R.id.tv_manageitem_selectlable).performClick();
		// The label row's toast uses a full-width comma where the cell toasts use an ASCII one, so
		// each text is matched exactly.
		assertEquals("将患者加入管理后，可以设置标签", ShadowToast.getTextOfLatestToast());
	}

	/** A patient let go on its own screen leaves the tab, and only that one. */
	@Test
	public void patientRemovedOnItsScreenLeavesTheTab() {
		SERVER.signIn();
		for (String[] patient : new String[][] {{"甲一", "13800000501"}, {"乙二", "13800000502"}, {"丙三", "13800000503"}}) {
			addPatient(SERVER, patient[0], patient[1]);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("StartPage", "MyDepartments")).setup().get();
		ListView list = main.findViewById(R.id.ManagePulldown);
		// containsAll rather than equality, since patients from other tests in the shared store
		// can also be in the list.
		StubServerRule.waitFor(() -> rows(list).containsAll(Arrays.asList("甲一", "乙二", "丙三")));
		List<String> before = rows(list);

		// The list has a header row, so list position is the wrapped adapter's index plus one; for
		// 乙二 at index 1 that clicks position 2.
		list.performItemClick(null, before.indexOf("乙二") + 1, 0);
		// The same intent is used both to build the page and as the request whose result is
		// delivered to main.
		ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
		ManageItemPatientActivity patient = Robolectric.buildActivity(ManageItemPatientActivity.class, open.intent)
				.setup().get();
		TextView name = patient.findViewById(R.id.tv_manageitem_nick);
		StubServerRule.waitFor(() -> "乙二".equals(name.getText().toString()));
		menuRow(patient, R.id.rl_managepatient_four, "移出管理");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		StubServerRule.waitFor(patient::isFinishing);
		// Robolectric does not route the page's result to main by itself; delivering it here is
		// what makes the tab drop the row.
		shadowOf(main).receiveResult(open.intent, shadowOf(patient).getResultCode(), shadowOf(patient).getResultIntent());

		// Expected rows are the earlier ones in the same order with only 乙二 removed, so equals
		// also catches a reordering or a second removal.
		List<String> after = new ArrayList<String>(before);
		after.remove("乙二");
		StubServerRule.waitFor(() -> rows(list).equals(after));
	}

	/**
	 * Opens the menu once it has the row showing that text (the menu is built again when the
	 * patient's referral has loaded) and returns the menu's view.
	 */
	static View menu(ManageItemPatientActivity item, int row, String text) {
		// Each try opens the popup; if the row is not yet visible with the text, the second click
		// closes it again, so the next try opens a popup built from the page's current state.
		StubServerRule.waitFor(() -> {
			item.findViewById(R.id.iv_title_right).performClick();
			View menu = shadowOf(item.getApplication()).getLatestPopupWindow().getContentView();
			if (menu.findViewById(row).getVisibility() == View.VISIBLE
					&& text.equals(((TextView) menu.findViewById(rowText(row))).getText().toString())) {
				return true;
			}
			item.findViewById(R.id.iv_title_right).performClick();
			return false;
		});
		// The latest popup is the one left open by the try that matched.
		return shadowOf(item.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Opens the menu and clicks its row, which shows the text given. */
	static void menuRow(ManageItemPatientActivity item, int row, String text) {
		menu(item, row, text).findViewById(row).performClick();
	}

	/** The text of the menu's block row. */
	private static String blockRow(ManageItemPatientActivity item) {
		return ((TextView) shadowOf(item.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_managepatient_thre)).getText().toString();
	}

	private static int rowText(int row) {
		// Maps a menu row to its label view; any row other than four or two falls back to row
		// three's label.
		if (row == R.id.rl_managepatient_four) {
			return R.id.tv_managepatient_four;
		}
		return row == R.id.rl_managepatient_two ? R.id.tv_managepatient_two : R.id.tv_managepatient_thre;
	}

	/** The names of the list's rows. */
	private static List<String> rows(ListView list) {
		// Assumes the list's adapter is wrapped for its header; a bare adapter would fail this
		// cast.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Patient) adapter.getItem(i)).getPatientName());
		}
		return names;
	}

	/** The next screen started, once the app's task has started it. */
	private static Intent next(ManageItemPatientActivity item) {
		// peek leaves the intent queued, so get below takes it, and the next call sees only later
		// intents.
		StubServerRule.waitFor(() -> shadowOf(item).peekNextStartedActivity() != null);
		return shadowOf(item).getNextStartedActivity();
	}
}
