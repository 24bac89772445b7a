// Stand-in for the face SDK's licence check: there is no licence here, so it always refuses.
package com.qualevik.sdk.face;

import java.io.IOException;
import java.io.InputStream;

class License {

	License(InputStream licenseInputStream) {
		if (licenseInputStream != null) {
			try {
				licenseInputStream.close();
			} catch (IOException e) {
				// nothing to release
			}
		}
	}

	boolean isVerified() {
		return false;
	}

	boolean hasExpired() {
		return true;
	}

	String getPackageName() {
		return "";
	}
}
