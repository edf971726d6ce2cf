/*
 * Exception that callers can catch apart from its ZenlaroManagerException base. Each constructor
 * hands its arguments to the base constructor with the same signature; only the no-argument form
 * adds a fixed message.
 */
package com.zenlaro.portal.scripting.tnt;

import com.movilitas.spring3utils.bl.ZenlaroFailure;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;

public class TooManyUploadsException extends ZenlaroManagerException {
	private static final long serialVersionUID = -4256921343062460766L;
	
	/**
	 * Uses the fixed message "Too many uploads" when no failure, code or cause is given.
	 */
	public TooManyUploadsException() {
		super("Too many uploads");
	}
	
	/**
	 * Wraps a ZenlaroFailure together with the cause that triggered it.
	 */
	public TooManyUploadsException(ZenlaroFailure failure, Throwable cause) {
		super(failure, cause);
	}

	public TooManyUploadsException(ZenlaroFailure failure) {
		super(failure);
	}

	/**
	 * The code and the description travel as separate values to the base class.
	 */
	public TooManyUploadsException(String code, String description, Throwable cause) {
		super(code, description, cause);
	}

	public TooManyUploadsException(String code, String description) {
		super(code, description);
	}

	public TooManyUploadsException(String message, Throwable cause) {
		super(message, cause);
	}

	public TooManyUploadsException(String message) {
		super(message);
	}

	
}
