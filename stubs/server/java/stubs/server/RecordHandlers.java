// Stand-in for the app's backend: a patient's case records, their pictures, notes and forms, and the patient's project plans.
package stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Case records of a patient, the lines on them, and the visits of the patient's project plans.
 * "courseRecords" holds a doctor's records of one patient (relationId = the doctor-patient id);
 * "recordTexts" the notes on a record (relationId = the record id); "pictures" the pictures and
 * attachments (className, infoId = the record id, or "projectPatientId|stageId", or an entry's id);
 * "courseEntries" the dated entries with a remark and pictures (relationId, relationType). The forms are
 * QuestionHandlers' "quessionPushes" (quesstionId = the questionnaire, "sent" once the patient
 * may see it): typeName "5" are the forms of a record (typeId = the record id), those with a
 * projectId the forms of a project visit (typeId = the stage's id).
 */
public final class RecordHandlers {
	private static final String[] RECORD_KEYS = {"id", "courseDiseaseType", "courseDiseaseTime", "hospitalStartDateStr",
			"hospitalEndDateStr", "hospitalDay", "sickNum", "bedNum", "outHospitalDiagnostic", "diagnosticLevel"};
	private static final String[] PROJECT_KEYS = {"id", "projectName", "projectOwnType", "project_flag",
			"projectLockFlag", "project_code", "project_encoding_flag", "start_date", "shareUserName"};

	private RecordHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/courseDiseaseEntity/courseDiseaseEntityList.do", RecordHandlers::recordList);
		server.handle("/client/courseDiseaseEntity/getCourseDiseaseEntity.do", RecordHandlers::getRecord);
		server.handle("/client/courseDiseaseEntity/save.do", RecordHandlers::saveRecord);
		server.handle("/client/courseDiseaseEntity/update.do", RecordHandlers::updateRecord);
		server.handle("/client/courseDiseaseEntity/delete.do", RecordHandlers::deleteRecord);
		server.handle("/client/doctorPatient/updateCourseDisease.do", RecordHandlers::updateCourseDisease);
		server.handle("/client/courseDisease/saveText.do", RecordHandlers::saveText);
		server.handle("/client/courseDisease/deleteText.do", RecordHandlers::deleteText);
		server.handle("/client/trade_leads_pic/uploadCourse.do", RecordHandlers::upload);
		server.handle("/client/trade_leads_pic/uploadProjectPlanAtt.do", RecordHandlers::upload);
		server.handle("/client/trade_leads_pic/uploadProjectCourseAtt.do", RecordHandlers::upload);
		server.handle("/client/trade_leads_pic/getProjectPlanAttList.do", RecordHandlers::attachments);
		server.handle("/client/trade_leads_pic/getCourseFileByInfoId.do", RecordHandlers::attachments);
		server.handle("/client/trade_leads_pic/deleteFile.do", RecordHandlers::deleteFile);
		server.handle("/client/trade_leads_pic/renameTrade.do", RecordHandlers::rename);
		server.handle("/client/trade_leads_pic/updateProjectCourseAtt.do", RecordHandlers::updateAttachments);
		server.handle("/client/courseDisease/list.do", RecordHandlers::entryList);
		server.handle("/client/courseDisease/save.do", RecordHandlers::saveEntry);
		server.handle("/client/courseDisease/delete.do", RecordHandlers::deleteEntry);
		server.handle("/client/masterQuession/listByDoctor.do", RecordHandlers::questionnaires);
		server.handle("/client/quessionPush/saveQuessionByCourseDisease.do", RecordHandlers::pushToRecord);
		server.handle("/client/quessionPush/pushQuesstionByPatientId.do", RecordHandlers::send);
		server.handle("/client/quessionPush/delete.do", RecordHandlers::deletePushes);
		server.handle("/client/quessionPush/listExistTask.do", RecordHandlers::visitForms);
		server.handle("/client/quessionPush/listExistTaskByCourse.do", RecordHandlers::courseForms);
		server.handle("/client/project/getListProjectV25.do", RecordHandlers::patientProjects);
		server.handle("/client/projectPlan/getPatientProjectPlanList.do", RecordHandlers::patientPlans);
		server.handle("/client/project/getUnBindProjectByPatientId.do", RecordHandlers::unboundProjects);
		server.handle("/client/project/getListProjectByDoctorId.do", RecordHandlers::doctorProjects);
		server.handle("/client/projectPatient/getMaxPatientSerialNumber.do", RecordHandlers::serialNumber);
	}

	/** Removes the records of the table whose id is one of ids; true when any was there. */
	private static boolean remove(Store store, String table, List<String> ids) {
		return store.table(table).removeIf(record -> ids.contains(record.getString("id")));
	}

	/** A form sent to a patient, as a line of a list: its id is the push's id under both names. */
	private static JSONObject formLine(Store store, JSONObject push) {
		JSONObject quession = questionnaire(store, push.getString("quesstionId"));
		JSONObject line = Answers.pick(push, "id", "typeId", "executeStage", "gatherDate");
		line.put("quesstionId", push.getString("id"));
		line.put("quesstionName", quession == null ? "" : quession.getString("quesstionName"));
		line.put("url", "/quession/quessionPage/quesstionDetailDoctor4App.html?pushId=" + push.getString("id"));
		line.put("type", "2");
		line.put("newFlag", store.find("quessionAnswers", "pushId", push.getString("id")) != null);
		line.put("visibleAble", push.getBooleanValue("sent"));
		line.put("createDateStr", push.getString("createDate"));
		line.put("modifyDateStr", push.getString("createDate"));
		return line;
	}

	/** A record as the app reads it: its fields, pictures and lines (notes, then forms). */
	private static JSONObject recordRow(Store store, JSONObject record) {
		JSONObject row = Answers.pick(record, RECORD_KEYS);
		List<JSONObject> images = new ArrayList<JSONObject>();
		for (JSONObject picture : store.findAll("pictures", "infoId", record.getString("id"))) {
			images.add(Answers.pick(picture, "id", "bigImage", "smallImage"));
		}
		row.put("imageMapList", images);
		List<JSONObject> lines = new ArrayList<JSONObject>();
		for (JSONObject text : store.findAll("recordTexts", "relationId", record.getString("id"))) {
			JSONObject line = new JSONObject(true);
			line.put("id", text.getString("id"));
			line.put("quesstionId", text.getString("id"));
			line.put("quesstionName", text.getString("remark"));
			line.put("type", "1");
			lines.add(line);
		}
		for (JSONObject push : store.findAll("quessionPushes", "typeId", record.getString("id"))) {
			if ("5".equals(push.getString("typeName"))) {
				lines.add(formLine(store, push));
			}
		}
		row.put("masterQuessionMapList", lines);
		return row;
	}

	/** The records of one doctor-patient relation, newest first, one page from offset start. */
	static Object recordList(Request r) {
		Store store = r.store();
		List<JSONObject> records = store.findAll("courseRecords", "relationId", r.param("relationId"));
		Collections.reverse(records);
		Answers.newestFirst(records, "createDate");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject record : records) {
			rows.add(recordRow(store, record));
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	static Object getRecord(Request r) {
		JSONObject record = r.store().find("courseRecords", "id", r.param("id"));
		return record == null ? Answers.fail("病程不存在") : recordRow(r.store(), record);
	}

	private static void copyFields(Request r, JSONObject record) {
		for (String key : RECORD_KEYS) {
			if (!"id".equals(key)) {
				record.put(key, r.param(key));
			}
		}
	}

	/** A new record of a doctor-patient relation; map.id is its id. */
	static Object saveRecord(Request r) {
		if (r.store().find("doctorPatients", "id", r.param("relationId")) == null) {
			return Answers.fail("患者不存在");
		}
		JSONObject record = new JSONObject(true);
		record.put("id", Store.newId());
		record.put("relationId", r.param("relationId"));
		record.put("relationType", r.param("relationType"));
		copyFields(r, record);
		record.put("createDate", Store.now());
		r.store().add("courseRecords", record);
		JSONObject answer = Answers.ok("保存成功");
		JSONObject map = new JSONObject(true);
		map.put("id", record.getString("id"));
		answer.put("map", map);
		return answer;
	}

	/** Changes a record's fields; the app sends the record's id under "id". */
	static Object updateRecord(Request r) {
		JSONObject record = r.store().find("courseRecords", "id", r.param("id"));
		if (record == null) {
			return Answers.fail("病程不存在");
		}
		copyFields(r, record);
		return Answers.ok("修改成功");
	}

	/** Deletes a record with its notes, pictures and forms. */
	static Object deleteRecord(Request r) {
		Store store = r.store();
		String id = r.param("id");
		if (!remove(store, "courseRecords", Arrays.asList(id))) {
			return Answers.fail("病程不存在");
		}
		store.table("recordTexts").removeIf(text -> id.equals(text.getString("relationId")));
		store.table("pictures").removeIf(picture -> id.equals(picture.getString("infoId")));
		store.table("quessionPushes").removeIf(push -> "5".equals(push.getString("typeName"))
				&& id.equals(push.getString("typeId")));
		return Answers.ok("删除成功");
	}

	/** The condition (baseIllness) and diagnosis (diagnose) of a doctor-patient relation. */
	static Object updateCourseDisease(Request r) {
		JSONObject relation = r.store().find("doctorPatients", "id", r.param("id"));
		if (relation == null) {
			return Answers.fail("患者不存在");
		}
		relation.put("diagnose", r.param("diagnose"));
		relation.put("baseIllness", r.param("baseIllness"));
		return Answers.ok("修改成功");
	}

	/** A note on a record: a new one when id is empty, else the note of that id changes. */
	static Object saveText(Request r) {
		Store store = r.store();
		if (r.param("id").isEmpty()) {
			if (store.find("courseRecords", "id", r.param("relationId")) == null) {
				return Answers.fail("病程不存在");
			}
			JSONObject text = new JSONObject(true);
			text.put("id", Store.newId());
			text.put("relationId", r.param("relationId"));
			text.put("remark", r.param("remark"));
			store.add("recordTexts", text);
			return Answers.ok("保存成功");
		}
		JSONObject text = store.find("recordTexts", "id", r.param("id"));
		if (text == null) {
			return Answers.fail("文本不存在");
		}
		text.put("remark", r.param("remark"));
		return Answers.ok("修改成功");
	}

	static Object deleteText(Request r) {
		return remove(r.store(), "recordTexts", Arrays.asList(r.param("id"))) ? Answers.ok("删除成功")
				: Answers.fail("文本不存在");
	}

	/** A picture of a record or an attachment of a project visit: map.pic is the stored picture. */
	static Object upload(Request r) {
		if (r.param("data").isEmpty()) {
			return Answers.fail("上传失败");
		}
		JSONObject picture = new JSONObject(true);
		String id = Store.newId();
		String path = "/upload/" + id + "." + r.param("suffix");
		picture.put("id", id);
		picture.put("className", r.param("className"));
		picture.put("infoId", r.param("infoId"));
		picture.put("bigImage", path);
		picture.put("smallImage", path);
		picture.put("remark", r.param("name"));
		r.store().add("pictures", picture);
		r.store().keep(r.param("data"), path);
		JSONObject answer = Answers.ok("上传成功");
		JSONObject map = new JSONObject(true);
		map.put("pic", Answers.pick(picture, "id", "bigImage", "smallImage", "remark"));
		answer.put("map", map);
		return answer;
	}

	/** The attachments stored under infoId, oldest first, as a bare array. */
	static Object attachments(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject picture : r.store().findAll("pictures", "infoId", r.param("infoId"))) {
			JSONObject row = Answers.pick(picture, "bigImage", "smallImage", "remark");
			row.put("picId", picture.getString("id"));
			found.add(row);
		}
		return found;
	}

	static Object deleteFile(Request r) {
		return remove(r.store(), "pictures", Answers.ids(r.param("id"))) ? Answers.ok("删除成功") : Answers.fail("附件不存在");
	}

	static Object rename(Request r) {
		JSONObject picture = r.store().find("pictures", "id", r.param("id"));
		if (picture == null) {
			return Answers.fail("附件不存在");
		}
		picture.put("remark", r.param("remark"));
		return Answers.ok("修改成功");
	}

	/** Set to "0" or empty, a filter lets every value pass. */
	private static boolean passes(String filter, String value) {
		return filter.isEmpty() || "0".equals(filter) || filter.equals(value);
	}

	/** Files uploaded before (picIdString, the ids as a JSON array or "a,b") under infoId, with the remark. */
	static Object updateAttachments(Request r) {
		List<JSONObject> pictures = new ArrayList<JSONObject>();
		for (String id : Answers.ids(r.param("picIdString").replaceAll("[\\[\\]\"]", ""))) {
			JSONObject picture = r.store().find("pictures", "id", id);
			if (picture == null) {
				return Answers.fail("附件不存在");
			}
			pictures.add(picture);
		}
		for (JSONObject picture : pictures) {
			picture.put("infoId", r.param("infoId"));
			picture.put("remark", r.param("remark"));
		}
		return Answers.ok("保存成功");
	}

	/** The entries of relationId, newest first, each with its pictures (picMap), one page. */
	static Object entryList(Request r) {
		Store store = r.store();
		List<JSONObject> entries = store.findAll("courseEntries", "relationId", r.param("relationId"));
		Collections.reverse(entries);
		Answers.newestFirst(entries, "courseDiseaseTime");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject entry : entries) {
			JSONObject row = Answers.pick(entry, "id", "courseDiseaseTime", "courseDiseaseType", "relationId", "remark");
			List<JSONObject> pictures = new ArrayList<JSONObject>();
			for (JSONObject picture : store.findAll("pictures", "infoId", entry.getString("id"))) {
				JSONObject pic = Answers.pick(picture, "bigImage", "smallImage");
				pic.put("picId", picture.getString("id"));
				pictures.add(pic);
			}
			row.put("picMap", pictures);
			rows.add(row);
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** A new entry when id is empty, else the entry of that id; the pictures of picIdString become its own. */
	static Object saveEntry(Request r) {
		Store store = r.store();
		JSONObject entry = r.param("id").isEmpty() ? null : store.find("courseEntries", "id", r.param("id"));
		if (entry == null && !r.param("id").isEmpty()) {
			return Answers.fail("病程不存在");
		}
		if (entry == null) {
			entry = new JSONObject(true);
			entry.put("id", Store.newId());
			store.add("courseEntries", entry);
		}
		for (String key : new String[] {"relationId", "relationType", "courseDiseaseTime", "courseDiseaseType",
				"remark"}) {
			entry.put(key, r.param(key));
		}
		for (String id : Answers.ids(r.param("picIdString"))) {
			JSONObject picture = store.find("pictures", "id", id);
			if (picture != null) {
				picture.put("infoId", entry.getString("id"));
			}
		}
		JSONObject answer = Answers.ok("保存成功");
		JSONObject map = new JSONObject(true);
		map.put("id", entry.getString("id"));
		answer.put("map", map);
		return answer;
	}

	/** Deletes an entry with its pictures. */
	static Object deleteEntry(Request r) {
		String id = r.param("id");
		if (!remove(r.store(), "courseEntries", Arrays.asList(id))) {
			return Answers.fail("病程不存在");
		}
		r.store().table("pictures").removeIf(picture -> id.equals(picture.getString("infoId")));
		return Answers.ok("删除成功");
	}

	/** The questionnaire of that id: a system one, or a doctor's own. */
	private static JSONObject questionnaire(Store store, String id) {
		JSONObject found = store.find("systemQuessions", "id", id);
		return found != null ? found : store.find("myQuessions", "id", id);
	}

	/**
	 * The questionnaires a doctor (userId) can attach: the system ones and the doctor's own, whose
	 * name holds quessionName, in the category quessionFirstTypeId / quessionSecondTypeId.
	 */
	static Object questionnaires(Request r) {
		Store store = r.store();
		JSONObject doctor = store.find("doctors", "userId", r.param("userId"));
		List<JSONObject> all = new ArrayList<JSONObject>(store.table("systemQuessions"));
		if (doctor != null) {
			all.addAll(store.findAll("myQuessions", "doctorId", doctor.getString("id")));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject quession : all) {
			if (quession.getString("quesstionName").contains(r.param("quessionName").trim())
					&& passes(r.param("quessionFirstTypeId"), quession.getString("quessionTagId"))
					&& passes(r.param("quessionSecondTypeId"), quession.getString("quessionTypeId"))) {
				rows.add(Answers.pick(quession, "id", "quesstionName", "url", "instruction", "sendNum"));
			}
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/**
	 * Attaches questionnaires (quesstionIds "a,b") to a record (typeId), sent to the patient at once
	 * when visibleAble is "true".
	 */
	static Object pushToRecord(Request r) {
		Store store = r.store();
		if (store.find("courseRecords", "id", r.param("typeId")) == null) {
			return Answers.fail("病程不存在");
		}
		List<JSONObject> quessions = new ArrayList<JSONObject>();
		for (String id : Answers.ids(r.param("quesstionIds"))) {
			JSONObject quession = questionnaire(store, id);
			if (quession == null) {
				return Answers.fail("表单不存在");
			}
			quessions.add(quession);
		}
		for (JSONObject quession : quessions) {
			JSONObject push = new JSONObject(true);
			push.put("id", Store.newId());
			push.put("doctorId", r.param("doctorId"));
			push.put("patientId", r.param("patientId"));
			push.put("quesstionId", quession.getString("id"));
			push.put("kind", store.find("myQuessions", "id", quession.getString("id")) != null ? "1" : "0");
			push.put("createDate", Store.now());
			push.put("doctorRead", false);
			for (String key : new String[] {"userId", "pushType", "visibleAble", "typeId", "typeName", "executeStage",
					"gatherDate"}) {
				push.put(key, r.param(key));
			}
			push.put("projectId", "");
			push.put("sent", "true".equals(r.param("visibleAble")));
			store.add("quessionPushes", push);
		}
		return Answers.ok("添加成功");
	}

	/** Sends the patient's forms (pushIds "a,b") to the patient. */
	static Object send(Request r) {
		List<JSONObject> pushes = new ArrayList<JSONObject>();
		for (String id : Answers.ids(r.param("pushIds"))) {
			JSONObject push = r.store().find("quessionPushes", "id", id);
			if (push == null || !r.param("patientId").equals(push.getString("patientId"))) {
				return Answers.fail("表单不存在");
			}
			pushes.add(push);
		}
		for (JSONObject push : pushes) {
			push.put("visibleAble", "true");
			push.put("sent", true);
		}
		return Answers.ok("发送成功");
	}

	static Object deletePushes(Request r) {
		return remove(r.store(), "quessionPushes", Answers.ids(r.param("ids"))) ? Answers.ok("删除成功")
				: Answers.fail("表单不存在");
	}

	/** The forms of a project's patient, oldest first, that pass the test, one page. */
	private static Object projectForms(Request r, java.util.function.Predicate<JSONObject> test) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject push : r.store().findAll("quessionPushes", "patientId", r.param("patientId"))) {
			if (r.param("projectId").equals(push.getString("projectId")) && test.test(push)) {
				rows.add(formLine(r.store(), push));
			}
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** The forms of one visit (planId = the stage's id) of a patient in a project. */
	static Object visitForms(Request r) {
		return projectForms(r, push -> r.param("planId").equals(push.getString("typeId")));
	}

	/** The forms of a project without stages, of one visit (gatherDate, executeStage). */
	static Object courseForms(Request r) {
		return projectForms(r, push -> r.param("gatherDate").equals(push.getString("gatherDate"))
				&& r.param("executeStage").equals(push.getString("executeStage")));
	}

	/** Whether the project has stages: then its visits are planned. */
	private static boolean hasPlan(Store store, String projectId) {
		return !store.findAll("projectStages", "projectId", projectId).isEmpty();
	}

	/**
	 * A patient's visits in one project: the planned ones (projectPlans) of a project with stages;
	 * of one without, one visit per day and stage that forms were added for.
	 */
	private static List<JSONObject> visits(Store store, JSONObject projectPatient) {
		List<JSONObject> visits = new ArrayList<JSONObject>();
		if (hasPlan(store, projectPatient.getString("projectId"))) {
			for (JSONObject plan : store.findAll("projectPlans", "projectPatientId", projectPatient.getString("id"))) {
				JSONObject stage = store.find("projectStages", "id", plan.getString("projectMainId"));
				JSONObject visit = Answers.pick(plan, "projectMainId", "cycleMark", "executeDate", "followUpDate",
						"continueDateNum", "cycleDateNum");
				visit.put("projectName", plan.getString("planName"));
				visit.put("planType", "1");
				visit.put("startDateNum", (stage == null ? plan : stage).getString("startDateNum"));
				visit.put("executeTime", "");
				visits.add(visit);
			}
			return withLeaving(store, projectPatient, visits);
		}
		Map<String, JSONObject> byDay = new LinkedHashMap<String, JSONObject>();
		for (JSONObject push : store.findAll("quessionPushes", "patientId", projectPatient.getString("patientId"))) {
			if (projectPatient.getString("projectId").equals(push.getString("projectId"))) {
				JSONObject visit = new JSONObject(true);
				visit.put("projectMainId", "");
				visit.put("projectName", push.getString("executeStage"));
				visit.put("executeDate", push.getString("gatherDate"));
				visit.put("planType", "1");
				visit.put("cycleMark", "0");
				byDay.put(push.getString("gatherDate") + "|" + push.getString("executeStage"), visit);
			}
		}
		visits.addAll(byDay.values());
		return withLeaving(store, projectPatient, visits);
	}

	/** The visits and, for a patient who left the project, last the row (planType "2") that opens why and when. */
	private static List<JSONObject> withLeaving(Store store, JSONObject projectPatient, List<JSONObject> visits) {
		JSONObject finish = store.find("projectPatientFinishes", "projectPatientId", projectPatient.getString("id"));
		if (finish != null) {
			JSONObject visit = new JSONObject(true);
			visit.put("projectMainId", "");
			visit.put("projectName", "结案信息");
			visit.put("executeDate", finish.getString("finishDate"));
			visit.put("planType", "2");
			visit.put("cycleMark", "0");
			visits.add(visit);
		}
		return visits;
	}

	/** The projects a patient was taken into by this doctor, with their visits, one page. */
	static Object patientProjects(Request r) {
		Store store = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject projectPatient : store.findAll("projectPatients", "patientId", r.param("patientId"))) {
			JSONObject project = store.find("projects", "id", projectPatient.getString("projectId"));
			if (project == null || !r.param("doctorId").equals(projectPatient.getString("doctorId"))) {
				continue;
			}
			JSONObject planMain = store.find("projectPlanMains", "id", projectPatient.getString("projectPlanMainId"));
			JSONObject row = new JSONObject(true);
			row.put("projectId", project.getString("id"));
			row.put("projectName", project.getString("projectName"));
			row.put("projectPatientId", projectPatient.getString("id"));
			row.put("joinProjectDate", projectPatient.getString("joinProjectDate"));
			row.put("modifyDate", projectPatient.getString("joinProjectDate") + " 00:00:00");
			row.put("planMainName", planMain == null ? "" : planMain.getString("planMainName"));
			row.put("havePlanFlag", hasPlan(store, project.getString("id")) ? "1" : "0");
			row.put("plans", visits(store, projectPatient));
			rows.add(row);
		}
		JSONObject map = new JSONObject(true);
		map.put("projectList", Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows"));
		JSONObject answer = Answers.ok("");
		answer.put("map", map);
		return answer;
	}

	/** The visits of one patient in one project, as a bare array. */
	static Object patientPlans(Request r) {
		JSONObject projectPatient = r.store().find("projectPatients", "id", r.param("projectPatientId"));
		if (projectPatient == null || !r.param("patientId").equals(projectPatient.getString("patientId"))) {
			return new JSONArray();
		}
		return visits(r.store(), projectPatient);
	}

	private static JSONObject projectRow(JSONObject project) {
		JSONObject row = Answers.pick(project, PROJECT_KEYS);
		row.put("projectLockFlag", project.getBooleanValue("projectLockFlag"));
		row.put("project_encoding_flag", project.getBooleanValue("project_encoding_flag"));
		return row;
	}

	/** The doctor's projects that the patient is not in, as a bare array. */
	static Object unboundProjects(Request r) {
		Store store = r.store();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject project : ResearchHandlers.projectsOf(store, r.param("doctorId"))) {
			boolean bound = false;
			for (JSONObject joined : store.findAll("projectPatients", "patientId", r.param("patientId"))) {
				bound |= project.getString("id").equals(joined.getString("projectId"));
			}
			if (!bound) {
				found.add(projectRow(project));
			}
		}
		return found;
	}

	/** The doctor's projects, as a bare array. */
	static Object doctorProjects(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject project : ResearchHandlers.projectsOf(r.store(), r.param("doctorId"))) {
			found.add(projectRow(project));
		}
		return found;
	}

	/**
	 * How the next patient of a project is numbered: the project's code, the doctor's hospital as
	 * the center code, the next serial number (three digits) and the project's cohorts.
	 */
	static Object serialNumber(Request r) {
		Store store = r.store();
		JSONObject project = store.find("projects", "id", r.param("projectId"));
		if (project == null) {
			return Answers.fail("项目不存在");
		}
		JSONObject doctor = store.find("doctors", "id", r.param("doctorId"));
		JSONObject answer = new JSONObject(true);
		answer.put("patientSerialNum",
				String.format("%03d", store.findAll("projectPatients", "projectId", project.getString("id")).size() + 1));
		answer.put("groupNumber", doctor == null ? "" : doctor.getString("hospitalId"));
		answer.put("projectCode", project.getString("project_code"));
		answer.put("projectFlag", "true".equals(project.getString("project_flag")));
		answer.put("projectEncodingFlag", project.getBooleanValue("project_encoding_flag"));
		answer.put("projectPlanMainFlag", project.getBooleanValue("projectPlanMainFlag"));
		answer.put("projectAuthorizeFlag", project.getBooleanValue("projectAuthorizeFlag"));
		List<JSONObject> planMains = new ArrayList<JSONObject>();
		for (JSONObject planMain : store.findAll("projectPlanMains", "projectId", project.getString("id"))) {
			planMains.add(Answers.pick(planMain, "id", "planMainName", "planMainCode"));
		}
		answer.put("projectPlanMainList", planMains);
		return answer;
	}
}
