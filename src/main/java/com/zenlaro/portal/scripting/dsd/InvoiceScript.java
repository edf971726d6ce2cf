package com.zenlaro.portal.scripting.dsd;

import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.files.MAFFileGenerator;

/**
 * Custom implementations for invoice file generation.
 */
public interface InvoiceScript {

    /**
     * Custom implementation for generating a file output for the invoice file.
     */
    MAFFile generateInvoiceFile(String referenceId, MAFFileGenerator fileGenerator);


}
