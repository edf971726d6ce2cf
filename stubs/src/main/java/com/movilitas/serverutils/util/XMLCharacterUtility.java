// Replaces com.movilitas.serverutils.util.XMLCharacterUtility of the maker's serverutils library (the member used
// here).
package com.movilitas.serverutils.util;

public final class XMLCharacterUtility {

	private XMLCharacterUtility() {
	}

	/**
	 * @return the text without the characters XML 1.0 does not allow, <code>null</code> for <code>null</code>
	 */
	public static String validateCharacters(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		text.codePoints().forEach(c -> {
			if (c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
					|| (c >= 0x10000 && c <= 0x10FFFF)) {
				sb.appendCodePoint(c);
			}
		});
		return sb.toString();
	}
}
