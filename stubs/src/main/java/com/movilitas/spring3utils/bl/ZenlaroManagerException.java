// Replaces com.movilitas.spring3utils.bl.ZenlaroManagerException of the maker's spring3utils library: the checked
// exception of the business layer, optionally carrying a failure code.
package com.movilitas.spring3utils.bl;

public class ZenlaroManagerException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String _code;

	public ZenlaroManagerException(String message) {
		this(null, message, null);
	}

	public ZenlaroManagerException(String message, Throwable cause) {
		this(null, message, cause);
	}

	public ZenlaroManagerException(String code, String message) {
		this(code, message, null);
	}

	public ZenlaroManagerException(String code, String message, Throwable cause) {
		super(message, cause);
		_code = code;
	}

	public ZenlaroManagerException(ZenlaroFailure failure) {
		this(failure, null);
	}

	public ZenlaroManagerException(ZenlaroFailure failure, Throwable cause) {
		this(failure == null ? null : failure.getCode(), failure == null ? null : failure.getDescription(), cause);
	}

	/**
	 * @return the failure code, <code>null</code> if none was given
	 */
	public String getCode() {
		return _code;
	}
}
