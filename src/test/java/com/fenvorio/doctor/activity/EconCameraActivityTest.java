package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.HealthFileDCBean;
import com.fenvorio.doctor.bean.HealthFileDCPicBean;

import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EconCameraActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	private static EconCameraActivity camera(Intent intent) {
		return Robolectric.buildActivity(EconCameraActivity.class, intent).setup().get();
	}

	/** Presses the shutter: Robolectric's camera takes the shot, and the upload answers. */
	private static void shoot(EconCameraActivity camera, int before) {
		camera.findViewById(R.id.ib_camera_paly).performClick();
		// number starts at 1 and rises by one for each shot that is kept, so before + 1 means the
		// shot landed; the wait also ends when the shutter is clickable again, so a shot that adds
		// nothing stops the wait before the timeout.
		StubServerRule.waitFor(() -> camera.number == before + 1 || camera.findViewById(R.id.ib_camera_paly).isClickable());
	}

	/** The pictures that tv_ok hands back, as the callers read them. */
	private static List<HealthFileDCPicBean> handedBack(EconCameraActivity camera) {
		camera.findViewById(R.id.tv_ok).performClick();
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		// OK finishes with RESULT_OK, and the pictures come back inside the HealthFileDCBean under
		// "dcBean".
		return ((HealthFileDCBean) shadowOf(camera).getResultIntent().getSerializableExtra("dcBean")).getDcPicList();
	}

	/** Job 22: each mode that the callers pass uploads its shots to its path and hands them back. */
	@Test
	public void eachModeUploadsItsShotsAndHandsThemBack() {
		SERVER.signIn();
		Intent plan = new Intent(RuntimeEnvironment.getApplication(), EconCameraActivity.class)
				.putExtra("ProjectPatientId", "pp-1").putExtra("ProjectMainId", "pm-01").putExtra("todo", "ProjectPlan");
		Intent course = new Intent(RuntimeEnvironment.getApplication(), EconCameraActivity.class)
				.putExtra("todo", "ProjectNotPlan").putExtra("infoId", "course-1");
		Intent record = new Intent(RuntimeEnvironment.getApplication(), EconCameraActivity.class)
				.putExtra("todo", "haveInfoid").putExtra("infoId", "record-1");
		Intent comment = new Intent(RuntimeEnvironment.getApplication(), EconCameraActivity.class)
				.putExtra("todo", "WebViewPic").putExtra("maxpics", "1").putExtra("infoId", "");
		// With no extras the screen opens in its plain mode.
		Intent plain = new Intent(RuntimeEnvironment.getApplication(), EconCameraActivity.class);
		// Comment pictures have no infoId, so they are counted by className before the loop and
		// the check afterwards looks for an increase of one.
		int comments = SERVER.server().store().findAll("pictures", "className", "IntractableCaseComment").size();
		for (Intent intent : new Intent[] {plan, course, record, comment, plain}) {
			EconCameraActivity camera = camera(intent);
			shoot(camera, 1);
			assertEquals(intent.getStringExtra("todo"), 2, camera.number);
			List<HealthFileDCPicBean> pictures = handedBack(camera);
			assertEquals(1, pictures.size());
			assertTrue(!pictures.get(0).getPicId().isEmpty());
			// In each mode the returned picture's id equals its picId, and picId is not empty.
			assertEquals(pictures.get(0).getId(), pictures.get(0).getPicId());
		}
		// In the plan mode the infoId is the ProjectPatientId and the ProjectMainId joined by "|":
		// "pp-1|pm-01".
		assertEquals(1, SERVER.server().store().findAll("pictures", "infoId", "pp-1|pm-01").size());
		assertEquals(1, SERVER.server().store().findAll("pictures", "infoId", "course-1").size());
		assertEquals(comments + 1, SERVER.server().store().findAll("pictures", "className", "IntractableCaseComment").size());
		assertEquals(1, SERVER.server().store().findAll("pictures", "infoId", "record-1").size());
	}

	/** WebViewPic takes no more than maxpics; back deletes what was uploaded. */
	@Test
	public void theLimitHoldsAndBackDeletesTheUploads() {
		SERVER.signIn();
		EconCameraActivity comment = camera(new Intent(RuntimeEnvironment.getApplication(), EconCameraActivity.class)
				.putExtra("todo", "WebViewPic").putExtra("maxpics", "1").putExtra("infoId", ""));
		shoot(comment, 1);
		comment.findViewById(R.id.ib_camera_paly).performClick();
		// With maxpics "1", a second press is refused with a toast and number stays at 2.
		assertEquals("本次最多可传1张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(2, comment.number);

		EconCameraActivity record = camera(new Intent(RuntimeEnvironment.getApplication(), EconCameraActivity.class)
				.putExtra("todo", "haveInfoid").putExtra("infoId", "record-2"));
		shoot(record, 1);
		shoot(record, 2);
		// Both shots are uploaded under record-2 before back is pressed.
		assertEquals(2, SERVER.server().store().findAll("pictures", "infoId", "record-2").size());
		record.findViewById(R.id.tv_out).performClick();
		StubServerRule.waitFor(record::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(record).getResultCode());
		// Back deletes both uploads from the server and finishes with RESULT_CANCELED.
		assertEquals(0, SERVER.server().store().findAll("pictures", "infoId", "record-2").size());

		EconCameraActivity none = camera(new Intent(RuntimeEnvironment.getApplication(), EconCameraActivity.class));
		// With nothing uploaded, back finishes at once, with no wait.
		none.findViewById(R.id.tv_out).performClick();
		assertTrue(none.isFinishing());
	}
}
