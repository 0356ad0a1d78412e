/*
 * Drives the open-class screens under Robolectric against a shared stub server: the list opened
 * from the home tile, a class's detail page, and the application form. Each test signs in, then
 * openFromHome waits until the three seeded classes have loaded. Row helpers go through
 * PatientCaseActivityTest.rows, which unwraps the header-wrapped adapter. Because of that header,
 * performItemClick positions run one ahead of adapter rows, so row 2 is clicked as position 3.
 * Server round trips are awaited with StubServerRule.waitFor instead of asserted at once. Results
 * of started screens are handed back with receiveResult.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.MainActivity;
import com.fenvorio.doctor.bean.OpenClassBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenClassActivityTest {
	/**
	 * One stub server is created for the whole class. Each test still signs in on its own before
	 * touching any screen.
	 */
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * Reads project names from the row beans rather than the row views, in adapter order. The
	 * header row is excluded because the wrapped adapter is used.
	 */
	private static List<String> names(ListView list) {
		ListAdapter classes = PatientCaseActivityTest.rows(list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < classes.getCount(); i++) {
			names.add(((OpenClassBean) classes.getItem(i)).getProjectName());
		}
		return names;
	}

	/**
	 * Builds a fresh row view with a null convertView, so it reflects the adapter's current data.
	 * A hidden status view yields an empty string, so "" means the row has no badge.
	 */
	private static String badge(ListView list, int row) {
		TextView status = PatientCaseActivityTest.rows(list).getView(row, null, list).findViewById(R.id.tv_status);
		return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
	}

	/**
	 * Requires a signed-in user. It taps the home tile and builds the list screen from the intent
	 * MainActivity started, then returns once exactly three rows are present.
	 */
	private static OpenClassActivity openFromHome() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_rl_openclass).performClick();
		OpenClassActivity classes = Robolectric.buildActivity(OpenClassActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = classes.findViewById(R.id.openclass_Pulldown);
		StubServerRule.waitFor(() -> names(list).size() == 3);
		return classes;
	}

	/** The table of the application form, as typed. */
	private static void type(OpenClassApplyActivity apply, String... values) {
		// The i-th field of the table is looked up by view id i, starting at 0. Passing fewer
		// values leaves later fields as they were, so type(form, "") clears only the first field.
		ListView table = apply.findViewById(R.id.lv_table);
		for (int i = 0; i < values.length; i++) {
			((EditText) table.findViewById(i)).setText(values[i]);
		}
	}

	/** From the home tile: newest first with the doctor's standing, sorted by name and by time, searched. */
	@Test
	public void browseOpenClasses() {
		SERVER.signIn();
		OpenClassActivity classes = openFromHome();
		ListView list = classes.findViewById(R.id.openclass_Pulldown);
		// Before any sort is chosen, the order is newest first.
		assertEquals(Arrays.asList("2型糖尿病足病筛查研究", "高血压社区随访研究", "慢阻肺肺康复研究"), names(list));
		assertEquals("自有", badge(list, 1));
		// The description view opens the sort menu. The first choice puts the hypertension study
		// on top and the second restores the diabetes study. Each is awaited because the list
		// reloads from the server.
		classes.findViewById(R.id.tv_desc).performClick();
		DifficultCasesActivityTest.chooseFromMenu(R.id.rl_managepatient_thre);
		StubServerRule.waitFor(() -> names(list).get(0).equals("高血压社区随访研究"));
		classes.findViewById(R.id.tv_desc).performClick();
		DifficultCasesActivityTest.chooseFromMenu(R.id.rl_managepatient_two);
		StubServerRule.waitFor(() -> names(list).get(0).equals("2型糖尿病足病筛查研究"));
		((EditText) classes.findViewById(R.id.et_searchname)).setText("慢阻肺");
		// The search button applies the typed text, leaving only the one matching class.
		classes.findViewById(R.id.tv_gosearch).performClick();
		StubServerRule.waitFor(() -> names(list).equals(Arrays.asList("慢阻肺肺康复研究")));
	}

	/** An open class read (then marked read), its file opened and shared; the doctor applies with a picture, then waits. */
	@Test
	public void readOpenClassAndApply() throws Exception {
		SERVER.signIn();
		OpenClassActivity classes = openFromHome();
		ListView list = classes.findViewById(R.id.openclass_Pulldown);
		// Row 0 carries no badge until the doctor has applied.
		assertEquals("", badge(list, 0));
		// Position 1 is row 0, because of the header. The detail screen is started with flag "4".
		list.performItemClick(null, 1, 0);
		Intent read = shadowOf(classes).getNextStartedActivity();
		assertEquals("4", read.getStringExtra("flag"));
		OpenClassItemActivity item = Robolectric.buildActivity(OpenClassItemActivity.class, read).setup().get();
		TextView code = item.findViewById(R.id.tv_project_code);
		// The project code arriving marks the end of the detail load. The assertions that follow
		// rely on it.
		StubServerRule.waitFor(() -> "TNB-2024-01".equals(code.getText().toString()));
		assertEquals("2型糖尿病足病筛查研究", ((TextView) item.findViewById(R.id.tv_cernn_text)).getText().toString());
		assertEquals("具备糖尿病门诊的医疗机构。", ((TextView) item.findViewById(R.id.tv_project_ask)).getText().toString());
		ListView files = item.findViewById(R.id.lv_file);
		assertEquals(1, files.getAdapter().getCount());
		// Tapping the single file row starts a VIEW intent whose URL ends with the file's server
		// path.
		files.performItemClick(null, 0, 0);
		Intent file = shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, file.getAction());
		assertTrue(file.getDataString().endsWith("/files/tnb-plan.pdf"));
		// The title's right button, the share action in the test summary, is tapped with no
		// assertion after it.
		item.findViewById(R.id.tv_title_right).performClick();

		TextView apply = item.findViewById(R.id.tv_apply);
		apply.performClick();
		Intent open = shadowOf(item).getNextStartedActivity();
		OpenClassApplyActivity form = Robolectric.buildActivity(OpenClassApplyActivity.class, open).setup().get();
		ListView table = form.findViewById(R.id.lv_table);
		// The form is ready once its two-field table loads. Name, gender and unit come prefilled
		// from the signed-in doctor's profile.
		StubServerRule.waitFor(() -> table.getAdapter().getCount() == 2);
		assertEquals("体验医生", ((TextView) form.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(((RadioButton) form.findViewById(R.id.boy)).isChecked());
		assertEquals("北京市示范医院", ((TextView) form.findViewById(R.id.tv_unit)).getText().toString());
		type(form, "30", "参加过两项多中心研究");
		GridView pictures = form.findViewById(R.id.gv_image);
		// Grid position 0 starts the album pick. With one picture added, the grid's count reaches
		// 2.
		DifficultAddCasesActivityTest.addPictureFromAlbum(form, () -> pictures.performItemClick(null, 0, 0), "licence.png");
		StubServerRule.waitFor(() -> pictures.getAdapter().getCount() == 2);
		form.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(form::isFinishing);
		assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
		// The stored application is found by release id. It must have apply flag "1", the typed
		// text inside prcList, and a picIdString that resolves to exactly one picture.
		JSONObject sent = SERVER.server().store().find("projectApplications", "projectReleaseId", "rel-01");
		assertEquals("1", sent.getString("applyFlag"));
		assertTrue(sent.getString("prcList").contains("参加过两项多中心研究"));
		assertEquals(1, SERVER.server().store().findAll("pictures", "id", sent.getString("picIdString")).size());
		// Handing the form's result back to the detail screen changes the apply button to the
		// spaced under-review text.
		shadowOf(item).receiveResult(open, Activity.RESULT_OK, shadowOf(form).getResultIntent());
		assertEquals("审 核 中", apply.getText().toString());

		// Applying again reopens the form with the sent picture already loaded, which gives the
		// same grid count of 2.
		apply.performClick();
		OpenClassApplyActivity again = Robolectric.buildActivity(OpenClassApplyActivity.class,
				shadowOf(item).getNextStartedActivity()).setup().get();
		GridView sentPictures = again.findViewById(R.id.gv_image);
		StubServerRule.waitFor(() -> sentPictures.getAdapter().getCount() == 2);
		// A cancelled result makes the list reload. Row 0 then shows the review badge and its
		// unread dot is gone, which is the "marked read" part.
		shadowOf(classes).receiveResult(read, Activity.RESULT_CANCELED, null);
		StubServerRule.waitFor(() -> "审核中".equals(badge(list, 0)));
		assertEquals(View.GONE, PatientCaseActivityTest.rows(list).getView(0, null, list).findViewById(R.id.iv_point).getVisibility());
	}

	/** The refused application shows why, comes back filled in, wants every field, goes again, and keeps its picture. */
	@Test
	public void refusedApplicationAgain() throws Exception {
		SERVER.signIn();
		OpenClassActivity classes = openFromHome();
		ListView list = classes.findViewById(R.id.openclass_Pulldown);
		// Row 2 is the refused class, so it is clicked at position 3.
		assertEquals("已拒绝", badge(list, 2));
		list.performItemClick(null, 3, 0);
		OpenClassItemActivity item = Robolectric.buildActivity(OpenClassItemActivity.class,
				shadowOf(classes).getNextStartedActivity()).setup().get();
		// The refusal reason fills tv_outinfo, and the button offers to continue applying.
		StubServerRule.waitFor(() -> "入组例数不足".equals(((TextView) item.findViewById(R.id.tv_outinfo)).getText().toString()));
		assertEquals("继 续 申 请", ((TextView) item.findViewById(R.id.tv_apply)).getText().toString());
		item.findViewById(R.id.tv_apply).performClick();
		Intent reapply = shadowOf(item).getNextStartedActivity();
		OpenClassApplyActivity form = Robolectric.buildActivity(OpenClassApplyActivity.class, reapply).setup().get();
		ListView table = form.findViewById(R.id.lv_table);
		StubServerRule.waitFor(() -> table.getAdapter().getCount() == 2);
		// The first table field comes back prefilled with the earlier value "10".
		assertEquals("10", ((EditText) table.findViewById(0)).getText().toString());
		// Submitting with the first field empty shows a toast naming that field, and the form
		// stays open.
		type(form, "");
		form.findViewById(R.id.iv_title_right).performClick();
		assertEquals("请输入拟入组例数内容", ShadowToast.getTextOfLatestToast());
		type(form, "40");
		GridView pictures = form.findViewById(R.id.gv_image);
		DifficultAddCasesActivityTest.addPictureFromAlbum(form, () -> pictures.performItemClick(null, 0, 0), "licence.png");
		StubServerRule.waitFor(() -> pictures.getAdapter().getCount() == 2);
		form.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(form::isFinishing);
		// The resubmission updates the existing application ap-01 rather than adding a new record.
		JSONObject again = SERVER.server().store().find("projectApplications", "id", "ap-01");
		assertEquals("1", again.getString("applyFlag"));
		assertTrue(again.getString("prcList").contains("40"));
		String kept = again.getString("picIdString");
		assertEquals(1, SERVER.server().store().findAll("pictures", "id", kept).size());

		// Flag "3" is put on the record that find returned. The form is then rebuilt from the same
		// reapply intent and sent with no new picture.
		again.put("applyFlag", "3");
		OpenClassApplyActivity resend = Robolectric.buildActivity(OpenClassApplyActivity.class, reapply).setup().get();
		GridView keptPictures = resend.findViewById(R.id.gv_image);
		StubServerRule.waitFor(() -> keptPictures.getAdapter().getCount() == 2);
		resend.findViewById(R.id.iv_title_right).performClick();
		StubServerRule.waitFor(resend::isFinishing);
		// The picture ids sent earlier survive a resend that adds no pictures.
		assertEquals(kept, again.getString("picIdString"));
	}
}
