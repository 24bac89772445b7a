// Stand-in for the Nuance NINA SsmlBuilder: writes an SSML document.
package com.nuance.nina.ssml;

public class SsmlBuilder {
	private final StringBuilder ssml = new StringBuilder();

	private SsmlBuilder(String language, boolean secureContext) {
		ssml.append("<?xml version=\"1.0\"?><speak version=\"1.0\" xmlns=\"http://www.w3.org/2001/10/synthesis\" xml:lang=\"").append(escape(language)).append("\">");
		if (secureContext) {
			ssml.append("<meta name=\"secure_context\" content=\"1\" />");
		}
	}

	public static SsmlBuilder createSsmlBuilder(String language, boolean secureContext) {
		return new SsmlBuilder(language, secureContext);
	}

	public SsmlBuilder changeVoice(SsmlVoice voice) {
		ssml.append("<voice name=\"").append(escape(voice.name)).append("\">");
		return this;
	}

	public SsmlBuilder closeVoice() {
		ssml.append("</voice>");
		return this;
	}

	/** Adds SSML markup as it is. */
	public SsmlBuilder addSsml(String markup) {
		ssml.append(markup);
		return this;
	}

	public SsmlBuilder close() {
		ssml.append("</speak>");
		return this;
	}

	@Override
	public String toString() {
		return ssml.toString();
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
