// Replaces com.movilitas.auth.util.PasswordGenerator of the maker's auth library: random passwords from a secure
// random source.
package com.movilitas.auth.util;

import java.security.SecureRandom;

public final class PasswordGenerator {

	/** Kind of password: digits only. */
	private static final byte DIGITS = 0;

	/** Kind of password: letters and digits (without the easily confused 0, O, 1, l, I). */
	private static final byte ALPHANUMERIC = 1;

	/** Kind of password: letters, digits and special characters. */
	private static final byte WITH_SPECIALS = 2;

	private static final String DIGIT_CHARS = "0123456789";
	private static final String ALPHANUMERIC_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
	private static final String SPECIAL_CHARS = "!#$%&*+-=?@_";

	private static final SecureRandom RANDOM = new SecureRandom();

	private PasswordGenerator() {
	}

	/**
	 * @param kind {@link #DIGITS}, {@link #ALPHANUMERIC} or {@link #WITH_SPECIALS}
	 * @param length number of characters
	 * @return a new random password
	 */
	public static String generatePassword(byte kind, int length) {
		String chars;
		switch (kind) {
		case DIGITS:
			chars = DIGIT_CHARS;
			break;
		case ALPHANUMERIC:
			chars = ALPHANUMERIC_CHARS;
			break;
		case WITH_SPECIALS:
			chars = ALPHANUMERIC_CHARS + SPECIAL_CHARS;
			break;
		default:
			throw new IllegalArgumentException("Unknown password kind " + kind);
		}
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return sb.toString();
	}
}
