// Stand-in for the app's backend: the doctor's settings and account.
package stubs.server;

/** The doctor's profile fields, clinic times, bank card, account, labels, reply templates and certification. */
public final class SettingsHandlers {
	private SettingsHandlers() {
	}

	static void register(StubServer server) {
	}
}
