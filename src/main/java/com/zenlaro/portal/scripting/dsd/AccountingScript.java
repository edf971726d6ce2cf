package com.zenlaro.portal.scripting.dsd;

import com.zenlaro.maf.bo.MAFFile;
import com.zenlaro.maf.bo.scripting.dsd.TourSettlement;

/**
 * Scripting Interface for tour settlement file generation
 */
public interface AccountingScript {

    /**
     * Invoke the actual settlement file creation script for a tour
     *
     * @param settlement The tour settlement object
     * @return The generated file
     */
    MAFFile generateFile(TourSettlement settlement);
}
