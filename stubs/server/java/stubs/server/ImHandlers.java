// Stand-in for the app's backend: /client/im/* (consultation list, one consultation, unread counts, the
// messages of a consultation and sending one) and the doctor's quick-reply templates.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

/**
 * "chats" holds the consultations (chatId, doctorId, patientId, patientName, ...);
 * "chatMessages" their messages (id, chatId, type 1 picture / 2 text / 3 questionnaire /
 * 4 education from "teachMaterials", content, json, bigImage, smallImage, consultTime, client "1" from the doctor,
 * fromId, fromName, fromImage); "answerTemplates" the doctor's quick replies (id, content,
 * doctorId). Also deletes uploaded pictures and shows a project patient's details.
 */
public final class ImHandlers {
	private static final String[] CHAT_KEYS = {"chatId", "patientId", "patientName", "newFlag", "descriptorInfo",
			"consultDate", "patientImg"};
	private static final String[] MESSAGE_KEYS = {"id", "bigImage", "smallImage", "consultTime", "chatId", "content",
			"type", "json", "fromImage", "fromName", "fromId", "client"};

	private ImHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/im/unview_count.do", ImHandlers::unviewCount);
		server.handle("/client/im/doctor_chat_list.do", ImHandlers::doctorChatList);
		server.handle("/client/im/chat_detail.do", ImHandlers::chatDetail);
		server.handle("/client/im/message_list.do", ImHandlers::messageList);
		server.handle("/client/im/patient_message_list.do", ImHandlers::patientMessageList);
		server.handle("/client/im/send.do", ImHandlers::send);
		server.handle("/client/answerTemplate/list.do", ImHandlers::templateList);
		server.handle("/client/trade_leads_pic/delete.do", ImHandlers::deletePictures);
		server.handle("/client/doctorPatient/getSingleProjectPatient.do", ImHandlers::projectPatient);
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
		int projectRelease = OpenClassHandlers.unread(r.store(), doctorId);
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

	/** The consultation of this doctor with this patient, or null. */
	private static JSONObject chatOf(Store store, String doctorId, String patientId) {
		for (JSONObject chat : store.findAll("chats", "doctorId", doctorId)) {
			if (patientId.equals(chat.getString("patientId"))) {
				return chat;
			}
		}
		return null;
	}

	/**
	 * One page of the consultation's messages, oldest first: the last size before the message
	 * id (the newest when id is empty; none for an unknown id). The doctor's first look clears
	 * the unread mark.
	 */
	private static Object messages(Request r, JSONObject chat, int size) {
		List<JSONObject> all = r.store().findAll("chatMessages", "chatId", chat.getString("chatId"));
		all.sort(Comparator.comparing((JSONObject message) -> message.getString("consultTime")));
		int end = all.size();
		if (!r.param("id").isEmpty()) {
			end = 0;
			while (end < all.size() && !r.param("id").equals(all.get(end).getString("id"))) {
				end++;
			}
			if (end == all.size()) {
				end = 0;
			}
		} else {
			chat.put("newFlag", "0");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject message : all.subList(Math.max(0, end - size), end)) {
			rows.add(Answers.pick(message, MESSAGE_KEYS));
		}
		JSONObject answer = new JSONObject(true);
		answer.put("records", all.size());
		answer.put("rows", rows);
		return answer;
	}

	/** The messages of the consultation chatId of the doctor uid. */
	static Object messageList(Request r) {
		JSONObject chat = r.store().find("chats", "chatId", r.param("chatId"));
		if (chat == null || !r.param("uid").equals(chat.getString("doctorId"))) {
			return Answers.fail("咨询不存在");
		}
		return messages(r, chat, r.intParam("size", 10));
	}

	/** The messages of the doctor's consultation with patientId. */
	static Object patientMessageList(Request r) {
		JSONObject chat = chatOf(r.store(), r.param("doctorId"), r.param("patientId"));
		if (chat == null) {
			JSONObject answer = new JSONObject(true);
			answer.put("records", 0);
			answer.put("rows", new ArrayList<JSONObject>());
			return answer;
		}
		return messages(r, chat, r.intParam("size", 15));
	}

