/*
 * Exercises the v2 JSON API end to end over HTTP against the shared test server. The class-wide
 * login runs once before any test and keeps the returned token in a static field. call then wraps
 * every later request body with system 100 and that token, and ok asserts success and hands the
 * reply back so calls can be chained. Tests use random movelet keys, names and UUIDs so they do
 * not see each other's scripts or entries, and the tests that store something delete it again.
 */
package com.zenlaro.maf.api.v2;

import static com.zenlaro.maf.MAFTestServer.bean;
import static com.zenlaro.maf.MAFTestServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.dao.MAFDebugSessionDAO;

/**
 * The JSON API v2 as a client uses it: POST /maf/api/v2/&lt;method&gt; on the running program.
 */
public class MAFScriptManagerAPITest {

	/**
	 * The method name is appended to this prefix as the last path segment, e.g. API + "login"
	 * gives /maf/api/v2/login.
	 */
	private static final String API = "/maf/api/v2/";
	/**
	 * call builds every body from this value, so it only works after login has run.
	 */
	private static String _token;

	/**
	 * Runs once for the class before any test; if this login assertion fails, no test of the class
	 * runs.
	 */
	@BeforeClass
	public static void login() throws Exception {
		// post passes a String body through unchanged rather than serialising it with Jackson, so
		// this text is the exact request.
		JsonNode reply = post(API + "login", "{\"systemId\":100,\"systemPassword\":\"maf100\"}");
		assertTrue(reply.toString(), reply.get("success").asBoolean());
		_token = reply.get("authToken").asText();
	}

	/**
	 * The body is joined as text, so it must be a comma-separated list of JSON members without
	 * braces. For example, "\"name\":\"x\"" gives
	 * {"systemId":100,"authToken":"<token>","name":"x"}. Values are not escaped, so test data must
	 * hold no double quotes or backslashes.
	 */
	private static JsonNode call(String method, String body) throws Exception {
		return post(API + method, "{\"systemId\":100,\"authToken\":\"" + _token + "\"," + body + "}");
	}

	/**
	 * The whole reply is the failure message, so the server's errorMessage shows in the test
	 * report.
	 */
	private static JsonNode ok(JsonNode reply) {
		assertTrue(reply.toString(), reply.get("success").asBoolean());
		return reply;
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// The reply must carry an explicit JSON null token: a missing field would make get return
		// null and the isNull call throw.
		JsonNode login = post(API + "login", "{\"systemId\":100,\"systemPassword\":\"wrong\"}");
		assertFalse(login.get("success").asBoolean());
		assertTrue(login.get("authToken").isNull());
		// The same wrong password on a data call without a token is refused; asText on a missing
		// errorMessage would throw, so the field must be present.
		JsonNode fetch = post(API + "fetchGenericScripts", "{\"systemId\":100,\"systemPassword\":\"wrong\"}");
		assertFalse(fetch.get("success").asBoolean());
		assertNotNull(fetch.get("errorMessage").asText());
		// a system that does not trust system 100 is refused, one that does is served
		assertFalse(call("fetchGenericScripts", "\"scriptSystemId\":300").get("success").asBoolean());
		ok(call("fetchGenericScripts", "\"scriptSystemId\":200"));
	}

