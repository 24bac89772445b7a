/*
 * Wraps a ProviderAttributes; no constructor or setter here assigns it.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

public class Provider {
	private ProviderAttributes provider;
	
	public ProviderAttributes getProvider() {
		return provider;
	}
}
