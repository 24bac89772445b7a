/*
 * Reads a DeepDiveList XML document into a list of DeepDive records, each holding target class,
 * target fragment and alias attributes plus name/value pairs from nested param elements. parse
 * creates the pull parser and closes the stream even when reading fails. Each read method requires
 * the parser to sit on its own start tag and returns once the matching end tag is reached, while
 * skip consumes any unrecognized element together with its children. getDeepDiveByAlias then looks
 * up a parsed record by alias.
 */
package com.callenix.mobile.android.inf.protocol.util;

import android.text.TextUtils;
import android.util.Xml;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses deep dive xml files with the Android pull parser.
 */
public class DeepDiveXmlParser {

	/**
	 * A null namespace makes require match on the tag name alone.
	 */
	private static final String ns = null;

	public static class DeepDive {

		public final String tgtcls;
		public final String tgtfragment;
		public final String alias;
		public final Map<String,String> params;

		private DeepDive(String tgtcls, String tgtfragment, String alias, Map<String,String> params) {

			this.tgtcls = tgtcls;
			this.tgtfragment = tgtfragment;
			this.alias = alias;
			this.params = params;
		}

		/**
		 * Returns the first record whose alias is equal, or null for an empty alias, a null or
		 * empty list, or no match.
		 */
		public static DeepDive getDeepDiveByAlias(String alias, List<DeepDive> deepDives) {
			if(TextUtils.isEmpty(alias) || deepDives == null || deepDives.size() == 0) {
				return null;
			}else {
				for(DeepDive dive : deepDives) {
					if(alias.equals(dive.alias)) {
						return dive;
					}
				}
			}
			return null;
		}
	}

	public List<DeepDive> parse(InputStream in) throws XmlPullParserException, IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser detect it; nextTag then moves to the root start tag,
			// past the declaration and whitespace.
			parser.setInput(in, null);
			parser.nextTag();
			return readDeepDiveList(parser);
		}finally {

			in.close();
		}
	}

	private List<DeepDive> readDeepDiveList(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<DeepDive> deepdives = new ArrayList<>();

		parser.require(XmlPullParser.START_TAG, ns, "DeepDiveList");
		// Each child start tag is consumed up to its own end tag by readDeepDive or skip, so the
		// first END_TAG seen at this level belongs to DeepDiveList.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// Starts by looking for the deepdive tag
			if (name.equals("DeepDive")) {
				deepdives.add(readDeepDive(parser));
			} else {
				skip(parser);
			}
		}
		return deepdives;
	}

	// Parses the contents of an entry.
	private DeepDive readDeepDive(XmlPullParser parser) throws XmlPullParserException, IOException {

		parser.require(XmlPullParser.START_TAG, ns, "DeepDive");
		// Attributes are read before the loop because parser.next leaves the start tag; a missing
		// attribute yields null.
		String tgtcls = parser.getAttributeValue(null,"tgtcls");
		String tgtfragment = parser.getAttributeValue(null,"tgtfragment");
		String alias = parser.getAttributeValue(null,"alias");

		final Map<String,String> params = new HashMap<>();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String tag = parser.getName();
			if ("param".equals(tag)) {
				String name = parser.getAttributeValue(null, "name");
				// A repeated name keeps its last value, and a param with no name attribute is
				// stored under a null key.
				params.put(name, readValueForName(parser, "param"));
			} else {
				skip(parser);
			}

		}

		return new DeepDive(tgtcls, tgtfragment, alias, params);
	}

	private String readValueForName(XmlPullParser parser, String paramName) throws XmlPullParserException, IOException {

		parser.require(XmlPullParser.START_TAG, ns, paramName);
		String value = null;
		// An element with text is read and then stepped to its end tag; an empty element such as
		// <param name="x"/> goes straight to END_TAG and yields null.
		if (parser.next() == XmlPullParser.TEXT) {

			value = parser.getText();
			parser.nextTag();
		}
		parser.require(XmlPullParser.END_TAG, ns, paramName);
		return value;
	}

	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {

		if (parser.getEventType() != XmlPullParser.START_TAG) {
			Logger.eml("Error parsing deep dive object. Expected START_TAG in skip() method");
			throw new IllegalStateException();
		}
		// Depth 1 stands for the current start tag. For <a><b/></a>: start b gives 2, end b gives
		// 1, end a gives 0, leaving the parser on a's end tag.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
				case XmlPullParser.START_TAG:
					depth++;
					break;
				case XmlPullParser.END_TAG:
					depth--;
					break;
			}
		}
	}
}
