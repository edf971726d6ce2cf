/*
 * Checked exception signalling a missing configuration; each constructor passes its arguments
 * straight to the matching Exception constructor, so callers must catch or declare it.
 */
package com.zenlaro.maf.util.planning;

public class NoConfigException extends Exception {

    public NoConfigException() {
    }

    public NoConfigException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    public NoConfigException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoConfigException(String message) {
        super(message);
    }

    public NoConfigException(Throwable cause) {
        super(cause);
    }
}
