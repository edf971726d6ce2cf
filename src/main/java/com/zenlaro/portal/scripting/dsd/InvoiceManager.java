package com.zenlaro.portal.scripting.dsd;

import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.bo.scripting.dsd.InvoiceData;

/**
 * Custom implementations for invoice data retrieval.
 */
public interface InvoiceManager {

    /**
     * Custom implementation to return a filled invoice object for the given reference.
     */
    InvoiceData getInvoiceData(String referenceId) throws ZenlaroManagerException;


}
