/*
 * Measures text for PDF layout and picks a Helvetica variant for a text style, scaling font
 * metrics from thousandths of a unit to the chosen font size.
 */
package com.zenlaro.maf.bo.files.pdfbox;

import com.zenlaro.maf.bo.files.MAFFileParagraph.TextStyle;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class PDFUtil {
	public static final int UNITS_TEXT_SPACE = 1000;

	public static float calcFontHeight(PDFont font, float fontSize) {
		// Height comes from the font's bounding box: for example, a box 1000 units tall at size 12
		// gives 1000 / 1000 * 12 = 12.
		return font.getFontDescriptor().getFontBoundingBox().getHeight() / UNITS_TEXT_SPACE * fontSize;
	}

	public static float calcFontHeight(TextPdfElement text) {
		return calcFontHeight(text.getFont(), text.getFontSize());
	}

	public static float calcTextWidth(String text, PDFont font, float fontSize) throws IOException {
		// Null or empty text is measured as a single space, so its width is not zero.
		return font.getStringWidth((text == null || text.length() == 0) ? " " : text) * fontSize / UNITS_TEXT_SPACE;
	}

	public static float calcTextWidth(TextPdfElement text) throws IOException {
		return calcTextWidth(text.getText(), text.getFont(), text.getFontSize());
	}

	/**
	 * The passed font is ignored and only the style matters; any style without bold or italic,
	 * including null, gives plain Helvetica.
	 */
	public static PDFont getActualFont(TextStyle style, PDFont font) {
		if (style == TextStyle.BOLD || style == TextStyle.BOLD_UNDERLINE)
			return PDType1Font.HELVETICA_BOLD;
		else if (style == TextStyle.BOLD_ITALIC || style == TextStyle.BOLD_ITALIC_UNDERLINE)
			return PDType1Font.HELVETICA_BOLD_OBLIQUE;
		else if (style == TextStyle.ITALIC || style == TextStyle.ITALIC_UNDERLINE)
			return PDType1Font.HELVETICA_OBLIQUE;
		else
			return PDType1Font.HELVETICA;
	}
}
