package backend;

/** Part of the backend stand-in (see Backend). */
class CartOrderActions {

	static void register(Backend b) {
	}
}
