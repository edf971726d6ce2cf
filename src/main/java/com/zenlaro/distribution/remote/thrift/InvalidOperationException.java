package com.zenlaro.distribution.remote.thrift;

/**
 * Thrown by the distribution server when an operation is not possible for the given arguments, e.g. masterdata that
 * does not exist. Retrying does not help.
 */
public class InvalidOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidOperationException() {
		super();
	}

	public InvalidOperationException(String message) {
		super(message);
	}

}
