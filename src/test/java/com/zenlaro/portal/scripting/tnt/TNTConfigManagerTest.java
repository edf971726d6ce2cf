/*
 * Calls the track-and-trace config manager through the portal, with a helper that unwraps each
 * result. The config test loads the shared TNT configuration, changes three fields, stores it and
 * reads it back. The organisation test saves an organisation, finds it by system ID and GTIN, then
 * changes it and checks that only the new indexes find it. The last test builds an organisation
 * with two VAS, a role and a user, checks user and VAS lookups, VAS deletion and sign-in, and then
 * deletes the organisation with everything tied to it. Random suffixes keep each run's entries
 * apart.
 */
package com.zenlaro.portal.scripting.tnt;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.maf.MAFTestServer.portalCall;
import static com.zenlaro.maf.MAFTestServer.runGenericScript;
import static com.zenlaro.portal.scripting.tnt.TNTTestScripts.CONFIG;
import static com.zenlaro.maf.MAFTestServer.portalResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The tenant administration of track and trace as the portal calls it through the config manager: the TNT
 * configuration, organisations found by system ID, GTIN and GCP, their roles, value added services (VAS) and users.
 */
public class TNTConfigManagerTest {

	@BeforeClass
	public static void setUp() throws Exception {
		TNTTestScripts.setUp();
	}

	/**
	 * Answers only the result part of the portal answer.
	 */
	private static JsonNode call(String method, Object... arguments) throws Exception {
		return portalResult(portalCall(CONFIG, method, arguments));
	}

	/**
	 * Wraps attribute JSON as `{"attributes": ...}` and answers an `ObjectNode`, so an id can be
	 * added later.
	 */
	private static ObjectNode entry(String json) throws Exception {
		return (ObjectNode) JSON.readTree("{\"attributes\":" + json + "}");
	}

	@Test
	public void configurationIsStoredAndLoaded() throws Exception {
		String script = "detail-" + UUID.randomUUID();
		// The whole loaded configuration is stored again, so fields not changed here, such as
		// `usedIndexes`, go back as they were.
		ObjectNode config = (ObjectNode) call("loadTNTConfig");
		config.put("hierarchyDetailScriptName", script).put("usedMasterdataSystem", 200).put("liveTTL", 0);
		call("storeTNTConfig", config);
		JsonNode loaded = call("loadTNTConfig");
		assertEquals(script, loaded.get("hierarchyDetailScriptName").asText());
		assertEquals(200, loaded.get("usedMasterdataSystem").asInt());
		assertEquals(config.get("usedIndexes"), loaded.get("usedIndexes"));
		assertEquals(2, loaded.get("indixCounter").asInt());
	}

	@Test
	public void organisationsAreFoundByTheirIndexes() throws Exception {
		String t = UUID.randomUUID().toString();
		// A random system ID from 1,000,000 up to 1,000,999,999, to avoid clashing with other
		// runs.
		long system = 1000000 + new Random().nextInt(1000000000);
		// Saving without an id creates the organisation and answers its new id.
		String id = call("saveOrganisation", entry("{\"NAME\":\"A\",\"SYSTEMID\":" + system + ",\"GTIN\":[\"g1-" + t + "\",\"g2-" + t + "\"],\"GCP\":[\"c-" + t + "\"]}")).asText();
		assertTrue(call("getOrganisationIDs").toString().contains(id));
		JsonNode saved = call("getOrganisationBySystemID", system);
		assertEquals("A", saved.get("attributes").get("NAME").asText());
		// Lookup by system ID and by either GTIN answers the same whole entry.
		assertEquals(saved, call("getOrganisationByGTIN", "g2-" + t));

		// a changed organisation is found by its new system ID and GTINs only
		ObjectNode changed = entry("{\"NAME\":\"B\",\"SYSTEMID\":" + (system + 1) + ",\"GTIN\":[\"g2-" + t + "\",\"g3-" + t + "\"],\"GCP\":[]}");
		// Saving with the existing id updates that organisation and answers the same id.
		assertEquals(id, call("saveOrganisation", changed.put("id", saved.get("id").asText())).asText());
		// The old system ID and the dropped GTIN g1 no longer find it, while g3 and the new system
		// ID do.
		assertTrue(call("getOrganisationBySystemID", system).isNull());
		assertTrue(call("getOrganisationByGTIN", "g1-" + t).isNull());
		assertEquals("B", call("getOrganisationByGTIN", "g3-" + t).get("attributes").get("NAME").asText());
		assertEquals("B", call("getOrganisationBySystemID", system + 1).get("attributes").get("NAME").asText());
	}

