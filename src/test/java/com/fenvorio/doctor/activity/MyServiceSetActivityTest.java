/*
 * Drives the doctor's service-settings hub under Robolectric against a stub server and checks that
 * each edit reaches both the hub's labels and the doctor record saved on the server. Each test
 * signs in and opens the hub through openHub, so the reloaded doctor bean is in place before
 * anything is clicked. It then clicks a row, builds the started editor from the captured intent,
 * acts on it, and hands the editor's result back to the hub with receiveResult, because separately
 * built activities are not linked to each other. storedDoctor reads the stub store and current
 * reads the application-wide bean, so assertions can compare the server side with the app side.
 * The price tests also check the validation toasts and the certification gate on the price row.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.asynctask.CommonDataAsyncTask;
import com.fenvorio.doctor.bean.DoctorBean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyServiceSetActivityTest {
	/**
	 * A ClassRule is built once for the whole class rather than once per test, so every test here
	 * talks to the same stub server.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Reads the record straight from the stub server's "doctors" table, matched on its "id" field.
	 * The assertions therefore see what was saved, not only what the screen shows.
	 */
	private static JSONObject storedDoctor(String id) {
		return SERVER.server().store().find("doctors", "id", id);
	}

	/**
	 * Casting to TextView also covers EditText ids. An id whose view is not a TextView throws
	 * ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the hub's row, edits the text of the screen it starts, saves, and hands the result back. */
	private static void editText(MyServiceSetActivity hub, int row, Class<? extends Activity> editor, int field, String text) {
		hub.findViewById(row).performClick();
		// The row must have been opened with startActivityForResult; otherwise this returns null
		// and the next line fails.
		ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
		// Building the editor from the captured intent gives it the same extras the hub sent.
		Activity edit = Robolectric.buildActivity(editor, started.intent).setup().get();
		((EditText) edit.findViewById(field)).setText(text);
		edit.findViewById(R.id.tv_title_right).performClick();
		// The save goes through the server off the main thread, so the test polls until the editor
		// finishes itself before it reads the result.
		StubServerRule.waitFor(edit::isFinishing);
		// Passing the original intent lets the shadow find the request code the hub used, so the
		// hub's onActivityResult runs as it does in the app.
		shadowOf(hub).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** Opens the hub and waits for its reload of the doctor, which replaces the signed-in bean. */
	private static MyServiceSetActivity openHub(DoctorBean signedIn) {
		MyServiceSetActivity hub = Robolectric.buildActivity(MyServiceSetActivity.class).setup().get();
		// The wait compares by identity and ends once the application holds a different bean
		// object from the one returned by sign-in. A reload with unchanged data still counts.
		StubServerRule.waitFor(() -> EconApplication.getInstance().getDoctorbean() != signedIn);
		return hub;
	}

	private static DoctorBean current() {
		// The bean lives on the application object, so setters called on it (as in the price test)
		// are seen by the hub without reopening it.
		return EconApplication.getInstance().getDoctorbean();
	}

	/** Fills the disease dictionary as the start screen does. */
	private static void loadDiseases(Activity activity) {
		new CommonDataAsyncTask("", "", activity).execute();
		// The task works in the background; the poll ends once entity_table holds at least one
		// row.
		StubServerRule.waitFor(() -> {
			Cursor c = EconApplication.getInstance().getEconSQLiteOpenHelper().query("entity_table", null, null, null,
					null, null, null);
			try {
				return c.getCount() > 0;
			} finally {
				// Closing in finally releases the cursor on every poll, including when getCount
				// throws.
				c.close();
			}
		});
	}

	/** The self-introduction is written and the hub relabels. */
	@Test
	public void selfIntroductionIsSavedAndShown() {
		DoctorBean doctor = SERVER.signIn();
		MyServiceSetActivity hub = openHub(doctor);
		// This is the seeded self-introduction, shown once openHub's reload is done.
		assertEquals("从事心血管内科临床工作多年。", text(hub, R.id.set_tv_myselfinfo));
		editText(hub, R.id.set_rl_myselfinfo, SetMyselfActivity.class, R.id.set_et_myselfmessage, "擅长高血压的长期管理。");
		assertEquals("擅长高血压的长期管理。", text(hub, R.id.set_tv_myselfinfo));
		// The "selfInfo" field shows that the edit reached the server, not only the label.
		assertEquals("擅长高血压的长期管理。", storedDoctor(doctor.getId()).getString("selfInfo"));
	}

	/** The signature is written and the hub relabels. */
	@Test
	public void signatureIsSavedAndShown() {
		DoctorBean doctor = SERVER.signIn();
		MyServiceSetActivity hub = openHub(doctor);
		editText(hub, R.id.set_rl_myself_sign, SetDocSignActivity.class, R.id.set_et_sign, "健康所系，性命相托");
		assertEquals("健康所系，性命相托", text(hub, R.id.set_tv_sign));
		assertEquals("健康所系，性命相托", storedDoctor(doctor.getId()).getString("sign"));
	}

	/** The specialty diseases of the doctor's department are ticked in the hub, and picked for a patient form. */
	@Test
	public void specialtyDiseasesInTheHubAndForAPatient() {
		DoctorBean doctor = SERVER.signIn();
		MyServiceSetActivity hub = openHub(doctor);
		loadDiseases(hub);
		// Only after loadDiseases can the hub turn the doctor's stored ids into names. It joins
		// them with a full-width comma.
		assertEquals("高血压，冠心病", text(hub, R.id.set_tv_entitytype));
		hub.findViewById(R.id.set_rl_entitytype).performClick();
		ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
		SetDocEntityNameActivity diseases = Robolectric.buildActivity(SetDocEntityNameActivity.class, started.intent)
				.setup().get();
		ExpandableListView list = diseases.findViewById(R.id.set_el_entity_item);
		// The picker lists three entries for this doctor's department.
		assertEquals(3, list.getCount());
		// After this single click at position 1, the saved set is just e-02, as the next
		// assertions pin down.
		list.performItemClick(null, 1, 0);
		diseases.findViewById(R.id.tv_title_right).performClick();
		StubServerRule.waitFor(diseases::isFinishing);
		shadowOf(hub).receiveResult(started.intent, shadowOf(diseases).getResultCode(),
				shadowOf(diseases).getResultIntent());
		assertEquals("冠心病", text(hub, R.id.set_tv_entitytype));
		// The server stores ids in goodEntityIds, while the hub label and the bean carry names.
		assertEquals("e-02", storedDoctor(doctor.getId()).getString("goodEntityIds"));
		assertEquals("冠心病", current().getDocEntityName());

		// The same picker is reused from the patient form, where it returns its choice instead of
		// saving it.
		ManageReqPatientActivity form = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		form.findViewById(R.id.patient_rl_bingzhong).performClick();
		started = shadowOf(form).getNextStartedActivityForResult();
		diseases = Robolectric.buildActivity(SetDocEntityNameActivity.class, started.intent).setup().get();
		list = diseases.findViewById(R.id.set_el_entity_item);
		list.performItemClick(null, 1, 0);
		list.performItemClick(null, 2, 0);
		diseases.findViewById(R.id.tv_title_right).performClick();
		assertEquals(2, shadowOf(diseases).getResultCode());
		// The "tityid" extra holds the ticked ids joined by plain commas in list order: positions
		// 1 and 2 give "e-01,e-02".
		assertEquals("e-01,e-02", shadowOf(diseases).getResultIntent().getStringExtra("tityid"));
		shadowOf(form).receiveResult(started.intent, 2, shadowOf(diseases).getResultIntent());
		// The form joins the names with an ASCII comma, unlike the full-width one in the hub.
		assertEquals("高血压,冠心病", text(form, R.id.patient_tv_bingzhongitem));
		// Picking diseases for a patient leaves the doctor's stored specialties as they were.
		assertEquals("e-02", storedDoctor(doctor.getId()).getString("goodEntityIds"));
	}

	/** The consultation service is switched on with a price, a quota and its hours. */
	@Test
	public void consultationPriceAndQuotaAreSaved() {
		DoctorBean doctor = SERVER.signIn();
		MyServiceSetActivity hub = openHub(doctor);
		hub.findViewById(R.id.set_rl_pic).performClick();
		// The price row uses plain startActivity, so the intent is read with
		// getNextStartedActivity and no result is handed back.
		SetPiceActivity price = Robolectric.buildActivity(SetPiceActivity.class, shadowOf(hub).getNextStartedActivity())
				.setup().get();
		price.findViewById(R.id.setpice_iv_liettle_white).performClick();
		Spinner prices = price.findViewById(R.id.setpic_spinner);
		assertEquals(5, prices.getCount());
		prices.setSelection(3);
		// Idling the main looper runs the spinner's queued selection callback, so the screen
		// registers the choice before saving.
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) price.findViewById(R.id.setpice_et_max)).setText("20");
		price.findViewById(R.id.setpice_tv_endtime).performClick();
		// The end-time click shows a TimePickerDialog, which is the latest dialog at this point.
		TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
		end.updateTime(18, 30);
		// updateTime alone changes only the picker. The positive button delivers onTimeSet, which
		// rewrites the label.
		end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("18:30", text(price, R.id.setpice_tv_endtime));
		price.findViewById(R.id.setpice_bt_patient).performClick();
		// Saving finishes the screen only after the server answers, hence the poll.
		StubServerRule.waitFor(price::isFinishing);

		JSONObject stored = storedDoctor(doctor.getId());
		assertEquals(Boolean.TRUE, stored.getBoolean("consultFlag"));
		assertEquals("30", stored.getString("consultPrice"));
		assertEquals("20", stored.getString("consultTotal"));
		// The begin time was not touched, so the stored value is the screen's default of 08:00.
		assertEquals("08:00", stored.getString("consultBeginTime"));
		assertEquals("18:30", stored.getString("consultEndTime"));
		// The saved price is also copied into the application bean.
		assertEquals("30", current().getConsultPrice());
	}

	/** No quota while on, a begin after the end, and the price row of a doctor refused or not yet certified. */
	@Test
	public void priceChecksAndUncertifiedDoctors() {
		// This account is signed in by explicit credentials because its certification state drives
		// the row checks below.
		DoctorBean doctor = SERVER.signIn("13900000101", "pass101");
		// The price screen is opened directly here, without going through the hub.
		SetPiceActivity price = Robolectric.buildActivity(SetPiceActivity.class).setup().get();
		price.findViewById(R.id.setpice_iv_liettle_white).performClick();
		((EditText) price.findViewById(R.id.setpice_et_max)).setText("");
		price.findViewById(R.id.setpice_bt_patient).performClick();
		assertEquals("请输入咨询次数", ShadowToast.getTextOfLatestToast());
		price.findViewById(R.id.setpice_tv_begintime).performClick();
		TimePickerDialog begin = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// A begin time of 21:00 is refused with a toast, and the label keeps 08:00.
		begin.updateTime(21, 0);
		begin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("起始时间应小于结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals("08:00", text(price, R.id.setpice_tv_begintime));
		// Neither refusal lets the screen finish.
		assertFalse(price.isFinishing());

		MyServiceSetActivity hub = openHub(doctor);
		hub.findViewById(R.id.set_rl_pic).performClick();
		// This account's stored state makes the price row answer with the refusal toast instead of
		// opening the price screen.
		assertEquals("实名认证审核未通过，请到首页重新提交资料", ShadowToast.getTextOfLatestToast());
		current().setType("3");
		// Type "3" with registerType "1" gives the under-review toast.
		current().setRegisterType("1");
		hub.findViewById(R.id.set_rl_pic).performClick();
		assertEquals("您的资料已成功提交,后台审核中", ShadowToast.getTextOfLatestToast());
		// Type "3" with registerType "0" shows a dialog instead, and its OK button opens
		// ApplyCopyOfActivity.
		current().setRegisterType("0");
		hub.findViewById(R.id.set_rl_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		assertEquals(ApplyCopyOfActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity consumes the queue, so null here means the three row clicks
		// started nothing but ApplyCopyOfActivity.
		assertNull(shadowOf(hub).getNextStartedActivity());
	}
}
