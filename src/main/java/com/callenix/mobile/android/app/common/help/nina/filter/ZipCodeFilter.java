package com.callenix.mobile.android.app.common.help.nina.filter;

import com.nuance.nina.mmf.TextFilter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Text filter for ZIP code answers: spoken digits ("seven", "oh") become numerals and a run of
 * digits is joined into one number, so "seven 8 two 88" reads "78288"; a run of nine digits is
 * written as ZIP+4 ("78288-1234"). Other words are kept.
 */
public class ZipCodeFilter implements TextFilter {

	private static final Map<String, String> DIGITS = new HashMap<String, String>();

	static {
		String[] words = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine" };
		for (int i = 0; i < words.length; i++) {
			DIGITS.put(words[i], String.valueOf(i));
		}
		DIGITS.put("oh", "0");
		DIGITS.put("o", "0");
	}

	public ZipCodeFilter() {
	}

	@Override
	public String filter(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder digits = new StringBuilder();
		StringBuilder out = new StringBuilder();
		for (String token : text.trim().split("[\\s,]+")) {
			String word = token.toLowerCase(Locale.US);
			String digit = DIGITS.get(word);
			if (digit != null) {
				digits.append(digit);
			} else if (word.matches("[0-9]+")) {
				digits.append(word);
			} else if (word.matches("[0-9]{5}-[0-9]{4}")) {
				digits.append(word);
			} else {
				flush(digits, out);
				if (out.length() > 0) {
					out.append(' ');
				}
				out.append(token);
			}
		}
		flush(digits, out);
		return out.toString();
	}

	/** Appends the run of digits, with a dash after the fifth when nine digits were said. */
	private static void flush(StringBuilder digits, StringBuilder out) {
		if (digits.length() == 0) {
			return;
		}
		if (out.length() > 0) {
			out.append(' ');
		}
		String run = digits.toString();
		if (run.length() == 9) {
			run = run.substring(0, 5) + "-" + run.substring(5);
		}
		out.append(run);
		digits.setLength(0);
	}
}
