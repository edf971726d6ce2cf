/*
 * Checked exception that carries only a caller-supplied message and no cause.
 */
package com.zenlaro.maf.system;

public class LibraryMissingConstructorException extends Exception {

    public LibraryMissingConstructorException(String message) {
        super(message);
    }
}
