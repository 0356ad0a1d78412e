// Stand-in for the app's backend: /client/research/* (the doctor's research projects, research posts and their
// comments, a doctor's profile) and /client/consult/chatList.do, chatTogether.do (a project team's chat).
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Projects (table "projects", seeded: released projects, with the ids of the doctors who take
 * part under "doctorIds") and research posts (table "researches", each in one project by
 * "projectId"). A project's unread count is the number of its team's chat messages
 * ("projectChats": projectId, doctorId of the sender, "readBy" ids) that this doctor has not read; the
 * doctor has read them once he opened the project's patients or its chat.
 * Comments ("researchComments": researchId, comment, commentDate, commentUserId/Name of the writer,
 * commentDoctorId/Name of the doctor answered, "" for a comment on the post itself). A doctor's
 * "certified" flag shows as the badge on his comments and profile.
 */
public final class ResearchHandlers {
	private static final String[] PROJECT_KEYS = {"id", "projectName", "url", "unReadNum", "projectOwnType",
			"projectLockFlag", "project_code", "project_encoding_flag", "start_date", "shareUserName"};
	private static final String[] RESEARCH_KEYS = {"id", "createUserId", "createUserName", "doctorPic",
			"hosptialName", "projectName", "projectContent", "createDate"};

	private ResearchHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/research/getProjectListAndResearchListByDoctorId.do",
				ResearchHandlers::projectListAndResearchList);
		server.handle("/client/research/getProjectListByDoctorId.do", ResearchHandlers::projectList);
		server.handle("/client/research/list.do", ResearchHandlers::researchList);
		server.handle("/client/research/getResearchById.do", ResearchHandlers::research);
		server.handle("/client/research/commentList.do", ResearchHandlers::commentList);
		server.handle("/client/research/save.do", ResearchHandlers::saveComment);
		server.handle("/client/research/getDoctorDetailByDoctorId.do", ResearchHandlers::doctorDetail);
		server.handle("/client/consult/chatList.do", ResearchHandlers::chatList);
		server.handle("/client/consult/chatTogether.do", ResearchHandlers::chatTogether);
	}

	/** The projects this doctor takes part in, in the seed's order. */
	static List<JSONObject> projectsOf(Store store, String doctorId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject project : store.table("projects")) {
			JSONArray doctorIds = project.getJSONArray("doctorIds");
			if (doctorIds != null && doctorIds.contains(doctorId)) {
				found.add(project);
			}
		}
		return found;
	}

	/** How many of the project's chat messages from others this doctor has not read. */
	static int unread(Store store, String projectId, String doctorId) {
		int count = 0;
		for (JSONObject message : store.findAll("projectChats", "projectId", projectId)) {
			JSONArray readBy = message.getJSONArray("readBy");
			if (!doctorId.equals(message.getString("doctorId")) && (readBy == null || !readBy.contains(doctorId))) {
				count++;
			}
		}
		return count;
	}

	/** A project as the project lists show it to this doctor. */
	private static JSONObject projectRow(Store store, JSONObject project, String doctorId) {
		JSONObject row = Answers.pick(project, PROJECT_KEYS);
		row.put("unReadNum", unread(store, project.getString("id"), doctorId));
		row.put("projectLockFlag", project.getBooleanValue("projectLockFlag"));
		row.put("project_encoding_flag", project.getBooleanValue("project_encoding_flag"));
		return row;
	}

	/** Marks the project's chat messages read by this doctor. */
	static void markRead(Store store, String projectId, String doctorId) {
		for (JSONObject message : store.findAll("projectChats", "projectId", projectId)) {
			JSONArray readBy = message.getJSONArray("readBy");
			if (readBy == null) {
				readBy = new JSONArray();
				message.put("readBy", readBy);
			}
			if (!readBy.contains(doctorId)) {
				readBy.add(doctorId);
			}
		}
	}

	/** The doctor's projects (projectList) and the research posts of those projects, newest first (researchList). */
	static Object projectListAndResearchList(Request r) {
		Store store = r.store();
		String doctorId = r.param("doctorId");
		List<JSONObject> projects = new ArrayList<JSONObject>();
		List<JSONObject> researches = new ArrayList<JSONObject>();
		for (JSONObject project : projectsOf(store, doctorId)) {
			projects.add(projectRow(store, project, doctorId));
			for (JSONObject research : store.findAll("researches", "projectId", project.getString("id"))) {
				researches.add(Answers.pick(research, RESEARCH_KEYS));
			}
		}
		Answers.newestFirst(researches, "createDate");
		JSONObject answer = new JSONObject(true);
		answer.put("projectList", projects);
		answer.put("researchList", researches);
		return answer;
	}

	/** One page of the doctor's projects. */
	static Object projectList(Request r) {
		Store store = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject project : projectsOf(store, r.param("doctorId"))) {
			rows.add(projectRow(store, project, r.param("doctorId")));
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** One page of all research posts, newest first. */
	static Object researchList(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject research : r.store().table("researches")) {
			rows.add(Answers.pick(research, RESEARCH_KEYS));
		}
		Answers.newestFirst(rows, "createDate");
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** One research post under "research". */
	static Object research(Request r) {
		JSONObject research = r.store().find("researches", "id", r.param("researchId"));
		if (research == null) {
			return Answers.fail("该科研信息不存在");
		}
		JSONObject answer = new JSONObject(true);
		answer.put("research", Answers.pick(research, RESEARCH_KEYS));
		return answer;
	}

	/** One page of a post's comments, newest first, each with its writer's picture and badge. */
	static Object commentList(Request r) {
		Store store = r.store();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject comment : store.findAll("researchComments", "researchId", r.param("researchId"))) {
			JSONObject row = Answers.pick(comment, "researchId", "comment", "commentDate", "commentUserId",
					"commentUserName", "commentDoctorId", "commentDoctorName");
			JSONObject writer = store.find("doctors", "id", comment.getString("commentUserId"));
			row.put("doctorPic",
					writer == null || writer.getString("picUrl") == null ? "" : writer.getString("picUrl"));
			row.put("sign", writer != null && writer.getBooleanValue("certified"));
			rows.add(row);
		}
		Collections.reverse(rows);
		Answers.newestFirst(rows, "commentDate");
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** A comment on a post, or (with commentDoctorId) an answer to a doctor's comment. */
	static Object saveComment(Request r) {
		Store store = r.store();
		if (store.find("researches", "id", r.param("researchId")) == null) {
			return Answers.fail("该科研信息不存在");
		}
		JSONObject comment = new JSONObject(true);
		comment.put("id", Store.newId());
		for (String key : new String[] {"researchId", "comment", "commentUserId", "commentUserName",
				"commentDoctorId", "commentDoctorName"}) {
			comment.put(key, r.param(key));
		}
		comment.put("commentDate", Store.now());
		store.add("researchComments", comment);
		JSONObject answer = Answers.ok("评论成功");
		JSONObject map = new JSONObject(true);
		map.put("id", comment.getString("id"));
		answer.put("map", map);
		return answer;
	}

	/** A doctor's profile; "sing" is the badge of a certified doctor. */
	static Object doctorDetail(Request r) {
		JSONObject doctor = r.store().find("doctors", "id", r.param("doctorId"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		JSONObject answer = new JSONObject(true);
		answer.put("doctorPic", doctor.getString("picUrl") == null ? "" : doctor.getString("picUrl"));
		answer.put("doctorName", doctor.getString("familyname"));
		answer.put("hospitalName", doctor.getString("hospitalName"));
		answer.put("deptName", doctor.getString("deptName"));
		answer.put("info", doctor.getString("selfInfo"));
		answer.put("sing", doctor.getBooleanValue("certified"));
		return answer;
	}

	/** The chat thread of a project: one master consult id for all its messages. */
	private static String threadOf(String projectId) {
		return "pc-" + projectId;
	}

	/**
	 * One page of a project's chat, newest first (the app turns it round); isSelf "1" for this
	 * doctor's messages. Reading it marks the messages read by this doctor.
	 */
	static Object chatList(Request r) {
		Store store = r.store();
		String doctorId = r.param("doctorId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject message : store.findAll("projectChats", "projectId", r.param("projectId"))) {
			JSONObject row = Answers.pick(message, "id", "type", "doctorId", "bigImage", "smallImage", "consultTime",
					"descriptorInfo");
			JSONObject sender = store.find("doctors", "id", message.getString("doctorId"));
			row.put("masterConsultId", threadOf(r.param("projectId")));
			row.put("operateName", sender == null ? "" : sender.getString("familyname"));
			row.put("userImg", sender == null || sender.getString("picUrl") == null ? "" : sender.getString("picUrl"));
			row.put("isSelf", doctorId.equals(message.getString("doctorId")) ? "1" : "0");
			rows.add(row);
		}
		markRead(store, r.param("projectId"), doctorId);
		Collections.reverse(rows);
		Answers.newestFirst(rows, "consultTime");
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/**
	 * A doctor's message to the project's team: Type 2 text (descriptorInfo), Type 1 a picture
	 * (data, the picture in Base64, name, suffix), served at the message's bigImage and smallImage.
	 */
	static Object chatTogether(Request r) {
		Store store = r.store();
		if (store.find("projects", "id", r.param("projectId")) == null) {
			return Answers.fail("项目不存在");
		}
		JSONObject message = new JSONObject(true);
		message.put("id", Store.newId());
		message.put("projectId", r.param("projectId"));
		message.put("doctorId", r.param("doctorId"));
		message.put("type", r.param("Type"));
		message.put("descriptorInfo", r.param("descriptorInfo"));
		message.put("bigImage", "");
		message.put("smallImage", "");
		if ("1".equals(r.param("Type"))) {
			if (r.param("data").isEmpty()) {
				return Answers.fail("图片上传失败");
			}
			message.put("bigImage", "/upload/consult/" + message.getString("id") + "." + r.param("suffix"));
			message.put("smallImage", "/upload/consult/small_" + message.getString("id") + "." + r.param("suffix"));
			store.keep(r.param("data"), message.getString("bigImage"), message.getString("smallImage"));
		}
		message.put("consultTime", Store.now());
		JSONArray readBy = new JSONArray();
		readBy.add(r.param("doctorId"));
		message.put("readBy", readBy);
		store.add("projectChats", message);
		JSONObject consult = new JSONObject(true);
		consult.put("id", message.getString("id"));
		consult.put("createDate", message.getString("consultTime"));
		consult.put("bigImage", message.getString("bigImage"));
		consult.put("smallImage", message.getString("smallImage"));
		consult.put("masterConsultId", threadOf(r.param("projectId")));
		JSONObject map = new JSONObject(true);
		map.put("consult", consult);
		JSONObject answer = Answers.ok("发送成功");
		answer.put("map", map);
		return answer;
	}
}
