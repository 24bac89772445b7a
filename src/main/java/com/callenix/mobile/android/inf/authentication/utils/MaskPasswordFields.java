package com.callenix.mobile.android.inf.authentication.utils;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Shows every character of a PIN or password field as a bullet at once, without the platform's
 * brief display of the last typed character.
 */
public class MaskPasswordFields extends PasswordTransformationMethod {

	private static final char MASK = '\u2022';

	@Override
	public CharSequence getTransformation(CharSequence source, View view) {
		return new MaskedSequence(source);
	}

	private static class MaskedSequence implements CharSequence {

		private final CharSequence source;

		MaskedSequence(CharSequence source) {
			this.source = source;
		}

		@Override
		public int length() {
			return source.length();
		}

		@Override
		public char charAt(int index) {
			return MASK;
		}

		@Override
		public CharSequence subSequence(int start, int end) {
			return new MaskedSequence(source.subSequence(start, end));
		}

		@Override
		public String toString() {
			char[] masked = new char[length()];
			java.util.Arrays.fill(masked, MASK);
			return new String(masked);
		}
	}
}
