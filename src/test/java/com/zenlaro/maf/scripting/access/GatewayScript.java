package com.zenlaro.maf.scripting.access;

import static com.zenlaro.maf.MAFTestServer.bean;
import static com.zenlaro.maf.MAFTestServer.get;
import static com.zenlaro.maf.MAFTestServer.runGenericScript;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import com.fasterxml.jackson.databind.JsonNode;
import com.zenlaro.maf.bl.MAFDataManager;
import com.zenlaro.maf.bo.data.MAFDataEntryBO;

/**
 * Runs a generic script of system 100 through the program. The script fills the map <code>result</code>, which it
 * stores as a data entry under a fresh id; the answer is that entry's attributes, or the failure the script met.
 */
final class GatewayScript {

	private GatewayScript() {
	}

	static Map<String, Object> run(String source) throws Exception {
		String id = UUID.randomUUID().toString();
		runGenericScript("gateway-" + id, "def result = [:]\n" + source + "\nmafContext.getDataAccessManager().saveDataEntry(new MAFDataEntryBO(ID: '" + id
				+ "'.getBytes(), systemID: 100L, attributes: result), 600)\n");
		MAFDataEntryBO entry = bean(MAFDataManager.class).loadEntry(100, id.getBytes(StandardCharsets.UTF_8));
		if (entry == null) {
			for (JsonNode message : get("/mds/state?systemId=100").get("monitoringMessages")) {
				if ("ERROR".equals(message.path("severity").asText()) && message.path("lobvalues").path("Additional").asText().contains(id)) {
					fail(message.get("message").asText());
				}
			}
			fail("The script stored no result");
		}
		return entry.getAttributes();
	}
}
