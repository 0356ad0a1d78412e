// Stand-in for the app's backend: one page of a list, in the shape the app's list parsers read.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

/**
 * A page taken from an offset: "page" is the 1-based number of the page served, "total"
 * the number of pages, "records" the number of records, and the page's rows go under the
 * key the caller reads.
 */
public final class Paging {
	private Paging() {
	}

	public static JSONObject page(List<JSONObject> all, int offset, int pageSize, String rowsKey) {
		if (pageSize <= 0) {
			pageSize = 10;
		}
		if (offset < 0) {
			offset = 0;
		}
		int records = all.size();
		int from = Math.min(offset, records);
		int to = Math.min(from + pageSize, records);
		JSONObject answer = new JSONObject(true);
		answer.put("total", (records + pageSize - 1) / pageSize);
		answer.put("page", offset / pageSize + 1);
		answer.put("records", records);
		answer.put(rowsKey, new ArrayList<JSONObject>(all.subList(from, to)));
		return answer;
	}
}
