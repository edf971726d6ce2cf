/*
 * Starts a JDK HttpServer on a free loopback port, has scripts call it through the connector
 * manager, and checks each request form, each response converter and the Salesforce connection
 * test. Each context answers only what the assertions need. /echo returns the body, or the GET
 * headers. /missing returns 404. The token path accepts only the right password, and the versions
 * path wants the bearer token that the token path issues. _base is set once the server has bound
 * and is pasted into every script, so startEndpoint must run before any test, and stopEndpoint
 * frees the port afterwards.
 */
package com.zenlaro.maf.scripting.access;

import static com.zenlaro.maf.MAFTestServer.scriptResult;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The connector gateway as scripts use it: mafContext.getConnectorManager(), against a small endpoint of the test
 * (an echo, and the token and version calls of a Salesforce org).
 */
public class MAFConnectorGatewayTest {

	private static HttpServer _endpoint;
	private static String _base;

	/**
	 * Writes the status, a Content-Type (text/plain when null is passed) and the exact body
	 * length, then the body. Closing the stream ends the exchange. For the empty 404 body, a
	 * length of 0 makes the JDK server use chunked encoding, which the close then ends.
	 */
	private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType == null ? "text/plain" : contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@BeforeClass
	public static void startEndpoint() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
		_endpoint = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_base = "http://127.0.0.1:" + _endpoint.getAddress().getPort();
		// POST and PUT answer their body, GET names its headers
		_endpoint.createContext("/echo", exchange -> reply(exchange, 200, exchange.getRequestHeaders().getFirst("Content-Type"),
				"GET".equals(exchange.getRequestMethod()) ? ("GET " + exchange.getRequestHeaders().getFirst("X-Test") + " "
						+ exchange.getRequestHeaders().getFirst("User-Agent")).getBytes(StandardCharsets.UTF_8) : exchange.getRequestBody().readAllBytes()));
		_endpoint.createContext("/missing", exchange -> reply(exchange, 404, null, new byte[0]));
		// The login succeeds only when the form body contains password=secret. With
		// salesforce("wrong"), the 400 reply carries the error_description that the connector puts
		// into its exception message.
		_endpoint.createContext("/services/oauth2/token", exchange -> {
			boolean known = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).contains("password=secret");
			reply(exchange, known ? 200 : 400, "application/json", (known ? "{\"access_token\":\"token-1\",\"instance_url\":\"" + _base + "\"}"
					: "{\"error\":\"invalid_grant\",\"error_description\":\"authentication failure\"}").getBytes(StandardCharsets.UTF_8));
		});
		// Answers 401 unless the request carries the exact bearer token issued above, so
		// testConnection can list the two versions only after a successful login.
		_endpoint.createContext("/services/data/", exchange -> reply(exchange, "Bearer token-1".equals(exchange.getRequestHeaders().getFirst("Authorization"))
				? 200 : 401, "application/json", "[{\"version\":\"58.0\",\"label\":\"Summer '23\"},{\"version\":\"59.0\",\"label\":\"Winter '24\"}]".getBytes()));
		_endpoint.start();
	}

	@AfterClass
	public static void stopEndpoint() {
		_endpoint.stop(0);
	}

	/**
	 * Returns script lines that save a Salesforce connector configuration under a fresh UUID id,
	 * with LoginUrl pointing at this endpoint. The calling script must define cm and base before
	 * these lines.
	 */
	private static String salesforce(String password) {
		return "def id = UUID.randomUUID().toString()\ncm.saveConnectorConfiguration(id, [Type: 'Salesforce', LoginUrl: base, Username: 'kim', Password: '"
				+ password + "', ClientId: 'app', ClientSecret: 'app-secret', AccessId: id])\n";
	}

	@Test
	public void scriptCallsHttpEndpointsWithEachConverterAndTestsTheSalesforceConnection() throws Exception {
		// The last argument of httpGetRequest is the User-Agent, and the echo shows null for the
		// absent X-Test header. In doRESTCall the boolean picks the verb: true posts the data, and
		// false sends a GET, so the string call echoes its X-Test header and the client's own
		// User-Agent. The format names the converter. json decodes the echoed map with numbers as
		// doubles, string returns the text, property returns a map, and bytes returns the raw
		// array.
		Map<String, Object> result = scriptResult("def cm = mafContext.getConnectorManager(); def base = '" + _base + "'\n" + salesforce("secret") + """
				result.get = cm.httpGetRequest(base + '/echo', 'agent-7')
				def posted = cm.httpPost(base + '/echo', HttpAuth.create('user', 'pw'), ContentType.create('text/plain'), 'hello', new Hashtable([('X-Test'): 'h']))
				result.post = posted.getCode() + ' ' + posted.getBody()
				result.form = cm.formDataToString(new Hashtable([a: '1 2']), 'UTF-8')
				result.json = cm.doRESTCall(base + '/echo', [a: 1, b: 'x'], 'json', true, 'UTF-8')
				result.string = cm.doRESTCall(base + '/echo', null, 'string', false, 'UTF-8', new HashMap([('X-Test'): 'h2']))
				result.property = cm.doRESTCall(base + '/echo', [k: 'v'], 'property', 'PUT', 'UTF-8')
				result.bytes = cm.doRESTCall(base + '/echo', 'xyz'.getBytes(), 'bytes', 'POST', null)
				result.legacy = mafContext.getMDSLifecycleManager().doRESTCall(base + '/echo', 'old', 'STRING', true, null)
				result.user = cm.getConnectorConfiguration(id).get('Username')
				result.connection = cm.getConnector(id).testConnection()
				result.token = cm.getConnectorConfiguration(id).get('AccessToken')
				""");
		assertEquals("GET null agent-7", result.get("get"));
		assertEquals("200 hello", result.get("post"));
		// The form encoder turns the space into a plus sign.
		assertEquals("a=1+2", result.get("form"));
		Map<String, Object> json = new HashMap<String, Object>();
		json.put("a", 1.0);
		json.put("b", "x");
		assertEquals(json, result.get("json"));
		assertTrue((String) result.get("string"), ((String) result.get("string")).startsWith("GET h2 Apache-HttpClient"));
		assertEquals("v", ((Map<?, ?>) result.get("property")).get("k"));
		assertArrayEquals("xyz".getBytes(), (byte[]) result.get("bytes"));
		assertEquals("old", result.get("legacy"));
		assertEquals("kim", result.get("user"));
		// The text is built from the two entries of the versions reply, with the later version
		// named as the latest.
		assertEquals("Connected to Salesforce at " + _base + " as kim for system 100: 2 API versions available, latest 59.0 (Winter '24)",
				result.get("connection"));
		// The AccessToken read after testConnection holds the token from the login, so the test
		// expects it to be written back into the stored configuration.
		assertEquals("token-1", result.get("token"));
	}

	@Test
	public void failedCallsAndUnknownConfigurationsAreReported() throws Exception {
		// Nothing is expected to listen on loopback port 1. httpPost then reports isSuccessful
		// false instead of throwing, while the other calls here throw with the messages asserted
		// below.
		Map<String, Object> result = scriptResult("def cm = mafContext.getConnectorManager(); def base = '" + _base + "'\n" + salesforce("wrong") + """
				try { cm.getConnector(id).testConnection(); result.login = 'connected' } catch (e) { result.login = e.getMessage() }
				try { cm.httpGetRequest(base + '/missing', 'agent'); result.missing = 'read' } catch (e) { result.missing = e.getMessage() }
				result.refused = cm.httpPost('http://127.0.0.1:1/none', null, null, 'x').isSuccessful()
				try { cm.doRESTCall(base + '/echo', 'x', 'xml', true, null); result.format = 'sent' } catch (e) { result.format = e.getMessage() }
				try { cm.doRESTCall(base + '/echo', 'x', 'string', false, null); result.getData = 'sent' } catch (e) { result.getData = e.getMessage() }
				result.unknown = [cm.getConnectorConfiguration(UUID.randomUUID().toString()), cm.getConnector(UUID.randomUUID().toString())]
				""");
		assertEquals("Salesforce login failed with HTTP 400: authentication failure", result.get("login"));
		assertTrue((String) result.get("missing"), ((String) result.get("missing")).endsWith("returned httpResponse code 404"));
		assertEquals(false, result.get("refused"));
		// xml is not one of the known format names, so the call fails before anything is sent.
		assertEquals("Unknown dataformat", result.get("format"));
		// A GET with data to upload is refused.
		assertEquals("Upload data not supported for get requests", result.get("getData"));
		// Unknown ids give null for both the configuration and the connector, not an exception.
		assertEquals(java.util.Arrays.asList(null, null), result.get("unknown"));
	}
}
