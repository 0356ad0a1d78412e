// Stand-in for the app's backend: a doctor's patients (list with filters, one patient, adding, editing,
// managing, labels, texts and pushes to them, free calls, referrals) and the pickers of a patient's details.
package stubs.server;

import java.text.Collator;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSONObject;

/**
 * "patients" holds the people (patientId, patientName, cellphone, sex, age, picUrl,
 * userId, demographic{...}); "doctorPatients" a doctor's hold on one of them (id, doctorId,
 * patientId, flag "1" while managed, tags, tagIds, blockFlag, createDate, ...);
 * "projectPatients" the patients of a project (projectId, patientId); "labels" a doctor's labels
 * (id, doctorId, labelName); "texts" the SMS texts sent to patients; "groupMessages" what was
 * pushed to them; "calls" the free calls; "transfers" the referrals of a doctor-patient
 * (bussinessId, orgId, notEnableDoctor[], enableDoctor[]).
 * A row the app reads is the patient's keys overlaid with the relation's.
 */
public final class PatientHandlers {
	private PatientHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/doctorPatient/listByConditionPageV24.do", PatientHandlers::listByCondition);
		server.handle("/client/patient/getById.do", PatientHandlers::getById);
		server.handle("/client/doctorPatient/getSingleDoctorPatient.do", PatientHandlers::getSingleDoctorPatient);
		server.handle("/client/patient/saveByDoctor.do", PatientHandlers::saveByDoctor);
		server.handle("/client/projectPatient/savePatientAndProjectPatient.do", PatientHandlers::savePatientAndProjectPatient);
		server.handle("/client/bussinessResource/transferDoctor.do", PatientHandlers::transferDoctor);
		server.handle("/client/bussinessResource/getDoctorListByTransfer.do", PatientHandlers::doctorsByTransfer);
		server.handle("/client/labelSet/labelSetList.do", PatientHandlers::labelList);
		server.handle("/client/labelManager/saveByClient.do", PatientHandlers::saveLabels);
		server.handle("/client/dictionary/getDictionaryByTagCode.do", PatientHandlers::dictionaries);
		server.handle("/client/diagnosis/getDictionaryByTagCode.do", PatientHandlers::provinces);
		server.handle("/client/doctorPatient/save.do", PatientHandlers::manage);
		server.handle("/client/doctorPatient/remove.do", PatientHandlers::remove);
		server.handle("/client/doctorPatient/updateDp.do", PatientHandlers::updateRelation);
		server.handle("/client/doctorPatient/updateDoctorPatient.do", PatientHandlers::updateDoctorPatient);
		server.handle("/client/doctorPatient/listByMessagePage.do", PatientHandlers::listByCondition);
		server.handle("/client/doctorPatient/sendToPatient.do", PatientHandlers::sendToPatient);
		server.handle("/client/doctorPatient/listSendHistoryPage.do", PatientHandlers::sendHistory);
		server.handle("/client/im/sendGroupMessage.do", PatientHandlers::sendGroupMessage);
		server.handle("/client/doctorPatient/call.do", PatientHandlers::call);
	}

	/** The doctor's relation to the patient, or null. */
	static JSONObject relation(Store store, String doctorId, String patientId) {
		for (JSONObject relation : store.findAll("doctorPatients", "doctorId", doctorId)) {
			if (patientId.equals(relation.getString("patientId"))) {
				return relation;
			}
		}
		return null;
	}

	/** The patient's keys overlaid with the relation's (without the demographic part). */
	static JSONObject row(Store store, JSONObject relation) {
		JSONObject row = new JSONObject(true);
		JSONObject patient = store.find("patients", "patientId", relation.getString("patientId"));
		if (patient != null) {
			row.putAll(patient);
		}
		row.putAll(relation);
		row.remove("demographic");
		return row;
	}

	private static boolean matches(Request r, Store store, JSONObject row) {
		String name = r.param("patientName").trim();
		if (!name.isEmpty() && (row.getString("patientName") == null || !row.getString("patientName").contains(name))) {
			return false;
		}
		List<String> tagIds = Answers.ids(r.param("tagIds"));
		if (!tagIds.isEmpty() && Collections.disjoint(tagIds, Answers.ids(row.getString("tagIds")))) {
			return false;
		}
		String symptom = r.param("primarySymptom").trim();
		if (!symptom.isEmpty()
				&& (row.getString("goodEntityName") == null || !row.getString("goodEntityName").contains(symptom))) {
			return false;
		}
		if (!r.param("sex").isEmpty() && !r.param("sex").equals(row.getString("sex"))) {
			return false;
		}
		if (!r.param("beginAge").isEmpty() || !r.param("endAge").isEmpty()) {
			int age;
			try {
				age = Integer.parseInt(String.valueOf(row.get("age")).trim());
			} catch (NumberFormatException e) {
				return false;
			}
			if (age < r.intParam("beginAge", Integer.MIN_VALUE) || age > r.intParam("endAge", Integer.MAX_VALUE)) {
				return false;
			}
		}
		String projectId = r.param("projectId");
		if (!projectId.isEmpty()) {
			boolean inProject = false;
			for (JSONObject pp : store.findAll("projectPatients", "projectId", projectId)) {
				if (row.getString("patientId").equals(pp.getString("patientId"))) {
					inProject = true;
				}
			}
			if (!inProject) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The doctor's managed patients that pass the filters (name, tags, symptom, sex, age
	 * range, project), ordered by orderParam (createDate newest first, or patientName), one
	 * page from offset start.
	 */
	static Object listByCondition(Request r) {
		Store store = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject relation : store.findAll("doctorPatients", "doctorId", r.param("doctorId"))) {
			if ("0".equals(relation.getString("flag"))) {
				continue;
			}
			JSONObject row = row(store, relation);
			if (matches(r, store, row)) {
				rows.add(row);
			}
		}
		sort(rows, r.param("orderParam"), "createDate");
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** Sorts patient rows by name (orderParam "patientName"), else newest first by the date key, last added first. */
	static void sort(List<JSONObject> rows, String orderParam, String dateKey) {
		if ("patientName".equals(orderParam)) {
			final Collator collator = Collator.getInstance(Locale.CHINA);
			rows.sort((a, b) -> collator.compare(String.valueOf(a.getString("patientName")),
					String.valueOf(b.getString("patientName"))));
		} else {
			Collections.reverse(rows);
			Answers.newestFirst(rows, dateKey);
		}
	}

	/** The patient as the doctor sees it; flag "0" when the doctor does not manage it. */
	static Object getById(Request r) {
		Store store = r.store();
		JSONObject relation = relation(store, r.param("doctorId"), r.param("patientId"));
		if (relation != null && !"0".equals(relation.getString("flag"))) {
			return row(store, relation);
		}
		JSONObject row = new JSONObject(true);
		JSONObject patient = store.find("patients", "patientId", r.param("patientId"));
		if (patient != null) {
			row.putAll(patient);
			row.remove("demographic");
		}
		row.put("patientId", r.param("patientId"));
		row.put("flag", "0");
		return row;
	}

	/** map.doctorPatient (the row) and map.demographic (the patient's details). */
	static Object getSingleDoctorPatient(Request r) {
		Store store = r.store();
		JSONObject relation = relation(store, r.param("doctorId"), r.param("patientId"));
		if (relation == null) {
			return Answers.fail("患者不存在");
		}
		JSONObject map = new JSONObject(true);
		JSONObject patient = store.find("patients", "patientId", r.param("patientId"));
		JSONObject demographic = patient == null ? null : patient.getJSONObject("demographic");
		if (demographic == null) {
			demographic = new JSONObject(true);
		}
		JSONObject row = row(store, relation);
		for (String key : new String[] {"address", "communityHospital", "communityDoctor"}) {
			row.put(key, demographic.getString(key));
		}
		row.put("otherInfo", demographic.getString("typeName"));
		List<JSONObject> occupations = new ArrayList<JSONObject>();
		for (JSONObject occupation : store.table("occupations")) {
			JSONObject entry = Answers.pick(occupation, "id", "name");
			entry.put("flag", occupation.getString("id").equals(demographic.getString("occupationId")));
			occupations.add(entry);
		}
		row.put("dictionaryList", occupations);
		map.put("doctorPatient", row);
		map.put("demographic", demographic);
		JSONObject answer = Answers.ok("");
		answer.put("map", map);
		return answer;
	}

	/** the details of a patient that saveByDoctor.do takes and getSingleDoctorPatient.do gives back */
	private static final String[] DEMOGRAPHIC_KEYS = {"sureTime", "courseTimeYear", "courseTimeMonth",
			"courseTimeDay", "height", "weight", "bmi", "temperature", "linkName", "linkCellPhone", "linkRelation",
			"idCardNum", "degreeId", "nationId", "occupationId", "province", "city", "marriageId", "communityHospital",
			"communityDoctor", "clinicNum", "sickNum", "bedNum", "hospitalDay", "outHospitalDiagnostic",
			"diagnosticLevel", "typeName", "hospitalStartDateStr", "hospitalEndDateStr", "address", "email", "qq",
			"wechat"};

	/** The names of the ids in commaList, looked up in table under nameKey, joined by ",". */
	private static String names(Store store, String table, String nameKey, String commaList) {
		StringBuilder names = new StringBuilder();
		for (String id : Answers.ids(commaList)) {
			JSONObject record = store.find(table, "id", id);
			if (record != null) {
				names.append(names.length() == 0 ? "" : ",").append(record.getString(nameKey));
			}
		}
		return names.toString();
	}

	/**
	 * A doctor adds a patient: the patient (with its details) and the doctor's hold on it. A
	 * mobile number already known fails, with map.patientId of that patient.
	 */
	static Object saveByDoctor(Request r) {
		return savePatient(r, r.param("doctorId"), r.param("msgSend"));
	}

	/** saveByDoctor for the doctor doctorId; msgSend "1" lets the patient be texted. */
	private static JSONObject savePatient(Request r, String doctorId, String msgSend) {
		Store store = r.store();
		JSONObject known = store.find("patients", "cellphone", r.param("cellphone"));
		if (known != null) {
			JSONObject relation = relation(store, doctorId, known.getString("patientId"));
			JSONObject answer = Answers.fail(relation != null && !"0".equals(relation.getString("flag"))
					? "该患者已在您的管理中" : "该手机号的患者已存在");
			JSONObject map = new JSONObject(true);
			map.put("patientId", known.getString("patientId"));
			answer.put("map", map);
			return answer;
		}
		JSONObject patient = new JSONObject(true);
		patient.put("patientId", Store.newId());
		patient.put("userId", "");
		patient.put("picUrl", "");
		for (String key : new String[] {"patientName", "cellphone", "fixedCellPhone", "sex", "birthday", "age",
				"goodEntityIds", "complication"}) {
			patient.put(key, r.param(key));
		}
		patient.put("goodEntityName", names(store, "entityTags", "name", r.param("goodEntityIds")));
		JSONObject demographic = new JSONObject(true);
		for (String key : DEMOGRAPHIC_KEYS) {
			demographic.put(key, r.param(key));
		}
		patient.put("demographic", demographic);
		store.add("patients", patient);
		JSONObject relation = new JSONObject(true);
		relation.put("id", Store.newId());
		relation.put("doctorId", doctorId);
		relation.put("patientId", patient.getString("patientId"));
		relation.put("flag", "1");
		relation.put("blockFlag", "0");
		relation.put("tagIds", r.param("tagIds"));
		relation.put("tags", names(store, "labels", "labelName", r.param("tagIds")));
		relation.put("sendMessageFlag", "1".equals(msgSend));
		relation.put("transferId", "");
		relation.put("createDate", Store.now());
		store.add("doctorPatients", relation);
		JSONObject answer = Answers.ok("添加成功");
		JSONObject map = new JSONObject(true);
		map.put("patientId", patient.getString("patientId"));
		answer.put("map", map);
		return answer;
	}

	/**
	 * A doctor (userId) adds a patient as saveByDoctor does and takes it into the project
	 * (projectId) from joinProjectDateStr: one visit in "projectPlans" for each stage of the project.
	 */
	static Object savePatientAndProjectPatient(Request r) {
		Store store = r.store();
		JSONObject doctor = store.find("doctors", "userId", r.param("userId"));
		JSONObject project = store.find("projects", "id", r.param("projectId"));
		if (doctor == null || project == null) {
			return Answers.fail("项目不存在");
		}
		LocalDate join;
		try {
			join = LocalDate.parse(r.param("joinProjectDateStr"));
		} catch (RuntimeException e) {
			return Answers.fail("请选择入组时间");
		}
		JSONObject answer = savePatient(r, doctor.getString("id"), r.param("sendMsg"));
		if (!"true".equals(answer.getString("success"))) {
			return answer;
		}
		ProjectPatientHandlers.enrol(r, project, answer.getJSONObject("map").getString("patientId"),
				doctor.getString("id"), join);
		answer.put("content", "入组成功");
		return answer;
	}

	/**
	 * The referral of a doctor's patient (bussinessId = the doctor-patient id): orgId and the
	 * doctors asked (notEnableDoctor) and those that took the patient (enableDoctor), as the
	 * "transfers" record of that id holds them; a patient never referred has none.
	 */
	static Object transferDoctor(Request r) {
		JSONObject transfer = r.store().find("transfers", "bussinessId", r.param("bussinessId"));
		JSONObject answer = new JSONObject(true);
		answer.put("orgId", transfer == null ? "" : transfer.getString("orgId"));
		answer.put("notEnableDoctor", transfer == null ? new ArrayList<JSONObject>() : transfer.get("notEnableDoctor"));
		answer.put("enableDoctor", transfer == null ? new ArrayList<JSONObject>() : transfer.get("enableDoctor"));
		return answer;
	}

	/** The doctors of the referral whose orgId is given: those asked and those that took the patient. */
	static Object doctorsByTransfer(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONObject transfer = r.store().find("transfers", "orgId", r.param("orgId"));
		if (transfer != null) {
			for (String key : new String[] {"enableDoctor", "notEnableDoctor"}) {
				for (int i = 0; transfer.getJSONArray(key) != null && i < transfer.getJSONArray(key).size(); i++) {
					rows.add(transfer.getJSONArray(key).getJSONObject(i));
				}
			}
		}
		return Paging.page(rows, 0, Math.max(rows.size(), 1), "rows");
	}

	/** The doctor's labels ("labels": id, doctorId, labelName), each with how many of his patients carry it. */
	static Object labelList(Request r) {
		Store store = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject label : store.findAll("labels", "doctorId", r.param("doctorId"))) {
			JSONObject row = Answers.pick(label, "id", "labelName");
			row.put("labelPatientNum",
					String.valueOf(SettingsHandlers.labelPatientNum(store, r.param("doctorId"), label.getString("id"))));
			rows.add(row);
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** Gives a managed patient the labels labelIds ("3,7"), in place of those it had. */
	static Object saveLabels(Request r) {
		Store store = r.store();
		JSONObject relation = relation(store, r.param("doctorId"), r.param("patientId"));
		if (relation == null || "0".equals(relation.getString("flag"))) {
			return Answers.fail("该患者不在您的管理中");
		}
		relation.put("tagIds", r.param("labelIds"));
		relation.put("tags", names(store, "labels", "labelName", r.param("labelIds")));
		return Answers.ok("设置成功");
	}

	private static List<JSONObject> entries(Store store, String table) {
		List<JSONObject> entries = new ArrayList<JSONObject>();
		for (JSONObject entry : store.table(table)) {
			entries.add(Answers.pick(entry, "id", "name"));
		}
		return entries;
	}

	/** The seeded pickers of a patient's details: education, nation, occupation, marriage. */
	static Object dictionaries(Request r) {
		Store store = r.store();
		JSONObject answer = new JSONObject(true);
		answer.put("educational", entries(store, "educations"));
		answer.put("national", entries(store, "nations"));
		answer.put("occupation", entries(store, "occupations"));
		answer.put("marriage", entries(store, "marriages"));
		return answer;
	}

	/** The provinces whose name holds provinceName. */
	static Object provinces(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject province : r.store().table("provinces")) {
			if (province.getString("name").contains(r.param("provinceName").trim())) {
				found.add(Answers.pick(province, "id", "name"));
			}
		}
		JSONObject answer = new JSONObject(true);
		answer.put("provinceList", found);
		return answer;
	}

	/** The doctor takes a known patient into his management (again, when he had let it go). */
	static Object manage(Request r) {
		Store store = r.store();
		if (store.find("patients", "patientId", r.param("patientId")) == null) {
			return Answers.fail("患者不存在");
		}
		JSONObject relation = relation(store, r.param("doctorId"), r.param("patientId"));
		if (relation == null) {
			relation = new JSONObject(true);
			relation.put("id", Store.newId());
			relation.put("doctorId", r.param("doctorId"));
			relation.put("patientId", r.param("patientId"));
			relation.put("blockFlag", "0");
			relation.put("tagIds", "");
			relation.put("tags", "");
			relation.put("sendMessageFlag", false);
			relation.put("transferId", "");
			store.add("doctorPatients", relation);
		} else if (!"0".equals(relation.getString("flag"))) {
			return Answers.fail("该患者已在您的管理中");
		}
		relation.put("flag", "1");
		relation.put("createDate", Store.now());
		return Answers.ok("已加入管理");
	}

	/** The doctor lets a patient go from his management. */
	static Object remove(Request r) {
		JSONObject relation = relation(r.store(), r.param("doctorId"), r.param("patientId"));
		if (relation == null || "0".equals(relation.getString("flag"))) {
			return Answers.fail("该患者不在您的管理中");
		}
		relation.put("flag", "0");
		return Answers.ok("已移出管理");
	}

	/** operate on the doctor-patient doctorPatientId: remove or reject (let go), block, cancelblock. */
	static Object updateRelation(Request r) {
		JSONObject relation = r.store().find("doctorPatients", "id", r.param("doctorPatientId"));
		if (relation == null) {
			return Answers.fail("患者不存在");
		}
		String operate = r.param("operate");
		if ("remove".equals(operate) || "reject".equals(operate)) {
			relation.put("flag", "0");
			relation.put("rejectReason", r.param("rejectReason"));
			return Answers.ok("remove".equals(operate) ? "已移出管理" : "已拒绝");
		} else if ("block".equals(operate)) {
			relation.put("blockFlag", "1");
			return Answers.ok("已屏蔽");
		} else if ("cancelblock".equals(operate)) {
			relation.put("blockFlag", "0");
			return Answers.ok("已取消屏蔽");
		}
		return Answers.fail("未知操作");
	}

	/** The doctor edits a managed patient: the person, his hold on it (labels, papers) and the details. */
	static Object updateDoctorPatient(Request r) {
		Store store = r.store();
		JSONObject relation = store.find("doctorPatients", "id", r.param("id"));
		JSONObject patient = store.find("patients", "patientId", r.param("patientId"));
		if (relation == null || patient == null || !r.param("doctorId").equals(relation.getString("doctorId"))) {
			return Answers.fail("患者不存在");
		}
		for (String key : new String[] {"patientName", "cellphone", "fixedCellPhone", "sex", "birthday", "age",
				"goodEntityIds", "goodEntityName", "complication"}) {
			patient.put(key, r.param(key));
		}
		JSONObject demographic = putDetails(patient, r, DEMOGRAPHIC_KEYS);
		demographic.put("typeName", r.param("otherInfo"));
		relation.put("certificateCode", r.param("certificateCode"));
		relation.put("contactPerson", r.param("contactPerson"));
		relation.put("tagIds", r.param("tagIds"));
		relation.put("tags", names(store, "labels", "labelName", r.param("tagIds")));
		return Answers.ok("修改成功");
	}

	/**
	 * Texts content to the doctor's patients patientIds ("a,b"), or with status "1" to all his
	 * managed patients that pass the filters; each text is kept in "texts" for the history.
	 */
	static Object sendToPatient(Request r) {
		Store store = r.store();
		List<JSONObject> rows = recipients(r);
		if (rows.isEmpty()) {
			return Answers.fail("请选择患者");
		}
		for (JSONObject row : rows) {
			JSONObject text = new JSONObject(true);
			text.put("id", Store.newId());
			text.put("doctorId", r.param("doctorId"));
			text.put("patientId", row.getString("patientId"));
			text.put("cellphone", row.getString("cellphone"));
			text.put("userName", row.getString("patientName"));
			text.put("localPic", row.getString("picUrl"));
			text.put("sendContent", r.param("content"));
			text.put("tagName", row.getString("tags"));
			text.put("modifyDate", Store.now());
			store.add("texts", text);
		}
		return Answers.ok("发送成功");
	}

	/** Sets the patient's details ("demographic") that the request sends under these keys; returns them. */
	static JSONObject putDetails(JSONObject patient, Request r, String[] keys) {
		JSONObject demographic = patient.getJSONObject("demographic");
		if (demographic == null) {
			demographic = new JSONObject(true);
			patient.put("demographic", demographic);
		}
		for (String key : keys) {
			if (r.has(key)) {
				demographic.put(key, r.param(key));
			}
		}
		return demographic;
	}

	/** The patients a send goes to: the ids, or with status "1" every managed one passing the filters. */
	private static List<JSONObject> recipients(Request r) {
		Store store = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject relation : store.findAll("doctorPatients", "doctorId", r.param("doctorId"))) {
			if ("0".equals(relation.getString("flag"))) {
				continue;
			}
			JSONObject row = row(store, relation);
			if ("1".equals(r.param("status")) ? matches(r, store, row)
					: Answers.ids(r.param("patientIds")).contains(row.getString("patientId"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The texts the doctor sent to one patient (by patientId or cellphone), newest first. */
	static Object sendHistory(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject text : r.store().findAll("texts", "doctorId", r.param("doctorId"))) {
			if (r.param("patientId").equals(text.getString("patientId"))
					|| (!r.param("cellphone").isEmpty() && r.param("cellphone").equals(text.getString("cellphone")))) {
				rows.add(Answers.pick(text, "userName", "localPic", "sendContent", "modifyDate", "tagName"));
			}
		}
		Collections.reverse(rows);
		Answers.newestFirst(rows, "modifyDate");
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/**
	 * Pushes questionnaires (questionIds), teaching items (teachMaterialIds) and a note (content)
	 * to the patients as sendToPatient picks them; each push is kept in "groupMessages".
	 */
	static Object sendGroupMessage(Request r) {
		Store store = r.store();
		List<JSONObject> rows = recipients(r);
		if (rows.isEmpty()) {
			return Answers.fail("请选择患者");
		}
		for (JSONObject row : rows) {
			JSONObject message = new JSONObject(true);
			message.put("id", Store.newId());
			message.put("doctorId", r.param("doctorId"));
			message.put("patientId", row.getString("patientId"));
			message.put("content", r.param("content"));
			message.put("questionIds", r.param("questionIds"));
			message.put("teachMaterialIds", r.param("teachMaterialIds"));
			message.put("createDate", Store.now());
			store.add("groupMessages", message);
		}
		return Answers.ok("发送成功");
	}

	/** A free call: the call service rings the doctor and the patient; each call is kept in "calls". */
	static Object call(Request r) {
		Store store = r.store();
		JSONObject doctor = store.find("doctors", "id", r.param("doctorId"));
		JSONObject patient = store.find("patients", "patientId", r.param("patientId"));
		if (doctor == null || patient == null || patient.getString("cellphone") == null
				|| patient.getString("cellphone").isEmpty()) {
			return Answers.fail("无电话号码,不能拨打电话");
		}
		JSONObject call = new JSONObject(true);
		call.put("id", Store.newId());
		call.put("doctorId", doctor.getString("id"));
		call.put("doctorPhone", doctor.getString("contactway"));
		call.put("patientId", patient.getString("patientId"));
		call.put("patientPhone", patient.getString("cellphone"));
		call.put("createDate", Store.now());
		store.add("calls", call);
		return Answers.ok("正在呼叫");
	}
}
