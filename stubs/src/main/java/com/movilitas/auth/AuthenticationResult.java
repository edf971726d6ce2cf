// Replaces com.movilitas.auth.AuthenticationResult of the maker's auth library: the outcome of a sign-in check.
package com.movilitas.auth;

public class AuthenticationResult {

	private final boolean _successful;
	private final String _authToken;
	private final String _message;

	public AuthenticationResult(boolean successful, String authToken, String message) {
		_successful = successful;
		_authToken = authToken;
		_message = message;
	}

	public boolean isSuccessful() {
		return _successful;
	}

	/**
	 * @return the token of a successful sign-in, otherwise <code>null</code>
	 */
	public String getAuthToken() {
		return _authToken;
	}

	/**
	 * @return why the check failed, or what succeeded
	 */
	public String getMessage() {
		return _message;
	}
}
