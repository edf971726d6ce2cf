package com.zenlaro.portal.scripting.tnt;

import com.zenlaro.maf.bo.MAFFile;

/**
 * For custom TNT CSV parsing, a Java implementation of this interface may be provided.
 * It is called with the uploaded file to be parsed.
 */
public interface TNTCSVParserScript {
    /**
     * Parses the uploaded TNT CSV file
     * @param errorLogName Name of the error log
     * @param uploadFile The uploaded file
     * @throws Exception Signal fatal parse error leading to the parsing procedure to be stopped
     */
    public void parse(String errorLogName, MAFFile uploadFile) throws Exception;
}
