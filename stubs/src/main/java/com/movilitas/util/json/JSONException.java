// Replaces com.movilitas.util.json.JSONException of the maker's util library: the unchecked exception of its JSON
// handling.
package com.movilitas.util.json;

public class JSONException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}
}
