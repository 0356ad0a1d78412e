// Stand-in for the app's backend: the {success, content} answer most paths give.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public final class Answers {
	private Answers() {
	}

	public static JSONObject ok(String content) {
		JSONObject answer = new JSONObject(true);
		answer.put("success", "true");
		answer.put("content", content);
		return answer;
	}

	public static JSONObject fail(String content) {
		JSONObject answer = new JSONObject(true);
		answer.put("success", "false");
		answer.put("content", content);
		return answer;
	}

	/** A copy of the record holding only these keys; a key the record lacks is sent as "". */
	public static JSONObject pick(JSONObject record, String... keys) {
		JSONObject copy = new JSONObject(true);
		for (String key : keys) {
			Object value = record.get(key);
			copy.put(key, value == null ? "" : value);
		}
		return copy;
	}

	/** Sorts the records by a date key, newest first (a record without it goes last). */
	public static void newestFirst(List<JSONObject> records, String key) {
		records.sort(Comparator.comparing((JSONObject record) -> record.getString(key),
				Comparator.nullsFirst(Comparator.<String>naturalOrder())).reversed());
	}

	/** The ids of a comma-separated list, trimmed, without empty ones (none for null). */
	public static List<String> ids(String commaList) {
		List<String> ids = new ArrayList<String>();
		if (commaList != null) {
			for (String id : commaList.split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}
}
