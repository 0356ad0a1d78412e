package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyCopyOfActivityTest {
	/**
	 * A class rule starts one server for the whole class, so records that one test leaves in the
	 * store are still there for the tests that run after it.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Before
	public void forgetFileProviderFolders() {
		// The photo steps need the file provider to read this test's folders, not the folders of
		// the first test that used it, so they are cleared before each test.
		StubServerRule.forgetFileProviderFolders();
	}

	/**
	 * The doctor whose refused application the second test loads; formChecks signs in as the same
	 * doctor with the same password.
	 */
	private static final String PHONE = "13900000101";

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static ApplyCopyOfActivity open(String todo) {
		Intent intent = new Intent();
		if (todo != null) {
			intent.putExtra("todo", todo);
		}
		return Robolectric.buildActivity(ApplyCopyOfActivity.class, intent).setup().get();
	}

	/** Reads the image code and asks for the SMS code, which the form's code field gets. */
	private static void smsCode(ApplyCopyOfActivity form, String phone) {
		ImageView image = form.findViewById(R.id.register_iv_YZ);
		// The image code loads on another thread; once the image view has a drawable the server
		// has issued the image, so lastCaptchaCode belongs to this request.
		StubServerRule.waitFor(() -> image.getDrawable() != null);
		type(form, R.id.regaster_et_YZ, SERVER.server().lastCaptchaCode());
		form.findViewById(R.id.register_tv_code).performClick();
		// The tap sends the SMS request off the main thread, and waitFor keeps running the main
		// looper until the expected toast is the latest one.
		StubServerRule.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The server gives back the code it generated for this phone, so the test types it the way
		// a user would.
		type(form, R.id.regaster_et_YZnumber, SERVER.server().smsCode(phone));
	}

	/** Taps the grid's add cell and takes a photo: the camera writes it where asked; then waits for the upload. */
	private static void takePhoto(ApplyCopyOfActivity form) throws IOException {
		GridView photos = form.findViewById(R.id.gv_image);
		int before = photos.getAdapter().getCount();
		// The add cell is the grid's last cell, at position before - 1.
		photos.performItemClick(null, before - 1, 0);
		Dialog choose = ShadowDialog.getLatestDialog();
		choose.findViewById(R.id.takePictureBtn).performClick();
		// Robolectric records the camera intent instead of starting a camera; its EXTRA_OUTPUT uri
		// is where the form expects the picture file.
		ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// the app's file provider shares its external cache folder under the name "camera"
		assertEquals("camera", output.getPathSegments().get(0));
		// The photo goes in the external cache folder that the "camera" path names, under the
		// uri's last segment.
		File photo = new File(form.getExternalCacheDir(), output.getLastPathSegment());
		try (OutputStream out = new FileOutputStream(photo)) {
			// A real JPEG file (40 by 30 pixels, quality 90) must exist at the path before the
			// result is delivered.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Counting toasts first lets the wait notice a new toast even when its text matches the
		// toast from the previous upload.
		int toasts = ShadowToast.shownToastCount();
		// Delivering RESULT_OK with the camera intent starts the form's upload of the file.
		shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
		StubServerRule.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
	}

	/** The filled form with its SMS code, a picked department and ward, and three photos is submitted. */
	@Test
	public void applicationIsFilledAndSubmitted() throws IOException {
		String doctorId = SERVER.signIn().getId();
		// The camera and storage permissions are granted before the form opens, so the photo steps
		// do not stop at a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ApplyCopyOfActivity form = open(null);
		assertEquals("体验医生", text(form, R.id.regaster_et_nick));
		assertEquals("北京市示范医院", text(form, R.id.regaster_et_econ));
		assertTrue(((RadioButton) form.findViewById(R.id.register_boy)).isChecked());
		// On a new application the refusal panel stays hidden; the refused-application test
		// expects it visible.
		assertEquals(View.GONE, form.findViewById(R.id.rl_apply_notopen).getVisibility());

		// The contact phone differs from the sign-in phone, and the SMS code is asked for the
		// typed number.
		type(form, R.id.regaster_et_phone, "13900000077");
		smsCode(form, "13900000077");
		form.findViewById(R.id.rl_dept).performClick();
		// Position 3 is the third department, which the server stores as dept-03; position 1 in
		// the ward picker is the first ward.
		pick(form, DeptListActivity.class, 3);
		assertEquals("神经内科", text(form, R.id.tv_dept));
		form.findViewById(R.id.rl_lesion).performClick();
		pick(form, LesionListActivity.class, 1);
		assertEquals("一病区", text(form, R.id.tv_lesion));
		type(form, R.id.regaster_et_zhicheng_number, "110000000999");
		((CheckBox) form.findViewById(R.id.regaster_cb_check)).setChecked(true);
		takePhoto(form);
		takePhoto(form);
		takePhoto(form);
		// After three uploads the grid's adapter counts 3 cells.
		assertEquals(3, ((GridView) form.findViewById(R.id.gv_image)).getAdapter().getCount());

		form.findViewById(R.id.regaster_bt_regaster).performClick();
		// Submitting answers on another thread, so the test waits until the latest dialog is the
		// one with an OK button.
		StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk) != null);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("资料已提交，请等待审核", ((TextView) done.findViewById(R.id.dialogContent)).getText().toString());
		// Pressing OK finishes the form with RESULT_OK, and the doctor held by the application now
		// has registerType "1".
		done.findViewById(R.id.dialogOk).performClick();
		assertTrue(form.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		assertEquals("1", EconApplication.getInstance().getDoctorbean().getRegisterType());

		JSONObject application = SERVER.server().store().find("registerDoctors", "doctorId", doctorId);
		assertEquals("110000000999", application.getString("certificateCode"));
		assertEquals("dept-03", application.getString("deptId"));
		assertEquals("一病区", application.getString("patientAreaName"));
		// The sex comes from the radio button that was checked when the form opened; no test step
		// changed it.
		assertEquals("男", application.getString("sexual"));
		assertEquals("13900000077", application.getString("contactway"));
		assertEquals(3, application.getJSONArray("picIds").size());
		// Submitting also sets the doctor's own record to type "3".
		assertEquals("3", SERVER.server().store().find("doctors", "id", doctorId).getString("type"));
	}

	/** Taps the entry at position (1 = the first) of the picker that the form opened, and hands it back. */
	private static void pick(ApplyCopyOfActivity form, Class<? extends Activity> picker, int position) {
		// The form started the picker for a result; building the picker from that intent gives it
		// the same extras.
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		Activity list = Robolectric.buildActivity(picker, started.intent).setup().get();
		ListView entries = list.findViewById(R.id.lv_pulldown);
		// Entries start at 1, so the adapter's count includes one extra item; requiring more than
		// position + 1 (at least 5 items for position 3) waits until the tapped entry has loaded.
		StubServerRule.waitFor(() -> entries.getAdapter().getCount() > position + 1);
		entries.performItemClick(null, position, 0);
		// The picker's result code and intent are handed to the form as if the picker had
		// returned.
		shadowOf(form).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/**
	 * A refused application comes back with its reason and photos; one photo is replaced and it is
	 * resubmitted; then it is read-only.
	 */
	@Test
	public void refusedApplicationIsResubmittedThenReadOnly() throws IOException {
		String doctorId = SERVER.signIn(PHONE, "pass101").getId();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ApplyCopyOfActivity form = open("registerDoctor");
		TextView reason = form.findViewById(R.id.tv_apply_notopeninfo);
		// The stored application, with its refusal reason, loads on another thread; the other
		// fields are checked only after the reason is shown.
		StubServerRule.waitFor(() -> "证件照片不清晰，请重新上传".equals(reason.getText().toString()));
		assertEquals(View.VISIBLE, form.findViewById(R.id.rl_apply_notopen).getVisibility());
		assertEquals("110000000101", text(form, R.id.regaster_et_zhicheng_number));
		assertEquals("二病区", text(form, R.id.tv_lesion));
		assertEquals(3, ((GridView) form.findViewById(R.id.gv_image)).getAdapter().getCount());
		// When a stored application is edited, the phone field is disabled.
		assertFalse(form.findViewById(R.id.regaster_et_phone).isEnabled());

		GridView photos = form.findViewById(R.id.gv_image);
		// The long click on the first photo comes before the delete button is pressed; that button
		// is reached through a view the adapter builds for cell 0.
		photos.getOnItemLongClickListener().onItemLongClick(photos, null, 0, 0);
		photos.getAdapter().getView(0, null, photos).findViewById(R.id.deleteImg).performClick();
		StubServerRule.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting removes the picture record tp-0101 from the server as well as from the grid.
		assertNull(SERVER.server().store().find("tradeLeadsPics", "id", "tp-0101"));
		takePhoto(form);
		smsCode(form, PHONE);
		((CheckBox) form.findViewById(R.id.regaster_cb_check)).setChecked(true);
		form.findViewById(R.id.regaster_bt_regaster).performClick();
		StubServerRule.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogOk).performClick();
		JSONObject application = SERVER.server().store().find("registerDoctors", "doctorId", doctorId);
		// Resubmitting clears the stored reason to an empty string.
		assertEquals("", application.getString("rejectReason"));
		// The new photo, tp-0102, takes the first place in picIds, and the count stays at 3.
		assertEquals("tp-0102", application.getJSONArray("picIds").getString(0));
		assertEquals(3, application.getJSONArray("picIds").size());

		// Reopened with "notClick", the same application shows its three photos once they load,
		// and its fields are disabled.
		ApplyCopyOfActivity waiting = open("notClick");
		GridView shown = waiting.findViewById(R.id.gv_image);
		StubServerRule.waitFor(() -> shown.getAdapter().getCount() == 3);
		assertEquals("您的资料已提交，正在等待审核", text(waiting, R.id.regaster_bt_regaster));
		assertFalse(waiting.findViewById(R.id.regaster_et_nick).isEnabled());
		assertEquals(View.GONE, waiting.findViewById(R.id.rl_apply_notopen).getVisibility());
		// On this screen the submit button only shows the waiting text; pressing it leaves the
		// screen open.
		waiting.findViewById(R.id.regaster_bt_regaster).performClick();
		assertFalse(waiting.isFinishing());
	}

	/** Name, terms and three photos are required before anything is sent. */
	@Test
	public void formChecks() {
		SERVER.signIn(PHONE, "pass101");
		ApplyCopyOfActivity form = open(null);
		// The checks run in this order: name, then terms, then photos. Each step fixes one check
		// so the next one shows its toast.
		type(form, R.id.regaster_et_nick, "");
		form.findViewById(R.id.regaster_bt_regaster).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(form, R.id.regaster_et_nick, "审核医生");
		type(form, R.id.regaster_et_YZnumber, "123456");
		type(form, R.id.regaster_et_zhicheng_number, "110000000999");
		form.findViewById(R.id.regaster_bt_regaster).performClick();
		assertEquals("请勾选服务条款", ShadowToast.getTextOfLatestToast());
		((CheckBox) form.findViewById(R.id.regaster_cb_check)).setChecked(true);
		form.findViewById(R.id.regaster_bt_regaster).performClick();
		assertEquals("请上传证件图片，以便快速加入我们", ShadowToast.getTextOfLatestToast());
		// None of the checks finishes the form.
		assertFalse(form.isFinishing());
	}
}
