/*
 * Drives the case-course record screen in Robolectric against the class-wide stub server. In the
 * first test, a remark comes back as the editor screen's result. Two album pictures come back as
 * the album screen's result and reach the server's "pictures" rows for the record's infoId. A long
 * press and the delete mark then remove one picture, and the title's right button saves and
 * finishes with KEY_BOOLEAN true. The second test shows that a save with no picture only toasts
 * and leaves the screen open. Each test signs in first and reaches the screen through open, which
 * passes the record id as the "infoId" extra.
 */
package com.fenvorio.doctor.activity.research;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.InputEditActivity;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 16: photos and a remark added to a case-course record of a project patient. */
@RunWith(RobolectricTestRunner.class)
public class ResearchAddFileInfoActivityTest {
	/**
	 * One server serves both tests for the whole class, so stored rows outlive a test. Each test
	 * therefore uses its own infoId, which keeps its counts of "pictures" rows apart.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** The record's screen as the stage record screen starts it. */
	static ResearchAddFileInfoActivity open(String infoId) {
		// setup takes the activity through create, start and resume, so its views exist when the
		// test gets it.
		return Robolectric.buildActivity(ResearchAddFileInfoActivity.class, new Intent().putExtra("infoId", infoId))
				.setup().get();
	}

	@Test
	public void addsPhotosAndARemark() throws IOException {
		SERVER.signIn();
		ResearchAddFileInfoActivity record = open("pp-r02|sf20240301");
		record.findViewById(R.id.caseinfo_tv_remark).performClick();
		// The remark tap starts the editor for a result. The test answers that start itself with
		// receiveResult instead of running the editor, handing the text back under KEY_STRING.
		ShadowActivity.IntentForResult remark = shadowOf(record).getNextStartedActivityForResult();
		assertEquals(InputEditActivity.class.getName(), remark.intent.getComponent().getClassName());
		assertEquals("备注", remark.intent.getStringExtra("KEY_TITLE"));
		shadowOf(record).receiveResult(remark.intent, Activity.RESULT_OK,
				new Intent().putExtra("KEY_STRING", "足背动脉搏动减弱"));
		assertEquals("足背动脉搏动减弱", ((TextView) record.findViewById(R.id.caseinfo_tv_remark)).getText().toString());

		record.findViewById(R.id.tv_add_pic).performClick();
		// The add-photo tap only shows the chooser panel. Permissions are granted before the album
		// item is tapped, and the album screen's start is asserted right after that tap.
		assertEquals(View.VISIBLE, record.findViewById(R.id.casehistory_ll_price).getVisibility());
		shadowOf(record.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		record.findViewById(R.id.caseinfo_ll_xiangc).performClick();
		ShadowActivity.IntentForResult album = shadowOf(record).getNextStartedActivityForResult();
		assertEquals(SysAlbumShowActivity.class.getName(), album.intent.getComponent().getClassName());
		List<SysAlbumPicBean> pictures = new ArrayList<SysAlbumPicBean>();
		for (String name : new String[] {"foot1.jpg", "foot2.jpg"}) {
			SysAlbumPicBean picture = new SysAlbumPicBean();
			// Each picture path comes from the conversation test's picture helper for this
			// activity and file name.
			picture.setPicPath(EconConversationProjectActivityTest.picture(record, name).getPath());
			pictures.add(picture);
		}
		SysAlbumPicListBean picked = new SysAlbumPicListBean();
		picked.setAlbumPicList(pictures);
		shadowOf(record).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("KEY_SYSALBUM", picked));
		GridView grid = record.findViewById(R.id.caseinfo_gv_image);
		// Two picks should mean two grid cells and two stored rows. The cell count is waited on
		// because it changes after the result is handed back.
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 2);
		assertEquals(2, SERVER.server().store().findAll("pictures", "infoId", "pp-r02|sf20240301").size());

		// a long press shows the delete mark of a photo; the mark deletes it
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.deleteImg).performClick();
		StubServerRule.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals(1, SERVER.server().store().findAll("pictures", "infoId", "pp-r02|sf20240301").size());

		// Saving with one picture left must finish the screen with RESULT_OK and a true
		// KEY_BOOLEAN.
		record.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(record::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
		assertTrue(shadowOf(record).getResultIntent().getBooleanExtra("KEY_BOOLEAN", false));
		List<JSONObject> stored = SERVER.server().store().findAll("pictures", "infoId", "pp-r02|sf20240301");
		// Only one row remains for this infoId, and its remark must be the text entered at the
		// start.
		assertEquals("足背动脉搏动减弱", stored.get(0).getString("remark"));
	}

	/** A record without a photo is not saved. */
	@Test
	public void refusesARecordWithoutPhotos() {
		SERVER.signIn();
		ResearchAddFileInfoActivity record = open("pp-r02|sf20240401");
		record.findViewById(R.id.iv_title_right).performClick();
		// With no picture, the save stops at this toast and the screen is not finishing.
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
		assertFalse(record.isFinishing());
	}
}
