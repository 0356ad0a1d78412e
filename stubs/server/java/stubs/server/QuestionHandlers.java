// Stand-in for the app's backend: questionnaires, their sending and follow-up plans.
package stubs.server;

/** Library and own questionnaires, what was sent to whom, and follow-up plans. */
public final class QuestionHandlers {
	private QuestionHandlers() {
	}

	static void register(StubServer server) {
	}
}
