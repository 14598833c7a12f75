package backend;

/** Part of the backend stand-in (see Backend). */
class AccountActions {

	static void register(Backend b) {
	}
}
