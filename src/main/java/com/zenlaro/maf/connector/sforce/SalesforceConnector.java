/*
 * Tests a Salesforce connection. testConnection logs in when no access token or instance URL is
 * held yet, then lists the REST API versions with a bearer token, and logs in again once if that
 * call gets HTTP 401. login posts the password grant to the token path, stores the returned token
 * and instance URL in the working map and, when an access id is set, saves a copy through the
 * configuration manager. Both requests go through execute, which builds a fresh client with fixed
 * timeouts for each call and returns the status and body as strings.
 */
package com.zenlaro.maf.connector.sforce;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.movilitas.spring3utils.bl.ZenlaroManagerException;
import com.zenlaro.maf.connector.MAFConnectorConfigurationManager;
import com.zenlaro.maf.connector.ZenlaroConnector;
import com.zenlaro.maf.util.HttpConnectionUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Salesforce REST connector. It logs in with the OAuth2 username-password flow at the configured login
 * address and keeps the session (access token and instance URL) in its connector configuration.
 * <p>
 * Configuration keys: {@value #LOGIN_URL} (e.g. the address of the Salesforce login server),
 * {@value #USERNAME}, {@value #PASSWORD} (with the security token appended where the org requires one),
 * {@value #CLIENT_ID}, {@value #CLIENT_SECRET} of the connected app, and {@value #ACCESS_ID}, the access id
 * the configuration is stored under, so that the session can be saved; the connector adds
 * {@value #ACCESS_TOKEN} and {@value #INSTANCE_URL}.
 */
public class SalesforceConnector implements ZenlaroConnector {

	public static final String ACCESS_ID = "AccessId";
	public static final String LOGIN_URL = "LoginUrl";
	public static final String USERNAME = "Username";
	public static final String PASSWORD = "Password";
	public static final String CLIENT_ID = "ClientId";
	public static final String CLIENT_SECRET = "ClientSecret";
	public static final String ACCESS_TOKEN = "AccessToken";
	public static final String INSTANCE_URL = "InstanceUrl";

	/**
	 * Appended after stripSlash, so a login URL with or without a trailing slash gives the same
	 * token address.
	 */
	private static final String TOKEN_PATH = "/services/oauth2/token";
	/**
	 * A GET on this path under the instance URL returns the JSON array of API versions that
	 * testConnection reads.
	 */
	private static final String VERSIONS_PATH = "/services/data/";

	private final long _systemId;
	private final MAFConnectorConfigurationManager _configurationManager;
	/**
	 * Working copy of the configuration with every value as a string; login adds the session
	 * entries here, so they last for the life of this object.
	 */
	private final Map<String, String> _configuration = new HashMap<String, String>();

	public SalesforceConnector(final long systemId, final MAFConnectorConfigurationManager configurationManager,
			final Map<String, Object> config) {
		_systemId = systemId;
		_configurationManager = configurationManager;
		// Null values are skipped, so a key mapped to null reads as absent; other values go
		// through String.valueOf, e.g. an Integer 5 becomes "5".
		for (Map.Entry<String, Object> entry : config.entrySet()) {
			if (entry.getValue() != null) {
				_configuration.put(entry.getKey(), String.valueOf(entry.getValue()));
			}
		}
	}

	@Override
	public String testConnection() throws ZenlaroManagerException {
		// Reuses a stored session when both entries are present, skipping the login round trip.
		if (_configuration.get(ACCESS_TOKEN) == null || _configuration.get(INSTANCE_URL) == null) {
			login();
		}
		String[] result = getVersions();
		// Retries only once; a second 401 falls through to the failure below.
		if ("401".equals(result[0])) {
			// session expired or revoked
			login();
			result = getVersions();
		}
		if (!"200".equals(result[0])) {
			throw new ZenlaroManagerException("Salesforce request failed with HTTP " + result[0] + ": " + result[1]);
		}
		final JsonElement versions = JsonParser.parseString(result[1]);
		String latest = "";
		int count = 0;
		// A body that is not a JSON array yields a count of 0 and no latest version.
		if (versions.isJsonArray()) {
			final JsonArray array = versions.getAsJsonArray();
			count = array.size();
			if (count > 0) {
				// Takes the last array element as the latest, e.g. a last entry with version 58.0
				// and label Summer gives ", latest 58.0 (Summer)"; without a label only the
				// version is shown.
				final JsonObject last = array.get(count - 1).getAsJsonObject();
				latest = ", latest " + last.get("version").getAsString()
						+ (last.has("label") ? " (" + last.get("label").getAsString() + ")" : "");
			}
		}
		return "Connected to Salesforce at " + _configuration.get(INSTANCE_URL) + " as " + _configuration.get(USERNAME)
				+ " for system " + _systemId + ": " + count + " API versions available" + latest;
	}

	private String[] getVersions() throws ZenlaroManagerException {
		// The instance URL must be set before this call; testConnection ensures it through login
		// or a stored session.
		final HttpGet get = new HttpGet(stripSlash(_configuration.get(INSTANCE_URL)) + VERSIONS_PATH);
		get.setHeader("Authorization", "Bearer " + _configuration.get(ACCESS_TOKEN));
		get.setHeader("Accept", "application/json");
		return execute(get);
	}

	private void login() throws ZenlaroManagerException {
		final String loginUrl = _configuration.get(LOGIN_URL);
		// Fails before any request is sent when the login address is missing or empty.
		if (loginUrl == null || loginUrl.isEmpty()) {
			throw new ZenlaroManagerException("Salesforce connector configuration has no " + LOGIN_URL);
		}
		final List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("grant_type", "password"));
		form.add(new BasicNameValuePair("client_id", _configuration.get(CLIENT_ID)));
		form.add(new BasicNameValuePair("client_secret", _configuration.get(CLIENT_SECRET)));
		form.add(new BasicNameValuePair("username", _configuration.get(USERNAME)));
		form.add(new BasicNameValuePair("password", _configuration.get(PASSWORD)));
		final HttpPost post = new HttpPost(stripSlash(loginUrl) + TOKEN_PATH);
		post.setHeader("Accept", "application/json");
		post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));

		final String[] result = execute(post);
		final JsonObject json;
		try {
			// Parsed before the status check so that error bodies can be read too; a body that is
			// not a JSON object is reported with its raw text.
			json = JsonParser.parseString(result[1]).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new ZenlaroManagerException("Salesforce login failed with HTTP " + result[0] + ": " + result[1], e);
		}
		if (!"200".equals(result[0]) || !json.has("access_token") || !json.has("instance_url")) {
			// Prefers error_description, then error, then the raw body, e.g. a 400 with error
			// invalid_grant and no description reports invalid_grant.
			final String error = json.has("error_description") ? json.get("error_description").getAsString()
					: json.has("error") ? json.get("error").getAsString() : result[1];
			throw new ZenlaroManagerException("Salesforce login failed with HTTP " + result[0] + ": " + error);
		}
		_configuration.put(ACCESS_TOKEN, json.get("access_token").getAsString());
		_configuration.put(INSTANCE_URL, json.get("instance_url").getAsString());

		final String accessId = _configuration.get(ACCESS_ID);
		// Without an access id the session lives only in memory; otherwise a copy of the whole map
		// is saved, so what the manager does with it cannot change this object's state.
		if (accessId != null) {
			_configurationManager.saveConnectorConfiguration(accessId, new HashMap<String, String>(_configuration));
		}
	}

	/** Returns the status code and the body. */
	private String[] execute(final HttpRequestBase request) throws ZenlaroManagerException {
		final RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(HttpConnectionUtil.MAX_HTTP_CONNECTION_TIMEOUT)
				.setSocketTimeout(HttpConnectionUtil.MAX_HTTP_READ_TIMEOUT).build();
		// A new client is built per request and closed together with the response by
		// try-with-resources, so nothing outlives the call.
		try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build();
				CloseableHttpResponse response = client.execute(request)) {
			// A response without an entity yields an empty body rather than null.
			final String body = response.getEntity() == null ? ""
					: EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			// The status is returned as text, so callers compare it with strings such as "200" and
			// "401".
			return new String[] { String.valueOf(response.getStatusLine().getStatusCode()), body };
		} catch (IOException e) {
			throw new ZenlaroManagerException("Salesforce request to " + request.getURI() + " failed: " + e.getMessage(), e);
		}
	}

	private static String stripSlash(final String url) {
		// Removes one trailing slash only, e.g. a URL ending in two slashes keeps one.
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
