package com.zenlaro.maf.bo.files.pdfbox;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;

public interface PdfElement {
    /**
     * Draws pdf element on provided content stream
     *
     * @param contentStream to write on
     * @param widthIn to support calculating
     * @throws IOException
     */
    void draw(PDPageContentStream contentStream, float widthIn) throws IOException;
}
