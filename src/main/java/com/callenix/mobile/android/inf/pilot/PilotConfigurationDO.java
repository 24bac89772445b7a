package com.callenix.mobile.android.inf.pilot;

import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

/**
 * Data Object for the Payload or Service response from pilot calls Data Object is used by
 * PilotConfigurationManager
 * 
 */
public class PilotConfigurationDO {
	// Pilot config data saved in list
	String[] pilots;

	/**
	 * Default Constructor loads cache if able otherwise pilots are empty
	 */
	public PilotConfigurationDO() {
		// try initial load from cache
		if (SharedPrefsHelper.retrieveStringSharedPref("memberPilotList") != null) {
			// The cache holds the comma-joined form written by toString, and split(",") reverses
			// it. Pilot names therefore cannot contain commas.
			setPilots(SharedPrefsHelper.retrieveStringSharedPref("memberPilotList").split(","));
		}
	}

	/**
	 * Method to update PilotConfiguration object stored in persistent cache
	 * and singleton
	 * 
	 * @param pilotObject
	 */
	protected void updatePilotConfigurationDO( PilotConfigurationDO pilotObject ) {
		// A null object or a null list is ignored. Memory is updated only after the
		// shared-preference write succeeds, so memory never runs ahead of the cache.
		if( pilotObject != null && pilotObject.getPilots() != null ) {
			// update datastore if write succeeds, update singleton
			if (SharedPrefsHelper.writeStringSharedPref("memberPilotList", pilotObject.toString())) {
				setPilots(pilotObject.getPilots());
			}
		}
	}

	/**
	 * PilotConfigurationDO toString override
	 */
	@Override
	public String toString() {
		String pilotString = "";
		if (this.pilots != null) {
			for (String pilotValue : this.pilots) {
				pilotString += pilotValue + ",";
			}
			// snip off the last comma
			pilotString = pilotString.subSequence(0,
					pilotString.lastIndexOf(",")).toString();
		}
		return pilotString;
	}

	/**
	 * getter for pilots
	 * @return String[] pilots
	 */
	public String[] getPilots() {
		return pilots;
	}

	/**
	 * Setter to load pilots into object
	 * @param pilots
	 */
	public void setPilots(String[] pilots) {
		this.pilots = pilots;
	}

}
