package backend;

/** Part of the backend stand-in (see Backend). */
class AddressWalletActions {

	static void register(Backend b) {
	}
}
