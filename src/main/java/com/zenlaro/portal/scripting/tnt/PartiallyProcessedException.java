/*
 * Defines a subtype of ZenlaroManagerException. Each constructor hands its arguments unchanged to
 * the matching superclass constructor, so catch blocks can tell this case apart from other manager
 * failures and still keep the code, message, failure and cause.
 */
package com.zenlaro.portal.scripting.tnt;

import com.movilitas.spring3utils.bl.ZenlaroFailure;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;

/**
 * Exception to signal that some operation should be rolled back, but at the same time further work needs to be done
 */
public class PartiallyProcessedException extends ZenlaroManagerException {

    /**
     * Keep this value fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = -8971669123178915504L;

    /**
     * Without arguments, the message defaults to "partially processed".
     */
    public PartiallyProcessedException() {
        super("partially processed");
    }

    public PartiallyProcessedException(ZenlaroFailure failure, Throwable cause) {
        super(failure, cause);
    }

    public PartiallyProcessedException(ZenlaroFailure failure) {
        super(failure);
    }

    public PartiallyProcessedException(String code, String message, Throwable cause) {
        super(code, message, cause);
    }

    public PartiallyProcessedException(String code, String message) {
        super(code, message);
    }

    public PartiallyProcessedException(String message, Throwable cause) {
        super(message, cause);
    }

    public PartiallyProcessedException(String message) {
        super(message);
    }
}