	/** The first record of one of the tables whose id is this, or null. */
	private static JSONObject findIn(Store store, String id, String... tables) {
		for (String table : tables) {
			JSONObject found = store.find(table, "id", id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The doctor (fromId) sends the patient (toId) a message in the consultation chatId; "patient"
	 * (from the patient's screen) means the doctor's consultation with that patient, opened now if
	 * there is none. A picture (fileBase64) is kept under a path of its own; a questionnaire or an
	 * education material (quessionId) is sent with its title and address.
	 */
	static Object send(Request r) {
		Store store = r.store();
		String doctorId = r.param("fromId");
		JSONObject doctor = store.find("doctors", "id", doctorId);
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		JSONObject chat;
		if ("patient".equals(r.param("chatId"))) {
			chat = chatOf(store, doctorId, r.param("toId"));
			if (chat == null) {
				JSONObject patient = store.find("patients", "patientId", r.param("toId"));
				if (patient == null) {
					return Answers.fail("患者不存在");
				}
				chat = new JSONObject(true);
				chat.put("chatId", Store.newId());
				chat.put("doctorId", doctorId);
				chat.put("patientId", r.param("toId"));
				chat.put("patientName", patient.getString("patientName"));
				chat.put("patientImg", patient.getString("picUrl"));
				chat.put("newFlag", "0");
				chat.put("descriptorInfo", "");
				chat.put("consultDate", Store.now());
				store.add("chats", chat);
			}
		} else {
			chat = store.find("chats", "chatId", r.param("chatId"));
			if (chat == null || !doctorId.equals(chat.getString("doctorId"))) {
				return Answers.fail("咨询不存在");
			}
		}
		String type = r.param("type");
		JSONObject message = new JSONObject(true);
		message.put("id", Store.newId());
		message.put("chatId", chat.getString("chatId"));
		message.put("type", type);
		message.put("content", r.param("content"));
		message.put("json", "");
		message.put("bigImage", "");
		message.put("smallImage", "");
		if ("1".equals(type)) {
			if (r.param("fileBase64").isEmpty()) {
				return Answers.fail("请选择图片");
			}
			String path = "/upload/chat/" + message.getString("id");
			message.put("bigImage", path + "." + r.param("fileSuffix"));
			message.put("smallImage", path + "_small." + r.param("fileSuffix"));
			message.put("fileName", r.param("fileName"));
			message.put("fileSize",
					store.keep(r.param("fileBase64"), message.getString("bigImage"), message.getString("smallImage")).length);
		} else if ("2".equals(type)) {
			if (r.param("content").trim().isEmpty()) {
				return Answers.fail("请输入内容");
			}
		} else if ("3".equals(type)) {
			JSONObject questionnaire = findIn(store, r.param("quessionId"), "myQuessions", "systemQuessions");
			if (questionnaire == null) {
				return Answers.fail("问卷不存在");
			}
			JSONObject json = new JSONObject(true);
			json.put("quesstionName", questionnaire.getString("quesstionName"));
			json.put("url", questionnaire.getString("url"));
			json.put("newFlag", false);
			json.put("doctorreadEnable", false);
			message.put("content", questionnaire.getString("quesstionName"));
			message.put("json", json.toJSONString());
		} else if ("4".equals(type)) {
			JSONObject teach = findIn(store, r.param("quessionId"), "teachMaterials");
			if (teach == null) {
				return Answers.fail("患教资料不存在");
			}
			message.put("content", teach.getString("name"));
			message.put("json", teach.getString("url"));
		} else {
			return Answers.fail("不支持的消息类型");
		}
		message.put("consultTime", Store.now());
		message.put("client", "1");
		message.put("fromId", doctorId);
		message.put("fromName", doctor.getString("familyname"));
		message.put("fromImage", doctor.getString("picUrl"));
		store.add("chatMessages", message);
		JSONObject answer = Answers.ok("发送成功");
		answer.put("message", Answers.pick(message, "id", "consultTime", "bigImage", "smallImage", "chatId", "content"));
		return answer;
	}

	/** The doctor's quick-reply templates. */
	static Object templateList(Request r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject template : r.store().findAll("answerTemplates", "doctorId", r.param("doctorId"))) {
			rows.add(Answers.pick(template, "id", "content", "doctorId"));
		}
		return Paging.page(rows, 0, Math.max(1, rows.size()), "rows");
	}

	/**
	 * Deletes uploaded pictures (id: "a,b"): a camera's shots ("pictures") or a certification's
	 * photos ("tradeLeadsPics"), which are no longer served.
	 */
	static Object deletePictures(Request r) {
		List<String> ids = new ArrayList<String>();
		for (String id : r.param("id").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		boolean removed = false;
		for (String table : new String[] {"pictures", "tradeLeadsPics"}) {
			r.store().table(table).stream().filter(picture -> ids.contains(picture.getString("id")))
					.forEach(picture -> r.store().files.remove(picture.getString("bigImage")));
			removed |= r.store().table(table).removeIf(picture -> ids.contains(picture.getString("id")));
		}
		return removed ? Answers.ok("删除成功") : Answers.fail("图片不存在");
	}

	/**
	 * A patient of a project (projectPatientId, patientId) as the doctor sees him: map holds the
	 * patient's keys and details, his project keys and the name of his doctor.
	 */
	static Object projectPatient(Request r) {
		Store store = r.store();
		JSONObject joined = store.find("projectPatients", "id", r.param("projectPatientId"));
		JSONObject patient = store.find("patients", "patientId", r.param("patientId"));
		if (joined == null || patient == null || !r.param("patientId").equals(joined.getString("patientId"))) {
			return Answers.fail("患者不存在");
		}
		JSONObject map = new JSONObject(true);
		map.putAll(patient);
		map.remove("demographic");
		JSONObject details = patient.getJSONObject("demographic");
		if (details != null) {
			map.putAll(details);
		}
		map.putAll(joined);
		map.put("id", joined.getString("patientId"));
		map.put("projectPatientId", joined.getString("id"));
		map.put("joinProjectDateStr", joined.getString("joinProjectDate"));
		JSONObject doctor = store.find("doctors", "id", joined.getString("doctorId"));
		map.put("doctorName", doctor == null ? "" : doctor.getString("familyname"));
		JSONObject answer = Answers.ok("");
		answer.put("map", map);
		return answer;
	}
}
