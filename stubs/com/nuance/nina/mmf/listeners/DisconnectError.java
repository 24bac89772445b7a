// Stand-in for the Nuance NINA MMF event DisconnectError: closing the connection failed.
package com.nuance.nina.mmf.listeners;

public class DisconnectError {
	public String message;
}
