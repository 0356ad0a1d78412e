// Stand-in for the app's backend: group consultations, referrals and the doctor search.
package stubs.server;

/** Consultations and referrals between two or more doctors, and finding a doctor. */
public final class ConsultationHandlers {
	private ConsultationHandlers() {
	}

	static void register(StubServer server) {
	}
}
