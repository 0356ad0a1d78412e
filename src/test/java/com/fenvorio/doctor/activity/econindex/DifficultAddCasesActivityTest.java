/*
 * Robolectric tests that drive the screen for adding a difficult case against a stub server, then
 * check the records the server keeps. Each test signs in, builds screens, clicks their views and
 * passes results between screens with shadow receiveResult. The add screen is opened either from
 * the menu of the case list or from an existing case. After saving, the test waits for the add
 * screen to finish before it reads the store, and it hands the result back to the list so the list
 * reloads. The static helpers pictureFile, albumPicked, addPictureFromAlbum and saveCase are also
 * called by other test classes in this package.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.SysAlbumShowActivity;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DifficultAddCasesActivityTest {
	/**
	 * A single stub server is started once for the whole class rather than once per test.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/** A picture written to a file of that name; returns its path. */
	static String pictureFile(String name) throws IOException {
		// The file goes into the app's cache directory, so the album result points at a real image
		// the screen can read and upload.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// This writes a plain 40 by 30 bitmap as PNG. The tests later check that the server
			// serves it back as JPEG.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** What the album screen hands back for one picture it picked. */
	static Intent albumPicked(String name) throws IOException {
		SysAlbumPicBean picture = new SysAlbumPicBean();
		picture.setPicPath(pictureFile(name));
		List<SysAlbumPicBean> pictures = new ArrayList<SysAlbumPicBean>();
		pictures.add(picture);
		SysAlbumPicListBean picked = new SysAlbumPicListBean();
		picked.setAlbumPicList(pictures);
		// The extra "KEY_SYSALBUM" carries a list bean holding exactly one picture. This is the
		// shape of result the screens read back from the album.
		return new Intent().putExtra("KEY_SYSALBUM", picked);
	}

	/** Opens the photo dialog of the screen and picks one picture from the album. */
	static void addPictureFromAlbum(Activity screen, Runnable openDialog, String name) throws IOException {
		// Camera and storage permissions are granted before the dialog opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// The caller opens the dialog because each screen opens it in its own way. The add screen
		// does it with a grid click, and the details screen with a bridge call that the caller
		// waits on.
		openDialog.run();
		ShadowDialog.getLatestDialog().findViewById(R.id.albumSelectBtn).performClick();
		// getNextStartedActivity takes the intent that the album button started. The same intent
		// then serves as the request when the picked picture is handed back.
		Intent album = shadowOf(screen).getNextStartedActivity();
		assertEquals(SysAlbumShowActivity.class.getName(), album.getComponent().getClassName());
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, albumPicked(name));
	}

	/**
	 * find looks up the case by title in the "intractableCases" collection and returns null if
	 * there is none. For this reason each test uses titles that no other case has.
	 */
	private static JSONObject stored(String title) {
		return SERVER.server().store().find("intractableCases", "title", title);
	}

	private static void fill(DifficultAddCasesActivity add, String title, String description) {
		((EditText) add.findViewById(R.id.et_case_title)).setText(title);
		((EditText) add.findViewById(R.id.casesDesc)).setText(description);
	}

	/** Saves a case by hand, from the list's menu, as it is opened from there; returns the list. */
	static DifficultCasesActivity saveCase(String title) {
		// This builds a fresh list screen, which is separate from any screen the caller already
		// holds.
		DifficultCasesActivity cases = Robolectric.buildActivity(DifficultCasesActivity.class).setup().get();
		// The right icon in the title bar opens a popup menu. Its first entry opens the add screen
		// in "SAVE" mode.
		cases.findViewById(R.id.iv_title_right).performClick();
		DifficultCasesActivityTest.chooseFromMenu(R.id.rl_managepatient_One);
		Intent open = shadowOf(cases).getNextStartedActivity();
		DifficultAddCasesActivity add = Robolectric.buildActivity(DifficultAddCasesActivity.class, open).setup().get();
		// The description is "病情：" followed by the title. editAndPublishMyCase relies on this when
		// it checks the loaded description.
		fill(add, title, "病情：" + title);
		add.findViewById(R.id.bt_save).performClick();
		// Saving is done only once the add screen finishes, so this wait must come before the
		// result is handed back.
		StubServerRule.waitFor(add::isFinishing);
		// Handing the result back with the original request intent makes the list reload. The wait
		// then ends once the new title is listed.
		shadowOf(cases).receiveResult(open, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		ListView list = cases.findViewById(R.id.difficultCasesListView);
		StubServerRule.waitFor(() -> DifficultCasesActivityTest.titles(list).contains(title));
		return cases;
	}

	/** A case with a disease and a picture saved, another published to the department; my tab lists both. */
	@Test
	public void addCaseByHandSavedAndPublished() throws IOException {
		SERVER.signIn();
		DifficultCasesActivity cases = Robolectric.buildActivity(DifficultCasesActivity.class).setup().get();
		cases.findViewById(R.id.iv_title_right).performClick();
		DifficultCasesActivityTest.chooseFromMenu(R.id.rl_managepatient_One);
		Intent open = shadowOf(cases).getNextStartedActivity();
		assertEquals("SAVE", open.getStringExtra("TODO"));
		DifficultAddCasesActivity add = Robolectric.buildActivity(DifficultAddCasesActivity.class, open).setup().get();

		// The disease row starts an entity search screen. Its result after picking "冠心病" is fed
		// back, and the name appears in tv_entity. The case is then stored with the entity id
		// "e-02".
		add.findViewById(R.id.rl_bingzhong).performClick();
		Intent pick = shadowOf(add).getNextStartedActivity();
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
				shadowOf(SearchEntityNameActivityTest.pick(pick, "冠心病")).getResultIntent());
		assertEquals("冠心病", ((TextView) add.findViewById(R.id.tv_entity)).getText().toString());
		fill(add, "胸闷伴室早", "女，61岁，胸闷伴频发室早。");
		((EditText) add.findViewById(R.id.doctorName)).setText("体验医生");
		GridView pictures = add.findViewById(R.id.gv_image);
		// The grid always holds one more cell than it has pictures. Empty, it shows 1 cell, and
		// clicking position 0 opens the photo dialog. With one picture it shows 2 cells.
		addPictureFromAlbum(add, () -> pictures.performItemClick(null, 0, 0), "ecg.png");
		StubServerRule.waitFor(() -> pictures.getAdapter().getCount() == 2);
		add.findViewById(R.id.bt_save).performClick();
		StubServerRule.waitFor(add::isFinishing);
		JSONObject saved = stored("胸闷伴室早");
		// A case that is only saved is stored with publishStatus "0". The typed doctor name is
		// stored as source.
		assertEquals("0", saved.getString("publishStatus"));
		assertEquals("e-02", saved.getString("goodEntityIds"));
		assertEquals("体验医生", saved.getString("source"));
		// images holds the id of the uploaded picture, and exactly one picture record has that id.
		assertEquals(1, SERVER.server().store().findAll("pictures", "id", saved.getString("images")).size());
		// the PNG goes up re-encoded as JPEG, and is kept and served as one
		String picture = SERVER.server().store().find("pictures", "id", saved.getString("images")).getString("bigImage");
		// The content type comes from a real connection to the stub server's URL plus the
		// picture's bigImage path.
		assertEquals("image/jpeg", new URL(SERVER.server().url() + picture).openConnection().getContentType());
		shadowOf(cases).receiveResult(open, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		ListView list = cases.findViewById(R.id.difficultCasesListView);
		StubServerRule.waitFor(() -> DifficultCasesActivityTest.titles(list).contains("胸闷伴室早"));

		// The second case goes through the same menu entry, but this time it is published instead
		// of saved.
		cases.findViewById(R.id.iv_title_right).performClick();
		DifficultCasesActivityTest.chooseFromMenu(R.id.rl_managepatient_One);
		DifficultAddCasesActivity publish = Robolectric.buildActivity(DifficultAddCasesActivity.class,
				shadowOf(cases).getNextStartedActivity()).setup().get();
		fill(publish, "不明原因心包积液", "男，39岁，心包积液原因待查。");
		GridView publishPictures = publish.findViewById(R.id.gv_image);
		addPictureFromAlbum(publish, () -> publishPictures.performItemClick(null, 0, 0), "wrong.png");
		StubServerRule.waitFor(() -> publishPictures.getAdapter().getCount() == 2);
		// A long click puts the grid into delete mode. The delete mark is then clicked on a row
		// view built fresh with getView(0, null, ...). The count going back to 1 shows that the
		// picture was removed.
		publishPictures.getOnItemLongClickListener().onItemLongClick(publishPictures, null, 0, 0);
		publishPictures.getAdapter().getView(0, null, publishPictures).findViewById(R.id.deleteImg).performClick();
		StubServerRule.waitFor(() -> publishPictures.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// bt_open opens the range dialog, which reuses the ids of the photo dialog. takePictureBtn
		// is labelled "科室" and publishes to the department.
		publish.findViewById(R.id.bt_open).performClick();
		Dialog range = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, range.findViewById(R.id.cancelBtn).getVisibility());
		assertEquals("科室", ((Button) range.findViewById(R.id.takePictureBtn)).getText().toString());
		range.findViewById(R.id.takePictureBtn).performClick();
		StubServerRule.waitFor(publish::isFinishing);
		// Publishing to the department stores visibleRange "2" and publishStatus "1". images is
		// empty because the only picture was deleted before publishing.
		assertEquals("2", stored("不明原因心包积液").getString("visibleRange"));
		assertEquals("1", stored("不明原因心包积液").getString("publishStatus"));
		assertEquals("", stored("不明原因心包积液").getString("images"));
		// The list, still holding the earlier result, must end up showing both cases on my tab.
		StubServerRule.waitFor(() -> DifficultCasesActivityTest.titles(list).contains("不明原因心包积液")
				&& DifficultCasesActivityTest.titles(list).contains("胸闷伴室早"));
	}

	/** My saved case opened from my tab, edited and published to the platform; then it can only be saved. */
	@Test
	public void editAndPublishMyCase() {
		SERVER.signIn();
		DifficultCasesActivity cases = saveCase("主动脉夹层术后");
		ListView list = cases.findViewById(R.id.difficultCasesListView);
		// The list has a header row, so click positions are one more than the index in titles().
		list.performItemClick(null, DifficultCasesActivityTest.titles(list).indexOf("主动脉夹层术后") + 1, 0);
		Intent read = shadowOf(cases).getNextStartedActivity();
		// "my" marks a case opened from my tab. For a case that is only saved, the share view
		// stays hidden.
		assertEquals("my", read.getStringExtra("checkdifficult"));
		DifficultCasesDetailsActivity details = Robolectric.buildActivity(DifficultCasesDetailsActivity.class, read).setup().get();
		assertEquals(View.GONE, details.findViewById(R.id.tv_title_fenxiang).getVisibility());
		// The right title view of the details screen opens the add screen in "UPDATE" mode.
		details.findViewById(R.id.tv_title_right).performClick();
		Intent edit = shadowOf(details).getNextStartedActivity();
		assertEquals("UPDATE", edit.getStringExtra("TODO"));

		DifficultAddCasesActivity add = Robolectric.buildActivity(DifficultAddCasesActivity.class, edit).setup().get();
		Button save = add.findViewById(R.id.bt_save);
		// The button turns to "更新" only after the stored case has loaded into the form. The wait
		// is needed before the description can be read or replaced.
		StubServerRule.waitFor(() -> "更新".equals(save.getText().toString()));
		assertEquals("病情：主动脉夹层术后", ((EditText) add.findViewById(R.id.casesDesc)).getText().toString());
		((EditText) add.findViewById(R.id.casesDesc)).setText("男，55岁，夹层术后胸痛再发。");
		// In the range dialog, albumSelectBtn is the platform choice. It stores visibleRange "1",
		// sets shareTime and saves the edited description.
		add.findViewById(R.id.bt_open).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.albumSelectBtn).performClick();
		StubServerRule.waitFor(add::isFinishing);
		JSONObject published = stored("主动脉夹层术后");
		assertEquals("1", published.getString("publishStatus"));
		assertEquals("1", published.getString("visibleRange"));
		assertEquals("男，55岁，夹层术后胸痛再发。", published.getString("caseContent"));
		assertFalse(published.getString("shareTime").isEmpty());
		// Once the result is back, the details screen shows its share view.
		shadowOf(details).receiveResult(edit, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertEquals(View.VISIBLE, details.findViewById(R.id.tv_title_fenxiang).getVisibility());

		// The same edit intent reopens the case, which is now published.
		DifficultAddCasesActivity again = Robolectric.buildActivity(DifficultAddCasesActivity.class, edit).setup().get();
		StubServerRule.waitFor(() -> "更新".equals(((Button) again.findViewById(R.id.bt_save)).getText().toString()));
		// performClick returns false when no click listener is attached, so a published case
		// offers no second publish.
		assertFalse(again.findViewById(R.id.bt_open).performClick());
		((EditText) again.findViewById(R.id.et_case_title)).setText("主动脉夹层术后胸痛");
		// Saving still works, and the case keeps publishStatus "1" under its new title.
		again.findViewById(R.id.bt_save).performClick();
		StubServerRule.waitFor(again::isFinishing);
		assertEquals("1", stored("主动脉夹层术后胸痛").getString("publishStatus"));
	}

	/** Both buttons want a title and a description first. */
	@Test
	public void titleAndDescriptionAreNeeded() {
		SERVER.signIn();
		DifficultAddCasesActivity add = Robolectric.buildActivity(DifficultAddCasesActivity.class,
				new Intent().putExtra("TODO", "SAVE")).setup().get();
		// Each button is tried twice: first with an empty title, then with an empty description.
		// Each try must only show a toast.
		for (int button : new int[] {R.id.bt_save, R.id.bt_open}) {
			fill(add, "", "有描述");
			add.findViewById(button).performClick();
			assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
			fill(add, "有标题", "");
			add.findViewById(button).performClick();
			assertEquals("请输入病情描述", ShadowToast.getTextOfLatestToast());
		}
		// No record was stored under the title used in the checks.
		assertTrue(SERVER.server().store().findAll("intractableCases", "title", "有标题").isEmpty());
	}
}
