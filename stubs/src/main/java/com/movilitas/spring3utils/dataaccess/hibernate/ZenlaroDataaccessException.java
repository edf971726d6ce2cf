// Replaces com.movilitas.spring3utils.dataaccess.hibernate.ZenlaroDataaccessException of the maker's spring3utils
// library: the checked exception of the data access layer.
package com.movilitas.spring3utils.dataaccess.hibernate;

public class ZenlaroDataaccessException extends Exception {

	private static final long serialVersionUID = 1L;

	public ZenlaroDataaccessException(String message) {
		super(message);
	}

	public ZenlaroDataaccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
