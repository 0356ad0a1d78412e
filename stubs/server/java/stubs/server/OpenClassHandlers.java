// Stand-in for the app's backend: open classes, the projects released for other doctors to join, and the applications to them.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * "projectReleases" holds the released projects (id, projectId, projectName, promoterDoctorId,
 * promoter, createDate, startDate, endDate, projectNumber, projectType, bidUnit, leaderUnit,
 * charger, caseNumber, projectFlag, topicSummary, content, attMap = JSON text of
 * [{fileName, filePath}], applyFields = the form [{name, value}] an applicant fills in);
 * "projectApplications" a doctor's application to one (id, doctorId, projectId,
 * projectReleaseId, applyFlag "1" pending / "2" accepted / "3" refused, rejectReason, prcList =
 * the filled form as JSON text, picIdString "12,15"); "projectReleaseReads" who has read which.
 */
public final class OpenClassHandlers {
	private OpenClassHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/projectRelease/releaseProjectList.do", OpenClassHandlers::list);
		server.handle("/client/projectRelease/get.do", OpenClassHandlers::get);
		server.handle("/client/projectRelease/getDoctorInfo.do", OpenClassHandlers::getDoctorInfo);
		server.handle("/client/projectRelease/getDetail.do", OpenClassHandlers::getDetail);
		server.handle("/client/projectRelease/save.do", OpenClassHandlers::save);
		server.handle("/share/projectshare.html", OpenClassHandlers::sharePage);
	}

	private static JSONObject application(Store store, String doctorId, String projectReleaseId) {
		for (JSONObject application : store.findAll("projectApplications", "doctorId", doctorId)) {
			if (projectReleaseId.equals(application.getString("projectReleaseId"))) {
				return application;
			}
		}
		return null;
	}

	private static boolean isRead(Store store, String doctorId, String projectReleaseId) {
		for (JSONObject read : store.findAll("projectReleaseReads", "doctorId", doctorId)) {
			if (projectReleaseId.equals(read.getString("projectReleaseId"))) {
				return true;
			}
		}
		return false;
	}

	/** How many released projects of other doctors the doctor has not read. */
	static int unread(Store store, String doctorId) {
		int count = 0;
		for (JSONObject release : store.table("projectReleases")) {
			if (!doctorId.equals(release.getString("promoterDoctorId")) && !isRead(store, doctorId, release.getString("id"))) {
				count++;
			}
		}
		return count;
	}

	/** The released projects whose name holds projectName, as the doctor stands to each; one page. */
	static Object list(Request r) {
		String doctorId = r.param("doctorId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject release : r.store().table("projectReleases")) {
			if (!release.getString("projectName").contains(r.param("projectName"))) {
				continue;
			}
			JSONObject row = Answers.pick(release, "projectId", "projectName", "promoter", "startDate", "createDate");
			row.put("projectReleaseId", release.getString("id"));
			row.put("isSelf", doctorId.equals(release.getString("promoterDoctorId")) ? "1" : "0");
			JSONObject application = application(r.store(), doctorId, release.getString("id"));
			row.put("applyFlag", application == null ? "" : application.getString("applyFlag"));
			row.put("rejectReason", application == null ? "" : application.getString("rejectReason"));
			row.put("isRead", isRead(r.store(), doctorId, release.getString("id")));
			rows.add(row);
		}
		if ("patientName".equals(r.param("orderParam"))) {
			rows.sort(Comparator.comparing((JSONObject row) -> row.getString("promoter")));
		} else {
			Answers.newestFirst(rows, "createDate");
		}
		return Paging.page(rows, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** The released project of projectId, marked read for the doctor. */
	static Object get(Request r) {
		JSONObject release = r.store().find("projectReleases", "projectId", r.param("projectId"));
		if (release == null) {
			return Answers.fail("项目不存在");
		}
		if (!isRead(r.store(), r.param("doctorId"), release.getString("id"))) {
			JSONObject read = new JSONObject(true);
			read.put("projectReleaseId", release.getString("id"));
			read.put("doctorId", r.param("doctorId"));
			r.store().add("projectReleaseReads", read);
		}
		JSONObject answer = new JSONObject(true);
		answer.putAll(release);
		answer.remove("applyFields");
		answer.put("projectReleaseId", release.getString("id"));
		return answer;
	}

	/** The doctor's own details as an application form shows them. */
	private static JSONObject applicant(Store store, String doctorId) {
		JSONObject doctor = store.find("doctors", "id", doctorId);
		return doctor == null ? new JSONObject(true) : Answers.pick(doctor, "familyname", "sexual", "hospitalName",
				"deptName", "professionalRanksName", "contactway", "docEntityName");
	}

	/** A new application: the doctor's details and the project's empty form. */
	static Object getDoctorInfo(Request r) {
		JSONObject release = r.store().find("projectReleases", "projectId", r.param("projectId"));
		JSONObject answer = applicant(r.store(), r.param("doctorId"));
		answer.put("id", "");
		answer.put("paramMap", release == null ? "" : JSON.toJSONString(release.get("applyFields")));
		answer.put("picMap", "");
		return answer;
	}

	/** The doctor's application as it was sent, each picture's id also under picId, which the form sends back. */
	static Object getDetail(Request r) {
		JSONObject application = application(r.store(), r.param("doctorId"), r.param("projectReleaseId"));
		if (application == null) {
			return Answers.fail("申请不存在");
		}
		JSONObject answer = applicant(r.store(), r.param("doctorId"));
		answer.put("id", application.getString("id"));
		answer.put("paramMap", application.getString("prcList"));
		JSONArray pictures = CaseHandlers.pictures(r.store(), application.getString("picIdString"));
		for (Object picture : pictures) {
			((JSONObject) picture).put("picId", ((JSONObject) picture).getString("id"));
		}
		answer.put("picMap", pictures.toJSONString());
		return answer;
	}

	/** Sends the application (a new one, or the refused one again: applyFlag "3"); it waits for review. */
	static Object save(Request r) {
		JSONObject release = r.store().find("projectReleases", "id", r.param("projectReleaseId"));
		if (release == null) {
			return Answers.fail("项目不存在");
		}
		JSONObject application = application(r.store(), r.param("doctorId"), release.getString("id"));
		if (application == null) {
			application = new JSONObject(true);
			application.put("id", Store.newId());
			application.put("doctorId", r.param("doctorId"));
			application.put("projectId", release.getString("projectId"));
			application.put("projectReleaseId", release.getString("id"));
			r.store().add("projectApplications", application);
		} else if (!"3".equals(r.param("applyFlag")) || !application.getString("id").equals(r.param("id"))) {
			return Answers.fail("已申请该项目");
		}
		application.put("applyFlag", "1");
		application.put("rejectReason", "");
		application.put("prcList", r.param("prcList"));
		application.put("picIdString", r.param("picIdString"));
		application.put("createDate", Store.now());
		return Answers.ok("申请已提交");
	}

	/** The page a shared open class opens (projectshare.html?PROJECTID). */
	static Object sharePage(Request r) {
		JSONObject release = r.store().find("projectReleases", "projectId", r.rawQuery());
		if (release == null) {
			return Reply.html("<html><body><p>项目不存在</p></body></html>");
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(CaseHandlers.escape(release.getString("projectName"))).append("</title></head><body>");
		for (String key : new String[] {"projectName", "promoter", "startDate", "endDate", "topicSummary", "content"}) {
			html.append("<p>").append(CaseHandlers.escape(release.getString(key))).append("</p>");
		}
		return Reply.html(html.append("</body></html>").toString());
	}
}
