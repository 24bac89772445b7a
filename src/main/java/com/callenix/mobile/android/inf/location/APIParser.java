package com.callenix.mobile.android.inf.location;

import com.callenix.mobile.android.inf.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

/**
 * This class is a helper class for parsing XML returned by web services.
 *
 */
public class APIParser {

	/**
	 * Parses an XML element returning a single value.
	 * 
	 * @param input The input XML to parse.
	 * @param element The element to extract.
	 * @return The extracted value from the specified elements, e.g.
	 *         parseSingleValue("<mykey>foobar</mykey>", "mykey") returns "foobar"
	 */
	public static String parseSingleValue(String input, String element) {
		String value = "";
		try {			
			// No closing bracket here, so an element with attributes such as <key a="1"> also
			// matches.
			String beginElement = "<" + element;
			String endElement = "</" + element + ">";

			int start = input.indexOf(beginElement);
			start += beginElement.length();

			int next = input.indexOf(">", start);
			// Skips the rest of the opening tag, attributes included, so the value starts after
			// its '>'.
			start = next + 1;

			int end = input.indexOf(endElement);
			// Only the first occurrence is read; on any exception the error is logged and "" is
			// returned.
			value = input.substring(start, end);

		} catch (Exception e) {
		    Logger.eml("800000", APIParser.class.getSimpleName(), e);
		}
		return value;
	}

	/**
	 * Parses an XML element returning a vector of values.
	 * 
	 * @param input The input XML to parse.
	 * @param element The element to extract.
	 * @return A vector of values. Each value is a separate element from within
	 * the specified parent element. For example,
	 *         parseValue("<root><key>one</key><key>two</key></root>", "key")
	 * returns {"one", "two"}
	 */
	public static Vector<String> parseValue(String input, String element) {
	    String in = input;
		Vector<String> v = new Vector<String>();
		String value;

		do {
			try {
				String beginElement = "<" + element;
				String endElement = "</" + element + ">";

				// Each pass searches from the remaining text, so matches come back in document
				// order.
				int start = in.indexOf(beginElement);
				start += beginElement.length();

				int next = in.indexOf(">", start);
				start = next + 1;

				int end = in.indexOf(endElement);
				value = in.substring(start, end);

				// An empty value is skipped and the search goes on with the elements after it.
				if (value.length() > 0) {
					v.addElement(value);
				}
				in = in.substring(end + 1);
			} catch (Exception e) {
				// Running out of matches throws here, and the null value ends the loop.
				value = null;
			}
		} while (value != null);

		return v;
	}

	/**
	 * Reads the specified HTTP connection into a string.
	 * 
	 * @param conn The connection to read from.
	 * @return The string response from the specified HTTP connection
	 */
	public static String readResponse(HttpURLConnection conn) {
		String response = "";
		InputStream in = null;

		try {
			// Bytes are read one at a time until end of stream and decoded with the platform
			// default charset.
			in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int ch;

			while ((ch=in.read()) != -1) {
				bos.write(ch);
			}
			
			// Assigned only after the full read, so a failure part way through returns "".
			response = bos.toString();
		} catch (Exception e) {
		    Logger.eml("800000", APIParser.class.getSimpleName(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Logger.eml("800000", APIParser.class.getSimpleName(), e);
				}
			}
		}

		Logger.i(" RESPONSE = {}", response);

		return response;
	}
}
