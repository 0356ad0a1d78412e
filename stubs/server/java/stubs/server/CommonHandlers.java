// Stand-in for the app's backend: /client/common/* (version check, dictionaries, home page).
package stubs.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public final class CommonHandlers {
	private CommonHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/common/getVersion.do", CommonHandlers::getVersion);
		server.handle("/client/common/getVersionUpdate.do", CommonHandlers::getVersionUpdate);
		server.handle("/client/common/list.do", CommonHandlers::list);
		server.handle("/client/common/doctorHomePageBussiness.do", CommonHandlers::doctorHomePage);
	}

	/** The current version of a client kind (clientType, phoneType), or null. */
	private static JSONObject currentVersion(Request r) {
		for (JSONObject v : r.store().table("versions")) {
			if (r.param("clientType").equals(v.getString("clientType"))
					&& r.param("phoneType").equals(v.getString("phoneType"))) {
				return v;
			}
		}
		return null;
	}

	private static boolean isOlder(Request r, JSONObject current) {
		return current != null && r.intParam("version", 0) < current.getIntValue("versionCode");
	}

	/** successFlag "true" = the sent version is older than the current one: update needed. */
	static Object getVersion(Request r) {
		JSONObject current = currentVersion(r);
		JSONObject answer = new JSONObject(true);
		answer.put("successFlag", String.valueOf(isOlder(r, current)));
		return answer;
	}

	/** successFlag true = the sent version is the latest; with the download address and notes. */
	static Object getVersionUpdate(Request r) {
		JSONObject current = currentVersion(r);
		JSONObject answer = new JSONObject(true);
		answer.put("successFlag", !isOlder(r, current));
		answer.put("address", current == null ? "" : current.getString("address"));
		answer.put("content", current == null ? "" : current.getString("content"));
		return answer;
	}

	private static String dateOf(Request r, String type) {
		JSONObject version = r.store().find("commonVersions", "type", type);
		return version == null ? "" : version.getString("date");
	}

	/**
	 * Article types and entity tags with the date each list last changed; a list goes out
	 * only when the date the app holds differs from that.
	 */
	static Object list(Request r) {
		JSONObject answer = new JSONObject(true);
		String typeDate = dateOf(r, "articleType");
		answer.put("articletypeDate", typeDate);
		if (!typeDate.equals(r.param("articletypeDate"))) {
			List<JSONObject> types = new ArrayList<JSONObject>();
			for (JSONObject t : r.store().table("articleTypes")) {
				types.add(Answers.pick(t, "id", "name"));
			}
			answer.put("articleType", types);
		}
		String tagDate = dateOf(r, "entityTags");
		answer.put("entitytagsDate", tagDate);
		if (!tagDate.equals(r.param("entitytagsDate"))) {
			List<JSONObject> tags = new ArrayList<JSONObject>();
			for (JSONObject t : r.store().table("entityTags")) {
				tags.add(Answers.pick(t, "id", "name", "paramName"));
			}
			answer.put("entityTags", tags);
		}
		return answer;
	}

	/**
	 * The doctor's (userId) business of each day from beginTime to endTime (yyyy-MM-dd):
	 * appointments by realTime, project plans by followUpDate.
	 */
	static Object doctorHomePage(Request r) {
		JSONObject doctor = r.store().find("doctors", "userId", r.param("userId"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		String doctorId = doctor.getString("id");
		LocalDate begin = LocalDate.parse(r.param("beginTime"));
		LocalDate end = LocalDate.parse(r.param("endTime"));
		List<JSONObject> days = new ArrayList<JSONObject>();
		for (LocalDate day = begin; !day.isAfter(end); day = day.plusDays(1)) {
			String date = day.toString();
			List<JSONObject> appointments = new ArrayList<JSONObject>();
			for (JSONObject a : r.store().findAll("appointments", "doctorId", doctorId)) {
				if (a.getString("realTime") != null && a.getString("realTime").startsWith(date)) {
					appointments.add(Answers.pick(a, "id", "patientName", "realTime", "type"));
				}
			}
			List<JSONObject> plans = new ArrayList<JSONObject>();
			for (JSONObject p : r.store().findAll("projectPlans", "doctorId", doctorId)) {
				if (p.getString("followUpDate") != null && p.getString("followUpDate").startsWith(date)) {
					plans.add(Answers.pick(p, "patientName", "planName", "projectName", "planMainName", "type",
							"patientId", "projectId", "projectMainId", "cycleMark", "executeDate", "followUpDate",
							"projectPatientId"));
				}
			}
			JSONObject business = new JSONObject(true);
			business.put("currentTime", date);
			business.put("appointment", appointments);
			business.put("projectPlan", plans);
			days.add(business);
		}
		JSONObject answer = Answers.ok("");
		JSONObject map = new JSONObject(true);
		map.put("bussiness", days);
		answer.put("map", map);
		return answer;
	}
}
