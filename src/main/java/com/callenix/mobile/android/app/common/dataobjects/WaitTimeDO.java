package com.callenix.mobile.android.app.common.dataobjects;

/**
 * No setters: waitTime stays 0 and agentStatusCode stays null unless assigned.
 */
public class WaitTimeDO{
	int waitTime;
	String agentStatusCode;
	/**
	 * @return the waitTime
	 */
	public int getWaitTime() {
		return waitTime;
	}
	/**
	 * @return the agentStatusCode
	 */
	public String getAgentStatusCode() {
		return agentStatusCode;
	}
}