	@Test
	public void usersSeeTheServicesOfTheirRolesAndGoWithTheirOrganisation() throws Exception {
		String t = UUID.randomUUID().toString(), email = "u-" + t + "@example.com";
		// An organisation with a GTIN but no system ID; the VAS, role and user below belong to it.
		String org = call("saveOrganisation", entry("{\"NAME\":\"O\",\"GTIN\":[\"g-" + t + "\"]}")).asText();
		String scan = call("saveVAS", entry("{\"NAME\":\"scan\"}"), org).asText(), report = call("saveVAS", entry("{\"NAME\":\"report\"}"), org).asText();
		// An anonymous role that grants both VAS.
		String role = call("saveRole", entry("{\"NAME\":\"anon\",\"ANON\":true,\"VAS\":[\"" + scan + "\",\"" + report + "\"]}"), org).asText();
		String user = call("saveUser", entry("{\"EMAIL\":\"" + email + "\",\"ORGS\":[\"" + org + "\"],\"ROLES\":[\"" + role + "\"]}")).asText();

		// `getAllUsers` answers an array of user ids.
		assertEquals(Arrays.asList(user), Arrays.asList(JSON.treeToValue(call("getAllUsers", org), String[].class)));
		assertEquals("[\"" + org + "\"]", call("getOrganisationIDsByUser", email).toString());
		assertEquals(user, call("getUser", org, email).get("attributes").get("ID").asText());
		// A user is looked up per organisation, so another organisation finds nothing.
		assertTrue(call("getUser", "other-" + t, email).isNull());
		JsonNode services = call("getUserVAS", org, email);
		assertEquals(2, services.size());
		// The user's services equal the anonymous ones, because the only role is anonymous and
		// grants both.
		assertEquals(services, call("getAnonymousVAS", org));

		// a VAS deleted is taken from its role
		JsonNode reportEntry = call("getAllVAS", org).get(services.get(0).get("attributes").get("NAME").asText().equals("report") ? 0 : 1);
		call("deleteVAS", reportEntry);
		// The role keeps only the scan VAS, and the user sees one service.
		assertEquals("[\"" + scan + "\"]", call("getAllRoles", org).get(0).get("attributes").get("VAS").toString());
		assertEquals(1, call("getUserVAS", org, email).size());

		// only participants the host knows sign in
		assertFalse(call("authenticateUser", email, "secret").asBoolean());
		// Creates a participant for the email on system 100; sign-in uses the same password before
		// and after, so only the participant changes the outcome.
		runGenericScript("participant-" + t, "mafContext.getMDSLifecycleManager().getOrCreateParticipant(100L, '" + email + "', null, 'U', 'en')");
		assertTrue(call("authenticateUser", email, "secret").asBoolean());

		// Deleting the organisation removes its id, its GTIN index, its user, roles and VAS.
		call("deleteOrganisation", org);
		assertFalse(call("getOrganisationIDs").toString().contains(org));
		assertTrue(call("getOrganisationByGTIN", "g-" + t).isNull());
		assertTrue(call("getUser", email).isNull());
		assertFalse(call("getAllUsers", "").toString().contains(user));
		assertEquals(0, call("getAllRoles", org).size());
		assertEquals(0, call("getAllVAS", org).size());
	}
}
