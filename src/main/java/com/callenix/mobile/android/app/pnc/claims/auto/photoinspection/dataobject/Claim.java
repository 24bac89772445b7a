/*
 * Holds one ClaimAttributes, created up front, and renders it inside a JSON object keyed claim.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

public class Claim {
	private ClaimAttributes claim = new ClaimAttributes();

	public ClaimAttributes getClaim() {
		return claim;
	}

	@Override
	public String toString() {
		return "{\"claim\":{" + claim.toString() + "}}";
	}
}
