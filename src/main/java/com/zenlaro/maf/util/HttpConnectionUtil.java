/*
 * Sends a single HTTP POST through Apache HttpClient and returns the status, reason phrase and
 * decoded body as an HttpResponse. The public httpPost picks one of three client setups from the
 * HttpAuth type: no authentication, basic credentials or a client-certificate keystore. Each setup
 * hands its builder to executeRequest, which applies timeouts, headers and body, runs the request
 * and closes both client and response. The private post helpers catch any Throwable and return it
 * as an HttpResponse holding the stack trace instead of throwing. formDataToString is independent
 * and only URL-encodes form parameters.
 */
package com.zenlaro.maf.util;

import com.zenlaro.maf.bo.connection.ContentType;
import com.zenlaro.maf.bo.connection.HttpAuth;
import com.zenlaro.maf.bo.connection.HttpResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;

public class HttpConnectionUtil {

	/**
	 * Used to decode the response body when its Content-Type carries no charset parameter.
	 */
	public static final String DEFAULT_ENCODING = "utf-8";
	public static final String CHARSET_HEADER_PARAM = "charset";
	/**
	 * Timeouts are in milliseconds: 10 s to connect and to obtain a pooled connection, and 20 s of
	 * socket inactivity while reading.
	 */
	public static final int MAX_HTTP_CONNECTION_TIMEOUT = 10000;
	public static final int MAX_HTTP_READ_TIMEOUT = 20000;

	/**
	 * Posts content to an Url using the specified HTTP Authentication.
	 *
	 * @param url
	 *            Target URL
	 * @param auth
	 *            HTTP Authentication
	 * @param contentType
	 *            Content type of the message body.
	 * @param content
	 *            Content of message body
	 * @param headers
	 *            Additional request headers, may be null
	 * @return HttpResponse with status and data
	 */
	public static HttpResponse httpPost(String url, HttpAuth auth, ContentType contentType, String content,
			HashMap<String, String> headers) {

		// auth type 2 means no authentication
		if (auth == null || auth.getType() == 2) {
			return httpNoAuthPost(url, contentType, content, headers);
		} else {
			// Types 0 and 1 are handled here. Any other value throws IllegalArgumentException,
			// which, unlike failures inside the helpers, reaches the caller.
			switch (auth.getType()) {
			case 0: // basic authentication
				return httpBasicAuthPost(url, auth.getUsername(), auth.getPassword(), contentType, content, headers);
			case 1: // client certificate
				return httpClCertAuthPost(url, auth.getKeystoreType(), auth.getP12Data(), auth.getStorePass(),
						contentType, content, headers);
			default:
				throw new IllegalArgumentException("Unsupported authentication type: " + auth.getType());
			}
		}

	}

	/**
	 * Posts content to an Url using the specified HTTP Authentication.
	 *
	 * @param url
	 *            Target URL
	 * @param auth
	 *            HTTP Authentication
	 * @param contentType
	 *            Content type of the message body.
	 * @param content
	 *            Content of message body
	 * @return HttpResponse with status and data
	 */
	public static HttpResponse httpPost(String url, HttpAuth auth, ContentType contentType, String content) {
		return httpPost(url, auth, contentType, content, null);
	}

	private static HttpResponse httpBasicAuthPost(String urlStr, String username, String password,
			ContentType contentType, String content, HashMap<String, String> headers) {
		try {
			URL url = new URL(urlStr);
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			// URL.getPort() is -1 when the URL has no explicit port, and AuthScope treats -1 as
			// any port on that host.
			credsProvider.setCredentials(new AuthScope(url.getHost(), url.getPort()),
					new UsernamePasswordCredentials(username, password));
			HttpClientBuilder builder = HttpClients.custom().setDefaultCredentialsProvider(credsProvider);
			// Passing true enables authentication in the request config, so the credentials
			// provider is consulted when the server sends a challenge.
			return executeRequest(builder, urlStr, contentType, content, headers, true);
		} catch (Throwable e) {
			return new HttpResponse(ExceptionUtils.getFullStackTrace(e));
		}
	}

	private static HttpResponse httpNoAuthPost(String urlStr, ContentType contentType, String content,
			HashMap<String, String> headers) {
		try {
			HttpClientBuilder builder = HttpClients.custom();
			// Authentication is disabled in the request config, so no credentials are supplied
			// even if the server sends a challenge.
			return executeRequest(builder, urlStr, contentType, content, headers, false);
		} catch (Throwable e) {
			return new HttpResponse(ExceptionUtils.getFullStackTrace(e));
		}
	}

