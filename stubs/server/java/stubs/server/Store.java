// Stand-in for the app's backend: the in-memory store, seeded from seed.json and one seed file per area.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Named tables of records (accounts, doctors, patients, ...), each record a JSON object
 * whose keys are the ones the app reads. Tables that the seed does not hold start empty.
 * Also keeps the SMS codes and captcha codes that were handed out, and the uploaded pictures that it serves.
 */
public class Store {
	/** The seed files; tables of the same name in several files are joined. */
	static final String[] SEEDS = {"seed.json", "seed-patients.json", "seed-chat.json", "seed-records.json",
			"seed-questions.json", "seed-consult.json", "seed-cases.json", "seed-research.json", "seed-settings.json",
			"seed-news.json"};

	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<String, List<JSONObject>>();
	/** phone -> the SMS code last texted to it */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** captchaId -> the code drawn on its image */
	final Map<String, String> captchas = new HashMap<String, String>();
	String lastCaptchaId;
	/** path -> the uploaded picture served there */
	final Map<String, Reply> files = new ConcurrentHashMap<String, Reply>();

	/** A store holding a fresh copy of the seed files. */
	static Store seeded() throws IOException {
		Store store = new Store();
		for (String seed : SEEDS) {
			store.load("/stubs/server/" + seed);
		}
		return store;
	}

	private void load(String seed) throws IOException {
		InputStream in = Store.class.getResourceAsStream(seed);
		if (in == null) {
			throw new IOException(seed + " is not on the class path");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			JSONObject tables = JSON.parseObject(out.toString("UTF-8"));
			for (String name : tables.keySet()) {
				JSONArray rows = tables.getJSONArray(name);
				List<JSONObject> table = table(name);
				for (int i = 0; i < rows.size(); i++) {
					table.add(rows.getJSONObject(i));
				}
			}
		} finally {
			in.close();
		}
	}

	/** The table of that name; an empty one is made on first use. */
	public synchronized List<JSONObject> table(String name) {
		List<JSONObject> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<JSONObject>();
			tables.put(name, table);
		}
		return table;
	}

	/** The first record of the table whose key holds that value, or null. */
	public synchronized JSONObject find(String table, String key, String value) {
		for (JSONObject record : table(table)) {
			if (value != null && value.equals(record.getString(key))) {
				return record;
			}
		}
		return null;
	}

	/** Every record of the table whose key holds that value. */
	public synchronized List<JSONObject> findAll(String table, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject record : table(table)) {
			if (value != null && value.equals(record.getString(key))) {
				found.add(record);
			}
		}
		return found;
	}

	public synchronized JSONObject add(String table, JSONObject record) {
		table(table).add(record);
		return record;
	}

	/** Serves the picture of an upload (Base64) at these paths, as the image type of their suffix; its bytes. */
	byte[] keep(String base64, String... paths) {
		byte[] bytes = Base64.getMimeDecoder().decode(base64);
		for (String path : paths) {
			files.put(path, Reply.image(path.substring(path.lastIndexOf('.') + 1), bytes));
		}
		return bytes;
	}

	public static String newId() {
		return UUID.randomUUID().toString();
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
