/*
 * Holds a member's email address for a known-vehicles response.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

public class ResultKnownVehicle implements Serializable {
	private static final long serialVersionUID = -4479702523874363590L;
	String emailAddress;
	/**
	 * The accessor names use "email" while the field is emailAddress.
	 */
	public String getEmail() {
		return emailAddress;
	}

	public void setEmail(String email) {
		this.emailAddress = email;
	}
}
