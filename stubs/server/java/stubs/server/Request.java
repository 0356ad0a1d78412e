// Stand-in for the app's backend: one request's path, parameters and the store.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * Query-string parameters and form-encoded POST parameters (UTF-8), merged; a body
 * parameter wins over a query parameter of the same name.
 */
public class Request {
	private final String path;
	private final String rawQuery;
	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final StubServer server;

	Request(HttpExchange exchange, StubServer server) throws IOException {
		this.server = server;
		this.path = exchange.getRequestURI().getPath();
		this.rawQuery = exchange.getRequestURI().getRawQuery();
		parse(rawQuery);
		parse(readBody(exchange.getRequestBody()));
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	private void parse(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(name), decode(value));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	public String path() {
		return path;
	}

	/** The query string as sent, undecoded (null when there is none). */
	public String rawQuery() {
		return rawQuery;
	}

	/** The parameter's value, or "" when it was not sent. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** The parameter as an int, or fallback when it is missing or not a number. */
	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	public Store store() {
		return server.store();
	}

	/** The stand-in's own address, for answers that give full addresses. */
	public String serverUrl() {
		return server.url();
	}
}
