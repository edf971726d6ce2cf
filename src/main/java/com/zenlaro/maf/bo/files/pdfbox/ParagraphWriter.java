package com.zenlaro.maf.bo.files.pdfbox;

import com.zenlaro.maf.bo.files.ColumnLayout;
import com.zenlaro.maf.bo.files.MAFFileConfig;
import com.zenlaro.maf.bo.files.MAFFileParagraph;
import com.zenlaro.maf.bo.files.Position;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.font.PDFont;

public class ParagraphWriter {

    /**
     * Writes paragraph element. <br/>
     * .
     * 
     * @param mafPragraph
     *            Paragraph to write
     * @param font
     *            For management font variants
     * @param documentHolder
     *            Container class for drawing
     * @throws IOException
     *             For mapping exceptions from pdf util methods
     */
    public static void write(MAFFileParagraph mafPragraph, PDFont font, PDFDocumentHolder documentHolder)
            throws IOException {

        Position pageLocationStart = documentHolder.getPageLocation(); // Grundline links unten

        if (mafPragraph.isColumnLayout()) {
            if (documentHolder.getColumnLocation() == null) {
                // first column of a row
                documentHolder.setColumnLocation(new Position(pageLocationStart));
            } else {
                // one of the other columns
                pageLocationStart.setY(documentHolder.getColumnLocationY());
                documentHolder.setColumnLocation(pageLocationStart);
            }
        } else {
            // single column, reset positions!
            documentHolder.setPageLocationX(MAFFileConfig.PAGE_SIZE.getLowerLeftX() + 40.0F);
            documentHolder.setPageLocationY(documentHolder.getMaxLocationY());
            documentHolder.setColumnLocation(null);
        }

        // this is the moving pen of this paragraph
        Position pageLocationCurrent = new Position(pageLocationStart);
        PDFont actualFont = PDFUtil.getActualFont(mafPragraph.getStyle(), font);

        float fontSize = (mafPragraph.getFontSize() == null) ? MAFFileConfig.FONT_SIZE_PARAGRAPH
                : mafPragraph.getFontSize();
        float fontHeight = PDFUtil.calcFontHeight(actualFont, fontSize);
        String text = mafPragraph.getContent();

        // calculate column or paragraph width
        int width = calculateLineWidth(mafPragraph, documentHolder);

        PDFParagraph paragraph = new PDFParagraph(width, actualFont, fontSize, text);

        for (String line : paragraph.getLines()) {
            if (pageLocationCurrent.getY() < 40.0F) {
                // end of page reached => reset values and create new page
                PageFactory.createNewPage(documentHolder);
                pageLocationStart = documentHolder.getPageLocation();
                pageLocationCurrent.set(documentHolder.getPageLocation());
            } else {
                // on existing page
                // we have to reset pen position in case of more than one line
                pageLocationCurrent.setX(pageLocationStart.getX());
            }

            TextPdfElement textElement = new TextPdfElement(line, actualFont, fontSize, mafPragraph.getColor(),
                    pageLocationCurrent, mafPragraph.getAlign(), mafPragraph.getStyle());
            textElement.draw(documentHolder.getContentStream(), width);

            // move drawing position to next line
            pageLocationCurrent.translate(width, -fontHeight);
        }

        // reset column location to start at next row if a row has been completed (one
        // column right is missing)
        if (!mafPragraph.isColumnLayout()
                || pageLocationCurrent.getX() + width >= MAFFileConfig.PAGE_SIZE.getUpperRightX()
                        - 40.0F) {

            // set x position to left and reset col location
            pageLocationCurrent.setX(MAFFileConfig.PAGE_SIZE.getLowerLeftX() + 40.0F);
            documentHolder.setColumnLocation(null);
        }

        // final move
        documentHolder.setPageLocation(pageLocationCurrent);
    }

    /**
     * Calculates PdfParagraph width.
     * 
     * @param paragraph Object containing either column or table information
     * @param documentHolder Provides page width
     *  
     * @return PdfParagraph width
     */
    private static int calculateLineWidth(MAFFileParagraph paragraph, PDFDocumentHolder documentHolder) {
        ColumnLayout columnLayout = paragraph.getColumnLayout();

        if (columnLayout != null) {
            float margins = 80.0F + (columnLayout.getNumColumns() - 1) * columnLayout.getSpacing();

            return (int) ((documentHolder.getPage().findMediaBox().getWidth() - margins)
                    / columnLayout.getNumColumns());
        }

        return paragraph.getWidth();
    }

}
