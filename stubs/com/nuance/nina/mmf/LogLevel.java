// Stand-in for the Nuance NINA MMF LogLevel: how much the cloud side logs.
package com.nuance.nina.mmf;

public enum LogLevel {
	FINEST
}
