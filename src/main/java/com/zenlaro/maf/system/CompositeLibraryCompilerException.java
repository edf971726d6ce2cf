/*
 * Bundles several exceptions into one unchecked exception whose printed stack trace is the wrapped
 * exceptions' traces in list order, each followed by a newline.
 */
package com.zenlaro.maf.system;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.List;

public class CompositeLibraryCompilerException extends RuntimeException {
    private final List<Exception> exceptions;

    public CompositeLibraryCompilerException(List<Exception> errorsPool) {
        super ("Multiple compilation errors occured");
        // The list is stored as passed, so later changes to it show in getExceptions and in
        // printed traces.
        this.exceptions = errorsPool;
    }

    public List<Exception> getExceptions() {
        return exceptions;
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        // This exception's own message and trace are never printed, and an empty list prints
        // nothing.
        for (Exception ex: exceptions){
            ex.printStackTrace(s);
            s.append("\n");
        }
    }

    @Override
    public void printStackTrace(PrintStream s) {
        for (Exception ex: exceptions){
            ex.printStackTrace(s);
            s.append("\n");
        }
    }
}
