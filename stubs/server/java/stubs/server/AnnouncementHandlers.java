// Stand-in for the app's backend: the seeded announcements (home page list, "more" list, a page).
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public final class AnnouncementHandlers {
	/** how many of the newest announcements the home page list shows */
	private static final int HOME_COUNT = 3;

	private AnnouncementHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/announcement/list.do", AnnouncementHandlers::list);
		server.handle("/client/announcement/moreList.do", AnnouncementHandlers::moreList);
		server.handle("/announcement/announcement.html", AnnouncementHandlers::page);
	}

	/** The category's announcements, newest first, as {id title isRead day} for peopleId. */
	private static List<JSONObject> rows(Request r) {
		List<JSONObject> all = new ArrayList<JSONObject>(r.store().findAll("announcements", "category", r.param("category")));
		Answers.newestFirst(all, "day");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : all) {
			JSONObject row = Answers.pick(a, "id", "title", "day");
			row.put("isRead", isRead(r.store(), a.getString("id"), r.param("peopleId")));
			rows.add(row);
		}
		return rows;
	}

	private static boolean isRead(Store store, String announcementId, String peopleId) {
		for (JSONObject read : store.findAll("announcementReads", "announcementId", announcementId)) {
			if (peopleId.equals(read.getString("peopleId"))) {
				return true;
			}
		}
		return false;
	}

	/** The newest few, as a bare array. */
	static Object list(Request r) {
		List<JSONObject> rows = rows(r);
		return rows.subList(0, Math.min(HOME_COUNT, rows.size()));
	}

	/** One page (start = offset, pageSize) under "rows". */
	static Object moreList(Request r) {
		return Paging.page(rows(r), r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** The page of announcement.html?ID&DOCTORID: shows it and marks it read for that doctor. */
	static Object page(Request r) {
		String[] ids = r.rawQuery() == null ? new String[0] : r.rawQuery().split("&");
		JSONObject a = ids.length > 0 ? r.store().find("announcements", "id", ids[0]) : null;
		if (a == null) {
			return Reply.html("<html><body><p>公告不存在</p></body></html>");
		}
		if (ids.length > 1 && !isRead(r.store(), ids[0], ids[1])) {
			JSONObject read = new JSONObject(true);
			read.put("announcementId", ids[0]);
			read.put("peopleId", ids[1]);
			r.store().add("announcementReads", read);
		}
		return Reply.html("<html><head><meta charset=\"utf-8\"><title>" + escape(a.getString("title"))
				+ "</title></head><body><h3>" + escape(a.getString("title")) + "</h3><p>" + escape(a.getString("day"))
				+ "</p><p>" + escape(a.getString("content")) + "</p></body></html>");
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
