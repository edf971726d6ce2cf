package com.zenlaro.maf.bo.files.pdfbox;

import com.zenlaro.maf.bo.files.MAFFileConfig;
import com.zenlaro.maf.bo.files.MAFFileParagraph;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;

import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

public class PDFTableGenerator {

	private boolean _borders = true;

	public PDFTableGenerator(boolean borders) {
		this._borders = borders;
	}

	public void drawTable(PDFDocumentHolder documentHolder, Table table) throws IOException {
		boolean firstPageGenerated = false;

		// A landscape table that starts below the minimum Y gets a fresh page first. The flag
		// keeps the code below from rotating the page and transforming the coordinates a second
		// time.
		if (table.isLandscape() && documentHolder.getPageLocationY() < documentHolder.getMinLocationY()) {
			generatePage(documentHolder, table);
			firstPageGenerated = true;
		}

		Integer rowsFirstPage = 0;
		// Rows that fit on the current page, less 3 rows for spacing. A landscape table uses the
		// full page width minus both 40pt margins. Example: 400pt available with 20pt rows gives
		// floor(20) - 3 = 17 rows.
		if (documentHolder.getPageLocationY() > 0) {
			float availableHeight =
					table.isLandscape() ? MAFFileConfig.PAGE_SIZE.getWidth() - 40.0F - 40.0F :
							documentHolder.getPageLocationY() - 40.0F;
			// 3 extra rows reserved for line spaces
			rowsFirstPage = Math.max(0, new Double(Math.floor(availableHeight / table.getRowHeight())).intValue() - 3);
		}

		Integer rowsPerPage = 0;
		Integer numberOfPages = 0;
		// When the content fits exactly, this still runs but yields 0 pages. Example: 50 rows, 17
		// on the first page and 30 per page gives ceil(33 / 30) = 2 further pages.
		if (rowsFirstPage <= table.getContent().length) {
			// 3 extra rows reserved for line spaces
			rowsPerPage = new Double(Math.floor(table.getHeight() / table.getRowHeight())).intValue() - 3;
			numberOfPages = new Double(Math.ceil((table.getNumberOfRows().floatValue() - rowsFirstPage) / rowsPerPage)).intValue();
		}

		if (!firstPageGenerated) {
			// Only an unrotated page gets its rotation set and coordinates transformed. A page
			// from generatePage already has both.
			if (documentHolder.getPage().getRotation() == null || documentHolder.getPage().getRotation() == 0) {
				documentHolder.getPage().setRotation(table.isLandscape() ? 90 : 0); // rotate from portrait to landscape
			}

			documentHolder.getContentStream().setFont(table.getTextFont(), table.getFontSize());

			if (table.isLandscape()) {
				documentHolder.getContentStream().concatenate2CTM(0, 1, -1, 0, MAFFileConfig.PAGE_SIZE.getWidth(), 0); // move (0,0) to top right corner of page. x on page is y on screen and vice versa
			}
		}

		// The end is clamped to the content length because copyOfRange pads with null rows past
		// the end.
		String[][] currentPageContent = Arrays.copyOfRange(table.getContent(), 0, rowsFirstPage > table.getContent().length ? table.getContent().length : rowsFirstPage);
		drawCurrentPage(table, currentPageContent, 0, documentHolder);

		// The first continuation page is created here, so the loop only adds pages after the
		// first.
		if (numberOfPages > 0) {
			generatePage(documentHolder, table);
		}

		for (int pageCount = 0; pageCount < numberOfPages; pageCount++) {

			if (pageCount > 0) {
				generatePage(documentHolder, table);
			}

			String[][] nextPageContent = getContentForCurrentPage(table, rowsPerPage, pageCount, rowsFirstPage);
			// The absolute row offset keeps getRowStyle indexed across the whole table, not just
			// the page.
			drawCurrentPage(table, nextPageContent, pageCount * rowsPerPage + rowsFirstPage, documentHolder);
		}
	}