	@Test
	public void eventScriptIsStoredFetchedAndDeleted() throws Exception {
		// A random movelet key limits the fetch to this test's script, so the size-1 assertions
		// hold however many other event scripts are stored.
		String movelet = "M" + UUID.randomUUID();
		// Storing without a scriptKey creates a new script; the reply carries the key the server
		// assigned, which later calls use.
		JsonNode stored = ok(call("storeEventScript", "\"eventScript\":{\"scriptTriggers\":\"REPLY_RECEIVED\",\"appSpace\":\"app\","
				+ "\"moveletKey\":\"" + movelet + "\",\"scriptSrc\":\"mafContext.getSystemID()\",\"description\":\"d\"}"));
		String key = stored.get("eventScript").get("scriptKey").asText();
		JsonNode fetched = ok(call("fetchEventScripts", "\"moveletKey\":\"" + movelet + "\""));
		assertEquals(1, fetched.get("scripts").size());
		assertEquals(key, fetched.get("scripts").get(0).get("scriptKey").asText());
		assertEquals("mafContext.getSystemID()", fetched.get("scripts").get(0).get("scriptSrc").asText());

		// Storing again with the same key updates in place: the following fetch still finds
		// exactly one script, now with the new source.
		ok(call("storeEventScript", "\"eventScript\":{\"scriptKey\":\"" + key + "\",\"scriptTriggers\":\"REPLY_RECEIVED\",\"appSpace\":\"app\","
				+ "\"moveletKey\":\"" + movelet + "\",\"scriptSrc\":\"1 + 1\"}"));
		fetched = ok(call("fetchEventScripts", "\"moveletKey\":\"" + movelet + "\""));
		assertEquals(1, fetched.get("scripts").size());
		assertEquals("1 + 1", fetched.get("scripts").get(0).get("scriptSrc").asText());

		// After deletion the fetch answers an empty list, and a second delete of the same key
		// answers success false.
		ok(call("deleteEventScript", "\"scriptKey\":\"" + key + "\""));
		assertEquals(0, ok(call("fetchEventScripts", "\"moveletKey\":\"" + movelet + "\"")).get("scripts").size());
		assertFalse(call("deleteEventScript", "\"scriptKey\":\"" + key + "\"").get("success").asBoolean());
	}

	@Test
	public void libraryScriptIsStoredFetchedAndDeleted() throws Exception {
		// A random class name keeps library scripts from colliding. The source declares a class
		// with the simple name after the last dot, e.g. Lib12345 for com.zenlaro.test.Lib12345.
		String name = "com.zenlaro.test.Lib" + Math.abs(new java.util.Random().nextInt());
		String source = "package com.zenlaro.test; class " + name.substring(name.lastIndexOf('.') + 1) + " { String hello() { 'hello' } }";
		// The source goes into the JSON string unescaped; this only works because it contains
		// single quotes and no double quotes.
		ok(call("storeLibraryScript", "\"libraryScript\":{\"name\":\"" + name + "\",\"scriptSrc\":\"" + source + "\"}"));
		JsonNode fetched = ok(call("fetchLibraryScripts", "\"name\":\"" + name + "\""));
		assertEquals(source, fetched.get("scripts").get(0).get("scriptSrc").asText());
		ok(call("deleteLibraryScript", "\"name\":\"" + name + "\""));
		assertEquals(0, ok(call("fetchLibraryScripts", "\"name\":\"" + name + "\"")).get("scripts").size());
	}

	@Test
	public void genericScriptIsStoredFetchedAndDeleted() throws Exception {
		String name = "generic-" + UUID.randomUUID();
		// storeGenericScripts stores the single script given under genericScript and answers its
		// assigned key.
		JsonNode stored = ok(call("storeGenericScripts", "\"genericScript\":{\"name\":\"" + name + "\",\"scriptSrc\":\"def a = 1\"}"));
		String key = stored.get("genericScript").get("scriptKey").asText();
		JsonNode fetched = ok(call("fetchGenericScripts", "\"name\":\"" + name + "\""));
		assertEquals(key, fetched.get("scripts").get(0).get("scriptKey").asText());
		ok(call("deleteGenericScript", "\"name\":\"" + name + "\""));
		assertEquals(0, ok(call("fetchGenericScripts", "\"name\":\"" + name + "\"")).get("scripts").size());

		// the key of another system's script does not overwrite that script
		String other = ok(call("storeGenericScripts", "\"genericScript\":{\"scriptSystemId\":200,\"name\":\"" + name + "\",\"scriptSrc\":\"def b = 2\"}"))
				.get("genericScript").get("scriptKey").asText();
		// Storing for system 100 with the key of system 200's script must fail. The next fetch for
		// system 200 proves its source is still def b = 2.
		assertFalse(call("storeGenericScripts", "\"genericScript\":{\"scriptKey\":\"" + other + "\",\"name\":\"" + name + "\",\"scriptSrc\":\"def a = 1\"}")
				.get("success").asBoolean());
		assertEquals("def b = 2", ok(call("fetchGenericScripts", "\"scriptSystemId\":200,\"name\":\"" + name + "\"")).get("scripts").get(0).get("scriptSrc").asText());
		ok(call("deleteGenericScript", "\"scriptSystemId\":200,\"name\":\"" + name + "\""));
	}

