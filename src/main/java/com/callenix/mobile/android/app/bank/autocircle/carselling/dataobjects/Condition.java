/*
 * Groups a vehicle's condition report into exterior, interior, mechanical and additional-details
 * parts. Every field starts null and this class never writes one, so each getter can return null
 * and callers must check.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects;

import java.io.Serializable;

/**
 * Condition report of a listed vehicle, in four optional sections.
 */
public class Condition implements Serializable {

	private static final long serialVersionUID = -3959004254918754566L;
	private Exterior exterior = null;
	private Interior interior = null;
	private Mechanical mechanical = null;
	private AdditionalDetails additionalDetails = null;

	public Exterior getExterior() {
		return exterior;
	}

	public Interior getInterior() {
		return interior;
	}

	public Mechanical getMechanical() {
		return mechanical;
	}

	public AdditionalDetails getAdditionalDetails() {
		return additionalDetails;
	}

}
