// Stand-in for the app's backend: questionnaires, their sending and follow-up plans.
package stubs.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Library and own questionnaires, what was sent to whom, and follow-up plans.
 * <p>
 * Seeded: the catalogue ("quessionTags", "quessionTypes"), the library ("systemQuessions"), the
 * doctors' own questionnaires made on the web ("myQuessions"), the forms of each project
 * ("projectQuessions"), the departments' follow-up plans ("followUpPlans") and their stages
 * ("followUpPlanStages": followUpPlanId, stageName, days after the base date, consists[]).
 * Made here: "quessionPushes" (one questionnaire sent to one patient: id, doctorId, patientId,
 * quesstionId, kind "0" library / "1" own, createDate, doctorRead, and what a project form was
 * added with), "myFollowUpPlans" (a department plan a doctor took as his own) and
 * "patientFollowUpPlans" (one of those put on a patient from a base date). A patient's answers
 * ("quessionAnswers": pushId, patientId, quesstionId, answerDate) come from the patients' app.
 */
public final class QuestionHandlers {
	private static final int PAGE_SIZE = 10;
	private static final String PAGE_OF_PUSH = "/quession/quessionPage/quesstionDetailDoctor4App.html?pushId=";

	private QuestionHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/quessionType/list.do", QuestionHandlers::typeList);
		server.handle("/client/masterQuession/getAllQuessionBySystem.do", QuestionHandlers::systemList);
		server.handle("/client/masterQuession/getMyQuession.do", QuestionHandlers::myList);
		server.handle("/client/quessionPush/save.do", QuestionHandlers::send);
		server.handle("/client/quessionPush/listExistByProject.do", QuestionHandlers::projectForms);
		server.handle("/client/quessionPush/saveQuessionByPatient.do", QuestionHandlers::addForms);
		server.handle("/client/quessionList/listByDoctor.do", QuestionHandlers::sentList);
		server.handle("/client/quessionList/getSingleByDoctor.do", QuestionHandlers::sentOne);
		server.handle("/client/followUpPlan/deptList.do", QuestionHandlers::deptPlans);
		server.handle("/client/followUpPlan/myList.do", QuestionHandlers::myPlans);
		server.handle("/client/followUpPlan/patientList.do", QuestionHandlers::patientPlans);
		server.handle("/client/followUpPlan/getFollowUpPlan.do", QuestionHandlers::plan);
		server.handle("/client/followUpPlan/getFollowUpPlanStageList.do", QuestionHandlers::schedule);
		server.handle("/client/followUpPlan/save.do", QuestionHandlers::adopt);
		server.handle("/client/followUpPlan/savePatient.do", QuestionHandlers::putOnPatient);
	}

	/** Set to "0" or empty, a filter lets every value pass. */
	private static boolean passes(String filter, String value) {
		return filter.isEmpty() || "0".equals(filter) || filter.equals(value);
	}

	/** The doctor's own questionnaire or the library's of that id, or null. */
	private static JSONObject question(Store store, String id) {
		JSONObject question = store.find("myQuessions", "id", id);
		return question != null ? question : store.find("systemQuessions", "id", id);
	}

	/** A questionnaire as the lists show it; sendNum counts the times it was sent here too. */
	private static JSONObject questionRow(Store store, JSONObject question) {
		JSONObject row = Answers.pick(question, "id", "url", "quesstionName", "instruction");
		int sent = question.getIntValue("sendNum") + store.findAll("quessionPushes", "quesstionId",
				question.getString("id")).size();
		row.put("sendNum", String.valueOf(sent));
		return row;
	}

	/** The catalogue: each tag with its types, when the date the app holds is not the current one. */
	static Object typeList(Request r) {
		Store store = r.store();
		JSONObject version = store.find("commonVersions", "type", "quessionType");
		String date = version == null ? "" : version.getString("date");
		JSONObject answer = new JSONObject(true);
		answer.put("quessionTypeDate", date);
		if (!date.equals(r.param("quessionTypeDate"))) {
			List<JSONObject> tags = new ArrayList<JSONObject>();
			for (JSONObject tag : store.table("quessionTags")) {
				JSONObject row = Answers.pick(tag, "quessionTagId", "quessionTagName");
				List<JSONObject> types = new ArrayList<JSONObject>();
				for (JSONObject type : store.findAll("quessionTypes", "quessionTagId", tag.getString("quessionTagId"))) {
					types.add(Answers.pick(type, "quessionTypeId", "quessionTagId", "quessionTypeName"));
				}
				row.put("quessionTypeList", types);
				tags.add(row);
			}
			answer.put("quessionTypes", tags);
		}
		return answer;
	}

	/** One page (pageNumber from 0) of the library, by tag (questionTagId), type and name text (seachValue). */
	static Object systemList(Request r) {
		Store store = r.store();
		String text = r.param("seachValue").trim();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject question : store.table("systemQuessions")) {
			if (passes(r.param("questionTagId"), question.getString("quessionTagId"))
					&& passes(r.param("quessionTypeId"), question.getString("quessionTypeId"))
					&& question.getString("quesstionName").contains(text)) {
				rows.add(questionRow(store, question));
			}
		}
		return Paging.page(rows, r.intParam("pageNumber", 0) * PAGE_SIZE, PAGE_SIZE, "systemQuessions");
	}

	/** One page (pageNumber from 0) of the doctor's own questionnaires. */
	static Object myList(Request r) {
		Store store = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject question : store.findAll("myQuessions", "doctorId", r.param("doctorId"))) {
			rows.add(questionRow(store, question));
		}
		return Paging.page(rows, r.intParam("pageNumber", 0) * PAGE_SIZE, PAGE_SIZE, "myquessions");
	}

	private static JSONObject push(Store store, String doctorId, String patientId, String questionId) {
		JSONObject push = new JSONObject(true);
		push.put("id", Store.newId());
		push.put("doctorId", doctorId);
		push.put("patientId", patientId);
		push.put("quesstionId", questionId);
		push.put("kind", store.find("myQuessions", "id", questionId) != null ? "1" : "0");
		push.put("createDate", Store.now());
		push.put("doctorRead", false);
		return store.add("quessionPushes", push);
	}

	/** Sends a questionnaire (quesstionId) to the doctor's patients: those of patientIds "a,b", or all with label tagId. */
	static Object send(Request r) {
		Store store = r.store();
		String doctorId = r.param("doctorId");
		if (question(store, r.param("quesstionId")) == null) {
			return Answers.fail("问卷不存在");
		}
		List<String> patientIds = new ArrayList<String>();
		if (r.has("tagId")) {
			for (JSONObject relation : store.findAll("doctorPatients", "doctorId", doctorId)) {
				String tagIds = relation.getString("tagIds");
				if (!"0".equals(relation.getString("flag")) && tagIds != null && Answers.ids(tagIds).contains(r.param("tagId"))) {
					patientIds.add(relation.getString("patientId"));
				}
			}
			if (patientIds.isEmpty()) {
				return Answers.fail("该标签下没有患者");
			}
		} else {
			for (String patientId : Answers.ids(r.param("patientIds"))) {
				if (PatientHandlers.relation(store, doctorId, patientId) == null) {
					return Answers.fail("患者不存在");
				}
				patientIds.add(patientId);
			}
			if (patientIds.isEmpty()) {
				return Answers.fail("请选择患者");
			}
		}
		for (String patientId : patientIds) {
			push(store, doctorId, patientId, r.param("quesstionId")).put("sent", true);
		}
		return Answers.ok("已发送给" + patientIds.size() + "位患者");
	}

	/** One page (start, pageSize) of a project's forms, by name (quessionName). */
	static Object projectForms(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject form : r.store().findAll("projectQuessions", "projectId", r.param("projectId"))) {
			if (form.getString("quesstionName").contains(r.param("quessionName").trim())) {
				rows.add(Answers.pick(form, "quessionId", "quesstionName"));
			}
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", PAGE_SIZE), "rows");
	}

	/** Adds forms (quesstionIds "a,b") to a patient's plan, with the stage and date; sent to the patient when visibleAble is "true". */
	static Object addForms(Request r) {
		Store store = r.store();
		if (store.find("patients", "patientId", r.param("patientId")) == null) {
			return Answers.fail("患者不存在");
		}
		List<String> questionIds = Answers.ids(r.param("quesstionIds"));
		if (questionIds.isEmpty()) {
			return Answers.fail("请选择表单");
		}
		for (String questionId : questionIds) {
			if (question(store, questionId) == null) {
				return Answers.fail("表单不存在");
			}
		}
		for (String questionId : questionIds) {
			JSONObject push = push(store, r.param("doctorId"), r.param("patientId"), questionId);
			for (String key : new String[] {"userId", "pushType", "visibleAble", "typeId", "typeName", "executeStage",
					"gatherDate", "projectId"}) {
				push.put(key, r.param(key));
			}
			push.put("sent", "true".equals(r.param("visibleAble")));
		}
		return Answers.ok("添加成功");
	}

	private static boolean answered(Store store, JSONObject push) {
		return store.find("quessionAnswers", "pushId", push.getString("id")) != null;
	}

	/** A sent questionnaire as the doctor's list shows it. */
	private static JSONObject sentRow(Store store, JSONObject push) {
		JSONObject question = question(store, push.getString("quesstionId"));
		JSONObject patient = store.find("patients", "patientId", push.getString("patientId"));
		JSONObject answer = store.find("quessionAnswers", "pushId", push.getString("id"));
		JSONObject row = new JSONObject(true);
		row.put("id", push.getString("id"));
		row.put("url", PAGE_OF_PUSH + push.getString("id"));
		row.put("quesstionName", question.getString("quesstionName"));
		row.put("instruction", question.getString("instruction"));
		row.put("patientName", patient == null ? "" : patient.getString("patientName"));
		row.put("modifyDate", answer == null ? push.getString("createDate") : answer.getString("answerDate"));
		row.put("typeId", push.getString("kind"));
		row.put("newFlag", answer != null);
		row.put("doctorreadEnable", answer != null && !push.getBooleanValue("doctorRead"));
		return row;
	}

	/** One page (pageNumber from 0) of what the doctor sent, newest first, as a bare array. */
	static Object sentList(Request r) {
		Store store = r.store();
		List<JSONObject> pushes = new ArrayList<JSONObject>();
		for (JSONObject push : store.findAll("quessionPushes", "doctorId", r.param("doctorId"))) {
			if (push.getBooleanValue("sent")) {
				pushes.add(push);
			}
		}
		Collections.reverse(pushes);
		Answers.newestFirst(pushes, "createDate");
		int from = Math.min(r.intParam("pageNumber", 0) * PAGE_SIZE, pushes.size());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject push : pushes.subList(from, Math.min(from + PAGE_SIZE, pushes.size()))) {
			rows.add(sentRow(store, push));
		}
		return rows;
	}

	/** One sent questionnaire (pushId), as the doctor comes back from its page: an answer counts as read by him. */
	static Object sentOne(Request r) {
		Store store = r.store();
		JSONObject push = store.find("quessionPushes", "id", r.param("pushId"));
		if (push == null) {
			return Answers.fail("问卷不存在");
		}
		if (answered(store, push)) {
			push.put("doctorRead", true);
		}
		return Answers.pick(sentRow(store, push), "id", "instruction", "quesstionName", "newFlag", "doctorreadEnable");
	}

	/** One page (start, pageSize) of a department's plans; beUse "1" for those the doctor took as his own. */
	static Object deptPlans(Request r) {
		Store store = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject plan : store.findAll("followUpPlans", "deptId", r.param("deptId"))) {
			JSONObject row = Answers.pick(plan, "id", "name", "deptName");
			row.put("beUse", mine(store, r.param("doctorId"), plan.getString("id")) == null ? "0" : "1");
			rows.add(row);
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", PAGE_SIZE), "rows");
	}

	/** The doctor's own copy of a department plan, or null. */
	private static JSONObject mine(Store store, String doctorId, String planId) {
		for (JSONObject own : store.findAll("myFollowUpPlans", "doctorId", doctorId)) {
			if (planId.equals(own.getString("followUpPlanId"))) {
				return own;
			}
		}
		return null;
	}

	/** One page (start, pageSize) of the doctor's own plans: id of his copy, followUpPlanId of the department plan. */
	static Object myPlans(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject own : r.store().findAll("myFollowUpPlans", "doctorId", r.param("doctorId"))) {
			rows.add(Answers.pick(own, "id", "name", "followUpPlanId"));
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", PAGE_SIZE), "rows");
	}

	/** One page (start, pageSize) of the plans put on a patient. */
	static Object patientPlans(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject put : r.store().findAll("patientFollowUpPlans", "patientId", r.param("patientId"))) {
			rows.add(Answers.pick(put, "id", "name", "joinDate", "followUpPlanId", "patientFlag"));
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", PAGE_SIZE), "rows");
	}

	/**
	 * The stages of a department plan, each with its items (consists); from a base date each stage
	 * has its date, and for a patient each form is marked entered (newFlag "1") once he answered it.
	 */
	private static List<JSONObject> stages(Store store, String planId, LocalDate base, String patientId) {
		List<JSONObject> stages = new ArrayList<JSONObject>();
		for (JSONObject stage : store.findAll("followUpPlanStages", "followUpPlanId", planId)) {
			JSONObject row = new JSONObject(true);
			row.put("stageName", stage.getString("stageName"));
			row.put("executeDate", base == null ? "" : base.plusDays(stage.getIntValue("days")).toString());
			List<JSONObject> consists = new ArrayList<JSONObject>();
			JSONArray items = stage.getJSONArray("consists");
			for (int i = 0; i < items.size(); i++) {
				JSONObject item = Answers.pick(items.getJSONObject(i), "consistType", "consistName", "url");
				boolean entered = false;
				for (JSONObject answer : store.findAll("quessionAnswers", "patientId", patientId)) {
					entered |= answer.getString("quesstionId").equals(items.getJSONObject(i).getString("quessionId"));
				}
				item.put("newFlag", entered ? "1" : "0");
				consists.add(item);
			}
			row.put("followUpPlanConsistList", consists);
			stages.add(row);
		}
		return stages;
	}

	/**
	 * A plan with its stages: with a patientId, followUpPlanId is the id of the plan put on that
	 * patient (dated from its base date); without, the id of a department plan.
	 */
	static Object plan(Request r) {
		Store store = r.store();
		String planId = r.param("followUpPlanId");
		LocalDate base = null;
		if (!r.param("patientId").isEmpty()) {
			JSONObject put = store.find("patientFollowUpPlans", "id", planId);
			if (put == null || !r.param("patientId").equals(put.getString("patientId"))) {
				return Answers.fail("方案不存在");
			}
			planId = put.getString("followUpPlanId");
			base = LocalDate.parse(put.getString("joinDate"));
		}
		JSONObject plan = store.find("followUpPlans", "id", planId);
		if (plan == null) {
			return Answers.fail("方案不存在");
		}
		JSONObject head = Answers.pick(plan, "id", "deptName", "supports");
		head.put("joinDate", base == null ? "" : base.toString());
		JSONObject answer = new JSONObject(true);
		answer.put("followUpPlan", head);
		answer.put("followUpPlanStageList", stages(store, planId, base, r.param("patientId")));
		return answer;
	}

	/** The schedule of a department plan (followUpPlanId) from a base date (joinDate): one row per item. */
	static Object schedule(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		LocalDate base;
		try {
			base = LocalDate.parse(r.param("joinDate"));
		} catch (RuntimeException e) {
			return Answers.fail("请选择基准日期");
		}
		for (JSONObject stage : stages(r.store(), r.param("followUpPlanId"), base, "")) {
			JSONArray items = stage.getJSONArray("followUpPlanConsistList");
			for (int i = 0; i < items.size(); i++) {
				JSONObject row = new JSONObject(true);
				row.put("stageName", stage.getString("stageName"));
				row.put("executeDate", stage.getString("executeDate"));
				row.put("executeTypeName", items.getJSONObject(i).getString("consistName"));
				rows.add(row);
			}
		}
		JSONObject answer = new JSONObject(true);
		answer.put("followUpPlanStageList", rows);
		return answer;
	}

	/** The doctor takes a department plan (followUpPlanId) as his own. */
	static Object adopt(Request r) {
		Store store = r.store();
		JSONObject plan = store.find("followUpPlans", "id", r.param("followUpPlanId"));
		if (plan == null) {
			return Answers.fail("方案不存在");
		}
		if (mine(store, r.param("doctorId"), plan.getString("id")) != null) {
			return Answers.fail("已选为我的方案");
		}
		JSONObject own = new JSONObject(true);
		own.put("id", Store.newId());
		own.put("doctorId", r.param("doctorId"));
		own.put("followUpPlanId", plan.getString("id"));
		own.put("name", plan.getString("name"));
		own.put("createDate", Store.now());
		store.add("myFollowUpPlans", own);
		return Answers.ok("已选为我的方案");
	}

	/** Puts one of the doctor's plans (id of his copy) on a patient from a base date (joinDate). */
	static Object putOnPatient(Request r) {
		Store store = r.store();
		JSONObject own = store.find("myFollowUpPlans", "id", r.param("id"));
		if (own == null || !r.param("doctorId").equals(own.getString("doctorId"))) {
			return Answers.fail("方案不存在");
		}
		if (PatientHandlers.relation(store, r.param("doctorId"), r.param("patientId")) == null) {
			return Answers.fail("患者不存在");
		}
		try {
			LocalDate.parse(r.param("joinDate"));
		} catch (RuntimeException e) {
			return Answers.fail("请选择基准日期");
		}
		for (JSONObject put : store.findAll("patientFollowUpPlans", "patientId", r.param("patientId"))) {
			if (own.getString("followUpPlanId").equals(put.getString("followUpPlanId"))) {
				return Answers.fail("该患者已有此方案");
			}
		}
		JSONObject put = new JSONObject(true);
		put.put("id", Store.newId());
		put.put("patientId", r.param("patientId"));
		put.put("doctorId", r.param("doctorId"));
		put.put("myPlanId", own.getString("id"));
		put.put("followUpPlanId", own.getString("followUpPlanId"));
		put.put("name", own.getString("name"));
		put.put("joinDate", r.param("joinDate"));
		put.put("patientFlag", "1");
		store.add("patientFollowUpPlans", put);
		return Answers.ok("方案已添加");
	}
}