	@Test
	public void scriptsThatDoNotCompileOrAreMissingAreRefused() throws Exception {
		// A script that does not compile is refused and not stored, so a fetch by its name finds
		// nothing.
		JsonNode broken = call("storeGenericScripts", "\"genericScript\":{\"name\":\"broken\",\"scriptSrc\":\"def a = (\"}");
		assertFalse(broken.get("success").asBoolean());
		assertEquals(0, ok(call("fetchGenericScripts", "\"name\":\"broken\"")).get("scripts").size());
		// Source that compiles but calls System.exit is refused as well.
		JsonNode forbidden = call("storeGenericScripts", "\"genericScript\":{\"name\":\"forbidden\",\"scriptSrc\":\"System.exit(0)\"}");
		assertFalse(forbidden.get("success").asBoolean());
		// A request without an eventScript member must answer exactly this message.
		JsonNode none = call("storeEventScript", "\"description\":\"no script\"");
		assertFalse(none.get("success").asBoolean());
		assertEquals("The request names no script.", none.get("errorMessage").asText());
		// An unknown method still answers JSON with success false. call reads the error stream for
		// status 400 and above, so this holds whatever status is sent.
		assertFalse(call("noSuchCall", "\"a\":1").get("success").asBoolean());
	}

	@Test
	public void debugSessionIsStartedAndClosed() throws Exception {
		// The key must parse as a UUID, and the port must be at least 49500.
		JsonNode started = ok(call("startDebug", "\"scriptSystemId\":100,\"remoteAddr\":\"127.0.0.1\""));
		UUID session = UUID.fromString(started.get("sessionKey").asText());
		assertTrue(started.get("debugPort").asInt() >= 49500);
		// Reads the session store directly to check that closing removes the session both by its
		// id and by its system.
		MAFDebugSessionDAO sessions = bean(MAFDebugSessionDAO.class);
		assertEquals(session, sessions.fetchDebugSessionForSystem(100).getSessionId());
		ok(call("closeDebug", "\"debugSessionKey\":\"" + session + "\""));
		assertNull(sessions.fetchDebugSession(session));
		assertNull(sessions.fetchDebugSessionForSystem(100));
	}

	@Test
	public void dataEntryIsStoredAndDeleted() throws Exception {
		// The entry is sent without an id; the server assigns one and answers it as dataId.
		JsonNode stored = ok(call("storeDataEntry", "\"ttl\":0,\"dataEntry\":{\"systemId\":100,\"attributes\":{\"name\":\"value\"}}"));
		// binaryValue decodes the Base64 text that stands for the byte id; the same text is sent
		// back unchanged on delete.
		byte[] id = stored.get("dataId").binaryValue();
		MAFDataManager data = bean(MAFDataManager.class);
		assertEquals("value", data.loadEntry(100, id).getAttributes().get("name"));
		ok(call("deleteDataEntry", "\"storeSystemId\":100,\"dataId\":\"" + stored.get("dataId").asText() + "\""));
		assertNull(data.loadEntry(100, id));
	}

	@Test
	public void fileIsStoredAndDeleted() throws Exception {
		// storeFile takes the file content as Base64 text in data.
		String data = java.util.Base64.getEncoder().encodeToString("file content".getBytes("UTF-8"));
		JsonNode stored = ok(call("storeFile", "\"storeSystemId\":100,\"contentType\":\"text/plain\",\"filename\":\"a.txt\",\"data\":\"" + data + "\",\"ttl\":0"));
		UUID id = UUID.fromString(stored.get("fileID").asText());
		MAFDataManager files = bean(MAFDataManager.class);
		// The file is read back through the data manager, outside the API, so the check does not
		// depend on the API's own fetch.
		assertEquals("a.txt", files.loadFile(100, id).getFilename());
		ok(call("deleteFile", "\"storeSystemId\":100,\"fileUUID\":\"" + id + "\""));
		assertNull(files.loadFile(100, id));
	}
}
