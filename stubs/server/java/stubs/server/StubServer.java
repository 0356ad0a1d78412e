// Stand-in for the app's backend: a small HTTP server on the JDK's com.sun.net.httpserver.
package stubs.server;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the app's server paths from an in-memory {@link Store}. Each area of the app has
 * its own handler class that registers its paths here.
 */
public class StubServer {
	private final HttpServer http;
	private final Store store;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	private StubServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
	}

	/** Starts a server with a freshly seeded store on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) {
		HttpServer http;
		Store store;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			store = Store.seeded();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		final StubServer server = new StubServer(http, store);
		CommonHandlers.register(server);
		UserHandlers.register(server);
		DoctorInfoHandlers.register(server);
		MessageHandlers.register(server);
		DictionaryHandlers.register(server);
		AnnouncementHandlers.register(server);
		ImHandlers.register(server);
		PatientHandlers.register(server);
		ResearchHandlers.register(server);
		ProjectPatientHandlers.register(server);
		RecordHandlers.register(server);
		QuestionHandlers.register(server);
		ConsultationHandlers.register(server);
		CaseHandlers.register(server);
		SettingsHandlers.register(server);
		NewsHandlers.register(server);
		http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.dispatch(exchange);
			}
		});
		http.start();
		return server;
	}

	/** Adds or replaces the handler of one path. */
	public void handle(String path, Handler handler) {
		handlers.put(path, handler);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
	}

	/** The SMS code that send.do would have texted to this phone, or null. */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** The code drawn on the captcha image of this captchaId, or null. */
	public String captchaCode(String captchaId) {
		synchronized (store) {
			return store.captchas.get(captchaId);
		}
	}

	/** The code drawn on the captcha image served last, or null. */
	public String lastCaptchaCode() {
		synchronized (store) {
			return store.captchas.get(store.lastCaptchaId);
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			Handler handler = handlers.get(exchange.getRequestURI().getPath());
			Reply file = store.files.get(exchange.getRequestURI().getPath());
			if (handler == null && file != null) {
				handler = r -> file;
			}
			if (handler == null) {
				send(exchange, 404, "text/plain;charset=UTF-8",
						("no such path: " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer;
			Request request = new Request(exchange, this);
			synchronized (store) {
				answer = handler.handle(request);
			}
			if (answer instanceof Reply) {
				Reply reply = (Reply) answer;
				send(exchange, 200, reply.contentType, reply.body);
			} else {
				send(exchange, 200, "application/json;charset=UTF-8",
						JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs the server alone: port from args[0], 8080 by default. */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer server = start(port);
		System.out.println(server.url());
	}
}
