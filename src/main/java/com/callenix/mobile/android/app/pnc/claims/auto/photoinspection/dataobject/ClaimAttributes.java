package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

import org.json.JSONObject;

/**
 * The photo service's claim. toString gives the bare JSON key/value pair that Claim.toString
 * wraps in braces.
 */
public class ClaimAttributes {
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "\"id\":" + (id == null ? "null" : JSONObject.quote(id));
	}
}
