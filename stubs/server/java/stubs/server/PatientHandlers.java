// Stand-in for the app's backend: a doctor's patients (list with filters, one patient).
package stubs.server;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import com.alibaba.fastjson.JSONObject;

/**
 * "patients" holds the people (patientId, patientName, cellphone, sex, age, picUrl,
 * userId, demographic{...}); "doctorPatients" a doctor's hold on one of them (id, doctorId,
 * patientId, flag "1" while managed, tags, tagIds, blockFlag, createDate, ...);
 * "projectPatients" the patients of a project (projectId, patientId).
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
		server.handle("/client/bussinessResource/transferDoctor.do", PatientHandlers::transferDoctor);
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

	private static List<String> ids(String commaList) {
		List<String> ids = new ArrayList<String>();
		if (commaList != null) {
			for (String id : Arrays.asList(commaList.split(","))) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	private static boolean matches(Request r, Store store, JSONObject row) {
		String name = r.param("patientName").trim();
		if (!name.isEmpty() && (row.getString("patientName") == null || !row.getString("patientName").contains(name))) {
			return false;
		}
		List<String> tagIds = ids(r.param("tagIds"));
		if (!tagIds.isEmpty() && Collections.disjoint(tagIds, ids(row.getString("tagIds")))) {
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
		if ("patientName".equals(r.param("orderParam"))) {
			final Collator collator = Collator.getInstance(Locale.CHINA);
			rows.sort((a, b) -> collator.compare(String.valueOf(a.getString("patientName")),
					String.valueOf(b.getString("patientName"))));
		} else {
			Collections.reverse(rows);
			Answers.newestFirst(rows, "createDate");
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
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
		map.put("doctorPatient", row(store, relation));
		JSONObject patient = store.find("patients", "patientId", r.param("patientId"));
		JSONObject demographic = patient == null ? null : patient.getJSONObject("demographic");
		map.put("demographic", demographic == null ? new JSONObject() : demographic);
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
		for (String id : ids(commaList)) {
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
		Store store = r.store();
		JSONObject known = store.find("patients", "cellphone", r.param("cellphone"));
		if (known != null) {
			JSONObject relation = relation(store, r.param("doctorId"), known.getString("patientId"));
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
		relation.put("doctorId", r.param("doctorId"));
		relation.put("patientId", patient.getString("patientId"));
		relation.put("flag", "1");
		relation.put("blockFlag", "0");
		relation.put("tagIds", r.param("tagIds"));
		relation.put("tags", names(store, "labels", "labelName", r.param("tagIds")));
		relation.put("sendMessageFlag", "1".equals(r.param("msgSend")));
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
}
