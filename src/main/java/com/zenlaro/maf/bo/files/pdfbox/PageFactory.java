package com.zenlaro.maf.bo.files.pdfbox;

import com.zenlaro.maf.bo.files.MAFFileConfig;
import com.zenlaro.maf.bo.files.Position;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;

/**
 * Helper class to initialize a new pdf page
 * 
 *
 */
public class PageFactory {

    /**
     * Creates a new initialized pdf page <br/>
     * and calculates the initial writing position on the page. <br/>
     * If provided page holder object is null, a new instance is created. <br/>
     * If a current page already exists, its content stream gets closed <br/>
     * .
     * 
     * @param documentHolder Provides page holder object
     * @return reference to filled page holder object
     * @throws IOException
     */
    public static PDFDocumentHolder createNewPage(PDFDocumentHolder documentHolder) throws IOException {
        PDFDocumentHolder result = documentHolder;

        if (result == null) {
            result = new PDFDocumentHolder();
        }

        if (result.getContentStream() != null) {
            // close current content stream
            result.getContentStream().close();
        }

        // create new page
        PDPage page = new PDPage();
        result.setPage(page);
        page.setMediaBox(MAFFileConfig.PAGE_SIZE);

        // check if document already exists
        PDDocument document = result.getDocument();
        if (document == null) {
            // create new document
            document = new PDDocument();
            result.setDocument(document);
        }

        // add page to document
        document.addPage(page);

        // create new content stream
        result.setContentStream(new PDPageContentStream(document, page, true, true));

        // calculate initial writing position
        Position pageLocation = new Position();
        pageLocation.setX(MAFFileConfig.PAGE_SIZE.getLowerLeftX() + 40.0F);
        pageLocation.setY(MAFFileConfig.PAGE_SIZE.getUpperRightY() - 40.0F);

        result.setPageLocation(pageLocation);
        result.setMaxLocation(new Position(pageLocation));
        result.setMinLocation(new Position(pageLocation));

        return result;
    }

}
