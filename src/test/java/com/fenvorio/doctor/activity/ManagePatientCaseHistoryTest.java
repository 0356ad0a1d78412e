/*
 * Robolectric tests for a patient's course-of-disease page and the editors it opens, run against
 * the stub server of StubServerRule. openCell adds a patient through the add screen, opens the
 * patient's page and taps a grid cell; book builds the course page from the intent that cell 1
 * starts. Screens started for a result are built by hand from the queued intent, and their results
 * are delivered back with receiveResult. Each test then checks both the adapters' rows, through
 * rows, and the server store's tables: courseRecords, doctorPatients, recordTexts, pictures and
 * quessionPushes. The store lives for the class, so each test adds its own patient under its own
 * phone number.
 */
package com.fenvorio.doctor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.bean.HealthCaseHistoryBean;
import com.fenvorio.doctor.bean.Patient;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.bean.SysAlbumPicBean;
import com.fenvorio.doctor.bean.SysAlbumPicListBean;
import com.fenvorio.doctor.util.DataTools;
import com.fenvorio.doctor.view.swipemenulistview.SwipeMenuListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManagePatientCaseHistoryTest {
	/**
	 * One server for the whole class, so rows stored by one test stay in the store for the next.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Computed once at class load with the same yyyy-MM-dd pattern that the editors and the stored
	 * records use for today's date.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Signs in, adds a patient as the doctor does, opens the patient's page and taps one of its
	 * cells (1 病程, 3 课题项目); returns the intent that the cell starts.
	 */
	static Intent openCell(StubServerRule server, int cell, String name, String phone) {
		server.signIn();
		// Only name and phone are entered here; no sex or age is set.
		ManageReqPatientActivity add = Robolectric.buildActivity(ManageReqPatientActivity.class).setup().get();
		((EditText) add.findViewById(R.id.patient_et_name)).setText(name);
		((EditText) add.findViewById(R.id.patient_et_tell)).setText(phone);
		add.findViewById(R.id.managerpatient_bt_patient).performClick();
		StubServerRule.waitFor(add::isFinishing);
		return reopenCell(server, cell, name, phone);
	}

	/** The patient's page opened again, and the cell tapped. */
	static Intent reopenCell(StubServerRule server, int cell, String name, String phone) {
		Patient patient = new Patient();
		// The add screen returns no id, so it is read back from the store by the unique phone
		// number.
		patient.setPatientId(server.server().store().find("patients", "cellphone", phone).getString("patientId"));
		patient.setPatientName(name);
		ManageItemPatientActivity page = Robolectric.buildActivity(ManageItemPatientActivity.class,
				new Intent().putExtra("patient", patient)).setup().get();
		// the page knows the patient, and whether the doctor manages it, once it shows the name
		StubServerRule.waitFor(() -> name.equals(text(page, R.id.tv_manageitem_nick)));
		// Clears anything the page started while loading, so the wait below sees only the cell's
		// intent.
		shadowOf(page).clearNextStartedActivities();
		((GridView) page.findViewById(R.id.gv_item_patient)).performItemClick(null, cell, 0);
		StubServerRule.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
		return shadowOf(page).getNextStartedActivity();
	}

	private static ManagePatientCaseHistory book(String name, String phone) {
		// Cell 1 of the patient's grid opens the course page.
		return Robolectric.buildActivity(ManagePatientCaseHistory.class, openCell(SERVER, 1, name, phone)).setup().get();
	}

	/** 添加 and one entry of its popup: the editor it opens. */
	private static WriterCaseAddHistoryActivity add(ManagePatientCaseHistory book, int entry) {
		book.findViewById(R.id.casehistory_tv_addcase).performClick();
		// The 添加 popup's entries pick the record type: One gives 首诊, two 复诊, four 随访, and thre an
		// inpatient record, as the tests below show.
		shadowOf(book.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		// Robolectric only queues the editor's intent, so the editor is built by hand from it.
		Intent intent = shadowOf(book).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(WriterCaseAddHistoryActivity.class, intent).setup().get();
	}

	/** Adds an outpatient record of the entry's type with today's date, and goes back to the list. */
	private static void addVisit(ManagePatientCaseHistory book, int entry) {
		WriterCaseAddHistoryActivity editor = add(book, entry);
		// After a save the editor shows its "+", which is the sign that the server has stored the
		// record.
		editor.findViewById(R.id.tv_history_ok).performClick();
		StubServerRule.waitFor(() -> editor.findViewById(R.id.iv_add_type).getVisibility() == View.VISIBLE);
		back(book, editor);
	}

	/** The editor's back button, and its caller told. */
	private static void back(Activity caller, Activity screen) {
		screen.findViewById(R.id.iv_title_back).performClick();
		// A cancelled result with no data; the list has been seen to update after this call, so
		// the course page acts on any result from the editor.
		shadowOf(caller).receiveResult(screen.getIntent(), Activity.RESULT_CANCELED, null);
	}

	static <T> List<T> rows(ListView list) {
		// Uses the wrapped adapter when the list has headers or footers, and the adapter itself
		// otherwise, so header rows never count as rows.
		ListAdapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		List<T> rows = new ArrayList<T>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// T is chosen by the caller; a wrong type surfaces as a ClassCastException where the
			// row is used.
			@SuppressWarnings("unchecked")
			T row = (T) adapter.getItem(i);
			rows.add(row);
		}
		return rows;
	}

	private static List<JSONObject> records() {
		return SERVER.server().store().table("courseRecords");
	}

	private static JSONObject record(String id) {
		return SERVER.server().store().find("courseRecords", "id", id);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Picks a date in the date dialog that the view opens. */
	private static void pickDate(View view, int year, int month, int day) {
		view.performClick();
		// Assumes the click opened a DatePickerDialog as the latest dialog.
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month is zero-based here: (2024, 2, 5) becomes 2024-03-05, as editRecord asserts.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending main-thread work, so the picked date is set on the view before the
		// caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 1. The record timeline, ten records a page; the next page on the footer. */
	@Test
	public void timelinePageByPage() {
		ManagePatientCaseHistory book = book("病程甲", "13600050001");
		assertEquals("病程管理", text(book, R.id.tv_cernn_text));
		// Eleven records alternating One and four: i = 0, 2 … 10 give six 首诊 and i = 1 … 9 give
		// five 随访, with the last added (i = 10) a 首诊.
		for (int i = 0; i < 11; i++) {
			addVisit(book, i % 2 == 0 ? R.id.rl_managepatient_One : R.id.rl_managepatient_four);
		}
		ListView list = book.findViewById(R.id.case_pull_history);
		// All eleven are dated today; the first page holds ten of them.
		StubServerRule.waitFor(() -> rows(list).size() == 10);
		// the list's own footer (the lines of each record are lists with footers too), once it offers more
		ListAdapter all = list.getAdapter();
		// The last adapter position is the list's footer, and getView returns that footer view.
		View more = all.getView(all.getCount() - 1, null, list).findViewById(R.id.pulldown_footer_content);
		// The footer's content becomes visible only once the list knows that more records exist.
		StubServerRule.waitFor(() -> more.getVisibility() == View.VISIBLE);
		more.performClick();
		// The eleventh record comes with the second page.
		StubServerRule.waitFor(() -> rows(list).size() == 11);
		HealthCaseHistoryBean first = (HealthCaseHistoryBean) rows(list).get(0);
		// Row 0 is 首诊 and row 1 随访, the last two added (i = 10 and i = 9), so the list shows the
		// newest first.
		assertEquals("首诊", first.getCourseDiseaseType());
		assertEquals(TODAY, first.getCourseDiseaseTime());
		assertEquals("随访", ((HealthCaseHistoryBean) rows(list).get(1)).getCourseDiseaseType());
	}

	/** 2. The condition and the diagnosis, each in its editor; stored on the patient. */
	@Test
	public void conditionAndDiagnosis() {
		Intent open = openCell(SERVER, 1, "病程乙", "13600050002");
		ManagePatientCaseHistory book = Robolectric.buildActivity(ManagePatientCaseHistory.class, open).setup().get();
		// The diagnosis field opens the text editor titled 诊断; the condition field below opens the
		// same editor.
		book.findViewById(R.id.casehistory_ev_zhenduan).performClick();
		Intent edit = shadowOf(book).getNextStartedActivityForResult().intent;
		CaseHistoryCaseInfoActivity info = Robolectric.buildActivity(CaseHistoryCaseInfoActivity.class, edit).setup().get();
		assertEquals("诊断", text(info, R.id.tv_cernn_text));
		((EditText) info.findViewById(R.id.case_et_content)).setText("原发性高血压");
		// The title's right button saves, and the editor finishes once the server has answered.
		info.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(info::isFinishing);
		// The result is delivered by hand; the course page then shows the new diagnosis.
		shadowOf(book).receiveResult(edit, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertEquals("原发性高血压", text(book, R.id.casehistory_ev_zhenduan));

		// The condition's result is not delivered to the page; this part checks the server row
		// instead.
		book.findViewById(R.id.casehistory_ev_caseinfo).performClick();
		edit = shadowOf(book).getNextStartedActivityForResult().intent;
		info = Robolectric.buildActivity(CaseHistoryCaseInfoActivity.class, edit).setup().get();
		((EditText) info.findViewById(R.id.case_et_content)).setText("头晕三年");
		info.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(info::isFinishing);
		// Both texts are stored on the doctor-patient relation row, found by the id that the
		// Patient in the cell's intent carries.
		JSONObject relation = SERVER.server().store().find("doctorPatients", "id",
				((Patient) open.getSerializableExtra("patient")).getId());
		assertEquals("头晕三年", relation.getString("baseIllness"));
		assertEquals("原发性高血压", relation.getString("diagnose"));
		// A page opened anew shows the diagnosis it loaded from the server, not one passed in a
		// result.
		ManagePatientCaseHistory again = Robolectric.buildActivity(ManagePatientCaseHistory.class,
				reopenCell(SERVER, 1, "病程乙", "13600050002")).setup().get();
		assertEquals("原发性高血压", text(again, R.id.casehistory_ev_zhenduan));
	}

	/** 3. First visit, return visit and follow-up, each dated today, shown with its type. */
	@Test
	public void outpatientRecords() {
		ManagePatientCaseHistory book = book("病程丙", "13600050003");
		WriterCaseAddHistoryActivity editor = add(book, R.id.rl_managepatient_two);
		assertEquals("复诊", text(editor, R.id.tv_cernn_text));
		assertEquals(TODAY, text(editor, R.id.tv_history_time));
		// "+" stays hidden until the record has been saved once; after saving, "+" shows and the
		// save button hides.
		assertEquals(View.GONE, editor.findViewById(R.id.iv_add_type).getVisibility());
		editor.findViewById(R.id.tv_history_ok).performClick();
		StubServerRule.waitFor(() -> editor.findViewById(R.id.iv_add_type).getVisibility() == View.VISIBLE);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, editor.findViewById(R.id.tv_history_ok).getVisibility());
		back(book, editor);
		ListView list = book.findViewById(R.id.case_pull_history);
		StubServerRule.waitFor(() -> rows(list).size() == 1);
		// The newest courseRecords row is taken as the one just saved, which relies on the store
		// appending rows.
		JSONObject stored = records().get(records().size() - 1);
		assertEquals("复诊", stored.getString("courseDiseaseType"));
		assertEquals(TODAY, stored.getString("courseDiseaseTime"));
		// The record is linked to the relation through relationId, not to the patientId.
		assertEquals(((Patient) book.getIntent().getSerializableExtra("patient")).getId(), stored.getString("relationId"));
	}

	/** 4. An inpatient record; edited without a discharge date it keeps none. */
	@Test
	public void inpatientRecord() {
		ManagePatientCaseHistory book = book("病程丁", "13600050004");
		WriterCaseAddHistoryActivity editor = add(book, R.id.rl_managepatient_thre);
		// An inpatient record starts with admission dated today and no discharge date.
		assertEquals(TODAY, text(editor, R.id.patient_tv_ZYtime));
		assertEquals("", text(editor, R.id.patient_tv_CYtime));
		((EditText) editor.findViewById(R.id.patient_et_ZYTS)).setText("7");
		((EditText) editor.findViewById(R.id.patient_et_ZYH)).setText("ZY001");
		((EditText) editor.findViewById(R.id.patient_et_BCH)).setText("12");
		// Inpatient records save from the title's right button, outpatient ones from
		// tv_history_ok.
		editor.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(() -> editor.findViewById(R.id.iv_add_type).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, editor.findViewById(R.id.iv_title_right).getVisibility());
		back(book, editor);
		ListView list = book.findViewById(R.id.case_pull_history);
		StubServerRule.waitFor(() -> rows(list).size() == 1);
		HealthCaseHistoryBean row = (HealthCaseHistoryBean) rows(list).get(0);
		assertEquals("ZY001", row.getSickNum());
		assertEquals("", row.getHospitalEndDateStr());

		// Position 1, since the list's header sits at 0; this opens the saved record for editing.
		list.performItemClick(null, 1, 0);
		Intent edit = shadowOf(book).getNextStartedActivityForResult().intent;
		WriterCaseAddHistoryActivity update = Robolectric.buildActivity(WriterCaseAddHistoryActivity.class, edit).setup().get();
		assertEquals("", text(update, R.id.patient_tv_CYtime));
		((EditText) update.findViewById(R.id.patient_et_BCH)).setText("15");
		update.findViewById(R.id.iv_title_right).performClick();
		// Saving an existing record toasts 修改成功, where a new record toasted 保存成功.
		StubServerRule.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("15", record(row.getId()).getString("bedNum"));
		// An empty discharge date stays empty in the store after the edit, and the admission date
		// keeps today.
		assertEquals("", record(row.getId()).getString("hospitalEndDateStr"));
		assertEquals(TODAY, record(row.getId()).getString("hospitalStartDateStr"));
	}

	/** 5. A record opened from the list shows its type as the title; a new date is stored. */
	@Test
	public void editRecord() {
		ManagePatientCaseHistory book = book("病程戊", "13600050005");
		addVisit(book, R.id.rl_managepatient_One);
		ListView list = book.findViewById(R.id.case_pull_history);
		StubServerRule.waitFor(() -> rows(list).size() == 1);
		list.performItemClick(null, 1, 0);
		Intent edit = shadowOf(book).getNextStartedActivityForResult().intent;
		WriterCaseAddHistoryActivity editor = Robolectric.buildActivity(WriterCaseAddHistoryActivity.class, edit).setup().get();
		assertEquals("首诊", text(editor, R.id.tv_cernn_text));
		pickDate(editor.findViewById(R.id.tv_history_time), 2024, 2, 5);
		editor.findViewById(R.id.tv_history_ok).performClick();
		// The only record's id, taken before the wait so the store row can be found by it.
		String id = ((HealthCaseHistoryBean) rows(list).get(0)).getId();
		StubServerRule.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2024-03-05", record(id).getString("courseDiseaseTime"));
		back(book, editor);
		// The list is reloaded with the new date only after the editor is closed.
		StubServerRule.waitFor(() -> "2024-03-05".equals(((HealthCaseHistoryBean) rows(list).get(0)).getCourseDiseaseTime()));
	}

	/** 6. A long press on a record, 是否删除? confirmed: gone from the list and the server. */
	@Test
	public void deleteRecord() {
		ManagePatientCaseHistory book = book("病程己", "13600050006");
		addVisit(book, R.id.rl_managepatient_One);
		addVisit(book, R.id.rl_managepatient_two);
		ListView list = book.findViewById(R.id.case_pull_history);
		StubServerRule.waitFor(() -> rows(list).size() == 2);
		// Newest first: row 0 is the 复诊 added second and row 1 the 首诊.
		String kept = ((HealthCaseHistoryBean) rows(list).get(1)).getId();
		String deleted = ((HealthCaseHistoryBean) rows(list).get(0)).getId();
		View row = list.getChildAt(1);
		// The listener is called directly; child 1 and position 1 are the first record, since the
		// header is at 0, so the 复诊 in `deleted` is the one removed.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialogOk).performClick();
		StubServerRule.waitFor(() -> rows(list).size() == 1);
		assertEquals(kept, ((HealthCaseHistoryBean) rows(list).get(0)).getId());
		// The record is gone from the server, not only from the list.
		assertNull(record(deleted));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
	}

	/** A saved outpatient record's editor, with its "+" shown. */
	private static WriterCaseAddHistoryActivity savedVisit(String name, String phone) {
		ManagePatientCaseHistory book = book(name, phone);
		WriterCaseAddHistoryActivity editor = add(book, R.id.rl_managepatient_One);
		editor.findViewById(R.id.tv_history_ok).performClick();
		StubServerRule.waitFor(() -> editor.findViewById(R.id.iv_add_type).getVisibility() == View.VISIBLE);
		return editor;
	}

	/** "+" and one choice of its menu. */
	private static void choose(WriterCaseAddHistoryActivity editor, int choice) {
		editor.findViewById(R.id.iv_add_type).performClick();
		// "+" opens a dialog whose choices the tests use as iv_one album, iv_two camera, iv_thre
		// text note and iv_four form.
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
	}

	static String picture() {
		try {
			// A real 40x30 JPEG is written to a temporary file, so the screens that read the path
			// get an image file to read.
			File file = File.createTempFile("pic", ".jpg");
			Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			// Turns the checked IOException into a test failure, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** 7. Pictures on a record from the album and the camera, stored under the record. */
	@Test
	public void picturesFromAlbumAndCamera() {
		WriterCaseAddHistoryActivity editor = savedVisit("病程庚", "13600050007");
		// Granted up front so the album and camera choices start their screens without a
		// permission request.
		shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		choose(editor, R.id.iv_one);
		Intent album = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(SysAlbumShowActivity.class.getName(), album.getComponent().getClassName());
		SysAlbumPicBean pic = new SysAlbumPicBean();
		pic.setPicPath(picture());
		SysAlbumPicListBean picked = new SysAlbumPicListBean();
		List<SysAlbumPicBean> pics = new ArrayList<SysAlbumPicBean>();
		pics.add(pic);
		picked.setAlbumPicList(pics);
		// The album's result is faked with one picture wrapped in a SysAlbumPicListBean under
		// KEY_SYSALBUM.
		shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("KEY_SYSALBUM", picked));
		GridView tiles = editor.findViewById(R.id.gv_history_image);
		StubServerRule.waitFor(() -> tiles.getAdapter().getCount() == 1);

		choose(editor, R.id.iv_two);
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		// The camera intent carries the record's id as infoId, and pictures are stored under that
		// key.
		String recordId = camera.getStringExtra("infoId");
		// Only created: onTakePictureEnd is called directly with a file path, so no camera is
		// used.
		EconCameraActivity shots = Robolectric.buildActivity(EconCameraActivity.class, camera).create().get();
		shots.onTakePictureEnd(null, picture());
		// Two rows: the album picture and this shot.
		StubServerRule.waitFor(() -> SERVER.server().store().findAll("pictures", "infoId", recordId).size() == 2);
		// Waits for the camera screen's dialog to close before tapping its ok button.
		StubServerRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shots.findViewById(R.id.tv_ok).performClick();
		shadowOf(editor).receiveResult(camera, shadowOf(shots).getResultCode(), shadowOf(shots).getResultIntent());
		// The editor shows both tiles as soon as the camera's result is delivered.
		assertEquals(2, tiles.getAdapter().getCount());
		// The camera picture stored second carries className "doctorPatient".
		assertEquals("doctorPatient", SERVER.server().store().findAll("pictures", "infoId", recordId).get(1)
				.getString("className"));

		// a long press shows the tile's ×, which deletes the picture
		tiles.getOnItemLongClickListener().onItemLongClick(tiles, null, 0, 0);
		// After the long press, a freshly bound tile shows the delete button that is clicked here.
		tiles.getAdapter().getView(0, null, tiles).findViewById(R.id.deleteImg).performClick();
		StubServerRule.waitFor(() -> tiles.getAdapter().getCount() == 1);
		// One picture row is left for the record.
		assertEquals(1, SERVER.server().store().findAll("pictures", "infoId", recordId).size());
	}

	/** The note returned by the text editor that the intent opened. */
	private static void note(Activity editor, Intent intent, String text) {
		// The editor's intent is reused to build the input screen and to deliver its result.
		InputEditActivity input = Robolectric.buildActivity(InputEditActivity.class, intent).setup().get();
		((EditText) input.findViewById(R.id.et_content)).setText(text);
		input.findViewById(R.id.iv_title_right).performClick();
		shadowOf(editor).receiveResult(intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
	}

	private static void reloaded() {
		// Advances the main looper's clock by a second, so work posted with a delay, such as a
		// reload, runs; it is called inside the waits so each poll moves time on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** 8. A note on a record, edited from its line; a new note after that one is a line of its own; edited on the timeline. */
	@Test
	public void textNotes() {
		ManagePatientCaseHistory book = book("病程辛", "13600050008");
		WriterCaseAddHistoryActivity editor = add(book, R.id.rl_managepatient_One);
		editor.findViewById(R.id.tv_history_ok).performClick();
		StubServerRule.waitFor(() -> editor.findViewById(R.id.iv_add_type).getVisibility() == View.VISIBLE);
		ListView lines = editor.findViewById(R.id.lvc_history_table);
		choose(editor, R.id.iv_thre);
		note(editor, shadowOf(editor).getNextStartedActivityForResult().intent, "血压控制良好");
		StubServerRule.waitFor(() -> {
			reloaded();
			return rows(lines).size() == 1;
		});
		// Position 1, past the header; the edit intent carries the note's current text in
		// KEY_STRING.
		lines.performItemClick(null, 1, 0);
		Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals("血压控制良好", edit.getStringExtra("KEY_STRING"));
		note(editor, edit, "血压控制欠佳");
		StubServerRule.waitFor(() -> {
			reloaded();
			return "血压控制欠佳".equals(((QuestionBean) rows(lines).get(0)).getQuesstionName());
		});
		// A second note on the same record becomes a second line rather than replacing the first.
		choose(editor, R.id.iv_thre);
		note(editor, shadowOf(editor).getNextStartedActivityForResult().intent, "加用利尿剂");
		StubServerRule.waitFor(() -> {
			reloaded();
			return rows(lines).size() == 2;
		});
		assertEquals("血压控制欠佳", ((QuestionBean) rows(lines).get(0)).getQuesstionName());
		assertEquals("加用利尿剂", ((QuestionBean) rows(lines).get(1)).getQuesstionName());

		back(book, editor);
		ListView list = book.findViewById(R.id.case_pull_history);
		StubServerRule.waitFor(() -> rows(list).size() == 1
				&& ((HealthCaseHistoryBean) rows(list).get(0)).getMasterQuessionMapList().size() == 2);
		// Laying the list out at 480x800 creates its row views, without which getChildAt finds
		// none.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// The first record's view sits right after the headers, and holds its own list of lines.
		ListView timelineLines = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.lvc_history_table);
		// Position 2 in that inner list is its header plus index 1, the second note.
		timelineLines.performItemClick(null, 2, 0);
		note(book, shadowOf(book).getNextStartedActivityForResult().intent, "加用利尿剂，两周后复查");
		// The id of the second note, read from the editor's lines.
		String id = ((QuestionBean) rows(lines).get(1)).getQuesstionId();
		StubServerRule.waitFor(() -> "加用利尿剂，两周后复查".equals(
				SERVER.server().store().find("recordTexts", "id", id).getString("remark")));
		StubServerRule.waitFor(() -> {
			reloaded();
			return "加用利尿剂，两周后复查".equals(((HealthCaseHistoryBean) rows(list).get(0)).getMasterQuessionMapList()
					.get(1).getQuesstionName());
		});
		// Exactly two recordTexts rows for the record: editing a note rewrote its row and added
		// none.
		assertEquals(2, SERVER.server().store().table("recordTexts").stream()
				.filter(text -> text.getString("relationId").equals(((HealthCaseHistoryBean) rows(list).get(0)).getId()))
				.count());
	}

	/** Attaches the first form of the first category through the pickers, sent to the patient or not. */
	private static void attachForm(WriterCaseAddHistoryActivity editor, int answer) {
		// The form choice opens the category picker first.
		choose(editor, R.id.iv_four);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		QuestionTypeSelectedActivity types = Robolectric.buildActivity(QuestionTypeSelectedActivity.class, pick).setup()
				.get();
		ListView categories = types.findViewById(R.id.questionType);
		StubServerRule.waitFor(() -> categories.getAdapter().getCount() > 0);
		categories.performItemClick(null, 0, 0);
		// The picker finishes itself and starts the forms screen with
		// FLAG_ACTIVITY_FORWARD_RESULT, so the forms screen's result goes to the editor.
		assertTrue(types.isFinishing());
		Intent forms = shadowOf(types).getNextStartedActivity();
		assertTrue((forms.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		WriterCaseQuestionActivity question = Robolectric.buildActivity(WriterCaseQuestionActivity.class, forms).setup()
				.get();
		ListView list = question.findViewById(R.id.pll_questions);
		StubServerRule.waitFor(() -> rows(list).size() > 0);
		// Position 1 ticks the first form, past the list's header.
		list.performItemClick(null, 1, 0);
		question.findViewById(R.id.tv_question_add).performClick();
		// The answer decides whether the form is sent: dialogOk gives a line with isVisibleAble
		// true, dialogCancel one with it false.
		ShadowDialog.getLatestDialog().findViewById(answer).performClick();
		StubServerRule.waitFor(question::isFinishing);
		// the form screen answers the record's editor in the picker's place
		shadowOf(editor).receiveResult(pick, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
	}

	/** 9. A form attached through the category picker lands on the record, sent. */
	@Test
	public void attachFormsToRecord() {
		WriterCaseAddHistoryActivity editor = savedVisit("病程壬", "13600050009");
		attachForm(editor, R.id.dialogOk);
		ListView lines = editor.findViewById(R.id.lvc_history_table);
		StubServerRule.waitFor(() -> rows(lines).size() == 1);
		QuestionBean line = (QuestionBean) rows(lines).get(0);
		// Type and typeName are checked as stored values only.
		assertEquals("2", line.getType());
		assertTrue(line.isVisibleAble());
		JSONObject push = SERVER.server().store().find("quessionPushes", "id", line.getQuesstionId());
		assertEquals("5", push.getString("typeName"));
		// The push goes to the patient id that the editor got in its "patientid" extra.
		assertEquals(editor.getIntent().getStringExtra("patientid"), push.getString("patientId"));

		// the form line opens the form; back from it, the line shows it entered
		lines.performItemClick(null, 1, 0);
		Intent form = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(BrowserQuestonActivity.class.getName(), form.getComponent().getClassName());
		// The form is opened with "&type=1" added to the line's own URL.
		assertEquals(line.getUrl() + "&type=1", form.getStringExtra("KEY_URL"));
		shadowOf(editor).receiveResult(form, Activity.RESULT_CANCELED, null);
		// Coming back from the form marks the line with newFlag, even on a cancelled result.
		assertTrue(((QuestionBean) rows(lines).get(0)).isNewFlag());
	}

	/** The editors' checks: an empty condition, a discharge before the admission, no form ticked. */
	@Test
	public void editorChecks() {
		ManagePatientCaseHistory book = book("病程子", "13600050011");
		book.findViewById(R.id.casehistory_ev_caseinfo).performClick();
		CaseHistoryCaseInfoActivity info = Robolectric.buildActivity(CaseHistoryCaseInfoActivity.class,
				shadowOf(book).getNextStartedActivityForResult().intent).setup().get();
		// Saving empty content is refused with a toast.
		info.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		WriterCaseAddHistoryActivity editor = add(book, R.id.rl_managepatient_thre);
		// Months are zero-based: admission 2024-05-10, then discharge 2024-05-09, which the save
		// refuses.
		pickDate(editor.findViewById(R.id.patient_tv_ZYtime), 2024, 4, 10);
		pickDate(editor.findViewById(R.id.patient_tv_CYtime), 2024, 4, 9);
		// Row count before the valid save, so the new row is the one at that index.
		int stored = records().size();
		editor.findViewById(R.id.iv_title_right).performClick();
		assertEquals("出院时间应大于住院时间！", ShadowToast.getTextOfLatestToast());
		// Discharge moved to 2024-05-20, after the admission, so the save goes through and stores
		// that date.
		pickDate(editor.findViewById(R.id.patient_tv_CYtime), 2024, 4, 20);
		editor.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(() -> records().size() == stored + 1);
		assertEquals("2024-05-20", records().get(stored).getString("hospitalEndDateStr"));

		StubServerRule.waitFor(() -> editor.findViewById(R.id.iv_add_type).getVisibility() == View.VISIBLE);
		choose(editor, R.id.iv_four);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		// Skips the category picker by pointing the pick intent, extras and all, at the forms
		// screen.
		Intent forms = new Intent(pick).setClass(editor, WriterCaseQuestionActivity.class);
		WriterCaseQuestionActivity question = Robolectric.buildActivity(WriterCaseQuestionActivity.class, forms).setup()
				.get();
		ListView list = question.findViewById(R.id.pll_questions);
		StubServerRule.waitFor(() -> rows(list).size() > 0);
		// Nothing ticked, so the add is refused with a toast.
		question.findViewById(R.id.tv_question_add).performClick();
		assertEquals("请选择表单", ShadowToast.getTextOfLatestToast());
	}

	/** Swipes the line of the list to the left and taps the menu item that many from the right. */
	static void swipe(SwipeMenuListView list, int position, int fromRight) {
		// the screen lays itself out first, so that the row stays where it is laid out here; the
		// list keeps this size when the screen lays out again (an image comes in), since a new
		// size would bind the rows anew and close the menu swiped open
		ViewGroup.LayoutParams size = list.getLayoutParams();
		// A fixed size, and weight 0 so that a LinearLayout uses this height instead of sharing
		// space by weight.
		size.width = 480;
		size.height = 800;
		if (size instanceof LinearLayout.LayoutParams) {
			((LinearLayout.LayoutParams) size).weight = 0;
		}
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// The child index counts the headers and any rows scrolled away: position + headers -
		// first visible position.
		View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// Down at x 470, then eight moves of 40 px to 150 and up there: a 320 px swipe to the left
		// on the row's middle.
		touch(list, MotionEvent.ACTION_DOWN, down, 470, y);
		for (int i = 1; i <= 8; i++) {
			touch(list, MotionEvent.ACTION_MOVE, down, 470 - i * 40, y);
		}
		touch(list, MotionEvent.ACTION_UP, down, 150, y);
		// Gives the menu's opening animation a second on the looper's clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Each menu item is 70 dp wide; x is the middle of the item fromRight from the right edge,
		// so at 70 px, fromRight 2 gives 480 - 140 + 35 = 375.
		int item = DataTools.dip2px(list.getContext(), 70);
		float x = 480 - item * fromRight + item / 2f;
		down = SystemClock.uptimeMillis();
		touch(list, MotionEvent.ACTION_DOWN, down, x, y);
		touch(list, MotionEvent.ACTION_UP, down, x, y);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View list, int action, long down, float x, float y) {
		// Each event shares the gesture's down time; a meta state of 0 means no modifier keys.
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** 10. Swiping a line: 发送 sends the form swiped, 删除 deletes the note swiped; on the timeline too. */
	@Test
	public void sendAndDeleteLinesBySwiping() {
		ManagePatientCaseHistory book = book("病程癸", "13600050010");
		WriterCaseAddHistoryActivity editor = add(book, R.id.rl_managepatient_One);
		editor.findViewById(R.id.tv_history_ok).performClick();
		StubServerRule.waitFor(() -> editor.findViewById(R.id.iv_add_type).getVisibility() == View.VISIBLE);
		SwipeMenuListView lines = editor.findViewById(R.id.lvc_history_table);
		choose(editor, R.id.iv_thre);
		note(editor, shadowOf(editor).getNextStartedActivityForResult().intent, "复查心电图");
		StubServerRule.waitFor(() -> {
			reloaded();
			return rows(lines).size() == 1;
		});
		// Attached without sending, so the form line shows as not sent and can be sent by swiping.
		attachForm(editor, R.id.dialogCancel);
		StubServerRule.waitFor(() -> rows(lines).size() == 2);
		QuestionBean form = (QuestionBean) rows(lines).get(1);
		assertEquals(false, form.isVisibleAble());

		swipe(lines, 1, 2);
		StubServerRule.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SERVER.server().store().find("quessionPushes", "id", form.getQuesstionId()).getBooleanValue("sent"));

		String noteId = ((QuestionBean) rows(lines).get(0)).getQuesstionId();
		swipe(lines, 0, 1);
		StubServerRule.waitFor(() -> rows(lines).size() == 1);
		assertNull(SERVER.server().store().find("recordTexts", "id", noteId));
		// Only the form line is left.
		assertEquals(form.getQuesstionId(), ((QuestionBean) rows(lines).get(0)).getQuesstionId());

		back(book, editor);
		ListView list = book.findViewById(R.id.case_pull_history);
		StubServerRule.waitFor(() -> rows(list).size() == 1
				&& ((HealthCaseHistoryBean) rows(list).get(0)).getMasterQuessionMapList().size() == 1);
		// Laid out so the first record's view and its inner lines list exist.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		SwipeMenuListView timelineLines = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.lvc_history_table);
		// Counts toasts first, since the latest toast text alone may not change between two
		// deletions.
		int toasts = ShadowToast.shownToastCount();
		swipe(timelineLines, 0, 1);
		StubServerRule.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Deleting the form line on the timeline removes its push row from the server.
		assertNull(SERVER.server().store().find("quessionPushes", "id", form.getQuesstionId()));
	}
}
