/*
 * Exercises the portal's content manager over master data in a pool named after this run's fixture
 * id, so entries from other runs never land in its pages. setUp seeds three shops, S1 to S3, in
 * group G, each with an indexed REGIONAL_INFO attribute whose ROUTEGROUP and LOCATION levels
 * differ. The tests then page by pool and by region, search, load single entries and send data
 * containers, checking the results through DSDFixture's call, eval and state helpers. request
 * builds the paging and search JSON that the region methods take, and keys reduces any returned
 * entry list to its keys in order.
 */
package com.zenlaro.portal.scripting.impl.dsd;

import static com.zenlaro.maf.MAFTestServer.JSON;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.CONTENT;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.call;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.eval;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.m;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.state;
import static com.zenlaro.portal.scripting.impl.dsd.DSDFixture.value;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Master data content through the portal's DSDContentManagerImpl: entries of a pool of its own, paged by group and by
 * region (REGIONAL_INFO attributes), searched, and data containers sent to drivers.
 */
public class GenericContentManagerTest {

	/**
	 * Shared by both tests; its id makes the pool and container names unique to this run.
	 */
	private static DSDFixture _fixture;
	private static String _pool;
	private static JsonNode _poolConfiguration;

	@BeforeClass
	public static void setUp() throws Exception {
		_fixture = DSDFixture.setUp();
		_pool = "CU" + _fixture.id;
		// Passed as the last argument of every content-manager call; systemID 100 matches the
		// system the shops are written to.
		_poolConfiguration = JSON.createObjectNode().put("systemID", 100).put("poolName", _pool);
		// three shops, two in route group RG1 and one in RG2, each with its region as attributes
		eval("def till = new Date(System.currentTimeMillis() + 864000000L)\n"
				+ "[S1: ['RG1', 'LO1'], S2: ['RG1', 'LO1'], S3: ['RG2', 'LO2']].each { k, r ->\n"
				+ "  mafContext.getMDSLifecycleManager().sendMasterdata(100L, '" + _pool + "', 'G', k, k, '', '', '', (Long) null, (Long) null, (Long) null, till,"
				+ " [CUST: [CUSTNO: k, NAME: 'Shop ' + k]] as Hashtable)\n"
				+ "  def ref = new MAFAttributeReference(100L, 'REGIONAL_INFO')\n"
				+ "  ref.addLevel('PROFITCENTER', 'PC1'); ref.addLevel('FACILITY', 'FA1'); ref.addLevel('LOCATION', r[1]); ref.addLevel('ROUTEGROUP', r[0])\n"
				+ "  ref.setIndexed(true)\n"
				+ "  mafContext.getAttributeManager().updateAttribute(new MAFMasterdataKey(100L, '" + _pool + "', k), ref, 86400)\n}\n'ok'");
	}

	/**
	 * Keeps the order of the returned entries, so the assertions also check page order.
	 */
	private static List<String> keys(JsonNode entries) {
		List<String> ret = new ArrayList<String>();
		for (JsonNode entry : entries) {
			ret.add(entry.get("key").asText());
		}
		return ret;
	}

	private static JsonNode request(int offset, int limit, String searchQuery) {
		// A null searchQuery is stored as a JSON null, which leaves the region pages unfiltered in
		// the calls below.
		ObjectNode request = JSON.createObjectNode().put("offset", offset).put("limit", limit).put("searchQuery", searchQuery);
		// The search always targets the REGIONAL_INFO attribute group of system 100, the group
		// setUp writes for each shop.
		request.putObject("search").put("systemID", 100).put("group", "REGIONAL_INFO");
		return request;
	}

