// Stands in for com.movilitas.auth.AuthManager, the host's sign-in service: checks system passwords and friendly
// systems read from the settings file auth.properties on the class path and refuses whatever is not configured.
//   system.<id>.password=<password>
//   system.<id>.friends=<id>,<id>     systems that system <id> trusts with its data
// Tokens handed out by authenticate() are kept in memory until the program stops.
package com.movilitas.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class AuthManager {

	private static final String SETTINGS = "auth.properties";

	private final Properties _settings = new Properties();
	private final Map<String, Long> _tokens = new ConcurrentHashMap<String, Long>();

	public AuthManager() {
		try (InputStream in = AuthManager.class.getClassLoader().getResourceAsStream(SETTINGS)) {
			if (in != null) {
				_settings.load(in);
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Could not read " + SETTINGS, e);
		}
	}

	/**
	 * Signs a system in.
	 * 
	 * @return success with a new token if the password is the one configured for the system
	 */
	public AuthenticationResult authenticate(long systemId, String password) {
		String expected = _settings.getProperty("system." + systemId + ".password");
		if (expected == null || password == null || !MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8),
				password.getBytes(StandardCharsets.UTF_8))) {
			return new AuthenticationResult(false, null, "Authentication failed for system " + systemId);
		}
		String token = UUID.randomUUID().toString();
		_tokens.put(token, systemId);
		return new AuthenticationResult(true, token, "Authenticated system " + systemId);
	}

	/**
	 * @return success if the token was handed out by {@link #authenticate(long, String)} for this system
	 */
	public AuthenticationResult checkAuthToken(long systemId, String token) {
		Long owner = token == null ? null : _tokens.get(token);
		if (owner == null || owner.longValue() != systemId) {
			return new AuthenticationResult(false, null, "Invalid token for system " + systemId);
		}
		return new AuthenticationResult(true, token, "Valid token for system " + systemId);
	}

	/**
	 * @param owningSystem the system whose data is accessed
	 * @param scriptSystem the system that accesses it
	 * @return success if both are the same system or the owning system lists the other as a friend
	 */
	public AuthenticationResult checkFriendlySystem(long owningSystem, long scriptSystem) {
		if (owningSystem == scriptSystem) {
			return new AuthenticationResult(true, null, "Same system " + owningSystem);
		}
		String friends = _settings.getProperty("system." + owningSystem + ".friends", "");
		for (String friend : friends.split(",")) {
			if (friend.trim().equals(Long.toString(scriptSystem))) {
				return new AuthenticationResult(true, null, "System " + owningSystem + " trusts system " + scriptSystem);
			}
		}
		return new AuthenticationResult(false, null, "System " + owningSystem + " does not trust system " + scriptSystem);
	}
}
