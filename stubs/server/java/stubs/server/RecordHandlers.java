// Stand-in for the app's backend: a patient's case records, their pictures, notes and forms, and the patient's project plans.
package stubs.server;

/** Case records of a patient, the lines on them, and the visits of the patient's project plans. */
public final class RecordHandlers {
	private RecordHandlers() {
	}

	static void register(StubServer server) {
	}
}
