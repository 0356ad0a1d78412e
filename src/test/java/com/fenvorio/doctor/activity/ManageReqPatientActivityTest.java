/*
 * Exercises the add-patient screen. The tests cover a full submit with a tag and the "more" block,
 * a known phone number that opens the existing patient, the order of field checks, the date
 * pickers with their derived age and length of stay, and the live BMI. pickDate drives the
 * platform date dialog and then runs the main looper so its callback's work is done. pick waits
 * until a server-fed popup list has the expected size before tapping an entry. Each test signs in
 * first, since the screen talks to the stub server.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageReqPatientActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** A new patient with tags and the "more" block: the server keeps marriage, province and city where they belong. */
	@Test
	public void addsPatientWithTagsAndMoreDetails() {
		// The label is seeded for the signed-in doctor, so the label grid lists exactly that one.
		String doctorId = SERVER.signIn().getId();
		JSONObject label = new JSONObject();
		label.put("id", "lb-req");
		label.put("doctorId", doctorId);
		label.put("labelName", "糖尿病");
		SERVER.server().store().add("labels", label);
		ManageReqPatientActivity add = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		((EditText) add.findViewById(R.id.patient_et_name)).setText("李雷");
		((EditText) add.findViewById(R.id.patient_et_tell)).setText("13800000301");

		add.findViewById(R.id.patient_rl_lable).performClick();
		ShadowActivity.IntentForResult tags = shadowOf(add).getNextStartedActivityForResult();
		LableActivity lable = Robolectric.buildActivity(LableActivity.class, tags.intent).setup().get();
		GridView grid = lable.findViewById(R.id.lable_lv_item);
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.performItemClick(null, 0, 0);
		lable.findViewById(R.id.lable_bt_finish).performClick();
		// Hands the label screen's result back to the add screen, which shows the picked label's
		// name.
		shadowOf(add).receiveResult(tags.intent, shadowOf(lable).getResultCode(), shadowOf(lable).getResultIntent());
		assertEquals("糖尿病", ((TextView) add.findViewById(R.id.patient_tv_lablelist)).getText().toString());

		add.findViewById(R.id.manage_rl_genduo).performClick();
		// closed and opened again, it still offers the six relations
		add.findViewById(R.id.manage_rl_genduo).performClick();
		add.findViewById(R.id.manage_rl_genduo).performClick();
		// Each picker list comes from the server, so pick waits for its entry count before tapping
		// the given index.
		pick(add, R.id.manage_tv_XL, 4, 3);
		pick(add, R.id.manage_tv_MZ, 3, 0);
		pick(add, R.id.manage_tv_ZY, 3, 0);
		pick(add, R.id.manage_tv_M, 3, 1);
		pick(add, R.id.manage_tv_LXR, 6, 0);
		// The married entry is index 1 of the marriage list.
		assertEquals("已婚", ((TextView) add.findViewById(R.id.manage_tv_M)).getText().toString());
		((EditText) add.findViewById(R.id.patient_et_SSQ)).setText("北京市");
		((EditText) add.findViewById(R.id.patient_et_SXQ)).setText("朝阳区");
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		// The screen finishes once the server has stored the patient.
		StubServerRule.waitFor(add::isFinishing);

		// The screen reports success to its caller with result code 1.
		assertEquals(1, shadowOf(add).getResultCode());
		JSONObject patient = SERVER.server().store().find("patients", "cellphone", "13800000301");
		// The picked marriage, degree, relation and the typed province and city are stored in the
		// patient's demographic object.
		JSONObject demographic = patient.getJSONObject("demographic");
		assertEquals("ma-02", demographic.getString("marriageId"));
		assertEquals("北京市", demographic.getString("province"));
		assertEquals("朝阳区", demographic.getString("city"));
		assertEquals("ed-04", demographic.getString("degreeId"));
		assertEquals("夫妻", demographic.getString("linkRelation"));
		// The tag is stored by name on the doctor-patient record.
		assertEquals("糖尿病",
				SERVER.server().store().find("doctorPatients", "patientId", patient.getString("patientId")).getString("tags"));
	}

	/** A mobile number the server knows opens that patient instead. */
	@Test
	public void knownPhoneOpensThatPatient() {
		SERVER.signIn();
		ManageReqPatientActivity add = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		((EditText) add.findViewById(R.id.patient_et_name)).setText("韩梅");
		((EditText) add.findViewById(R.id.patient_et_tell)).setText("13900000001");
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		// The phone check goes through the server, so the test waits until the screen starts
		// another screen.
		StubServerRule.waitFor(() -> shadowOf(add).peekNextStartedActivityForResult() != null);
		assertEquals("该手机号的患者已存在", ShadowToast.getTextOfLatestToast());
		Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(ManageItemPatientActivity.class.getName(), open.getComponent().getClassName());
		// The patient opened carries the server's stored name, not the one typed here, which shows
		// it is the existing record.
		assertEquals("韩梅梅", ((Patient) open.getSerializableExtra("patient")).getPatientName());
		// The add screen stays open under the opened patient.
		assertFalse(add.isFinishing());
	}

	/** Name, mobile and e-mail are checked before anything is sent. */
	@Test
	public void requiredFieldChecks() {
		SERVER.signIn();
		ManageReqPatientActivity add = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		// Each submit fixes one field more, so the toasts show the order of the checks: name, then
		// empty mobile, then a mobile that is too short, then e-mail.
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		assertEquals("请输入患者名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.patient_et_name)).setText("赵敏");
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.patient_et_tell)).setText("1380000");
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.patient_et_tell)).setText("13800000302");
		((EditText) add.findViewById(R.id.patient_et_YX)).setText("zhaomin");
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		// None of the refused submits stored a patient.
		assertNull(SERVER.server().store().find("patients", "patientName", "赵敏"));
	}

	/** A birthday fills the age and a stay its days; a future birthday and a discharge before admission are refused. */
	@Test
	public void dateRules() {
		SERVER.signIn();
		ManageReqPatientActivity add = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		// A birthday in the future is refused.
		pickDate(add, R.id.managerpatient_rl_birsday, 2099, 0, 1);
		assertEquals("请选择大于当日的日期", ShadowToast.getTextOfLatestToast());
		// The month counts from 0, so 4 shows as May.
		pickDate(add, R.id.managerpatient_rl_birsday, 1980, 4, 1);
		assertEquals("1980-05-01", ((TextView) add.findViewById(R.id.patient_et_birthday)).getText().toString());
		// Only checks that an age is filled, since its value depends on today's date.
		assertFalse(((EditText) add.findViewById(R.id.et_age)).getText().toString().isEmpty());

		// The stay dates sit in the "more" block, which must be opened first.
		add.findViewById(R.id.manage_rl_genduo).performClick();
		// Sets the discharge date first, so an admission after it can be tested.
		pickDate(add, R.id.patient_tv_CYtime, 2024, 2, 10);
		// Admission on the 15th after discharge on the 10th is refused.
		pickDate(add, R.id.patient_tv_ZYtime, 2024, 2, 15);
		assertEquals("出院时间应大于住院时间！", ShadowToast.getTextOfLatestToast());
		pickDate(add, R.id.patient_tv_ZYtime, 2024, 2, 1);
		assertEquals("2024-03-01", ((TextView) add.findViewById(R.id.patient_tv_ZYtime)).getText().toString());
		// Length of stay is discharge minus admission in days: 10 − 1 = 9.
		assertEquals("9", ((TextView) add.findViewById(R.id.patient_tv_ZYDate)).getText().toString());
	}

	/** The BMI follows weight and height; a weight before any height, or a lone dot, leaves it blank. */
	@Test
	public void bmiFollowsWeightAndHeight() {
		SERVER.signIn();
		ManageReqPatientActivity add = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		EditText height = add.findViewById(R.id.patient_et_SG);
		EditText weight = add.findViewById(R.id.patient_et_TZ);
		TextView bmi = add.findViewById(R.id.patient_tv_bmi);
		// Each field gets focus before its text changes, as it would when typed into.
		shadowOf(add).setCurrentFocus(weight);
		weight.setText("70");
		// A weight with no height gives a blank BMI.
		assertEquals("", bmi.getText().toString());
		shadowOf(add).setCurrentFocus(height);
		height.setText(".");
		// A lone dot is no number, so the BMI stays blank.
		assertEquals("", bmi.getText().toString());
		height.setText("175");
		// Height is taken in centimetres: 70 / 1.75² = 70 / 3.0625 = 22.857…, shown to two places.
		assertEquals("22.86", bmi.getText().toString());
	}

	/** Opens the date dialog of the field and accepts that date (month from 0). */
	private static void pickDate(ManageReqPatientActivity add, int field, int year, int month, int day) {
		add.findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		// Accepting the dialog runs the screen's date callback with the date set above.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work the callback posts, such as toasts and text updates, before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a picker of the "more" block once its list of count entries has loaded, and picks the entry at index. */
	private static void pick(ManageReqPatientActivity add, int field, int count, int index) {
		// Taps again until the latest popup is a list of the expected size. The lists load from
		// the server, and an older popup could still be the latest one.
		StubServerRule.waitFor(() -> {
			add.findViewById(field).performClick();
			PopupWindow popup = shadowOf(add.getApplication()).getLatestPopupWindow();
			return popup != null && popup.getContentView() instanceof ListView
					&& ((ListView) popup.getContentView()).getAdapter().getCount() == count;
		});
		((ListView) shadowOf(add.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null,
				index, 0);
	}
}
