// Stand-in for the app's backend: group consultations, referrals and the doctor search.
package stubs.server;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Consultations between two or more doctors, referrals from one doctor to another, and finding a
 * doctor. "diagnoses" holds the consultations (applyId = the doctor who asked, sourceFlag "1" made
 * by hand, "0" for a patient of a project; inviteStatus, receiveStatus, payStatus,
 * startVideoMeetingStatus and the meeting's keys as the experts and the meeting left them);
 * "referrals" the referrals (applyId, doctorId = the doctor asked, referralFlag "0" open, "1"
 * accepted, "2" refused); "consultDoctors" the doctors of either (id, diagnosisId = the
 * consultation's or the referral's id, doctorId, price, remark, acceptFlag, payFlag,
 * consultDiagnosis, consultSuggest, modifyDate); "invitations" the phones of doctors invited.
 * Pictures are looked up by id in "pictures" (id, smallImage, bigImage).
 */
public final class ConsultationHandlers {
	private static final String[] LIST_KEYS = {"id", "patientName", "sex", "age", "goodEntityName", "applyName",
			"applyCellphone", "doctorName", "cellphone", "appointDateStr", "receiveStatus", "inviteStatus", "payStatus",
			"referralFlag", "sourceFlag", "startVideoMeetingStatus", "meetingId", "email", "password", "code",
			"orderNum"};
	private static final String[] DETAIL_KEYS = {"applyId", "applyDate", "applyName", "applyCellphone",
			"appointDateStr", "doctorName", "cellphone", "newlyDiagnosisDate", "initialDiagnosis", "newlyReferralDate",
			"initialReferral", "initialSuggest", "patientId", "projectId", "projectPatientId", "havePlanFlag",
			"publicCellphoneFlag", "sex", "age", "goodEntityName", "goodEntityIds", "picMap", "remark", "referralFlag",
			"patientName"};

	private ConsultationHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/diagnosis/myDiagnosisList.do", r -> list(r, "diagnoses", true));
		server.handle("/client/diagnosis/acceptDiagnosisList.do", r -> list(r, "diagnoses", false));
		server.handle("/client/diagnosis/saveSinglePatient.do", r -> saveDiagnosis(r, true));
		server.handle("/client/diagnosis/save.do", r -> saveDiagnosis(r, false));
		server.handle("/client/diagnosis/updateSinglePatient.do", ConsultationHandlers::updateDiagnosis);
		server.handle("/client/diagnosis/getDiagnosisById.do", r -> detail(r, "diagnoses", "diagnosis", true));
		server.handle("/client/diagnosis/getDiagnosisPatientById.do", r -> detail(r, "diagnoses", "diagnosis", true));
		server.handle("/client/diagnosis/addDoctor.do", ConsultationHandlers::addDoctor);
		server.handle("/client/diagnosis/deleteDiagnosisDoctor.do", ConsultationHandlers::deleteDoctor);
		server.handle("/client/diagnosis/updatePrice.do", ConsultationHandlers::updatePrice);
		server.handle("/client/diagnosis/attend.do", ConsultationHandlers::attend);
		server.handle("/client/diagnosis/getDiagnosisDoctorListById.do", ConsultationHandlers::doctorRows);
		server.handle("/client/referral/getDiagnosisDoctorListById.do", ConsultationHandlers::doctorRows);
		server.handle("/client/referral/updateDiagnosisDoctorBook.do", ConsultationHandlers::updateOpinion);
		server.handle("/client/referral/myReferralList.do", r -> list(r, "referrals", true));
		server.handle("/client/referral/receiveReferralList.do", r -> list(r, "referrals", false));
		server.handle("/client/referral/saveSinglePatient.do", r -> saveReferral(r, true));
		server.handle("/client/referral/save.do", r -> saveReferral(r, false));
		server.handle("/client/referral/updateSinglePatient.do", ConsultationHandlers::updateReferral);
		server.handle("/client/referral/myReferralDetailById.do", r -> detail(r, "referrals", "referral", true));
		server.handle("/client/referral/receiveReferralDetailById.do", r -> detail(r, "referrals", "referral", false));
		server.handle("/client/referral/myReferralPatientDetailById.do", r -> detail(r, "referrals", "referral", true));
		server.handle("/client/referral/receiveReferralPatientDetailById.do", r -> detail(r, "referrals", "referral", false));
		server.handle("/client/referral/acciveReferral.do", r -> answerReferral(r, "1", "已接受转诊"));
		server.handle("/client/referral/refuseReferral.do", r -> answerReferral(r, "2", "已拒绝转诊"));
		server.handle("/client/diagnosis/findDoctorListByName.do", ConsultationHandlers::findDoctors);
		server.handle("/client/doctorInfo/inviteDoctor.do", ConsultationHandlers::inviteDoctor);
	}

	private static String text(JSONObject record, String key) {
		String value = record == null ? null : record.getString(key);
		return value == null ? "" : value;
	}

	/** The names of the entity tags whose ids are in commaList, joined by ",". */
	private static String entityNames(Store store, String commaList) {
		StringBuilder names = new StringBuilder();
		for (String id : Answers.ids(commaList)) {
			JSONObject tag = store.find("entityTags", "id", id);
			if (tag != null) {
				names.append(names.length() == 0 ? "" : ",").append(tag.getString("name"));
			}
		}
		return names.toString();
	}

	/** The stored pictures whose ids are in commaList, as the JSON-array text picMap holds. */
	private static String picMap(Store store, String commaList) {
		List<JSONObject> pictures = new ArrayList<JSONObject>();
		for (String id : Answers.ids(commaList)) {
			JSONObject picture = store.find("pictures", "id", id);
			if (picture != null) {
				pictures.add(Answers.pick(picture, "id", "smallImage", "bigImage"));
			}
		}
		return JSON.toJSONString(pictures);
	}

	/** The applicant's keys that every request for a consultation or referral sends. */
	private static JSONObject applied(Request r) {
		JSONObject record = new JSONObject(true);
		record.put("id", Store.newId());
		for (String key : new String[] {"applyId", "applyName", "applyCellphone", "applyDate"}) {
			record.put(key, r.param(key));
		}
		record.put("createDate", Store.now());
		return record;
	}

	/** The patient's keys: sent by hand (sourceFlag "1"), or taken from the project's patient (sourceFlag "0"). */
	private static void patient(Request r, JSONObject record, boolean byHand) {
		Store store = r.store();
		if (byHand) {
			for (String key : new String[] {"patientName", "sex", "age", "goodEntityIds", "remark", "picIdString"}) {
				record.put(key, r.param(key));
			}
			record.put("goodEntityName", entityNames(store, r.param("goodEntityIds")));
			record.put("patientId", "");
			record.put("projectId", "");
			record.put("projectPatientId", "");
			record.put("localPic", "");
			record.put("sourceFlag", "1");
			return;
		}
		JSONObject patient = store.find("patients", "patientId", r.param("patientId"));
		JSONObject projectPatient = null;
		for (JSONObject joined : store.findAll("projectPatients", "patientId", r.param("patientId"))) {
			if (r.param("projectId").equals(joined.getString("projectId"))) {
				projectPatient = joined;
			}
		}
		for (String key : new String[] {"patientName", "sex", "age", "goodEntityIds", "goodEntityName"}) {
			record.put(key, text(patient, key));
		}
		record.put("localPic", text(patient, "picUrl"));
		record.put("remark", "");
		record.put("picIdString", "");
		record.put("patientId", r.param("patientId"));
		record.put("projectId", r.param("projectId"));
		record.put("projectPatientId", text(projectPatient, "id"));
		record.put("havePlanFlag", store.findAll("projectStages", "projectId", r.param("projectId")).isEmpty() ? "0" : "1");
		record.put("sourceFlag", "0");
	}

	/** A doctor of a consultation or referral: its row, with no opinion yet. */
	private static JSONObject addRow(Store store, String diagnosisId, String doctorId, String price, String remark) {
		JSONObject row = new JSONObject(true);
		row.put("id", Store.newId());
		row.put("diagnosisId", diagnosisId);
		row.put("doctorId", doctorId);
		row.put("price", price);
		row.put("remark", remark);
		row.put("acceptFlag", "0");
		row.put("payFlag", "0");
		row.put("consultDiagnosis", "");
		row.put("consultSuggest", "");
		row.put("modifyDate", "");
		return store.add("consultDoctors", row);
	}

	/**
	 * Adds the doctors of doctorIds "doctorId_price_remark,..." to the consultation; fails on a
	 * doctor that is not registered or already taking part, before any is added.
	 */
	private static JSONObject addRows(Store store, String diagnosisId, String doctorIds) {
		List<String[]> parts = new ArrayList<String[]>();
		for (String entry : Answers.ids(doctorIds)) {
			String[] part = entry.split("_", 3);
			if (store.find("doctors", "id", part[0]) == null) {
				return Answers.fail("医生不存在");
			}
			if (part.length < 2 || !part[1].matches("\\d+")) {
				return Answers.fail("请输入正确的价格");
			}
			for (JSONObject row : store.findAll("consultDoctors", "diagnosisId", diagnosisId)) {
				if (part[0].equals(row.getString("doctorId"))) {
					return Answers.fail("该医生已在会诊中");
				}
			}
			parts.add(part);
		}
		if (parts.isEmpty()) {
			return Answers.fail("请选择医生");
		}
		for (String[] part : parts) {
			addRow(store, diagnosisId, part[0], part[1], part.length > 2 ? part[2] : "");
		}
		return null;
	}

	/** A consultation asked by hand (saveSinglePatient) or for a patient of a project (save), with its experts. */
	static Object saveDiagnosis(Request r, boolean byHand) {
		Store store = r.store();
		JSONObject record = applied(r);
		patient(r, record, byHand);
		for (String key : new String[] {"newlyDiagnosisDate", "appointDateStr", "initialDiagnosis", "initialSuggest"}) {
			record.put(key, r.param(key));
		}
		record.put("publicCellphoneFlag", "1".equals(r.param("publicCellphoneFlag")));
		record.put("inviteStatus", "0");
		record.put("receiveStatus", "0");
		record.put("payStatus", "0");
		record.put("startVideoMeetingStatus", "0");
		for (String key : new String[] {"meetingId", "email", "password", "code", "orderNum"}) {
			record.put(key, "");
		}
		JSONObject refused = addRows(store, record.getString("id"), r.param("doctorIds"));
		if (refused != null) {
			return refused;
		}
		store.add("diagnoses", record);
		return Answers.ok("会诊申请已提交");
	}

	/** The applicant changes the patient of a consultation made by hand. */
	static Object updateDiagnosis(Request r) {
		JSONObject record = r.store().find("diagnoses", "id", r.param("id"));
		if (record == null) {
			return Answers.fail("会诊不存在");
		}
		for (String key : new String[] {"patientName", "sex", "age", "goodEntityIds", "remark", "picIdString",
				"initialDiagnosis", "initialSuggest"}) {
			record.put(key, r.param(key));
		}
		record.put("goodEntityName", entityNames(r.store(), r.param("goodEntityIds")));
		return Answers.ok("修改成功");
	}

	/** A referral made by hand (saveSinglePatient) or for a patient of a project (save) to one doctor. */
	static Object saveReferral(Request r, boolean byHand) {
		Store store = r.store();
		if (!r.param("doctorId").isEmpty() && store.find("doctors", "id", r.param("doctorId")) == null) {
			return Answers.fail("医生不存在");
		}
		JSONObject record = applied(r);
		patient(r, record, byHand);
		for (String key : new String[] {"newlyReferralDate", "initialReferral", "initialSuggest", "doctorId",
				"messageSendFlag"}) {
			record.put(key, r.param(key));
		}
		record.put("publicCellphoneFlag", "1".equals(r.param("publicCellphoneFlag")));
		record.put("referralFlag", "0");
		store.add("referrals", record);
		if (!r.param("doctorId").isEmpty()) {
			addRow(store, record.getString("id"), r.param("doctorId"), "0", "");
		}
		return Answers.ok("转诊申请已提交");
	}

	/** The applicant changes the patient of a referral made by hand; the doctor asked stays when none is sent. */
	static Object updateReferral(Request r) {
		JSONObject record = r.store().find("referrals", "id", r.param("id"));
		if (record == null) {
			return Answers.fail("转诊不存在");
		}
		for (String key : new String[] {"patientName", "sex", "age", "goodEntityIds", "remark", "picIdString",
				"initialReferral", "initialSuggest"}) {
			record.put(key, r.param(key));
		}
		record.put("goodEntityName", entityNames(r.store(), r.param("goodEntityIds")));
		if (!r.param("doctorId").isEmpty()) {
			record.put("doctorId", r.param("doctorId"));
		}
		return Answers.ok("修改成功");
	}

	/** The doctor asked accepts ("1") or refuses ("2") a referral. */
	static Object answerReferral(Request r, String flag, String content) {
		JSONObject record = r.store().find("referrals", "id", r.param("id"));
		if (record == null) {
			return Answers.fail("转诊不存在");
		}
		record.put("referralFlag", flag);
		return Answers.ok(content);
	}

	/** The names of a consultation's doctors joined by "、", or the doctor asked by a referral. */
	private static String doctorNames(Store store, JSONObject record) {
		StringBuilder names = new StringBuilder();
		for (JSONObject row : store.findAll("consultDoctors", "diagnosisId", record.getString("id"))) {
			JSONObject doctor = store.find("doctors", "id", row.getString("doctorId"));
			names.append(names.length() == 0 ? "" : "、").append(text(doctor, "familyname"));
		}
		return names.toString();
	}

	/** The record as a list row or a detail shows it: the other doctor's name and phone filled in. */
	private static JSONObject view(Store store, String table, JSONObject record, String doctorId) {
		JSONObject view = new JSONObject(true);
		view.putAll(record);
		view.put("picMap", picMap(store, text(record, "picIdString")));
		if ("referrals".equals(table)) {
			boolean mine = doctorId == null || doctorId.equals(record.getString("applyId"));
			JSONObject asked = store.find("doctors", "id", record.getString("doctorId"));
			view.put("doctorName", mine ? text(asked, "familyname") : text(record, "applyName"));
			view.put("cellphone", mine ? text(asked, "contactway") : text(record, "applyCellphone"));
		} else {
			view.put("doctorName", doctorNames(store, record));
			view.put("cellphone", "");
			view.put("newlyReferralDate", text(record, "newlyDiagnosisDate"));
		}
		return view;
	}

	/**
	 * The doctor's consultations or referrals: those asked by him (mine) or of him (a refused
	 * referral no longer), found by patientName, ordered by orderParam (createDate newest first,
	 * or patientName), one page from offset start.
	 */
	static Object list(Request r, String table, boolean mine) {
		Store store = r.store();
		String doctorId = r.param("doctorId");
		String name = r.param("patientName").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject record : store.table(table)) {
			boolean asked;
			if (mine) {
				asked = doctorId.equals(record.getString("applyId"));
			} else if ("referrals".equals(table)) {
				asked = doctorId.equals(record.getString("doctorId")) && !"2".equals(record.getString("referralFlag"));
			} else {
				asked = false;
				for (JSONObject row : store.findAll("consultDoctors", "diagnosisId", record.getString("id"))) {
					asked = asked || doctorId.equals(row.getString("doctorId"));
				}
			}
			if (asked && (name.isEmpty() || text(record, "patientName").contains(name))) {
				JSONObject row = view(store, table, record, doctorId);
				row.put("createDate", record.getString("createDate"));
				rows.add(row);
			}
		}
		if ("patientName".equals(r.param("orderParam"))) {
			final Collator collator = Collator.getInstance(Locale.CHINA);
			rows.sort((a, b) -> collator.compare(text(a, "patientName"), text(b, "patientName")));
		} else {
			Answers.newestFirst(rows, "createDate");
		}
		List<JSONObject> picked = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			picked.add(Answers.pick(row, LIST_KEYS));
		}
		JSONObject page = Paging.page(picked, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
		for (String key : new String[] {"total", "page", "records"}) {
			page.put(key, String.valueOf(page.get(key)));
		}
		return page;
	}

	/** A doctor's row of a consultation or referral with the doctor's own keys. */
	private static JSONObject doctorRow(Store store, JSONObject row) {
		JSONObject doctor = store.find("doctors", "id", row.getString("doctorId"));
		JSONObject view = new JSONObject(true);
		view.putAll(row);
		view.put("doctorName", text(doctor, "familyname"));
		view.put("cellphone", text(doctor, "contactway"));
		view.put("deptName", text(doctor, "deptName"));
		view.put("hospitalName", text(doctor, "hospitalName"));
		view.put("province", text(doctor, "province"));
		view.put("goodEntityName", text(doctor, "docEntityName"));
		return view;
	}

	/** One consultation ("diagnosis") or referral ("referral") with its doctors, as its applicant (mine) or the doctor asked sees it. */
	static Object detail(Request r, String table, String key, boolean mine) {
		Store store = r.store();
		JSONObject record = store.find(table, "id", r.param("id"));
		if (record == null) {
			return Answers.fail("记录不存在");
		}
		JSONObject view = view(store, table, record, mine ? null : record.getString("doctorId"));
		JSONObject answer = new JSONObject(true);
		for (String top : new String[] {"patientName", "sex", "age", "goodEntityName", "localPic"}) {
			answer.put(top, text(record, top));
		}
		answer.put(key, Answers.pick(view, DETAIL_KEYS));
		List<JSONObject> doctors = new ArrayList<JSONObject>();
		for (JSONObject row : store.findAll("consultDoctors", "diagnosisId", record.getString("id"))) {
			doctors.add(doctorRow(store, row));
		}
		answer.put("doctorList", doctors);
		return answer;
	}

	/** The applicant adds experts to his consultation. */
	static Object addDoctor(Request r) {
		Store store = r.store();
		JSONObject record = store.find("diagnoses", "id", r.param("diagnosisId"));
		if (record == null || !r.param("applyId").equals(record.getString("applyId"))) {
			return Answers.fail("会诊不存在");
		}
		JSONObject refused = addRows(store, record.getString("id"), r.param("doctorIds"));
		return refused != null ? refused : Answers.ok("添加成功");
	}

	/** Takes one expert (his row id) off a consultation. */
	static Object deleteDoctor(Request r) {
		JSONObject row = r.store().find("consultDoctors", "id", r.param("id"));
		if (row == null) {
			return Answers.fail("医生不存在");
		}
		r.store().table("consultDoctors").remove(row);
		return Answers.ok("删除成功");
	}

	/** Changes one expert's (his row id) price and remark. */
	static Object updatePrice(Request r) {
		JSONObject row = r.store().find("consultDoctors", "id", r.param("id"));
		if (row == null) {
			return Answers.fail("医生不存在");
		}
		try {
			Integer.parseInt(r.param("price").trim());
		} catch (NumberFormatException e) {
			return Answers.fail("请输入正确的价格");
		}
		row.put("price", r.param("price").trim());
		row.put("remark", r.param("remark"));
		return Answers.ok("修改成功");
	}

	/** A doctor (userId) of the consultation (id) joins its video meeting, which starts with the first to join. */
	static Object attend(Request r) {
		Store store = r.store();
		JSONObject record = store.find("diagnoses", "id", r.param("id"));
		JSONObject doctor = store.find("doctors", "userId", r.param("userId"));
		if (record == null || doctor == null) {
			return Answers.fail("会诊不存在");
		}
		if ("2".equals(record.getString("startVideoMeetingStatus"))) {
			return Answers.fail("会议已结束");
		}
		if (text(record, "meetingId").isEmpty()) {
			return Answers.fail("视频会议不存在");
		}
		record.put("startVideoMeetingStatus", "1");
		record.put("receiveStatus", "1");
		return Answers.ok("进入会议");
	}

	/** The doctors of a consultation or referral (id), each row marked isSelf "1" for the asking doctor. */
	static Object doctorRows(Request r) {
		Store store = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.findAll("consultDoctors", "diagnosisId", r.param("id"))) {
			JSONObject view = Answers.pick(doctorRow(store, row), "id", "doctorId", "doctorName", "modifyDate",
					"consultDiagnosis", "consultSuggest");
			view.put("isSelf", r.param("doctorId").equals(row.getString("doctorId")) ? "1" : "0");
			rows.add(view);
		}
		return rows;
	}

	/** A doctor writes his opinion on his row (id). */
	static Object updateOpinion(Request r) {
		JSONObject row = r.store().find("consultDoctors", "id", r.param("id"));
		if (row == null) {
			return Answers.fail("医生不存在");
		}
		row.put("consultDiagnosis", r.param("consultDiagnosis"));
		row.put("consultSuggest", r.param("consultSuggest"));
		row.put("modifyDate", Store.now());
		return Answers.ok("保存成功");
	}

	private static boolean holds(JSONObject record, String key, String part) {
		return part.trim().isEmpty() || text(record, key).contains(part.trim());
	}

	/**
	 * Registered doctors by name, hospital, department, province, subject (any of docEntityids)
	 * and rank, one page from offset start.
	 */
	static Object findDoctors(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject doctor : r.store().table("doctors")) {
			boolean subject = r.param("docEntityids").trim().isEmpty();
			for (String id : Answers.ids(r.param("docEntityids"))) {
				subject = subject || Answers.ids(text(doctor, "goodEntityIds")).contains(id);
			}
			if (subject && holds(doctor, "familyname", r.param("doctorName"))
					&& holds(doctor, "hospitalName", r.param("hospitalName"))
					&& holds(doctor, "deptName", r.param("deptName"))
					&& holds(doctor, "province", r.param("province"))
					&& holds(doctor, "professionalRanksName", r.param("professionalRanksName"))) {
				JSONObject row = Answers.pick(doctor, "familyname", "hospitalName", "deptName", "docEntityName",
						"province");
				row.put("doctorId", doctor.getString("id"));
				row.put("cellphone", text(doctor, "contactway"));
				row.put("localPic", text(doctor, "picUrl"));
				rows.add(row);
			}
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** Invites a doctor who is not registered (cellphone) on behalf of doctorName. */
	static Object inviteDoctor(Request r) {
		Store store = r.store();
		String phone = r.param("cellphone").trim();
		if (store.find("doctors", "contactway", phone) != null) {
			return Answers.fail("该医生已注册");
		}
		JSONObject invitation = new JSONObject(true);
		invitation.put("cellphone", phone);
		invitation.put("doctorName", r.param("doctorName"));
		invitation.put("createDate", Store.now());
		store.add("invitations", invitation);
		return Answers.ok("邀请已发送");
	}
}
