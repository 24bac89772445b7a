package com.callenix.mobile.android.inf.location.internal;

/**
 * Enumeration that represents the different strategy for obtaining a fix with
 * the given LocationService. 
 *
 */
public enum LocationFixStrategy {
	/**
	 * Each description is both what fromString matches, ignoring case, and what toString returns,
	 * so changing one changes both.
	 */
	FASTEST_FRESHEST_FIX("fastestFreshestFix"),
	MOST_ACCURATE_FIX("mostAccurateFix"),
	FRESHEST_FIX("freshestFix"),
	FASTEST_MOST_ACCURATE_FIX("fastestMostAccurateFix");
	
	private final String strategyDescription;
	
	private LocationFixStrategy(String text) {
		strategyDescription = text;
	}

	/**
	 * This method attempts to find the Enum based on the string that is passed. 
	 * If a Enum definition is not found for the associated String, an exception will
	 * be thrown to notify the developer that a particular criteria was not found.
	 * 
	 * @param text
	 * @return the matching LocationFixStrategy
	 * @throws IllegalArgumentException if no LocationFixStrategy found for given string
	 */
	public static LocationFixStrategy fromString(String text) {
		// Null or unmatched text throws rather than falling back to a default strategy.
		if (text != null) {
			for (LocationFixStrategy strategy : LocationFixStrategy.values()) {
				if (text.equalsIgnoreCase(strategy.strategyDescription)) {
					return strategy;
				}
			}
		}
		throw new IllegalArgumentException("No LocationFixStrategy found with strategyDescription=" + text); 
	}
	
	/**
	 * Returns the strategy description.
	 * 
	 * @return the strategy description
	 */
	public String toString() {
		return this.strategyDescription;
	}
}
