/*
 * Exposes a read-only id; nothing in this class assigns it.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

public class ProviderAttributes {
	private String id;
	
	public String getId() {
		return id;
	}
}
