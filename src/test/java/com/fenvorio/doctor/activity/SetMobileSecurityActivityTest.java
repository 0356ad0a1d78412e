/*
 * Tests the profile screen: the photo dialog's album and camera routes, picking workplace fields
 * from list pickers, and the rule that a hospital needs a province first. The signed-in DoctorBean
 * that the stub server rule returns is checked along with the server's "doctors" record. The
 * helper pick clicks a row, asserts which picker class it started, builds that picker from the
 * intent, waits for its list, taps an entry and hands the result back to the caller.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.DoctorBean;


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
public class SetMobileSecurityActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	@Before
	public void forgetFileProviderFolders() {
		StubServerRule.forgetFileProviderFolders();
	}

	private static JSONObject storedDoctor(String id) {
		return SERVER.server().store().find("doctors", "id", id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the picker that the row starts, taps the entry at position (1 = the first) and hands the answer back. */
	private static void pick(Activity caller, int row, Class<? extends Activity> picker, int position) {
		caller.findViewById(row).performClick();
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// The assertion pins which picker each row opens; ward, province, hospital and rank all
		// use LesionListActivity.
		assertEquals(picker.getName(), started.intent.getComponent().getClassName());
		Activity list = Robolectric.buildActivity(picker, started.intent).setup().get();
		ListView entries = (ListView) list.findViewById(R.id.lv_pulldown);
		// The wait needs more than position + 1 rows, so for position 2 the list must hold at
		// least 4 before the tap is made.
		StubServerRule.waitFor(() -> entries.getAdapter().getCount() > position + 1);
		entries.performItemClick(null, position, 0);
		// Handing the picker's result back is what lets the screen save the choice.
		shadowOf(caller).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Album opens the system picker; a camera photo is cropped and uploaded, and the new photo shows. */
	@Test
	public void profilePhotoFromTheCameraIsCroppedAndUploaded() {
		DoctorBean doctor = SERVER.signIn();
		// The permissions are granted up front so no runtime permission request stands between the
		// taps and the intents they start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SetMobileSecurityActivity screen = Robolectric.buildActivity(SetMobileSecurityActivity.class).setup().get();

		screen.findViewById(R.id.usermeassage_rl_top).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		// The album button starts ACTION_PICK, and that intent is taken off the queue here, which
		// leaves the queue empty for the camera step.
		choose.findViewById(R.id.albumSelectBtn).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
		assertFalse(choose.isShowing());

		screen.findViewById(R.id.usermeassage_rl_top).performClick();
		// The dialog fetched earlier is clicked again, so the test relies on the screen showing
		// the same dialog instance a second time.
		choose.findViewById(R.id.takePictureBtn).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The output URI is kept to check that the crop works on the same file the camera was told
		// to write.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// RESULT_OK with no data stands for the camera having written to EXTRA_OUTPUT, and the
		// screen goes on to start the crop.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);

		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(photo, crop.intent.getData());
		assertEquals(120, crop.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
		// The cropped bitmap comes back in the "data" extra, as the crop action returns it.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// picUrl on the bean is filled in only after the upload, so it is polled until it is
		// non-empty.
		StubServerRule.waitFor(() -> doctor.getPicUrl() != null && !doctor.getPicUrl().isEmpty());
		assertEquals(storedDoctor(doctor.getId()).getString("picUrl"), doctor.getPicUrl());
		ImageView shown = screen.findViewById(R.id.userset_iv_pic);
		// A width of 120 shows that the cropped bitmap itself is displayed.
		assertEquals(120, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		assertEquals("头像修改成功", ShadowToast.getTextOfLatestToast());
	}

	/** Department, ward, province, hospital and rank are each picked and saved alone. */
	@Test
	public void workplaceFieldsArePickedAndSaved() {
		DoctorBean doctor = SERVER.signIn();
		SetMobileSecurityActivity screen = Robolectric.buildActivity(SetMobileSecurityActivity.class).setup().get();
		// Before any pick, the department stored for the signed-in doctor is shown.
		assertEquals("心内科", text(screen, R.id.tv_dept));

		// Each pick is waited on through the bean before the next starts, so every field is saved
		// alone.
		pick(screen, R.id.rl_dept, DeptListActivity.class, 2);
		StubServerRule.waitFor(() -> "内分泌科".equals(doctor.getDeptName()));
		pick(screen, R.id.rl_lesion, LesionListActivity.class, 2);
		StubServerRule.waitFor(() -> "二病区".equals(doctor.getPatientAreaName()));
		pick(screen, R.id.ll_sf, LesionListActivity.class, 2);
		StubServerRule.waitFor(() -> "上海市".equals(doctor.getProvince()));
		// The hospital is picked after the province, and position 1 is the first entry.
		pick(screen, R.id.rl_host, LesionListActivity.class, 1);
		StubServerRule.waitFor(() -> "上海市示范医院".equals(doctor.getHospitalName()));
		pick(screen, R.id.ll_zc, LesionListActivity.class, 3);
		StubServerRule.waitFor(() -> "主治医师".equals(doctor.getProfessionalRanksName()));

		assertEquals("上海市示范医院", text(screen, R.id.tv_host));
		// The stored ids prove the server received the picked entries and not only their names.
		JSONObject stored = storedDoctor(doctor.getId());
		assertEquals("dept-02", stored.getString("deptId"));
		assertEquals("内分泌科", stored.getString("deptName"));
		assertEquals("pa-02", stored.getString("patientAreaId"));
		assertEquals("上海市", stored.getString("province"));
		assertEquals("h-03", stored.getString("hospitalId"));
		assertEquals("r-03", stored.getString("professionalRanksId"));
		assertEquals("主治医师", stored.getString("professionalRanksName"));
	}

	/** A hospital needs a province first. */
	@Test
	public void hospitalNeedsAProvince() {
		// An empty province on the signed-in bean is the case under test.
		SERVER.signIn().setProvince("");
		SetMobileSecurityActivity screen = Robolectric.buildActivity(SetMobileSecurityActivity.class).setup().get();
		screen.findViewById(R.id.rl_host).performClick();
		assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
		// The toast appears and no picker is started.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
