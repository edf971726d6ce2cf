// Replaces com.movilitas.util.Base64 of the maker's util library (the member used here), on commons-codec.
package com.movilitas.util;

public final class Base64 {

	private Base64() {
	}

	/**
	 * @return the Base64 text of the bytes (no line breaks), <code>null</code> for <code>null</code>
	 */
	public static String encodeBase64(byte[] data) {
		return data == null ? null : org.apache.commons.codec.binary.Base64.encodeBase64String(data);
	}
}