	private void drawCurrentPage(Table table, String[][] currentPageContent, int firstRow, PDFDocumentHolder documentHolder) throws IOException {
		float tableTopY = (table.isLandscape() ?
				MAFFileConfig.PAGE_SIZE.getWidth() - 40.0F :
				MAFFileConfig.PAGE_SIZE.getHeight() - 40.0F) - table.getRowHeight();

		// Once the position has passed the minimum, the table starts at the current position
		// instead of the top margin.
		if (documentHolder.getPageLocationY() < documentHolder.getMinLocationY()) {
			tableTopY = documentHolder.getPageLocationY();
		}

		if (this._borders)
			drawTableGrid(table, currentPageContent, documentHolder.getContentStream(), tableTopY);

		// Write the header row in bold if column names exist
		float nextTextY = tableTopY - table.getRowHeight() / 2.0F
				- (table.getTextFont().getFontDescriptor().getFontBoundingBox().getHeight() / PDFUtil.UNITS_TEXT_SPACE * table.getFontSize()) / 4;
		PDFont headerFont = PDType1Font.HELVETICA_BOLD;
		// Only the first column's name decides whether a header row is drawn.
		if (table.getColumns().size() > 0 && table.getColumns().get(0).getName() != null /*check if column name exists*/) {
			documentHolder.getContentStream().setFont(headerFont, table.getFontSize());
			documentHolder.getContentStream().setNonStrokingColor(Color.decode(table.getColors().getHeaderTextColor()));
			writeContentLine(table.getColumnsNamesAsArray(), documentHolder.getContentStream(), nextTextY, table, headerFont, null);
			nextTextY -= table.getRowHeight();
			// The body font is restored after the bold header.
			documentHolder.getContentStream().setFont(table.getTextFont(), table.getFontSize());
		}

		for (int i = 0; i < currentPageContent.length; i++) {
			MAFFileParagraph.TextStyle rowStyle = table.getRowStyle(firstRow + i);
			// Without colors, the current fill color is kept.
			if (table.getColors() != null) {
				if (rowStyle != null && rowStyle.isBold()) {
					// set bold text color
					documentHolder.getContentStream().setNonStrokingColor(Color.decode(table.getColors().getBoldTextColor()));
				} else if (i % 2 == 0) {
					// set odd row text color
					documentHolder.getContentStream().setNonStrokingColor(Color.decode(table.getColors().getOddRowTextColor()));
				} else {
					// set even row text color
					documentHolder.getContentStream().setNonStrokingColor(Color.decode(table.getColors().getEvenRowTextColor()));
				}
			}
			writeContentLine(currentPageContent[i], documentHolder.getContentStream(), nextTextY, table, table.getTextFont(), rowStyle);
			nextTextY -= table.getRowHeight();
		}

		// The position is left one row below the last baseline for whatever follows.
		documentHolder.setPageLocationY(nextTextY);
	}

	/**
	 * Example: column widths 100 and 80, centered at index 1, 40pt text gives 40 + 100 + (80 - 40)
	 * / 2 = 160. RIGHT has no padding.
	 */
	private float calculateX(int columnIndex, float textWidth, Table table) {
		float columnX = 40.0F;
		for (int i = 0; i < columnIndex; i++) {
			columnX += table.getColumn(i).getWidth();
		}
		TextPdfElement.TextAlignment alignment = table.getColumnAlignment(columnIndex) == null ? TextPdfElement.TextAlignment.LEFT : table.getColumnAlignment(columnIndex);
		switch (alignment) {
			case LEFT:
			default:
				columnX += table.getCellMargin() * 2;
				break;
			case CENTER:
				columnX += (table.getColumn(columnIndex).getWidth() - textWidth) / 2;
				break;
			case RIGHT:
				columnX += table.getColumn(columnIndex).getWidth() - textWidth;
				break;
		}
		return columnX;
	}

	private void writeContentLine(String[] lineContent, PDPageContentStream contentStream, float nextTextY, Table table, PDFont font, MAFFileParagraph.TextStyle style)
			throws IOException {
		PDFont actualFont = ( style == null ? font : PDFUtil.getActualFont(style, font) );

		int i = 0;
		// lineContent must hold at least getNumberOfColumns() entries. Null cells are drawn as
		// empty text.
		for (; i < table.getNumberOfColumns(); i++) {
			String text = MAFFileConfig.encodeText(lineContent[i] == null ? "" : lineContent[i]);
			// The values of the text x and y coordinates are indicated from the lower left corner - the y value is aligned to its baseline
			// the X value starts with the left margin + a cell margin for the padding
			float textWidth = PDFUtil.calcTextWidth(text, actualFont, table.getFontSize());
			float nextTextX = calculateX(i, textWidth, table);

			contentStream.beginText();
			contentStream.moveTextPositionByAmount(nextTextX, nextTextY);
			contentStream.setFont(actualFont, table.getFontSize());
			contentStream.drawString(text);
			contentStream.endText();
		}
	}

