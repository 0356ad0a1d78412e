// Stand-in for the app's backend: difficult cases, open classes, patient teaching and notices.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Difficult cases with their comments, and teaching material (open classes: OpenClassHandlers;
 * notices: AnnouncementHandlers). "intractableCases" holds the cases (id, doctorId, deptId and
 * patientAreaId of the doctor, title, goodEntityIds, caseContent, source, images "12,15",
 * publishStatus "0"/"1", visibleRange "1" platform / "2" department / "3" ward, intractType "0" by
 * hand / "1" from a project patient with patientId, projectId, projectPatientId, havePlanFlag;
 * shareTime, modifyDate); "intractableCaseComments" their comments (intractableCaseId, doctorId,
 * anonymous, cotents, images, createDate); "teachMaterials" the teaching material (id, name, url,
 * content, deptId, doctorId of the doctor whose material it is).
 */
public final class CaseHandlers {
	private CaseHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/intractableCase/listPublicIntractableCase.do", CaseHandlers::listPublic);
		server.handle("/client/intractableCase/listDeptIntractableCase.do", CaseHandlers::listDept);
		server.handle("/client/intractableCase/pageIntractableCase.do", CaseHandlers::listMine);
		server.handle("/client/intractableCase/submit.do", CaseHandlers::submit);
		server.handle("/client/intractableCase/save.do", CaseHandlers::saveFromProject);
		server.handle("/client/intractableCase/detail.do", CaseHandlers::detail);
		server.handle("/client/intractableCase/update.do", CaseHandlers::update);
		server.handle("/client/intractableCaseComment/save.do", CaseHandlers::saveComment);
		server.handle("/client/intractableCaseComment/pageIntractableCaseComment.do", CaseHandlers::pageComments);
		server.handle("/intractableCase/detail.html", CaseHandlers::page);
		server.handle("/share/intractablecaseshare.html", CaseHandlers::sharePage);
		server.handle("/client/teachMaterial/myTeachList.do", CaseHandlers::myTeachList);
		server.handle("/client/teachMaterial/deptList.do", CaseHandlers::deptTeachList);
		server.handle("/teachMaterial/material.html", CaseHandlers::material);
		OpenClassHandlers.register(server);
	}

	/** Cases published to the whole platform; deptId (the subject) keeps those of one department. */
	static Object listPublic(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : r.store().findAll("intractableCases", "publishStatus", "1")) {
			if ("1".equals(c.getString("visibleRange"))
					&& (r.param("deptId").isEmpty() || r.param("deptId").equals(c.getString("deptId")))) {
				found.add(c);
			}
		}
		return page(r, found);
	}

	/** Published cases of the doctor's department, and those shown to the ward of the doctor's ward. */
	static Object listDept(Request r) {
		JSONObject doctor = r.store().find("doctors", "id", r.param("doctorId"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : r.store().findAll("intractableCases", "publishStatus", "1")) {
			boolean ward = "3".equals(c.getString("visibleRange"));
			String key = ward ? "patientAreaId" : "deptId";
			if (doctor != null && doctor.getString(key) != null && doctor.getString(key).equals(c.getString(key))) {
				found.add(c);
			}
		}
		return page(r, found);
	}

	/** The doctor's own cases, published or not. */
	static Object listMine(Request r) {
		return page(r, r.store().findAll("intractableCases", "doctorId", r.param("doctorId")));
	}

	/** Those whose title holds the search, sorted by orderParam, one page of rows as the list reads them. */
	private static JSONObject page(Request r, List<JSONObject> cases) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : cases) {
			if (c.getString("title").contains(r.param("title"))) {
				rows.add(row(r.store(), c));
			}
		}
		String order = r.param("orderParam");
		if ("commentsNum".equals(order)) {
			rows.sort(Comparator.comparingInt((JSONObject row) -> row.getIntValue("commentsNum")).reversed());
		} else {
			Answers.newestFirst(rows, "shareTime".equals(order) ? "shareTime" : "modifyDate");
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	private static JSONObject row(Store store, JSONObject c) {
		JSONObject row = Answers.pick(c, "id", "title", "goodEntityIds", "intractType", "visibleRange", "doctorId",
				"patientId", "projectId", "projectPatientId", "havePlanFlag", "modifyDate");
		row.put("goodEntityNames", entityNames(store, c.getString("goodEntityIds")));
		String shareTime = c.getString("shareTime");
		row.put("shareTime", shareTime == null || shareTime.length() < 10 ? "" : shareTime.substring(0, 10));
		row.put("commentsNum", String.valueOf(store.findAll("intractableCaseComments", "intractableCaseId", c.getString("id")).size()));
		row.put("publishStatus", "1".equals(c.getString("publishStatus")));
		row.put("detailUrl", "/intractableCase/detail.html?id=" + c.getString("id"));
		return row;
	}

	/** The names of the entity tags "e-01,e-02", joined the same way. */
	private static String entityNames(Store store, String ids) {
		StringBuilder names = new StringBuilder();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			JSONObject tag = store.find("entityTags", "id", id);
			if (tag != null) {
				names.append(names.length() == 0 ? "" : ",").append(tag.getString("name"));
			}
		}
		return names.toString();
	}

	/** A new case of the doctor, written by hand: saved ("0") or published ("1") to visibleRange. */
	static Object submit(Request r) {
		JSONObject doctor = r.store().find("doctors", "id", r.param("doctorId"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		JSONObject c = newCase(r, doctor);
		c.put("goodEntityIds", r.param("goodEntityIds"));
		c.put("source", r.param("source"));
		c.put("images", r.param("images"));
		r.store().add("intractableCases", c);
		return Answers.ok("1".equals(c.getString("publishStatus")) ? "发布成功" : "保存成功");
	}

	/** A new published case of the doctor about one of his project patients. */
	static Object saveFromProject(Request r) {
		JSONObject doctor = r.store().find("doctors", "id", r.param("doctorId"));
		JSONObject projectPatient = r.store().find("projectPatients", "id", r.param("projectPatientId"));
		if (doctor == null || projectPatient == null || !r.param("patientId").equals(projectPatient.getString("patientId"))) {
			return Answers.fail("项目患者不存在");
		}
		JSONObject c = newCase(r, doctor);
		c.put("patientId", r.param("patientId"));
		c.put("projectId", r.param("projectId"));
		c.put("projectPatientId", r.param("projectPatientId"));
		String planMainId = projectPatient.getString("projectPlanMainId");
		c.put("havePlanFlag", planMainId == null || planMainId.isEmpty() ? "0" : "1");
		r.store().add("intractableCases", c);
		return Answers.ok("发布成功");
	}

	private static JSONObject newCase(Request r, JSONObject doctor) {
		JSONObject c = new JSONObject(true);
		c.put("id", Store.newId());
		c.put("doctorId", doctor.getString("id"));
		c.put("deptId", doctor.getString("deptId"));
		c.put("patientAreaId", doctor.getString("patientAreaId"));
		c.put("title", r.param("title"));
		c.put("caseContent", r.param("caseContent"));
		c.put("intractType", r.param("intractType"));
		c.put("publishStatus", r.param("publishStatus"));
		c.put("visibleRange", r.param("visibleRange"));
		c.put("modifyDate", Store.now());
		c.put("shareTime", "1".equals(r.param("publishStatus")) ? Store.now() : "");
		return c;
	}

	/** One case as the edit form reads it; its pictures as JSON text under "files". */
	static Object detail(Request r) {
		JSONObject c = r.store().find("intractableCases", "id", r.param("id"));
		if (c == null) {
			return Answers.fail("病例不存在");
		}
		JSONObject answer = Answers.pick(c, "id", "title", "source", "caseContent", "goodEntityIds", "visibleRange");
		answer.put("goodEntityName", entityNames(r.store(), c.getString("goodEntityIds")));
		answer.put("files", pictures(r.store(), c.getString("images")).toJSONString());
		answer.put("publishStatus", "1".equals(c.getString("publishStatus")));
		answer.put("success", "true");
		return answer;
	}

	/** The doctor changes his case; publishing it the first time stamps shareTime. */
	static Object update(Request r) {
		JSONObject c = r.store().find("intractableCases", "id", r.param("id"));
		if (c == null || !r.param("doctorId").equals(c.getString("doctorId"))) {
			return Answers.fail("只能修改本人的病例");
		}
		if ("1".equals(r.param("publishStatus")) && !"1".equals(c.getString("publishStatus"))) {
			c.put("shareTime", Store.now());
		}
		for (String key : new String[] {"title", "goodEntityIds", "caseContent", "source", "images", "publishStatus",
				"visibleRange"}) {
			c.put(key, r.param(key));
		}
		c.put("modifyDate", Store.now());
		return Answers.ok("修改成功");
	}

	/** The pictures of "12,15" from the uploaded ones, as {id, smallImage, bigImage}. */
	static JSONArray pictures(Store store, String ids) {
		JSONArray pictures = new JSONArray();
		for (String id : ids == null ? new String[0] : ids.split(",")) {
			JSONObject picture = store.find("pictures", "id", id);
			if (picture != null) {
				pictures.add(Answers.pick(picture, "id", "smallImage", "bigImage"));
			}
		}
		return pictures;
	}

	/** A doctor comments on a case (the case's page posts it), anonymously when anonymous is "1". */
	static Object saveComment(Request r) {
		if (r.store().find("intractableCases", "id", r.param("intractableCaseId")) == null) {
			return Answers.fail("病例不存在");
		}
		if (r.param("cotents").trim().isEmpty()) {
			return Answers.fail("请输入评论内容");
		}
		JSONObject comment = new JSONObject(true);
		comment.put("id", Store.newId());
		for (String key : new String[] {"intractableCaseId", "doctorId", "anonymous", "cotents", "images"}) {
			comment.put(key, r.param(key));
		}
		comment.put("createDate", Store.now());
		r.store().add("intractableCaseComments", comment);
		return Answers.ok("评论成功");
	}

	/** The comments of a case, oldest first, one page. */
	static Object pageComments(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject comment : comments(r.store(), r.param("intractableCaseId"))) {
			JSONObject doctor = r.store().find("doctors", "id", comment.getString("doctorId"));
			boolean anonymous = "1".equals(comment.getString("anonymous")) || doctor == null;
			JSONObject row = new JSONObject(true);
			row.put("id", comment.getString("id"));
			row.put("userId", anonymous ? "" : doctor.getString("userId"));
			row.put("docName", anonymous ? "匿名" : doctor.getString("familyname"));
			row.put("departName", anonymous ? "" : doctor.getString("deptName"));
			row.put("doctorPic", anonymous ? "" : doctor.getString("picUrl"));
			row.put("content", comment.getString("cotents"));
			row.put("createDate", comment.getString("createDate"));
			rows.add(row);
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	private static List<JSONObject> comments(Store store, String caseId) {
		List<JSONObject> comments = new ArrayList<JSONObject>(store.findAll("intractableCaseComments", "intractableCaseId", caseId));
		comments.sort(Comparator.comparing((JSONObject comment) -> comment.getString("createDate")));
		return comments;
	}

	/**
	 * The case's page (detail.html?id=ID&uid=DOCTORID): the case, its comments and a comment form
	 * that asks the app for pictures (difficultListener.onHandleResult) and takes their ids back
	 * through hello_android(id, smallImage).
	 */
	static Object page(Request r) {
		return casePage(r.store(), r.param("id"), r.param("uid"));
	}

	/** The page a shared case opens (intractablecaseshare.html?ID): the case and its comments. */
	static Object sharePage(Request r) {
		return casePage(r.store(), r.rawQuery(), null);
	}

	private static Reply casePage(Store store, String id, String uid) {
		JSONObject c = store.find("intractableCases", "id", id);
		if (c == null) {
			return Reply.html("<html><body><p>病例不存在</p></body></html>");
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(escape(c.getString("title")))
				.append("</title></head><body><h3>").append(escape(c.getString("title"))).append("</h3><p>")
				.append(escape(c.getString("caseContent"))).append("</p>");
		for (Object picture : pictures(store, c.getString("images"))) {
			html.append("<img src=\"").append(escape(((JSONObject) picture).getString("smallImage"))).append("\">");
		}
		html.append("<ul>");
		for (JSONObject comment : comments(store, c.getString("id"))) {
			html.append("<li>").append(escape(comment.getString("cotents"))).append("</li>");
		}
		html.append("</ul>");
		if (uid != null) {
			html.append("<form method=\"post\" action=\"/client/intractableCaseComment/save.do\">")
					.append("<input type=\"hidden\" name=\"intractableCaseId\" value=\"").append(escape(c.getString("id")))
					.append("\"><input type=\"hidden\" name=\"doctorId\" value=\"").append(escape(uid))
					.append("\"><input type=\"hidden\" name=\"images\" id=\"images\" value=\"\">")
					.append("<input type=\"checkbox\" name=\"anonymous\" value=\"1\">匿名<textarea name=\"cotents\"></textarea>")
					.append("<button type=\"button\" onclick=\"difficultListener.onHandleResult('1','9')\">图片</button>")
					.append("<button type=\"submit\">评论</button></form><script>function hello_android(id, smallImage) {")
					.append("var f = document.getElementById('images'); f.value = f.value ? f.value + ',' + id : id; }</script>");
		}
		return Reply.html(html.append("</body></html>").toString());
	}

	static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The doctor's own teaching material, one page. */
	static Object myTeachList(Request r) {
		return teachPage(r, r.store().findAll("teachMaterials", "doctorId", r.param("doctorId")));
	}

	/** The teaching material of a department, one page. */
	static Object deptTeachList(Request r) {
		return teachPage(r, r.store().findAll("teachMaterials", "deptId", r.param("deptId")));
	}

	private static JSONObject teachPage(Request r, List<JSONObject> materials) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject material : materials) {
			rows.add(Answers.pick(material, "id", "name", "url", "content"));
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** The page of one teaching material (material.html?ID). */
	static Object material(Request r) {
		JSONObject material = r.store().find("teachMaterials", "id", r.rawQuery());
		if (material == null) {
			return Reply.html("<html><body><p>材料不存在</p></body></html>");
		}
		return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + escape(material.getString("name"))
				+ "</title></head><body><h3>" + escape(material.getString("name")) + "</h3><p>"
				+ escape(material.getString("content")) + "</p></body></html>");
	}
}
