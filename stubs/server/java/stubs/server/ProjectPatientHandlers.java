// Stand-in for the app's backend: patients in a project and the dates of their visits.
package stubs.server;

import java.time.LocalDate;

import com.alibaba.fastjson.JSONObject;

/**
 * A patient taken into a project ("projectPatients": id, projectId, patientId, doctorId,
 * projectPlanMainId, joinProjectDate, ...) gets one visit for each stage of the project
 * ("projectStages", seeded: id, projectId, planName, cycleMark, startDateNum = days after the
 * join date) in "projectPlans": the keys the home page reads, projectMainId being the stage's
 * id, executeDate the stage's day and followUpDate the day the doctor will follow it up (the
 * stage's day until the doctor sets another).
 */
public final class ProjectPatientHandlers {
	private ProjectPatientHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/projectPatient/save.do", ProjectPatientHandlers::save);
		server.handle("/client/projectPatientPlanExt/saveOrUpdate.do", ProjectPatientHandlers::saveFollowUpDate);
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
		JSONObject planMain = store.find("projectPlanMains", "id", r.param("projectPlanMainId"));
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
			JSONObject projectPatient = new JSONObject(true);
			projectPatient.put("id", Store.newId());
			projectPatient.put("projectId", project.getString("id"));
			projectPatient.put("patientId", patientId);
			projectPatient.put("doctorId", r.param("doctorId"));
			projectPatient.put("joinProjectDate", join.toString());
			for (String key : new String[] {"projectPlanMainId", "caseRandom", "nameAbc", "groupNumber",
					"patientSerialNum", "patientNumber", "projectOrigin", "drugNumber"}) {
				projectPatient.put(key, r.param(key));
			}
			projectPatient.put("finishStatus", "1");
			store.add("projectPatients", projectPatient);
			JSONObject patient = store.find("patients", "patientId", patientId);
			for (JSONObject stage : store.findAll("projectStages", "projectId", project.getString("id"))) {
				String day = join.plusDays(stage.getIntValue("startDateNum")).toString();
				JSONObject plan = new JSONObject(true);
				plan.put("id", Store.newId());
				plan.put("doctorId", r.param("doctorId"));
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
		return Answers.ok("入组成功");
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
}