	private void drawTableGrid(Table table, String[][] currentPageContent, PDPageContentStream contentStream,
							   float tableTopY) throws IOException {
		float nextY = tableTopY;
		float nextX, colorRowsNextY, totalWidth;
		int maxLines = currentPageContent.length; 
		// The fill loop starts at 1, so there is one fill per data row.
		int maxColorFills = maxLines + 1;

		// Check if there is a column has names (if columnName property of the column exists), if so add one row to the max lines
		nextX = 38.0F + table.getCellMargin();
		colorRowsNextY = tableTopY - table.getRowHeight();
		totalWidth = table.getWidth() - 40.0F;
		nextX = table.getMargin() + table.getCellMargin();
		totalWidth = table.getWidth();
		if (table.getColumns().size() > 0 && table.getColumns().get(0).getName() != null) {
			contentStream.setNonStrokingColor(Color.decode(table.getColors().getHeaderBackgroundColor()));
			contentStream.fillRect(nextX, colorRowsNextY, totalWidth, table.getRowHeight());
			// set table border line width
			contentStream.setLineWidth(0.75F);
			colorRowsNextY -= table.getRowHeight();
			maxLines += 1;
		} 

		// fill column rows background color
		for(int i = 1; i < maxColorFills; i += 1){
			if ( i%2 == 1 ){
				// set odd row background color
				contentStream.setNonStrokingColor(Color.decode(table.getColors().getOddRowBackgroundColor()));
				contentStream.fillRect(nextX, colorRowsNextY, totalWidth, table.getRowHeight());
			}else{
				// set even row background color
				contentStream.setNonStrokingColor(Color.decode(table.getColors().getEvenRowBackgroundColor()));
				contentStream.fillRect(nextX, colorRowsNextY, totalWidth, table.getRowHeight());
			}
			// update next color row height
			colorRowsNextY -= table.getRowHeight();
		}

		// draw the rows
		for (int i = 0; i <= maxLines; i++) {
			// The right end equals the left start plus totalWidth.
			contentStream.drawLine(nextX, nextY, totalWidth + table.getMargin() + table.getCellMargin(), nextY);
			nextY -= table.getRowHeight();
		}

		// calculate the max vertical Y length of the table
		// Note: do not forgot to add the header length
		float tableYLength = table.getRowHeight() + table.getRowHeight() * (table.getColumns().size() > 0 &&
				table.getColumns().get(0).getName() != null ? currentPageContent.length : currentPageContent.length - 1);

		// calculate the bottom Y of the table
		float tableBottomY = tableTopY - tableYLength;

		// draw the columns
		for (int i = 0; i < table.getNumberOfColumns(); i++) {
			contentStream.drawLine(nextX, tableTopY, nextX, tableBottomY);
			nextX += table.getColumns().get(i).getWidth();
		}
		// Closing right border.
		contentStream.drawLine(totalWidth + table.getMargin() + table.getCellMargin(), tableTopY, totalWidth + table.getMargin() + table.getCellMargin(), tableBottomY);
	}

	private String[][] getContentForCurrentPage(Table table, Integer rowsPerPage, int pageCount, int startIndex) {
		int startRange = (pageCount) * rowsPerPage.intValue() + startIndex;
		int endRange = (pageCount) * rowsPerPage + rowsPerPage + startIndex;
		// The last page is clamped. Example: page 1 with 30 per page and 17 first gives 47..77,
		// cut to 50.
		if (endRange > table.getNumberOfRows()) {
			endRange = table.getNumberOfRows();
		}
		return Arrays.copyOfRange(table.getContent(), startRange, endRange);
	}

	private PDFDocumentHolder generatePage(PDFDocumentHolder holder, Table table) throws IOException {
			PDFDocumentHolder result = PageFactory.createNewPage(holder);
			result.getPage().setRotation(table.isLandscape() ? 90 : 0);
			if (table.isLandscape()) {
				result.getContentStream().concatenate2CTM(0, 1, -1, 0, MAFFileConfig.PAGE_SIZE.getWidth(), 0); // move (0,0) to top right corner of page. x on page is y on screen and vice versa
			}
			result.getContentStream().setFont(table.getTextFont(), table.getFontSize());
			return result;
	}
}
