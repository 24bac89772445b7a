// Stand-in for the Nuance NINA SsmlVoice: a named text-to-speech voice.
package com.nuance.nina.ssml;

public class SsmlVoice {
	final String name;

	public SsmlVoice(String name) {
		this.name = name;
	}
}
