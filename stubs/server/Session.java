// Part of the stand-in for the company's servers: one MobileMemberGlobalSession and who is logged on in it.
package server;

import java.util.HashMap;
import java.util.Map;

public final class Session {

	public final String id;
	/** The logged-on member's memberId, or null while nobody is logged on. */
	String memberId;
	/** How the member proved who they are in this session: "password", "pin", "quickLogon", "crossChannel", ... */
	String authLevel;
	/** Other per-session values (step-up progress, tokens), kept by the handlers. */
	public final Map<String, String> values = new HashMap<String, String>();

	Session(String id) {
		this.id = id;
	}

	public boolean isLoggedOn() {
		return memberId != null;
	}

	public String memberId() {
		return memberId;
	}

	public String authLevel() {
		return authLevel;
	}

	void logOn(String memberId, String authLevel) {
		this.memberId = memberId;
		this.authLevel = authLevel;
	}

	void logOff() {
		memberId = null;
		authLevel = null;
		values.clear();
	}
}