	@Test
	public void entriesArePagedByPoolAndRegionAndSearched() throws Exception {
		// pool pages: the first page is full, the second holds the rest
		assertEquals("[S1, S2]", keys(call(CONTENT, "getEntriesForPool", m("offset", 0, "limit", 2, "group", "G"), _poolConfiguration)).toString());
		// Offset 2 with limit 2 over three entries leaves only the third entry for the second
		// page.
		assertEquals("[S3]", keys(call(CONTENT, "getEntriesForPool", m("offset", 2, "limit", 2, "group", "G"), _poolConfiguration)).toString());

		// region pages walk the hierarchy from its root
		assertEquals("[S1, S2, S3]", keys(call(CONTENT, "getKeysForRegion", request(0, 10, null), true, _poolConfiguration)).toString());
		// With limit 1 from offset 0 the region page holds only the first shop.
		assertEquals("[S1]", keys(call(CONTENT, "getKeysForRegion", request(0, 1, null), true, _poolConfiguration)).toString());
		// Offset 1 with limit 2 continues from the same ordering and returns the remaining two
		// shops.
		assertEquals("[S2, S3]", keys(call(CONTENT, "getEntriesForRegion", request(1, 2, null), true, _poolConfiguration)).toString());
		// The same request with the boolean argument false yields no entries.
		assertEquals("[]", keys(call(CONTENT, "getEntriesForRegion", request(0, 10, null), false, _poolConfiguration)).toString());

		// search over the entries of a region
		assertEquals("[S3]", keys(call(CONTENT, "getEntriesForRegion", request(0, 10, "NAME:Shop S3"), true, _poolConfiguration)).toString());

		// single entries as the scripts load them
		assertEquals("Shop S2 1", eval("def c = new APP.DSDContentManagerImpl(mafContext)\n"
				+ "def key = new MAFMasterdataKey(100L, '" + _pool + "', 'S2')\n"
				+ "c.loadEntry(key).getData().getObject('NAME') + ' ' + c.loadEntries([key]).values().findAll { it.contains('Shop S2') }.size()"));
		// a key that cannot be loaded, here one of a system the script may not read, fails the list
		assertEquals("Could not load masterdata entries.", eval("try { new APP.DSDContentManagerImpl(mafContext).loadEntries(new com.zenlaro.maf.util.MAFRequest(), "
				+ "[new MAFMasterdataKey(100L, '" + _pool + "', 'S2'), new MAFMasterdataKey(300L, '" + _pool + "', 'S2')]).size() } catch (e) { e.message }"));
	}

	@Test
	public void containersAreSentToTheDriversDevice() throws Exception {
		// The prefix unique to this run, so that only this test's containers are counted below.
		String name = "CONT" + _fixture.id;
		call(CONTENT, "sendDataContainer", _fixture.driver, _fixture.route, "REPL", name, name, m("A", "1", "B", m("C", "2")));
		call(CONTENT, "forwardReplicationContainer", _fixture.driver, _fixture.route, name + "F", m("X", "1", "Y", null));
		// Counts containers whose key starts with the name, which matches both the sent container
		// and the forwarded one ending in "F".
		int found = 0;
		for (JsonNode container : state().get("containers")) {
			String key = container.get("key").asText();
			if (key.startsWith(name)) {
				found++;
				assertEquals(_fixture.device.substring(1), container.get("deviceAddress").asText());
				assertEquals(_fixture.route, container.get("queue").asText());
				if (key.equals(name)) {
					assertEquals("REPL/" + name, container.get("moveletKey").asText() + "/" + container.get("moveletKeyExtension").asText());
					assertEquals("2", value(container.at("/data/entryList"), "C"));
				} else {
					// The forwarded replication container is filed under SETTLEMOVELT/MOD rather
					// than under the REPL movelet used by sendDataContainer.
					assertEquals("SETTLEMOVELT/MOD", container.get("moveletKey").asText() + "/" + container.get("moveletKeyExtension").asText());
					// The null value given for Y is stored as an empty string.
					assertEquals("", value(container.at("/data/entryList"), "Y"));
				}
			}
		}
		// Exactly the two containers sent above, none missing and none duplicated.
		assertEquals(2, found);
	}
}
