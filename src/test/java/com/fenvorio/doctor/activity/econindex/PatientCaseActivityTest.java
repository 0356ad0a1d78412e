/*
 * Holds helpers that sibling tests share, plus one test that follows a case from a project patient
 * to its read-only course. run executes one of the app's async tasks and waits for a successful
 * result. visits waits for a plain list to hold a given count. rows unwraps a header-wrapped list
 * adapter. The test seeds data by running the app's own tasks directly, then walks from the cases
 * list to the details, then the course, then one visit. Read-only mode is checked through the
 * hidden add button and the extras on the started intent.
 */
package com.fenvorio.doctor.activity.econindex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenvorio.doctor.R;
import com.fenvorio.doctor.StubServerRule;
import com.fenvorio.doctor.activity.BrowserQuestonActivity;
import com.fenvorio.doctor.activity.EconConversationGalleryActivity;
import com.fenvorio.doctor.asynctask.AsyncTaskBase;
import com.fenvorio.doctor.asynctask.DCPicUploadAsyncTask;
import com.fenvorio.doctor.asynctask.QuestionAddAsyckTask;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.Plan;
import com.fenvorio.doctor.bean.QuestionBean;
import com.fenvorio.doctor.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PatientCaseActivityTest {
	@ClassRule
	public static final StubServerRule SERVER = new StubServerRule();

	/**
	 * A listener collects the result into a list, and the helper polls until that list is
	 * non-empty. Only the first result is checked. Its success field must be "true", and its
	 * content is used as the failure message.
	 */
	static void run(AsyncTaskBase task) {
		List<BaseBean> answer = new ArrayList<BaseBean>();
		task.setCompleteListener(new AsyncTaskCompleteListener() {
			@Override
			public void onComplete(BaseBean result) {
				answer.add(result);
			}
		});
		task.execute();
		StubServerRule.waitFor(() -> !answer.isEmpty());
		assertEquals(answer.get(0).getContent(), "true", answer.get(0).getSuccess());
	}

	/** The visits that a patient course screen lists once loaded. */
	static List<Plan> visits(ListView list, int count) {
		// This adapter has no header, so position i maps directly to item i. The wait requires the
		// exact count; a longer list never satisfies it.
		StubServerRule.waitFor(() -> list.getAdapter().getCount() == count);
		List<Plan> visits = new ArrayList<Plan>();
		for (int i = 0; i < count; i++) {
			visits.add((Plan) list.getAdapter().getItem(i));
		}
		return visits;
	}

	static ListAdapter rows(ListView list) {
		// Throws ClassCastException if the list's adapter is not a HeaderViewListAdapter, so use
		// it only on lists that have a header or footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** The course behind a case started from a project patient: its visits, a visit's form and picture, read only. */
	@Test
	public void viewPatientCourseBehindCase() throws Exception {
		SERVER.signIn();
		JSONObject patient = DifficultCaseStartActivityTest.projectPatient(SERVER, "韩三", "15908000003");
		String patientId = patient.getString("patientId");
		DifficultCaseStartActivity start = DifficultCaseStartActivityTest.start(patient);
		((EditText) start.findViewById(R.id.tv_case_title)).setText("血压波动大");
		((EditText) start.findViewById(R.id.casesDesc)).setText("晨峰血压明显。");
		// Submitting opens a picture-source dialog. Choosing the album lets the start screen
		// finish.
		start.findViewById(R.id.iv_title_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.albumSelectBtn).performClick();
		StubServerRule.waitFor(start::isFinishing);
		// a form and a picture on the first visit, as the doctor's project screens add them
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Adds a form to visit ps-01 of project pj-01 for this patient. The visit checked below
		// then has one form.
		run(new QuestionAddAsyckTask(patientId, "sq-01", "false", "ps-01", "", "", "pj-01"));
		// The picture's infoId is the project patient id joined to the visit id with "|", the same
		// format the keeping test asserts.
		run(new DCPicUploadAsyncTask(host, DifficultAddCasesActivityTest.pictureFile("visit.png"),
				patient.getString("id") + "|ps-01", "ProjectPlan"));

		DifficultCasesActivity cases = Robolectric.buildActivity(DifficultCasesActivity.class).setup().get();
		ListView list = cases.findViewById(R.id.difficultCasesListView);
		StubServerRule.waitFor(() -> DifficultCasesActivityTest.titles(list).contains("血压波动大"));
		// One is added to the index to step over the list header.
		list.performItemClick(null, DifficultCasesActivityTest.titles(list).indexOf("血压波动大") + 1, 0);
		DifficultCasesDetailsActivity details = Robolectric.buildActivity(DifficultCasesDetailsActivity.class,
				shadowOf(cases).getNextStartedActivity()).setup().get();
		// The file section is visible because this case started from a project patient.
		assertEquals(View.VISIBLE, details.findViewById(R.id.casesFileLayout).getVisibility());
		details.findViewById(R.id.casesFileLayout).performClick();
		PatientCaseActivity course = Robolectric.buildActivity(PatientCaseActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals("项目阶段", ((TextView) course.findViewById(R.id.tv_cernn_text)).getText().toString());
		ListView stages = course.findViewById(R.id.listview);
		List<Plan> visits = visits(stages, 3);
		assertEquals("基线访视", visits.get(0).getProjectName());
		stages.performItemClick(null, 0, 0);
		Intent open = shadowOf(course).getNextStartedActivity();
		// Actions "0" with have "1" opens the visit for viewing only, unlike the "1" that
		// PatientCaseItemActivityTest passes for keeping.
		assertEquals(Arrays.asList("0", "1", patient.getString("id")),
				Arrays.asList(open.getStringExtra("Actions"), open.getStringExtra("have"), open.getStringExtra("infoId")));

		PatientCaseItemActivity visit = Robolectric.buildActivity(PatientCaseItemActivity.class, open).setup().get();
		// In view mode the add button stays hidden on both tabs.
		assertEquals(View.GONE, visit.findViewById(R.id.tv_plan_add).getVisibility());
		ListView forms = visit.findViewById(R.id.lvc_plan);
		StubServerRule.waitFor(() -> rows(forms).getCount() == 1);
		assertEquals("高血压自我管理问卷", ((QuestionBean) rows(forms).getItem(0)).getQuesstionName());
		forms.performItemClick(null, 1, 0);
		Intent form = shadowOf(visit).getNextStartedActivity();
		assertEquals(BrowserQuestonActivity.class.getName(), form.getComponent().getClassName());
		// In this mode the form URL ends with the authorize flag set to true.
		assertTrue(form.getStringExtra("KEY_URL").endsWith("&type=1&authorizePatiengFlag=true"));

		// Switches the visit to its files tab. The single seeded picture opens in the gallery
		// screen.
		visit.findViewById(R.id.tv_history_file).performClick();
		ListView files = visit.findViewById(R.id.lvc_file);
		StubServerRule.waitFor(() -> rows(files).getCount() == 1);
		assertEquals(View.GONE, visit.findViewById(R.id.tv_plan_add).getVisibility());
		files.performItemClick(null, 1, 0);
		assertEquals(EconConversationGalleryActivity.class.getName(),
				shadowOf(visit).getNextStartedActivity().getComponent().getClassName());
	}
}