	private static HttpResponse httpClCertAuthPost(String urlStr, String keystoreType, byte[] keystoreData,
			String storePass, ContentType contentType, String content, HashMap<String, String> headers) {

		try {
			KeyStore cks = KeyStore.getInstance(keystoreType);
			// The same storePass unlocks both the keystore and its private keys, so the key
			// entries must share the store password. A null storePass fails here and comes back as
			// a stack-trace response.
			cks.load(new ByteArrayInputStream(keystoreData), storePass.toCharArray());
			// Only key material is loaded; no trust material is added here.
			SSLContext sslcontext = SSLContexts.custom()//
					.loadKeyMaterial(cks, storePass.toCharArray()).build();

			// Null protocol and cipher-suite arrays leave the defaults in place, while the default
			// hostname verifier still checks the server name.
			SSLConnectionSocketFactory csf = new SSLConnectionSocketFactory(sslcontext, null, null,
					SSLConnectionSocketFactory.getDefaultHostnameVerifier());

			HttpClientBuilder builder = HttpClients.custom().setSSLSocketFactory(csf);

			return executeRequest(builder, urlStr, contentType, content, headers, true);
		} catch (Throwable e) {
			return new HttpResponse(ExceptionUtils.getFullStackTrace(e));
		}
	}

	private static HttpResponse executeRequest(HttpClientBuilder builder, String urlStr, ContentType contentType,
			String content, HashMap<String, String> headers, boolean auth) throws IOException {
		// A new client is built and closed for each call, so no connections are reused between
		// posts.
		try (CloseableHttpClient httpclient = builder.build()) {
			HttpPost req = new HttpPost(urlStr);
			RequestConfig config = RequestConfig.custom().setAuthenticationEnabled(auth)
					.setSocketTimeout(MAX_HTTP_READ_TIMEOUT).setConnectTimeout(MAX_HTTP_CONNECTION_TIMEOUT)
					.setConnectionRequestTimeout(MAX_HTTP_CONNECTION_TIMEOUT).build();
			req.setConfig(config);
			if (headers != null) {
				for (String key : headers.keySet()) {
					// setHeader replaces any earlier header with the same name.
					req.setHeader(key, headers.get(key));
				}
			}
			// A null content type defaults to form-urlencoded, and a null body becomes an empty
			// string.
			if (contentType == null) {
				contentType = ContentType.create("application/x-www-form-urlencoded");
			}
			if (content == null) {
				content = "";
			}

			HttpEntity ent = new StringEntity(content,
					org.apache.http.entity.ContentType.create(contentType.getMimeType(), contentType.getCharset()));
			req.setEntity(ent);
			try (CloseableHttpResponse response = httpclient.execute(req)) {
				HttpEntity entity = response.getEntity();
				String encoding = DEFAULT_ENCODING;
				if (entity != null && entity.getContentType() != null && entity.getContentType().getValue() != null) {
					// Scans the Content-Type parameters for charset, ignoring case. For example,
					// text/xml; charset=ISO-8859-1 yields ISO-8859-1. The break leaves only the
					// inner loop, so a later header element with its own charset would take over.
					for (HeaderElement he : entity.getContentType().getElements()) {
						for (NameValuePair pars : he.getParameters()) {
							if (pars.getName() != null && pars.getName().equalsIgnoreCase(CHARSET_HEADER_PARAM)) {
								encoding = pars.getValue();
								break;
							}
						}
					}
				}
				String responseBody = entity != null ? IOUtils.toString(entity.getContent(), encoding) : "";
				// Any status, including error codes, is returned as a normal response. Only
				// exceptions take the stack-trace path in the callers.
				return new HttpResponse(response.getStatusLine().getStatusCode(),
						response.getStatusLine().getReasonPhrase(), responseBody);
			}
		}
	}

	/**
	 * Encodes the parameters as an application/x-www-form-urlencoded string in the given charset;
	 * for example, {a="1 2"} gives a=1+2. Pair order follows Hashtable key iteration and is not
	 * guaranteed. An unknown charset throws UnsupportedEncodingException.
	 */
	public static String formDataToString(Hashtable<String, String> parameters, String charset) throws IOException {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		Set<String> keys = parameters.keySet();
		for (String key : keys) {
			pairs.add(new BasicNameValuePair(key, parameters.get(key)));
		}
		StringEntity ent = new UrlEncodedFormEntity(pairs, charset);
		return IOUtils.toString(ent.getContent(), charset);
	}

}
