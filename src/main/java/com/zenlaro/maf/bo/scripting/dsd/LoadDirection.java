/*
 * Parses a load direction from its exact, case-sensitive name.
 */
package com.zenlaro.maf.bo.scripting.dsd;

public enum LoadDirection {
    TRUCK, UNLOAD, TRANSFER;

    public static LoadDirection getDirection(String input) {
        if (input.equals("TRUCK")) {
            return TRUCK;
        }
        if (input.equals("UNLOAD")) {
            return UNLOAD;
        }
        if (input.equals("TRANSFER")) {
            return TRANSFER;
        }
        // Any other string, including lowercase "unload", falls back to TRUCK; null input throws
        // NullPointerException.
        return TRUCK;
    }
}
