// Stand-in for the app's backend: the seeded dictionaries that registration's pickers list.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

public final class DictionaryHandlers {
	/** dictionary/show.do's code -> the table it lists */
	private static final Map<String, String> CODE_TABLES = new HashMap<String, String>();
	static {
		CODE_TABLES.put("allcity", "provinces");
		CODE_TABLES.put("patientArea", "lesions");
	}

	private DictionaryHandlers() {
	}

	static void register(StubServer server) {
		server.handle("/client/dept/deptList.do", DictionaryHandlers::deptList);
		server.handle("/client/dictionary/show.do", DictionaryHandlers::show);
		server.handle("/client/hospital/getHospitalByProvince.do", DictionaryHandlers::hospitals);
		server.handle("/client/diagnosis/professionRanksList.do", DictionaryHandlers::ranks);
	}

	private static boolean contains(JSONObject record, String key, String part) {
		String value = record.getString(key);
		return part.isEmpty() || (value != null && value.contains(part));
	}

	/** Departments whose name holds deptName, as a bare array. */
	static Object deptList(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject dept : r.store().table("departments")) {
			if (contains(dept, "deptName", r.param("deptName").trim())) {
				found.add(Answers.pick(dept, "deptId", "deptName"));
			}
		}
		return found;
	}

	/** The entries of the dictionary that code names, as a bare array. */
	static Object show(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		String table = CODE_TABLES.get(r.param("code"));
		if (table != null) {
			for (JSONObject entry : r.store().table(table)) {
				found.add(Answers.pick(entry, "id", "name"));
			}
		}
		return found;
	}

	/** The hospitals of a province (by name) whose name holds hospitalName, as a bare array. */
	static Object hospitals(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject hospital : r.store().table("hospitals")) {
			if (contains(hospital, "province", r.param("province").trim())
					&& contains(hospital, "hospitalName", r.param("hospitalName").trim())) {
				found.add(Answers.pick(hospital, "id", "hospitalName"));
			}
		}
		return found;
	}

	/** The professional ranks, as a bare array. */
	static Object ranks(Request r) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject rank : r.store().table("ranks")) {
			found.add(Answers.pick(rank, "id", "name"));
		}
		return found;
	}
}
