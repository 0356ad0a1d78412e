// Stand-in for the app's backend: difficult cases, open classes, patient teaching and notices.
package stubs.server;

/** Difficult cases with their comments, open classes, teaching material and notices. */
public final class CaseHandlers {
	private CaseHandlers() {
	}

	static void register(StubServer server) {
	}
}
