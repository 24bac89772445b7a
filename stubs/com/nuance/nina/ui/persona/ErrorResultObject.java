// Stand-in for the Nuance NINA persona ErrorResultObject: why a recognition failed.
package com.nuance.nina.ui.persona;

public class ErrorResultObject extends ResultObject {
	private final String message;

	public ErrorResultObject(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
