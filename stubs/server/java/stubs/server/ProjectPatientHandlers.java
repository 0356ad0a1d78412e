// Stand-in for the app's backend: patients in a project (list, base data, removal, leaving) and their visits,
// with the daily follow-up stages a doctor adds.
package stubs.server;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

/**
 * A patient taken into a project ("projectPatients": id, projectId, patientId, doctorId,
 * projectPlanMainId, joinProjectDate, ...) gets one visit for each stage of the project
 * ("projectStages", seeded: id, projectId, planName, cycleMark, startDateNum = days after the
 * join date) in "projectPlans": the keys the home page reads, projectMainId being the stage's
 * id, executeDate the stage's day and followUpDate the day the doctor will follow it up (the
 * stage's day until the doctor sets another).
 * A project's daily follow-up stages ("projectDailyStages", seeded: id, projectId, planName,
 * cycleMark, startDateNum, continueDateNum, cycleDateNum) are added to a patient's visits one by
 * one. A patient who left a project has finishStatus "0" and a record in
 * "projectPatientFinishes" (projectPatientId, finishDate, reasonContents, comments).
 */
public final class ProjectPatientHandlers {
	private ProjectPatientHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/projectPatient/save.do", ProjectPatientHandlers::save);
		server.handle("/client/projectPatientPlanExt/saveOrUpdate.do", ProjectPatientHandlers::saveFollowUpDate);
		server.handle("/client/vdoctorPatient/listExistByProject.do", ProjectPatientHandlers::listByProject);
		server.handle("/client/vdoctorPatient/listExistByProjectSc.do", ProjectPatientHandlers::listByProject);
		server.handle("/client/vdoctorPatient/getProjectPlanMainByProjectId.do", ProjectPatientHandlers::planMains);
		server.handle("/client/projectPatient/delete.do", ProjectPatientHandlers::delete);
		server.handle("/client/projectPatientFinish/get.do", ProjectPatientHandlers::finish);
		server.handle("/client/projectPlan/getProjectPlanDailyById.do", ProjectPatientHandlers::dailyStages);
		server.handle("/client/projectPlan/savePlanDaily.do", ProjectPatientHandlers::saveDaily);
		server.handle("/client/doctorPatient/updateProjectPatient.do", ProjectPatientHandlers::update);
	}

	/** Takes the doctor's patients (patientIds "a,b") into the project from joinProjectDateTmp. */
	static Object save(Request r) {
		Store store = r.store();
		JSONObject project = store.find("projects", "id", r.param("projectId"));
		if (project == null) {
			return Answers.fail("项目不存在");
		}
		LocalDate join;
		try {
			join = LocalDate.parse(r.param("joinProjectDateTmp"));
		} catch (RuntimeException e) {
			return Answers.fail("请选择入组时间");
		}
		for (String patientId : r.param("patientIds").split(",")) {
			JSONObject relation = PatientHandlers.relation(store, r.param("doctorId"), patientId);
			if (relation == null) {
				return Answers.fail("患者不存在");
			}
			for (JSONObject joined : store.findAll("projectPatients", "patientId", patientId)) {
				if (project.getString("id").equals(joined.getString("projectId"))) {
					return Answers.fail("该患者已在项目中");
				}
			}
		}
		for (String patientId : r.param("patientIds").split(",")) {
			enrol(r, project, patientId, r.param("doctorId"), join);
		}
		return Answers.ok("入组成功");
	}

	/**
	 * Takes the doctor's patient into the project from the day join, with the cohort and numbers
	 * that the request sends: one visit in "projectPlans" for each stage of the project.
	 */
	static void enrol(Request r, JSONObject project, String patientId, String doctorId, LocalDate join) {
		Store store = r.store();
		JSONObject projectPatient = new JSONObject(true);
		projectPatient.put("id", Store.newId());
		projectPatient.put("projectId", project.getString("id"));
		projectPatient.put("patientId", patientId);
		projectPatient.put("doctorId", doctorId);
		projectPatient.put("joinProjectDate", join.toString());
		for (String key : new String[] {"projectPlanMainId", "caseRandom", "nameAbc", "groupNumber",
				"patientSerialNum", "patientNumber", "projectOrigin", "drugNumber"}) {
			projectPatient.put(key, r.param(key));
		}
		projectPatient.put("finishStatus", "1");
		store.add("projectPatients", projectPatient);
		JSONObject patient = store.find("patients", "patientId", patientId);
		JSONObject planMain = store.find("projectPlanMains", "id", r.param("projectPlanMainId"));
		for (JSONObject stage : store.findAll("projectStages", "projectId", project.getString("id"))) {
			String day = join.plusDays(stage.getIntValue("startDateNum")).toString();
			JSONObject plan = new JSONObject(true);
			plan.put("id", Store.newId());
			plan.put("doctorId", doctorId);
			plan.put("projectPatientId", projectPatient.getString("id"));
			plan.put("projectId", project.getString("id"));
			plan.put("projectName", project.getString("projectName"));
			plan.put("patientId", patientId);
			plan.put("patientName", patient == null ? "" : patient.getString("patientName"));
			plan.put("projectMainId", stage.getString("id"));
			plan.put("planName", stage.getString("planName"));
			plan.put("planMainName", planMain == null ? "" : planMain.getString("planMainName"));
			plan.put("type", "question");
			plan.put("cycleMark", stage.getString("cycleMark"));
			plan.put("executeDate", day);
			plan.put("followUpDate", day);
			store.add("projectPlans", plan);
		}
	}

	/** The doctor (userId) sets the day to follow up one visit (planId) of a patient in a project. */
	static Object saveFollowUpDate(Request r) {
		Store store = r.store();
		JSONObject doctor = store.find("doctors", "userId", r.param("userId"));
		try {
			LocalDate.parse(r.param("followUpDate"));
		} catch (RuntimeException e) {
			return Answers.fail("请选择随访日期");
		}
		for (JSONObject plan : store.findAll("projectPlans", "projectMainId", r.param("planId"))) {
			if (doctor != null && doctor.getString("id").equals(plan.getString("doctorId"))
					&& r.param("projectId").equals(plan.getString("projectId"))
					&& r.param("patientId").equals(plan.getString("patientId"))) {
				plan.put("followUpDate", r.param("followUpDate"));
				return Answers.ok("修改成功");
			}
		}
		return Answers.fail("随访计划不存在");
	}

	/** The patient of a project as the project's list shows it to the doctor (doctorId). */
	private static JSONObject row(Store store, JSONObject projectPatient, String doctorId) {
		JSONObject row = new JSONObject(true);
		JSONObject patient = store.find("patients", "patientId", projectPatient.getString("patientId"));
		if (patient != null) {
			row.putAll(patient);
			JSONObject demographic = patient.getJSONObject("demographic");
			if (demographic != null) {
				row.putAll(demographic);
			}
			row.remove("demographic");
		}
		row.putAll(projectPatient);
		row.put("id", projectPatient.getString("patientId"));
		row.put("projectPatientId", projectPatient.getString("id"));
		row.put("joinProjectDateStr", projectPatient.getString("joinProjectDate"));
		JSONObject doctor = store.find("doctors", "id", projectPatient.getString("doctorId"));
		row.put("doctorName", doctor == null ? "" : doctor.getString("familyname"));
		row.put("authorizePatiengFlag", !projectPatient.getString("doctorId").equals(doctorId));
		JSONObject planMain = store.find("projectPlanMains", "id", projectPatient.getString("projectPlanMainId"));
		row.put("projectPlanMainName", planMain == null ? "" : planMain.getString("planMainName"));
		row.put("havePlanFlag",
				store.findAll("projectStages", "projectId", projectPatient.getString("projectId")).isEmpty() ? "0" : "1");
		return row;
	}

	/** The doctor's id for the userId the app sends, or "". */
	private static String doctorIdOf(Store store, String userId) {
		JSONObject doctor = store.find("doctors", "userId", userId);
		return doctor == null ? "" : doctor.getString("id");
	}

	private static boolean contains(JSONObject row, String key, String part) {
		return part.trim().isEmpty() || (row.getString(key) != null && row.getString(key).contains(part.trim()));
	}

	/** Whether the row passes the filters of the project's search screen. */
	private static boolean matches(Request r, JSONObject row) {
		for (String key : new String[] {"groupNumber", "patientNumber", "patientName", "caseRandom", "nameAbc",
				"address", "communityHospital", "doctorName", "typeName"}) {
			if (!contains(row, key, r.param(key))) {
				return false;
			}
		}
		String planMainId = r.param("projectPlanMainId");
		if (!planMainId.isEmpty() && !planMainId.equals(row.getString("projectPlanMainId"))) {
			return false;
		}
		if (!r.param("sex").isEmpty() && !r.param("sex").equals(row.getString("sex"))) {
			return false;
		}
		if (!r.param("minAge").isEmpty() || !r.param("maxAge").isEmpty()) {
			int age;
			try {
				// no age stored (the enrol form sends only the birthday, yyyy-MM-dd): whole years up to today
				age = row.getString("age") == null || row.getString("age").trim().isEmpty()
						? Period.between(LocalDate.parse(row.getString("birthday")), LocalDate.now()).getYears()
						: Integer.parseInt(row.getString("age").trim());
			} catch (RuntimeException e) {
				return false;
			}
			if (age < r.intParam("minAge", Integer.MIN_VALUE) || age > r.intParam("maxAge", Integer.MAX_VALUE)) {
				return false;
			}
		}
		String joined = String.valueOf(row.getString("joinProjectDate"));
		if (!r.param("startDate").isEmpty() && joined.compareTo(r.param("startDate")) < 0) {
			return false;
		}
		if (!r.param("endDate").isEmpty() && joined.compareTo(r.param("endDate")) > 0) {
			return false;
		}
		// status "0": those who left the project, "-1": those still in it, otherwise all
		if ("0".equals(r.param("status")) && !"0".equals(row.getString("finishStatus"))) {
			return false;
		}
		return !"-1".equals(r.param("status")) || !"0".equals(row.getString("finishStatus"));
	}

	/**
	 * One page of a project's patients (all doctors' of the project; authorizePatiengFlag marks
	 * those another doctor took in) that pass the filters, ordered by orderParam (createDate: the
	 * join date, newest first; or patientName). The doctor has now seen the project's chat messages.
	 */
	static Object listByProject(Request r) {
		Store store = r.store();
		String doctorId = doctorIdOf(store, r.param("userId"));
		ResearchHandlers.markRead(store, r.param("projectId"), doctorId);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject projectPatient : store.findAll("projectPatients", "projectId", r.param("projectId"))) {
			JSONObject row = row(store, projectPatient, doctorId);
			if (matches(r, row)) {
				rows.add(row);
			}
		}
		PatientHandlers.sort(rows, r.param("orderParam"), "joinProjectDate");
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** The cohorts of a project. */
	static Object planMains(Request r) {
		List<JSONObject> planMains = new ArrayList<JSONObject>();
		for (JSONObject planMain : r.store().findAll("projectPlanMains", "projectId", r.param("projectId"))) {
			planMains.add(Answers.pick(planMain, "id", "planMainName", "planMainCode"));
		}
		JSONObject answer = new JSONObject(true);
		answer.put("planMainList", planMains);
		return answer;
	}

	/** The patient's place in the project, or null. */
	private static JSONObject projectPatient(Store store, String projectId, String patientId) {
		for (JSONObject projectPatient : store.findAll("projectPatients", "patientId", patientId)) {
			if (projectId.equals(projectPatient.getString("projectId"))) {
				return projectPatient;
			}
		}
		return null;
	}

	/** Takes the patient out of the project with its visits; the doctor keeps the patient. */
	static Object delete(Request r) {
		Store store = r.store();
		JSONObject projectPatient = projectPatient(store, r.param("projectId"), r.param("patientId"));
		if (projectPatient == null) {
			return Answers.fail("该患者不在项目中");
		}
		store.table("projectPatients").remove(projectPatient);
		store.table("projectPlans")
				.removeAll(store.findAll("projectPlans", "projectPatientId", projectPatient.getString("id")));
		return Answers.ok("删除成功");
	}

	/** When and why the patient left the project. */
	static Object finish(Request r) {
		JSONObject finish = r.store().find("projectPatientFinishes", "projectPatientId", r.param("projectPatientId"));
		if (finish == null) {
			return Answers.fail("该患者未脱落");
		}
		return Answers.pick(finish, "finishDate", "reasonContents", "comments");
	}

	/** The project's daily follow-up stages that the patient's visits do not hold yet. */
	static Object dailyStages(Request r) {
		Store store = r.store();
		JSONObject projectPatient = projectPatient(store, r.param("projectId"), r.param("patientId"));
		List<JSONObject> stages = new ArrayList<JSONObject>();
		if (projectPatient == null) {
			return stages;
		}
		for (JSONObject stage : store.findAll("projectDailyStages", "projectId", r.param("projectId"))) {
			boolean added = false;
			for (JSONObject plan : store.findAll("projectPlans", "projectPatientId", projectPatient.getString("id"))) {
				added |= stage.getString("id").equals(plan.getString("projectMainId"));
			}
			if (!added) {
				stages.add(Answers.pick(stage, "id", "planName", "cycleMark", "startDateNum", "continueDateNum",
						"cycleDateNum"));
			}
		}
		return stages;
	}

	/** Adds the daily follow-up stages (planIds "a,b") to the patient's visits. */
	static Object saveDaily(Request r) {
		Store store = r.store();
		JSONObject projectPatient = projectPatient(store, r.param("projectId"), r.param("patientId"));
		if (projectPatient == null) {
			return Answers.fail("该患者不在项目中");
		}
		if (r.param("planIds").trim().isEmpty()) {
			return Answers.fail("请选择日常随访");
		}
		JSONObject project = store.find("projects", "id", r.param("projectId"));
		JSONObject patient = store.find("patients", "patientId", r.param("patientId"));
		JSONObject planMain = store.find("projectPlanMains", "id", projectPatient.getString("projectPlanMainId"));
		LocalDate join = LocalDate.parse(projectPatient.getString("joinProjectDate"));
		for (String planId : r.param("planIds").split(",")) {
			JSONObject stage = store.find("projectDailyStages", "id", planId.trim());
			if (stage == null) {
				continue;
			}
			String day = join.plusDays(stage.getIntValue("startDateNum")).toString();
			JSONObject plan = new JSONObject(true);
			plan.put("id", Store.newId());
			plan.put("doctorId", projectPatient.getString("doctorId"));
			plan.put("projectPatientId", projectPatient.getString("id"));
			plan.put("projectId", project.getString("id"));
			plan.put("projectName", project.getString("projectName"));
			plan.put("patientId", r.param("patientId"));
			plan.put("patientName", patient == null ? "" : patient.getString("patientName"));
			plan.put("projectMainId", stage.getString("id"));
			plan.put("planName", stage.getString("planName"));
			plan.put("planMainName", planMain == null ? "" : planMain.getString("planMainName"));
			plan.put("type", "question");
			plan.put("planType", "1");
			for (String key : new String[] {"cycleMark", "startDateNum", "continueDateNum", "cycleDateNum"}) {
				plan.put(key, stage.getString(key));
			}
			plan.put("executeDate", day);
			plan.put("followUpDate", day);
			store.add("projectPlans", plan);
		}
		return Answers.ok("添加成功");
	}

	/** the keys of the patient's details that updateProjectPatient.do changes */
	private static final String[] DEMOGRAPHIC_KEYS = {"idCardNum", "height", "weight", "temperature", "address",
			"degreeId", "nationId", "occupationId", "clinicNum", "sickNum", "bedNum", "marriageId", "province", "city"};

	/** The doctor (userId) changes the base data of a patient he took into the project. */
	static Object update(Request r) {
		Store store = r.store();
		JSONObject projectPatient = store.find("projectPatients", "id", r.param("projectPatientId"));
		JSONObject patient = store.find("patients", "patientId", r.param("patientId"));
		if (projectPatient == null || patient == null) {
			return Answers.fail("该患者不在项目中");
		}
		if (!projectPatient.getString("doctorId").equals(doctorIdOf(store, r.param("userId")))) {
			return Answers.fail("授权项目只能修改本人添加患者信息");
		}
		for (String key : new String[] {"patientName", "cellphone", "sex", "age", "birthday", "fixedCellPhone"}) {
			if (r.has(key)) {
				patient.put(key, r.param(key));
			}
		}
		PatientHandlers.putDetails(patient, r, DEMOGRAPHIC_KEYS);
		for (String key : new String[] {"nameAbc", "caseRandom", "drugNumber"}) {
			if (r.has(key)) {
				projectPatient.put(key, r.param(key));
			}
		}
		return Answers.ok("修改成功");
	}
}
