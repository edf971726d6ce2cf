// Replaces com.movilitas.util.StringUtils of the maker's util library (the members used here).
package com.movilitas.util;

import org.apache.commons.codec.binary.Hex;

public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * @return whether the text is <code>null</code>, empty or only white space
	 */
	public static boolean isEmptyString(String text) {
		return text == null || text.trim().isEmpty();
	}

	/**
	 * @return whether <code>text</code> contains <code>search</code>, ignoring case
	 */
	public static boolean containsIgnoreCase(String text, String search) {
		return org.apache.commons.lang3.StringUtils.containsIgnoreCase(text, search);
	}

	/**
	 * @return <code>true</code> for "1", "true", "yes", "y" and "x" (ignoring case and surrounding white space)
	 */
	public static boolean toBoolean(String text) {
		if (text == null) {
			return false;
		}
		String value = text.trim();
		return "1".equals(value) || "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value)
				|| "y".equalsIgnoreCase(value) || "x".equalsIgnoreCase(value);
	}

	/**
	 * @return <code>toString()</code> of the object, "" for <code>null</code>
	 */
	public static String toStringNotNull(Object o) {
		return o == null ? "" : o.toString();
	}

	/**
	 * @return the bytes as lower-case hex digits, "" for <code>null</code>
	 */
	public static String bytearrayToHex(byte[] bytes) {
		return bytes == null ? "" : Hex.encodeHexString(bytes);
	}
}
