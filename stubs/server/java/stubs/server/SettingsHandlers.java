// Stand-in for the app's backend: the doctor's settings and account.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The doctor's profile fields, clinic times, bank card, account, labels, reply templates and certification.
 * Tables: "doctors" (the profile), "visitSettings" (one clinic
 * half-day: doctorId, visitDay "0".."6", visitFlag "0" am / "1" pm, visitTime, visitPlace, visitAddress),
 * "bankCards", "financialRecords" (seeded: doctorId, kind receive|pay, content, createDate), "labels"
 * (doctorId, userId, labelName), "answerTemplates" (doctorId, content), "tradeLeadsPics" (uploaded
 * certificate photos) and "registerDoctors" (a doctor's certification application).
 */
public final class SettingsHandlers {
	private SettingsHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/user/alterPic.do", SettingsHandlers::alterPic);
		server.handle("/client/doctorInfo/updateSelf.do", SettingsHandlers::updateSelf);
		server.handle("/client/doctorInfo/updateSelfInfo.do", SettingsHandlers::updateSelfInfo);
		server.handle("/client/doctorInfo/updateSign.do", SettingsHandlers::updateSign);
		server.handle("/client/doctorInfo/set.do", SettingsHandlers::setGoodEntity);
		server.handle("/client/doctorInfo/updateConsult.do", SettingsHandlers::updateConsult);
		server.handle("/client/visitsetting/doctorList.do", SettingsHandlers::visitList);
		server.handle("/client/visitsetting/save.do", SettingsHandlers::visitSave);
		server.handle("/client/visitsetting/update.do", SettingsHandlers::visitUpdate);
		server.handle("/client/visitsetting/delete.do", SettingsHandlers::visitDelete);
		server.handle("/client/visitsetting/updateVisitSettingFlag.do", SettingsHandlers::visitSettingFlag);
		server.handle("/client/bankCard/list.do", SettingsHandlers::bankList);
		server.handle("/client/bankCard/save.do", SettingsHandlers::bankSave);
		server.handle("/client/bankCard/update.do", SettingsHandlers::bankUpdate);
		server.handle("/client/financialManagement/getReceiveList.do", r -> financialList(r, "receive"));
		server.handle("/client/financialManagement/getPayList.do", r -> financialList(r, "pay"));
		server.handle("/client/labelSet/save.do", SettingsHandlers::labelSave);
		server.handle("/client/labelSet/update.do", SettingsHandlers::labelUpdate);
		server.handle("/client/labelSet/delete.do", SettingsHandlers::labelDelete);
		server.handle("/client/answerTemplate/save.do", SettingsHandlers::templateSave);
		server.handle("/client/answerTemplate/get.do", SettingsHandlers::templateGet);
		server.handle("/client/answerTemplate/update.do", SettingsHandlers::templateUpdate);
		server.handle("/client/answerTemplate/delete.do", SettingsHandlers::templateDelete);
		server.handle("/client/trade_leads_pic/upload.do", SettingsHandlers::picUpload);
		server.handle("/client/registerDoctor/save.do", SettingsHandlers::registerSave);
		server.handle("/client/registerDoctor/getRegisterDoctorByDoctorId.do", SettingsHandlers::registerGet);
	}

	/** Keeps the photo (data, Base64) of the user (userId); map.user.localPic is its path, now the doctor's picUrl. */
	static Object alterPic(Request r) {
		JSONObject doctor = r.store().find("doctors", "userId", r.param("userId"));
		if (doctor == null) {
			return Answers.fail("用户不存在");
		}
		String localPic = "/upload/user/" + Store.newId() + ".jpg";
		r.store().keep(r.param("data"), localPic);
		doctor.put("picUrl", localPic);
		JSONObject user = new JSONObject(true);
		user.put("id", r.param("userId"));
		user.put("localPic", localPic);
		JSONObject map = new JSONObject(true);
		map.put("user", user);
		JSONObject answer = Answers.ok("头像修改成功");
		answer.put("map", map);
		return answer;
	}

	/** The name under nameKey of the record of table whose idKey is id, or null. */
	private static String nameOf(Store store, String table, String idKey, String id, String nameKey) {
		JSONObject record = store.find(table, idKey, id);
		return record == null ? null : record.getString(nameKey);
	}

	/**
	 * Changes the workplace fields of the doctor (id) that were sent non-empty: province (a name),
	 * hospitalId, professionalRanksId, patientAreaId (a ward), deptId; each with its name from the dictionary.
	 */
	static Object updateSelf(Request r) {
		Store store = r.store();
		JSONObject doctor = store.find("doctors", "id", r.param("id"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		String[][] fields = {{"hospitalId", "hospitals", "id", "hospitalName", "hospitalName"},
				{"professionalRanksId", "ranks", "id", "name", "professionalRanksName"},
				{"patientAreaId", "lesions", "id", "name", "patientAreaName"},
				{"deptId", "departments", "deptId", "deptName", "deptName"}};
		for (String[] field : fields) {
			String id = r.param(field[0]);
			if (!id.isEmpty()) {
				String name = nameOf(store, field[1], field[2], id, field[3]);
				if (name == null) {
					return Answers.fail("所选项目不存在");
				}
				doctor.put(field[0], id);
				doctor.put(field[4], name);
			}
		}
		if (!r.param("province").isEmpty()) {
			doctor.put("province", r.param("province"));
		}
		return Answers.ok("修改成功");
	}

	/** Sets one text field of the doctor (id) to the parameter of the same name. */
	private static Object setDoctorText(Request r, String key) {
		JSONObject doctor = r.store().find("doctors", "id", r.param("id"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		doctor.put(key, r.param(key));
		return Answers.ok("保存成功");
	}

	static Object updateSelfInfo(Request r) {
		return setDoctorText(r, "selfInfo");
	}

	static Object updateSign(Request r) {
		return setDoctorText(r, "sign");
	}

	/** The specialty diseases of the doctor (doctorId): goodEntity ids "3,7", with their names. */
	static Object setGoodEntity(Request r) {
		Store store = r.store();
		JSONObject doctor = store.find("doctors", "id", r.param("doctorId"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		StringBuilder names = new StringBuilder();
		for (String id : Answers.ids(r.param("goodEntity"))) {
			String name = nameOf(store, "entityTags", "id", id, "name");
			if (name != null) {
				names.append(names.length() == 0 ? "" : ",").append(name);
			}
		}
		doctor.put("goodEntityIds", r.param("goodEntity"));
		doctor.put("docEntityName", names.toString());
		return Answers.ok("设置成功");
	}

	/** The consultation service of the doctor (id): consultFlag, consultPrice, consultTotal, begin and end time. */
	static Object updateConsult(Request r) {
		JSONObject doctor = r.store().find("doctors", "id", r.param("id"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		doctor.put("consultFlag", "true".equals(r.param("consultFlag")));
		for (String key : new String[] {"consultPrice", "consultTotal", "consultBeginTime", "consultEndTime"}) {
			doctor.put(key, r.param(key));
		}
		return Answers.ok("设置成功");
	}

	/** One half-day as the list shows it: id, visitTime, visitPlace, visitAddress. */
	private static JSONObject halfDay(JSONObject slot) {
		return Answers.pick(slot, "id", "visitTime", "visitPlace", "visitAddress");
	}

	/**
	 * The doctor's (doctorId) clinic half-days, one entry a weekday that has any (visitDay, am, pm),
	 * and whether patients see them (visitSettingFlag).
	 */
	static Object visitList(Request r) {
		Store store = r.store();
		JSONObject doctor = store.find("doctors", "id", r.param("doctorId"));
		List<JSONObject> days = new ArrayList<JSONObject>();
		for (int day = 0; day < 7; day++) {
			JSONObject entry = new JSONObject(true);
			entry.put("visitDay", String.valueOf(day));
			for (JSONObject slot : store.findAll("visitSettings", "doctorId", r.param("doctorId"))) {
				if (String.valueOf(day).equals(slot.getString("visitDay"))) {
					entry.put("0".equals(slot.getString("visitFlag")) ? "am" : "pm", halfDay(slot));
				}
			}
			if (entry.size() > 1) {
				days.add(entry);
			}
		}
		JSONObject answer = new JSONObject(true);
		answer.put("visitSettingFlag", doctor != null && doctor.getBooleanValue("visitSettingFlag"));
		answer.put("visitList", days);
		return answer;
	}

	/** The half-day of the doctor (visitId is the doctor's id) on visitDay with visitFlag, or null. */
	private static JSONObject slot(Request r) {
		for (JSONObject slot : r.store().findAll("visitSettings", "doctorId", r.param("visitId"))) {
			if (r.param("visitDay").equals(slot.getString("visitDay"))
					&& r.param("visitFlag").equals(slot.getString("visitFlag"))) {
				return slot;
			}
		}
		return null;
	}

	private static void putVisit(Request r, JSONObject slot) {
		for (String key : new String[] {"visitTime", "visitPlace", "visitAddress"}) {
			slot.put(key, r.param(key));
		}
	}

	/** A new half-day of the doctor (visitId) on visitDay, am or pm (visitFlag). */
	static Object visitSave(Request r) {
		if (slot(r) != null) {
			return Answers.fail("该时段已设置出诊");
		}
		JSONObject slot = new JSONObject(true);
		slot.put("id", Store.newId());
		slot.put("doctorId", r.param("visitId"));
		slot.put("visitDay", r.param("visitDay"));
		slot.put("visitFlag", r.param("visitFlag"));
		putVisit(r, slot);
		r.store().add("visitSettings", slot);
		return Answers.ok("保存成功");
	}

	/** Changes the half-day of the doctor (visitId) on visitDay, am or pm (visitFlag). */
	static Object visitUpdate(Request r) {
		JSONObject slot = slot(r);
		if (slot == null) {
			return Answers.fail("出诊时间不存在");
		}
		putVisit(r, slot);
		return Answers.ok("修改成功");
	}

	/** Removes the half-days of the ids (a comma list). */
	static Object visitDelete(Request r) {
		List<String> ids = Answers.ids(r.param("ids"));
		if (!r.store().table("visitSettings").removeIf(slot -> ids.contains(slot.getString("id")))) {
			return Answers.fail("出诊时间不存在");
		}
		return Answers.ok("删除成功");
	}

	/** Whether the doctor's (doctorId) clinic times are shown to patients (flag "true"/"false"). */
	static Object visitSettingFlag(Request r) {
		JSONObject doctor = r.store().find("doctors", "id", r.param("doctorId"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		doctor.put("visitSettingFlag", "true".equals(r.param("flag")));
		return Answers.ok("true".equals(r.param("flag")) ? "出诊时间已对患者显示" : "出诊时间已对患者隐藏");
	}

	/** The user's (userId) bank cards, a bare array. */
	static Object bankList(Request r) {
		List<JSONObject> cards = new ArrayList<JSONObject>();
		for (JSONObject card : r.store().findAll("bankCards", "createUserId", r.param("userId"))) {
			cards.add(Answers.pick(card, "id", "bankName", "accountName", "accountNum"));
		}
		return cards;
	}

	private static void putCard(Request r, JSONObject card) {
		for (String key : new String[] {"accountName", "accountNum", "bankName"}) {
			card.put(key, r.param(key));
		}
	}

	static Object bankSave(Request r) {
		JSONObject card = new JSONObject(true);
		card.put("id", Store.newId());
		card.put("createUserId", r.param("createUserId"));
		putCard(r, card);
		r.store().add("bankCards", card);
		return Answers.ok("银行卡保存成功");
	}

	/** Changes the card (id) of the user (createUserId). */
	static Object bankUpdate(Request r) {
		JSONObject card = r.store().find("bankCards", "id", r.param("id"));
		if (card == null || !r.param("createUserId").equals(card.getString("createUserId"))) {
			return Answers.fail("银行卡不存在");
		}
		putCard(r, card);
		return Answers.ok("银行卡修改成功");
	}

	/** The doctor's (doctorId) income or expense rows, newest first, a page of pageSize from offset start. */
	static Object financialList(Request r, String kind) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject record : r.store().findAll("financialRecords", "doctorId", r.param("doctorId"))) {
			if (kind.equals(record.getString("kind"))) {
				rows.add(record);
			}
		}
		Answers.newestFirst(rows, "createDate");
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			shown.add(Answers.pick(row, "id", "content", "createDate"));
		}
		return Paging.page(shown, r.intParam("start", 0), r.intParam("pageSize", 10), "rows");
	}

	/** How many patients of the doctor carry the label (labelId), as PatientHandlers keeps them in tagIds. */
	static int labelPatientNum(Store store, String doctorId, String labelId) {
		int num = 0;
		for (JSONObject relation : store.findAll("doctorPatients", "doctorId", doctorId)) {
			String tagIds = relation.getString("tagIds");
			if (!"0".equals(relation.getString("flag")) && tagIds != null && Answers.ids(tagIds).contains(labelId)) {
				num++;
			}
		}
		return num;
	}

	/** A new label (labelName) of the doctor (doctorId). */
	static Object labelSave(Request r) {
		JSONObject label = new JSONObject(true);
		label.put("id", Store.newId());
		label.put("doctorId", r.param("doctorId"));
		label.put("userId", r.param("userId"));
		label.put("labelName", r.param("labelName"));
		label.put("createDate", Store.now());
		r.store().add("labels", label);
		JSONObject answer = Answers.ok("标签添加成功");
		JSONObject map = new JSONObject(true);
		map.put("id", label.getString("id"));
		answer.put("map", map);
		return answer;
	}

	/**
	 * Renames the label (id) of the user (userId; the app sends the user's id as doctorId too); the
	 * patients that carry it show the new name.
	 */
	static Object labelUpdate(Request r) {
		Store store = r.store();
		JSONObject label = store.find("labels", "id", r.param("id"));
		if (label == null || !r.param("userId").equals(label.getString("userId"))) {
			return Answers.fail("标签不存在");
		}
		label.put("labelName", r.param("labelName"));
		for (JSONObject relation : store.findAll("doctorPatients", "doctorId", label.getString("doctorId"))) {
			String tagIds = relation.getString("tagIds");
			if (tagIds != null && Answers.ids(tagIds).contains(label.getString("id"))) {
				StringBuilder names = new StringBuilder();
				for (String id : Answers.ids(tagIds)) {
					String name = nameOf(store, "labels", "id", id, "labelName");
					if (name != null) {
						names.append(names.length() == 0 ? "" : ",").append(name);
					}
				}
				relation.put("tags", names.toString());
			}
		}
		return Answers.ok("标签修改成功");
	}

	/**
	 * Removes the label (id) of the user (the app sends the user's id as doctorId), unless patients
	 * of its doctor carry it.
	 */
	static Object labelDelete(Request r) {
		JSONObject label = r.store().find("labels", "id", r.param("id"));
		if (label == null || !r.param("doctorId").equals(label.getString("userId"))) {
			return Answers.fail("标签不存在");
		}
		if (labelPatientNum(r.store(), label.getString("doctorId"), label.getString("id")) > 0) {
			return Answers.fail("此标签中已有患者，不能删除");
		}
		r.store().table("labels").remove(label);
		return Answers.ok("标签删除成功");
	}

	/** A new quick-reply template (content) of the doctor (doctorId). */
	static Object templateSave(Request r) {
		JSONObject template = new JSONObject(true);
		template.put("id", Store.newId());
		template.put("doctorId", r.param("doctorId"));
		template.put("content", r.param("content"));
		template.put("createDate", Store.now());
		r.store().add("answerTemplates", template);
		return Answers.ok("快捷回复添加成功");
	}

	/** The template (id): id, content and doctorId at the top level. */
	static Object templateGet(Request r) {
		JSONObject template = r.store().find("answerTemplates", "id", r.param("id"));
		if (template == null) {
			return Answers.fail("快捷回复不存在");
		}
		return Answers.pick(template, "id", "content", "doctorId");
	}

	/** The doctor's (doctorId) template (id), or null. */
	private static JSONObject template(Request r) {
		JSONObject template = r.store().find("answerTemplates", "id", r.param("id"));
		return template == null || !r.param("doctorId").equals(template.getString("doctorId")) ? null : template;
	}

	static Object templateUpdate(Request r) {
		JSONObject template = template(r);
		if (template == null) {
			return Answers.fail("快捷回复不存在");
		}
		template.put("content", r.param("content"));
		return Answers.ok("快捷回复修改成功");
	}

	static Object templateDelete(Request r) {
		JSONObject template = template(r);
		if (template == null) {
			return Answers.fail("快捷回复不存在");
		}
		r.store().table("answerTemplates").remove(template);
		return Answers.ok("快捷回复删除成功");
	}

	/** Keeps an uploaded picture (name, className, suffix, data Base64); map is the picture: id, smallImage, bigImage. */
	static Object picUpload(Request r) {
		JSONObject pic = new JSONObject(true);
		pic.put("id", Store.newId());
		pic.put("name", r.param("name"));
		pic.put("className", r.param("className"));
		pic.put("suffix", r.param("suffix"));
		String suffix = r.param("suffix").startsWith(".") ? r.param("suffix") : "." + r.param("suffix");
		String path = "/upload/" + r.param("className") + "/" + pic.getString("id") + suffix;
		pic.put("smallImage", path);
		pic.put("bigImage", path);
		pic.put("createDate", Store.now());
		r.store().add("tradeLeadsPics", pic);
		r.store().keep(r.param("data"), path);
		JSONObject answer = Answers.ok("图片上传成功");
		answer.put("map", Answers.pick(pic, "id", "smallImage", "bigImage"));
		return answer;
	}

	private static final String[] APPLICATION_KEYS = {"name", "sexual", "contactway", "professionalRanksName",
			"hospitalName", "deptName", "deptId", "certificateCode", "patientAreaId", "patientAreaName"};

	/**
	 * The doctor's (doctorId) certification application, checked against the SMS code texted to
	 * contactway; the photos are the uploads whose ids picIdString (a JSON array) holds. A new one
	 * replaces the doctor's earlier one, and the doctor waits for review (type 3, registerType 1).
	 */
	static Object registerSave(Request r) {
		Store store = r.store();
		JSONObject doctor = store.find("doctors", "id", r.param("doctorId"));
		if (doctor == null) {
			return Answers.fail("医生不存在");
		}
		JSONArray picIds = JSONArray.parseArray(r.param("picIdString").isEmpty() ? "[]" : r.param("picIdString"));
		if (!MessageHandlers.checkSmsCode(store, r.param("contactway"), r.param("code"))) {
			return Answers.fail("验证码错误");
		}
		store.table("registerDoctors").removeIf(old -> r.param("doctorId").equals(old.getString("doctorId")));
		JSONObject application = new JSONObject(true);
		application.put("id", Store.newId());
		application.put("doctorId", r.param("doctorId"));
		for (String key : APPLICATION_KEYS) {
			application.put(key, r.param(key));
		}
		application.put("picIds", picIds);
		application.put("rejectReason", "");
		application.put("createDate", Store.now());
		store.add("registerDoctors", application);
		doctor.put("type", "3");
		doctor.put("registerType", "1");
		JSONObject answer = Answers.ok("资料已提交，请等待审核");
		JSONObject map = new JSONObject(true);
		map.put("id", application.getString("id"));
		answer.put("map", map);
		return answer;
	}

	/**
	 * The doctor's (doctorId) application: certificateCode, the ward, rejectReason and its photos
	 * (picMap: id, picId, bigImage); empty when the doctor has none.
	 */
	static Object registerGet(Request r) {
		Store store = r.store();
		JSONObject application = store.find("registerDoctors", "doctorId", r.param("doctorId"));
		JSONObject answer = Answers.pick(application == null ? new JSONObject() : application, "certificateCode",
				"patientAreaId", "patientAreaName", "rejectReason");
		List<JSONObject> pics = new ArrayList<JSONObject>();
		JSONArray picIds = application == null ? new JSONArray() : application.getJSONArray("picIds");
		for (int i = 0; i < picIds.size(); i++) {
			JSONObject pic = store.find("tradeLeadsPics", "id", picIds.getString(i));
			if (pic != null) {
				JSONObject shown = Answers.pick(pic, "id", "bigImage");
				shown.put("picId", pic.getString("id"));
				pics.add(shown);
			}
		}
		answer.put("picMap", pics);
		return answer;
	}
}
