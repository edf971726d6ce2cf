// Replaces com.movilitas.spring3utils.bl.ZenlaroFailure of the maker's spring3utils library: a failure code
// with its description, carried by a ZenlaroManagerException.
package com.movilitas.spring3utils.bl;

import java.io.Serializable;

public class ZenlaroFailure implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String _code;
	private final String _description;

	public ZenlaroFailure(String code, String description) {
		_code = code;
		_description = description;
	}

	public String getCode() {
		return _code;
	}

	public String getDescription() {
		return _description;
	}
}
