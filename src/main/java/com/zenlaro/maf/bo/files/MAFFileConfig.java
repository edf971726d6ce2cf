package com.zenlaro.maf.bo.files;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * Page, font and text settings shared by the file generators.
 */
public class MAFFileConfig {

	public static final PDRectangle PAGE_SIZE = PDPage.PAGE_SIZE_A4;
	public static final PDFont TEXT_FONT = PDType1Font.HELVETICA;

	public static final float FONT_SIZE_PARAGRAPH = 10f;
	public static final float FONT_SIZE_HEADING = 16f;
	public static final float FONT_SIZE_SUBHEADING = 13f;
	public static final float FONT_SIZE_TABLE = 9f;

	// usable width of a line: page width without the left and right margins
	public static final int LINE_WIDTH = (int) PAGE_SIZE.getWidth() - 80;

	// characters of WinAnsiEncoding from 0x80 to 0x9F (0 where the encoding has none)
	private static final String WIN_ANSI_80_9F = "\u20AC\0\u201A\u0192\u201E\u2026\u2020\u2021\u02C6\u2030\u0160\u2039\u0152\0\u017D\0"
			+ "\0\u2018\u2019\u201C\u201D\u2022\u2013\u2014\u02DC\u2122\u0161\u203A\u0153\0\u017E\u0178";

	/**
	 * Makes a text drawable by the standard Type1 fonts (WinAnsiEncoding): carriage returns are dropped,
	 * tabs and other control characters become spaces, characters the encoding has in 0x80-0x9F are
	 * mapped to those codes and all other characters it lacks become '?'.
	 *
	 * @param text the text to draw
	 * @return the text with only drawable characters
	 */
	public static String encodeText(String text) {
		if (text == null)
			return "";
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == '\r')
				continue;
			if (c < 0x20 || c == 0x7F) {
				sb.append(' ');
			} else if (c < 0x7F || (c >= 0xA0 && c <= 0xFF)) {
				sb.append(c);
			} else {
				int index = WIN_ANSI_80_9F.indexOf(c);
				sb.append(index >= 0 ? (char) (0x80 + index) : '?');
			}
		}
		return sb.toString();
	}
}
