/*
 * Feeds literal answers to the record and project parsers. A toast answer needs success and
 * content, while map.id is optional. A refused upload keeps its content and an empty picture.
 * Project plan lists need their map. Patient plans accept an array, and patient numbers accept an
 * object. Plan question pages need total and a numeric records count.
 */
package com.fenvorio.doctor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenvorio.doctor.bean.HealthFileDCPicUploadBean;
import com.fenvorio.doctor.bean.PatientNumber;
import com.fenvorio.doctor.bean.PatientPlan;
import com.fenvorio.doctor.bean.PatientPlanListBean;
import com.fenvorio.doctor.bean.QuestionListResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordLogicsTest {

	/** The parsers of the record and project answers: what a missing key or a wrong shape gives. */
	@Test
	public void errorBranches() {
		// Without success the toast answer is null.
		assertNull(new ShowToastLogic().parserResponseData("{\"content\":\"x\"}"));
		assertEquals("r-1", new ShowToastLogic().parserResponseData(
				"{\"success\":\"true\",\"content\":\"ok\",\"map\":{\"id\":\"r-1\"}}").getId());

		// A refused upload still parses with the server's content, and its picture bean exists but
		// has a null id.
		HealthFileDCPicUploadBean refused = (HealthFileDCPicUploadBean) new HealthFileDcPicUploadLogic()
				.parserResponseData("{\"success\":\"false\",\"content\":\"上传失败\"}");
		assertEquals("上传失败", refused.getContent());
		assertNull(refused.getPicBean().getId());
		// On success the picture's id under map.pic is read as picId.
		assertEquals("p-1", ((HealthFileDCPicUploadBean) new HealthFileDcPicUploadLogic().parserResponseData(
				"{\"success\":\"true\",\"map\":{\"pic\":{\"id\":\"p-1\"}}}")).getPicBean().getPicId());

		// Without map the plan list is null; a projectList that has no rows gives zero rows.
		assertNull(new CaseHistoryDoctorProjectPlanLogic().parserResponseData("{\"success\":\"true\"}"));
		assertEquals(0, ((PatientPlanListBean) new CaseHistoryDoctorProjectPlanLogic().parserResponseData(
				"{\"map\":{\"projectList\":{\"records\":0,\"page\":1,\"total\":0}}}")).getRows().size());
		assertNull(new ProjectPlanLogic().parserResponseData("{\"success\":\"false\"}"));
		// ProjectPlanLogic accepts an array, so an empty array gives zero plans while an object
		// gives null.
		assertEquals(0, ((PatientPlan) new ProjectPlanLogic().parserResponseData("[]")).getPlans().size());
		assertNull(new CaseHistoryDoctorProjectLogic().parserResponseData("{}"));
		// CaseHistoryPatientNumberLogic wants an object; an array is null, and a missing project
		// flag reads as false.
		assertNull(new CaseHistoryPatientNumberLogic().parserResponseData("[]"));
		assertEquals(false, ((PatientNumber) new CaseHistoryPatientNumberLogic().parserResponseData("{}")).isProjectFlag());

		// A page without total is null, and so is one whose records is not numeric. With total 0
		// and no rows, the page is an empty list.
		assertNull(new PlanQuestionLogic().parserResponseData("{\"page\":1,\"records\":0}"));
		assertNull(new ProjectPlanQuestionLogic().parserResponseData("{\"total\":1,\"page\":1,\"records\":\"x\",\"rows\":[]}"));
		assertEquals(0, ((QuestionListResultBean) new PlanQuestionLogic().parserResponseData(
				"{\"total\":0,\"page\":1,\"records\":0}")).getQuestionList().size());
		// An empty object gives null for the project file list.
		assertNull(new ProjectFileListLogic().parserResponseData("{}"));
	}
}
