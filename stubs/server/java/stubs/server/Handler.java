// Stand-in for the app's backend: one server path's work.
package stubs.server;

/**
 * Answers one path. The returned object is sent as JSON, unless it is a {@link Reply}
 * (an image or a page).
 */
public interface Handler {
	Object handle(Request request) throws Exception;
}
