package backend;

/** Part of the backend stand-in (see Backend). */
class ErrandActions {

	static void register(Backend b) {
	}
}
