/*
 * Robolectric tests for the screen that starts a difficult case about a patient in a research
 * project. post sends form pairs to the stub server's client endpoints through EconHttpUtil and
 * parses the JSON answer. projectPatient uses post to create a patient and enroll it in project
 * pj-01, then returns the store's record of that enrollment. start opens the screen with the three
 * extras that a project patient's page supplies. One test reaches the screen through the list menu
 * and GroupConsultationActivityTest.ProjectPick, then hands the result back to the list. The other
 * test builds the screen directly for a doctor of type 3.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.research.ResearchProjectListActivity;
import com.fenvorio.doctor.util.EconHttpUtil;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DifficultCaseStartActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * The arguments alternate key and value. With an odd count, keysAndValues[i + 1] runs past the
	 * end of the array.
	 */
	private static JSONObject post(String path, String... keysAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
		}
		// The path is appended to a fixed base URL, and the response body is parsed as a JSON
		// object.
		return JSON.parseObject(EconHttpUtil.post("http://s.service.example" + path, params));
	}

	/** A new patient of the signed-in doctor taken into the planned project pj-01 today, as the patient screens do. */
	static JSONObject projectPatient(StubServerRule server, String name, String phone) {
		// The new patient's id is read from map.patientId in the response. It is then enrolled
		// with today's date and plan pm-01.
		String patientId = post("/client/patient/saveByDoctor.do", "doctorId", "d-0001", "patientName", name, "cellphone",
				phone).getJSONObject("map").getString("patientId");
		post("/client/projectPatient/save.do", "doctorId", "d-0001", "projectId", "pj-01", "patientIds", patientId,
				"joinProjectDateTmp", LocalDate.now().toString(), "projectPlanMainId", "pm-01");
		// The enrollment record is found by patientId. Its "id" is the project-patient id passed
		// on as ProjectPatientId.
		return server.server().store().find("projectPatients", "patientId", patientId);
	}

	/** The start screen as a project patient's page opens it. */
	static DifficultCaseStartActivity start(JSONObject projectPatient) {
		return Robolectric.buildActivity(DifficultCaseStartActivity.class, new Intent()
				.putExtra("patientId", projectPatient.getString("patientId")).putExtra("projectId", "pj-01")
				.putExtra("ProjectPatientId", projectPatient.getString("id"))).setup().get();
	}

	/** Shared from 从项目中选择 to the ward about a project patient: the cases list lands on 我的 with it, with its ward tag. */
	@Test
	public void startCaseFromProjectPatient() {
		SERVER.signIn();
		JSONObject patient = projectPatient(SERVER, "蒋一", "15908000001");
		DifficultCasesActivity cases = Robolectric.buildActivity(DifficultCasesActivity.class).setup().get();
		cases.findViewById(R.id.iv_title_right).performClick();
		// The second menu entry starts picking from a project. ProjectPick records the intents it
		// starts, including the project list opened with ADD "Difficult".
		DifficultCasesActivityTest.chooseFromMenu(R.id.rl_managepatient_two);
		GroupConsultationActivityTest.ProjectPick pick = new GroupConsultationActivityTest.ProjectPick(cases, "蒋一");
		assertEquals(ResearchProjectListActivity.class.getName(), pick.pickProject.intent.getComponent().getClassName());
		assertEquals("Difficult", pick.pickProject.intent.getStringExtra("ADD"));
		DifficultCaseStartActivity start = Robolectric.buildActivity(DifficultCaseStartActivity.class, pick.start.intent)
				.setup().get();
		// The doctor name is already filled in from the signed-in doctor.
		assertEquals("体验医生", ((TextView) start.findViewById(R.id.doctorName)).getText().toString());
		((EditText) start.findViewById(R.id.tv_case_title)).setText("高血压合并肾动脉狭窄");
		((EditText) start.findViewById(R.id.casesDesc)).setText("入组后血压控制不佳，肾动脉超声提示狭窄。");
		// With both title and description filled in, the right title icon opens the range dialog.
		// Here cancelBtn is labelled "病区" and publishes to the ward.
		start.findViewById(R.id.iv_title_right).performClick();
		Dialog range = ShadowDialog.getLatestDialog();
		assertEquals("病区", ((TextView) range.findViewById(R.id.cancelBtn)).getText().toString());
		range.findViewById(R.id.cancelBtn).performClick();
		StubServerRule.waitFor(start::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONObject saved = SERVER.server().store().find("intractableCases", "title", "高血压合并肾动脉狭窄");
		// A ward case from a project is stored with intractType "1", visibleRange "3" and
		// havePlanFlag "1", linked to the enrollment's id.
		assertEquals("1", saved.getString("intractType"));
		assertEquals("3", saved.getString("visibleRange"));
		assertEquals(patient.getString("id"), saved.getString("projectPatientId"));
		assertEquals("1", saved.getString("havePlanFlag"));

		// handBack returns the start screen's result to the list. The list must then show only
		// this case, on my tab.
		pick.handBack(start, cases);
		ListView list = cases.findViewById(R.id.difficultCasesListView);
		StubServerRule.waitFor(() -> DifficultCasesActivityTest.titles(list).equals(Arrays.asList("高血压合并肾动脉狭窄")));
		// Row 1 is the first case, because position 0 is the header. Its tag reads "病区".
		assertEquals("病区", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_status)).getText().toString());
	}

	/** Title and description are both needed; a doctor of type 3 may only publish to the platform. */
	@Test
	public void startChecks() {
		// The signed-in doctor's type is set to "3" before the screen is built.
		SERVER.signIn().setType("3");
		DifficultCaseStartActivity start = start(projectPatient(SERVER, "沈二", "15908000002"));
		((EditText) start.findViewById(R.id.tv_case_title)).setText("只有标题");
		start.findViewById(R.id.iv_title_right).performClick();
		// With the description missing, a toast is shown and no dialog opens at all.
		assertEquals("请填写完整病例标题和病例病情描述!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());
		((EditText) start.findViewById(R.id.casesDesc)).setText("描述");
		start.findViewById(R.id.iv_title_right).performClick();
		Dialog range = ShadowDialog.getLatestDialog();
		// For type 3, the department and ward choices are hidden, so only the platform choice is
		// left.
		assertEquals(View.GONE, range.findViewById(R.id.takePictureBtn).getVisibility());
		assertEquals(View.GONE, range.findViewById(R.id.cancelBtn).getVisibility());
		// cancelBottom closes the dialog without publishing. The screen keeps running and nothing
		// is stored.
		range.findViewById(R.id.cancelBottom).performClick();
		assertFalse(start.isFinishing());
		assertEquals(null, SERVER.server().store().find("intractableCases", "title", "只有标题"));
	}
}
