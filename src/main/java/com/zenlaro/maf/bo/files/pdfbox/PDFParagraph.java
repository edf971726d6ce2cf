/*
 * Wraps a text into lines that fit a given width for a given font and size, measuring each
 * candidate line with PDFUtil.
 */
package com.zenlaro.maf.bo.files.pdfbox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.font.PDFont;

public class PDFParagraph {
	private final int width;
	private final String text;
	private final PDFont font;
	private final float fontSize;

	public PDFParagraph(int width, PDFont font, float fontSize, String text) {
		this.text = text;
		this.font = font;
		this.width = width;
		this.fontSize = fontSize;
	}

	public List<String> getLines() throws IOException {
		List<String> lines = new ArrayList<String>();
		// Newlines in the text always end a line, and each piece between them is then wrapped word
		// by word.
		String[] preSplitLines = this.text.split("\n");
		for (String preSplitLine : preSplitLines) {
			String line = "";
			String[] words = preSplitLine.trim().split(" ");
			for (String word : words) {

				if(!line.isEmpty()) {
					line += " ";
				}

				// When adding the word overflows, the line so far is emitted, including the space
				// just added, and the word starts the next line. A word wider than the width still
				// gets a line of its own. If that word comes first in a piece, an empty line is
				// emitted before it.
				if (this.width < PDFUtil.calcTextWidth(line + word, this.font, this.fontSize)) {
					lines.add(line);
					line = word;
				} else {
					line += word;
				}
			}
			lines.add(line);
		}
		return lines;
	}

	public int getWidth() {
		return this.width;
	}

	public String getText() {
		return this.text;
	}

	public PDFont getFont() {
		return this.font;
	}

	public float getFontSize() {
		return this.fontSize;
	}
}
