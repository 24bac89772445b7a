package com.callenix.mobile.android.app.common.help.dataobjects;

/**
 * The recognition context sent to the assistant's services: the slots understood so far.
 */
public class ContextEnrichment {

	private Slots slots;

	public ContextEnrichment() {
	}

	public Slots getSlots() {
		return slots;
	}

	public void setSlots(Slots slots) {
		this.slots = slots;
	}
}
