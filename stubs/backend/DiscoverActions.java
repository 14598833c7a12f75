package backend;

/** Part of the backend stand-in (see Backend). */
class DiscoverActions {

	static void register(Backend b) {
	}
}
