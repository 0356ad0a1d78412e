/*
 * Robolectric tests for the patient detail editor and the older patient info screen. The first two
 * tests add a patient on the stub server, open the patient's screen and then the editor from the
 * first tile of its grid; the third builds the info screen straight from a Patient extra, with no
 * server call. After a save the editor's result is handed back to the patient's screen so it
 * reloads, and both the screen and the stored patient are checked.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.Patient;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagePatientInfoUpdataActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** Opens the details of a managed patient from its screen. */
	private static ManagePatientInfoUpdataActivity details(ManageItemPatientActivity item,
			ShadowActivity.IntentForResult[] request) {
		((GridView) item.findViewById(R.id.gv_item_patient)).performItemClick(null, 0, 0);
		// The editor is started for a result once the tile is handled, so the helper polls until a
		// start is recorded before taking it.
		StubServerRule.waitFor(() -> shadowOf(item).peekNextStartedActivityForResult() != null);
		// The one-element array hands the request back to the caller, which needs its intent to
		// deliver the editor's result later.
		request[0] = shadowOf(item).getNextStartedActivityForResult();
		return Robolectric.buildActivity(ManagePatientInfoUpdataActivity.class, request[0].intent).setup().get();
	}

	/** The edited name, age and marriage are stored, and the patient's screen shows the new name and age. */
	@Test
	public void editedDetailsShowOnThePatientsScreen() {
		SERVER.signIn();
		String patientId = ManageItemPatientActivityTest.addPatient(SERVER, "孙立", "13800000701");
		ManageItemPatientActivity item = ManageItemPatientActivityTest.open(patientId, "孙立");
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		ManagePatientInfoUpdataActivity edit = details(item, request);
		EditText name = edit.findViewById(R.id.patient_et_name);
		assertEquals("孙立", name.getText().toString());
		assertEquals("13800000701", ((EditText) edit.findViewById(R.id.patient_et_tell)).getText().toString());

		name.setText("孙立新");
		((EditText) edit.findViewById(R.id.et_age)).setText("46");
		((EditText) edit.findViewById(R.id.patient_et_BZ)).setText("夜间血压高");
		// manage_rl_genduo is clicked first; the wait then clicks manage_tv_M again on each poll
		// until the latest popup holds a list of three entries.
		edit.findViewById(R.id.manage_rl_genduo).performClick();
		StubServerRule.waitFor(() -> {
			edit.findViewById(R.id.manage_tv_M).performClick();
			PopupWindow popup = shadowOf(edit.getApplication()).getLatestPopupWindow();
			return popup != null && popup.getContentView() instanceof ListView
					&& ((ListView) popup.getContentView()).getAdapter().getCount() == 3;
		});
		((ListView) shadowOf(edit.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 1, 0);
		// The save finishes the editor only after the server answers, so its result is read after
		// the wait.
		edit.findViewById(R.id.managerpatient_bt_patient).performClick();
		StubServerRule.waitFor(edit::isFinishing);
		// Delivering the result makes the patient's screen reload, which the name wait below
		// depends on.
		shadowOf(item).receiveResult(request[0].intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		TextView nick = item.findViewById(R.id.tv_manageitem_nick);
		StubServerRule.waitFor(() -> "孙立新".equals(nick.getText().toString()));
		// The line shows the sex, three spaces, then the age with its suffix.
		assertEquals("男   46岁", ((TextView) item.findViewById(R.id.patent_tv_age)).getText().toString());
		JSONObject patient = SERVER.server().store().find("patients", "patientId", patientId);
		// Picking position 1 in the popup is expected to store marriage id ma-02.
		assertEquals("ma-02", patient.getJSONObject("demographic").getString("marriageId"));

		// The note is not shown on the patient's screen, so the editor is opened again to check it
		// was kept.
		ManagePatientInfoUpdataActivity again = details(item, request);
		assertEquals("夜间血压高", ((EditText) again.findViewById(R.id.patient_et_BZ)).getText().toString());
	}

	/** The name and mobile number are checked before anything is sent. */
	@Test
	public void requiredFieldChecks() {
		SERVER.signIn();
		String patientId = ManageItemPatientActivityTest.addPatient(SERVER, "钱多", "13800000702");
		ManageItemPatientActivity item = ManageItemPatientActivityTest.open(patientId, "钱多");
		ManagePatientInfoUpdataActivity edit = details(item, new ShadowActivity.IntentForResult[1]);
		((EditText) edit.findViewById(R.id.patient_et_name)).setText("");
		// An empty name stops the save with a toast.
		edit.findViewById(R.id.managerpatient_bt_patient).performClick();
		assertEquals("请输入患者名称", ShadowToast.getTextOfLatestToast());
		((EditText) edit.findViewById(R.id.patient_et_name)).setText("钱多");
		((EditText) edit.findViewById(R.id.patient_et_tell)).setText("12345");
		edit.findViewById(R.id.managerpatient_bt_patient).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	/** The older patient screen opens on a patient and shows its name, sex, birthday and disease. */
	@Test
	public void olderInfoScreenShowsThePatient() {
		// The patient is passed whole as the "patient" extra; nothing is loaded from the server.
		Patient patient = new Patient();
		patient.setPatientName("李青");
		patient.setSex("女");
		patient.setBirthday("1980-05-06");
		patient.setGoodEntityName("高血压,糖尿病");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManagePatientInfoActivity.class);
		intent.putExtra("patient", patient);
		ManagePatientInfoActivity info = Robolectric.buildActivity(ManagePatientInfoActivity.class, intent).setup().get();
		assertEquals("李青", ((EditText) info.findViewById(R.id.patient_et_name)).getText().toString());
		assertTrue(((RadioButton) info.findViewById(R.id.girl)).isChecked());
		assertEquals("1980-05-06", ((TextView) info.findViewById(R.id.patient_et_birthday)).getText().toString());
		// The diseases are expected with a full-width comma, though the patient holds an ASCII
		// one.
		assertEquals("高血压，糖尿病", ((TextView) info.findViewById(R.id.patient_tv_bingzhongitem)).getText().toString());
	}
}
