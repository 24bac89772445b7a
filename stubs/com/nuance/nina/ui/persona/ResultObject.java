// Stand-in for the Nuance NINA persona ResultObject: the outcome of one recognition.
package com.nuance.nina.ui.persona;

public class ResultObject {
	public ResultObject() {
	}
}
