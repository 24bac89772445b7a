// Stand-in for the Nuance NINA persona RecognitionResultObject: what was recognised.
package com.nuance.nina.ui.persona;

public class RecognitionResultObject extends ResultObject {
	private final String bestLiteral;

	public RecognitionResultObject(String bestLiteral) {
		this.bestLiteral = bestLiteral;
	}

	public String getBestLiteral() {
		return bestLiteral;
	}
}
