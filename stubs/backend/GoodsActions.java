package backend;

/** Part of the backend stand-in (see Backend). */
class GoodsActions {

	static void register(Backend b) {
	}
}
