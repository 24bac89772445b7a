// Stand-in for the Nuance NINA MMF EndpointingValues: speech end-pointing settings.
package com.nuance.nina.mmf;

public class EndpointingValues {
	private int vadBeginThreshold = 7;

	public int getVadBeginThreshold() {
		return vadBeginThreshold;
	}

	public void setVadBeginThreshold(int threshold) {
		this.vadBeginThreshold = threshold;
	}
}
