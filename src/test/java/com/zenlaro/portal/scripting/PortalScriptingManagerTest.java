/*
 * Calls a manager method through /portal/call on a class name that cannot exist, then checks three
 * things: the reply's error names the ClassNotFoundException, the reply carries no stack trace,
 * and system 100 records the failed load among its monitoring messages.
 */
package com.zenlaro.portal.scripting;

import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Loading the portal's manager classes through /portal/call.
 */
public class PortalScriptingManagerTest {

	@Test
	public void unknownClassIsAnErrorReportedToMonitoring() throws Exception {
		String name = "com.zenlaro.appScripts.Missing" + UUID.randomUUID().toString().replace("-", "");
		JsonNode reply = portalCall(name, "loadLocalizations", "module");
		assertTrue(reply.toString(), reply.get("error").asText().contains("ClassNotFoundException: " + name));
		// A tab followed by "at " starts a stack-frame line, so this proves the trace stays out of
		// the reply.
		assertTrue(reply.toString(), !reply.toString().contains("\\tat "));
		assertTrue(get("/mds/state?systemId=100").get("monitoringMessages").toString().contains("Could not load class " + name));
	}
}
