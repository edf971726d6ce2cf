package com.zenlaro.maf;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.junit.Assert;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;

/**
 * The program, started once per test JVM (on the test keyspace and a free port), and JSON calls to its HTTP server.
 */
public final class MAFTestServer {

	public static final ObjectMapper JSON = new ObjectMapper();

	private static MAFServer _server;

	private MAFTestServer() {
	}

	/**
	 * Synchronized so tests running in parallel in one JVM start the program at most once. It is
	 * never stopped, so every later test shares its data, mails and debug sessions.
	 */
	public static synchronized MAFServer server() throws Exception {
		if (_server == null) {
			_server = MAFServer.start();
		}
		return _server;
	}

	/**
	 * Beans come from the running program's context, so tests read the same store the HTTP calls
	 * write.
	 */
	public static <T> T bean(Class<T> type) throws Exception {
		return server().getContext().getBean(type);
	}

	/** POSTs the JSON body (a JSON text or an object Jackson writes) and answers the JSON reply. */
	public static JsonNode post(String path, Object body) throws Exception {
		return call("POST", path, body instanceof String ? (String) body : JSON.writeValueAsString(body));
	}

	public static JsonNode get(String path) throws Exception {
		return call("GET", path, null);
	}

	/** Stores a library script of system 100 (the sign-in stand-in's test system) through the API. */
	public static JsonNode storeLibraryScript(String name, String source) throws Exception {
		return post("/maf/api/v2/storeLibraryScript", JSON.createObjectNode().put("systemId", 100).put("systemPassword", "maf100")
				.set("libraryScript", JSON.createObjectNode().put("name", name).put("scriptSrc", source)));
	}

	/**
	 * Stores a generic script of system 100 through the API and runs it through the MDS stand-in; answers the stand-in's
	 * reply.
	 */
	public static JsonNode runGenericScript(String name, String source) throws Exception {
		JsonNode stored = post("/maf/api/v2/storeGenericScripts", JSON.createObjectNode().put("systemId", 100).put("systemPassword", "maf100")
				.set("genericScript", JSON.createObjectNode().put("name", name).put("scriptSrc", source)));
		// A failed store has no scriptKey to run. Its reply is thrown so the errorMessage shows in
		// the failure.
		if (!stored.get("success").asBoolean()) {
			throw new IllegalStateException(stored.toString());
		}
		return post("/mds/generic", JSON.createObjectNode().put("systemId", 100).put("scriptId", stored.get("genericScript").get("scriptKey").asText()));
	}

	/** Calls a method of a portal manager class of system 100 through the portal stand-in. */
	public static JsonNode portalCall(String className, String method, Object... arguments) throws Exception {
		return post("/portal/call", JSON.createObjectNode().put("systemId", 100).put("className", className).put("libraryScript", true)
				.put("method", method).set("arguments", JSON.valueToTree(arguments)));
	}

	/** The result of a portal call; fails where the call answered an error. */
	public static JsonNode portalResult(JsonNode reply) {
		Assert.assertFalse(reply.toString(), reply.has("error"));
		return reply.get("result");
	}

	/**
	 * Runs a generic script of system 100 that fills the map <code>result</code>, which is stored as a data entry under
	 * a fresh id; answers the map as the script stored it, or fails with the error the script met.
	 */
	public static Map<String, Object> scriptResult(String source) throws Exception {
		String id = UUID.randomUUID().toString();
		// The caller's source runs between an empty result map and a save of that map. The UUID is
		// spliced into a Groovy string literal, which is sound because it holds no quote.
		runGenericScript("result-" + id, "def result = [:]\n" + source + "\nmafContext.getDataAccessManager().saveDataEntry(new MAFDataEntryBO(ID: '" + id
				+ "'.getBytes(), systemID: 100L, attributes: result), 600)\n");
		// The script keys the entry by the platform-charset bytes of the id, and this lookup uses
		// UTF-8. Both give the same bytes for a UUID's ASCII characters.
		MAFDataEntryBO entry = bean(MAFDataManager.class).loadEntry(100, id.getBytes(StandardCharsets.UTF_8));
		if (entry == null) {
			// No entry means the script failed before saving. Its ERROR message names this id in
			// its Additional text, which ties it to this run rather than to earlier runs on the
			// shared program.
			for (JsonNode message : get("/mds/state?systemId=100").get("monitoringMessages")) {
				if ("ERROR".equals(message.path("severity").asText()) && message.path("lobvalues").path("Additional").asText().contains(id)) {
					Assert.fail(message.get("message").asText() + "\n" + message.path("lobvalues").path("Stacktrace").asText());
				}
			}
			// Assert.fail throws, so this is reached only when no message matched, and the return
			// below only with an entry.
			Assert.fail("The script stored no result");
		}
		return entry.getAttributes();
	}

	private static JsonNode call(String method, String path, String body) throws Exception {
		// Calling server() here starts the program on the first request.
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server().getPort() + path).openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// getInputStream throws for statuses of 400 and up, so error replies are read from the
		// error stream. They must still be JSON.
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		try (InputStream reply = in) {
			return JSON.readTree(reply);
		}
	}
}
