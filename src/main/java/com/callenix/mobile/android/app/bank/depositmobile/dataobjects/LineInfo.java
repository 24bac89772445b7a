package com.callenix.mobile.android.app.bank.depositmobile.dataobjects;

/**
 * Holds a line position and its median value
 */
public class LineInfo {
	/**
	 * Both fields start at -1 until they are assigned.
	 */
	public int linePosition = -1;
	public int median = -1;
}
