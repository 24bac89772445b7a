/*
 * Lists the five states an EVA persona can be in.
 */
package com.callenix.mobile.android.app.common.help.utils;

/**
 * EVA persona states
 */
public class EVAPersona {
	public enum State { NORMAL, SPEAKING, LISTENING, SUCCESS, FAILURE }
}
