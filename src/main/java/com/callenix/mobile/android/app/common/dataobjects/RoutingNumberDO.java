package com.callenix.mobile.android.app.common.dataobjects;

/**
 * Holds a translation route number and agent status code.
 *
 */
public class RoutingNumberDO {
	/**
	 * No setters; both stay null unless assigned within this package or field by field.
	 */
	String translationRouteNumber;
	String agentStatusCode;

	/**
	 * @return the translationRouteNumber
	 */
	public String getTranslationRouteNumber() {
		return translationRouteNumber;
	}

	/**
	 * @return the agentStatusCode
	 */
	public String getAgentStatusCode() {
		return agentStatusCode;
	}	
}
