// Replaces com.movilitas.crypto.encoding.Base64 of the maker's crypto library (the member used here), on
// commons-codec.
package com.movilitas.crypto.encoding;

public final class Base64 {

	private Base64() {
	}

	/**
	 * @return the bytes of Base64 text (line breaks and other white space are skipped), <code>null</code> for
	 *         <code>null</code>
	 */
	public static byte[] decode(String text) {
		return text == null ? null : org.apache.commons.codec.binary.Base64.decodeBase64(text);
	}
}
