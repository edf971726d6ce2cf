package com.zenlaro.maf.bl;

import com.zenlaro.maf.bo.MAFMasterdataKey;
import com.zenlaro.maf.bo.MAFMoveletKey;

/**
 * Providing a way to reject invalid entries before saving or sending.
 */
public interface MAFVerificationCallback {

    boolean moveletExists(MAFMoveletKey mafMoveletKey);

    boolean masterdataExists(MAFMasterdataKey mafMasterdataKey);

}
