// Stand-in for the app's backend: /client/im/* (consultation list, one consultation, unread counts).
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public final class ImHandlers {
	private static final String[] CHAT_KEYS = {"chatId", "patientId", "patientName", "newFlag", "descriptorInfo",
			"consultDate", "patientImg"};

	private ImHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/im/unview_count.do", ImHandlers::unviewCount);
		server.handle("/client/im/doctor_chat_list.do", ImHandlers::doctorChatList);
		server.handle("/client/im/chat_detail.do", ImHandlers::chatDetail);
	}

	/** How many of the doctor's records in that table are new (newFlag "1"). */
	private static int unread(Store store, String table, String doctorId) {
		int count = 0;
		for (JSONObject record : store.findAll(table, "doctorId", doctorId)) {
			if ("1".equals(record.getString("newFlag"))) {
				count++;
			}
		}
		return count;
	}

	/** The doctor's unread counts: consultations, group chats, referrals, released projects. */
	static Object unviewCount(Request r) {
		String doctorId = r.param("doctorId");
		int chat = unread(r.store(), "chats", doctorId);
		int group = unread(r.store(), "groupChats", doctorId);
		int referral = unread(r.store(), "referrals", doctorId);
		int projectRelease = unread(r.store(), "projectReleases", doctorId);
		JSONObject answer = new JSONObject(true);
		answer.put("total", String.valueOf(chat + group + referral + projectRelease));
		answer.put("groupNum", String.valueOf(group));
		answer.put("chatNum", String.valueOf(chat));
		answer.put("referralNum", String.valueOf(referral));
		answer.put("projectReleaseNum", String.valueOf(projectRelease));
		return answer;
	}

	/** The doctor's consultations, newest first, by patientName; start is the 1-based page, size its length. */
	static Object doctorChatList(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject chat : r.store().findAll("chats", "doctorId", r.param("doctorId"))) {
			String name = chat.getString("patientName");
			if (r.param("patientName").isEmpty() || (name != null && name.contains(r.param("patientName")))) {
				found.add(Answers.pick(chat, CHAT_KEYS));
			}
		}
		Answers.newestFirst(found, "consultDate");
		int size = r.intParam("size", 15);
		int page = Math.max(1, r.intParam("start", 1));
		return Paging.page(found, (page - 1) * size, size, "list");
	}

	/** One consultation (chatId) of the doctor (uid). */
	static Object chatDetail(Request r) {
		for (JSONObject chat : r.store().findAll("chats", "chatId", r.param("chatId"))) {
			if (r.param("uid").equals(chat.getString("doctorId"))) {
				return Answers.pick(chat, CHAT_KEYS);
			}
		}
		return Answers.fail("咨询不存在");
	}
}
