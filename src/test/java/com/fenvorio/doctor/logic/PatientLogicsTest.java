/*
 * Feeds literal JSON answers to the parsers behind the patient screens, with no server involved.
 * The patient list needs paging keys and a numeric record count. The save answer needs its map and
 * carries the id of an existing patient. A single doctor patient needs its map. Picker lists that
 * are missing stay empty, while an answer that is not an object is null.
 */
package com.fenvorio.doctor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.PatientListBean;
import com.fenvorio.doctor.bean.ReqPatientList;
import com.fenvorio.doctor.bean.SingerDoctorPatient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answers the patients' screens rest on: what each parser takes, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class PatientLogicsTest {
	@Test
	public void patientListNeedsPagingAndAWholeRecordCount() {
		ManagePantientListLogic logic = new ManagePantientListLogic();
		PatientListBean list = (PatientListBean) logic.parserResponseData(
				"{\"total\":1,\"page\":1,\"records\":1,\"rows\":[{\"patientId\":\"p1\",\"patientName\":\"甲\"}]}");
		// records is a JSON number, yet getRecords gives it back as the string "1".
		assertEquals("1", list.getRecords());
		assertEquals(1, list.getList().size());
		// A non-numeric records value, or a missing page and records, makes the whole page null
		// even though rows is present.
		assertNull(logic.parserResponseData("{\"total\":1,\"page\":1,\"records\":\"x\",\"rows\":[]}"));
		assertNull(logic.parserResponseData("{\"total\":1,\"rows\":[]}"));
	}

	@Test
	public void savedPatientAnswerNeedsItsMapAndCarriesAKnownPatient() {
		ReqPatientLogic logic = new ReqPatientLogic();
		// A refused save still parses, with success "false" and the existing patient's id taken
		// from map.patientId.
		BaseBean known = logic.parserResponseData(
				"{\"success\":\"false\",\"content\":\"该手机号的患者已存在\",\"map\":{\"patientId\":\"p9\"}}");
		assertEquals("p9", known.getId());
		assertEquals("false", known.getSuccess());
		// Without map the answer is null even when success is "true"; an empty map gives a bean
		// whose id is null.
		assertNull(logic.parserResponseData("{\"success\":\"true\",\"content\":\"添加成功\"}"));
		assertNull(logic.parserResponseData("{\"success\":\"true\",\"content\":\"\",\"map\":{}}").getId());
	}

	@Test
	public void singleDoctorPatientNeedsItsMap() {
		ManageNewPantientLogic logic = new ManageNewPantientLogic();
		SingerDoctorPatient one = (SingerDoctorPatient) logic.parserResponseData(
				"{\"map\":{\"doctorPatient\":{\"id\":\"dp\",\"patientName\":\"乙\"},\"demographic\":{\"city\":\"朝阳区\"}}}");
		assertEquals("乙", one.getPatient().getPatientName());
		assertEquals("朝阳区", one.getDemographic().getCity());
		// An answer with success and content but no map parses to null.
		assertNull(logic.parserResponseData("{\"success\":\"false\",\"content\":\"患者不存在\"}"));
	}

	@Test
	public void detailPickersStayEmptyWhenTheirListIsMissing() {
		ReqPatientList lists = (ReqPatientList) new ReqPatientSelectLogic().parserResponseData(
				"{\"marriage\":[{\"id\":\"ma-01\",\"name\":\"未婚\"}]}");
		assertEquals("未婚", lists.getMarriageList().get(0).getName());
		assertTrue(lists.getEducationalLis().isEmpty());
		// A JSON array instead of an object gives null, and so does text that is not JSON for
		// LableLogic.
		assertNull(new ReqPatientSelectLogic().parserResponseData("[]"));
		assertTrue(((ReqPatientList) new ReqProviceLogic().parserResponseData("{}")).getProviceList().isEmpty());
		assertNull(new LableLogic().parserResponseData("not json"));
	}
}
