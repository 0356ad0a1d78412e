// Stand-in for the app's backend: an answer that is not JSON.
package stubs.server;

import java.nio.charset.StandardCharsets;

public final class Reply {
	final String contentType;
	final byte[] body;

	private Reply(String contentType, byte[] body) {
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply png(byte[] bytes) {
		return new Reply("image/png", bytes);
	}

	/** An image whose type its file suffix names: jpg or jpeg is image/jpeg, png image/png, ... */
	public static Reply image(String suffix, byte[] bytes) {
		String type = suffix.toLowerCase();
		return new Reply("image/" + ("jpg".equals(type) ? "jpeg" : type), bytes);
	}

	public static Reply html(String text) {
		return new Reply("text/html;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}
}
