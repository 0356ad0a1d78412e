// Stand-in for the app's backend: /client/research/* (the doctor's research projects and research posts).
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Projects (table "projects", seeded: released projects, with the ids of the doctors who take
 * part under "doctorIds") and research posts (table "researches", each in one project by
 * "projectId"). A project's unread count is the number of its team's chat messages
 * ("projectChats": projectId, doctorId of the sender, "readBy" ids) that this doctor has not read.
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

	/** The doctor's projects (projectList) and the research posts of those projects, newest first (researchList). */
	static Object projectListAndResearchList(Request r) {
		Store store = r.store();
		String doctorId = r.param("doctorId");
		List<JSONObject> projects = new ArrayList<JSONObject>();
		List<JSONObject> researches = new ArrayList<JSONObject>();
		for (JSONObject project : projectsOf(store, doctorId)) {
			JSONObject row = Answers.pick(project, PROJECT_KEYS);
			row.put("unReadNum", unread(store, project.getString("id"), doctorId));
			row.put("projectLockFlag", project.getBooleanValue("projectLockFlag"));
			row.put("project_encoding_flag", project.getBooleanValue("project_encoding_flag"));
			projects.add(row);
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
}
